/*
 * Collects filter conditions for a hierarchical alarm history search and forwards them as extras
 * to ClassifyAssetsResultActivity. Each selectable condition opens a picker activity with its own
 * request code, and onActivityResult writes the picked name into its TextView and the picked code
 * into a field. The search menu item reads those fields plus the time and serial views, checks
 * them, and starts the result screen. The asset picker depends on the asset type chosen first, so
 * changing the type clears the asset.
 */
package com.eldatec.mvp.ui.activity.me.new_classify

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.ClassifyAssetsResponse
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse
import com.eldatec.mvp.ui.dialog.BottomTimeDialog
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.RadioSelectorView

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 分级告警条件搜索
 */
class NewClassifyAlarmSearchActivity : BaseActivity<IPresenter>() {

    /**
     * Organization id and name come from the launching intent's extras; they keep their defaults
     * when no bundle is passed. The id is sent both to the asset picker and to the result screen.
     */
    private var orginzeId = 0
    private var orginzeName: String? = null

    /**
     * Each code starts empty and is only overwritten by a matching picker result, so an untouched
     * condition is forwarded as an empty string.
     */
    private var assetTypeCode = ""
    private var assetId = 0
    private var isFinishCode = ""
    private var isHandleCode = ""
    private var reasonCode = ""
    private var eventFieldCode = ""
    /**
     * Last asset type code seen in a result; comparing against it lets re-picking the same type
     * keep the chosen asset.
     */
    private var originAssetTypeCode = ""

    override fun initView(savedInstanceState: Bundle?): Int
            = R.layout.activity_new_classify_alarm_search

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        //toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.search_hierarchical_alarm_history)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        //参数
        val bundle = this.intent.extras //得到传过来的bundle
        if(null != bundle) {
            orginzeId = bundle.getInt("orginzeId")
            orginzeName = bundle.getString("orginzeName")
        }

        //时间
        val startTimeStamp = "${DateUtils().nowTime} 00:00"
        val endTimeStamp = "${DateUtils().nowTime} 23:59"
        findViewById<TextView>(R.id.startTimeTv).text = startTimeStamp
        findViewById<TextView>(R.id.endTimeTv).text = endTimeStamp

