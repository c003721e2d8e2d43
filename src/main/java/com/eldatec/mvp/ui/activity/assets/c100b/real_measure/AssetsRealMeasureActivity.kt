/*
 * Shows a device's live temperature, humidity and reading time. Setup reads the connection entity
 * from the intent, hides the humidity row for one company code and posts a request event. Replies
 * arrive through the EventBus subscriber, which parses and displays only well-formed frames. The
 * refresh menu item clears the fields and sends the same request again.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.real_measure

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.app.event.AssetsBlueResponseDataEvent
import com.eldatec.app.event.AssetsBlueSendDataEvent
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BScanConnectEntity
import com.eldatec.utils.LogUtil

import org.greenrobot.eventbus.Subscribe

/**
 * 实时测温
 */
class AssetsRealMeasureActivity : BaseActivity<IPresenter>() {

    private var blueConnectEntity: C100BScanConnectEntity? = null

    //----------------------- setup
    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    //----------------------- initView
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_assets_real_measure
    }

    override fun initData(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = "实时测温"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        val bundleExtra = intent.extras
        bundleExtra?.let {
            // When the intent has no extras the entity stays null, so the check below is false and
            // the humidity row stays visible.
            blueConnectEntity = it.getSerializable("dataEntity") as C100BScanConnectEntity
        }
        if (blueConnectEntity?.deviceCompanyCode.equals("5A4B")) findViewById<LinearLayout>(R.id.humVis).visibility = View.GONE
        else findViewById<LinearLayout>(R.id.humVis).visibility = View.VISIBLE

        sendCommandGetDeviceRealData()
    }

    private fun sendCommandGetDeviceRealData() {
        AssetsBlueSendDataEvent("GetDeviceRealData", "15").post()
    }

    @Subscribe
    fun settingEvent(event: AssetsBlueResponseDataEvent) {
        val responseData = event.data
        val cmdHeader = responseData.substring(0, 2)
        LogUtil.e("response~~~~~~~~~~~~~~~~~~~~~~${responseData}")
        // The payload is everything after the two-character header.
        val cmdData = if (responseData.length >= 2) responseData.substring(2, responseData.length) else ""
        if (cmdHeader == "95") {
            // Only a 20-character payload is parsed: six two-character time fields, then four hex
            // characters of temperature and four of humidity.
            if (cmdData.length == 20) {
                // With the default EventBus mode the subscriber runs on the posting thread, so
                // view updates are moved to the UI thread.
                runOnUiThread {
                    val year = cmdData.substring(0, 2)
                    val month = cmdData.substring(2, 4)
                    val day = cmdData.substring(4, 6)
                    val hour = cmdData.substring(6, 8)
                    val minute = cmdData.substring(8, 10)
                    val second = cmdData.substring(10, 12)
                    val temp0 = cmdData.substring(12, 16)
                    val hum0 = cmdData.substring(16, 20)

                    // The cast to Short reads the four hex characters as a signed 16-bit value in
                    // tenths, so "00FA" gives 250 and 25.0, and "FF38" gives -200 and -20.0.
                    val temp = temp0.toInt(16).toShort() / 10.0
                    // Humidity is a whole number, so "0037" becomes 55 and is shown as "55.0".
                    val hum = hum0.toInt(16).toShort()

                    findViewById<TextView>(R.id.tepTv).text = "$temp"
                    findViewById<TextView>(R.id.humTv).text = "${hum.toFloat()}"
                    // The year field is a two-digit offset added to 2000.
                    findViewById<TextView>(R.id.realTimeTv).text = "${2000 + year.toInt()}-$month-$day $hour:$minute:$second"
                }
            }
        }
    }

    /**
     * 清空正在显示的内容
     */
    private fun clearTextContent() {
        findViewById<TextView>(R.id.tepTv).text = ""
        findViewById<TextView>(R.id.humTv).text = ""
        findViewById<TextView>(R.id.realTimeTv).text = ""
    }

    //----------------------- override

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).isVisible = false
        menu.findItem(R.id.menuRight).setVisible(true).setIcon(R.drawable.ic_refresh)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight -> {
                // Clearing first means old values are not left on screen if no valid reply
                // arrives.
                clearTextContent()
                sendCommandGetDeviceRealData()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
