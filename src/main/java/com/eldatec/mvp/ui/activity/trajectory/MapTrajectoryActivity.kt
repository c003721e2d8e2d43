/*
 * Plays back a recorded GPS track on an AMap map and shows sensor values for points passed during
 * playback. initData reads the asset id, type and time range from the intent extras and asks the
 * presenter for the track. onMapTrajectorySuccess keeps the points with non-zero coordinates in
 * latLngs and gpsdList and draws the route with a car marker. progress_bar drives playback: the
 * handler raises its progress by one every mSpeedTime ms, and each change moves the car, extends
 * the green travelled line and prepends the point just left to the list. Clicking a listed point
 * marks it on the map and requests its sensor values, which OnResourcePointDetailSuccess shows in
 * the detail panel.
 */
package com.eldatec.mvp.ui.activity.trajectory

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.DividerItemDecoration
import com.eldatec.base.SimpleDividerItemDecoration
import com.eldatec.di.component.trajectory.DaggerMapTrajectoryComponent
import com.eldatec.di.module.trajectory.MapTrajectoryModule
import com.eldatec.mvp.contract.trajectory.MapTrajectoryContract
import com.eldatec.mvp.model.entity.MapTrajectoryGpsdata
import com.eldatec.mvp.model.entity.MapTrajectoryResponse
import com.eldatec.mvp.model.entity.Sensorinfo
import com.eldatec.mvp.presenter.trajectory.MapTrajectoryPresenter
import com.eldatec.mvp.ui.adapter.resource.ResourceInfoAdapter
import com.eldatec.mvp.ui.adapter.trajectory.MapTrajectoryPointAdapter
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import kotlinx.android.synthetic.main.activity_map_trajectory.*

/**
 * 轨迹回放Activity
 */
class MapTrajectoryActivity : BaseActivity<MapTrajectoryPresenter>(), MapTrajectoryContract.View {

    // 0 means stopped or paused and 1 means playing; only the play button, the end of the track
    // and the stop button change it.
    private var mPlayState: Int = 0
    // Index of the last point reached by the seek bar, kept between 0 and gpsdList.size - 1
    // because it is reset to 0 when the end is reached.
    var currentPosition: Int = 0
    var detailPointPosition: Int = 0
    // Set together with detailPointPosition when a list row with a non-zero time is clicked.
    private var detailPoint: MapTrajectoryGpsdata? = null
    lateinit var mapTrajectoryPointAdapter: MapTrajectoryPointAdapter
    lateinit var resourceInfoAdapter: ResourceInfoAdapter
    // Marks the clicked list point; it is replaced on each new click and removed when the detail
    // panel is closed.
    var addMarker: Marker? = null
    // The car marker, created by mapDrawLine each time the route is redrawn.
    private var mMarker: Marker? = null
    var markerOptions: MarkerOptions? = null
    var aMap: AMap? = null
    // Full route options, reused by the play button to add the route again in grey.
    var polylineOptions: PolylineOptions? = null
    // Rebuilt on every playback step from mPointLists1.
    private var polylineOptions1: PolylineOptions? = null

    var id: String? = null
    var assetType: String? = null
    var startStamp: String? = null
    var endStamp: String? = null

    // latLngs and gpsdList are filled together, so the same index refers to the same point in
    // both.
    var latLngs = mutableListOf<LatLng>()
    var gpsdList = mutableListOf<MapTrajectoryGpsdata>()
    private val mNotChangeTime = 1000//速度条最大值，也是换算播放间隔的基准
    private var mSpeedTime = 1000//默认1000
    // Rows of the point list, newest first, because each step inserts at index 0.
    var datas = mutableListOf<MapTrajectoryGpsdata>()
    // Points reached so far in the current playback; cleared on stop and at the end of the track.
    private val mPointLists1 = arrayListOf<LatLng>()
    // timestamp, username and apiMd5Key are computed once and sent with every presenter request.
    var timestamp: String? = null
    var username: String? = null
    var apiMd5Key: String? = null

