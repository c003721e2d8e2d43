/*
 * Stand-in for LoadSir (com.kingja.loadsir.core), not served by any registry here: customises a
 * status page's view, see LoadService.setCallBack.
 */
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {
    void order(Context context, View view);
}
