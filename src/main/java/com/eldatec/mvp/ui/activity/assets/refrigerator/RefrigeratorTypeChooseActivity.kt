/*
 * Lets the user pick one refrigerator brand, model or status and returns the pick to the screen
 * that opened it. The launching intent's "type" extra (1, 2 or 3) sets the title, chooses which of
 * three adapters is attached and decides how rows arrive. Brands and models are requested from the
 * presenter and arrive in the matching success callbacks. Statuses are a fixed four-row list built
 * in place. Row clicks keep a single selection and store its position in select, and the 确定 menu
 * item returns that row with result code 31.
 */
package com.eldatec.mvp.ui.activity.assets.refrigerator

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.assets.refrigerator.add.DaggerAssetsRefrigeratorAddComponent
import com.eldatec.di.module.assets.refrigerator.add.AssetsRefrigeratorAddModule
import com.eldatec.mvp.contract.assets.refrigerator.add.AssetsRefrigeratorAddContract
import com.eldatec.mvp.model.entity.CarTypeChooseResponse
import com.eldatec.mvp.model.entity.RefrigeratorBrandResponse
import com.eldatec.mvp.model.entity.RefrigeratorModelResponse
import com.eldatec.mvp.presenter.assets.refrigerator.add.AssetsRefrigeratorAddPresenter
import com.eldatec.mvp.ui.adapter.assets.CarTypeChooseAdapter
import com.eldatec.mvp.ui.adapter.assets.RefrigeratorBrandAdapter
import com.eldatec.mvp.ui.adapter.assets.RefrigeratorModelAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import java.io.Serializable

class RefrigeratorTypeChooseActivity : BaseActivity<AssetsRefrigeratorAddPresenter>(), AssetsRefrigeratorAddContract.View {
    lateinit var loadsir: LoadService<Any>
    lateinit var brandAdapter: RefrigeratorBrandAdapter
    lateinit var modelAdapter: RefrigeratorModelAdapter
    lateinit var statusAdapter: CarTypeChooseAdapter
    /**
     * Which list is shown: 1 brand, 2 model, 3 status. Any other value, including the 0 you get
     * when the extra is missing, leaves the title blank, attaches no adapter and loads nothing.
     */
    var type = 0
    // 当前选中项
     var select = 0
    /**
     * Used only for type 2. It is force-unwrapped when models are requested, so a model screen
     * must be launched with a "brandName" extra.
     */
    var brandName: String? = null

    /**
     * Rows of the status list, filled only for type 3. Each row's nameCode is 1 to 4, in the order
     * 正常, 维修, 停用, 除霜.
     */
    var datas: MutableList<CarTypeChooseResponse>  = mutableListOf()

