/*
 * A single process-wide Handler slot: a screen sets it, export workers read it through getHandler,
 * and it holds whatever was set last.
 */
package com.eldatec.utils.nfc.utils;

import android.os.Handler;

/**
 * Holds the Handler of the screen that currently waits for export results, so background export
 * work (NfcDataExport and the *ExcelExportUiNotifier classes) can post to it; null when none.
 */
public class UIUtils {

    public static Handler handler;

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler h) {
        handler = h;
    }
}
