/*
 * Lets the user pick one waybill asset from a list loaded through the presenter, narrowed by text
 * typed or scanned into the search field. At construction the login state and signing values are
 * read from MMKV; initData then sets the toolbar for assetType 1 or 3, wires the status view and
 * adapter, and sends the signed request. The presenter answers through onWayBillAssetSuccess or
 * onWayBillAssetFaild. A scan goes through a camera permission request and the capture screen
 * under request code 10, and its result fills the search field. Tapping an unselected row returns
 * it with result code 13 and closes the screen.
 */
package com.eldatec.mvp.ui.activity.waybill.operate

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.permissionx.guolindev.PermissionX
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.di.component.waybill.operate.DaggerWayBillAssetComponent
import com.eldatec.di.module.waybill.operate.WayBillAssetModule
import com.eldatec.mvp.contract.waybill.operate.WayBillAssetContract
import com.eldatec.mvp.model.entity.WayBillAssetseResponse
import com.eldatec.mvp.presenter.waybill.WayBillAssetPresenter
import com.eldatec.mvp.ui.adapter.waybill.FilterListener
import com.eldatec.mvp.ui.adapter.waybill.WayBillAssetsAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback
import kotlinx.android.synthetic.main.activity_way_bill_asset.*
import org.jetbrains.anko.startActivityForResult

class WayBillAssetActivity : BaseActivity<WayBillAssetPresenter>(), WayBillAssetContract.View {

