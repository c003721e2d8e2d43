/*
 * Shows a list of tag EPC ids handed in by the caller, lets the user add more by continuous UHF
 * RFID reading, lets them delete entries, and returns the final list. initData seeds dataList from
 * the "iceFlor" extra and binds it to the adapter, and initRFID powers and connects the reader and
 * registers callback. While reading runs, callback appends each accepted tag on the UI thread.
 * isOpenInventory blocks deletion during reading. The toolbar arrow, the save menu item and the
 * back key each stop reading first, then finish with result code 62 and the ids under "data".
 * onDestroy powers the reader off.
 */
package com.eldatec.mvp.ui.activity.waybill.ice_floe

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.rfid.trans.ReadTag
import com.rfid.trans.TagCallback
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.mvp.model.entity.uhf.UHFTag
import com.eldatec.mvp.ui.adapter.waybill.LceFloeScanAdapter
import com.eldatec.utils.LogUtil
import com.eldatec.utils.uhf.Reader

import kotlinx.android.synthetic.main.activity_lce_floe_scan.*

class LceFloeScanActivity: BaseActivity<IPresenter>() {
    lateinit var iceFloeScanAdapter: LceFloeScanAdapter
     // True only between startInventory and stopInventory; every exit path checks it to stop the
     // reader, and deletion is refused while it is set.
     var isOpenInventory: Boolean = false
    var iceFlorList:List<String> = ArrayList()
    // Seeded from the intent and given to the adapter; callback later reassigns it to the
    // adapter's data, so deletion and the returned result read whichever list the adapter holds.
    var dataList: MutableList<UHFTag> = ArrayList()
    // Companion members are shared by every instance, and initSound overwrites them each time the
    // screen is created.
    companion object {
        private var am: AudioManager? = null //声音管理器
        private var soundPool: SoundPool? = null // 音频池
        var soundMap = HashMap<Int, Int>() //装载音频池的Map
    }
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_lce_floe_scan
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        // Stops reading before finishing so no tag callback arrives while the screen closes, then
        // returns each entry's epcId under "data" with result code 62.
        toolbar.setNavigationOnClickListener {
            if (isOpenInventory) {
                stopInventory()
            }
            val intent = intent
            val reslutData= ArrayList<String>(dataList.map { uhfTag -> uhfTag.epcId })
            intent.putExtra("data", reslutData)
            setResult(62,intent)
            LogUtil.e("扫描后传递的数据:$reslutData")
            finish()
        }
        // Registers callback before the adapter exists; this works because reading only starts
        // once the button is tapped, after initData has built the adapter.
        initRFID()
        // The double-bang throws if the caller did not supply the "iceFlor" extra.
        iceFlorList=intent.getStringArrayListExtra("iceFlor")!!
        LogUtil.e("传递古来的数据:$iceFlorList")

