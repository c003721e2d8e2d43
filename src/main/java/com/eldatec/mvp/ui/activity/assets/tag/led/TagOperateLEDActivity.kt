/*
 * Offers two taps that switch a tag's LED on or off over NFC. Each tap stores a status code with
 * setMStatu, 4 for lighting and 5 for switching off according to the log lines, and then opens the
 * NFC proximity dialog. initData only sets up the toolbar, and initView supplies the layout.
 */
package com.eldatec.mvp.ui.activity.assets.tag.led

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.utils.LogUtil

import kotlinx.android.synthetic.main.activity_tag_operate_led.*

class   TagOperateLEDActivity : BaseActivity<IPresenter>() {
    override fun initData(savedInstanceState: Bundle?) {

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        toolbarTitle.text = "操作LED灯"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }


    }

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_tag_operate_led

    }


    /**
     * 点亮或熄灭LED灯
     */
    @OnClick(R.id.lightLL, R.id.destoryLL)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.lightLL -> { 
                // The status is stored before the dialog opens, so the code for this tap is
                // already in place when the dialog appears.
                setMStatu(4)
                nfcNearByLoadDialog()
                // This is a trace at error level; it marks which action was chosen and does not
                // signal a failure.
                LogUtil.e("LED灯点亮 ~~~~~~~~~~~~~~~~~~~~~~~~~~~")
            }
            R.id.destoryLL -> { 
                setMStatu(5)
                nfcNearByLoadDialog()
                LogUtil.e("LED灯熄灭 ~~~~~~~~~~~~~~~~~~~~~~~~~~~")
            }
             }
    }

}
