/*
 * Shows the user's assets as markers on an AMap map and opens a detail dialog for a chosen asset.
 * During construction the activity reads the stored login flag and user JSON. From the username,
 * token and a timestamp it builds a signature key that it sends with every presenter request.
 * onCreate sets up the toolbar, the map and the LoadSir state layer, then asks the presenter for
 * the resource list. OnResourceSuccess caches that list in mapMarker and draws it with
 * markerVisable, and the menu filters redraw from that cache without a new request. Tapping a
 * marker, or picking an asset in ResourceListActivity, sets localClick, drops a highlight marker
 * from the shared markerOptions and requests point detail, which OnResourcePointDetailSuccess
 * shows in a ResourceInfoDialog.
 */
package com.eldatec.mvp.ui.activity.resource.map

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.di.component.resource.DaggerResourceComponent
import com.eldatec.di.module.resource.ResourceModule
import com.eldatec.mvp.contract.resource.ResourceContract
import com.eldatec.mvp.model.entity.AssetDetail
import com.eldatec.mvp.model.entity.ResourceResponse
import com.eldatec.mvp.model.entity.Sensorinfo
import com.eldatec.mvp.presenter.resource.ResourcePresenter
import com.eldatec.mvp.ui.adapter.resource.ResourceInfoDialog
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr
import com.eldatec.utils.SettingUtil
import com.eldatec.weight.loadCallBack.EmptyCallback
import com.eldatec.weight.loadCallBack.ErrorCallback
import com.eldatec.weight.loadCallBack.LoadingCallback
import org.jetbrains.anko.startActivityForResult

class ResourceMapActivity : BaseActivity<ResourcePresenter>(), ResourceContract.View, AMap.OnMarkerClickListener{

    /**
     * Assigned in onCreate; the lifecycle overrides below dereference it with !!, so they rely on
     * onCreate having run first.
     */
    var mMapView: MapView? = null
    var username : String? = null
    var timestamp: String? = null
    lateinit var loadsir: LoadService<Any>
    /**
     * Set only in init when the login flag is true, as are username and timestamp; every !! on
     * these three in requests assumes a logged-in user.
     */
    var apiMd5Key : String? = null
    /**
     * Last asset chosen by a marker tap or from the list screen; it is handed to
     * ResourceInfoDialog when detail arrives.
     */
    var localClick: AssetDetail? = null
    /**
     * Holds only the most recent highlight marker, so the dialog's tag click can remove that one
     * marker.
     */
    var addMarker:Marker? = null
    var aMap: AMap? = null
    /**
     * Cached server list that every markerVisable call reads, so menu filters can redraw without a
     * network call.
     */
    var mapMarker : MutableList<ResourceResponse> = ArrayList()
    /**
     * One shared options object created in onCreate and repositioned for each selection; no icon
     * is set on it, so the highlight marker uses the map's default icon.
     */
    var markerOptions: MarkerOptions ?= null

    init {
        // Runs at construction, before onCreate, so MMKV must already hold the login flag and the
        // user JSON.
        val login = MmkvKeyValueMgr.get("login", false)!!
        if (login) {
            timestamp = DateUtils().getTimestamp()
            val json = MmkvKeyValueMgr.get("user","")
            val gsonBuilder = Gson()
            val userinfo = gsonBuilder.fromJson(json, UserInfo::class.java)
            username = userinfo.username
            var token = userinfo.token

            // The timestamp is taken again here, and this second value is the one that goes into
            // the key and into every later request.
            timestamp = DateUtils().getTimestamp()

            val apiMd5 = Md5Utils()

            apiMd5Key = apiMd5.apiMd5Key(username!!,token, timestamp!!)
        }
    }


