/*
 * Shows a list of assets of one type for the user to pick from, and returns the picked item to the
 * caller. Login data read from MMKV when the object is constructed gives the username, timestamp
 * and signing key that each presenter request sends. The intent extras give the asset type, which
 * picks the toolbar title, plus the preselected asset id and the organization id. initData builds
 * the LoadSir wrapper, the adapter and the list, then asks the presenter for data, which answers
 * through onClassifyAssetsSuccess or onClassifyAssetsFail. Typing in the search field filters the
 * adapter, and tapping an unselected row ends the activity with result code 13.
 */
package com.eldatec.mvp.ui.activity.me.new_classify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.di.component.me.new_classify.DaggerClassifyAssetsComponent
import com.eldatec.di.module.me.new_classify.ClassifyAssetsModule
import com.eldatec.mvp.contract.me.new_classify.ClassifyAssetsContract
import com.eldatec.mvp.model.entity.ClassifyAssetsResponse
import com.eldatec.mvp.presenter.me.new_classify.ClassifyAssetsPresenter
import com.eldatec.mvp.ui.adapter.me.new_classify.ClassifyAssetsAdapter
import com.eldatec.mvp.ui.adapter.me.new_classify.FilterListener
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

import java.io.Serializable

class ClassifyAssetsActivity : BaseActivity<ClassifyAssetsPresenter>(), ClassifyAssetsContract.View {

    /**
     * Wraps content_layout so it can switch between loading, empty, error and content views; it is
     * lateinit, so initData must register it before any presenter callback reaches it.
     */
    private lateinit var loadsir: LoadService<Any>
    /*传递参数*/
    private var assetType: String? = null
    /**
     * Id of the asset chosen earlier; getInt yields 0 when the extra is absent, and 0 means no row
     * is preselected in onClassifyAssetsSuccess.
     */
    private var assetId: Int = 0
    /**
     * Organization id, sent as the last argument of each classifyAssetsP call.
     */
    private var orginzeId: Int = 0

    private var mAdapetr: ClassifyAssetsAdapter? = null

