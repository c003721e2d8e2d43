/*
 * Search form for assets boxes that reuses the add-device layout with relabelled fields, takes an
 * organization id and name from the launching intent, and collects an online-status choice plus
 * two text entries. The status is picked in AssetsStatusActivity with request code 47 and only a
 * result code of 48 is accepted; the returned type is kept in isOnline. On submit, all collected
 * values are forwarded as extras to AssetsBoxSearchResultActivity.
 */
package com.eldatec.mvp.ui.activity.assets.box.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse
import com.eldatec.mvp.ui.activity.assets.AssetsStatusActivity
import com.eldatec.utils.LogUtil

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AssetsBoxSearchConditionActivity : BaseActivity<IPresenter>() {
    /**
     * Stays an empty string until a status is chosen, and is sent in that state to both the status
     * picker and the result screen.
     */
    var isOnline: String = ""
    var orginzeId = 0
    var orginzeName: String? = null
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    /**
     * The add-device layout is returned here; initData then overwrites its labels, hints and
     * button text for searching.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_add_device
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val title = findViewById<TextView>(R.id.toolbarTitle)
        title.text = toolbar.resources.getString(R.string.search_refrigerator)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener(View.OnClickListener { finish() })
        val intent = intent
        val bundle = intent.extras
        // Without extras, orginzeId stays 0 and orginzeName stays null, and both are still
        // forwarded on submit.
        if (bundle != null) {
            orginzeId = bundle.getInt("orginzeId")
            orginzeName = bundle.getString("orginzeName")
        }
        LogUtil.e("传递过来的的组织iD:$orginzeId")
        LogUtil.e("传递过来的组织Name:$orginzeName")
        findViewById<TextView>(R.id.titleTv).text = resources.getString(R.string.equipment_number)
        findViewById<EditText>(R.id.deviceEt).hint = resources.getString(R.string.equipment_number)
        findViewById<TextView>(R.id.nameTv).text = getString(R.string.refrigerator_name_code)
        findViewById<EditText>(R.id.nameEt).hint = getString(R.string.refrigerator_name_code)
        findViewById<Button>(R.id.submit).text = resources.getString(R.string.search)
    }

    @OnClick(R.id.onLineChoose, R.id.submit)
    fun onViewClicked(view: View) {
        when (view.id) {
            // Request code 47 must match the check in onActivityResult; passing the current
            // isOnline lets the picker see the existing choice.
            R.id.onLineChoose -> startActivityForResult<AssetsStatusActivity>(47, "isOnline" to isOnline)
            // The nameEt text is sent under "code" and the deviceEt text under "mac"; empty fields
            // are sent as empty strings.
            R.id.submit -> startActivity<AssetsBoxSearchResultActivity>("code" to findViewById<EditText>(R.id.nameEt).text.toString(), "isOnline" to isOnline, "mac" to findViewById<EditText>(R.id.deviceEt).text.toString(), "orginzeId" to orginzeId, "orginzeName" to orginzeName)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //返回选择的在线状态
        if (requestCode == 47 && resultCode == 48) {
            if (data == null) {
                return
            }
            val item = data.getSerializableExtra("item") as EquipAssetsTypeResponse
            // Only the type is kept for the search; the name is shown to the user in onLineTv.
            isOnline = item.type
            findViewById<TextView>(R.id.onLineTv).text = item.name.toString()

        }
    }
}
