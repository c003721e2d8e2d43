/*
 * Lets the user switch to another account. It shows the app name and version, loads the locally
 * saved users, and sends a login with a timestamped MD5 key through the presenter. On login
 * success it unmarks the previously selected saved user, marks the returned user as selected,
 * stores that user as JSON under "user", and inserts it along with a print-info row. Besides the
 * toolbar back arrow, the screen only closes in onMSFXSuccess, which stores the MSFX data and
 * posts ChangeUserLoginEvent. Database calls run on Schedulers.io, deliver results on the main
 * thread, and share one CompositeDisposable.
 */
package com.eldatec.mvp.ui.activity.me.change

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import butterknife.OnClick
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.app.event.ChangeUserLoginEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.start.DaggerLoginComponent
import com.eldatec.di.module.start.LoginModule
import com.eldatec.mvp.contract.start.LoginContract
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.mvp.presenter.start.LoginPresenter
import com.eldatec.persistence.Injection
import com.eldatec.persistence.printInfo.UserPrintInfo
import com.eldatec.persistence.user.UserInfo
import com.eldatec.persistence.user.UserViewModel
import com.eldatec.persistence.user.UserViewModelFactory
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ChangeUserLoginActivity : BaseActivity<LoginPresenter>(), LoginContract.View {

    /**
     * Assigned in initData before viewModel is first read; the viewModels delegate asks for the
     * factory only on first access, so reading viewModel earlier would throw an
     * uninitialized-property error.
     */
    private lateinit var viewModelFactory: UserViewModelFactory

    private val viewModel: UserViewModel
            by viewModels { viewModelFactory }

    /**
     * Holds every Rx subscription of this screen; queryAllUser clears it on its first result,
     * which also disposes anything added before then.
     */
    private val disposable = CompositeDisposable()

    /**
     * Filled by queryAllUser; it stays empty when the store has no users or loading fails, so the
     * duplicate check and the deselect step then find nothing.
     */
    private var dataSource: List<UserInfo> = mutableListOf()

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Supplies mPresenter and registers this activity as the LoginContract.View that receives
        // the login and MSFX callbacks.
        DaggerLoginComponent
            .builder()
            .appComponent(appComponent)
            .loginModule(LoginModule(this))
            .build()
            .inject(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        //将toolbar的标题文字置空
        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = ""
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_left)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // Must run before queryAllUser, which is the first access to viewModel.
        viewModelFactory = Injection.provideViewModelFactory(this)

        val pm = packageManager
        val pi = pm.getPackageInfo(packageName, 0)
        val versionName = pi.versionName

        // With a versionName of "1.2", this reads as the app name followed by "  v1.2".
        findViewById<TextView>(R.id.showAppMsg).text = resources.getString(R.string.app_name) + "  v" + versionName

        // Runs asynchronously, so a login tapped before the list arrives is checked against an
        // empty dataSource.
        queryAllUser()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_change_user_login
    }

    /**
     *
     * 点击登录，密码经MD5处理后提交
     */
    @OnClick(R.id.loginIn)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.loginIn -> {
                val userName = findViewById<TextInputEditText>(R.id.userNameEt).text.toString()
                val passWord = findViewById<AppCompatEditText>(R.id.passWordEt).text.toString()
                when {
                    userName.isEmpty() -> {
                        showToast(resources.getString(R.string.please_input_account_number))
                    }
                    passWord.isEmpty()->{
                        showToast(resources.getString(R.string.please_input_password))
                    }
                    else -> {
                        // Refuses an account that already has a saved entry; the match is exact on
                        // username, so a name differing only in letter case gets through.
                        val isLogi = dataSource.firstOrNull { it.username == userName }
                        if (isLogi != null) {
                            val msg = getString(R.string.account_logged_in)
                            showToast(msg)
                            return
                        }
                        //密码的MD5校验
                        val p = DateUtils().getTimestamp()
                        // The same timestamp p goes into the key and is also sent with it; only
                        // the derived key k reaches the presenter, never the plain password.
                        val k = Md5Utils().loginMd5Key(userName, passWord, p)
                        mPresenter?.loginP(userName, k, p)
                    }
                }
            }
        }
    }

    /**
     *
     * 加载所有的登录用户
     */
    private fun queryAllUser() {
        disposable.add(viewModel.queryAllUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list ->
                    disposable.clear()
                    // An empty result leaves the previous dataSource in place instead of replacing
                    // it.
                    if (list.isNotEmpty()) {
                        dataSource = list
                    }
                }, { error -> LogUtil.e("用户加载错误:$error") }
            )
        )
    }

    /**
     *
     * 更新数据
     */
    private fun updateUser(user: UserInfo) {
        disposable.add(viewModel.updateUser(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { LogUtil.e("我更新数据成功") }, { error ->
                    LogUtil.e("我更新数据失败:$error")
                }
            )
        )
    }    /**
     *
     * 插入数据
     */
    private fun insertUser(user: UserInfo, userPrintInfo: UserPrintInfo) {
        // The two inserts are separate subscriptions, so one failing does not stop the other, and
        // both only log their outcome.
        disposable.addAll(
            viewModel.insertUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { LogUtil.e("我更新数据成功") }, { error ->
                        LogUtil.e("我更新数据失败:$error")
                    }
                ),
            viewModel.insertUserPrintInfo(userPrintInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { LogUtil.e("登录页面插入一条用户打印信息2succeed~~~~~~~~~~~~~~~") }, { error ->
                        LogUtil.e("登录页面插入一条用户打印信息fail:$error")

                    }
                ))
    }


    override fun onLoginSuccess(response: UserInfo?) {
        // A null response is ignored without any message to the user.
        if (response != null) {
            // 查找当前登录的用户
            var user = dataSource.firstOrNull { it.isSelect }
            // Built from the returned user's name, real name and token, plus fixed values for the
            // remaining fields.
            val userPrintInfo = UserPrintInfo(
                response.username,
                response.realname,
                response.token,
                0,
                "5",
                "5"
            )
            when {
                dataSource.isNotEmpty() -> {
                    when {
                        // Only the entry currently marked selected is cleared and written back;
                        // other saved users are untouched.
                        user != null -> {
                            user.isSelect = false
                            updateUser(user)
                        }
                    }
                }
            }
            //将当前用户插入数据库
            response.isSelect = true
            // Setting isSelect before serializing makes both the stored JSON and the inserted row
            // carry the selected flag.
            user = response
            //对象转换为 JSON
            val json = Gson().toJson(user)
            MmkvKeyValueMgr.put("user", json)
            insertUser(response, userPrintInfo)
        }

    }

    override fun onLoginFaild(errorMsg: String) {
        // The toast goes through runOnUiThread, so it also shows when this callback is invoked off
        // the main thread.
        runOnUiThread {
            showToast(errorMsg)
        }
    }

    override fun onRegisterPermissionSuccess(response: RegisterPermissionsResponse) {

    }

    override fun onRegisterPermissionFail(errorMsg: String) {

    }

    override fun onMSFXSuccess(response: ApiResponse<MSFXResponse>?) {
        if (response != null) {
            // Only a status of "1" counts as success: it sets TipMSFX to true and stores data as
            // JSON under "MSFX". Any other status sets TipMSFX to false and leaves an earlier MSFX
            // value in place.
            if (response.status == "1") {
                MmkvKeyValueMgr.put("TipMSFX", true)
                //对象转换为 JSON
                val json = Gson().toJson(response.data)
                MmkvKeyValueMgr.put("MSFX", json)
            } else {
                MmkvKeyValueMgr.put("TipMSFX", false)
            }
            //切换用户登录了
            ChangeUserLoginEvent().post()
            finish()
        }
    }

    override fun onMSFXFaild(errorMsg: String) {
        // The screen stays open after this toast, so the user can try again.
        showToast(errorMsg)
    }
}
