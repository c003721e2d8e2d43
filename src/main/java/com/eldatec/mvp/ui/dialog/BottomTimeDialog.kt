/*
 * Shows a card-style date-time picker that starts at a given time and writes the picked time back
 * into a TextView. All three time strings share the "yyyy-MM-dd HH:mm" pattern, and every dialog
 * shares one column list.
 */
package com.eldatec.mvp.ui.dialog

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.eldatec.R
import com.eldatec.utils.BottomDateTimeUtils

object BottomTimeDialog {
    /**
     * Every dialog reads this one public, mutable list, so any change made elsewhere applies to
     * all later pickers.
     */
    var displayList: MutableList<Int>? = mutableListOf()

    /**
     * Runs once, on first use of the object, so the list is filled before any picker is built.
     */
    init {
        displayList?.add(0)
        displayList?.add(1)
        displayList?.add(2)
        displayList?.add(3)
        displayList?.add(4)
    }

    fun showBottomTime(
        context: Context,
        time: String,
        view: TextView,
        maxTime: String = "2050-12-30 23:59",
        minTime: String = "2020-01-01 01:01"
    ) {

        // Each `!!` throws if a conversion returns null, before any dialog appears.
        CardDatePickerDialog.builder(context)
            .setTitle(context.getString(R.string.time_selection))
            .setDisplayType(displayList)
            .setBackGroundModel(1)
            .showBackNow(false)
            .setMaxTime(BottomDateTimeUtils.conversionTime(maxTime, "yyyy-MM-dd HH:mm")!!)
            .setPickerLayout(0)
            .setMinTime(BottomDateTimeUtils.conversionTime(minTime, "yyyy-MM-dd HH:mm")!!)
            .setDefaultTime(BottomDateTimeUtils.conversionTime(time, "yyyy-MM-dd HH:mm")!!)
            .setWrapSelectorWheel(false)
            .setThemeColor(Color.parseColor("#2196F3"))
            .showDateLabel(true)
            .showFocusDateInfo(true)
            .setOnChoose(context.getString(R.string.choose)) {
                // Uses the same pattern as the input strings. A null result would show as the text
                // "null".
                view.text = BottomDateTimeUtils.conversionTime(it, "yyyy-MM-dd HH:mm").toString()
            }
            .setOnCancel(context.getString(R.string.cancel)) {
            }
            .build()
            .show()

    }
}
