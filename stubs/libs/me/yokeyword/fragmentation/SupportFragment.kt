/*
 * Stand-in for Fragmentation (me.yokeyword.fragmentation.SupportFragment), not served by any
 * registry here. Only what the app uses: _mActivity (the host activity, set on attach) and
 * onLazyInitView, which runs once, the first time the fragment is visible to the user (resumed,
 * not hidden, user-visible hint set) — after its view exists, so after the app's initData.
 */
package me.yokeyword.fragmentation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

open class SupportFragment : Fragment() {

    protected lateinit var _mActivity: FragmentActivity

    private var lazyInitDone = false
    private var savedState: Bundle? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        _mActivity = requireActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState
    }

    override fun onResume() {
        super.onResume()
        dispatchLazyInit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) dispatchLazyInit()
    }

    @Deprecated("Deprecated in androidx.fragment; kept for ViewPager adapters that still set it")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        @Suppress("DEPRECATION")
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) dispatchLazyInit()
    }

    /** First time this fragment is visible; [savedInstanceState] is the one it was created with. */
    open fun onLazyInitView(savedInstanceState: Bundle?) {}

    @Suppress("DEPRECATION")
    private fun dispatchLazyInit() {
        if (!lazyInitDone && isResumed && !isHidden && userVisibleHint && view != null) {
            lazyInitDone = true
            onLazyInitView(savedState)
        }
    }
}
