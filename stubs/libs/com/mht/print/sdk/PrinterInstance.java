/*
 * Stand-in for the vendor Bluetooth receipt-printer SDK (com.mht.print.sdk), not served by any
 * registry here: a printer reached over Bluetooth. The paper is a text file: everything printed while
 * connected is appended (UTF-8) to the file named by the system property eldatec.printer.out, or
 * else to <files dir of the context>/printer-output.txt. Connection results reach the handler given
 * to the constructor as msg.what 101 (connected), 102 (connection failed) and 103 (closed).
 * Formatting commands (setPrinter, setCharacterMultiple) change only the look on paper, so they are
 * accepted and leave the text as it is.
 */
package com.mht.print.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PrinterInstance {

    private static final int CONNECTED = 101;
    private static final int CONNECT_FAILED = 102;
    private static final int CLOSED = 103;

    private final Context context;
    private final BluetoothDevice device;
    private final Handler handler;
    private OutputStream paper;

    public PrinterInstance(Context context, BluetoothDevice device, Handler handler) {
        this.context = context;
        this.device = device;
        this.handler = handler;
    }

    /** Connects to the printer; the result is posted to the handler. */
    public synchronized void openConnection() {
        if (paper != null) {
            notifyHandler(CONNECTED);
            return;
        }
        try {
            if (device == null) throw new IOException("no printer device");
            String path = System.getProperty("eldatec.printer.out");
            File file = path != null ? new File(path) : new File(context.getFilesDir(), "printer-output.txt");
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            paper = new FileOutputStream(file, true);
            notifyHandler(CONNECTED);
        } catch (IOException e) {
            notifyHandler(CONNECT_FAILED);
        }
    }

    public synchronized void closeConnection() {
        if (paper == null) return;
        try {
            paper.close();
        } catch (IOException ignored) {
            // The link is gone either way.
        }
        paper = null;
        notifyHandler(CLOSED);
    }

    /** Resets the printer's formatting to its defaults. */
    public void init() {
    }

    public void setPrinter(int command, int value) {
    }

    public void setCharacterMultiple(int width, int height) {
    }

    /** Prints the text; nothing happens when not connected. */
    public synchronized void printText(String text) {
        if (paper == null || text == null) return;
        try {
            paper.write(text.getBytes(StandardCharsets.UTF_8));
            paper.flush();
        } catch (IOException e) {
            closeConnection();
        }
    }

    private void notifyHandler(int what) {
        if (handler != null) handler.obtainMessage(what).sendToTarget();
    }
}
