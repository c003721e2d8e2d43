/*
 * Shows one screen of assets split into three sections, each a RecyclerView with its own adapter,
 * and lets the user pick one asset to send back or open its track. Construction reads the stored
 * login and derives a username, a timestamp and an MD5 key. initData then wires the load-state
 * wrapper, the toolbar and the adapters, and asks the presenter for the list with those three
 * values. OnResourceSuccess routes each response entry by its type to a section and keeps the
 * whole response in dataList. The search box filters dataList by title and restores from it when
 * cleared.
 */
package com.eldatec.mvp.ui.activity.resource.map

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.di.component.resource.DaggerResourceComponent
import com.eldatec.di.module.resource.ResourceModule
import com.eldatec.mvp.contract.resource.ResourceContract
import com.eldatec.mvp.model.entity.AssetDetail
import com.eldatec.mvp.model.entity.ResourceResponse
import com.eldatec.mvp.model.entity.Sensorinfo
import com.eldatec.mvp.presenter.resource.ResourcePresenter
import com.eldatec.mvp.ui.activity.trajectory.MapTrajectoryTimeActivity
import com.eldatec.mvp.ui.adapter.resource.BoxResourceAdapter
import com.eldatec.mvp.ui.adapter.resource.CarResourceAdapter
import com.eldatec.mvp.ui.adapter.resource.StoreResourceAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.utils.ShowUtils
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import java.util.ArrayList

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 资源列表(车辆资源,仓储,箱子)
 */
class ResourceListActivity:BaseActivity<ResourcePresenter>(), ResourceContract.View {

