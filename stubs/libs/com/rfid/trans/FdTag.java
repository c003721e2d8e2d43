/*
 * Stand-in for the vendor UHF reader SDK (com.rfid.trans), not served by any registry here: the UHF
 * temperature-logging tags in the reader's field, as the app's utils/uhf code addresses them.
 *
 * Tags: EPC "E28270012000" + 12-hex-digit UID. The UIDs in the field come from the system property
 * eldatec.uhf.tags (comma-separated; default "000000000001,000000000002"). A tag keeps its state for
 * the life of the process, also while out of the field. Tags alternate between sitting on chilled
 * (about 4 °C) and frozen (about -18 °C) goods; the temperature drifts ±1.5 °C over 30 minutes.
 * Battery 3.0 V. Access password "00000000".
 *
 * Memory (byte addresses; the app reads and writes whole 4-byte words):
 *   0xB040 mode word; byte 0 bits 4..2 give the sample format (000 one byte per sample: bit 7 sign,
 *          value in ½ °C, two's complement; 011 four bytes per sample: 10-bit two's complement in
 *          ¼ °C, little-endian, then two zero bytes; anything else two bytes: the same 10 bits),
 *          byte 0 bit 7 the precision of Fd_GetTemperature (0 ¼ °C, 1 ⅛ °C). A fresh tag has 0.
 *   0xB054 byte 3 = sample memory size in KiB (19)      0xB094 planned sample count, u16 LE
 *   0x0110 delay (min) u16 BE    0x0114 interval (s) u16 BE    0x0140 start epoch (s) u32 BE
 *   0xB080 / 0xB082 lower / upper limit (10 bits LE, ¼ °C)  - kept as written
 *   0xB188 after logging ends: position of the last sample = word index u16 LE, byte in word
 *   0x1000 samples (19 KiB)
 * Registers (16 bit): 0xC091 samples taken so far; 0xC094 logging state (0x0000 idle, 0x0010 waiting
 * for the first sample, 0x0030 sampling); every other register (C084/C085/C098/C099/C012…) keeps
 * what is written.
 *
 * Logging: Fd_StartLogging takes the format from 0xB040 and the planned count from 0xB094 (0 or too
 * many = as many as fit) and starts the tag's clock. The first sample is taken delay minutes later,
 * then one every interval seconds, until the planned count is reached (logging then ends by itself)
 * or Fd_StopLogging. Samples are produced lazily when the tag is next accessed, for the time that
 * has passed. eldatec.uhf.timescale (default 1) sets how many tag seconds pass per real second,
 * so a run can make a tag log a day in minutes.
 */
