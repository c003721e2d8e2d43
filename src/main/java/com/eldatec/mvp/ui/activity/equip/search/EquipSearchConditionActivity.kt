/*
 * Collects equipment search criteria and opens the search results screen with them. The
 * organization id and name come from the launching intent's extras. Asset type and online status
 * are picked in EquipAssetsTypeActivity, started for a result. onActivityResult then stores each
 * picked item's type code and shows its name. The search button sends the entered name, both codes
 * and the organization data to EquipSearchResultActivity.
 */
package com.eldatec.mvp.ui.activity.equip.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse
import com.eldatec.mvp.ui.activity.equip.detail.EquipAssetsTypeActivity
import com.eldatec.utils.LogUtil

import kotlinx.android.synthetic.main.activity_equip_search_condition.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class EquipSearchConditionActivity : BaseActivity<IPresenter>() {

    /**
     * Type code of the picked asset type. It stays empty until a pick arrives, and it is sent back
     * to the picker as "function".
     */
    var assetsType = ""
    var onLineType = ""
    /**
     * Stays 0 when the intent has no extras, and getInt also gives 0 if the key is absent.
     */
    private var orginzeId: Int = 0
    private var orginzeName: String? = null

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.search_equip)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        val bundle = intent.extras
        if (bundle != null) {
            orginzeId = bundle.getInt("orginzeId")
            orginzeName = bundle.getString("orginzeName")
        }

        LogUtil.e("组织iD:$orginzeId")
        LogUtil.e("组织Name:$orginzeName")



    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_equip_search_condition
    }

    @OnClick(R.id.search, R.id.onLineChoose, R.id.typeChoose)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.typeChoose ->//选择设备类型
            {
                // Request codes 0 and 45 let onActivityResult tell which picker replied; "type" 1
                // or 2 tells the shared picker which list to show.
                startActivityForResult<EquipAssetsTypeActivity>(0, "type" to 1, "function" to assetsType)
            }
            R.id.onLineChoose ->//选择是否在线
                startActivityForResult<EquipAssetsTypeActivity>(45, "type" to 2, "function" to onLineType)
            R.id.search ->//搜索
            {

                // Only the name field and the type label are checked, so a search with just an
                // online status picked is refused with a toast.
                if (nameEt.text.isEmpty() && typeTv.text.isEmpty()) {
                    showToast(getString(R.string.please_enter_search_criteria))
                    return
                }
                startActivity<EquipSearchResultActivity>("name" to nameEt.text.toString(), "isonline" to onLineType, "assetType" to assetsType, "orginzeName" to orginzeName, "orginzeId" to orginzeId)
            }

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Both branches need result code 46; any other code, or a missing intent, leaves the
            // current selection unchanged.
            requestCode == 0 && resultCode == 46 -> {
                if (data == null) {
                    return
                }
                // The cast throws if "item" is missing or holds another type.
                val result: EquipAssetsTypeResponse = data.getSerializableExtra("item") as EquipAssetsTypeResponse
                assetsType = result.type
                typeTv.text = result.name.toString()
            }
            requestCode == 45 && resultCode == 46 ->{//是否在线的选项
                if (data == null) {
                    return
                }
                val result: EquipAssetsTypeResponse = data.getSerializableExtra("item") as EquipAssetsTypeResponse
                onLineType = result.type
                onLineTv.text = result.name.toString()
            }

        }


    }

}
