/*
 * Sets up a SwipeRecyclerView for paged loading. A custom footer serves as both the visible footer
 * and the load-more view, the layout is a vertical linear list, and both automatic and
 * footer-triggered loads go to one listener.
 */
package com.eldatec.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.eldatec.weight.DefineLoadMoreView

class RecyclerViewUtils{
    fun initRecyclerView(context: Context,recyclerview: SwipeRecyclerView,loadmoreListener: SwipeRecyclerView.LoadMoreListener): DefineLoadMoreView {
        val loadMoreView = DefineLoadMoreView(context)
        recyclerview.addFooterView(loadMoreView) // 添加为Footer。
        recyclerview.setLoadMoreView(loadMoreView) // 设置LoadMoreView更新监听。
        recyclerview.setLayoutManager(LinearLayoutManager(context))
        recyclerview.setHasFixedSize(true)
        recyclerview.setLoadMoreListener(loadmoreListener) // 加载更多的监听。

        // The footer's own callback first switches it to its loading state and then asks for the
        // next page.
        loadMoreView.setmLoadMoreListener {
            loadMoreView.onLoading()
            loadmoreListener.onLoadMore() // 触发加载更多回调，请求下一页数据。
        }
        return loadMoreView
    }

}