package com.rfid.trans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FdTag {

    static final String EPC_PREFIX = "E28270012000";
    static final String ACCESS_PASSWORD = "00000000";

    private static final int MODE = 0xB040;
    private static final int MEMORY_SIZE = 0xB054;
    private static final int PLANNED_COUNT = 0xB094;
    private static final int LAST_SAMPLE = 0xB188;
    private static final int SAMPLES = 0x1000;
    private static final int SAMPLE_BYTES = 19 * 1024;
    private static final int SAMPLE_COUNTER_REG = 0xC091;
    private static final int STATE_REG = 0xC094;
    private static final double BATTERY_VOLTS = 3.0;

    /** Every tag that has been in the field, by UID. */
    private static final Map<String, FdTag> TAGS = new LinkedHashMap<>();

    final String epc;
    private final double baseCelsius;
    private final byte[] memory = new byte[0x10000];
    private final Map<Integer, byte[]> registers = new HashMap<>();

    private boolean logging;
    private long loggingSinceMillis;
    private int delayMinutes;
    private int intervalSeconds;
    private int bytesPerSample;
    private int plannedSamples;
    private int samplesTaken;

    private FdTag(String uid, int index) {
        epc = EPC_PREFIX + uid;
        baseCelsius = index % 2 == 0 ? 4.0 : -18.0;
        memory[MEMORY_SIZE + 3] = (byte) (SAMPLE_BYTES / 1024);
    }

    /** The tags in the field now, in the order of eldatec.uhf.tags. */
    static synchronized List<FdTag> inField() {
        List<FdTag> field = new ArrayList<>();
        for (String item : System.getProperty("eldatec.uhf.tags", "000000000001,000000000002").split(",")) {
            String uid = item.trim().toUpperCase(Locale.ROOT);
            if (uid.isEmpty()) continue;
            FdTag tag = TAGS.get(uid);
            if (tag == null) {
                tag = new FdTag(uid, TAGS.size());
                TAGS.put(uid, tag);
            }
            field.add(tag);
        }
        return field;
    }

    /** The tag in the field with this EPC (any letter case), or null. */
    static FdTag find(String epc) {
        for (FdTag tag : inField()) {
            if (tag.epc.equalsIgnoreCase(epc)) return tag;
        }
        return null;
    }

    synchronized int measure(boolean voltage, byte[] out) {
        catchUp();
        int raw;
        if (voltage) {
            raw = (int) Math.round(BATTERY_VOLTS / 2.5 * 8192);
        } else {
            int steps = (memory[MODE] & 0x80) != 0 ? 8 : 4;
            raw = (int) Math.round(celsiusAt(System.currentTimeMillis() / 1000.0) * steps) & 0x3FF;
        }
        put(out, 0, (byte) (raw >> 8));
        put(out, 1, (byte) raw);
        return ReaderHelp.OK;
    }

    synchronized int operatingMode(byte[] status) {
        catchUp();
        put(status, 0, (byte) (0x01 | (logging ? 0x10 : 0)));
        put(status, 1, (byte) 0);
        return ReaderHelp.OK;
    }

    synchronized int readMemory(int address, int length, byte[] out) {
        if (address < 0 || address + length > memory.length) return ReaderHelp.PARAMETER_ERROR;
        catchUp();
        System.arraycopy(memory, address, out, 0, Math.min(length, out.length));
        return ReaderHelp.OK;
    }

    synchronized int writeMemory(int address, byte[] data) {
        if (address < 0 || address + data.length > memory.length) return ReaderHelp.PARAMETER_ERROR;
        catchUp();
        System.arraycopy(data, 0, memory, address, data.length);
        return ReaderHelp.OK;
    }

    synchronized int readRegister(int address, byte[] out) {
        catchUp();
        int value;
        if (address == STATE_REG) {
            value = !logging ? 0x0000 : samplesTaken == 0 ? 0x0010 : 0x0030;
        } else if (address == SAMPLE_COUNTER_REG) {
            value = samplesTaken;
        } else {
            byte[] stored = registers.get(address);
            value = stored == null ? 0 : (stored[0] & 0xFF) << 8 | (stored[1] & 0xFF);
        }
        for (int i = 0; i < out.length; i++) out[i] = 0;
        put(out, 0, (byte) (value >> 8));
        put(out, 1, (byte) value);
        return ReaderHelp.OK;
    }

    synchronized int writeRegister(int address, byte[] data) {
        if (data.length < 2) return ReaderHelp.PARAMETER_ERROR;
        registers.put(address, new byte[]{data[0], data[1]});
        return ReaderHelp.OK;
    }

    synchronized int startLogging(int delay, int interval) {
        catchUp();
        if (logging) return ReaderHelp.TAG_ERROR;
        int format = (memory[MODE] >> 2) & 0x07;
        bytesPerSample = format == 0 ? 1 : format == 3 ? 4 : 2;
        int fits = SAMPLE_BYTES / bytesPerSample;
        int planned = (memory[PLANNED_COUNT] & 0xFF) | (memory[PLANNED_COUNT + 1] & 0xFF) << 8;
        plannedSamples = planned == 0 || planned > fits ? fits : planned;
        delayMinutes = Math.max(delay, 0);
        intervalSeconds = Math.max(interval, 1);
        samplesTaken = 0;
        loggingSinceMillis = System.currentTimeMillis();
        logging = true;
        return ReaderHelp.OK;
    }

    synchronized int stopLogging() {
        catchUp();
        if (logging) finish();
        return ReaderHelp.OK;
    }

    /** Takes the samples that are due by now and ends logging when the planned count is reached. */
    private void catchUp() {
        if (!logging) return;
        double elapsed = (System.currentTimeMillis() - loggingSinceMillis) / 1000.0 * timeScale();
        double firstAt = delayMinutes * 60.0;
        long due = elapsed < firstAt ? 0 : (long) ((elapsed - firstAt) / intervalSeconds) + 1;
        while (samplesTaken < Math.min(due, plannedSamples)) {
            double at = loggingSinceMillis / 1000.0 + firstAt + (double) samplesTaken * intervalSeconds;
            writeSample(samplesTaken, celsiusAt(at));
            samplesTaken++;
        }
        if (samplesTaken >= plannedSamples) finish();
    }

    private void writeSample(int index, double celsius) {
        int at = SAMPLES + index * bytesPerSample;
        if (bytesPerSample == 1) {
            memory[at] = (byte) Math.round(celsius * 2);
            return;
        }
        int raw = (int) Math.round(celsius * 4) & 0x3FF;
        memory[at] = (byte) raw;
        memory[at + 1] = (byte) (raw >> 8);
        for (int i = 2; i < bytesPerSample; i++) memory[at + i] = 0;
    }

    private void finish() {
        logging = false;
        int offset = Math.max(samplesTaken - 1, 0) * bytesPerSample;
        int word = offset / 4;
        memory[LAST_SAMPLE] = (byte) word;
        memory[LAST_SAMPLE + 1] = (byte) (word >> 8);
        memory[LAST_SAMPLE + 2] = (byte) (offset % 4);
        memory[LAST_SAMPLE + 3] = 0;
    }

    /** The temperature of the goods under the tag at the given epoch second. */
    private double celsiusAt(double epochSeconds) {
        return baseCelsius + 1.5 * Math.sin(2 * Math.PI * epochSeconds / 1800);
    }

    private static double timeScale() {
        try {
            double scale = Double.parseDouble(System.getProperty("eldatec.uhf.timescale", "1"));
            return scale > 0 ? scale : 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static void put(byte[] out, int index, byte value) {
        if (index < out.length) out[index] = value;
    }
}