    /**
     * Returns 0 and leaves initData empty, because onCreate sets the layout and wires the view
     * itself.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return 0
    }
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resource_map)

        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.title = ""
        //设置标题
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = mToolbar.resources.getString(R.string.resource_map)

        setSupportActionBar(mToolbar)
        mToolbar.setNavigationIcon(R.drawable.ic_left)

        mToolbar.setNavigationOnClickListener { finish() }

        mMapView = findViewById<MapView>(R.id.mapView)
        // The map view is wrapped by LoadSir so loading, empty and error layouts cover it; the
        // retry callback shows loading again and repeats the same resource request.
        loadsir = LoadSir.getDefault().register(findViewById<View>(R.id.mapView)){
            //重新加载
            loadsir.showCallback(LoadingCallback::class.java)
            mPresenter?.resourceP(username!!, apiMd5Key!!,timestamp!!)
        }
        SettingUtil.setLoadingColor(this, loadsir)
        // The MapView must receive onCreate with the saved state before its map is taken on the
        // next lines.
        mMapView!!.onCreate(savedInstanceState)
        // The null check means the marker click listener is attached only once, when the map is
        // first obtained.
        if (aMap == null) {
            aMap = mMapView!!.map
            aMap?.setOnMarkerClickListener(this)
        }
        markerOptions = MarkerOptions()

        // Initial load; the result arrives in OnResourceSuccess or OnResourceFaild.
        mPresenter?.resourceP(username!!, apiMd5Key!!,timestamp!!)
    }


    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger component with this activity as the contract view, which is what
        // supplies mPresenter.
        DaggerResourceComponent.builder()
                .appComponent(appComponent)
                .resourceModule(ResourceModule(this))
                .build()
                .inject(this)
    }


    override fun OnResourceSuccess(resourceResponse: ApiListResponse<ResourceResponse>) {
        // The content is shown first so that the empty callback below can replace it when data is
        // null.
        loadsir.showSuccess()
        val data = resourceResponse.data
        if (data != null){
            mapMarker = data
            // Zooms out to level 5 and draws every type, because code 7 passes every filter in
            // markerVisable.
            aMap?.moveCamera(CameraUpdateFactory.zoomTo(5F))
            markerVisable(7)
        }else{
            loadsir.showCallback(EmptyCallback::class.java)
        }
    }

    /**
     * Replaces the error layout's text with the shared loadError string.
     */
    private fun showLoadErrorText(activity: ResourceMapActivity, context: Context, view: View) {
        val textView = view.findViewById<TextView>(R.id.error_text)
        textView.setText(activity.resources.getString(R.string.loadError))
    }



