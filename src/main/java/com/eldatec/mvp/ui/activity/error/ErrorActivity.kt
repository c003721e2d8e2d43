/*
 * Crash screen that CustomActivityOnCrash opens, with the crash details carried in its launching
 * intent. initData sets a titled toolbar, reads the crash config from the intent and wires two
 * buttons: one restarts the app with that config, the other copies the stack trace from the same
 * intent to the clipboard and confirms with a toast. No presenter is used.
 */
package com.eldatec.mvp.ui.activity.error

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import cat.ereza.customactivityoncrash.CustomActivityOnCrash

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.utils.ShowUtils

class ErrorActivity : BaseActivity<IPresenter>() {

    override fun initView(savedInstanceState: Bundle?) = R.layout.activity_error

    /**
     * Left empty because this screen injects nothing and has no presenter to build.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The toolbar's own title is blanked so only the toolbarTitle text view shows the heading.
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.error_occurred)
        val config = CustomActivityOnCrash.getConfigFromIntent(intent) //Get the crash config sent with the intent

        findViewById<Button>(R.id.error_restart).setOnClickListener{
            //Close and restart the application
            if(config!=null)
            {
                // Without a config in the intent this click does nothing and the screen stays
                // open.
                CustomActivityOnCrash.restartApplication(this, config)
            }
        }
        // Copies the error stack trace to the clipboard
        findViewById<Button>(R.id.error_sendError).setOnClickListener{
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val errorInformation = CustomActivityOnCrash.getStackTraceFromIntent(intent)//get stack trace
            val clip = ClipData.newPlainText("Label", errorInformation)//Instantiates a new ClipData containing only one item.
            clipboard.setPrimaryClip(clip)//clip it
            val s = getString(R.string.copied_error_log_pasteboard)
            ShowUtils.showToast(this,s)
        }

    }
}
