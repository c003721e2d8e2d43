/*
 * Hosts the main fragment and, when the screen is re-entered while logged in, re-checks the saved
 * login with the server through the presenter. The initializer signs the request from the user
 * stored in MMKV before initData runs. On success, the server's user fields are merged into the
 * matching local database record, which is then written back both to the database and to MMKV. On
 * failure, the login flags are reset and a fresh instance is started. EventBus events close or
 * recreate the activity.
 */
package com.eldatec

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.app.event.ChangeUserEvent
import com.eldatec.app.event.LanguageChangeEvent
import com.eldatec.app.event.NoUserEvent
import com.eldatec.app.event.UploadEvent
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiResponse
import com.eldatec.di.component.DaggerMainComponent
import com.eldatec.di.module.MainModule
import com.eldatec.mvp.contract.MainContract
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.mvp.presenter.MainPresenter
import com.eldatec.mvp.ui.activity.MainFragment
import com.eldatec.persistence.Injection
import com.eldatec.persistence.user.UserInfo
import com.eldatec.persistence.user.UserViewModel
import com.eldatec.persistence.user.UserViewModelFactory
import com.eldatec.utils.DateUtils
import com.eldatec.utils.LogUtil
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.ShowUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity<MainPresenter>(), MainContract.View {

    private var exitTime: Long = 0
    private lateinit var viewModelFactory: UserViewModelFactory
    /**
     * Resolved lazily, so viewModelFactory must be assigned in initData before the first use in
     * OnAuthInfoSuccess or updateUser; an earlier access would hit the uninitialized lateinit.
     */
    private val viewModel: UserViewModel by viewModels { viewModelFactory }
    /**
     * One container holds both the user query and the update subscriptions, so clear() disposes
     * whatever each of them has added so far.
     */
    private val disposable = CompositeDisposable()

    /**
     * These three stay null unless "login" was true at construction, which makes initData skip the
     * server check.
     */
    private var timestamp: String? = null
    private var username: String? = null
    private var apiMd5Key: String? = null

    init {

        // 已登录时，根据保存的用户信息计算接口签名
        if (MmkvKeyValueMgr.get("login", false) as Boolean) {
            timestamp = DateUtils().getTimestamp()
            val info = Gson().fromJson(MmkvKeyValueMgr.get("user", ""), UserInfo::class.java)
            username = info.username
            val token = info.token
            timestamp = DateUtils().getTimestamp()
            // The signature depends on the timestamp, so authInfoP must receive this same
            // timestamp value alongside it.
            apiMd5Key = Md5Utils().apiMd5Key(username!!, token, timestamp!!)
        }

    }


    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerMainComponent
            .builder()
            .appComponent(appComponent)
            .mainModule(MainModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_main
    }

    override fun initData(savedInstanceState: Bundle?) {


        viewModelFactory = Injection.provideViewModelFactory(this)


        // After recreation the restored fragment is reused, so a second root fragment is not
        // stacked on top.
        if (findFragment(MainFragment::class.java) == null) {
            loadRootFragment(R.id.main_framelayout, MainFragment.newInstance())
        }


        //是否是第一次使用，还是在主页重新加载
        if (MmkvKeyValueMgr.get("WhereEntry", "login") == "login") {
            MmkvKeyValueMgr.put("WhereEntry", "main")  //第一次使用，存入参数到主页
        } else if (username != null && apiMd5Key != null && timestamp != null) {//每次在主页重新加载 都要重新校验用户信息

            // The non-null assertions depend on "login" having been true when the initializer ran.
            // If WhereEntry is "main" while logged out, this branch is skipped.
            mPresenter?.authInfoP(
                username!!, apiMd5Key!!, timestamp!!
            )
            // Reuses the auth timestamp; the result is saved under "register" in
            // onRegisterPermissionSuccess.
            mPresenter?.registerPermissionP("https://config.example/app_android.json", timestamp!!)
        }

    }


    override fun OnAuthInfoSuccess(response: UserInfo?) {


        // Everything below is posted to the main thread, whichever thread the presenter calls back
        // on.
        runOnUiThread {
            if (response != null) {

                disposable.add(viewModel.queryAllUser()   //首先判断本地有没有该用户
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({

                        // Clearing here disposes the finished query before updateUser adds its own
                        // subscription, so that new subscription survives.
                        disposable.clear()

                        if (it.isNullOrEmpty()) {
                        } else {
                            // Only the first local record whose username matches is updated; if
                            // there is no match, or the list is empty, nothing is written.
                            val findUser = it.firstOrNull { dataIndex ->
                                dataIndex.username == response.username
                            }

                            if (findUser != null) {


                                // Only these fields are overwritten; any other fields of the local
                                // record keep their stored values.
                                findUser.isSelect = true
                                findUser.permissions = response.permissions
                                findUser.username = response.username
                                findUser.realname = response.realname
                                findUser.token = response.token
                                findUser.organizationId = response.organizationId
                                findUser.organizationName = response.organizationName



                                updateUser(findUser)

                                // Keeps MMKV "user" in step with the database, so the next
                                // initializer signs with the refreshed token.
                                MmkvKeyValueMgr.put("user", Gson().toJson(findUser))

                                LogUtil.e("findUser------->:$findUser")

                            }
                        }
                    },
                        {})
                )
            }
        }

    }

    override fun OnAuthInfoFaild(errorMsg: String) {

        runOnUiThread {

            showToast(errorMsg)

            // After this reset, the next initData only writes "main" and skips verification,
            // because WhereEntry is "login".
            MmkvKeyValueMgr.put("login", false)
            MmkvKeyValueMgr.put("WhereEntry", "login")
            MmkvKeyValueMgr.put("TipMSFX", false)


            // Launches a new MainActivity; this instance is not finished here.
            startActivity<MainActivity>()

        }
    }


    private fun updateUser(user: UserInfo) {

        disposable.add(viewModel.updateUser(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                disposable.clear()
                UploadEvent().post()
                LogUtil.e("我更新数据成功cdcscsds---$user")
            }, {error->
                LogUtil.e("数据更新失败~~~~~~~~~~~~~~~~~~~~~~~")
                LogUtil.e("我更新数据失败:$error")
            }))

    }


    // 从Fragment list 中回退的拦截器
    override fun onBackPressedSupport() {

        // Two presses within 2000 ms exit. For example, a press at t=0 shows the toast, and a
        // press at t=1500 calls super.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ShowUtils.showToast(this, getString(R.string.press_again_exit_program))
            exitTime = System.currentTimeMillis()
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun onMSFXSuccess(response: ApiResponse<MSFXResponse>?) {


        response?.let {

            // Only status "1" turns TipMSFX on and stores data as JSON under "MSFX"; any other
            // status turns it off.
            if (it.status == "1") {

                MmkvKeyValueMgr.put("TipMSFX", true)

                val data = it.data

                MmkvKeyValueMgr.put("MSFX", Gson().toJson(data))
            } else {
                MmkvKeyValueMgr.put("TipMSFX", false)
            }

        }

    }

    override fun onMSFXFaild(errorMsg: String) {

    }


    override fun onRegisterPermissionSuccess(response: RegisterPermissionsResponse) {

        LogUtil.e("QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ是否有注册权限~~~~~~~~~~~~~~~$response")

        MmkvKeyValueMgr.put("register", Gson().toJson(response))

    }

    override fun onRegisterPermissionFail(errorMsg: String) {

    }


    /**
     * EventBus picks among these handlers by event type. NoUserEvent and ChangeUserEvent only
     * close the activity, while LanguageChangeEvent restarts it with a fade.
     */
    @Subscribe
    fun settingEvent(unitEvent: NoUserEvent) {

        finish()
    }

    @Subscribe
    fun settingEvent(unitEvent: LanguageChangeEvent) {

        finish()
        startActivity(Intent(this, MainActivity::class.java))
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out) //进入的动画，退出的动画
    }

    @Subscribe
    fun settingEvent(unitEvent: ChangeUserEvent) {

        finish()
    }

}
