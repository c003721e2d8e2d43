/*
 * Shows a paged list of devices whose service has expired, for one organization, with
 * pull-to-refresh, load-more and a back-to-top button. Login data read from MMKV at construction
 * supplies the username, timestamp and signing key that every request sends. Each request builds
 * the same query map and passes it to the presenter. The presenter answers through
 * OnDeviceExpiredSuccess or OnDeviceExpiredFaild, which fill or extend the adapter and switch the
 * LoadSir state. The field page is the next page to fetch and pageNo is the first page, so
 * comparing them tells a fresh load from an appended one.
 */
package com.eldatec.mvp.ui.activity.equipfee.fragment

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
import com.eldatec.di.component.equipfee.DaggerDeviceOverdueComponent
import com.eldatec.di.module.equipfee.DeviceOverdueModule
import com.eldatec.mvp.contract.equipfee.DeviceOverdueContract
import com.eldatec.mvp.model.entity.EquipFeeListResponse
import com.eldatec.mvp.presenter.equipfee.DeviceOverduePresenter
import com.eldatec.mvp.ui.adapter.equipfee.EquipOverdueAdapter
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

class EquipOverdueFragment : BaseFragment<DeviceOverduePresenter>(), DeviceOverdueContract.View {
    /**
     * Next page to request; reset to pageNo before fresh loads and incremented after each
     * non-empty page arrives.
     */
    var page = 1
    /**
     * First-page number that page is reset to and compared against when deciding to replace or
     * append rows.
     */
    var pageNo =1
    var currentOrginzeName: String = ""
    var currentOrginzeId: Int = 0

