/*
 * Shows the header items of one print header rule, chosen by the id passed in the launching
 * intent. If the intent's "map" extra already holds an entry for that id, the list is shown
 * directly; otherwise the presenter fetches it, and the success callback sorts the list and stores
 * it in the same map. Pressing preview writes the adapter's list back under the id and returns the
 * whole map with result code 4. The username, timestamp and md5 key are built once, at
 * construction, and reused by every request, including retries.
 */
package com.eldatec.mvp.ui.activity.print

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.di.component.print.DaggerSpoTableHeaderItemComponent
import com.eldatec.di.module.print.SpoTableHeaderItemModule
import com.eldatec.mvp.contract.print.SpoTableHeaderItemContract
import com.eldatec.mvp.model.entity.SpoTableHeaderItemData
import com.eldatec.mvp.presenter.print.SpoTableHeaderItemPresenter
import com.eldatec.mvp.ui.adapter.print.SpoTableHeaderSetDetailAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback

class SpoTableHeaderItemActivity : BaseActivity<SpoTableHeaderItemPresenter>(), SpoTableHeaderItemContract.View {

    lateinit var loadsir: LoadService<Any>
    lateinit var spoTableHeaderSetDetailAdapter: SpoTableHeaderSetDetailAdapter
    var id = 0
    var username: String? = null
    var apiMd5Key: String? = null
    var timestamp: String? = null
    var titleName: String? = null
    /**
     * Rule id to item list, shared with the caller. It must arrive in the intent's "map" extra,
     * because initData reads it even when no extras are present.
     */
    lateinit var map: HashMap<Int, MutableList<SpoTableHeaderItemData>>
    /**
     * Gates the preview button. It is true only after a list has been shown from the map or from a
     * non-empty response.
     */
    var isSave = false

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerSpoTableHeaderItemComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .spoTableHeaderItemModule(SpoTableHeaderItemModule(this))
                .build()
                .inject(this)
    }

    /**
     * Runs at construction, before initData, so the credentials exist before the first request.
     * They are filled only when the "login" flag is set, and the requests in initData assume they
     * are non-null.
     */
    init {
        if (MmkvKeyValueMgr.get("login", false)!!) {
            timestamp = DateUtils().timestamp
            val gson = Gson()
            val userInfo = gson.fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = userInfo.username
            val token = userInfo.token
            //得到md5一次加密后的token字符串
            timestamp = DateUtils().timestamp
            val md5 = Md5Utils()
            apiMd5Key = md5.apiMd5Key(username!!, token, timestamp!!)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val extras = this.intent.extras
        if (extras != null) {
            id = extras.getInt("id", 0)
            titleName = extras.getString("title")
            map = extras.getSerializable("map") as HashMap<Int, MutableList<SpoTableHeaderItemData>>
        }
        // The retry callback shows the loading view and repeats the same request with the stored
        // timestamp and key.
        loadsir = LoadSir.getDefault().register(findViewById<View>(com.jess.arms.R.id.content)) {
            //重試
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.printHeadRuleDetailP(username!!, apiMd5Key!!, timestamp!!, id)
        }
        SettingUtil.setLoadingColor(this, loadsir)
        findViewById<Toolbar>(R.id.toolbar).apply {
            title = ""
            this@SpoTableHeaderItemActivity.findViewById<TextView>(R.id.toolbarTitle).text = titleName.toString()
            setSupportActionBar(this)
            setNavigationIcon(R.drawable.ic_left)
            setNavigationOnClickListener { finish() }
        }
        spoTableHeaderSetDetailAdapter = SpoTableHeaderSetDetailAdapter(this, mutableListOf())
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@SpoTableHeaderItemActivity, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                    DividerItemDecoration(this@SpoTableHeaderItemActivity, LinearLayoutManager.VERTICAL, R.drawable.recycle_decoration_04dp))
            adapter = spoTableHeaderSetDetailAdapter
        }

        // A cached list is shown without a network call and enables saving immediately.
        if (map.containsKey(id)) {
            spoTableHeaderSetDetailAdapter.setNewData(map[id])
            isSave = true
        } else {
            mPresenter?.printHeadRuleDetailP(username!!, apiMd5Key!!, timestamp!!, id)
        }
    }

    @OnClick(R.id.spoPrintPreview)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.spoPrintPreview -> {
                if (isSave) {
                    // Writes the adapter's current data back under id, so the caller receives
                    // whatever the adapter now holds.
                    map[id] = spoTableHeaderSetDetailAdapter.data as MutableList<SpoTableHeaderItemData>
                    val intent: Intent = this.intent
                    intent.putExtra("map", map)
                    // Reuses the launching intent, so its id and title extras go back alongside
                    // the updated map.
                    setResult(4, intent)
                    finish()
                }
            }
            else -> {
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_spo_table_header_item
    }

    override fun OnPrintHeadRuleDetailSuccess(deviceResponse: MutableList<SpoTableHeaderItemData>?) {
        loadsir.showSuccess()
        if (deviceResponse != null && deviceResponse.size > 0) {
            isSave = true
            // Sorts ascending by sortcode, then moves the first element equal to
            // SpoTableHeaderItemData(1) to the front. For example, sorted [A, B, C], where C
            // equals that item, becomes [C, A, B]. What counts as equal depends on that class's
            // equals.
            val deviceResponseList = deviceResponse.sortedBy { it.sortcode }.toMutableList()
            //将编号为1的项移到最前
            if (deviceResponseList.contains(SpoTableHeaderItemData(1))) {
                val index = deviceResponseList.indexOf(SpoTableHeaderItemData(1))
                val item = deviceResponseList[index]
                deviceResponseList.removeAt(index)
                deviceResponseList.add(0, item)
            }
            // Caching the list under id lets a later visit with the returned map skip the request.
            map[id] = deviceResponseList
            spoTableHeaderSetDetailAdapter.setNewData(deviceResponseList)
        } else {
            // A null or empty response leaves the map untouched and disables preview, so pressing
            // the button does nothing.
            isSave = false
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    override fun OnPrintHeadRuleDetailFaild(errorMsg: String) {
        loadsir.showSuccess()
        // Binds errorMsg into the error view's text before that view is shown.
        loadsir.setCallBack(ErrorCallback::class.java) { _, view -> view.findViewById<TextView>(R.id.error_text).text = errorMsg }
        loadsir.showCallback(ErrorCallback::class.java)
    }

}
