/*
 * Shows a single asset as a marker on an AMap map, taking the address and the coordinate strings
 * from the launching intent's extras. onCreate builds the map and the toolbar, then calls
 * initData, which places the marker, centres the camera and wires up the info window. The activity
 * is its own info window adapter and renders the marker title as separate lines. Each lifecycle
 * callback is forwarded to the MapView, which the map needs in order to create, pause, resume,
 * save and release its state.
 */
package com.eldatec.mvp.ui.activity.location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity

class AssetsLocationActivity : BaseActivity<IPresenter>(), AMap.InfoWindowAdapter {
    var aMap: AMap? = null
    var mMapView: MapView? = null
    private var mMarker: Marker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assets_location)
        mMapView = findViewById(R.id.amap)
        // The MapView must receive onCreate with the saved state before its map is read. mMapView
        // is assigned only here, so the later !! calls depend on onCreate having run first.
        mMapView!!.onCreate(savedInstanceState)

        if(aMap == null){
            aMap = mMapView!!.map
        }
        // Zoom is set first. The later changeLatLng call only moves the centre, so the camera ends
        // at zoom 13 over the asset.
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(13f))

        val toolbar =  findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = ""

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener { finish() }
        // initData runs only after aMap exists, because it adds the marker to it.
        initData(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView!!.onSaveInstanceState(outState)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return 0
    }

    override fun setupActivityComponent(appComponent: AppComponent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        val address = bundle?.getString("address")
        val lat = bundle?.getString("lat")
        val lng = bundle?.getString("lng")

        // Both the lat and lng extras are required: a missing one, or a string that does not parse
        // as a double, throws here.
        val latLng = LatLng(lat!!.toDouble(), lng!!.toDouble())

        val markerOption = MarkerOptions().position(latLng)
        mMarker = aMap?.addMarker(markerOption)
        // "as" separates the lines; it is replaced with line breaks in the info window
        mMarker?.title = resources.getString(R.string.lng) + ": " + lng + "as" + resources.getString(R.string.lat) + ": " + lat + "as" + resources.getString(R.string.address) + ": " + address
        aMap?.setInfoWindowAdapter(this)
        aMap?.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
        // Returning false leaves the click unconsumed, so the map's own marker handling still runs
        // after the window is shown.
        aMap?.setOnMarkerClickListener { mMarker?.showInfoWindow()
            false
        }
        // Any touch on the map closes an open info window.
        aMap?.setOnMapTouchListener { if (null !=aMap && null !=mMarker && mMarker!!.isInfoWindowShown){mMarker?.hideInfoWindow()}}

    }

    override fun getInfoContents(p0: Marker?): View {
        return getInfoWindowView(p0)
    }

    override fun getInfoWindow(p0: Marker?): View? {
        return getInfoWindowView(p0)
    }

    private fun getInfoWindowView(marker: Marker?): View {
        val view =
            LayoutInflater.from(this).inflate(R.layout.infowindow, null, false)
        val txt =view.findViewById<TextView>(R.id.infoWindow)
        txt.text =marker?.title?.replace("as","\n")

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView!!.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mMapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView!!.onPause()
    }
}
