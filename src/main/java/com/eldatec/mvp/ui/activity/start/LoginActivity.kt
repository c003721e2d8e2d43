/*
 * Runs the login screen: it reads the app version, asks the presenter whether registration is
 * allowed, and loads the locally stored users through UserViewModel. It keeps the login button
 * enabled only while both input fields hold text. A login click checks the inputs and the
 * agreement checkbox, then sends a timestamped hash of the credentials to the presenter. The
 * presenter answers through the LoginContract.View callbacks, which save the user to MMKV and the
 * Room-backed view model. On the MSFX result, the screen stores the flags and opens MainActivity
 * if a user record can be read back.
 */
package com.eldatec.mvp.ui.activity.start

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.MainActivity
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.start.DaggerLoginComponent
import com.eldatec.di.module.start.LoginModule
import com.eldatec.mvp.contract.start.LoginContract
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.mvp.presenter.start.LoginPresenter
import com.eldatec.mvp.ui.activity.me.set.PrivacyPolicyActivity
import com.eldatec.mvp.ui.activity.me.set.ServiceAgreementActivity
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
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity

/**
 * Presenter results arrive through the overridden View callbacks, and the fields below carry state
 * between those callbacks and the click handlers.
 */
class LoginActivity  : BaseActivity<LoginPresenter>(), LoginContract.View {

    /**
     * Must be assigned in initData before viewModel is first read, because the lazy viewModels
     * delegate reads this factory when it creates the view model.
     */
    private lateinit var viewModelFactory:UserViewModelFactory
    // 获取ViewModel，通过by代理懒加载，首次使用时才创建UserViewModel对象
    private val viewModel: UserViewModel by viewModels {
        viewModelFactory
    }
    private val disposable = CompositeDisposable()
    /**
     * Snapshot of the stored users, taken when the screen opens; onLoginSuccess searches it by
     * username to choose between inserting and updating a user.
     */
    private var userInfoList :List<UserInfo> = arrayListOf()
    private var userNameStr = ""
    private var passWordStr = ""
    /**
     * Filled in initData and compared against the server's version in onRegisterPermissionSuccess.
     */
    private var versionName  = "";
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerLoginComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .loginModule(LoginModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_login
    }

