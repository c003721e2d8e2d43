/*
 * ACTION_DOWN, seen in onInterceptTouchEvent, records the start point, picks the row under the
 * finger and measures its menu. The first mostly sideways move past the slop starts a slide and
 * claims the gesture. Later moves scroll the row in onTouchEvent, and UP or CANCEL hands it to the
 * Scroller, which computeScroll plays back on openRow. Vertical gestures never set sliding and
 * keep RecyclerView's own scrolling.
 */
package com.eldatec.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * RecyclerView whose rows slide left to show the delete button at their end (account list of
 * ChangeUserActivity). A row is a horizontal layout whose content fills the width and whose last
 * child, the menu, lies beyond the right edge: a horizontal drag scrolls the row by up to the
 * menu's width, and on release a fling or a drag past half the menu opens it, anything else closes
 * it. Only one row is open at a time; touching another row or calling closeMenu closes it.
 */
class SlideRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val scroller = Scroller(context)
    private var velocityTracker: VelocityTracker? = null
    private var touchedRow: ViewGroup? = null //按下的行
    private var openRow: ViewGroup? = null //最后滑动过的行(可能处于打开状态)
    /**
     * Width of the touched row's last child; it is 0 when the row has one child or none, which
     * disables sliding.
     */
    private var menuWidth = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var sliding = false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> onDown(e)
            MotionEvent.ACTION_MOVE -> if (startSlideIfHorizontal(e)) return true
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // When no child took the down event, later moves come straight here without intercept, so
        // the slide check is repeated.
        if (!sliding && e.actionMasked == MotionEvent.ACTION_MOVE) startSlideIfHorizontal(e)
        val row = touchedRow
        if (!sliding || row == null) return super.onTouchEvent(e)
        velocityTracker?.addMovement(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger left raises scrollX. For example, scrollX 50 and a move from x
                // 300 to 260 scrolls to 90, clamped to 0..menuWidth.
                val target = (row.scrollX + (lastX - e.x).toInt()).coerceIn(0, menuWidth)
                row.scrollTo(target, 0)
                lastX = e.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val tracker = velocityTracker
                tracker?.computeCurrentVelocity(1000)
                val velocityX = tracker?.xVelocity ?: 0f
                // A fling decides first: leftward (negative) velocity opens, rightward closes.
                // Otherwise half the menu decides, so a 200 px menu opens at scrollX 100 or more.
                val open = if (abs(velocityX) >= minFlingVelocity) velocityX < 0 else row.scrollX >= menuWidth / 2
                smoothScrollRow(row, if (open) menuWidth else 0)
                sliding = false
                tracker?.recycle()
                velocityTracker = null
            }
        }
        return true
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Only openRow is animated, so smoothScrollRow sets it before starting the Scroller.
            openRow?.scrollTo(scroller.currX, 0)
            invalidate()
        }
    }

    /**
     * 关闭已打开的侧滑菜单
     */
    fun closeMenu() {
        val row = openRow ?: return
        if (!scroller.isFinished) scroller.abortAnimation()
        if (row.scrollX != 0) row.scrollTo(0, 0)
    }

    private fun onDown(e: MotionEvent) {
        downX = e.x
        downY = e.y
        lastX = e.x
        sliding = false
        val row = findChildViewUnder(e.x, e.y) as? ViewGroup
        // Touching the open row keeps it open so it can be dragged closed or its menu tapped.
        if (row !== openRow) closeMenu()
        touchedRow = row
        menuWidth = if (row != null && row.childCount > 1) row.getChildAt(row.childCount - 1).width else 0
    }

    /** Starts a slide once the finger has moved farther sideways than the slop and than up or down. */
    private fun startSlideIfHorizontal(e: MotionEvent): Boolean {
        val dx = e.x - downX
        val dy = e.y - downY
        // A slide needs a row with a menu and a sideways move beyond both the slop and the
        // vertical move; dx 20 with dy 25 stays a vertical scroll.
        if (touchedRow == null || menuWidth <= 0 || abs(dx) <= touchSlop || abs(dx) <= abs(dy)) return false
        if (!scroller.isFinished) scroller.abortAnimation()
        sliding = true
        lastX = e.x
        openRow = touchedRow
        velocityTracker = VelocityTracker.obtain()
        parent?.requestDisallowInterceptTouchEvent(true)
        return true
    }

    private fun smoothScrollRow(row: ViewGroup, toX: Int) {
        openRow = row
        val dx = toX - row.scrollX
        // The duration is 2 ms per pixel and at least 2 ms, so closing from 150 px takes 300 ms.
        scroller.startScroll(row.scrollX, 0, dx, 0, abs(dx).coerceAtLeast(1) * 2)
        invalidate()
    }
}