        //编号
        mainSerialArray = arrayOf(resources.getString(R.string.equipment_number), "测点号")
        findViewById<RadioSelectorView>(R.id.chooseMainserial).apply {
            setOnChangeListener {
                // Reads the selector's position by view id and switches the EditText hint between
                // the two entries of mainSerialArray.
                this@NewClassifyAlarmSearchActivity.findViewById<EditText>(R.id.mainserialEt).hint = if(this@NewClassifyAlarmSearchActivity.findViewById<RadioSelectorView>(R.id.chooseMainserial).position == 0) this.resources.getString(R.string.equipment_number) else "测点号"
            }
            // The position is set before init and draw so the first rendering shows entry 0
            // selected.
            setPosition(0)
            init(mainSerialArray.size, mainSerialArray)
            draw()
        }
    }

    @OnClick(R.id.assetTypeLayout, R.id.assetChildLayout, R.id.isFinishLayout, R.id.handleLayout, R.id.reasonLayout, R.id.eventFieldLayout, R.id.startTimeLayout, R.id.endTimeLayout)
    fun onClick(v: View) {
        when(v.id) {
            // Request codes 37–42 each pair one layout with one branch of onActivityResult; the
            // current label text is passed as "selectName" so the picker knows what is already
            // chosen.
            R.id.assetTypeLayout -> startActivityForResult<NewClassifyAlarmTypeActivity>(37, "type" to 0, "selectName" to findViewById<TextView>(R.id.assetTypeTv).text.toString())
            R.id.assetChildLayout -> startActivityForResult<ClassifyAssetsActivity>(38, "assetType" to assetTypeCode, "assetId" to assetId, "orginzeId" to orginzeId)
            R.id.isFinishLayout -> startActivityForResult<NewClassifyAlarmTypeActivity>(39, "type" to 2, "selectName" to findViewById<TextView>(R.id.isFinishTv).text.toString())
            R.id.handleLayout -> startActivityForResult<NewClassifyAlarmTypeActivity>(40, "type" to 3, "selectName" to findViewById<TextView>(R.id.handleTv).text.toString())
            R.id.reasonLayout -> startActivityForResult<NewClassifyAlarmTypeActivity>(41, "type" to 4, "selectName" to findViewById<TextView>(R.id.reasonTv).text.toString())
            R.id.eventFieldLayout -> startActivityForResult<NewClassifyAlarmTypeActivity>(42, "type" to 5, "selectName" to findViewById<TextView>(R.id.eventFieldTv).text.toString())
            // The time dialog receives the TextView itself and the search reads its text back
            // later, so no field holds the times.
            R.id.startTimeLayout -> BottomTimeDialog.showBottomTime(this, findViewById<TextView>(R.id.startTimeTv).text.toString(), findViewById(R.id.startTimeTv))
            R.id.endTimeLayout -> BottomTimeDialog.showBottomTime(this, findViewById<TextView>(R.id.endTimeTv).text.toString(), findViewById(R.id.endTimeTv))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data is ignored, leaving every condition unchanged.
        if(data == null) return
        // Every branch also requires the result code the picker returns on success, 0 for the type
        // pickers and 13 for the asset picker, and expects a Serializable "item" extra of the
        // matching class.
        if(requestCode == 37 && resultCode == 0) {
            val bean = data.getSerializableExtra("item") as EquipAssetsTypeResponse
            findViewById<TextView>(R.id.assetTypeTv).text = bean.name
            assetTypeCode = bean.type

            // The asset row shows only once a non-empty type code is chosen. A different type
            // resets assetId to 0 and empties the asset label; for example choosing type "A",
            // picking an asset, then choosing "B" clears that asset.
            findViewById<LinearLayout>(R.id.assetLayout).visibility = if(assetTypeCode != "") View.VISIBLE else View.GONE
            if(originAssetTypeCode != assetTypeCode) {
                assetId = 0
                findViewById<TextView>(R.id.assetChildTv).text = ""
                originAssetTypeCode = assetTypeCode
            }
        } else if(requestCode == 38 && resultCode == 13) {
            val bean = data.getSerializableExtra("item") as ClassifyAssetsResponse
            findViewById<TextView>(R.id.assetChildTv).text = bean.title
            assetId = bean.id
        } else if(requestCode == 39 && resultCode == 0) {
            val bean = data.getSerializableExtra("item") as EquipAssetsTypeResponse
            findViewById<TextView>(R.id.isFinishTv).text = bean.name
            isFinishCode = bean.type
        } else if(requestCode == 40 && resultCode == 0) {
            val bean = data.getSerializableExtra("item") as EquipAssetsTypeResponse
            findViewById<TextView>(R.id.handleTv).text = bean.name
            isHandleCode = bean.type
        } else if(requestCode == 41 && resultCode == 0) {
            val bean = data.getSerializableExtra("item") as EquipAssetsTypeResponse
            findViewById<TextView>(R.id.reasonTv).text = bean.name
            // Unlike the other pickers, the reason is sent by name, and the entry matching
            // R.string.whole becomes an empty code.
            reasonCode = if(bean.name == resources.getString(R.string.whole)) "" else bean.name
        } else if(requestCode == 42 && resultCode == 0) {
            val bean = data.getSerializableExtra("item") as EquipAssetsTypeResponse
            findViewById<TextView>(R.id.eventFieldTv).text = bean.name
            eventFieldCode = bean.type
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // Only the right menu item is shown, relabelled as the search action.
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).title = resources.getString(R.string.search)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {
                LogUtil.e("assetTypeCode:$assetTypeCode")
                LogUtil.e("isFinishCode:$isFinishCode")
                LogUtil.e("isHandleCode:$isHandleCode")
                LogUtil.e("reasonCode:$reasonCode")
                LogUtil.e("eventFieldCode:$eventFieldCode")

                val assetChild = findViewById<TextView>(R.id.assetChildTv).text.toString()
                // The check uses the label text, not assetId, to decide that an asset is missing
                // when a type is selected.
                if(assetTypeCode != "" && assetChild == "") {
                    showToast("资产不能为空")
                    return false
                }
                val startTimeStr = findViewById<TextView>(R.id.startTimeTv).text.toString()
                val endTimeStr = findViewById<TextView>(R.id.endTimeTv).text.toString()
                // Both strings are expected in the form timeStamp parses once ":00" is added, for
                // example today's date plus " 23:59:00".
                val startTimeStamp = DateUtils().timeStamp("$startTimeStr:00").toLong()
                val endTimeStamp = DateUtils().timeStamp("$endTimeStr:00").toLong()

                if(endTimeStamp < startTimeStamp) {
                    showToast(resources.getString(R.string.end_time_gather_than_start_time))
                    return false
                }
                // The limit is 60 * 24 * 3600 = 5,184,000 in the unit timeStamp returns; a longer
                // span blocks the search.
                if(endTimeStamp - startTimeStamp > 60 * 24 * 3600) {
                    showToast(resources.getString(R.string.time_over_thirty_day))
                    return false
                }

                val serial = findViewById<EditText>(R.id.mainserialEt).text.toString()
                // The single serial text goes to exactly one of the two extras by selector
                // position: position 0 fills "mainSerial", any other fills "serial", and the
                // unused key gets an empty string.
                val mainSerialStr = if(findViewById<RadioSelectorView>(R.id.chooseMainserial).position == 0) serial else ""
                val serialStr = if(findViewById<RadioSelectorView>(R.id.chooseMainserial).position != 0) serial else ""

                startActivity<ClassifyAssetsResultActivity>(
                        "orginzeId" to orginzeId,
                        "orginzeName" to orginzeName,
                        "assetTypeCode" to assetTypeCode,
                        "isFinishCode" to isFinishCode,
                        "isHandleCode" to isHandleCode,
                        "reasonCode" to reasonCode,
                        "eventFieldCode" to eventFieldCode,
                        "assetId" to assetId,
                        "startTimeStamp" to startTimeStamp.toString(),
                        "endTimeStamp" to endTimeStamp.toString(),
                        "mainSerial" to mainSerialStr,
                        "serial" to serialStr)
            }
            else -> {
                // Any other item, including the toolbar's home item if it reaches here, closes the
                // screen.
                finish()
            }
        }
        // After a successful search the result is the superclass's, while failed checks return
        // false early.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Filled in initData before the selector uses it; reading it earlier would throw.
     */
    lateinit var mainSerialArray: Array<String>
}