        // Each passed-in id becomes one UHFTag in order, with duplicates kept as given.
        iceFlorList.forEach { e ->
            val uhfTag = UHFTag()
            uhfTag.epcId = e

            dataList.add(uhfTag)
        }
        iceFloeScanAdapter = LceFloeScanAdapter(this, dataList)
        iceFloeScanAdapter.setOnItemChildClickListener(itemChildClick)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(
                DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recycle_decoration_08dp)
        )
        recyclerView.adapter = iceFloeScanAdapter
        // For example, three passed-in ids show the label with ":3" after the count text, and an
        // empty list hides the label.
        if (iceFloeScanAdapter.data.size >0){
            numberTv.visibility= View.VISIBLE
            numberTv.text= "${resources.getString(R.string.inventory_number)}:${iceFloeScanAdapter.data.size}"
        }else{
            numberTv.visibility= View.GONE
        }
    }
    // Powers the reader, waits 500 ms, loads the beep, then connects to /dev/ttyHSL0 at 115200
    // baud. Exceptions are swallowed, so the screen still opens if power or connect fails, and the
    // callback is registered in every case.
    private fun initRFID() {
        try {
            //打开读写器电源
            Reader.rrlib.PowerControll(null, true)
            SystemClock.sleep(500)
        } catch (e: Exception) {
        }

        initSound()

        try {
            // The session is set to 255 only when Connect returns 0.
            if (Reader.rrlib.Connect("/dev/ttyHSL0", 115200, 1) == 0) {
                val p = Reader.rrlib.GetInventoryPatameter()
                p.Session = 255
                Reader.rrlib.SetInventoryPatameter(p)
            }
        } catch (e: Exception) {
        }

        //Inventory: read EPC data
        Reader.rrlib.SetCallBack(callback)                  //setup back call func
    }
    // The click position indexes dataList directly, so it relies on the adapter showing that same
    // list in the same order.
    private val itemChildClick = BaseQuickAdapter.OnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
        val uhfTag = dataList[position]
        when (view?.id) {
            R.id.deleteTv -> {
                // Refusing while reading keeps callback from appending while an index is being
                // removed.
                if (isOpenInventory) {
                    showToast(resources.getString(R.string.please_end_inventory))
                    return@OnItemChildClickListener
                }
                MaterialDialog(this).show {
                    title(R.string.reminder)
                    message(text = "${resources.getString(R.string.is_delete)}-\n${uhfTag.epcId}?")
                    positiveButton(text = resources.getString(R.string.submit)) {
                        // Removes the position captured when the dialog opened, then refreshes the
                        // whole list and the count label; an empty list hides the label.
                        dataList.removeAt(position)
                        iceFloeScanAdapter.notifyDataSetChanged()
                        numberTv.text= "${resources.getString(R.string.inventory_number)}:${iceFloeScanAdapter.data.size}"
                        if (iceFloeScanAdapter.data.size >0){
                            numberTv.visibility= View.VISIBLE
                        }else{
                            numberTv.visibility= View.GONE
                        }
                    }
                    negativeButton(R.string.cancel)
                }
            }
        }

    }
    // Bound through ButterKnife; only the start/stop button is wired.
    @OnClick(R.id.startInventoryBt)
    fun onViewClicked(view: View) {
        if (view.id==R.id.startInventoryBt){
            inventory()
        }

    }

    private fun inventory(){
        // The button's label holds the toggle state. If it reads start_counting, the label flips
        // to end_counting with a red background and reading starts; any other label reverts the
        // label and stops reading.
        if (startInventoryBt.text.toString() == resources.getString(R.string.start_counting)) {
            startInventoryBt.text = resources.getString(R.string.end_counting)
            startInventoryBt.setBackgroundResource(R.drawable.red_6)
            startInventory()
        } else {
            startInventoryBt.text = resources.getString(R.string.start_counting)
            startInventoryBt.setBackgroundResource(R.drawable.resource_border)
            stopInventory()
        }
    }
    /**
     * 停止盘点
     */
    private fun stopInventory() {
        isOpenInventory = false
        Reader.rrlib.StopRead()                       //关闭流
    }
    /**
     * 连续盘存
     */
    private fun startInventory() {
        isOpenInventory = true
        Reader.rrlib.StartRead()                      //开启流
    }
    // The left item is hidden, and the right item shows the save title that triggers the return in
    // onOptionsItemSelected.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        menu.findItem(R.id.menuLeft).setVisible(false)
            .setIcon(R.drawable.ic_add)
        menu.findItem(R.id.menuRight).setVisible(true)
            .setTitle("保存")
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRight ->{
                if (isOpenInventory) {
                    stopInventory()
                }
                val intent = intent
                val reslutData= ArrayList<String>(dataList.map { uhfTag -> uhfTag.epcId })
                intent.putExtra("data", reslutData)
                setResult(62,intent)
                LogUtil.e("扫描后传递的数据:$reslutData")
                finish()
            }
        }
        // Super is still called after finish for the save item, so the return value comes from the
        // base class.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Listenning back button
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // repeatCount 0 means a held back key is handled only once, on its first press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            if (isOpenInventory) {
                stopInventory()
            }
            val intent = intent
            val reslutData= ArrayList<String>(dataList.map { uhfTag -> uhfTag.epcId })
            intent.putExtra("data", reslutData)
            setResult(62,intent)
            LogUtil.e("扫描后传递的数据:$reslutData")
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
    override fun onDestroy() {
        // Turns the reader power off. The exits have already stopped reading if it was running.
        Reader.rrlib.PowerControll(null, false) //关闭读写器
        super.onDestroy()
    }
    val callback: TagCallback = object : TagCallback {
        override fun tagCallback(tag: ReadTag?) {
            // Posts to the UI thread because it touches the adapter and views.
            runOnUiThread {
                LogUtil.e("数据:~~~${tag?.epcId?.toUpperCase()}")
                // Only EPC ids of exactly 24 characters are kept; a null tag, an empty id or a
                // 20-character id is ignored.
                if (tag != null && tag.epcId != "" && tag.epcId.length == 24) {
                    // Aligns dataList with the adapter's list before adding, so later deletes and
                    // the returned ids include scanned tags.
                    dataList= iceFloeScanAdapter.data
                    val uhfTag = UHFTag()
                    uhfTag.epcId = tag.epcId

                    iceFloeScanAdapter.addItem(uhfTag)
                    if (iceFloeScanAdapter.data.size >0){
                        numberTv.visibility= View.VISIBLE
                        numberTv.text= "${resources.getString(R.string.inventory_number)}:${iceFloeScanAdapter.data.size}"
                    }else{
                        numberTv.visibility= View.GONE
                    }

                }
            }
        }

        override fun StopReadCallBack() {
        }
    }
    /**
     * 初始化声音
     */
    private fun initSound() {
        // Allows up to 10 simultaneous streams on the music stream.
        soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 5)//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        val key = 1
        val value = soundPool?.load(this, R.raw.barcodebeep, 1) // 把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
        soundMap[key] = value!!
        am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Hands the loaded sound id and the pool to the reader library.
        Reader.rrlib.SetSoundID(soundMap[key]!!, soundPool!!)
    }
    // Left empty: no component setup is done for this screen.
    override fun setupActivityComponent(appComponent: AppComponent) {

    }
}
