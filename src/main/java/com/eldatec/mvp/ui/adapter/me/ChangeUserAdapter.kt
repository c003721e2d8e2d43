/*
 * Lists stored user accounts, showing each one's username and real name. The selected account
 * shows the selectIma mark, and every other row shows a delete button instead. Taps on delete go
 * to the one listener set through setOnDeleteClickListener, which receives the button and the row
 * position.
 */
package com.eldatec.mvp.ui.adapter.me

import android.content.Context
import android.view.View
import android.widget.Button

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.persistence.user.UserInfo

class ChangeUserAdapter (content: Context, datas: MutableList<UserInfo>) :
    BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.adapter_change_user, datas) {
    var content=content

    override fun convert(helper: BaseViewHolder, item: UserInfo) {
        var isSelect= item.isSelect
        var userName=item.username
        var realName=item.realname
        helper?.setText(R.id.userNameTv,userName)?.setText(R.id.realNameTv,realName)?.setGone(R.id.selectIma,isSelect)?.setGone(R.id.delete,!isSelect)
        var btn=helper.getView<Button>(R.id.delete)
        // the button carries its row position for the delete callback
        btn.tag=helper.adapterPosition
        if(!btn.hasOnClickListeners()){
            btn.setOnClickListener {
                // If no listener has been set, the tap does nothing.
                mDeleteClickListener?.onDeleteClick(it,it.tag as Int)
            }
        }
    }

    interface OnDeleteClickLister{
        fun onDeleteClick(view: View,position: Int)
    }
    private var mDeleteClickListener:OnDeleteClickLister?=null
    fun setOnDeleteClickListener( listener: OnDeleteClickLister){
        mDeleteClickListener=listener
    }
}
