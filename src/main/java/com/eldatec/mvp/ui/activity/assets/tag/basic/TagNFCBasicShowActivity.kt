/*
 * Shows the details of one tag reading and lets the user copy its UID to the clipboard by tapping
 * it. The reading arrives in the launching intent as a serialized TagImmediateResponse under the
 * key "dataMsg". onCreate sets the layout from initView, binds ButterKnife so the click handler is
 * wired, and then calls initData to fill the toolbar and the text fields.
 */
package com.eldatec.mvp.ui.activity.assets.tag.basic

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import butterknife.ButterKnife
import butterknife.OnClick

import com.eldatec.R
import com.eldatec.mvp.model.entity.TagImmediateResponse
import com.eldatec.utils.ShowUtils

class TagNFCBasicShowActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView supplies the layout id; it must be set before ButterKnife.bind and before
        // initData, because their view lookups need the inflated layout.
        setContentView(initView())
        // Binding hooks onViewClicked to taps on the UID field; without it, the copy action never
        // runs.
        ButterKnife.bind(this)
        initData()
    }


    fun initData(){
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = toolbar.context.getString(R.string.basic_information_paper_label)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // With no extras at all, the fields keep whatever text the layout gives them.
        var bundle = this.intent.extras
        if (bundle != null){
            // The cast expects a non-null TagImmediateResponse stored under exactly this key by
            // the screen that started this one.
            val mTagImmediateResponse = bundle.getSerializable("dataMsg") as TagImmediateResponse
            findViewById<TextView>(R.id.uIDTv).text = mTagImmediateResponse.uID.toString()

            findViewById<TextView>(R.id.immediateTypeTv).text = mTagImmediateResponse.immediateType.toString()
            // The temperature is converted to Float and rounded to one decimal, for example 23.46
            // becomes "23.5 ℃". String.format uses the default locale, so the decimal separator
            // may be a comma.
            findViewById<TextView>(R.id.temperatureTv).text = String.format("%.1f", mTagImmediateResponse.temperature.toFloat()) + " ℃"
            findViewById<TextView>(R.id.voltageTv).text = mTagImmediateResponse.voltage.toString()
            findViewById<TextView>(R.id.fieldStrengthTv).text = mTagImmediateResponse.fieldStrength.toString()
            findViewById<TextView>(R.id.modeMeasureTv).text = mTagImmediateResponse.measureMode.toString()
        }

    }



    /**
     * Only the UID field is bound, so the when below has a single branch.
     */
    @OnClick(R.id.uIDTv)
    fun onViewClicked(view: View) {

        when (view.id) {
            R.id.uIDTv -> {
                val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 将文本内容放到系统剪贴板里。
                val mCliptext: ClipData = ClipData.newPlainText("Label", findViewById<TextView>(R.id.uIDTv).text.toString())
                manager.setPrimaryClip(mCliptext)
                ShowUtils.showToast(this@TagNFCBasicShowActivity, getString(R.string.uid_copy))
            }
             }
    }


    fun initView(): Int {
        return R.layout.activity_tag_nfc_basic_show

    }


}