    /**
     * Adds markers for the cached list without clearing the map, so callers clear it first when
     * redrawing. Type "1" is drawn for codes 4 or 7, "3" for 6 or 7 and "2" for 5 or 7. For
     * example, code 5 draws only type "2" entries, while 7 draws all three. Within a type,
     * assetStatus 1 picks one icon and every other status picks a second icon.
     */
    fun markerVisable(markerTpe : Int){
        for (i in 0 until mapMarker.size){
            val response = mapMarker[i]
            val type = response.type
            val assets = response.assetDetail
            when(type){
                "1"->if (markerTpe == 4 || markerTpe == 7){
                        if (assets != null && assets!!.size > 0){
                            for (j in 0 until assets.size){
                                val assetDetail = assets[j]
                                val assetStatus = assetDetail.assetStatus
                                val gpsDevice = assetDetail.gpsDevice
                                val lat = gpsDevice?.lat
                                val lng = gpsDevice?.lng
                                // Truck assets lacking either coordinate are skipped; otherwise
                                // both strings must parse as doubles.
                                if (!lat.isNullOrEmpty() && !lng.isNullOrEmpty()){
                                    if (assetStatus == 1){
                                        val carOption = MarkerOptions()
                                        carOption.position(LatLng(lat!!.toDouble(),lng!!.toDouble()))
                                        carOption.visible(true)
                                        val icon1 = BitmapFactory.decodeResource(resources,
                                                R.mipmap.icons8_truck_421)
                                        // Every icon is scaled to 46 by 46 pixels so markers share
                                        // one size whatever the resource's size.
                                        val biproportion = imageScale(icon1, 46, 46)
                                        carOption.visible(true)
                                        carOption.icon(BitmapDescriptorFactory.fromBitmap(biproportion))
                                        // The point 60% across and 60% down the icon sits on the
                                        // coordinate.
                                        carOption.anchor(0.6F, 0.6F)
                                        val carMarer = aMap?.addMarker(carOption)
                                        // Attaching the AssetDetail is what lets onMarkerClick
                                        // recognise this as an asset marker.
                                        carMarer?.`object` = assetDetail
                                    }else{
                                        val carOption0 = MarkerOptions()
                                        carOption0.position(LatLng(lat!!.toDouble(),lng!!.toDouble()))
                                        carOption0.visible(true)
                                        val icon10 = BitmapFactory.decodeResource(resources,
                                                R.mipmap.icons8_truck_42)
                                        val biproportion0 = imageScale(icon10, 46, 46)
                                        carOption0.visible(true)
                                        carOption0.icon(BitmapDescriptorFactory.fromBitmap(biproportion0))
                                        carOption0.anchor(0.6F, 0.6F)
                                        val carMarer0 = aMap?.addMarker(carOption0)
                                        carMarer0?.`object` = assetDetail
                                    }
                                }
                            }
                        }
                }
                "3"-> if (markerTpe == 6 || markerTpe == 7){
                    if (assets != null && assets!!.size > 0){
                        for (k in 0 until assets.size){
                            val assetbox = assets[k]
                            val assetboxStatus = assetbox.assetStatus
                            val gpsDeviceBox = assetbox.gpsDevice
                            val Boxlat = gpsDeviceBox?.lat
                            val Boxlng = gpsDeviceBox?.lng
                            if (Boxlat != "" && Boxlng != ""){
                                if (assetboxStatus == 1){
                                    val boxOption = MarkerOptions()
                                    boxOption.position(LatLng(Boxlat!!.toDouble(),Boxlng!!.toDouble()))
                                    val icon2 = BitmapFactory.decodeResource(resources,
                                            R.mipmap.icons8_storage_box_filled_421)
                                    val biproportion2 = imageScale(icon2, 46, 46)
                                    boxOption.visible(true)
                                    boxOption.icon(BitmapDescriptorFactory.fromBitmap(biproportion2))
                                    // This one icon is anchored lower, at 68% of its height, while
                                    // the others use 60%.
                                    boxOption.anchor(0.6F, 0.68F)
                                    val boxMarer = aMap?.addMarker(boxOption)
                                    boxMarer?.`object` = assetbox
                                }else{
                                    val boxOption0 = MarkerOptions()
                                    boxOption0.position(LatLng(Boxlat!!.toDouble(),Boxlng!!.toDouble()))
                                    boxOption0.visible(true)
                                    val icon12 = BitmapFactory.decodeResource(resources,
                                            R.mipmap.icons8_storage_box_filled_42)
                                    val biproportion0 = imageScale(icon12, 46, 46)
                                    boxOption0.visible(true)
                                    boxOption0.icon(BitmapDescriptorFactory.fromBitmap(biproportion0))
                                    boxOption0.anchor(0.6F, 0.6F)
                                    val boxMarer0 = aMap?.addMarker(boxOption0)
                                    boxMarer0?.`object` = assetbox
                                }
                            }
                        }
                    }
                }
                "2"->if (markerTpe == 5 || markerTpe == 7){
                    if (assets != null && assets!!.size > 0){
                        for (k in 0 until assets.size){
                            val assetwarehouse = assets[k]
                            val assetwarehouseStatus = assetwarehouse.assetStatus
                            val gpsDeviceStore = assetwarehouse.gpsDevice
                            val Warehouselat = gpsDeviceStore?.lat
                            val Warehouselng = gpsDeviceStore?.lng
                            // The same empty-string rule as the box branch applies to warehouse
                            // coordinates.
                            if (Warehouselat != "" && Warehouselng != ""){
                                if (assetwarehouseStatus == 1){
                                    val store1Option = MarkerOptions()
                                    store1Option.position(LatLng(Warehouselat!!.toDouble(),Warehouselng!!.toDouble()))
                                    store1Option.visible(true)
                                    val icon3 = BitmapFactory.decodeResource(resources,
                                            R.mipmap.icons8_warehouse_filled_42)
                                    val biproportion3 = imageScale(icon3, 46, 46)
                                    store1Option.visible(true)
                                    store1Option.icon(BitmapDescriptorFactory.fromBitmap(biproportion3))
                                    store1Option.anchor(0.6F, 0.6F)
                                    val store1Marer = aMap?.addMarker(store1Option)
                                    store1Marer?.`object` = assetwarehouse
                                }else{
                                    val store2Option = MarkerOptions()
                                    store2Option.position(LatLng(Warehouselat!!.toDouble(),Warehouselng!!.toDouble()))
                                    store2Option.visible(true)
                                    val icon4 = BitmapFactory.decodeResource(resources,
                                            R.mipmap.icons8_warehouse_filled_422)
                                    val biproportion4 = imageScale(icon4, 46, 46)
                                    store2Option.visible(true)
                                    store2Option.icon(BitmapDescriptorFactory.fromBitmap(biproportion4))
                                    store2Option.anchor(0.6F, 0.6F)
                                    val store2Marer = aMap?.addMarker(store2Option)
                                    store2Marer?.`object` = assetwarehouse
                                }
                            }
                        }
                    }
                }
            }

        }

    }


