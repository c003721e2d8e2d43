/*
 * Chooses between UHF and NFC tag reading by whether the Reader library connects at start.
 * initData powers the reader on, registers a beep sound with it and tries to connect. A result of
 * 0 shows the UHF buttons and tips; any other result shows the NFC ones. Clicks open the NFC
 * reader, continuous UHF scan or UHF inventory screens, and onDestroy powers the reader off.
 */
package com.eldatec.mvp.ui.activity.assets

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.ui.activity.assets.tag.TagNFCMainActivity
import com.eldatec.mvp.ui.activity.assets.uhf.UHFCatalogueActivity
import com.eldatec.mvp.ui.activity.assets.uhf.scan.UHFScanActivity
import com.eldatec.utils.NfcUtils
import com.eldatec.utils.uhf.Reader

import org.jetbrains.anko.startActivity

class TagChooseFunActivity : BaseActivity<IPresenter>() {

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_tag_choose_fun
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).run {
            title = ""
            setSupportActionBar(this)
            this.setNavigationIcon(R.drawable.ic_left)
            this.setNavigationOnClickListener {
                finish()
            }
        }
        // Failures while powering on are swallowed so the screen still opens. The 500 ms sleep
        // blocks the thread running initData and is skipped if the call throws.
        try {
            Reader.rrlib!!.PowerControll(null, true)
            SystemClock.sleep(500)
        } catch (ex: Exception) {
        }
        initSound()
        // If Connect or any later call throws, the exception is swallowed and neither branch's
        // visibility changes run, leaving the layout's own defaults.
        try {
            val result = Reader.rrlib!!.Connect("/dev/ttyHSL0", 115200, 1)
            if (result == 0) {
                val patameter = Reader.rrlib!!.GetInventoryPatameter()
                // The inventory parameters are read, given Session 255 and written back as a
                // whole.
                patameter.Session = 255
                Reader.rrlib!!.SetInventoryPatameter(patameter)
                findViewById<LinearLayout>(R.id.nfcFun).visibility = View.GONE
                findViewById<LinearLayout>(R.id.uhfFun).visibility = View.VISIBLE
                findViewById<TextView>(R.id.nfcTips).visibility = View.GONE
                findViewById<TextView>(R.id.uhfTips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).text = "UHF读取"
            } else {
                findViewById<LinearLayout>(R.id.nfcFun).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.uhfFun).visibility = View.GONE
                findViewById<TextView>(R.id.nfcTips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.uhfTips).visibility = View.GONE
                findViewById<TextView>(R.id.toolbarTitle).text = "NFC读取"
            }
        } catch (ex: Exception) {
        }
    }

    @OnClick(R.id.nfcRead, R.id.continuyScan, R.id.uhfInventory)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.nfcRead -> {
                // The NFC launch is not guarded by flag and only happens when NfcCheck returns
                // true.
                if (NfcUtils().NfcCheck(this@TagChooseFunActivity)) {
                    startActivity<TagNFCMainActivity>()
                }
            }
            R.id.continuyScan -> {
                // flag stops a double tap from opening two UHF screens. It stays true until
                // onResume clears it when the user comes back here.
                if (!flag) {
                    flag = true
                    startActivity<UHFScanActivity>()
                }
            }
            R.id.uhfInventory -> {
                if (!flag) {
                    flag = true
                    startActivity<UHFCatalogueActivity>("type" to 1)    //UHF盤點
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        flag = false
    }

    private fun initSound() {
        // The pool allows up to 10 simultaneous streams on the music stream. The loaded beep's id
        // is stored under key 1 and passed to the reader together with the pool.
        soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 5)
        soundMap[1] = soundPool!!.load(this, R.raw.barcodebeep, 1)
        am = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        Reader.rrlib!!.SetSoundID(soundMap[1]!!, soundPool!!)
    }

    override fun onDestroy() {
        Reader.rrlib!!.PowerControll(null, false)
        super.onDestroy()
    }

    /**
     * Companion fields are shared by every instance and outlive the activity. Each initSound
     * replaces the pool and the id stored under key 1.
     */
    companion object {
        // 音頻
        var mSwitchFlag = false
        private var soundPool: SoundPool? = null
        var soundMap = HashMap<Int, Int>()
        private var am: AudioManager? = null
    }

    var flag = false
}
