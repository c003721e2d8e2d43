/*
 * Overrides only onSelectionChanged, which runs after every caret or selection move, and corrects
 * collapsed carets there.
 */
package com.eldatec.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText whose cursor always stays after the last character: a tap or an arrow key that puts
 * the caret elsewhere moves it back to the end, so input is always appended. A range selection is
 * left alone.
 */
class LastInputEditText : AppCompatEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // text can still be null while the super constructor runs
        val length = text?.length ?: 0
        // setSelection(length) calls onSelectionChanged again with selStart equal to length, so
        // that second call stops here. For example, a tap at 2 in "abcd" moves the caret to 4.
        if (selStart == selEnd && selStart != length) {
            setSelection(length)
        }
    }
}