    var username: String? = null
    var timestamp: String? = null
    /**
     * Signature computed once from username, token and timestamp; every request sends it with the
     * same timestamp.
     */
    var apiMd5Key: String? = null
    /**
     * Wraps the recycler view so it can be swapped for the loading, empty or error view; assigned
     * in initView, so the result callbacks need initView to have run.
     */
    lateinit var loadsir: LoadService<Any>
    /**
     * Load-more footer returned by RecyclerViewUtils.initRecyclerView, tinted with the theme
     * color.
     */
    private var footView: DefineLoadMoreView? = null
    lateinit var equipOverdueAdapter: EquipOverdueAdapter


    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerDeviceOverdueComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .deviceOverdueModule(DeviceOverdueModule(this))
                .build()
                .inject(this)
    }


    /**
     * Runs when the fragment is constructed, before any view exists. Only when the "login" flag is
     * true does it parse the stored user JSON and fill username, timestamp, apiMd5Key and the
     * default organization. The requests below force-unwrap these fields.
     */
    init {
        if (MmkvKeyValueMgr.get("login",false)as Boolean){
            timestamp = DateUtils().timestamp
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", "") as String,UserInfo::class.java)
            username = userInfo.username
            var token = userInfo.token
            timestamp = DateUtils().timestamp
            val md5Key = Md5Utils().apiMd5Key(username!!,token,timestamp!!)
            apiMd5Key = md5Key
            currentOrginzeName = userInfo.organizationName
            currentOrginzeId =userInfo.organizationId

        }

    }


    /**
     * Switches to another organization and reloads from the first page. The adapter data is
     * replaced when the response arrives, because page equals pageNo at that point.
     */
    fun changeOrganization(
        orginzeName: String,
        orginzeId: Int
    ) {
        currentOrginzeName = orginzeName
        currentOrginzeId = orginzeId
        page = pageNo
        val queryMap = HashMap<String,String>()
        queryMap["page"] = page.toString()
        // Every request asks for 12 rows and sends deviceType 2 and empty name, condition and days
        // filters. All five request sites in this class send the same values.
        queryMap["itemsPerPage"] =12.toString()
        queryMap["organizationId"] = currentOrginzeId.toString()
        queryMap["deviceType"] = 2.toString()
        queryMap["name"] = ""
        queryMap["condition"] = ""
        queryMap["days"] = ""
        mPresenter?.deviceExpiredP(username!!,apiMd5Key!!,timestamp!!,queryMap)
    }


    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  {
        val view = inflater.inflate(R.layout.fragment_equip_overdue, container, false)

        // The lambda is LoadSir's reload listener, run when the user taps the empty or error view.
        // It shows the loading view and requests the first page again.
        loadsir = LoadSir.getDefault().register(view.findViewById(R.id.swiperecyclerview)) {
            loadsir.showCallback(LoadingCallback::class.java)
            page = pageNo
            val queryMap = HashMap<String,String>()
            queryMap["page"] = page.toString()
            queryMap["itemsPerPage"] = 12.toString()
            queryMap["organizationId"] = currentOrginzeId.toString()
            queryMap["deviceType"] = 2.toString()
            queryMap["name"] = ""
            queryMap["condition"] = ""
            queryMap["days"] = ""
            mPresenter?.deviceExpiredP(username!!,apiMd5Key!!,timestamp!!,queryMap)
        }
        // Tints the LoadSir views with the app's theme color.
        loadsir.let {
            SettingUtil.setLoadingColor(_mActivity,it)
        }

        return view
    }

    override fun initData(savedInstanceState: Bundle?) {
        equipOverdueAdapter = EquipOverdueAdapter(
            _mActivity,
            mutableListOf()
        )

        // Sets the row entry animation by its numeric type.
        equipOverdueAdapter.openLoadAnimation(4)
        requireView().findViewById<FloatingActionButton>(R.id.floatbtn).backgroundTintList =
            SettingUtil.getOneColorStateList(_mActivity)
        // Far down the list jump straight to the top, otherwise scroll there smoothly
        requireView().findViewById<FloatingActionButton>(R.id.floatbtn).setOnClickListener {
            val manager =
                requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).layoutManager as LinearLayoutManager
            val itemPosition = manager.findLastVisibleItemPosition()
            // With at least 40 rows above the last visible one, scrolling smoothly would take
            // long, so it jumps instead.
            if (itemPosition >= 40) {
                requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).scrollToPosition(
                    0
                )
            } else {
                requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).smoothScrollToPosition(
                    0
                )
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(
            SettingUtil.getColor(_mActivity)
        )

        // Pull-to-refresh resets to the first page so that the response replaces the list. The
        // spinner is stopped in both result callbacks.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            page = pageNo
            val queryMap = HashMap<String,String>()
            queryMap["page"] = page.toString()
            queryMap["itemsPerPage"] = 12.toString()
            queryMap["organizationId"] = currentOrginzeId.toString()
            queryMap["deviceType"] = 2.toString()
            queryMap["name"] = ""
            queryMap["condition"] = ""
            queryMap["days"] = ""
            mPresenter?.deviceExpiredP(username!!,apiMd5Key!!,timestamp!!,queryMap)
        }

        // Load-more sends the current value of page without resetting it. It is already one past
        // the last loaded page because the success callback incremented it.
        footView =
            RecyclerViewUtils()
                .initRecyclerView(
                    _mActivity,
                    requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)
                ) {
                    val queryMap = HashMap<String,String>()
                    queryMap["page"] = page.toString()
                    queryMap["itemsPerPage"] =12.toString()
                    queryMap["organizationId"] = currentOrginzeId.toString()
                    queryMap["deviceType"] = 2.toString()
                    queryMap["name"] = ""
                    queryMap["condition"] = ""
                    queryMap["days"] = ""
                    mPresenter?.deviceExpiredP(username!!,apiMd5Key!!,timestamp!!,queryMap)
                }
                .apply {
                    setLoadViewColor(
                        SettingUtil.getOneColorStateList(
                            _mActivity
                        )
                    )
                }

        requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).adapter = equipOverdueAdapter

        requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).let {
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(-1) is false only when the list is at its top, where the
                    // back-to-top button is hidden.
                    if (!it.canScrollVertically(-1)) {
                        requireView().findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<FloatingActionButton>(R.id.floatbtn).visibility = View.VISIBLE
                    }
                }
            })
        }

        // Initial load. page is still its starting value of 1 on the first pass, so it fetches the
        // first page.
        val queryMap = HashMap<String,String>()
        queryMap["page"] = page.toString()
        queryMap["itemsPerPage"] =12.toString()
        queryMap["organizationId"] = currentOrginzeId.toString()
        queryMap["deviceType"] = 2.toString()
        queryMap["name"] = ""
        queryMap["condition"] = ""
        queryMap["days"] = ""
        mPresenter?.deviceExpiredP(username!!,apiMd5Key!!,timestamp!!,queryMap)

    }

    companion object {
        /**
         * Takes no arguments; the organization and credentials come from the init block.
         */
        fun newInstance(): EquipOverdueFragment {
            val fragment = EquipOverdueFragment()
            return fragment
        }


    }

    /**
     * Handles every successful response, whether from the first load, refresh, reload,
     * organization change or load-more. Example: total 30. The first reply has 12 rows with page
     * 1, so it replaces the data and page becomes 2. 12 differs from 30, so more is allowed. The
     * next reply appends, giving 24 rows. The third reply gives 30, matching total, so load-more
     * is closed.
     */
    override fun OnDeviceExpiredSuccess(pageInfo:EquipFeeListResponse?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        // Shows the list first, so an empty or error view set below replaces it again.
        loadsir.showSuccess()
        if(pageInfo != null) {
            val list = pageInfo.list
            val total = pageInfo.total
            if (list != null && list.size > 0) {
                // page equals pageNo only for a fresh first-page load, so only then is the list
                // replaced and the button hidden. Later pages are appended.
                if (pageNo == page) {
                    requireView().findViewById<FloatingActionButton>(R.id.floatbtn).visibility =
                        View.INVISIBLE
                    equipOverdueAdapter.setNewData(list)
                } else {
                    equipOverdueAdapter.addData(list)
                }
                // Advanced only after a non-empty page, so an empty page leaves page unchanged.
                page++

                if (total != equipOverdueAdapter.data.size) {
                    requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, true)
                } else {
                    // Closes load-more after a 200 ms delay. The inner lookup uses the nullable
                    // view because the fragment's view may be gone by then.
                    requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).postDelayed(
                        {
                            view?.findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)?.loadMoreFinish(
                                false,
                                false
                            )
                        },
                        200
                    )
                }
                // Shows the server total followed by the expiry label string.
                requireView().findViewById<TextView>(R.id.showTipTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.showTipTv).text =
                    total.toString() + resources.getString(R.string.device_service_expires)
            } else if (pageNo != page) {
                requireView().findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).loadMoreFinish(false, false)
            } else {
                requireView().findViewById<TextView>(R.id.showTipTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.showTipTv).text =
                    resources.getString(R.string.device_service_expires)
                // An empty first page replaces the list area with the empty view.
                loadsir.showCallback(EmptyCallback::class.java)
            }
        } else {
            // Null pageInfo is treated as an error. The transport sets the error text each time
            // the error view is shown.
            loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
                view.findViewById<TextView>(R.id.error_text).text =
                    resources.getString(R.string.loadError)
            }
            loadsir.showCallback(ErrorCallback::class.java)
        }
    }

    /**
     * Request failure stops the refresh spinner and shows the error view with the generic
     * load-error text. errorMsg is not displayed.
     */
    override fun OnDeviceExpiredFaild(errorMsg:String) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text =
                resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Adds nothing beyond the superclass behavior.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
