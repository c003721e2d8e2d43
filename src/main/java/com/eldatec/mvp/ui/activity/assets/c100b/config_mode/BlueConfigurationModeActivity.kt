/*
 * Shows fixed instructions for putting the device into configuration mode. A toolbar's navigation
 * icon closes the screen, and two HTML-formatted tips highlight their key phrases in colour.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.config_mode

import android.os.Bundle
import android.text.Html
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import kotlinx.android.synthetic.main.activity_blue_configuration_mode.*

class BlueConfigurationModeActivity : BaseActivity<IPresenter>() {

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.title = ""
        toolbarTitle.text = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_x)
        // The navigation icon only finishes this activity and returns no result.
        toolbar.setNavigationOnClickListener { finish() }

        // Html.fromHtml parses the font tags, so only the wrapped phrases are coloured and the
        // rest keeps the TextView's default style.
        tipOne.text = Html.fromHtml("1秒钟内<font color='#2196F3'>双击</font>设备正面的按钮即可进入配置模式," +
                "此时设备按钮会<font color='#2196F3'>闪烁3次绿灯</font>作为响应")
        tipTwo.text = Html.fromHtml("配置模式的持续时间为<font color='#2196F3'>2分钟</font>." +
                "2分钟后设备会自动退出配置模式,您无需进行额外操作.")

    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_blue_configuration_mode

    override fun setupActivityComponent(appComponent: AppComponent) {
    }
}
