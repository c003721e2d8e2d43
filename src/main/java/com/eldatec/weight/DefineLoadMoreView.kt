/*
 * Shows one of four states that SwipeRecyclerView sets: a progress bar with text while loading,
 * and nothing while more pages remain. At the end of the list it shows plain text, and it shows
 * tappable text while waiting for a tap or after an error. clickToLoad records whether a tap
 * should start a load. The listener that starts it comes from setmLoadMoreListener or from the
 * first onWaitToLoadMore.
 */
package com.eldatec.weight

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * Footer of the paged lists (added by RecyclerViewUtils.initRecyclerView): a small progress bar
 * with a text, driven by SwipeRecyclerView's load-more states. Tapping it while it waits for a
 * tap or after a load error asks for the next page again.
 */
class DefineLoadMoreView(context: Context) : LinearLayout(context), SwipeRecyclerView.LoadMoreView,
    View.OnClickListener {

    private val progressBar: ProgressBar
    private val tvMessage: TextView
    private var mLoadMoreListener: SwipeRecyclerView.LoadMoreListener? = null
    private var clickToLoad = false

    init {
        val density = resources.displayMetrics.density
        // Sizes are in dp converted to pixels: at density 2.0 the footer is 80 px high and the
        // progress bar 40 px square.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, (40 * density).toInt())
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        // Hidden until the list reports its first load state.
        visibility = GONE
        progressBar = ProgressBar(context).apply {
            isIndeterminate = true
            layoutParams = LayoutParams((20 * density).toInt(), (20 * density).toInt())
        }
        tvMessage = TextView(context).apply {
            textSize = 14f
            setPadding((8 * density).toInt(), 0, 0, 0)
        }
        addView(progressBar)
        addView(tvMessage)
        setOnClickListener(this)
    }

    /** Listener called when the footer is tapped to load more. */
    fun setmLoadMoreListener(loadMoreListener: SwipeRecyclerView.LoadMoreListener) {
        mLoadMoreListener = loadMoreListener
    }

    /** Colours the progress bar and the text with the app's theme colour. */
    fun setLoadViewColor(color: ColorStateList) {
        progressBar.indeterminateTintList = color
        tvMessage.setTextColor(color)
    }

    override fun onLoading() {
        clickToLoad = false
        visibility = VISIBLE
        progressBar.visibility = VISIBLE
        tvMessage.text = "正在加载..."
    }

    override fun onLoadFinish(dataEmpty: Boolean, hasMore: Boolean) {
        clickToLoad = false
        if (hasMore) {
            // INVISIBLE, unlike GONE, keeps the footer's height while it shows nothing.
            visibility = INVISIBLE
        } else {
            visibility = VISIBLE
            progressBar.visibility = GONE
            // dataEmpty chooses between the text for a list with no data and the text for a list
            // that has reached its end.
            tvMessage.text = if (dataEmpty) "暂无数据" else "没有更多数据了"
        }
    }

    override fun onWaitToLoadMore(loadMoreListener: SwipeRecyclerView.LoadMoreListener) {
        // Only the first listener is kept, so one set through setmLoadMoreListener is never
        // replaced here.
        if (mLoadMoreListener == null) mLoadMoreListener = loadMoreListener
        clickToLoad = true
        visibility = VISIBLE
        progressBar.visibility = GONE
        tvMessage.text = "点击加载更多"
    }

    override fun onLoadError(errorCode: Int, errorMessage: String?) {
        clickToLoad = true
        visibility = VISIBLE
        progressBar.visibility = GONE
        tvMessage.text = errorMessage
    }

    override fun onClick(v: View) {
        val listener = mLoadMoreListener ?: return
        if (clickToLoad) {
            // Switching to loading first clears clickToLoad, so a second tap before the page
            // arrives starts no further load.
            onLoading()
            listener.onLoadMore()
        }
    }
}
