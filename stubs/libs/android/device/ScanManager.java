/*
 * Stand-in for the Urovo scanner platform API (android.device.ScanManager), not served by any
 * registry here: the handheld's built-in barcode scanner. There is one scanner per device, so its
 * state is shared by all ScanManager objects.
 *
 * The scanner hands each decoded code to apps as a broadcast: action = string parameter 200000
 * (default "android.intent.ACTION_DECODE_DATA"), the code as a String extra named by string
 * parameter 200002 (default "barcode_string"). Parameters the scanner does not know read as "" / 0.
 *
 * A scan is the trigger key (or startDecode()) with a label in front of the scanner; off-device,
 * call ScanManager.simulateScan(context, code). A label is decoded only while the scanner is open.
 */
package android.device;

import android.content.Context;
import android.content.Intent;
import android.device.scanner.configuration.Triggering;

import java.util.HashMap;
import java.util.Map;

public class ScanManager {

    private static final int INTENT_ACTION = 200000;
    private static final int INTENT_STRING_EXTRA = 200002;
    private static final int TRIGGER_MODE = 8;

    private static final Map<Integer, String> STRING_PARAMETERS = new HashMap<>();
    private static final Map<Integer, Integer> INT_PARAMETERS = new HashMap<>();
    private static boolean open;

    static {
        STRING_PARAMETERS.put(INTENT_ACTION, "android.intent.ACTION_DECODE_DATA");
        STRING_PARAMETERS.put(INTENT_STRING_EXTRA, "barcode_string");
        INT_PARAMETERS.put(TRIGGER_MODE, Triggering.HOST.toInt());
    }

    public boolean openScanner() {
        synchronized (ScanManager.class) {
            open = true;
            return true;
        }
    }

    public boolean closeScanner() {
        synchronized (ScanManager.class) {
            open = false;
            return true;
        }
    }

    /** Fires the scanner (as the trigger key does); false when the scanner is closed. */
    public boolean startDecode() {
        synchronized (ScanManager.class) {
            // Nothing is read or broadcast here: only the open state comes back, unlike the
            // handheld, whose scanner starts reading, and a code reaches the app through
            // simulateScan alone.
            return open;
        }
    }

    /** Stops firing; false when the scanner is closed. */
    public boolean stopDecode() {
        synchronized (ScanManager.class) {
            return open;
        }
    }

    /** Whether the scanner is open. */
    public boolean getScannerState() {
        synchronized (ScanManager.class) {
            return open;
        }
    }

    public String[] getParameterString(int[] ids) {
        synchronized (ScanManager.class) {
            String[] values = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                String value = STRING_PARAMETERS.get(ids[i]);
                values[i] = value == null ? "" : value;
            }
            return values;
        }
    }

    public int[] getParameterInts(int[] ids) {
        synchronized (ScanManager.class) {
            int[] values = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                Integer value = INT_PARAMETERS.get(ids[i]);
                values[i] = value == null ? 0 : value;
            }
            return values;
        }
    }

    /** Sets ids[i] to values[i]; returns how many were set. */
    public int setParameterInts(int[] ids, int[] values) {
        synchronized (ScanManager.class) {
            int count = Math.min(ids.length, values.length);
            // Any id is stored, but a stored value changes nothing here: a CONTINUOUS trigger
            // mode, for one, alters neither startDecode nor simulateScan.
            for (int i = 0; i < count; i++) INT_PARAMETERS.put(ids[i], values[i]);
            return count;
        }
    }

    /**
     * Off-device only: the scanner reads a label with this code and broadcasts it as it does for a
     * real decode. Returns false (nothing sent) when the scanner is closed.
     */
    public static boolean simulateScan(Context context, String code) {
        Intent intent;
        synchronized (ScanManager.class) {
            if (!open) return false;
            intent = new Intent(STRING_PARAMETERS.get(INTENT_ACTION))
                    .putExtra(STRING_PARAMETERS.get(INTENT_STRING_EXTRA), code);
        }
        context.sendBroadcast(intent);
        return true;
    }
}
