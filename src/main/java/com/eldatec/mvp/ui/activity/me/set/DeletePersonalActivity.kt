/*
 * Lets a signed-in user deactivate their local account after typing a password. The username comes
 * from the stored "user" JSON. The view model looks that user up on an IO thread, clears its
 * isSelect flag and writes it back, with both calls tracked in one CompositeDisposable. When the
 * write succeeds, a NoUserEvent is posted, the session keys in MMKV are reset, the login screen
 * opens and this screen closes.
 */
package com.eldatec.mvp.ui.activity.me.set

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import butterknife.OnClick
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.NoUserEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.start.LoginActivity
import com.eldatec.persistence.Injection
import com.eldatec.persistence.user.UserInfo
import com.eldatec.persistence.user.UserViewModel
import com.eldatec.persistence.user.UserViewModelFactory
import com.eldatec.utils.LastInputEditText
import com.eldatec.utils.LogUtil
import com.eldatec.utils.MmkvKeyValueMgr
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class DeletePersonalActivity: BaseActivity<IPresenter>() {
    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_delete_personal
    }

    private lateinit var viewModelFactory : UserViewModelFactory
    /**
     * Created lazily on first access, which reads viewModelFactory, so viewModel must not be
     * touched before initData has assigned the factory.
     */
    private val viewModel: UserViewModel by viewModels { viewModelFactory }
    /**
     * Holds both the lookup and the update subscriptions, and is cleared in onDestroy so their
     * callbacks stop once the screen is gone.
     */
    private val disposable = CompositeDisposable()

    override fun initData(savedInstanceState: Bundle?) {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_x)
        toolbar.setNavigationOnClickListener { finish() }


        // This must run before any button click, because the first viewModel access needs this
        // factory.
        viewModelFactory = Injection.provideViewModelFactory(this)

    }
    @OnClick(R.id.deleteBt)
    fun onViewClicked(view: View) {
        if (view.id==R.id.deleteBt) {
           with(findViewById<LastInputEditText>(R.id.passwordEt).text) {
               toString().let {
                   // Only a non-empty password entry starts the lookup; an empty one shows a toast
                   // instead.
                   if (!it.isNullOrEmpty()){
                       val userInfo = Gson().fromJson(MmkvKeyValueMgr.get("user",""),UserInfo::class.java)
                       disposable.add(viewModel.querySingleUser(userInfo.username)
                           .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe({ userInfo->
                               disposable.clear()
                               // Turning isSelect off is the change that updateUserInfo persists.
                               userInfo.isSelect=false
                               this@DeletePersonalActivity.updateUserInfo(userInfo)
                           },{
                               LogUtil.e("用户加载错误:$it")
                           }))
                   }else{
                       showToast("请输入密码")
                   }
               }


           }
        }
    }

    private fun updateUserInfo(user: UserInfo) {
        disposable.addAll(viewModel.updateUser(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LogUtil.e("更新用户信息:$user 成功~~~~~~~~")
                // Posted before the screen changes, so listeners such as PersonalActivity can
                // finish themselves.
                NoUserEvent().post()
                // Resets the session flags, empties the saved user and MSFX values, and records
                // login as the entry point before the login screen starts.
                MmkvKeyValueMgr.put("login",false)
                MmkvKeyValueMgr.put("TipMSFX",false)
                MmkvKeyValueMgr.put("TagUpLoadTip",false)
                MmkvKeyValueMgr.put("MSFX","")
                MmkvKeyValueMgr.put("user","")
                MmkvKeyValueMgr.put("WhereEntry","login")
                ActivityUtils.startActivity(this@DeletePersonalActivity, LoginActivity::class.java)
                finish()
            },{
                LogUtil.e("更新用户信息报错:$it,用户名$user")
            }))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.clear()
    }
}
