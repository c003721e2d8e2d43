/*
 * Turns the shared add-device layout into a refrigerator search form, lets the user pick an online
 * status on a separate picker screen, and opens the search results screen with the entered
 * filters. The organization id and name arrive as intent extras and are forwarded unchanged.
 * isOnline starts empty and is replaced only when the picker answers request 47 with result 48.
 */
package com.eldatec.mvp.ui.activity.assets.refrigerator.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse
import com.eldatec.mvp.ui.activity.assets.AssetsStatusActivity

import kotlinx.android.synthetic.main.activity_add_device.*

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AssetsRefrigeratorConditionActivity : BaseActivity<IPresenter>() {
    /**
     * The picked status type: it is sent to the picker and to the search, and stays "" until a
     * pick comes back.
     */
    var isOnline : String = ""
    var orginzeName : String? = null
    /**
     * Stays 0 when the launching intent has no extras or lacks the "orginzeId" key.
     */
    var orginzeId : Int = 0
    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.setTitle("")
        find<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.search_refrigerator_)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val extras = intent!!.extras
        if (extras != null) {
            orginzeId = extras.getInt("orginzeId")
            orginzeName = extras.getString("orginzeName")
        }
        // The layout belongs to the add-device screen, so its labels, hints and button text are
        // overwritten here: the device field becomes the equipment number and the name field the
        // refrigerator name or code.
        titleTv.text = resources.getString(R.string.equipment_number)
        deviceEt.hint=resources.getString(R.string.equipment_number)
        nameTv.text = getString(R.string.refrigerator_name_code_)
        nameEt.hint = getString(R.string.refrigerator_name_code_)
        submit.text=resources.getString(R.string.search)
    }
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_add_device
    }
    @OnClick(R.id.onLineChoose, R.id.submit)
    fun onViewClicked(view: View) {
        when (view.id) {
            // 47: request code for picking the online status
            R.id.onLineChoose->
                   startActivityForResult<AssetsStatusActivity>(47, "isOnline" to isOnline)
            R.id.submit -> {
                // Both text fields are sent as typed, even when empty. "code" takes the name field
                // and "mac" takes the device field.
                startActivity<AssetsRefrigeratorSearchResultActivity>(
                    "code" to nameEt.text.toString(),
                    "mac" to deviceEt.text.toString(),
                    "isOnline" to isOnline,
                    "orginzeId" to orginzeId,
                    "orginzeName" to orginzeName
                )
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 48: result code returned when a status was picked
        if (requestCode == 47 &&
            resultCode == 48) {
            // A result with no intent leaves the previous status in place.
            data ?: return
            // The cast throws if "item" is missing or is another type. The type becomes the filter
            // value, and the name is what onLineTv shows.
            val item = data!!.getSerializableExtra("item") as EquipAssetsTypeResponse
            isOnline = item.type
            findViewById<TextView>(R.id.onLineTv).text = item.name.toString()
        }
    }
}
