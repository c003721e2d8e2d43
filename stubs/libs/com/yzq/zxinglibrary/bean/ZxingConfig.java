// Stand-in for the yzq zxing scanner library (com.yzq.zxinglibrary), not served by any registry
// here: the scanner options, passed to CaptureActivity as the Serializable extra "zxingConfig".
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * Carries only the full-screen flag; the library's config also sets beep, vibration and more.
 */
public class ZxingConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Whether the whole preview is scanned instead of the frame in the middle. */
    private boolean isFullScreenScan = true;

    public boolean isFullScreenScan() {
        return isFullScreenScan;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        isFullScreenScan = fullScreenScan;
    }
}
