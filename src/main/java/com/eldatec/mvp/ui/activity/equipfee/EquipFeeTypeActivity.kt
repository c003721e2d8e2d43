/*
 * Lists the two asset types for the fee search, marks the one the caller passed in, and returns
 * the one tapped. initData fills datas with an expired entry (code "2") and an overdue entry (code
 * "1"), but only when extras exist. It then checks the entry whose code equals "assetsTypeCode". A
 * tap sets that entry as "item" on the intent and finishes with result 71, the code
 * EquipFeeSearchActivity waits for.
 */
package com.eldatec.mvp.ui.activity.equipfee

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse
import com.eldatec.mvp.ui.adapter.equip.EquipAssetsTypeAdapter

import kotlinx.android.synthetic.main.activity_equip_fee_type.*

//设备费用设备类型选择
class EquipFeeTypeActivity : BaseActivity<IPresenter>() {
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.activity_equip_fee_type

    // Holds the entries given to the adapter; their order fixes the positions the click listener
    // reads.
    var datas = mutableListOf<EquipAssetsTypeResponse>()
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
    }

    // Lazy, so the adapter is built on first use in initData, after datas exists.
    private val assetsAdapter: EquipAssetsTypeAdapter by lazy {
        EquipAssetsTypeAdapter(this, datas)
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()

        }
        typeRV.layoutManager = linearLayoutManager
        typeRV.adapter = assetsAdapter
        typeRV.addItemDecoration(DividerItemDecoration(this, OrientationHelper.VERTICAL, R.drawable.recycle_decoration_04dp))
        assetsAdapter.setOnItemClickListener(onAdapterItemClickListener)
        // Without extras the list stays empty, and the size check in the click listener then
        // ignores taps.
        intent.extras?.let {
            val assetsTypeCode = it.getInt("assetsTypeCode")
            datas.add(EquipAssetsTypeResponse(resources.getString(com.eldatec.R.string.expired_devices), "2", false))
            datas.add(EquipAssetsTypeResponse(resources.getString(com.eldatec.R.string.over_due_expired_devices), "1", false))
            // Because forEach is inline, this return leaves initData at the first match. If no
            // code matches, nothing is checked and no refresh is requested.
            assetsAdapter.data.forEach {
                if (it.type.toInt() == assetsTypeCode) {
                    it.cheak = true
                    assetsAdapter.notifyDataSetChanged()
                    return
                }
            }
        }


    }

    // The reply is the activity's own launch intent, so its extras, including "assetsTypeCode", go
    // back along with "item".
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
        if (datas.size != 0) {
            val response = datas[position]
            val intent = intent
            intent.putExtra("item", response)
            setResult(71, intent)
            finish()
        }
    }
}
