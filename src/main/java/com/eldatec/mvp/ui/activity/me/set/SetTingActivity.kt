/*
 * Builds the settings screen, with a toolbar and a version label, and routes taps on six rows
 * through one click handler. Those taps open other screens, request storage permissions, or start
 * a logout. Logout is a chain of steps. It reads the stored user JSON, queries that user through
 * the view model, clears the user's isSelect flag and writes the record back. Only then does it
 * reset the stored login keys, post NoUserEvent and open login. All Rx subscriptions share one
 * CompositeDisposable, which is cleared in onDestroy.
 */
package com.eldatec.mvp.ui.activity.me.set

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.permissionx.guolindev.PermissionX
import com.eldatec.R
import com.eldatec.app.event.NoUserEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.start.LoginActivity
import com.eldatec.persistence.Injection
import com.eldatec.persistence.user.UserInfo
import com.eldatec.persistence.user.UserViewModel
import com.eldatec.persistence.user.UserViewModelFactory
import com.eldatec.utils.LogUtil
import com.eldatec.utils.MmkvKeyValueMgr

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe

class SetTingActivity : BaseActivity<IPresenter>() {
    /**
     * The factory lambda is read lazily on first access to viewModel, so viewModelFactory must
     * already be assigned by then or the lateinit read throws.
     */
    private val viewModel by viewModels<UserViewModel> { viewModelFactory }
    private lateinit var viewModelFactory: UserViewModelFactory
    private val disposable = CompositeDisposable()

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        // This assignment has to come before any use of viewModel, which happens only in later
        // click handlers.
        viewModelFactory = Injection.provideViewModelFactory(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle("")
        findViewById<TextView>(R.id.toolbarTitle).text=toolbar.context.getString(R.string.setting)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        // For example, a versionName of 1.2.0 gives the current_version text followed by ":
        // v1.2.0".
        findViewById<TextView>(R.id.versionTv).text = resources.getString(R.string.current_version)+": v"+packageInfo.versionName
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_set_ting
    }

    @OnClick(
        R.id.service_agreement,
        R.id.privacy_policy,
        R.id.personalLayout,
        R.id.permissionManagementLayout,
        R.id.version,
        R.id.exit
    )
    /**
     * Ids not listed in the when fall into the empty else branch and are ignored.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.personalLayout -> {
                ActivityUtils.startActivity(this, PersonalActivity::class.java)
            }
            R.id.service_agreement -> {
                ActivityUtils.startActivity(this, ServiceAgreementActivity::class.java)
            }
            R.id.privacy_policy -> {
                ActivityUtils.startActivity(this, PrivacyPolicyActivity::class.java)
            }
            R.id.version -> {
                // PermissionX shows the reason dialog for denied permissions and the settings
                // dialog for permanently denied ones. The only result handled is a toast when not
                // all are granted; granting triggers nothing further here.
                PermissionX.init(this)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onExplainRequestReason { scope, deniedList ->
                        val message = "Example App 需要获取读写权限来保存您的信息"
                        scope.showRequestReasonDialog(deniedList, message, "确认", "取消")
                    }
                    .onForwardToSettings { scope, deniedList ->
                        val message = "您需要在设置中手动开启必要的权限"
                        scope.showForwardToSettingsDialog(deniedList, message, "确认", "取消")
                    }
                    .request { allGranted, _, _ ->
                        if (!allGranted) {
                            showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                        }
                    }
            }
            R.id.permissionManagementLayout -> {
                ActivityUtils.startActivity(this, SystemPermissionManagementActivity::class.java)
            }
            R.id.exit -> {
                val dialog = MaterialDialog(this)
                dialog.title(R.string.reminder)
                dialog.message(text = resources.getString(R.string.sure_log_out))
                dialog.positiveButton(text = getString(R.string.exit)){
                    // The stored JSON is parsed only to get the username used for the lookup; the
                    // record that is written back comes from the query.
                    val user = Gson().fromJson(MmkvKeyValueMgr.get("user",""), UserInfo::class.java)
                    val flowable: Flowable<UserInfo> = viewModel.querySingleUser(user.username).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    // Clearing the shared container inside the first result disposes this query
                    // subscription. That way a later emission from the same Flowable cannot start
                    // the update a second time.
                    disposable.add(flowable.subscribe({
                        disposable.clear()
                        it.isSelect = false
                        updateUserInfo(it)
                    }, { t: Throwable ->
                        LogUtil.e("用户加载错误:$t")
                    }))
                }
                dialog.negativeButton(R.string.cancel)
                dialog.show()
            }
            else -> {
            }
        }
    }

    private fun updateUserInfo(user: UserInfo) {
        // The stored keys are reset only in the success callback, after the database write
        // finishes. A failed update leaves the user logged in and is only logged.
        disposable.addAll(viewModel.updateUser(user).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogUtil.e("更新用户信息:$user 成功~~~~~~~~")
                // Other subscribers, including this screen's settingEvent, can react to the logout
                // before the login screen starts.
                NoUserEvent().post()
                MmkvKeyValueMgr.put("login",false)
                MmkvKeyValueMgr.put("TipMSFX",false)
                MmkvKeyValueMgr.put("TagUpLoadTip",false)
                MmkvKeyValueMgr.put("MSFX","")
                MmkvKeyValueMgr.put("user","")
                MmkvKeyValueMgr.put("WhereEntry","login")
                ActivityUtils.startActivity(this,LoginActivity::class.java)
                // The login screen is started before this one finishes, so the task is not left
                // without a screen to show.
                finish()
            }, { t: Throwable ->
                LogUtil.e("更新用户信息报错:$t,用户名$user")
            }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here disposes any pending query or update, so a logout cut short by destruction
        // skips its remaining steps.
        disposable.clear()
    }

    /**
     * Closes this screen on any NoUserEvent, whether posted here during logout or elsewhere.
     */
    @Subscribe
    fun settingEvent(event: NoUserEvent){
        finish()
    }

}
