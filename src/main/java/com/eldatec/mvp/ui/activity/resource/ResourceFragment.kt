/*
 * Shows the signed-in user's resource list and keeps it in step with the login state. Credentials
 * (username, a key from Md5Utils and a timestamp) are built from the MMKV "login" flag and the
 * stored "user" JSON, once when the fragment is constructed and again on certain events. The first
 * visible moment, pull-to-refresh, load-more, the LoadSir retry and those events all call the
 * presenter's resourceP with these fields. Answers come back through OnResourceSuccess or
 * OnResourceFaild, which fill the adapter and switch the LoadSir state between loading, content,
 * empty and error.
 */
package com.eldatec.mvp.ui.activity.resource

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.OnClick

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.eldatec.R
import com.eldatec.app.event.BaseEvent
import com.eldatec.app.event.BoxBindEvent
import com.eldatec.app.event.BoxUnityEvent
import com.eldatec.app.event.CarChangeEvent
import com.eldatec.app.event.ChangeUserEvent
import com.eldatec.app.event.ChangeUserLoginEvent
import com.eldatec.app.event.UploadEvent
import com.eldatec.base.BaseFragment
import com.eldatec.base.SimpleDividerItemDecoration
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.di.component.resource.DaggerResourceComponent
import com.eldatec.di.module.resource.ResourceModule
import com.eldatec.mvp.contract.resource.ResourceContract
import com.eldatec.mvp.model.entity.ResourceResponse
import com.eldatec.mvp.model.entity.Sensorinfo
import com.eldatec.mvp.presenter.resource.ResourcePresenter
import com.eldatec.mvp.ui.activity.resource.map.ResourceMapActivity
import com.eldatec.mvp.ui.adapter.resource.ResourceAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.RecyclerViewUtils
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.DefineLoadMoreView
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import org.greenrobot.eventbus.Subscribe

class ResourceFragment : BaseFragment<ResourcePresenter>(), ResourceContract.View {

    companion object {
        fun newInstance(): ResourceFragment {
            val fragment = ResourceFragment()
            return fragment
        }
    }


    /**
     * Assigned only in initData, yet onLazyInitView also reads it, so that lateinit access depends
     * on initData having run first.
     */
    lateinit var resourceAdapter: ResourceAdapter
    /**
     * Wraps the ll_content view, so loading, empty and error screens replace only that area and
     * not the whole layout.
     */
    lateinit var loadsir: LoadService<Any>
    private var footView: DefineLoadMoreView? = null

    /**
     * Builds the Dagger component with a ResourceModule bound to this view and injects mPresenter,
     * which every request below reads.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerResourceComponent
            .builder()
            .appComponent(appComponent)
            .resourceModule(ResourceModule(this))
            .build()
            .inject(this)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_resource, container, false)
        // The reload lambda refers to loadsir inside its own initializer; this works because it
        // runs only when a callback screen is tapped, after the assignment. It reuses the stored
        // credentials and does not make a new timestamp.
        loadsir = LoadSir
            .getDefault()
            .register(view.findViewById<View>(R.id.ll_content)) { view: View? ->
                loadsir.showCallback(LoadingCallback::class.java)
                mPresenter?.resourceP(username!!, apiMd5Key!!, timestamp!!)
            }
        SettingUtil.setLoadingColor(_mActivity, loadsir)
        return view
    }

    /**
     * On first visibility the loading screen is shown, the adapter is attached to the list and the
     * first request is sent.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        loadsir.showCallback(LoadingCallback::class.java)
        requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)
            .adapter = resourceAdapter
        mPresenter?.resourceP(username!!, apiMd5Key!!, timestamp!!)

    }

    /**
     * These fields stay null until the "login" flag is true, either in init or in settingEvent.
     */
    var username: String? = null
    var timestamp: String? = null
    var apiMd5Key: String? = null

