/*
 * Stand-in for the vendor UHF reader SDK (com.rfid.trans), not served by any registry here: the
 * handheld's UHF reader module (serial port /dev/ttyHSL0) with a few UHF temperature-logging tags in
 * its field (see FdTag). Only the calls the app makes are here.
 *
 * Settings (JVM system properties):
 *   eldatec.uhf.present   "true" (default) or "false": whether the device has a reader module. When
 *                         false, Connect() fails, as on a phone without one, and the app shows its
 *                         NFC menu instead.
 *   eldatec.uhf.tags      comma-separated 12-hex-digit UIDs of the tags in the field (see FdTag).
 *   eldatec.uhf.timescale how many tag seconds pass per real second while a tag is logging (see FdTag).
 *
 * Result codes: 0 = success; otherwise the reader's status codes that the app maps to text
 * (UHFTepUtils.errorCodeCommand): 0x30 communication error (no reader / not connected), 0xFB no tag
 * to operate, 5 wrong access password, 0xFF parameter error, 0xFC error reported by the tag.
 */
package com.rfid.trans;

import android.content.Context;
import android.media.SoundPool;

public class ReaderHelp {

    static final int OK = 0;
    static final int WRONG_PASSWORD = 5;
    static final int COMMUNICATION_ERROR = 0x30;
    static final int NO_TAG = 0xFB;
    static final int TAG_ERROR = 0xFC;
    static final int PARAMETER_ERROR = 0xFF;

    /** Pause between two inventory rounds. */
    private static final long ROUND_MILLIS = 100;

    private volatile boolean powered;
    private volatile boolean connected;
    private volatile TagCallback callback;
    private volatile SoundPool soundPool;
    private volatile int soundId;
    private int session;
    private Thread inventory;

    /** Switches the module's power; off also ends a running inventory and drops the connection. */
    public void PowerControll(Context context, boolean on) {
        if (!on) {
            StopRead();
            connected = false;
        }
        powered = on;
    }

    /** Opens the serial link to the module: 0 when the module is there and powered. */
    public int Connect(String port, int baudRate, int flag) {
        connected = powered && Boolean.parseBoolean(System.getProperty("eldatec.uhf.present", "true"));
        return connected ? OK : COMMUNICATION_ERROR;
    }

    public ReaderParameter GetInventoryPatameter() {
        ReaderParameter parameter = new ReaderParameter();
        parameter.Session = session;
        return parameter;
    }

    public int SetInventoryPatameter(ReaderParameter parameter) {
        if (!connected) return COMMUNICATION_ERROR;
        session = parameter.Session;
        return OK;
    }

    public void SetCallBack(TagCallback callback) {
        this.callback = callback;
    }

    /** The beep played for every tag read during an inventory. */
    public void SetSoundID(int soundId, SoundPool soundPool) {
        this.soundId = soundId;
        this.soundPool = soundPool;
    }

    /**
     * Starts a continuous inventory on a background thread: every round reports each tag in the
     * field to the callback, until StopRead().
     */
    public synchronized int StartRead() {
        if (!connected) return COMMUNICATION_ERROR;
        if (inventory != null) return OK;
        final TagCallback target = callback;
        inventory = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRunning(Thread.currentThread())) {
                        for (FdTag tag : FdTag.inField()) {
                            if (!isRunning(Thread.currentThread())) break;
                            ReadTag read = new ReadTag();
                            read.epcId = tag.epc;
                            if (target != null) target.tagCallback(read);
                            SoundPool pool = soundPool;
                            if (pool != null) pool.play(soundId, 1f, 1f, 0, 0, 1f);
                        }
                        Thread.sleep(ROUND_MILLIS);
                    }
                } catch (InterruptedException ignored) {
                    // StopRead() woke the sleep.
                } finally {
                    if (target != null) target.StopReadCallBack();
                }
            }
        }, "uhf-inventory");
        inventory.setDaemon(true);
        inventory.start();
        return OK;
    }

    /** Ends the inventory and waits (at most a second) until its thread has finished. */
    public int StopRead() {
        Thread running;
        synchronized (this) {
            running = inventory;
            inventory = null;
        }
        if (running == null || running == Thread.currentThread()) return OK;
        running.interrupt();
        try {
            running.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return OK;
    }

    private synchronized boolean isRunning(Thread thread) {
        return inventory == thread;
    }

    // ---- temperature-logging tag commands; each answers for the tag whose EPC is given ----

    /** type 1 gives the battery voltage, otherwise the current temperature; 2 bytes into data. */
    public int Fd_GetTemperature(String epc, int type, int start, int p3, int p4, int p5,
                                 String password, byte[] data) {
        int rc = check(epc, password);
        return rc != OK ? rc : FdTag.find(epc).measure(type == 1, data);
    }

    /** Status bytes into status: byte 0 bit 0x01 = battery powered, bit 0x10 = logging. */
    public int Fd_OP_Mode_Chk(String epc, byte refreshConfig, String password, byte[] status) {
        int rc = check(epc, password);
        return rc != OK ? rc : FdTag.find(epc).operatingMode(status);
    }

    /** Reads length (unsigned) bytes of tag memory from address into data. */
    public int Fd_ReadMemory(String epc, int address, byte length, String password, byte option,
                             String authPassword, byte[] data) {
        int rc = check(epc, password);
        return rc != OK ? rc : FdTag.find(epc).readMemory(address, length & 0xFF, data);
    }

    public int Fd_WriteMemory(String epc, int address, byte[] data, String password, byte option,
                              String authPassword) {
        int rc = check(epc, password);
        return rc != OK ? rc : FdTag.find(epc).writeMemory(address, data);
    }

    /** Reads a 16-bit register, big-endian, into data (any further bytes are 0). */
    public int Fd_ReadReg(String epc, int address, String password, byte[] data) {
        int rc = check(epc, password);
        return rc != OK ? rc : FdTag.find(epc).readRegister(address, data);
    }

    public int Fd_WriteReg(String epc, int address, byte[] data, String password) {
        int rc = check(epc, password);
        return rc != OK ? rc : FdTag.find(epc).writeRegister(address, data);
    }

    /** Starts logging: first sample after delay minutes, then one every interval seconds. */
    public int Fd_StartLogging(String epc, int delayMinutes, int intervalSeconds, String password) {
        int rc = check(epc, password);
        return rc != OK ? rc : FdTag.find(epc).startLogging(delayMinutes, intervalSeconds);
    }

    public int Fd_StopLogging(String epc, String password, String stopPassword) {
        int rc = check(epc, password);
        return rc != OK ? rc : FdTag.find(epc).stopLogging();
    }

    private int check(String epc, String password) {
        if (!connected) return COMMUNICATION_ERROR;
        if (epc == null || FdTag.find(epc) == null) return NO_TAG;
        if (!FdTag.ACCESS_PASSWORD.equals(password)) return WRONG_PASSWORD;
        return OK;
    }
}
