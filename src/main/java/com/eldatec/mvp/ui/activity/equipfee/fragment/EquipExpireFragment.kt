/*
 * Shows a paged list of one organization's devices whose service expiry matches a "lt"/90-day
 * filter, with pull-to-refresh, load-more paging, a scroll-to-top button and LoadSir state pages.
 * Username, signature key and timestamp are read from MMKV once, when the fragment is constructed.
 * Every request builds the same parameter map and calls deviceExpiredP, and replies come back
 * through OnDeviceExpiredSuccess or OnDeviceExpiredFaild. The shared `page` counter ties these
 * together: a fresh load resets it to pageNo, each non-empty reply advances it, and the success
 * handler compares it with pageNo to choose between replacing and appending rows. initView must
 * run before any reply arrives, because it assigns the lateinit loadsir.
 */
package com.eldatec.mvp.ui.activity.equipfee.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.eldatec.R
import com.eldatec.base.BaseFragment
import com.eldatec.di.component.equipfee.DaggerDeviceExpiredComponent
import com.eldatec.di.module.equipfee.DeviceExpiredModule
import com.eldatec.mvp.contract.equipfee.DeviceExpiredContract
import com.eldatec.mvp.model.entity.EquipFeeListResponse
import com.eldatec.mvp.model.entity.EquipFeeResponse
import com.eldatec.mvp.presenter.equipfee.DeviceExpiredPresenter
import com.eldatec.mvp.ui.adapter.equipfee.EquipExpireAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.RecyclerViewUtils
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.DefineLoadMoreView
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