    /**
     * Wraps the nestedScrollView so the loading, empty, error and content states replace one
     * another. It is assigned in initData and used by every response callback.
     */
    lateinit var loadsir: LoadService<Any>
    lateinit var  carResourceAdapter:CarResourceAdapter
    lateinit var storeResourceAdapter: StoreResourceAdapter
    lateinit var  boxResourceAdapter:BoxResourceAdapter
    /**
     * Holds the last non-empty response from the presenter and stays null until the first
     * successful load with data. The search filters read from it, and a cleared search rebuilds
     * all three sections from it.
     */
    private var dataList: MutableList<ResourceResponse>? = null
    /**
     * Set once in the init block, so the same timestamp, username and key go out on the first
     * request and on every reload.
     */
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null
    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the component and injects this activity, which supplies mPresenter;
        // ResourceModule is given this activity as its view.
        DaggerResourceComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .resourceModule(ResourceModule(this))
                .build().inject(this)
    }

    /**
     * Runs during construction, before initData, and reads the login flag and the user JSON from
     * MmkvKeyValueMgr. username, timestamp and apiMd5Key are set only when the flag is true.
     * initData and the reload listener assert all three are non-null, so the screen expects a
     * logged-in user.
     */
    init {
        val isLogin = MmkvKeyValueMgr["login", false] as Boolean
        if (isLogin) {
            timestamp=DateUtils().getTimestamp()
            val user = Gson().fromJson(MmkvKeyValueMgr["user", ""] as String, UserInfo::class.java)
            username = user.username
            val token = user.token
          timestamp=DateUtils().getTimestamp()
            val md5Utils=Md5Utils()
            // The key is derived from the username, the token and the timestamp just taken. The
            // token is not kept in a field; only the username, key and timestamp reach resourceP.
            apiMd5Key=md5Utils.apiMd5Key(username!!,token,timestamp!!)
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_resource_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The reload listener runs when the user taps a shown state view; it switches to the
        // loading state and repeats the request. It reads loadsir, which is only assigned below,
        // so the field must be set before any state view can appear.
        val load = LoadSir.getDefault().register(findViewById<View>(R.id.nestedScrollView), Callback.OnReloadListener {
            /*这里重新加载*/
            loadsir.showCallback(LoadingCallback::class.java);
            mPresenter?.resourceP(username!!,apiMd5Key!!, timestamp!!)

        })
        // SettingUtil gets the registered service before it is stored, so the loading color
        // applies from the first state shown.
        SettingUtil.setLoadingColor(this, load)
        loadsir = load
        //初始化Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The Toolbar's own title is blanked so that only the toolbarTitle TextView shows the
        // heading.
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.resources.getString(R.string.resource_list)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            // Hides the keyboard before finishing, since the search field may still hold focus.
            ShowUtils.hideSoftKeyboard(this)
            finish()
        }
        // Each adapter starts empty and is filled later through setNewData. The child-click
        // listeners passed here are properties declared further down; their initializers run
        // during construction, so they are set before initData.
        carResourceAdapter= CarResourceAdapter(this, ArrayList())
        carResourceAdapter.openLoadAnimation(4)//设置加载动画
        carResourceAdapter.setOnItemChildClickListener(onCarAdapterItemClickListener)
        storeResourceAdapter= StoreResourceAdapter(this,ArrayList())
        storeResourceAdapter.openLoadAnimation(4)
        storeResourceAdapter.setOnItemChildClickListener(onStoreAdapterItemClickListener)
        boxResourceAdapter= BoxResourceAdapter(this, ArrayList())
        boxResourceAdapter.openLoadAnimation(4)
        boxResourceAdapter.setOnItemChildClickListener(onBoxAdapterItemClickListener)
        // Each RecyclerView needs its own LinearLayoutManager, because a layout manager can be
        // attached to only one list.
        val carRecyclerView=findViewById<RecyclerView>(R.id.carRecyclerView)
        carRecyclerView.layoutManager=LinearLayoutManager(this)
        carRecyclerView.adapter=carResourceAdapter
        val storeRecyclerView=findViewById<RecyclerView>(R.id.storeRecyclerView)
        storeRecyclerView.layoutManager=LinearLayoutManager(this)
        storeRecyclerView.adapter=storeResourceAdapter
        val boxRecyclerView=findViewById<RecyclerView>(R.id.boxRecyclerView)
        boxRecyclerView.layoutManager=LinearLayoutManager(this)
        boxRecyclerView.adapter=boxResourceAdapter
        //请求网络数据
        mPresenter?.resourceP(username!!,apiMd5Key!!, timestamp!!)
    }

    /**
     * 资源接口请求成功
     */
    override fun OnResourceSuccess(resourceResponse: ApiListResponse<ResourceResponse>) {
        // Content is shown first; the empty branch below then swaps in EmptyCallback when the
        // response has no entries.
        loadsir.showSuccess()
        val resultList=resourceResponse.data
        if(resultList!=null&&resultList.size>0){
            // dataList is replaced only here, so an empty response leaves the earlier list in
            // place for the search box.
            dataList=resultList
            for(i in resultList.indices){
                val resourceResponse=resultList[i]
                val type=resourceResponse.type
                val assetlist=resourceResponse.assetDetail
                // Type "1" fills the car section, type "2" the store section, and any other type,
                // null included, the box section. Entries that share a type overwrite one another
                // in order. For example, a type "1" entry with three assets followed by a type "1"
                // entry with none leaves the car section hidden. A section with no entry of its
                // type keeps whatever visibility it had.
                if(type=="1"){
                    //车
                    if(assetlist!=null&&assetlist.size>0){
                        findViewById<LinearLayout>(R.id.carResourse).visibility= View.VISIBLE
                        carResourceAdapter.setNewData(assetlist)
                    }else{
                        findViewById<LinearLayout>(R.id.carResourse).visibility=View.GONE
                    }

                }else if(type=="2"){
                    //仓库
                    if(assetlist!=null&&assetlist.size>0){
                        findViewById<LinearLayout>(R.id.storeResourse).visibility= View.VISIBLE
                        storeResourceAdapter.setNewData(assetlist)
                    }else{
                        findViewById<LinearLayout>(R.id.storeResourse).visibility=View.GONE
                    }
                }else{
                    //箱子
                    if(assetlist!=null&&assetlist.size>0){
                        findViewById<LinearLayout>(R.id.boxResourse).visibility= View.VISIBLE
                        boxResourceAdapter.setNewData(assetlist)
                    }else{
                        findViewById<LinearLayout>(R.id.boxResourse).visibility=View.GONE
                    }
                }
            }
        }else{
            //数据为空
            loadsir.showCallback(EmptyCallback::class.java)
        }

    }

    /**
     * Content is restored first, then the error view's text is set to the loadError string before
     * the view is shown. Tapping it triggers the reload listener from initData.
     */
    override fun OnResourceFaild(errorMsg: String) {
        loadsir.showSuccess()//隐藏加载框
        loadsir.setCallBack(ErrorCallback::class.java) { context, v ->
            v.findViewById<TextView>(R.id.error_text).text = this.resources.getString(R.string.loadError)
        }
        loadsir.showCallback(ErrorCallback::class.java)
    }

    /**
     * Required by ResourceContract.View; both point-detail callbacks do nothing on this screen.
     */
    override fun OnResourcePointDetailSuccess(resourceResponse: List<Sensorinfo>?) {
    }

    override fun OnResourcePointDetailFaild(errorMsg: String) {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        // Lets the expanded search field take the full toolbar width instead of its default limit.
        searchView.maxWidth = Integer.MAX_VALUE
        searchView.queryHint = "搜索"
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Filtering tests each title for the current query as a case-sensitive substring. For
            // example, with car titles "A12" and "B1", typing "A1" leaves only "A12", and hides
            // the store and box sections if none of their titles contain it. Returning false
            // leaves SearchView its default handling.
            override fun onQueryTextChange(newText: String?): Boolean {
                // Each filter matches against the section's full list from dataList (the last
                // entry of its type, as the response fills it), so a shorter query finds again
                // what a longer one hid.
                if (newText != "") {
                    val searchList = ArrayList<AssetDetail>()
                    val oldCarDetailList = dataList?.lastOrNull { it.type == "1" }?.assetDetail.orEmpty()
                    for (i in oldCarDetailList.indices) {
                        val carDetail = oldCarDetailList[i]
                        if (carDetail.title.contains(searchView.query.toString())) {
                            searchList.add(carDetail)
                        }
                    }
                    // A section stays visible only when at least one of its assets matches.
                    if(searchList.size>0){
                        findViewById<LinearLayout>(R.id.carResourse).visibility= View.VISIBLE
                        carResourceAdapter.setNewData(searchList)
                    }else{
                        findViewById<LinearLayout>(R.id.carResourse).visibility=View.GONE
                    }
                    val storeSearchList=ArrayList<AssetDetail>()
                    val oldStoreDetailList=dataList?.lastOrNull { it.type == "2" }?.assetDetail.orEmpty()
                    for (i in oldStoreDetailList.indices) {
                        val storeDetail = oldStoreDetailList[i]
                        if (storeDetail.title.contains(searchView.query.toString())) {
                            storeSearchList.add(storeDetail)
                        }
                    }
                    if(storeSearchList.size>0){
                        findViewById<LinearLayout>(R.id.storeResourse).visibility=View.VISIBLE
                        storeResourceAdapter.setNewData(storeSearchList)
                    }else{
                        findViewById<LinearLayout>(R.id.storeResourse).visibility=View.GONE
                    }
                    val boxSearchList=ArrayList<AssetDetail>()
                    // Follows the same rule as the else branch of OnResourceSuccess: the box list
                    // comes from the last entry whose type is neither "1" nor "2".
                    val oldBoxDetailList=dataList?.lastOrNull { it.type != "1" && it.type != "2" }?.assetDetail.orEmpty()
                    for (i in oldBoxDetailList.indices) {
                        val boxDetail = oldBoxDetailList[i]
                        if (boxDetail.title.contains(searchView.query.toString())) {
                            boxSearchList.add(boxDetail)
                        }
                    }
                    if(boxSearchList.size>0){
                        findViewById<LinearLayout>(R.id.boxResourse).visibility=View.VISIBLE
                        boxResourceAdapter.setNewData(boxSearchList)
                    }else{
                        findViewById<LinearLayout>(R.id.boxResourse).visibility=View.GONE
                    }

                } else { //当搜索框为空时.重新设置加载所有数据
                    // An empty query rebuilds every section from dataList with the same routing as
                    // OnResourceSuccess. If no data has been loaded yet, nothing changes.
                    if (dataList != null && dataList!!.size > 0) {
                        for (i in dataList!!.indices) {
                            val dataListResponse = dataList!![i]
                            val dataListType = dataListResponse.type
                            val dataListAssetlist = dataListResponse.assetDetail
                            if (dataListType == "1") {
                                //车
                                if(dataListAssetlist!=null&&dataListAssetlist.size>0){
                                    findViewById<LinearLayout>(R.id.carResourse).visibility= View.VISIBLE
                                    carResourceAdapter.setNewData(dataListAssetlist)
                                }else{
                                    findViewById<LinearLayout>(R.id.carResourse).visibility=View.GONE
                                }

                            } else if (dataListType == "2") {
                                //仓库
                                if(dataListAssetlist!=null&&dataListAssetlist.size>0){
                                    findViewById<LinearLayout>(R.id.storeResourse).visibility= View.VISIBLE
                                    storeResourceAdapter.setNewData(dataListAssetlist)
                                }else{
                                    findViewById<LinearLayout>(R.id.storeResourse).visibility=View.GONE
                                }
                            } else {
                                //箱子
                                if(dataListAssetlist!=null&&dataListAssetlist.size>0){
                                    findViewById<LinearLayout>(R.id.boxResourse).visibility= View.VISIBLE
                                    boxResourceAdapter.setNewData(dataListAssetlist)
                                }else{
                                    findViewById<LinearLayout>(R.id.boxResourse).visibility=View.GONE
                                }
                            }
                        }

                    }
                }
                return false
            }

            // Submit is not handled here, because the list is already filtered on each text
            // change.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

        })

        // 设置自定义搜索栏按钮
        searchView.isSubmitButtonEnabled = true
        // The submit button is reached by reflection on SearchView's private mGoButton field so
        // its icon can be swapped. getDeclaredField throws NoSuchFieldException if that field name
        // does not exist in the SearchView class in use.
        val goButtonField = searchView.javaClass.getDeclaredField("mGoButton")
        goButtonField.isAccessible = true
        val mGoButton = goButtonField.get(searchView) as ImageView
        mGoButton.setImageResource(R.drawable.ic_action_search)
        return super.onCreateOptionsMenu(menu)
    }
    //选择车
    private val onCarAdapterItemClickListener= BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if(carResourceAdapter.data.size!=0){
            // position indexes the adapter's current data, which may be a filtered list, so the
            // picked asset is the one on screen.
            val carDetail = carResourceAdapter.data[position]
            when (view.id) {
                R.id.location -> {
                    //定位
                    if(carDetail!=null){
                        // The activity's own launching intent carries the result: the asset goes
                        // under "childItem", result code 10 is set, and the screen closes so the
                        // caller receives it.
                        val intent = intent
                        intent.putExtra("childItem", carDetail)
                        setResult(10,intent)
                        finish()
                    }
                }
                // Opens the trajectory screen with "assetType" and "id" extras taken from the
                // asset; this screen stays open beneath it.
                R.id.track -> {
                    //轨迹
                    val assetType=carDetail.assetType
                    val id=carDetail.assetid
                    AnkoInternals.internalStartActivity(this, MapTrajectoryTimeActivity::class.java, arrayOf(Pair("assetType",assetType),Pair("id" ,id)))
                }
            }
        }

    }

    //选择仓库
    private val onStoreAdapterItemClickListener= BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if(storeResourceAdapter.data.size!=0){
            // Store rows react only to the location view; any other child id falls through the
            // when and does nothing.
            val warRoomDetail = storeResourceAdapter.data[position]
            when (view.id) {
                R.id.location -> {
                    //定位
                    if(warRoomDetail!=null){
                        val intent = intent
                        intent.putExtra("childItem", warRoomDetail)
                        setResult(10,intent)
                        finish()
                    }
                }
            }
        }

    }

    //选择箱子
    private val onBoxAdapterItemClickListener= BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if(boxResourceAdapter.data.size!=0){
            // Box rows handle location and track the same way as car rows: location returns the
            // asset as a result, and track opens the trajectory screen.
            val boxDetail = boxResourceAdapter.data[position]
            when (view.id) {
                R.id.location -> {
                    //定位
                    if(boxDetail!=null){
                        val intent = intent
                        intent.putExtra("childItem", boxDetail)
                        setResult(10,intent)
                        finish()
                    }
                }
                R.id.track -> {
                    //轨迹
                    val assetType=boxDetail.assetType
                    val id=boxDetail.assetid
                    AnkoInternals.internalStartActivity(this, MapTrajectoryTimeActivity::class.java, arrayOf(Pair("assetType",assetType),Pair("id" ,id)))
                }
            }
        }
    }

}
