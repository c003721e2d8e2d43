/*
 * Shows the upload instructions screen with a toolbar back button and a switch whose state is
 * saved in MMKV under "TagUpLoadTip". The confirm button returns result code 56 to the caller with
 * an empty intent and closes the screen.
 */
package com.eldatec.mvp.ui.activity.assets.uhf.read

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.OnClick
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.utils.MmkvKeyValueMgr

class UHFUpLoadTipActivity :BaseActivity<IPresenter>(){
    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_uhf_upload_tip
    }

    override fun initData(savedInstanceState: Bundle?) {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The built-in title is blanked so that only the custom toolbarTitle text shows the
        // heading.
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text =
            toolbar.resources.getString(R.string.upload_instructions)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        // Back navigation finishes without calling setResult, so the caller gets the default
        // cancelled result rather than 56.
        toolbar.setNavigationOnClickListener { finish() }

        // Each toggle overwrites the stored flag with the new checked state at once, without
        // waiting for the confirm button.
        findViewById<Switch>(R.id.tipsSwitch).setOnCheckedChangeListener { _, isChecked ->
            MmkvKeyValueMgr.put("TagUpLoadTip",isChecked)
        }
    }

    @OnClick(R.id.sureTv)
    fun onViewClicked(view: View) {
        when(view.id){
            R.id.sureTv->{
                setResult(56, Intent())
                finish()
            }
        }
    }
}
