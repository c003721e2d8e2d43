/*
 * Collects the search conditions for equipment fees and opens EquipFeeResultActivity with them.
 * initData reads the organization and asset type code from the launching extras. It then sets up
 * the four-option day-interval control and labels the fields by that code. The type can be changed
 * through EquipFeeTypeActivity, whose reply (request 0, result 71) updates assetsTypeCode and the
 * labels. showText runs after each change of interval or type so the day row matches both. The
 * toolbar's right menu item checks the day input and opens the result page.
 */
package com.eldatec.mvp.ui.activity.equipfee

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse
import com.eldatec.utils.LogUtil

import kotlinx.android.synthetic.main.activity_equip_fee_search.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

//设备费用搜索条件页面
class EquipFeeSearchActivity : BaseActivity<IPresenter>() {

    /**
     * Labels for the day-interval control, indexed by its position: 0 no limit, 1 greater than or
     * equal, 2 equal, 3 less than or equal.
     */
    private lateinit var daysIntervalList: Array<String>

    //机构ID
    private var orginzeId = 0
    //机构名称
    private var orginzeName: String? = null
    //资产类型编码：2 为到期设备，1 为超期设备
    private var assetsTypeCode = 2

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    /**
     * Reuses a shared two-item menu, hiding the left item and renaming the right one to the search
     * action that onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).title = resources.getString(R.string.search)
        return true
    }

    /**
     * For the search item, this turns the interval position into a condition code, checks the day
     * text and opens the result page. A failed check returns false before any page opens.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {
                val days = showDayEt.text.toString()
                // Positions 0, 1 and 2 give "all", "gt" and "et"; position 3, or anything above 2,
                // gives "lt".
                val condition = when (daysInterval.position) {
                    0 -> {
                        "all"
                    }
                    1 -> {
                        "gt"
                    }
                    2 -> {
                        "et"
                    }
                    else -> {
                        "lt"
                    }
                }
                // With no limit (position 0) the day text is not checked and is passed on as
                // typed, even when empty.
                if (daysInterval.position != 0) {
                    if (days.length == 0) {
                        // The wording of the empty-input message follows the type: expired days
                        // for code 2, days remaining for any other code.
                        if (assetsTypeCode == 2) {
                            showToast(getString(R.string.please_enter_expired_days))
                        } else {
                            showToast(getString(R.string.please_enter_days_remaining))
                        }
                        return false
                    }
                    // Only code 2 needs at least one day. For example, code 2 with "0" shows the
                    // toast and stops, while code 1 with "0" goes on to the result page.
                    if (assetsTypeCode == 2 && days.toInt() < 1) {
                        showToast(getString(R.string.expired_days_gt_one))
                        return false
                    }
                }

                LogUtil.e("deviceType---$assetsTypeCode")
                LogUtil.e("name---${deviceNameEt.text}")
                LogUtil.e("condition---$condition")
                LogUtil.e("days---$days")
                //打开搜索结果页面
                startActivity<EquipFeeResultActivity>("deviceType" to assetsTypeCode, "name" to deviceNameEt.text.toString(), "condition" to condition, "days" to days,
                        "orginzeName" to orginzeName, "orginzeId" to orginzeId)
            }
        }
        // This is also reached after the result page is started, so the base class sees every
        // selected item.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Gives the base class the layout resource to use for this screen.
     */
    override fun initView(savedInstanceState: Bundle?) = R.layout.activity_equip_fee_search

    /**
     * The extras are read before showText and the labels run, because both depend on
     * assetsTypeCode. Without extras the defaults stay: id 0, null name and code 2.
     */
    override fun initData(savedInstanceState: Bundle?) {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()

        }

        daysIntervalList = arrayOf(
                resources.getString(R.string.no_limit),
                resources.getString(R.string.greater_than_or_equal),
                resources.getString(R.string.equal),
                resources.getString(R.string.less_than_or_equal))

        // Bundle.getInt returns 0 for a missing key, so a missing "assetsType" gives code 0, which
        // is labelled like any code other than 2.
        intent.extras?.let {
            orginzeId = it.getInt("orginzeId")
            orginzeName = it.getString("orginzeName")
            assetsTypeCode = it.getInt("assetsType")
        }

        // The listener keeps the day row in step with later interval picks. The direct showText
        // call sets the starting state, which hides the row for position 0.
        daysInterval.setOnChangeListener { showText() }
        daysInterval.position = 0
        daysInterval.init(daysIntervalList.size, daysIntervalList)
        daysInterval.draw()
        showText()

        // The hint, day label and type name all switch on code 2 against any other code.
        showDayEt.hint = if (assetsTypeCode == 2) resources.getString(R.string.expired_days) else resources.getString(R.string.days_remaining)
        daysTv.text = if (assetsTypeCode == 2) resources.getString(R.string.expired_days) else resources.getString(R.string.days_remaining)
        deviceTypeTv.text = if (assetsTypeCode == 2) resources.getString(R.string.expired_devices) else resources.getString(R.string.over_due_expired_devices)

    }

    /**
     * Only the reply of the type picker is handled, meaning request 0 with result 71. A null
     * intent leaves the state as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == 71) {
            if (data == null) return
            val response = data.getSerializableExtra("item") as EquipAssetsTypeResponse
            // The type arrives as text, "2" or "1" as EquipFeeTypeActivity builds it. The type
            // name shown is the entry's name, not the fixed label used in initData.
            assetsTypeCode = response.type.toInt()
            deviceTypeTv.text = response.name.toString()
            showDayEt.hint = if (assetsTypeCode == 2) resources.getString(R.string.expired_days) else resources.getString(R.string.days_remaining)
            daysTv.text = if (assetsTypeCode == 2) resources.getString(R.string.expired_days) else resources.getString(R.string.days_remaining)
            showText()
        }
    }

    /**
     * Opens the type picker with the current code so it can mark that code as checked. Its reply
     * comes back to onActivityResult under request code 0.
     */
    @OnClick(R.id.deviceTypeChoose)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.deviceTypeChoose -> {
                startActivityForResult<EquipFeeTypeActivity>(0, "assetsTypeCode" to assetsTypeCode)
            }
        }
    }


    /**
     * 文本展示方式
     */
    private fun showText() {
        // Position 0 hides the day row. Positions 1 to 3 show it, captioned with the type's day
        // label followed by the comparison label; for example, code 1 at position 2 gives days
        // remaining followed by equal.
        when (daysInterval.position) {
            0 -> {
                spoCustomDayInterval.visibility = View.GONE
            }
            1 -> {
                spoCustomDayInterval.visibility = View.VISIBLE
                showDaysTip.text = if (assetsTypeCode == 2)
                    (resources.getString(R.string.expired_days)
                            + resources.getString(R.string.greater_than_or_equal))
                else (resources.getString(R.string.days_remaining)
                        + resources.getString(R.string.greater_than_or_equal))
            }
            2 -> {
                spoCustomDayInterval.visibility = View.VISIBLE
                showDaysTip.text = if (assetsTypeCode == 2)
                    (resources.getString(R.string.expired_days)
                            + resources.getString(R.string.equal))
                else (resources.getString(R.string.days_remaining)
                        + resources.getString(R.string.equal))
            }
            3 -> {
                spoCustomDayInterval.visibility = View.VISIBLE
                showDaysTip.text = if (assetsTypeCode == 2)
                    (resources.getString(R.string.expired_days)
                            + resources.getString(R.string.less_than_or_equal))
                else (resources.getString(R.string.days_remaining)
                        + resources.getString(R.string.less_than_or_equal))
            }
        }

    }

}