    /**
     * Runs when the fragment is constructed, before any view exists, so it may only read storage
     * and cannot touch the UI.
     */
    init {
        val flag = MmkvKeyValueMgr.get("login", false)
        if (flag!!) {
            timestamp = DateUtils().getTimestamp()
            // The stored user JSON is parsed into UserInfo, and its token is used as the secret
            // passed to Md5Utils together with the username and timestamp.
            var userinfo = Gson().fromJson<UserInfo>(
                MmkvKeyValueMgr.get("user", ""),
                UserInfo::class.java
            )
            username = userinfo.username
            var password = userinfo.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!, password, timestamp!!)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

        val toolbar: Toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        requireView().findViewById<TextView>(R.id.toolbarTitle).setText(
            toolbar
                .getContext()
                .getString(R.string.my_resources)
        )

        // The adapter starts with an empty list. A list mode of 0 turns off the item animation.
        // Any other value, for example 2, is passed on as the animation type.
        resourceAdapter = ResourceAdapter(_mActivity, arrayListOf())
        if (SettingUtil.getListMode(_mActivity) != 0) {
            resourceAdapter.openLoadAnimation(SettingUtil.getListMode(_mActivity))
        } else {
            resourceAdapter.closeLoadAnimation()
        }

        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        refreshLayout.setColorSchemeColors(SettingUtil.getColor(_mActivity))
        // A pull re-sends the same request with the same credentials; the spinner is stopped only
        // in OnResourceSuccess or OnResourceFaild.
        refreshLayout.setOnRefreshListener {
            mPresenter
                ?.resourceP(username!!, apiMd5Key!!, timestamp!!)
        }
        /**
         * 初始化RecyclerView
         */
        footView = RecyclerViewUtils()
            .initRecyclerView(
                _mActivity,
                requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)
            ) {
                mPresenter?.resourceP(username!!, apiMd5Key!!,timestamp!!)
            }
        footView!!.setLoadViewColor(SettingUtil.getOneColorStateList(_mActivity))

        val recyclerView = requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)
        recyclerView.adapter = resourceAdapter
        recyclerView.addItemDecoration(
            SimpleDividerItemDecoration(
                _mActivity,
                R.drawable.recycle_decoration_08dp
            )
        )

        requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).isEnabled = false

        // canScrollVertically(-1) is false only at the top, so the floating button is hidden there
        // and shown anywhere lower.
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only at the very top, so the button is hidden
                // once the list is back at the first item. Elsewhere it is shown.
                if(!recyclerView.canScrollVertically(-1)){
                    requireView().findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.INVISIBLE

                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.VISIBLE
                }
            }
        })

    }


    /**
     * Bound by ButterKnife; only the resourceMap id is handled, and it opens the map screen.
     */
    @OnClick(R.id.resourceMap)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.resourceMap -> launchActivity(
                Intent(
                    _mActivity,
                    ResourceMapActivity::class.java
                )
            )
        }
    }

    /**
     * showSuccess runs first so that a null payload can still switch to the empty screen
     * afterwards. A non-null but empty list keeps the content view with no rows.
     */
    override fun OnResourceSuccess(resourceResponse: ApiListResponse<ResourceResponse>) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        loadsir.showSuccess()
        if (resourceResponse.data != null) {
            val lists = resourceResponse.data
            resourceAdapter.setNewData(lists)
        } else {
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * The error callback is changed first so that its error_text shows errorMsg, and only then is
     * it displayed; the spinner is stopped either way.
     */
    override fun OnResourceFaild(errorMsg: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        loadsir.showSuccess()
        loadsir.setCallBack(
            ErrorCallback::
            class.java
        ) { context: Context?, view: View ->
            (view.findViewById<View>(R.id.error_text) as TextView)
                .text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }


    /**
     * Point detail results are not used by this fragment; both callbacks do nothing.
     */
    override fun OnResourcePointDetailFaild(errorMsg: String) {
    }

    override fun OnResourcePointDetailSuccess(resourceResponse: List<Sensorinfo>?) {
    }

    /**
     * EventBus delivers every BaseEvent here, but only the six listed subtypes act. If the login
     * flag is true, the credentials are rebuilt with a fresh timestamp and the list is requested
     * again. Otherwise the old fields stay and nothing is sent.
     */
    @Subscribe
    fun settingEvent(event: BaseEvent) {
        when (event) {
            is CarChangeEvent,
            is BoxBindEvent,
            is BoxUnityEvent,
            is ChangeUserEvent,
            is UploadEvent,
            is ChangeUserLoginEvent
            -> {
                LogUtil.e("ResourceFragment-------------------AaaaaaaaAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")
                var flag = MmkvKeyValueMgr.get("login", false)
                if (flag!!) {
                    timestamp = DateUtils().getTimestamp()
                    var userinfo = Gson().fromJson<UserInfo>(
                        MmkvKeyValueMgr.get("user", ""),
                        UserInfo::class.java
                    )
                    username = userinfo.username
                    var password = userinfo.token
                    timestamp = DateUtils().getTimestamp()
                    apiMd5Key = Md5Utils().apiMd5Key(username!!, password, timestamp!!)
                    mPresenter?.resourceP(username!!, apiMd5Key!!,timestamp!!)
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