    override fun initData(savedInstanceState: Bundle?) {
        // This assignment has to come before the queryAllUser call below, otherwise reading
        // viewModel would hit an uninitialised lateinit.
        viewModelFactory =  Injection.provideViewModelFactory(this@LoginActivity)
        val pi: PackageInfo = packageManager.getPackageInfo(packageName, 0)

        versionName = pi.versionName;
        showAppMsg.text = resources.getString(R.string.app_name)+" v"+versionName;
        LogUtil.e("请求网络-----是否有注册权限~~~~~~~~~~~~")
        mPresenter?.registerPermissionP("https://config.example/app_android.json",DateUtils().timestamp);
        // The query result replaces userInfoList; a failure only logs and leaves the list empty,
        // so every login is then handled as a new user.
        disposable.addAll(viewModel.queryAllUser()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    //更新缓存
                    disposable.clear()
                    userInfoList = it
                }, {
                    LogUtil.e("登录页面插入一条用户信息fail:$it")
                }))

        userNameEt.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // The emptiness check uses the raw text, so a username of only spaces still enables
            // the button; the click handler then trims it and rejects it as blank.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                userNameStr = s.toString()
                login.isEnabled = userNameStr !="" && passWordStr !=""
            }

        } )

        passWordEt.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                passWordStr = s.toString()
                login.isEnabled = userNameStr !="" && passWordStr !=""
            }

        } )
    }

    @OnClick( R.id.privacyPolicyTv,R.id.serviceAgreementTv,R.id.login,R.id.goRegisterTv)
    fun onViewClicked(view :View){
        when(view.id){
            R.id.login->{

                // Only the account is trimmed; the password is sent exactly as typed, including
                // any spaces.
                val account = userNameEt.text.toString().trim()
                val password = passWordEt.text.toString()

                if (account.isBlank()) {
                    //提示用户输入正确的用户名
                    val msg = resources.getString(R.string.please_input_account_number);
                    showToast(msg)
                    return
                }
                if (password.isBlank()) {
                    val msg = resources.getString(R.string.please_input_password);
                    //提示用户输入密码
                    showToast(msg)

                    return
                }

                // Login proceeds only with the agreement box ticked; otherwise a non-cancelable
                // dialog offers to tick it.
                if( !checkBox.isChecked){

                    MaterialDialog(this@LoginActivity).show {

                        title(R.string.reminder)
                        cancelable(false)
                        message(text="请先阅读并勾选协议条款")
                        // Agreeing ticks the box and logs in straight away with the account and
                        // password captured before the dialog opened.
                        positiveButton(text = resources.getString(R.string.reading_and_agree)) {dialog->
                            dialog.dismiss()
                            this@LoginActivity.checkBox.isChecked = true
                            loginRequest(account,password)
                        }
                        negativeButton(text = resources.getString(R.string.cancel)) {dialog->
                            dialog.dismiss()
                        }

                    }

                    return
                }
                loginRequest(account,password)
            }

            R.id.serviceAgreementTv->{
                ActivityUtils.startActivity(this,ServiceAgreementActivity::class.java)
            }
            R.id.privacyPolicyTv->{
                ActivityUtils.startActivity(this,PrivacyPolicyActivity::class.java)
            }
            R.id.goRegisterTv->{
                // Request code 79 pairs with the check in onActivityResult, which expects result
                // code 80 from the registration screen.
                ActivityUtils.startActivityForResult(this,RegisterActivity::class.java,79)

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        // Both codes must match: the registered username is filled in and the agreement box
        // ticked, so the user only has to type the password.
        if (requestCode == 79&&resultCode ==80) {   //注册页面返回的账号
            val userName = data.getStringExtra("username");
            userNameEt.setText(userName);
            checkBox.isChecked = true;
        }
    }

    /**
     * The presenter receives the hash instead of the plain password, and it gets the same
     * timestamp that went into the hash so both sides use one value.
     */
    fun loginRequest(userName:String,passWord:String){
        var timestamp = DateUtils().timestamp;
        var loginMd5 = Md5Utils().loginMd5Key(userName,passWord,timestamp)
        mPresenter?.loginP(userName,loginMd5,timestamp)
    }

    override fun onRegisterPermissionSuccess(response: RegisterPermissionsResponse) {

        LogUtil.e("是否有注册权限~~~~~~~~~~~~~~~$response")
        MmkvKeyValueMgr.put("register",Gson().toJson(response))
        // The register link shows only if registration is enabled and the server's version string
        // equals this build's exactly, e.g. "1.2" and "1.2"; the response is cached in MMKV either
        // way.
        if (response.version == versionName && response.enableRegister) {
            goRegisterTv.visibility =  View.VISIBLE;
        }
    }

    override fun onRegisterPermissionFail(errorMsg: String) {

    }

    /**
     * A null userInfo does nothing at all: no MMKV write, no database change, no navigation.
     */
    override fun onLoginSuccess(userInfo: UserInfo?) {
        userInfo?.let {
            // The match is by username only, against the list loaded when the screen opened.
            val userInfoRoom =  userInfoList.firstOrNull {userinfo ->
               return@firstOrNull userinfo.username == it.username
            }
            if (userInfoRoom == null) {
                userInfo.isSelect = true
                MmkvKeyValueMgr.put("user",Gson().toJson(userInfo))

                // A new user gets a fresh print-info record keyed by username, real name and
                // token, alongside the user row.
                insertUser( it,UserPrintInfo(it.username,it.realname,it.token,0,"5","5"))
            }else{
                // For a known user, the stored record is kept and only its selection flag, token
                // and permissions are refreshed from the server response before it is saved back.
                userInfoRoom.isSelect = true
                userInfoRoom.token = it.token
                userInfoRoom.permissions =  it.permissions//更新权限
                MmkvKeyValueMgr.put("user",Gson().toJson(userInfoRoom))

                updateUser(userInfoRoom)
            }
        }
    }
    /**
     * The two inserts run independently; if one fails the other still runs, and each outcome is
     * only logged.
     */
    private fun insertUser(user:UserInfo,userPrintInfo:UserPrintInfo) {//插入一条用户数据
        disposable.addAll(viewModel.insertUser(user)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.e("登录页面插入一条用户信息1succeed~~~~~~~~~~~~~~~");
                }, {
                    LogUtil.e("登录页面插入一条用户信息fail:$it")
                })
                ,viewModel.insertUserPrintInfo(userPrintInfo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.e("登录页面插入一条用户打印信息2succeed~~~~~~~~~~~~~~~");
                }, {
                    LogUtil.e("登录页面插入一条用户打印信息fail:$it")
                }));
    }

    private fun updateUser(user:UserInfo) {//更新一条用户数据
        disposable.add(viewModel.updateUser(user)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LogUtil.e("跟心 用户信息succeed~~~~~~~~~~~~~~~");
                }, {
                    LogUtil.e("更新SASA测试的 页面插入一条用户信息fail:$it")
                }));
    }
    override fun onLoginFaild(errorMsg: String) {
        showToast(message= errorMsg)
    }

    override fun onMSFXSuccess(msfxResponse: ApiResponse<MSFXResponse>?) {
        msfxResponse?.let {
            MmkvKeyValueMgr.put("login",true)
            // Only status "1" keeps the data; any other status stores an empty string and switches
            // the tip flag off.
            if (it.status == "1") {
                MmkvKeyValueMgr.put("TipMSFX",true)
                MmkvKeyValueMgr.put("MSFX",Gson().toJson(it.data))
            }else{
                MmkvKeyValueMgr.put("TipMSFX",false)
                MmkvKeyValueMgr.put("MSFX","")
            }
            // Clearing here also disposes any insert or update subscriptions that are still held.
            disposable.clear()
            // Reads back the user JSON written by onLoginSuccess; if that key was never written,
            // the default "" makes Gson return null and the screen stays open.
            var userInfo: UserInfo? = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            LogUtil.e("userInfo    dfssdds~~~~~~~~~~~~~~${userInfo}")
            if (userInfo != null) {
                startActivity<MainActivity>()
                finish()
            }
        }

    }

    override fun onMSFXFaild(errorMsg: String) {
        showToast(message = errorMsg)
    }

}