    // Runs at construction, before initData. When the stored login flag is true, it parses the
    // saved user JSON and builds apiMd5Key from the username, the stored token and a fresh
    // timestamp. When the flag is false these stay null, and the !! unwraps in initData and the
    // item click listener throw.
    init {
        val isLogin: Boolean = MmkvKeyValueMgr["login", false] as Boolean
        if (isLogin) {
            timestamp = DateUtils().timestamp
            val userInfo = Gson().fromJson(MmkvKeyValueMgr["user", ""], UserInfo::class.java)
            username = userInfo.username
            val password = userInfo.token
            timestamp = DateUtils().timestamp
            apiMd5Key = Md5Utils().apiMd5Key(username!!, password, timestamp!!)

        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger component with a module that receives this activity as the view, then
        // injects this activity.
        DaggerMapTrajectoryComponent
                .builder()
                .appComponent(appComponent)
                .mapTrajectoryModule(MapTrajectoryModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_map_trajectory
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The map view has to receive onCreate before mapView.map is read; the other lifecycle
        // calls are forwarded by the overrides at the end of the class.
        mapView.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = mapView.map
        }
        toolbar.title = ""
        toolbarTitle.text = toolbar.resources.getString(R.string.track_playback)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }

        //点击轨迹点时使用的marker
        markerOptions = MarkerOptions()

        //设置轨迹明细适配器
        resourceInfoAdapter = ResourceInfoAdapter(this@MapTrajectoryActivity, mutableListOf())
        resourceInfoAdapter.apply {
            detailRecyclerView.layoutManager = LinearLayoutManager(detailRecyclerView.context)
            detailRecyclerView.adapter = this
            //添加分割线
            detailRecyclerView.addItemDecoration(SimpleDividerItemDecoration(detailRecyclerView.context, R.drawable.recycle_decoration_08dp))
        }

        //地图轨迹点的adapter
        mapTrajectoryPointAdapter = MapTrajectoryPointAdapter(this@MapTrajectoryActivity, datas)
        // The point list is built on datas, which the progress bar listener fills; clicking a row
        // starts the point detail request.
        mapTrajectoryPointAdapter.apply {
            setOnItemClickListener(onAdapterItemClickListener)
            recyclerView.layoutManager = LinearLayoutManager(this@MapTrajectoryActivity)
            recyclerView.adapter = this
            //1：竖向列表
            recyclerView.addItemDecoration(DividerItemDecoration(this@MapTrajectoryActivity, 1, R.drawable.recycle_decoration_04dp))
        }

        // starttime and endtime are turned into timestamps. All four extras must be present, since
        // the request below unwraps each one with !!.
        val b = intent.extras
        if (null != b) {
            assetType = b.getString("assetType")
            id = b.getString("id")
            val starttime = b.getString("starttime")
            startStamp = DateUtils().timeStamp(starttime!!)
            val endtime = b.getString("endtime")
            endStamp = DateUtils().timeStamp(endtime!!)
        }
        // The answer arrives in onMapTrajectorySuccess or onMapTrajectoryFaild.
        mPresenter?.mapTrajectoryP(username!!, apiMd5Key!!, timestamp!!, assetType!!, id!!, "", startStamp!!, endStamp!!, "1")
        //地图滚动条监听
        if (null != progress_bar) {
            // Every progress change, whether from the handler or from the user dragging, performs
            // one playback step.
            progress_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, b: Boolean) {
                    if (gpsdList == null || (gpsdList != null && gpsdList!!.size == 0)) {
                        return
                    }
                    // currentPosition still holds the previous progress here, so the point just
                    // left goes to the top of the list. For example, moving from 2 to 3 prepends
                    // gpsdList[2].
                    val gpsdata = gpsdList!![currentPosition]
                    datas.add(0, gpsdata)
                    mapTrajectoryPointAdapter!!.notifyDataSetChanged()
                    currentPosition = progress
                    // Progress equal to gpsdList.size, the bar's maximum, is the end of the track.
                    // Playback stops, the travelled segments and the whole map are cleared, and
                    // mapDrawLine redraws the route and the car; moveToPosition then puts the car
                    // on the last point.
                    if (gpsdList != null && progress == gpsdList!!.size) {
                        play_btn?.setBackgroundResource(R.mipmap.start)
                        mPlayState = 0
                        currentPosition = 0
                        titleVisibility.visibility = View.GONE
                        mPointLists1.clear()
                        aMap?.clear()
                        mapDrawLine()
                    }
                    moveToPosition(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })

        }

