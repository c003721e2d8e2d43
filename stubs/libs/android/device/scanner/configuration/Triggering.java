/*
 * Stand-in for the Urovo scanner platform API (android.device.scanner.configuration), not served by
 * any registry here: the scanner's trigger modes, as written to ScanManager's trigger-mode
 * parameter (id 8). HOST is the scanner's default: one decode per trigger; CONTINUOUS keeps
 * decoding until stopDecode().
 */
package android.device.scanner.configuration;

public enum Triggering {
    HOST(8),
    CONTINUOUS(4);

    private final int value;

    Triggering(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
