/*
 * Shows a bottom-anchored, non-cancelable detail sheet for one asset: its title, type, online
 * state, location fields and a list of its sensors. The constructor configures the window, while
 * onCreate, which runs on the first show, inflates the layout and reads localClick and
 * resourceResponse, so changes to those fields after that are not rebound. The caller must pass a
 * listener through setTagClickListener before the close button is tapped, since back presses and
 * outside taps do not dismiss the dialog.
 */
package com.eldatec.mvp.ui.adapter.resource

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldatec.R
import com.eldatec.base.SimpleDividerItemDecoration
import com.eldatec.mvp.model.entity.AssetDetail
import com.eldatec.mvp.model.entity.Sensorinfo
import com.eldatec.utils.DateUtils

@SuppressLint("ResourceType")
class ResourceInfoDialog(context: Context, var localClick: AssetDetail?, var resourceResponse: List<Sensorinfo>?):  Dialog(context,R.style.BottomDialogStyle) {
    /**
     * Because this is lateinit, tapping close before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tagClicklistener:AInterFace
    var mcontext: Context? = context

    interface AInterFace {
        fun onClick()
    }


    init {
        val win: Window = window!!
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        win.decorView.setPadding(0,0,0,0)
        setCancelable(false)
        val lp = win.attributes
        // The window takes the full width and the content's height and is pinned to the bottom
        // edge; the decor padding cleared above lets the content reach the screen sides.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        win.attributes = lp

    }


    fun setTagClickListener(
            tagClicklistener: AInterFace
    ) {
        this.tagClicklistener = tagClicklistener
    }


    @SuppressLint("SetTextI18n", "InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val resourceInfoAdapter = ResourceInfoAdapter(context, ArrayList())
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.map_infowindow, null)
        setContentView(view)
        // The close button only forwards to the listener and does not dismiss, so the listener has
        // to.
        view.findViewById<TextView>(R.id.closeTv).setOnClickListener {
            tagClicklistener.onClick()
        }
        val title = localClick?.title
        view.findViewById<TextView>(R.id.device_name).text = title
        val type = localClick?.assetType
        val typeTv = view.findViewById<TextView>(R.id.typeTv)
         // Types outside "1" to "3", or a null asset, leave typeTv with its layout text.
         when(type){
             "1"-> typeTv.text = context.resources.getString(R.string.cold_chain_car)
             "2"-> typeTv.text = context.resources.getString(R.string.cold_storage)
             "3"-> typeTv.text = context.resources.getString(R.string.refrigerator)
        }

        val status = localClick?.assetStatus
        val online = view.findViewById<TextView>(R.id.onLineTv)
        val offLine = view.findViewById<TextView>(R.id.offLineTv)
        // Status 0 shows the offline badge; any other value, including a null asset, shows online.
        if(status == 0) {
            offLine.visibility = View.VISIBLE
            online.visibility = View.GONE
        }else{
            online.visibility = View.VISIBLE
            offLine.visibility = View.GONE
        }

        val gpsDevice = localClick?.gpsDevice
        val address = gpsDevice?.address
        view.findViewById<TextView>(R.id.addressTv).text = context.resources.getString(R.string.address) + ": " + address
        view.findViewById<TextView>(R.id.lngTv).text = context.resources.getString(R.string.lng) + ": " + gpsDevice?.lng
        view.findViewById<TextView>(R.id.latTv).text = context.resources.getString(R.string.lat) + ": " + gpsDevice?.lat
        val timeLong = gpsDevice?.time
        // A missing time leaves only the label and the colon.
        view.findViewById<TextView>(R.id.locationTimeTv).text = context.resources.getString(R.string.location_time) + ": " + (timeLong?.let { DateUtils().stampToTime(it.toString()) } ?: "")
        val recycleView = view.findViewById<RecyclerView>(R.id.deviceRecyclerView)
        recycleView.layoutManager = LinearLayoutManager(recycleView.context)
        recycleView.adapter = resourceInfoAdapter
        recycleView.addItemDecoration(SimpleDividerItemDecoration(recycleView.context,R.drawable.recycle_decoration_08dp))
        val equipListTv = view.findViewById<TextView>(R.id.deviceList)
        // The adapter starts empty and is filled only when sensors exist; otherwise the heading
        // switches to the empty-list text.
        if(resourceResponse==null||resourceResponse!!.isEmpty())
            equipListTv.text = context.resources.getString(R.string.empty_equip_list)
        else {
            equipListTv.text = context.resources.getString(R.string.equip_list)
            resourceInfoAdapter.setNewData(resourceResponse)
            resourceInfoAdapter.notifyDataSetChanged()
        }
    }

}
