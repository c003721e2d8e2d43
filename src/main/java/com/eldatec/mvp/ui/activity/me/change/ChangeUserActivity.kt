/*
 * Shows the locally stored accounts in a swipe-to-delete list and lets the user switch, delete or
 * sign out of accounts. The row list is loaded once from the user database, with a fallback to the
 * account JSON kept in MMKV under "user". Tapping an unselected row records the old and new
 * indexes in sufferPosition and selectPosition and asks the presenter to authenticate that
 * account. The presenter's callbacks then move the selection flag, copy the returned profile into
 * the row, and persist it to MMKV and the database. Signing out removes the selected row and
 * either authenticates the new first row or clears the MMKV login keys and opens the login screen.
 */
package com.eldatec.mvp.ui.activity.me.change

import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.MainActivity
import com.eldatec.R
import com.eldatec.app.event.ChangeUserEvent
import com.eldatec.app.event.ChangeUserLoginEvent
import com.eldatec.app.event.NoUserEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.me.DaggerChangeUserComponent
import com.eldatec.di.module.me.ChangeUserModule
import com.eldatec.mvp.contract.me.ChangeUserContract
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.mvp.presenter.me.ChangeUserPresenter
import com.eldatec.mvp.ui.activity.start.LoginActivity
import com.eldatec.mvp.ui.adapter.me.ChangeUserAdapter
import com.eldatec.persistence.Injection
import com.eldatec.persistence.user.UserInfo
import com.eldatec.persistence.user.UserViewModel
import com.eldatec.persistence.user.UserViewModelFactory
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SlideRecyclerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class ChangeUserActivity : BaseActivity<ChangeUserPresenter>(), ChangeUserContract.View {
    private lateinit var viewModelFactory: UserViewModelFactory
    /**
     * The factory is resolved only on first access, so viewModelFactory must be assigned in
     * initData before any database call touches viewModel, or the lateinit throws.
     */
    private val viewModel: UserViewModel by viewModels { viewModelFactory }
    private val disposable = CompositeDisposable()
    /**
     * Lazy so the layout manager is built only when the list is wired up, after the activity has a
     * context.
     */
    private val linearLayoutManager by lazy { LinearLayoutManager(this, RecyclerView.VERTICAL, false) }
    var changeUserAdapter: ChangeUserAdapter? = null
    var selectPosition: Int = -1 //被选中的position,切换数据时，必须要保证和当前选中的进行区分
    var recycler_view_list: SlideRecyclerView? = null
    private var sufferPosition: Int = -1 //关于选中position的条件处理
    var username: String? = null

    init {
        // Runs at construction, before initData; when the MMKV login flag is set, the logged-in
        // username decides which loaded rows keep their selected state.
        val login: Boolean = MmkvKeyValueMgr.get("login", false)!!
        if (login) { //判断是否登陆
            username = Gson().fromJson(
                    MmkvKeyValueMgr.get("user", ""),
                    UserInfo::class.java).username
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerChangeUserComponent
                .builder()
                .appComponent(appComponent)
                .changeUserModule(ChangeUserModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_change_user

    /**
     * 点击未选中的账号时，记录原选中位置并发起认证切换
     */
    private val itemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        recycler_view_list?.closeMenu() //关闭侧滑菜单
        // Indexes here refer to the adapter's current data list, so sufferPosition and
        // selectPosition stay valid only while no row is inserted or removed before the auth
        // result arrives.
        val list = changeUserAdapter!!.data
        val userInfo = list[position]
        // Tapping the row that is already selected does nothing; no request is sent and the stored
        // positions are left unchanged.
        if (!userInfo.isSelect) {
            val info: UserInfo? = list.find {
                it.isSelect
            }
            if (info != null) {
                // Example: row 0 is selected and row 2 is tapped, so sufferPosition becomes 0 and
                // selectPosition becomes 2; onAuthInfoSuccess later deselects row 0 and selects
                // row 2.
                sufferPosition = list.indexOf(info)
            }
            selectPosition = position
            LogUtil.e("selectPosition------>$selectPosition")
            val token = userInfo.token//获取到的token
            val username = userInfo.username//获取到的username
            val timestamp = DateUtils().getTimestamp()
            // The request key is computed by Md5Utils from the target account's stored username
            // and token plus the same timestamp that is sent with the request.
            val apiMd5Key = Md5Utils().apiMd5Key(
                    username
                    , token
                    , timestamp)
            // Both requests are started together and answer independently: auth results go to
            // onAuthInfoSuccess, onAuthInfoFaild or onAuthInfoError, and the permission config
            // goes to onRegisterPermissionSuccess.
            mPresenter?.authInfoP(username, apiMd5Key, timestamp)
            mPresenter?.registerPermissionP("https://config.example/app_android.json", timestamp)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = toolbar.context.getString(R.string.account_management)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            // A switch was started on this screen, so the main screen is reopened so it shows the
            // new account; otherwise the screen just closes.
            if (selectPosition != -1) { //关于选中的position的有效性处理
                startActivity<MainActivity>()
            }
            finish()
        }
        viewModelFactory = Injection.provideViewModelFactory(this)
        recycler_view_list = findViewById(R.id.localRecyclerView)
        changeUserAdapter = ChangeUserAdapter(this, arrayListOf())
        changeUserAdapter?.setOnItemClickListener(itemClickListener)
        changeUserAdapter?.setOnDeleteClickListener(object : ChangeUserAdapter.OnDeleteClickLister {
            override fun onDeleteClick(view: View, position: Int) {
                val userInfo = changeUserAdapter!!.data[position] //关于获取到的删除的账号信息
                // The selected row cannot be deleted from its swipe menu; that account is only
                // removed through the sign-out button.
                if (!userInfo.isSelect) {
                    val dialog = MaterialDialog(this@ChangeUserActivity)
                    dialog.message(
                            text = resources.getString(R.string.sure_delete_account)
                                    + " " + userInfo.username + resources.getString(R.string.local_data))
                    dialog.cancelable(false)
                    dialog.positiveButton(text = getString(R.string.submit_delete)) {
                        dialog.dismiss()
                        // The database records are deleted asynchronously, while the row is
                        // removed from the adapter right away, without waiting for the delete to
                        // finish.
                        deleteUserInfo(userInfo.username)
                        changeUserAdapter!!.remove(position)
                        changeUserAdapter!!.notifyDataSetChanged()
                        recycler_view_list?.closeMenu()
                    }
                    dialog.negativeButton(R.string.cancel) {
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            }
        })
        //加载所有数据
        disposable.add(viewModel.queryAllUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    disposable.clear()
                    // Clearing the composite here disposes this query after its first emission, so
                    // later table changes do not add the rows to the adapter a second time.
                    if (data.isNotEmpty()) {
                        data.forEach {
                            // Only rows that match the logged-in username keep their stored
                            // isSelect value; every other row is forced to unselected and written
                            // back to the database.
                            if (it.username != username) { //不是当前登录的用户，取消其选中状态
                                it.isSelect = false
                                updateUserInfo(it)
                            }
                            changeUserAdapter?.addData(it)
                        }
                    } else {
                        //没有数据库的情况下，做mmvk的存储兼容
                        changeUserAdapter?.addData(Gson().fromJson(
                                MmkvKeyValueMgr.get("user", ""),
                                UserInfo::class.java))

                    }
                    LogUtil.e("进入页面加载全部数据正确:" + changeUserAdapter?.data)
                }, { throwable ->
                    LogUtil.e("进入页面加载全部数据错误:$throwable") //查询错误
                }))

        // The adapter is attached after the query is subscribed, and the rows appear when the
        // main-thread callback calls addData.
        with(recycler_view_list!!) {
            layoutManager = linearLayoutManager
            adapter = changeUserAdapter
        }
    }

    @OnClick(R.id.cancellation)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.cancellation -> {
                val dialog = MaterialDialog(this)
                dialog.title(R.string.reminder)
                dialog.message(text = resources.getString(R.string.submit_cancel_current_account) + "\n"
                        + resources.getString(R.string.logging_off_system_will_automatically_switch_next_account))
                dialog.positiveButton(
                        text = getString(
                                R.string.confirm_logout)) {
                    dialog.dismiss()
                    if (changeUserAdapter != null
                            && changeUserAdapter!!.data.isNotEmpty()) {
                        // Finds the account that is currently selected; if no row has the flag,
                        // nothing is removed and only a log line is written.
                        val position = changeUserAdapter!!.data.indexOfFirst { userInfo ->
                            userInfo.isSelect
                        }
                        if (position != -1) {
                            val userInfo = changeUserAdapter!!.data[position]//关于获取到的删除的账号信息
                            // Example: rows [A selected, B, C] become [B, C], and cancelAccount
                            // then signs in B, which is now at index 0.
                            changeUserAdapter!!.remove(position)
                            deleteUserInfo(userInfo.username)
                            changeUserAdapter!!.notifyDataSetChanged()
                            cancelAccount()
                        } else {
                            LogUtil.e("我没有发现要删除的用户,可太糟糕啦")
                        }
                    }
                }
                dialog.negativeButton(R.string.cancel)
                dialog.show()
            }
        }
    }

    /**
     * 删除用户的登陆和登陆打印信息的表记录
     */
    fun deleteUserInfo(userName: String) {
        // Both deletes run at the same time on the io scheduler, one for the user record and one
        // for its print info, and each logs its own result without affecting the other.
        disposable.addAll(viewModel.deleteUser(userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.e("删除用户信息:$userName"+" 成功~~~~~~~~")
                }, { throwable ->
                    LogUtil.e("删除用户信息报错:$throwable,用户名$userName")
                }), viewModel.deleteUserPrintInfo(userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.e("删除用户打印信息:$userName"+" 成功~~~~~~~~")
                }, { throwable ->
                    LogUtil.e("删除用户打印信息报错:$throwable,用户名$userName")
                }))
    }

    /***
     * 关于注销当前的登陆用户，进行账号的切换处理
     */
    fun cancelAccount() {
        // With accounts left, the first one is signed in automatically; sufferPosition is cleared
        // because the old selected row is already gone.
        when {
            changeUserAdapter != null
                    && changeUserAdapter!!.data.isNotEmpty() -> {
                // The previous selection was the removed row, so there is no old row to deselect;
                // index 0 becomes the target that onAuthInfoSuccess will select.
                val userInfo = changeUserAdapter!!.data[0]
                sufferPosition = -1
                selectPosition = 0//默认直接选中第一个修改为选中状态
                val token = userInfo.token//获取到的token
                val username = userInfo.username//获取到的username
                val timestamp = DateUtils().getTimestamp()
                val apiMd5Key = Md5Utils().apiMd5Key(username, token, timestamp)
                mPresenter?.authInfoP(username, apiMd5Key, timestamp)
            }
            else -> {
                // With no accounts left, the login-related MMKV keys are reset before the login
                // screen is opened.
                NoUserEvent().post()
                MmkvKeyValueMgr.put("login", false)
                MmkvKeyValueMgr.put("TipMSFX", false)
                MmkvKeyValueMgr.put("TagUpLoadTip", false)
                MmkvKeyValueMgr.put("MSFX", "")
                MmkvKeyValueMgr.put("user", "")
                MmkvKeyValueMgr.put("WhereEntry", "login")
                startActivity<LoginActivity>()
                finish()
            }
        }
    }

    /**
     * 单独更新数据库中的用户数据
     */
    private fun updateUserInfo(user: UserInfo) {
        // Writes one row back to the database; the subscription is held in the composite, so a
        // later disposable.clear() cancels it if it is still running.
        disposable.add(
                viewModel.updateUser(user).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                   .subscribe({
                         LogUtil.e("用户名为-->"+"的数据更新成功~~~~~~~~")
                    }, { throwable ->
                        LogUtil.e("用户名为-->${user}的数据更新失败,失败信息:$throwable~~~~~~~~")
                    }))
    }

    /**
     * 在获取到数据切换成功之后，需要修改当前选中和不选中的动态属性，还有常量属性
     */
    override fun onAuthInfoSuccess(response: UserInfo?) {
        // The adapter data and notifyDataSetChanged are changed on the main thread; a null
        // response leaves the list untouched.
        runOnUiThread {
            val list = changeUserAdapter!!.data //原始数据
            response?.let { userInfo -> //动态数据修改，数据库
                if (sufferPosition != -1) {//先取消上一个选中账号
                    // sufferPosition must still point at the previously selected row; it is reset
                    // to -1 right after, so a later success does not deselect that row again.
                    val suffer = list[sufferPosition]//强制取消选中的选中
                    suffer.isSelect = false//强制取消选中的选中
                    updateUserInfo(suffer)
                    sufferPosition = -1//切换完成后，不再取消状态
                }
                // The fields copied from the response overwrite the stored profile of the chosen
                // row, while the token the row already had is kept.
                val select = list[selectPosition]//切换到的新选中账号
                select.isSelect = true //动态属性
                select.organizationId = userInfo.organizationId
                select.organizationName = userInfo.organizationName
                select.permissions = userInfo.permissions
                select.realname = userInfo.realname
                select.username = userInfo.username
                select.isAdmin = userInfo.isAdmin
                changeUserAdapter?.notifyDataSetChanged()
                // MMKV "user" now holds the switched account, which onMSFXSuccess reads for its
                // dialog and the next construction of this screen reads for the username.
                MmkvKeyValueMgr.put("user", Gson().toJson(select))
                updateUserInfo(select)
                return@runOnUiThread
            }
        }
    }

    /**
     * Authentication was refused, so after confirmation the login state is cleared, the database
     * records of the target account at selectPosition are deleted, and the account-login screen
     * opens.
     */
    override fun onAuthInfoFaild(errorMsg: String) {
        runOnUiThread {
            //弹出退出当前账户的对话框
            val dialog = MaterialDialog(this)
            dialog.title(R.string.reminder)
            dialog.message(text = errorMsg)
            dialog.cancelable(false)
            dialog.positiveButton(text = resources.getString(R.string.submit)) {
                NoUserEvent().post()
                MmkvKeyValueMgr.put("login", false)
                MmkvKeyValueMgr.put("TipMSFX", false)
                MmkvKeyValueMgr.put("MSFX", "")
                MmkvKeyValueMgr.put("user", "")
                MmkvKeyValueMgr.put("WhereEntry", "login")
                deleteUserInfo(changeUserAdapter!!.data[selectPosition].username)
                startActivity<ChangeUserLoginActivity>()
                finish()
            }
            dialog.show()
        }

    }

    override fun onAuthInfoError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onMSFXSuccess(response: ApiResponse<MSFXResponse>?) {
        response?.let { data ->
            if (data.status == "1") {
                MmkvKeyValueMgr.put("TipMSFX", true)//打勾提醒
                MmkvKeyValueMgr.put("MSFX", Gson().toJson(data.data))
            } else {
                MmkvKeyValueMgr.put("TipMSFX", false)//打勾提醒
                MmkvKeyValueMgr.put("MSFX", "")//空串同样可以赋值
            }
            // Cancels any database update or delete still held in the composite before the dialog
            // is shown.
            disposable.clear()
            // Reads the account back from MMKV, so the name shown is whatever onAuthInfoSuccess
            // stored last.
            val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            val dialog = MaterialDialog(this)
            dialog.title(R.string.reminder)
            dialog.cancelable(false)
            dialog.message(text = resources.getString(R.string.current_account_switched) + userInfo.realname)
            dialog.positiveButton(
                    text = resources.getString(
                            R.string.confirm)) {
                // The switch event is posted only when the user confirms the dialog, which cannot
                // be cancelled.
                ChangeUserEvent().post() //发出切换成功事件
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun onMSFXFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onRegisterPermissionSuccess(response: RegisterPermissionsResponse) {
        // The whole permission config response is stored as JSON under "register", replacing the
        // earlier value.
        MmkvKeyValueMgr.put("register", Gson().toJson(response))//得到内容，存储到mmvk中
    }

    override fun onRegisterPermissionFail(errorMsg: String) {

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // The shared menu layout is reused here with only the right item showing, as an add
        // button.
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).isVisible = true
        menu.findItem(R.id.menuRight).setIcon(R.drawable.ic_add)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {
                // Opens the account-login screen to add another account, while this screen stays
                // on the back stack.
                startActivity<ChangeUserLoginActivity>()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 收到切换登录事件时关闭当前页面
     */
    @Subscribe
    fun settingEvent(event: ChangeUserLoginEvent) {
        // Closes this screen whenever a ChangeUserLoginEvent arrives on the EventBus.
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same rule as the toolbar back arrow: the main screen is reopened only after a switch
            // was started on this screen.
            if (selectPosition != -1) { //关于选中的position的有效性处理
                startActivity<MainActivity>()
            }
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

}