class EquipExpireFragment : BaseFragment<DeviceExpiredPresenter>(), DeviceExpiredContract.View {
    /**
     * Assigned in initView; both result callbacks use it, so it must be set before a presenter
     * reply is delivered.
     */
    lateinit var loadsir : LoadService<Any?>
    //设置全局变量-当前所在的页码
    var page = 1
    //设置接口第一页从pagNo开始
    var pageNo = 1
    //当前所在组织机构的名称
    var currentOrginzeName = ""
    /**
     * Set only in the init block when the "login" flag is true; every request dereferences it with
     * !!, so requests need a logged-in user.
     */
    var timestamp : String? = null
    var username : String? = null
    var apiMd5Key : String? = null
    var currentOrginzeId = 0
    lateinit var equipExpireAdapter : EquipExpireAdapter
    private var footView: DefineLoadMoreView? = null
    companion object {
        fun newInstance(): EquipExpireFragment {
            return EquipExpireFragment()
        }
    }
    /**
     * Runs at construction, so the timestamp and the key derived from it stay fixed for the
     * fragment's lifetime and are reused by every request, including reloads after
     * changeOrganization.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false) as Boolean) {
            timestamp = DateUtils().getTimestamp()

            val userInfoString = MmkvKeyValueMgr.get("user", "") as String
            val gson = Gson()
            val userInfo = gson.fromJson(userInfoString, UserInfo::class.java)
            username = userInfo.username
            val users_id = userInfo.token
            // The second timestamp overwrites the first, and it is the value both signed into
            // apiMd5Key and sent with each request.
            timestamp = DateUtils().getTimestamp()

            apiMd5Key = Md5Utils().apiMd5Key(username!!, users_id, timestamp!!)
            currentOrginzeName = userInfo.organizationName
            currentOrginzeId = userInfo.organizationId
        }
    }
    /**
     * The injected presenter is used through mPresenter?., so without injection every request call
     * is skipped silently rather than failing.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerDeviceExpiredComponent.builder().appComponent(appComponent)
                .deviceExpiredModule(DeviceExpiredModule(this)).build().inject(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_equip_expire, container, false)
        // The lambda runs when the user taps a LoadSir state page; resetting page to pageNo makes
        // the reply replace the list instead of appending to it.
        loadsir = LoadSir.getDefault().register(view.findViewById(R.id.swipeRefreshLayout)) {
            //重新加载
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            var keyValueMap = HashMap<String, String>()
            keyValueMap["page"] = page.toString()
            // Twelve rows per page, matching the value sent by every other request in this class.
            keyValueMap["itemsPerPage"] = 12.toString()
            keyValueMap["organizationId"] = currentOrginzeId.toString()
            keyValueMap["deviceType"] = "1"
            keyValueMap["name"] = ""
            keyValueMap["condition"] = "lt"
            keyValueMap["days"] = 90.toString()
            mPresenter?.deviceExpiredP(username!!, apiMd5Key!!, timestamp!!, keyValueMap)
        }

        //更换状态页的颜色
        SettingUtil.setLoadingColor(_mActivity as Context, loadsir)

        return view
    }

    /**
     * Uses requireView(), so it depends on initView having already returned the inflated view.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val dataList : MutableList<EquipFeeResponse> = ArrayList()
        equipExpireAdapter = EquipExpireAdapter(_mActivity as Context,dataList)
        equipExpireAdapter.openLoadAnimation(4)

        //设置置顶
        val scrollTop : FloatingActionButton = requireView().findViewById(R.id.floatbtn)
        scrollTop.backgroundTintList = SettingUtil.getOneColorStateList(_mActivity as Context)
        scrollTop.setOnClickListener {
            val databaseRecycler = requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)
            val linearLayoutManager = databaseRecycler.layoutManager as LinearLayoutManager
            // The variable actually holds the last visible position; with 40 as the threshold, a
            // last visible row of 45 jumps to the top at once, while 20 scrolls there smoothly.
            var firstVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
            if (firstVisibleItemPosition >= 10 * 4) {
                databaseRecycler.scrollToPosition(0)
            } else {
                databaseRecycler.smoothScrollToPosition(0)
            }
        }

        //刷新事件
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(_mActivity as Context))
        // Pull-to-refresh restarts from the first page, so the success handler takes its replace
        // branch.
        swipeRefreshLayout.setOnRefreshListener {
            page = pageNo
            var keyValueMap = HashMap<String, String>()
            keyValueMap["page"] = page.toString()
            keyValueMap["itemsPerPage"] = 12.toString()
            keyValueMap["organizationId"] = currentOrginzeId.toString()
            keyValueMap["deviceType"] = "1"
            keyValueMap["name"] = ""
            keyValueMap["condition"] = "lt"
            keyValueMap["days"] = 90.toString()
            mPresenter?.deviceExpiredP(username!!, apiMd5Key!!, timestamp!!, keyValueMap)
        }

        //懒加载
        footView = RecyclerViewUtils().initRecyclerView(_mActivity as Context, requireView().findViewById(R.id.swiperecyclerview)){
            // The load-more callback does not reset page; it sends whatever value the last
            // successful reply advanced it to, which is the next page.
            var keyValueMap = HashMap<String, String>()
            keyValueMap["page"] = page.toString()
            keyValueMap["itemsPerPage"] = 12.toString()
            keyValueMap["organizationId"] = currentOrginzeId.toString()
            keyValueMap["deviceType"] = "1"
            keyValueMap["name"] = ""
            keyValueMap["condition"] = "lt"
            keyValueMap["days"] = 90.toString()
            mPresenter?.deviceExpiredP(username!!, apiMd5Key!!, timestamp!!, keyValueMap)
        }.apply { setLoadViewColor(SettingUtil.getOneColorStateList(_mActivity as Context)) }


        //Recyclerview的相关属性
        val dataRecycler = requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)
        dataRecycler.adapter = equipExpireAdapter
        dataRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            // canScrollVertically(-1) is false only when the list is at its top, so the button is
            // hidden there and shown everywhere else.
            if (!dataRecycler.canScrollVertically(-1)) {

                requireView().findViewById<FloatingActionButton>(R.id.floatbtn).visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<FloatingActionButton>(R.id.floatbtn).visibility =
                    View.VISIBLE
            }
            }
        })
        // Initial load with page still at pageNo (1).
        var keyValueMap = HashMap<String, String>()
        keyValueMap["page"] = page.toString()
        keyValueMap["itemsPerPage"] = 12.toString()
        keyValueMap["organizationId"] = currentOrginzeId.toString()
        keyValueMap["deviceType"] = "1"
        keyValueMap["name"] = ""
        keyValueMap["condition"] = "lt"
        keyValueMap["days"] = 90.toString()
        mPresenter?.deviceExpiredP(username!!, apiMd5Key!!, timestamp!!, keyValueMap)

    }

    override fun OnDeviceExpiredSuccess(datas: EquipFeeListResponse?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        // Clears any state page first; the branches below may switch to the empty or error page
        // again.
        loadsir.showSuccess()
        if (datas != null) {
            val dataList = datas.list
            val totalSize = datas.total
            // A null list is treated like an empty first page: the tip is hidden and the empty
            // page is shown.
            if (dataList == null) {
                requireView().findViewById<TextView>(R.id.showTipTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.showTipTv).text = getString(R.string.no_equipment_service_expiration_90)
                loadsir.showCallback(EmptyCallback::class.java)
            } else {
                if (dataList.size > 0) {
                    // page equals pageNo only on a first-page request (initial, refresh, retry or
                    // organization change), so the rows replace the adapter data; any later page
                    // is appended.
                    if (pageNo == page) {
                        requireView().findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.INVISIBLE
                        equipExpireAdapter.setNewData(dataList)
                    } else {
                        equipExpireAdapter.addData(dataList)
                    }
                    // Advanced only after a non-empty reply, e.g. page 1 loads and page becomes 2,
                    // so the next load-more asks for page 2.
                    page++
                    val recyclerView = requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)
                    // Compares the server total with the rows held, e.g. total 30 with 24 loaded
                    // gives hasMore = true; once both are 30, loading stops, posted 200 ms later.
                    if (totalSize != equipExpireAdapter.data.size) {
                        recyclerView.loadMoreFinish(false, true)
                    } else {
                        recyclerView.postDelayed({
                            recyclerView.loadMoreFinish(false, false)
                        }, 200)
                    }
                    requireView().findViewById<TextView>(R.id.showTipTv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.showTipTv).text = totalSize.toString() + resources.getString(R.string.device_about_expire_90)
                } else if (pageNo != page) {
                    requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, false)
                } else {
                    requireView().findViewById<TextView>(R.id.showTipTv).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.showTipTv).text = getString(R.string.no_equipment_service_expiration_90)
                    loadsir.showCallback(EmptyCallback::class.java)
                }
            }
        } else {
            // A null reply shows the error page; setCallBack fills in its text before showCallback
            // displays it.
            loadsir.setCallBack(ErrorCallback::class.java) { _, v ->
                v.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
            }
            loadsir.showCallback(ErrorCallback::class.java)
        }
    }

    /**
     * Stops the refresh spinner and shows the same error page as a null reply; errorMsg is not
     * displayed.
     */
    override fun OnDeviceExpiredFaild(errorMsg: String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { _, v ->
            v.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Only the id is sent with the request; the name is stored in the field but never sent.
     */
    fun changeOrganization(orginzeName : String, orginzeId : Int){
        this.currentOrginzeName = orginzeName
        this.currentOrginzeId = orginzeId
        //重新获取数据
        page = pageNo
        var keyValueMap = HashMap<String, String>()
        keyValueMap["page"] = page.toString()
        keyValueMap["itemsPerPage"] = 12.toString()
        keyValueMap["organizationId"] = currentOrginzeId.toString()
        keyValueMap["deviceType"] = "1"
        keyValueMap["name"] = ""
        // Like every other request here, this reload is limited to the 90-day "lt" filter.
        keyValueMap["condition"] = "lt"
        keyValueMap["days"] = 90.toString()
        mPresenter?.deviceExpiredP(username!!, apiMd5Key!!, timestamp!!, keyValueMap)
    }

    /**
     * Adds no cleanup beyond the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }

}
