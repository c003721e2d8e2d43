/*
 * Collects search conditions for cold storage and opens the result screen with them. It reuses the
 * add-device layout, relabelling its fields for equipment number and storage name or code, and
 * keeps the organization id and name received from the caller. The status row opens a picker with
 * request code 47, and a result with code 48 sets isOnline to the chosen type and shows its name.
 * Submit forwards both text fields, isOnline and the organization values as extras.
 */
package com.eldatec.mvp.ui.activity.assets.store.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse
import com.eldatec.mvp.ui.activity.assets.AssetsStatusActivity
import kotlinx.android.synthetic.main.activity_add_device.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AssetsStoreSearchConditionActivity : BaseActivity<IPresenter>() {

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    /**
     * Passed through unchanged to the result screen; stays null when the caller sends no extras.
     */
    var orginzeName: String? = null
    /**
     * Stays 0 when there are no extras or when the key is missing, since getInt returns 0 for a
     * missing key.
     */
    var orginzeId: Int = 0
    /**
     * Status type chosen in the picker; starts empty and is sent as-is until a pick is made.
     */
    var isOnline = ""

    override fun initData(savedInstanceState: Bundle?) {
        //关联toolbar
        toolbar.title = ""
        toolbarTitle.text = toolbar.context.getString(R.string.search_cold_storage)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        //Intent 传值接收
        val extras = intent.extras
        if (extras != null) {
            orginzeId = extras.getInt("orginzeId")
            orginzeName = extras.getString("orginzeName")
        }

        titleTv.text = resources.getString(R.string.equipment_number)
        deviceEt.hint = resources.getString(R.string.equipment_number)

        nameTv.text = getString(R.string.cold_storage_name_code)
        nameEt.hint = getString(R.string.cold_storage_name_code)

        submit.text = resources.getString(R.string.search)

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_add_device

    }

    @OnClick(R.id.onLineChoose, R.id.submit)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.onLineChoose -> {
                //冷库状态
                startActivityForResult<AssetsStatusActivity>(47, "isOnline" to isOnline)
            }
            R.id.submit -> {
                //提交
                startActivity<AssetsStoreSearchResultActivity>(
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
        when (requestCode) {
            47 -> {
                when (resultCode) {
                    // Any other result code leaves isOnline and the label unchanged.
                    48 -> {
                        data?.apply {
                            (getSerializableExtra("item") as EquipAssetsTypeResponse).apply {
                                isOnline = type
                                onLineTv.text = name.toString()
                            }
                        }
                    }
                }
            }
        }
    }


}
