/*
 * Presents the account tab: the logged-in user's name, real name and avatar, plus entries that
 * open the alarm history, classified alarm, settings and user-switch screens. initData configures
 * the toolbar and fills the profile once. After that, settingEvent refills it whenever a user
 * switch, new login or app-entry update event arrives. The profile comes from values stored in
 * MmkvKeyValueMgr rather than from the presenter, so each refresh reads the stored login flag and
 * the user JSON again.
 */
package com.eldatec.mvp.ui.activity.me

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.app.event.BaseEvent
import com.eldatec.app.event.ChangeUserEvent
import com.eldatec.app.event.ChangeUserLoginEvent
import com.eldatec.app.event.UploadEvent
import com.eldatec.base.BaseFragment
import com.eldatec.mvp.contract.me.MeContract
import com.eldatec.mvp.presenter.me.MePresenter
import com.eldatec.mvp.ui.activity.me.alarmhistroy.AlarmHistroyActivity
import com.eldatec.mvp.ui.activity.me.change.ChangeUserActivity
import com.eldatec.mvp.ui.activity.me.classify.ClassifyAlarmActivity
import com.eldatec.mvp.ui.activity.me.new_classify.NewClassifyAlarmActivity
import com.eldatec.mvp.ui.activity.me.set.SetTingActivity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.LogUtil
import com.eldatec.utils.MmkvKeyValueMgr

import org.greenrobot.eventbus.Subscribe

class MeFragment : BaseFragment<MePresenter>(), MeContract.View {

    companion object {
        fun newInstance(): MeFragment {
            return MeFragment()
        }
    }


    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setHasOptionsMenu(true)
    }


    override fun initData(savedInstanceState: Bundle?) {

        val toolbar =  requireView().findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's built-in title is emptied so that only the toolbarTitle view shows the
        // page name.
        toolbar.title = ""
        val toolbarTitle = requireView().findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = toolbar.context.getString(R.string.my_account)

        // menu_public carries both a left and a right item. This screen hides the left one and
        // turns the right one into the switch-user button.
        toolbar.inflateMenu(R.menu.menu_public)

        toolbar.menu.findItem(R.id.menuLeft)?.isVisible = false
        toolbar.menu.findItem(R.id.menuRight)?.setVisible(true)?.setIcon(R.drawable.ic_change_user)

        // Every menu click is reported as handled, but only menuRight starts an activity.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menuRight -> {
                    this.launchActivity(Intent(_mActivity, ChangeUserActivity::class.java))
                }
            }
            return@setOnMenuItemClickListener true
        }
        loadLocalData()
    }


    /**
     * The classify history entry opens the alarm sessions (titled "分级报警历史"); the send history
     * entry opens the classified alarms with an empty "mainserial".
     */
    @OnClick(R.id.classifyAlarmHistory,R.id.classifyAlarmSendHistory,R.id.meAlarmHistroy,R.id.meSetting)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.classifyAlarmHistory -> {//历史分类查询
                val intent = Intent(_mActivity, NewClassifyAlarmActivity::class.java)
                intent.putExtra("devices", "")
                this.launchActivity(intent)
            }
            R.id.classifyAlarmSendHistory -> {//分类警报发送记录
                val intent = Intent(_mActivity, ClassifyAlarmActivity::class.java)
                intent.putExtra("mainserial", "")
                this.launchActivity(intent)
            }
            R.id.meAlarmHistroy -> {//功能警报历史
                val intent = Intent(_mActivity, AlarmHistroyActivity::class.java)
                intent.putExtra("mainserial", "")
                this.launchActivity(intent)
            }
            R.id.meSetting -> {//设置
                this.launchActivity(Intent(_mActivity, SetTingActivity::class.java))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe
    fun settingEvent(event: BaseEvent) {
        if (event is ChangeUserEvent ||event is ChangeUserLoginEvent||event is  UploadEvent) {//切换用户||新用户登录||每次进入app时更新
            loadLocalData()
        }
    }

    private fun loadLocalData() {
        LogUtil.e("切换用户,新用户登录,每次进入app时更新的监听~~~~~~~~~~~~~~~~~~~~~~")
        // This is the stored login flag, which is false when never set. When it is false nothing
        // is touched, so the views keep whatever they showed before.
        val loginstate = MmkvKeyValueMgr.get("login", false)!!
        if (loginstate) {

            LogUtil.e("SDFDSFDSFDSFSSSSSSSSSSSSSSSSSSSSSSSS~~~~~~~~~~~~~~~~~~~~~")
            // Expects the "user" key to hold a UserInfo serialized as JSON by Gson.
            val userinfo = Gson().fromJson(
                MmkvKeyValueMgr.get("user", ""),
                UserInfo::class.java
            )
            val userName = userinfo.username
            val realName = userinfo.realname
            LogUtil.e("SDFDSFDSFDSFSSSSSSSSSSSSSSSSSSSSSSSS~~~~~~~~~~~~~~~~~~~~~$userName")
            // View updates are posted to the UI thread because loadLocalData is also called from
            // the event subscriber, which by EventBus default runs on whichever thread posted the
            // event.
            _mActivity.runOnUiThread {
                requireView().findViewById<TextView>(R.id.userName).text = userName
                requireView().findViewById<TextView>(R.id.realName).text = realName
                val url = userinfo.photo

                val myOptions = RequestOptions()
                // The account icon shows while the photo loads. The second apply merges a circle
                // crop onto these options, so the avatar is drawn round.
                myOptions.placeholder(R.mipmap.ic_account)
                Glide.with(_mActivity)
                    .load(url)
                    .apply(myOptions)
                    .apply(bitmapTransform(CircleCrop()))
                    .into(requireView().findViewById<ImageView>(R.id.userImg))
            }
        }
    }
}
