/*
 * Stand-in for Anko commons (org.jetbrains.anko, Toasts.kt), not served by any registry here.
 */
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/** Shows a short toast with this text. */
fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
