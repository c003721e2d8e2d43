/*
 * Stand-in for Anko commons (org.jetbrains.anko, ContextUtils.kt), not served by any registry here:
 * typed findViewById that fails loudly when the id is absent.
 */
package org.jetbrains.anko

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes

inline fun <reified T : View> Activity.find(@IdRes id: Int): T = findViewById<View>(id) as T
