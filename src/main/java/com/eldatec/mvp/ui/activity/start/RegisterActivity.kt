/*
 * Collects the new-account fields, checks them in a fixed order, and passes a form map of fixed
 * entries plus the four user values to the presenter's registerP. The presenter answers through
 * onRegisterSuccess or onRegisterFail. mPresenter is supplied by the Dagger component built in
 * setupActivityComponent, with this activity bound as the view through RegisterModule. On success
 * the entered username goes back to the launching screen under result code 80 and the activity
 * closes.
 */
package com.eldatec.mvp.ui.activity.start

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ActivityUtils
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.start.DaggerRegisterComponent
import com.eldatec.di.module.start.RegisterModule
import com.eldatec.mvp.contract.start.RegisterContract
import com.eldatec.mvp.presenter.start.RegisterPresenter
import com.eldatec.mvp.ui.activity.me.set.PrivacyPolicyActivity
import com.eldatec.mvp.ui.activity.me.set.ServiceAgreementActivity
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity<RegisterPresenter>(), RegisterContract.View{

    // Builds the component with this activity as the contract view and injects it, which is what
    // fills mPresenter for goRegister.
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerRegisterComponent.builder()
                .appComponent(appComponent)
                .registerModule(RegisterModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_register
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        // The built-in title is blanked so that only the custom toolbarTitle text appears.
        toolbar.title = ""
        toolbarTitle.text="新用户注册"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_x)
        // Closing from the navigation icon sets no result, so the caller gets no username back.
        toolbar.setNavigationOnClickListener { finish() }
    }



    /**
     * 隐私协议、用户协议和注册按钮点击
     */
    @OnClick(R.id.serviceAgreementTv, R.id.privacyPolicyTv, R.id.register)
    fun onViewClicked(view: View) {
        // Only the three ids bound in @OnClick reach this branch.
        when (view.id) {
            R.id.privacyPolicyTv -> {
                //隐私政策
                ActivityUtils.startActivity(this, PrivacyPolicyActivity::class.java)
            }
            R.id.serviceAgreementTv -> {
                //服务协议
                ActivityUtils.startActivity(this, ServiceAgreementActivity::class.java)
            }
            R.id.register ->{
                //注册
                val userName = usernameEt.text.toString().trim()
                // Every field is trimmed before checking, so input made only of spaces counts as
                // empty.
                val password = passwordEt.text.toString().trim()
                val againPassword = againPasswordEt.text.toString().trim()
                val realname = realnameEt.text.toString().trim()
                val phone = phoneEt.text.toString().trim()
                // Checks run top to bottom and only the first failure shows a toast. For example,
                // an empty username together with mismatched passwords shows only "请输入用户名".
                // Passwords are compared after trimming, so "abc " and "abc" match.
                when{
                    userName.isEmpty() -> showToast("请输入用户名")
                    password.isEmpty() -> showToast("请输入密码")
                    againPassword.isEmpty() -> showToast("请再次输入密码")
                    password != againPassword -> showToast("两次输入的密码不一致")
                    realname.isEmpty() -> showToast("请输入全名")
                    phone.isEmpty() -> showToast("请输入手机号")
                    //未阅读隐私协议
                    !checkBox.isChecked ->{
                        // The values were already validated above. Choosing the agree button ticks
                        // the box and registers at once with them. cancelable(false) means the
                        // dialog can only be left through one of its two buttons.
                        MaterialDialog(this).show {
                            title(R.string.reminder)
                            cancelable(false)
                            message(text = "请先阅读并勾选协议条款")
                            positiveButton(text = resources.getString(R.string.reading_and_agree)) {
                                dismiss()
                                this@RegisterActivity.checkBox.isChecked = true
                                goRegister(realname, userName, password, phone)
                            }
                            negativeButton(text = resources.getString(R.string.cancel)) {
                                dismiss()
                            }
                        }
                    }
                    else -> goRegister(realname, userName, password, phone)
                }
            }
        }
    }

    /**
     * 执行注册操作
     * @param realname String 姓名
     * @param userName String 用户名
     * @param password String 密码
     * @param phone String 手机号
     */
    fun goRegister(realname: String, userName: String, password: String, phone: String) {
        // These fixed entries go out with every request, unchanged, alongside the four values the
        // user entered.
        val map = HashMap<String, String>()
        map["agent"] = "示例代理"
        map["agentcode"] = "3"
        map["dagentname"] = "示例代理"
        map["dagentcode"] = "3"
        map["realname"] = realname
        map["username"] = userName
        map["phone"] = phone
        map["password"] = password
        map["roleid"] = "10000100"
        map["agentkey"] = "YOUR_AGENT_KEY"
        map["weiXinId"] = "1"
        map["msgVoiceSignId"] = "1"
        map["pdfDefaultLogoId"] = "1"
        // Because of the safe call, a null presenter means no request is made and neither callback
        // follows.
        mPresenter?.registerP("https://api.example/api/registered", map)
    }

    /**
     * 注册成功
     */
    override fun onRegisterSuccess() {
        // The launching intent is reused as the result data. The caller reads the "username" extra
        // when the result code is 80.
        val intent = intent
        intent.putExtra("username", usernameEt.text.toString())
        setResult(80, intent)
        finish()

    }

    /**
     * 注册失败
     * @param errorMsg String
     */
    override fun onRegisterFail(errorMsg: String) {
        // Shows the presenter's message as-is; the input fields keep their contents so the user
        // can retry.
        showToast(errorMsg)
    }
}
