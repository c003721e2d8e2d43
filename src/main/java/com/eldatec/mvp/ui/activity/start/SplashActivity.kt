/*
 * Shows a full-screen splash whose title fades in over two seconds, then routes the user based on
 * flags stored through MmkvKeyValueMgr. If the privacy policy was already accepted, the login flag
 * picks MainActivity or LoginActivity, and the chosen route is recorded under "WhereEntry".
 * Otherwise a non-cancelable consent dialog decides between going to login and closing the app
 * screen. The animation is held in a field so onDestroy can detach its listener and cancel it,
 * which stops routing from running for a destroyed activity.
 */
package com.eldatec.mvp.ui.activity.start

import android.graphics.Paint
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ActivityUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.MainActivity
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.me.set.PrivacyPolicyActivity
import com.eldatec.mvp.ui.activity.me.set.ServiceAgreementActivity
import com.eldatec.utils.LogUtil
import com.eldatec.utils.MmkvKeyValueMgr
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity<IPresenter>() {

    override fun initView(savedInstanceState: Bundle?): Int {
        // Window features must be requested before any content is added, so this is done before
        // the layout id is handed back.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_splash
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The fade runs from 10% to full opacity over 2000 ms, and its end callback is the single
        // trigger for routing.
        alphaAnimation = AlphaAnimation(0.1f, 1.0f)
        alphaAnimation!!.duration = 2000
        alphaAnimation!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: android.view.animation.Animation?) {
                goToMainActivity()
            }
        })
        titlt.startAnimation(alphaAnimation)
    }

    fun goToMainActivity() {
        // Both flags default to false, so a first launch always reaches the consent dialog.
        val privacyPolicy = MmkvKeyValueMgr["PrivacyPolicy", false] as Boolean
        LogUtil.e("privacyPolicy:$privacyPolicy")
        if (privacyPolicy) {
            val isLogin = MmkvKeyValueMgr["login", false] as Boolean
            if (isLogin) {
                MmkvKeyValueMgr.put("WhereEntry","main")
                ActivityUtils.startActivity(this@SplashActivity, MainActivity::class.java)
            } else {
                MmkvKeyValueMgr.put("WhereEntry","login")
                ActivityUtils.startActivity(this@SplashActivity, LoginActivity::class.java)
            }
            // The splash is finished so that Back does not return to it; the transition override
            // applies to this switch.
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            val materialDialog = MaterialDialog(this)
            val view = materialDialog.layoutInflater.inflate(R.layout.dialog_privacy_policy, null, false)
            val underlinedTv = view.findViewById<TextView>(R.id.underlinedTv)
            // Assigning flags replaces every paint flag with underline alone, which drops
            // anti-aliasing; the next line turns it back on.
            underlinedTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            underlinedTv.paint.isAntiAlias = true
            // The agreement pages open above the splash while the dialog stays in place.
            view.findViewById<TextView>(R.id.serviceAgreementTv).setOnClickListener { ActivityUtils.startActivity(this, ServiceAgreementActivity::class.java) }
            view.findViewById<TextView>(R.id.privacyPolicyTv).setOnClickListener { ActivityUtils.startActivity(this, PrivacyPolicyActivity::class.java) }
            view.findViewById<TextView>(R.id.agreeTv).setOnClickListener {
                materialDialog.dismiss()
                // Storing acceptance makes later launches skip the dialog. The first route is
                // always login, whatever the login flag holds.
                MmkvKeyValueMgr.put("PrivacyPolicy", true)
                MmkvKeyValueMgr.put("WhereEntry","login")
                ActivityUtils.startActivity(this, LoginActivity::class.java)
                finish()
                overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out)
            }
            // Nothing is stored here, so the dialog appears again on the next launch.
            view.findViewById<TextView>(R.id.disAgreeTv).setOnClickListener {
                materialDialog.dismiss()
                finish()
            }
            materialDialog.setContentView(view)
            // Back presses and outside touches cannot dismiss it; one of the two buttons must be
            // chosen.
            materialDialog.cancelable(false)
            materialDialog.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(alphaAnimation != null) {
            // Animation.cancel() can fire onAnimationEnd, so the listener is cleared first to keep
            // goToMainActivity from running after destruction.
            alphaAnimation!!.setAnimationListener(null)
            alphaAnimation!!.cancel()
            alphaAnimation = null
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    // Null until initData runs, and reset to null in onDestroy.
    private var alphaAnimation: AlphaAnimation? = null
}