    private var username:String? = null
    private var timestamp:String? = null
    /**
     * Signing key built from username, token and timestamp; all three are set once, so a retry
     * resends the same values.
     */
    private var apiMd5Key :String? = null
    /**
     * Runs at construction, before initData. The three request fields are filled only when the
     * stored login flag is true; the !! uses in initData assume this and throw a
     * NullPointerException otherwise.
     */
    init {
        //判断是否登陆 若已经登陆过
        var isLogin = MmkvKeyValueMgr.get("login", false) as Boolean
        if (isLogin) {
            timestamp = DateUtils().getTimestamp()
            // The stored user JSON is parsed into UserInfo, and its token is what goes to
            // apiMd5Key.
            var userInfoData =  Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfoData.username
            var password = userInfoData.token
            timestamp = DateUtils().getTimestamp()
            apiMd5Key = Md5Utils().apiMd5Key(username!!,password,timestamp!!)
        }
    }
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerClassifyAssetsComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .classifyAssetsModule(ClassifyAssetsModule(this))
                .build()
                .inject(this)
    }
    /**
     * Order matters: extras first so assetType and orginzeId exist, then LoadSir, whose retry
     * lambda shows the loading view and repeats the same classifyAssetsP call, then the adapter
     * and RecyclerView, and only then the request, so a response finds loadsir and mAdapetr set.
     */
    override fun initData(savedInstanceState: Bundle?) {
        /*获取传过来的参数*/
        this.intent.extras?.apply {
            assetType = getString("assetType", "")
            // Only the values "1" to "4" set up the toolbar; any other value leaves its title and
            // back arrow untouched. Types 1 and 3 take titles from string resources, while types 2
            // and 4 use fixed text.
            when (assetType) {
                "1" -> {//这个是冷链车
                    findViewById<Toolbar>(R.id.toolbar).apply {
                        this.title = ""
                        // this@ClassifyAssetsActivity is needed because inside apply the receiver
                        // is the Toolbar; the separate toolbarTitle view carries the title, which
                        // is why the Toolbar's own title is blanked.
                        this@ClassifyAssetsActivity.findViewById<TextView>(R.id.toolbarTitle).text = context.getString(R.string.select_cold_chain_car)
                        setSupportActionBar(this)
                        setNavigationIcon(R.drawable.ic_left)
                        setNavigationOnClickListener {
                            finish()
                        }
                    }

                }
                "2" -> {//这个是搜索库
                    findViewById<Toolbar>(R.id.toolbar).apply {
                        this.title = ""
                        this@ClassifyAssetsActivity.findViewById<TextView>(R.id.toolbarTitle).text = "搜索库"
                        setSupportActionBar(this)
                        setNavigationIcon(R.drawable.ic_left)
                        setNavigationOnClickListener {
                            finish()
                        }
                    }
                }

                "3" -> {//这个是冰箱
                    findViewById<Toolbar>(R.id.toolbar).apply {
                        this.title = ""
                        this@ClassifyAssetsActivity.findViewById<TextView>(R.id.toolbarTitle).text = context.getString(R.string.select_refrigerator)
                        setSupportActionBar(this)
                        setNavigationIcon(R.drawable.ic_left)
                        setNavigationOnClickListener {
                            finish()
                        }
                    }
                }

                "4" -> {//这个是搜索柜
                    findViewById<Toolbar>(R.id.toolbar).apply {
                        this.title = ""
                        this@ClassifyAssetsActivity.findViewById<TextView>(R.id.toolbarTitle).text = "搜索柜"
                        setSupportActionBar(this)
                        setNavigationIcon(R.drawable.ic_left)
                        setNavigationOnClickListener {
                            finish()
                        }
                    }
                }
            }
            // Read whether or not assetType matched a branch.
            assetId = getInt("assetId")
            orginzeId = getInt("orginzeId")
        }
         //初始化LoadSir
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.content_layout)) { _ ->
            loadsir.showCallback(LoadingCallback::class.java)
            // 重新加载逻辑
            mPresenter?.classifyAssetsP(
                    username!!,
                    apiMd5Key!!,
                    timestamp!!, assetType.toString(), orginzeId)
        }.also {
            // Applied in also, so the color is set on the newly registered service.
            SettingUtil.setLoadingColor(this, it)
        }

        //创建适配器
        mAdapetr = ClassifyAssetsAdapter(this, ArrayList(),object:FilterListener{
            // Receives the filter result; replacing the adapter data means positions seen by the
            // click listener refer to the filtered list, not the full response.
            override fun getFilterData(list: List<ClassifyAssetsResponse>) {
                mAdapetr!!.setNewData(list)
                mAdapetr!!.notifyDataSetChanged()
            }
        }).apply {
            openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT)//这个是加载动画,有多种,可自行尝试
            // The listener property is initialized at construction, so it already exists here
            // although it is declared further down.
            setOnItemClickListener(onAdapterItemClickListener)
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // This first access creates the lazy LinearLayoutManager.
            layoutManager = linearLayoutManager
            adapter =  mAdapetr
            addItemDecoration(DividerItemDecoration(this@ClassifyAssetsActivity, LinearLayoutManager.VERTICAL, R.drawable.recycle_decoration_04dp))

        }
        /*请求网络获取列表数据*/
        mPresenter?.classifyAssetsP(
                username!!,
                apiMd5Key!!,
                timestamp!!, assetType.toString(), orginzeId)
        /*绑定搜索栏 数据变化监听*/
        findViewById<EditText>(R.id.barCodeEt).addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke runs the adapter's Filter on the whole current text; results come
                // back through getFilterData above.
                mAdapetr!!.filter.filter(s)
            }
        })

    }

    /**
     * 适配器点击回调
     */
    private  val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { _, view, i ->
        if (mAdapetr!!.data.size ==0) return@OnItemClickListener
        // i is the position in the adapter's current data, which after filtering is the filtered
        // list.
        var data = mAdapetr!!.data.get(i)
        // Tapping the row that is already selected does nothing and the activity stays open.
        if (!data.isSelect){
            var length = mAdapetr!!.data.size
            // Clears every flag first so that only the tapped row ends up selected.
            for (j in 0 until length){
                var data = mAdapetr!!.data[j]
                data.isSelect = false
            }
            data.isSelect = true
            mAdapetr!!.notifyDataSetChanged()
            // Reuses the activity's own launch intent, so the returned intent carries the original
            // extras plus "item"; the row must be Serializable for the cast.
            var intent = intent.apply {
                putExtra("item",data as Serializable)
            }
            // The caller receives code 13 with this intent in its activity result.
            setResult(13,intent)
            finish()
        }
    }

    /**回调成功*/
    override fun onClassifyAssetsSuccess(response: List<ClassifyAssetsResponse>) {
        // Leaves the loading view before choosing between the list and the empty view.
        loadsir.showSuccess()
        if (response.isNotEmpty()) {
            for (i in 0 until response.size)
            {
                val classifyAssetsResponse = response.get(i)
                // With assetId 0 no row is marked. For example, assetId 7 with ids 3, 7 and 9
                // marks only the row whose id is 7.
                if (assetId != 0 ) {
                    if (assetId  == classifyAssetsResponse.id ) {
                        classifyAssetsResponse.isSelect= true
                    }
                }
                mAdapetr!!.setNewData(response)

            }
        } else {
            // An empty list shows EmptyCallback in place of the list.
            loadsir.showCallback(EmptyCallback::class.java);
        }
    }

    /**回调失败*/
    override fun onClassifyAssetsFail(errorMsg: String) {
        loadsir.showSuccess()
        // The error view's text is set from the loadError resource before it is shown; errorMsg is
        // not used here.
        loadsir.setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text = resources.getString(R.string.loadError)
        }.showCallback(ErrorCallback::class.java)
    }

    /**
     * 线性布局管理器
     */
    private val linearLayoutManager: LinearLayoutManager by lazy {
        // Vertical and not reversed, created on first use in initData.
        LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_classify_assets
    }
}
