/*
 * Shows one UHF tag reading passed in by the launching intent. initData sets a toolbar whose back
 * arrow closes the screen, reads the serialized UHFTep under the "data" key, and copies its epc,
 * msg and voltage into three text views.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.single

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.uhf.UHFTep

import kotlinx.android.synthetic.main.activity_uhf_single_tep.*

class UHFSingleTepActivity : BaseActivity<IPresenter>() {

    var epc: UHFTep? = null

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_uhf_single_tep

    override fun setupActivityComponent(appComponent: AppComponent) {}

    override fun initData(savedInstanceState: Bundle?) {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        toolbarTitle.text = toolbar.context.getString(R.string.sing_measure)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        val itemBundle = intent.extras
        if (itemBundle != null) {
            epc = itemBundle.getSerializable("data") as UHFTep
        }

        epc?.let {
            singEpcTv.text = it.epc
            // msg must parse as a float, and it is shown with one decimal, so "23.46" displays as
            // "23.5".
            singTecTv.text = String.format("%.1f", it.msg.toFloat())
            singVolateTv.text = it.voltage
        }


    }


}