    /**
     * Scales each axis separately, with scale equal to target size over source size. A 92 by 92
     * source gives 0.5 on both axes. A 100 by 50 source gives 0.46 and 0.92, so a non-square icon
     * is stretched to a square. The true flag turns on bitmap filtering while resampling.
     */
    fun imageScale(bitmap: Bitmap, dst_w: Int, dst_h: Int): Bitmap {
        val src_w = bitmap.width
        val src_h = bitmap.height
        val scale_w = dst_w.toFloat() / src_w
        val scale_h = dst_h.toFloat() / src_h
        val matrix = Matrix()
        matrix.postScale(scale_w, scale_h)
        return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true)
    }



    override fun OnResourceFaild(errorMsg: String) {
        // The content is shown before the error callback's text is set, and then the error layout
        // is displayed over it.
        loadsir.showSuccess()
        // The callback writes the server's message into the error layout's error_text view, in
        // place of the fixed loadError string.
        loadsir.setCallBack(ErrorCallback::class.java) { context, view -> view.findViewById<TextView>(R.id.error_text).setText(errorMsg) }
        loadsir.showCallback(ErrorCallback::class.java)
    }


    override fun OnResourcePointDetailSuccess(resourceResponse: List<Sensorinfo>?) {
        // The dialog combines the selected asset with the returned sensor list; the list may be
        // null.
        val dialog = ResourceInfoDialog(this, localClick, resourceResponse)
        dialog.show()
        dialog.setTagClickListener(object : ResourceInfoDialog.AInterFace {
            override fun onClick() {
                // The tag click removes the highlight marker placed for this selection and then
                // closes the dialog.
                if (addMarker != null){addMarker?.remove()}
                dialog.dismiss()
            }
        })
    }


    override fun OnResourcePointDetailFaild(errorMsg: String) {
        showToast(errorMsg)
    }



    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_map,menu)
        // Both toolbar items are forced visible whenever the menu is built.
        menu.findItem(R.id.menuLeft).isVisible = true
        menu.findItem(R.id.menuRight).isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.group_item_car->{
                // Each filter toggles its checked state, clears all markers and redraws from the
                // cached list, using the same codes as markerVisable.
                item.isChecked = !item.isChecked
                aMap?.clear(true)
                markerVisable(4)
            }
            R.id.group_item_box->{
                item.isChecked = !item.isChecked
                aMap?.clear(true)
                markerVisable(6)
            }
            R.id.group_item_store->{
                item.isChecked = !item.isChecked
                aMap?.clear(true)
                markerVisable(5)
            }
            R.id.group_item_all->{
                item.isChecked = !item.isChecked
                aMap?.clear(true)
                markerVisable(7)
            }
            R.id.menuRight->{
                // Request code 9 is matched in onActivityResult together with result code 10.
                startActivityForResult<ResourceListActivity>(9)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9 && resultCode == 10){
            // The cast assumes the list screen always puts a "childItem" extra when it returns
            // result 10.
            val childItem = data?.getSerializableExtra("childItem") as AssetDetail
            val title = childItem.title
            val assetType = childItem.assetType
            localClick = childItem
            val assetID = childItem.assetid
            val AssetStatus = childItem.assetStatus
            val gpsDevice = childItem.gpsDevice
            val lat = gpsDevice?.lat
            val lng = gpsDevice?.lng
            val address = gpsDevice?.address
            val time = gpsDevice?.time
            // When the device time is present and converts to 0, nothing else happens: no camera
            // move, no highlight and no detail request.
            if (!((time != null)&&(time.toLong() == 0L))){
                // An empty coordinate skips only the camera move and highlight; the detail request
                // below still goes out.
                if (lat != "" && lng != ""){
                    val latLng = LatLng(lat!!.toDouble(), lng!!.toDouble())
                    aMap?.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
                    markerOptions?.position(latLng)
                    addMarker = aMap?.addMarker(markerOptions)
                }
                // The same timestamp is sent twice, both as the signature time and as the last
                // argument.
                mPresenter?.resourcePointDetailP(username!!, apiMd5Key!!,timestamp!!,assetType,assetID, timestamp!!)
            }
        }
    }

    /**
     * A marker without an AssetDetail, such as the highlight marker from markerOptions, which
     * never gets an object set, is left to the map's default click behaviour.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {

        // The camera first centres on the tapped marker, before the object check below.
        val latLng = marker?.position
        aMap?.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
        val assetDetail = marker?.`object` as? AssetDetail ?: return false
        val title = assetDetail.title
        val assetType = assetDetail.assetType
        localClick = assetDetail
        val assetId = assetDetail.assetid
        val assetStatus = assetDetail.assetStatus
        val gpsDevice = assetDetail.gpsDevice
        val lat = gpsDevice?.lat
        val lng = gpsDevice?.lng
        val address = gpsDevice?.address
        val time = gpsDevice?.time
        // The camera centres again on the asset's GPS position, and the shared options add a new
        // highlight marker there.
        if (lat != "" && lng != ""){
            val latLng1 = LatLng(lat!!.toDouble(), lng!!.toDouble())
            aMap?.moveCamera(CameraUpdateFactory.changeLatLng(latLng1))
            markerOptions?.position(latLng1)
            addMarker = aMap?.addMarker(markerOptions)
        }
        // The detail request is skipped only when the time is present and equal to 0; the
        // highlight above has already been added.
        if (!((time != null)&&(time == 0L))) {
            mPresenter?.resourcePointDetailP(username!!, apiMd5Key!!, timestamp!!, assetType, assetId,timestamp!!)
        }
        // This path also returns false, so the map's default click handling still runs after the
        // detail request.
        return false
    }

    /**
     * The map state is saved into the same bundle that onCreate later hands back to
     * mMapView.onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState(outState)，保存地图当前的状态
        mMapView!!.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mMapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mMapView!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMapView!!.onDestroy()
    }



}
