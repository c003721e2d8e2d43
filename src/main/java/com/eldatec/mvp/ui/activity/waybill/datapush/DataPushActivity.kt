/*
 * Fills the toolbar, waybill number and time span from the intent, then adds one CheckBox per
 * sensor in the data extra to sensorContainer. Each box starts from Sensor.isCheck and writes
 * every change back into that same Sensor object.
 */
package com.eldatec.mvp.ui.activity.waybill.datapush

import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.Sensor

/**
 * The waybill's data-push page: shows the waybill number, its time span and its sensors, each of
 * which can be picked (Sensor.isCheck). WayBillInfoActivity passes these as "data", "waybillNumber",
 * "startTime" and "endTime"; nothing in the app says where the picked sensors are pushed.
 */
class DataPushActivity : BaseActivity<IPresenter>() {

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_data_push

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.data_push)
        findViewById<TextView>(R.id.waybillNumberTv).text = intent.getStringExtra("waybillNumber")
        // A missing start or end extra shows as the text null, because the string template prints
        // null.
        findViewById<TextView>(R.id.timeTv).text = "${intent.getStringExtra("startTime")} - ${intent.getStringExtra("endTime")}"
        val container = findViewById<LinearLayout>(R.id.sensorContainer)
        // The safe cast turns a missing extra, or one that is not a List, into no boxes. The
        // element type is not checked, hence the suppression.
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("data") as? List<Sensor>)?.forEach { sensor ->
            container.addView(CheckBox(this).apply {
                text = "${sensor.title} ${sensor.mainSerial}"
                isChecked = sensor.isCheck
                // Rows appear in list order, and the label joins title and mainSerial with a
                // space.
                setOnCheckedChangeListener { _, checked -> sensor.isCheck = checked }
            })
        }
    }
}
