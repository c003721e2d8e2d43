/*
 * Binds editable rows of a print table header. A title row (istitle 1) has one field; other rows
 * have a fixed row title plus a value field. Only custom titles and values whose itemname is
 * outside the preset list can be edited, and locked fields show system_default in grey. Each
 * editable field keeps its TextWatcher in its view tag, so a rebind drops the old watcher before
 * setting text. Every edit writes a fresh copy of the item back into data.
 */
package com.eldatec.mvp.ui.adapter.print

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.SpoTableHeaderItemData
import com.eldatec.utils.LastInputEditText

class SpoTableHeaderSetDetailAdapter(content: Context, datas: MutableList<SpoTableHeaderItemData>) : BaseQuickAdapter<SpoTableHeaderItemData, BaseViewHolder>(R.layout.adapter_spo_table_header_detail, datas) {
    var content :Context = content

    /**
     * Item names filled by the system: rows whose itemname is in this list show system_default,
     * greyed and not editable.
     */
    private val systemPreList = mutableListOf("运输单位","设备","序列号","起始时间","结束时间","最高温","最低温")

    override fun convert(helper: BaseViewHolder, item: SpoTableHeaderItemData) {
        val istitle = item.istitle
        val sortcode = item.sortcode
        val detailname = item.detailname
        val itemname = item.itemname
        val itemcontent = item.itemcontent
        // Captured at bind time and reused by the watchers below. The label is this position plus
        // one, so position 0 reads as row 1 between the the_first and rows strings.
        val position = helper.adapterPosition
        helper.setVisible(R.id.rowNumberTv,true)
            .setText(R.id.rowNumberTv,content.resources.getString(R.string.the_first)+(position+1)+content.resources.getString(R.string.rows))
        // Detach any watcher a previous bind left in the tag before the setText calls below.
        // Otherwise, filling a recycled field would fire it and overwrite the earlier row's item
        // and list entry.
        val titleEt = helper.getView<EditText>(R.id.rowTitleEt)
        (titleEt.getTag() as? TextWatcher)?.let { titleEt.removeTextChangedListener(it) }
        val valueEt = helper.getView<EditText>(R.id.rowValueEt)
        (valueEt.getTag() as? TextWatcher)?.let { valueEt.removeTextChangedListener(it) }
        // In a title row, only a custom itemname unlocks the field and shows itemcontent; any
        // other name shows system_default in grey51. rowVauleVis is hidden, and rowValueEt keeps
        // no watcher.
        if(istitle==1){
            helper.setGone(R.id.rowVauleVis,false)
                .setText(R.id.rowTitleTv,content.resources.getString(R.string.title))
                .setText(R.id.rowTitleEt,
                    if(itemname==content.resources.getString(R.string.custom)){
                        itemcontent.toString()
                    }else{
                        content.resources.getString(R.string.system_default)
                    }
                    )
                .setEnabled(R.id.rowTitleEt,itemname==content.resources.getString(R.string.custom))
                .setTextColor(R.id.rowTitleEt,if (itemname==content.resources.getString(R.string.custom)) content.resources.getColor(R.color.Black) else content.resources.getColor(R.color.grey51))

            //这里需要判断一下,如果已经存在监听不在重复设置
            if (helper.getView<LastInputEditText>(R.id.rowTitleEt).getTag() is TextWatcher){
                helper.getView<LastInputEditText>(R.id.rowTitleEt).removeTextChangedListener(helper.getView<LastInputEditText>(R.id.rowTitleEt).getTag() as TextWatcher);
            }
            val textWatcher = object : TextWatcher{
                override fun afterTextChanged(s: Editable) {
                    // Mutates the bound item, then replaces the entry at the bind-time position
                    // with a field-by-field copy. Using removeAt then add keeps the list's size
                    // and order. No notify call follows, so the row is not rebound while the user
                    // types.
                    item.itemcontent = s.toString()
                    val newData = SpoTableHeaderItemData(item.istitle)
                    newData.createby = item.createby
                    newData.createon = item.createon
                    newData.createuserid = item.createuserid
                    newData.detailname = item.detailname
                    newData.id = item.id
                    newData.istitle = item.istitle
                    newData.itemcontent = item.itemcontent
                    newData.itemname = item.itemname
                    newData.mainid = item.mainid
                    newData.modifiedby = item.modifiedby
                    newData.modifiedon = item.modifiedon
                    newData.modifieduserid = item.modifieduserid
                    newData.remark = item.remark
                    newData.sortcode = item.sortcode
                    newData.stype = item.stype
                    data.removeAt(position)
                    data.add(position,newData)
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }


            }
            // Added only after the text is set, so binding itself never triggers a write; the tag
            // keeps the watcher so the next bind can remove it.
            helper.getView<EditText>(R.id.rowTitleEt).addTextChangedListener(textWatcher)
            helper.getView<EditText>(R.id.rowTitleEt).setTag(textWatcher);
        }else{
            // In a data row, detailname is shown read-only. rowValueEt can be edited unless
            // itemname is a preset: e.g. "序列号" shows system_default in grey51, while any other
            // name shows itemcontent in black.
            helper.setGone(R.id.rowVauleVis,true)
                .setText(R.id.rowTitleTv,content.resources.getString(R.string.title_for_row))
                .setText(R.id.rowTitleEt,detailname)
                .setEnabled(R.id.rowTitleEt,false)
                .setTextColor(R.id.rowTitleEt,content.resources.getColor(R.color.grey51))
                .setText(R.id.rowValueEt,if(systemPreList.contains(itemname)) content.resources.getString(R.string.system_default) else itemcontent)
                .setEnabled(R.id.rowValueEt,!systemPreList.contains(itemname))
                .setTextColor(R.id.rowValueEt,if(!systemPreList.contains(itemname)) content.resources.getColor(R.color.Black) else content.resources.getColor(R.color.grey51))

            //这里需要判断一下,如果已经存在监听不在重复设置
            if (helper.getView<LastInputEditText>(R.id.rowValueEt).getTag() is TextWatcher){
                helper.getView<LastInputEditText>(R.id.rowValueEt).removeTextChangedListener(helper.getView<LastInputEditText>(R.id.rowValueEt).getTag() as TextWatcher);
            }
            val textWatcher = object : TextWatcher{
                override fun afterTextChanged(s: Editable) {
                    // Same write-back as the title watcher, driven by the value field.
                    item.itemcontent = s.toString()
                    val newData = SpoTableHeaderItemData(item.istitle)
                    newData.createby = item.createby
                    newData.createon = item.createon
                    newData.createuserid = item.createuserid
                    newData.detailname = item.detailname
                    newData.id = item.id
                    newData.istitle = item.istitle
                    newData.itemcontent = item.itemcontent
                    newData.itemname = item.itemname
                    newData.mainid = item.mainid
                    newData.modifiedby = item.modifiedby
                    newData.modifiedon = item.modifiedon
                    newData.modifieduserid = item.modifieduserid
                    newData.remark = item.remark
                    newData.sortcode = item.sortcode
                    newData.stype = item.stype
                    data.removeAt(position)
                    data.add(position,newData)
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }


            }

            // Registered after the value text is set, for the same reason as the title field.
            helper.getView<EditText>(R.id.rowValueEt).addTextChangedListener(textWatcher)
            helper.getView<EditText>(R.id.rowValueEt).setTag(textWatcher);
        }
    }
}