        //地图速度监听
        speed_bar?.setMax(mNotChangeTime)
        speed_bar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                //速度显示反向，间隔值域为40-1000，差值
                var changeTime = i - mNotChangeTime
                if (Math.abs(changeTime) < 40) {
                    changeTime = 40
                }
                mSpeedTime = Math.abs(changeTime)//转换值与实际速度值是一个反向值
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

    }

    // Message 1 is one playback tick and message 2 pauses playback by dropping any pending tick.
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                if (null != progress_bar) {
                    // Setting progress fires the seek bar listener, which performs the actual
                    // step.
                    progress_bar.progress = progress_bar!!.progress + 1
                }
                val progress = progress_bar?.progress
                // Ticks reschedule themselves until progress reaches gpsdList.size, the end of the
                // track.
                if (progress != gpsdList?.size) {
                    sendEmptyMessageDelayed(1, mSpeedTime.toLong())
                }
            } else if (msg.what == 2) {
                removeMessages(1)
            }
        }
    }

    // Draws the whole route in green and, when there are points, creates the car marker on the
    // first point and sets the bar range to the point count.
    private fun mapDrawLine() {
        if (latLngs == null) {
            return
        }
        //绘制轨迹线；
        polylineOptions = PolylineOptions()
        polylineOptions?.setPoints(latLngs)
        polylineOptions?.color(Color.parseColor("#4CAF50"))?.width(8f)
        aMap?.addPolyline(polylineOptions)

        //添加小车marker
        if (latLngs == null || latLngs.isEmpty()) {
            showToast(resources.getString(R.string.empty_data))
            return
        } else {
            val icon = BitmapDescriptorFactory.fromResource(R.mipmap.car)
            val carMarkerOptions = MarkerOptions()
                    .icon(icon)
                    .anchor(0.5f, 0.5f)
            mMarker = aMap?.addMarker(carMarkerOptions)
            // The bar runs from 0 to gpsdList.size, where 0 to size - 1 are point indexes and size
            // marks the end of the track.
            progress_bar.setMax(gpsdList.size)
            //点聚焦，显示第一个轨迹点
            mMarker?.position = latLngs[0]
            aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngs[0], 16f))
        }

    }

    // Places the car for a bar value. Values inside the track extend the travelled line and turn
    // the car, while a value at or past the end jumps to the last point.
    private fun moveToPosition(progress: Int) {
        if (gpsdList == null || (gpsdList!!.size <= 0)) {
            return
        }
        if ((progress >= gpsdList?.size!!)) {
            //滑动到最后一个点
            val latLng = LatLng(gpsdList?.last()?.lat!!, gpsdList?.last()?.lng!!)
            aMap?.animateCamera(CameraUpdateFactory.newLatLng(latLng))
            mMarker?.position = latLng
            if (!TextUtils.isEmpty(gpsdList?.last()?.address)) {
                mMarker?.title = "${currentPosition}/${gpsdList?.size} ${gpsdList?.last()?.address}"
            }
            titleTv.text = mMarker?.title
            titleVisibility.visibility = View.GONE
            //角度，至少需要两个点
            if (progress >= 2) {
                val last = gpsdList?.get(progress - 1)?.lat!!
                val lng = gpsdList?.get(progress - 1)?.lng!!
                val dif_last = gpsdList?.get(progress - 2)?.lat!!
                val dif_lng = gpsdList?.get(progress - 2)?.lng!!
                var degree = Math.atan2(lng - dif_lng, last - dif_last) * 180 / Math.PI
                mMarker?.setRotateAngle(degree.toFloat())
            }
        } else {
            if (progress != 0)
                titleVisibility.visibility = View.VISIBLE
            val latLng = LatLng(gpsdList?.get(progress)?.lat!!, gpsdList?.get(progress)?.lng!!)
            // Each step adds a new polyline holding every point reached so far, and the earlier
            // polylines remain until the map is cleared.
            polylineOptions1 = PolylineOptions()
            mPointLists1.add(latLng)
            polylineOptions1?.setPoints(mPointLists1)
            polylineOptions1?.color(Color.parseColor("#4CAF50"))?.width(8f)
            aMap?.addPolyline(polylineOptions1)//添加轨迹，即轨迹上的小线段，每个点的轨迹
            aMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            // Step 0 only adds the start point. For later steps the heading from the previous
            // point is passed as its absolute difference from 360, so 90 degrees becomes 270.
            if (progress != 0) {

                val last = gpsdList?.get(progress)?.lat!!
                val lng = gpsdList?.get(progress)?.lng!!
                val dif_last = gpsdList?.get(progress - 1)?.lat!!
                val dif_lng = gpsdList?.get(progress - 1)?.lng!!
                var degree = Math.atan2(lng - dif_lng, last - dif_last) * 180 / Math.PI
                mMarker?.rotateAngle = Math.abs(degree.toFloat() - 360)
                mMarker?.position = latLng
                if (!TextUtils.isEmpty(gpsdList?.last()?.address)) {
                    // currentPosition equals progress here, so at step 3 of 10 the title reads
                    // "3/10" followed by the address of point 2.
                    mMarker?.title = "${currentPosition}/${gpsdList?.size} ${gpsdList?.get(currentPosition - 1)?.address}"
                    titleTv.text = mMarker?.title
                }
            }

        }

    }

    // Handles play or pause, stop, and the two close buttons.
    @OnClick(R.id.play_btn, R.id.stopIv, R.id.closeTv, R.id.closeBt)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.play_btn -> {
                if (gpsdList == null || (gpsdList != null && gpsdList!!.size == 0)) {
                    return
                }
                if (mPlayState == 0) {
                    // Pressing play at the end of the track restarts it from 0.
                    if (progress_bar?.progress == gpsdList?.size)
                        progress_bar?.progress = 0
                    // Adds the full route again in grey before the ticks start drawing the
                    // travelled part in green.
                    polylineOptions?.color(Color.parseColor("#9E9E9E"))?.width(8f)
                    aMap?.addPolyline(polylineOptions)
                    play_btn?.setBackgroundResource(R.mipmap.pause)
                    mPlayState = 1
                    mHandler.sendEmptyMessage(1)
                    mMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.car))
                } else {
                    // Pausing keeps the progress, so the next play continues from the same point.
                    mHandler.sendEmptyMessage(2)
                    play_btn?.setBackgroundResource(R.mipmap.start)
                    mPlayState = 0
                }

            }
            // Does nothing until the track has loaded, because this uses the first point directly.
            R.id.stopIv -> {
                if (latLngs.isEmpty()) {
                    return
                }
                //回到起点，停止运动，参数回归初始状态
                mMarker?.position = latLngs[0]
                aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngs[0], 16f))
                mHandler.sendEmptyMessage(2)
                play_btn?.setBackgroundResource(R.mipmap.start)
                mPlayState = 0
                // Setting progress to 0 fires the listener, which adds a row and a start segment.
                // The map clear, the list clear and the currentPosition reset that follow undo
                // those changes.
                progress_bar?.progress = 0
                mPointLists1.clear()
                aMap?.clear()
                mapDrawLine()
                currentPosition = 0

                titleVisibility.visibility = View.GONE
                pointdetail.visibility = View.GONE
                pointMessage.visibility = View.GONE
                // Clears the adapter's data list and refreshes the view, so the history starts
                // empty on the next play.
                mapTrajectoryPointAdapter.data.clear()
                mapTrajectoryPointAdapter.notifyDataSetChanged()
            }

            R.id.closeBt -> {
                pointdetail.visibility = View.GONE
                // The clicked point's marker is removed together with its panel.
                addMarker?.remove()
            }

            R.id.closeTv -> {
                pointMessage.visibility = View.GONE
            }
        }
    }


    // Rebuilds the track from the response. When gpsdata is missing or empty, a non-cancellable
    // dialog closes the screen when confirmed.
    override fun onMapTrajectorySuccess(mapTrajectoryResponse: MapTrajectoryResponse?) {
        if (mapTrajectoryResponse != null) {
            val size = mapTrajectoryResponse.gpsdata?.size
            if (null != size && size > 0) {
                for (i in 0 until size) {
                    val gpsdata = mapTrajectoryResponse.gpsdata?.get(i)
                    val lat = gpsdata?.lat
                    val lng = gpsdata?.lng!!
                    // A point is kept only when both coordinates are non-zero. For example, a
                    // point with latitude 0.0 is dropped from both lists, which keeps their
                    // indexes matched.
                    if (lat != 0.0 && lng != 0.0) {
                        latLngs.add(LatLng(lat!!, lng))
                        gpsdList?.add(gpsdata!!)
                    }
                }
                // The route is drawn only when at least one point survived and both lists have the
                // same length.
                if (gpsdList != null && ((gpsdList!!.size > 0) && (gpsdList!!.size == latLngs.size))) {
                    mapDrawLine()
                }

            } else {
                val dialog = MaterialDialog(this@MapTrajectoryActivity)
                dialog.title(R.string.reminder)
                dialog.cancelOnTouchOutside(false)
                dialog.message(null, getString(R.string.no_track_data_time_period))
                dialog.positiveButton(R.string.submit) {
                    this@MapTrajectoryActivity.finish()
                }.show()
            }
        }
    }


    override fun onMapTrajectoryFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    // detailPoint was saved when the list item was clicked. It is the point whose time,
    // coordinates and address go with these sensor values.
    override fun OnResourcePointDetailSuccess(resourceResponse: MutableList<Sensorinfo>?) {
        pointdetail.visibility = View.VISIBLE
        if (resourceResponse != null && resourceResponse.size > 0) {
            emptyTv.visibility = View.GONE
            // Falls back to the row at detailPointPosition when no clicked point was stored.
            val gpsdata = detailPoint ?: mapTrajectoryPointAdapter.data[detailPointPosition]
            val address = gpsdata.address
            val lat = gpsdata.lat
            val lng = gpsdata.lng
            val time = gpsdata.time

            // A time of 0 leaves the time label without a value instead of converting it.
            if (0L != time) {
                val timeToTime = DateUtils().stampToTime(time.toString())
                timeTv.text = "${resources.getString(R.string.time)}: $timeToTime"
            } else {
                timeTv.text = "${resources.getString(R.string.time)}: "
            }
            latTv.text = "${resources.getString(R.string.lat)}: $lat"
            lngTv.text = "${resources.getString(R.string.lng)}: $lng"
            addressTv.text = "${resources.getString(R.string.address)}: $address"
            resourceInfoAdapter.setNewData(resourceResponse)
        } else {
            // With no sensor rows, the panel opens showing only the empty hint; the texts and rows
            // from an earlier point are left as they were.
            emptyTv.visibility = View.VISIBLE
        }
    }

    override fun OnResourcePointDetailFaild(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_public, menu)
        // Only the right menu item is shown, and it toggles the pointMessage panel.
        menu.findItem(R.id.menuLeft).setVisible(false)
        menu.findItem(R.id.menuRight).setVisible(true).setIcon(R.drawable.ic_tip)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuRight) {
            if (pointMessage.visibility == View.VISIBLE) {
                pointMessage.visibility = View.GONE
            } else {
                pointMessage.visibility = View.VISIBLE
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Rows are clickable only when the list has data. Rows with a time of 0 just close an open
    // detail panel, because the detail request is keyed by that time.
    private val onAdapterItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (mapTrajectoryPointAdapter.data.size != 0) {
            if (pointdetail.visibility == View.VISIBLE)
                pointdetail.visibility = View.GONE
            val gpsdata = mapTrajectoryPointAdapter.data[position]
            val timeStamp = gpsdata.time
            if (0L != timeStamp) {
                detailPointPosition = position
                detailPoint = gpsdata
                // Only one point marker exists at a time, so the previous one is removed before
                // the new one is added.
                if (null != addMarker) {
                    addMarker!!.remove()
                }
                val locationLat = gpsdata.lat
                val locationLng = gpsdata.lng
                val pointLatLng = LatLng(locationLat, locationLng)
                markerOptions?.position(pointLatLng)
                addMarker = aMap?.addMarker(markerOptions)
                // The answer arrives in OnResourcePointDetailSuccess or
                // OnResourcePointDetailFaild.
                mPresenter?.resourcePointDetailP(username!!, apiMd5Key!!, timestamp!!, assetType.toString(), id.toString(), timeStamp.toString())
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view keeps its own state in the same bundle.
        mapView.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // Drops any pending tick so the handler no longer updates the bar after the screen is
        // destroyed.
        mHandler?.removeMessages(1)
    }
}
