/*
 * Stand-in for DateTimePicker (loper7, com.loper7.date_time_picker.dialog), not served by any
 * registry here: a bottom-sheet dialog with one NumberPicker per displayed field (0 year, 1 month,
 * 2 day, 3 hour, 4 minute, 5 second), kept within [minTime, maxTime]; the choose button hands the
 * picked time in epoch milliseconds to the setOnChoose listener. The views are built in code (the
 * stand-in has no resources), so setPickerLayout only knows the built-in layout (0).
 */
package com.loper7.date_time_picker.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CardDatePickerDialog private constructor(context: Context, private val config: Builder) :
    BottomSheetDialog(context) {

    private val calendar: Calendar = Calendar.getInstance()
    private val pickers = arrayOfNulls<NumberPicker>(FIELDS.size)
    private var focusInfo: TextView? = null

    init {
        calendar.timeInMillis = clamp(
            if (config.defaultMillis > 0) config.defaultMillis else System.currentTimeMillis()
        )
        calendar.set(Calendar.MILLISECOND, 0)
        setContentView(buildContent())
        refresh()
    }

    private fun dp(value: Int): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

    private fun buildContent(): View {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(16), dp(16), dp(12))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                val r = dp(12).toFloat()
                cornerRadii = when (config.backgroundModel) {
                    0 -> floatArrayOf(r, r, r, r, r, r, r, r)
                    1 -> floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
                    else -> FloatArray(8)
                }
            }
        }

        config.title?.let { title ->
            root.addView(TextView(context).apply {
                text = title
                textSize = 16f
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(Color.BLACK)
            })
        }

        if (config.focusDateInfo) {
            focusInfo = TextView(context).apply {
                textSize = 14f
                setTextColor(config.themeColor)
                setPadding(0, dp(8), 0, 0)
            }
            root.addView(focusInfo)
        }

        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        val shown = config.displayTypes?.takeIf { it.isNotEmpty() } ?: FIELDS.indices.toList()
        for (type in FIELDS.indices) {
            if (type !in shown) continue
            val picker = NumberPicker(context).apply {
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                setFormatter { value -> if (type == 0) value.toString() else String.format("%02d", value) }
                setOnValueChangedListener { _, _, _ -> onPickerChanged() }
            }
            pickers[type] = picker
            row.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            if (config.dateLabel) {
                row.addView(TextView(context).apply {
                    text = label(type)
                    setTextColor(config.themeColor)
                })
            }
        }
        root.addView(row, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dp(8) })

        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        buttons.addView(button(config.cancelText ?: defaultText("取消", "Cancel"), Color.GRAY) {
            dismiss()
            config.onCancel?.invoke()
        })
        if (config.backNow) {
            buttons.addView(button(defaultText("回到现在", "Now"), config.themeColor) {
                calendar.timeInMillis = clamp(System.currentTimeMillis())
                calendar.set(Calendar.MILLISECOND, 0)
                refresh()
            })
        }
        buttons.addView(button(config.chooseText ?: defaultText("确定", "OK"), config.themeColor) {
            dismiss()
            config.onChoose?.invoke(calendar.timeInMillis)
        })
        root.addView(buttons, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dp(8) })
        return root
    }

    private fun button(text: String, color: Int, onClick: () -> Unit): TextView =
        TextView(context).apply {
            this.text = text
            textSize = 15f
            gravity = Gravity.CENTER
            setTextColor(color)
            setPadding(dp(8), dp(12), dp(8), dp(12))
            isClickable = true
            setOnClickListener { onClick() }
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }

    private fun isChinese() = Locale.getDefault().language == Locale.CHINESE.language

    private fun defaultText(zh: String, other: String) = if (isChinese()) zh else other

    private fun label(type: Int): String =
        if (isChinese()) arrayOf("年", "月", "日", "时", "分", "秒")[type]
        else arrayOf("y", "M", "d", "h", "m", "s")[type]

    /** Reads the shown pickers into the calendar (day clamped to the month), then clamps. */
    private fun onPickerChanged() {
        val values = IntArray(FIELDS.size) { type ->
            pickers[type]?.value ?: fieldValue(calendar, type)
        }
        val picked = Calendar.getInstance().apply {
            clear()
            set(values[0], values[1] - 1, 1, values[3], values[4], values[5])
            set(Calendar.DAY_OF_MONTH, minOf(values[2], getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
        calendar.timeInMillis = clamp(picked.timeInMillis)
        refresh()
    }

    /** Sets every picker's range (narrowed at the min/max boundaries) and value from the calendar. */
    private fun refresh() {
        val min = config.minMillis.takeIf { it > 0 }?.let { Calendar.getInstance().apply { timeInMillis = it } }
        val max = config.maxMillis.takeIf { it > 0 }?.let { Calendar.getInstance().apply { timeInMillis = it } }
        var atMin = min != null
        var atMax = max != null
        for (type in FIELDS.indices) {
            val value = fieldValue(calendar, type)
            var low = when (type) { 0 -> 1900; 1 -> 1; 2 -> 1; else -> 0 }
            var high = when (type) {
                0 -> 2100
                1 -> 12
                2 -> calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                3 -> 23
                else -> 59
            }
            if (type == 0) {
                if (min != null) low = fieldValue(min, 0)
                if (max != null) high = fieldValue(max, 0)
            } else {
                if (atMin) low = maxOf(low, fieldValue(min!!, type))
                if (atMax) high = minOf(high, fieldValue(max!!, type))
            }
            atMin = atMin && value == fieldValue(min!!, type)
            atMax = atMax && value == fieldValue(max!!, type)
            pickers[type]?.apply {
                minValue = minOf(low, high)
                maxValue = high
                wrapSelectorWheel = config.wrapSelectorWheel
                this.value = value
            }
        }
        focusInfo?.text = SimpleDateFormat(
            if (isChinese()) "yyyy年MM月dd日 HH:mm:ss EEEE" else "yyyy-MM-dd HH:mm:ss EEEE",
            Locale.getDefault()
        ).format(Date(calendar.timeInMillis))
    }

    private fun clamp(millis: Long): Long {
        var result = millis
        if (config.minMillis > 0 && result < config.minMillis) result = config.minMillis
        if (config.maxMillis > 0 && result > config.maxMillis) result = config.maxMillis
        return result
    }

    private fun fieldValue(c: Calendar, type: Int): Int =
        if (type == 1) c.get(Calendar.MONTH) + 1 else c.get(FIELDS[type])

    class Builder(private val context: Context) {
        internal var title: String? = null
        internal var displayTypes: List<Int>? = null
        internal var backgroundModel = 0
        internal var backNow = true
        internal var maxMillis = 0L
        internal var minMillis = 0L
        internal var defaultMillis = 0L
        internal var wrapSelectorWheel = true
        internal var themeColor = Color.parseColor("#2196F3")
        internal var dateLabel = true
        internal var focusDateInfo = true
        internal var chooseText: String? = null
        internal var onChoose: ((Long) -> Unit)? = null
        internal var cancelText: String? = null
        internal var onCancel: (() -> Unit)? = null

        fun setTitle(value: String): Builder = apply { title = value }

        /** Fields to show: 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second; null or empty: all. */
        fun setDisplayType(types: List<Int>?): Builder = apply { displayTypes = types?.toList() }

        /** 0: card with all corners rounded, 1: top corners rounded, other: square. */
        fun setBackGroundModel(model: Int): Builder = apply { backgroundModel = model }

        fun showBackNow(show: Boolean): Builder = apply { backNow = show }

        fun setMaxTime(millis: Long): Builder = apply { maxMillis = millis }

        fun setMinTime(millis: Long): Builder = apply { minMillis = millis }

        fun setDefaultTime(millis: Long): Builder = apply { defaultMillis = millis }

        /** Only the built-in layout (0) exists in this stand-in. */
        fun setPickerLayout(layoutResId: Int): Builder = apply {
            // The library accepts a custom picker layout resource. Here any nonzero id throws
            // IllegalArgumentException as soon as setPickerLayout is called.
            require(layoutResId == 0) { "only the built-in picker layout (0) is available" }
        }

        fun setWrapSelectorWheel(wrap: Boolean): Builder = apply { wrapSelectorWheel = wrap }

        fun setThemeColor(color: Int): Builder = apply { themeColor = color }

        fun showDateLabel(show: Boolean): Builder = apply { dateLabel = show }

        fun showFocusDateInfo(show: Boolean): Builder = apply { focusDateInfo = show }

        fun setOnChoose(text: String? = null, listener: ((Long) -> Unit)? = null): Builder = apply {
            chooseText = text
            onChoose = listener
        }

        fun setOnCancel(text: String? = null, listener: (() -> Unit)? = null): Builder = apply {
            cancelText = text
            onCancel = listener
        }

        fun build(): CardDatePickerDialog = CardDatePickerDialog(context, this)
    }

    companion object {
        private val FIELDS = intArrayOf(
            Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND
        )

        @JvmStatic
        fun builder(context: Context): Builder = Builder(context)
    }
}