    //登录信息
    var timestamp: String? = null
    /**
     * username, apiMd5Key and timestamp are set together by getLoginData and stay null when the
     * stored login flag is false.
     */
    var username: String? = null
    var apiMd5Key: String? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_refrigerator_type_choose
    }


    /**
     * Reads the stored login flag. When it is true, it parses the saved user JSON and derives
     * apiMd5Key from username, token and a fresh timestamp. The brand and model requests
     * force-unwrap all three values, so those two screens need a logged-in user or they throw.
     */
    private fun getLoginData(){
        //用户登录 并且信息可用
        val loginOk = MmkvKeyValueMgr.get("login",false) as Boolean
        if (loginOk){
            timestamp = DateUtils().timestamp
            val jsonStr = MmkvKeyValueMgr.get("user","")
            val userInfo = Gson().fromJson(jsonStr, UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }
    }
    /**
     * Runs when the activity object is constructed, before initData. This means the credentials
     * are already set when the first request goes out.
     */
    init {
        getLoginData()
    }

    /**
     * Reuses the refrigerator-add component and module with this activity as the view. Injection
     * sets mPresenter. Every request goes through mPresenter?., so it is silently skipped if
     * mPresenter is null.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsRefrigeratorAddComponent
            .builder()
            .appComponent(appComponent)
            .assetsRefrigeratorAddModule(AssetsRefrigeratorAddModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val bundle =  intent.extras
        if (bundle != null){
            // getInt returns 0 for a missing key. Without extras, type is 0 and select starts at
            // 0. For types 1 and 2, select is a row position; for type 3 it arrives as a status
            // nameCode.
            type = bundle.getInt("type")
            select = bundle.getInt("select")
            brandName =  bundle.getString("brandName")
        }
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        when(type){
            1 -> { findViewById<TextView>(R.id.toolbarTitle).text = "冷藏柜品牌" }
            2 -> { findViewById<TextView>(R.id.toolbarTitle).text = "冷藏柜型号" }
            3 -> { findViewById<TextView>(R.id.toolbarTitle).text = "冷藏柜状态" }
        }
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        //注册错误重试
        loadsir = LoadSir.getDefault().register(findViewById(R.id.swipeRefreshLayout)) {
            loadsir.showCallback(LoadingCallback::class.java)

            when(type){
                1 -> {
                    mPresenter?.coldRefrigeratorBrandP(username!!,apiMd5Key!!,timestamp!!)
                }
                2 -> {
                    mPresenter?.coldRefrigeratorGetModelP(username!!,apiMd5Key!!,timestamp!!,brandName!!)
                }
                3 -> {
                    statusAdapter?.let {
                        //正常，维修，停用，除霜,
                        var CarTypeChooseResponse = CarTypeChooseResponse(1)
                        CarTypeChooseResponse.name = "正常"
                        CarTypeChooseResponse.select = false
                        datas.add(CarTypeChooseResponse)
                        CarTypeChooseResponse = CarTypeChooseResponse(2)
                        CarTypeChooseResponse.name = "维修"
                        CarTypeChooseResponse.select = false
                        datas.add(CarTypeChooseResponse)
                        CarTypeChooseResponse = CarTypeChooseResponse(3)
                        CarTypeChooseResponse.name = "停用"
                        CarTypeChooseResponse.select = false
                        datas.add(CarTypeChooseResponse)
                        CarTypeChooseResponse = CarTypeChooseResponse(4)
                        CarTypeChooseResponse.name = "除霜"
                        CarTypeChooseResponse.select = false
                        datas.add(CarTypeChooseResponse)
                        it.setNewData(datas)
                        it.notifyDataSetChanged()
                        // 选中传入的状态
                        val count = datas.size
                        for (i in 0 until count) {
                            if (select == datas[i].nameCode){
                                datas[i].select = true
                            }
                        }
                        it.notifyDataSetChanged()

                    }
                }
            }
        }
        SettingUtil.setLoadingColor(this,loadsir)
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getColor(this))
        swipeRefreshLayout.isRefreshing = false
        // Pull-to-refresh is turned off. The layout stays in place as the LoadSir target that gets
        // swapped for loading and error pages.
        swipeRefreshLayout.isEnabled = false


        // All three adapters are created and get click listeners, but only the one matching type
        // is attached below. The other two stay empty.
        brandAdapter = RefrigeratorBrandAdapter(this, arrayListOf())
        brandAdapter?.openLoadAnimation(4)
        brandAdapter?.setOnItemClickListener(brandAdapterItemClickListener)
        modelAdapter = RefrigeratorModelAdapter(this, arrayListOf())
        modelAdapter?.openLoadAnimation(4)
        modelAdapter?.setOnItemClickListener(modelAdapterItemClickListener)
        statusAdapter = CarTypeChooseAdapter(this, arrayListOf())
        statusAdapter?.openLoadAnimation(4)
        statusAdapter?.setOnItemClickListener(statusAdapterItemClickListener)

        val swiperecyclerview = findViewById<SwipeRecyclerView>(R.id.swiperecyclerview)

        //设置布局管理器
        swiperecyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        swiperecyclerview.loadMoreFinish(false, true)
        //设置适配器
        when(type){
            1 -> { swiperecyclerview.adapter = brandAdapter }
            2 -> { swiperecyclerview.adapter = modelAdapter }
            3 -> { swiperecyclerview.adapter = statusAdapter }
        }
        swiperecyclerview.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL,R.drawable.recycle_decoration_04dp))


        // First load. Types 1 and 2 wait for a presenter callback to fill their rows; type 3 fills
        // its rows at once.
        when(type) {
            1 -> {
                mPresenter?.coldRefrigeratorBrandP(username!!, apiMd5Key!!, timestamp!!)
            }
            2 -> {
                mPresenter?.coldRefrigeratorGetModelP(
                    username!!,
                    apiMd5Key!!,
                    timestamp!!,
                    brandName!!
                )
            }
            3 -> {
                statusAdapter?.let {
                    //正常，维修，停用，除霜,
                    var CarTypeChooseResponse = CarTypeChooseResponse(1)
                    CarTypeChooseResponse.name = "正常"
                    CarTypeChooseResponse.select = false
                    datas.add(CarTypeChooseResponse)
                    CarTypeChooseResponse = CarTypeChooseResponse(2)
                    CarTypeChooseResponse.name = "维修"
                    CarTypeChooseResponse.select = false
                    datas.add(CarTypeChooseResponse)
                    CarTypeChooseResponse = CarTypeChooseResponse(3)
                    CarTypeChooseResponse.name = "停用"
                    CarTypeChooseResponse.select = false
                    datas.add(CarTypeChooseResponse)
                    CarTypeChooseResponse = CarTypeChooseResponse(4)
                    CarTypeChooseResponse.name = "除霜"
                    CarTypeChooseResponse.select = false
                    datas.add(CarTypeChooseResponse)
                    it.setNewData(datas)
                    it.notifyDataSetChanged()
                    // 选中传入的状态
                    val count = datas.size
                    // Converts the incoming nameCode into a row position. For example, select 3
                    // (停用) marks datas[2] and changes select to 2. If no code matches, such as the
                    // default 0, no row is marked, but select stays 0, so 确定 would still return
                    // row 0 (正常).
                    val code = select
                    for (i in 0 until count) {
                        if (code == datas[i].nameCode){
                            datas[i].select = true
                            select = i
                        }
                    }
                    it.notifyDataSetChanged()

                }
            }
        }
    }

    /**
     * Single selection for brands. Clicking the row that is already selected does nothing.
     * Otherwise it records the position, clears every flag and sets the clicked row.
     */
    private val brandAdapterItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, position ->
            brandAdapter?.let {
                val datas = it.data
                val item = datas[position]
                if (!item.select) {
                    select = position
                    for (i in datas) {
                        i.select = false
                    }
                    item.select = true
                    it.notifyDataSetChanged()
                }
            }
        }
    /**
     * On success the content view is shown first. A null response then switches to the error page
     * with 加载错误. A null or empty list leaves the content view showing no rows.
     */
    override fun OnColdRefrigeratorBrandSuccess(response: RefrigeratorBrandResponse?) {
        loadsir.showSuccess()
        if (response != null) {
            //显示正常
            response.list?.let {
                if (it.size > 0){
                    brandAdapter?.let {
                        it.setNewData(response.list)
                        it.notifyDataSetChanged()
                        // 选中传入位置的项
                        val datas = it.data
                        // Re-applies the selection passed in by the caller: the row whose index
                        // equals select is marked. If select is past the end of the list, no row
                        // is marked.
                        for (i in 0 until datas.size) {
                            if (i == select){
                                datas[i].select = true
                            }
                        }
                        it.notifyDataSetChanged()
                    }
                }
            }
        } else {
            // setCallBack edits the error page's text before showCallback displays it. The same
            // order is used in both failure handlers.
            loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
                view.findViewById<TextView>(R.id.error_text).text = "加载错误"
            }
            loadsir.showCallback(ErrorCallback::class.java)
        }
    }

    /**
     * A request failure shows the presenter's message on the error page. Tapping that page
     * triggers the reload handler registered in initData.
     */
    override fun OnColdRefrigeratorBrandFaild(errorMsg: String) {
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            view.findViewById<TextView>(R.id.error_text).text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Same single-selection rule as the brand list, applied to model rows.
     */
    private val modelAdapterItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, position ->
            modelAdapter?.let {
                val datas = it.data
                val item = datas[position]
                if (!item.select) {
                    select = position
                    for (i in datas) {
                        i.select = false
                    }
                    item.select = true
                    it.notifyDataSetChanged()
                }
            }
        }
    /**
     * Works the same way as the brand callback, but fills the model adapter. The caller's select
     * position is marked once the rows are set.
     */
    override fun OnColdRefrigeratorBrandModelSuccess(response: RefrigeratorModelResponse?) {
        loadsir.showSuccess()
        if (response != null) {
            //显示正常
            response.list?.let {
                if (it.size > 0){
                    modelAdapter?.let {
                        it.setNewData(response.list)
                        it.notifyDataSetChanged()
                        // 选中传入位置的项
                        val datas = it.data
                        for (i in 0 until datas.size) {
                            if (i == select){
                                datas[i].select = true
                            }
                        }
                        it.notifyDataSetChanged()
                    }
                }
            }
        } else {
            loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
                view.findViewById<TextView>(R.id.error_text).text = "加载错误"
            }
            loadsir.showCallback(ErrorCallback::class.java)
        }
    }

    override fun OnColdRefrigeratorBrandModelFaild(errorMsg: String) {
        loadsir.showSuccess()
        loadsir.setCallBack(ErrorCallback::class.java) { context, view ->
            view.findViewById<TextView>(R.id.error_text).text = errorMsg
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }
    /**
     * Unlike the other two click handlers, it writes select before checking the row's flag.
     * Re-clicking the selected row keeps the same position and makes no other change.
     */
    private val statusAdapterItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, position ->
            statusAdapter?.let {
                val datas = it.data
                val item = datas[position]
                val isSelected = item.select
                select = position
                if (!isSelected) {
                    for (i in datas) {
                        i.select = false
                    }
                    item.select = true
                    it.notifyDataSetChanged()
                }
            }
        }
    /**
     * Hides the left action and shows the right one, titled 确定, which is the only action this
     * screen handles.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).setVisible(false).setIcon(R.drawable.ic_add)
        menu.findItem(R.id.menuRight).setVisible(true).setTitle("确定")
        return true
    }
    /**
     * 确定 returns the row at position select for the current type. Any other item, including ones
     * the system routes here, goes to super. That call is also where the method ends for the brand
     * and model cases when no row exists.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.menuRight -> {
                when(type){
                    1 -> {
                        // Reads the row at select; if there is no such row (failed or empty load),
                        // nothing is returned and the screen stays open. With nothing clicked
                        // it returns the pre-selected position, default row 0.
                        val result = brandAdapter.data.getOrNull(select) ?: return true
                        // This is the intent that launched the screen, so its original extras
                        // (type, select, brandName) go back with the result. The "select" extra is
                        // overwritten with the final position. The row is cast to Serializable, so
                        // each entity type must implement it or the cast throws.
                        val intent = intent
                        intent.putExtra("result",result as Serializable)
                        intent.putExtra("select",select)
                        setResult(31, intent)
                        finish()
                    }
                    2 -> {
                        val result = modelAdapter.data.getOrNull(select) ?: return true
                        val intent = intent
                        intent.putExtra("result",result as Serializable)
                        intent.putExtra("select",select)
                        setResult(31, intent)
                        finish()
                    }
                    3 -> {
                        // The status list always has four rows here, so select is used directly as
                        // an index into them, with no range check.
                        val result = statusAdapter.data[select]
                        val intent = intent
                        intent.putExtra("result",result as Serializable)
                        intent.putExtra("select",select)
                        setResult(31, intent)
                        finish()
                    }
                }
            }
        }

        return super.onOptionsItemSelected(item)

    }
    /**
     * Both add callbacks are part of the shared contract view. They are empty because this screen
     * never sends an add request.
     */
    override fun OnColdRefrigeratorAddSuccess(response: ApiResponse<Any>) {
    }

    override fun OnColdRefrigeratorAddFaild(errorMsg: String) {
    }
}
