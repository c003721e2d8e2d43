/*
 * Binds one saved company per row to four text views. Each value is prefixed with an empty string,
 * so a null field shows as the text null instead of failing.
 */
package com.eldatec.mvp.ui.adapter.waybill

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.CommonCompany

/**
 * 常用单位：company name, contact, phone and address, the four fields the search filters on.
 */
class WayBillCommonCompanyAdapter(var content: Context, datas: MutableList<CommonCompany>) :
    BaseQuickAdapter<CommonCompany, BaseViewHolder>(R.layout.item_way_bill_common_company, datas) {

    override fun convert(helper: BaseViewHolder, item: CommonCompany?) {
        if (item == null) return
        helper.setText(R.id.clientNameTv, "" + item.clientname)
            .setText(R.id.linkUserTv, "" + item.linkuser)
            .setText(R.id.linkPhoneTv, "" + item.linkphone)
            .setText(R.id.addressTv, "" + item.address)
    }
}