    /**
     * Vertical, not reversed; built on first use when initData attaches it to the recycler view.
     */
    private val linearLayoutManager by lazy {
        LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    /**
     * Id of the asset to show as already selected; 0, also the default when the extra is missing,
     * means none is preselected.
     */
    private var assetId = 0
    /**
     * Chooses the toolbar title and search hint (only 1 and 3 set them) and is sent with the
     * request.
     */
    private var assetType = 0
    private var orginzeId = 0
    /**
     * Registered in initData before the first request, so the reload block and both result
     * callbacks can rely on it.
     */
    lateinit var loadsir: LoadService<Any>
    lateinit var wayBillAssetsAdapter: WayBillAssetsAdapter

    /**
     * Filled only by the init block when the stored login flag is true; initData unwraps all three
     * with !!, so the screen requires a stored login.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null

    /**
     * Runs at construction, before onCreate, so the signed key exists before initData sends any
     * request. The key is built from the stored username and token and the timestamp from the
     * second assignment below.
     */
    init {

        if (MmkvKeyValueMgr.get("login", false)!!) {            // 登陆成功
            timestamp = DateUtils().getTimestamp()
            val userInfoStr = MmkvKeyValueMgr.get("user", "")
            val userInfo = Gson().fromJson(userInfoStr, UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().getTimestamp()
            val md5 = Md5Utils()
            apiMd5Key =
                md5.apiMd5Key(
                    username!!,
                    token, timestamp!!
                )

        }
    }

    /**
     * Builds the Dagger component with a module that receives this view, then injects the
     * presenter used as mPresenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerWayBillAssetComponent
            .builder()
            .appComponent(appComponent)
            .wayBillAssetModule(WayBillAssetModule(this))
            .build()
            .inject(this)
    }

    /**
     * Returns the layout resource for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_way_bill_asset
    }

    override fun initData(savedInstanceState: Bundle?) {
        // With no extras, assetType, assetId and orginzeId stay 0 and the toolbar keeps its layout
        // defaults.
        intent.extras?.let {
            val bundle = it
            assetType = bundle.getInt("assetType", 0)
            when (assetType) {
                1 -> {
                    val toolBar = toolbar
                    toolBar.title = ""
                    toolbarTitle.text = toolBar.context.getString(R.string.select_cold_chain_car)
                    setSupportActionBar(toolBar)

                    toolBar.setNavigationIcon(R.drawable.ic_left)
                    toolBar.setNavigationOnClickListener { finish() }
                    barCodeEt.hint = getString(R.string.search_cold_chain_car)
                }
                3 -> {
                    val toolBar = toolbar
                    toolBar.title = ""
                    toolbarTitle.text = toolBar.context.getString(R.string.select_refrigerator)
                    setSupportActionBar(toolBar)

                    toolBar.setNavigationIcon(R.drawable.ic_left)
                    toolBar.setNavigationOnClickListener { finish() }
                    barCodeEt.hint = getString(R.string.search_refrigerator)
                }
            }
            assetId = bundle.getInt("assetId")

            orginzeId = bundle.getInt("orginzeId")
        }

        // Registers the status view as the load/empty/error target. The reload block shows
        // loading and repeats the same request with the same signed key and timestamp.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.multipleStatusView)) {
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.wayBillAssetsP(username!!, apiMd5Key!!, timestamp!!, assetType, orginzeId)
        }
        SettingUtil.setLoadingColor(this, loadsir)
        // Starts empty; the FilterListener receives each filtered list and replaces the shown data
        // with it.
        wayBillAssetsAdapter = WayBillAssetsAdapter(
            this,
            ArrayList(),
            object : FilterListener {
                override fun getFilterData(list: MutableList<WayBillAssetseResponse>) {
                    wayBillAssetsAdapter.setNewData(list)
                    wayBillAssetsAdapter.notifyDataSetChanged()
                }
            })
        wayBillAssetsAdapter.openLoadAnimation(4)
        wayBillAssetsAdapter.onItemClickListener = onAdapterItemClickListener

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = wayBillAssetsAdapter
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this@WayBillAssetActivity,
                1,
                R.drawable.recycle_decoration_04dp
            )
        )

        // First load, sent with the values computed in init; the reload block repeats this same
        // call.
        mPresenter?.wayBillAssetsP(username!!, apiMd5Key!!, timestamp!!, assetType, orginzeId)


        barCodeEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Filters on every change, including text set from a scan result; the matches return
            // through the FilterListener.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (wayBillAssetsAdapter != null) {
                    wayBillAssetsAdapter.filter.filter(s)
                }
            }

        })
    }

    /**
     * A property, so it is assigned at construction and is already non-null when initData attaches
     * it.
     */
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

        if (wayBillAssetsAdapter.data.size != 0) {
            val list = wayBillAssetsAdapter.data
            // Position indexes the adapter's current data, which may be a filtered subset of the
            // response.
            val wayBillAssetse = list[position]
            // Tapping the row that is already selected does nothing. Otherwise every flag is
            // cleared first, so exactly one row is selected: tapping position 2 leaves only
            // list[2] marked.
            if (!wayBillAssetse.isSelect) {
                for (i in 0 until list.size) {
                    list[i].isSelect = false
                }
                wayBillAssetse.isSelect = true
                wayBillAssetsAdapter.notifyDataSetChanged()

                // 关闭界面，返回
                val intent = intent
                // Reuses the launching intent, so its original extras go back to the caller along
                // with the chosen item.
                intent.putExtra("item", wayBillAssetse)
                setResult(13, intent)
                finish()
            }
        }
    }

    @OnClick(R.id.barcodeIv)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.barcodeIv -> {
                // Asks for the camera; the first dialog explains the reason after a denial, and
                // the second sends the user to settings when asking again is no longer possible.
                PermissionX.init(this)
                    .permissions(Manifest.permission.CAMERA)
                    .onExplainRequestReason { scope, deniedList ->
                        scope.showRequestReasonDialog(
                            deniedList,
                            "ZKS Cloud App 需要获取相机权限来扫描运单号",
                            "确认",
                            "取消"
                        )
                    }
                    .onForwardToSettings { scope, deniedList ->
                        scope.showForwardToSettingsDialog(deniedList, "您需要在设置中手动开启必要的权限", "确认", "取消")
                    }
                    .request { allGranted, _, _ ->
                        if (allGranted) {
                            val config = ZxingConfig()
                            // Requests the non-full-screen scan layout from the capture screen.
                            config.isFullScreenScan = false

                            // Request code 10 is the one onActivityResult checks to read the
                            // scanned text.
                            startActivityForResult<CaptureActivity>(10, "zxingConfig" to config)

                        } else {
                            showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                        }
                    }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked: any return under code 10 that carries extras is read,
        // and a missing "codedContent" leaves the field unchanged.
        if (requestCode == 10 && data != null) {
            val bundle = data.extras ?: return
            val barCodeResult =  bundle.getString("codedContent")
            barCodeResult?.let {
                barCodeEt.setText(barCodeResult)
            }

        }
    }


    override fun onWayBillAssetSuccess(response: List<WayBillAssetseResponse>?) {
        loadsir.showSuccess()
        // A null or empty list shows the empty view instead of the list.
        if (response != null && response.size > 0) {
            for (i in 0 until response.size) {
                val wayBillAssetse = response[i]
                // Flags the row whose id matches assetId: with assetId 7 and ids [3, 7, 9], only
                // the second row is marked selected.
                if (assetId != 0) {
                    if (assetId == wayBillAssetse.id) {
                        wayBillAssetse.isSelect = true
                    }
                }
                // Gets the same list on every pass, so the adapter ends up holding the whole
                // response with the match flagged.
                wayBillAssetsAdapter.setNewData(response)
            }
        } else {
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    override fun onWayBillAssetFaild(errorMsg: String) {
        loadsir.showSuccess()
        // Sets the error view's text to the fixed loadError string before that view is shown.
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            (view.findViewById(R.id.error_text) as TextView).text = resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }
}
