/*
 * Binds each DeviceItem to one row of a device list: online state, charging, water immersion,
 * Wi-Fi RSSI, SIM signal and battery icons, title, serial, alarm and asset name, plus a nested
 * list of the device's sensors. The base adapter calls convert for each row it shows. Most views
 * are set on both branches of their check, so a recycled row does not keep the previous device's
 * state. Expired devices (isExpired == 1) show only the expired marker and skip the sensor list.
 */
package com.eldatec.mvp.ui.adapter.equip

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.mvp.model.entity.DeviceInfo
import com.eldatec.mvp.model.entity.DeviceItem
import com.eldatec.mvp.model.entity.SensorInfoData

/**
 * content supplies the resources and the nested list's layout manager context; datas becomes the
 * base adapter's list.
 */
class EquipAdapter(var content: Context, datas: List<DeviceItem>) :
    BaseQuickAdapter<DeviceItem, BaseViewHolder>(R.layout.adapter_equip, datas) {

    override fun convert(helper: BaseViewHolder, item: DeviceItem?) {

        // A null item binds nothing, not even the edit click.
        item?.let { it ->
            val deviceInfo: DeviceInfo = it.deviceInfo

            val onLine = deviceInfo.isOnLine
            val dType = deviceInfo.deviceItem
            val isExpired = deviceInfo.isExpired


            val isCharge = deviceInfo.isCharge
            val isUpCharge = deviceInfo.isUpCharge

            // With this base holder, a true flag to setGone shows the view and false hides it
            // (GONE). Expired rows show the isExpired marker and hide the sensor area, placeholder
            // and signal icons. Type 44 shows bluetooth instead of sign. The charge label appears
            // only when isUpCharge is 1 and the device is not expired, and isCharge is compared as
            // the string "1".
            helper.let { helper ->
                helper.setText(R.id.stateTv, content.resources.getString(if (onLine == 1) R.string.on_line else R.string.off_line))
                    .setImageResource(
                        R.id.stateIv,
                        if (onLine == 1) R.drawable.refrigerator_green_shap else R.drawable.refrigerator_gray_shap
                    )
                    .setGone(R.id.hpiRSSI, dType != 22 )
                    .setGone(R.id.isExpired, isExpired == 1 )
                    .setGone(R.id.devices_recycler, isExpired != 1 )
                    .setGone(R.id.chaet, isExpired != 1 )
                    .setGone(R.id.hpiRSSI, isExpired != 1)
                    .setGone(R.id.hpiSignal, isExpired != 1)
                    .setGone(R.id.sign, dType != 44 )
                    .setGone(R.id.bluetooth, dType == 44 )

                    .setGone(R.id.charge, isUpCharge == 1 && isExpired != 1)
                    .setText(R.id.charge,if(isCharge == "1") "充电中" else "未充电")
                    .setTextColor(R.id.charge,if(isCharge == "1") content.resources.getColor(R.color.SpringGreen4) else content.resources.getColor(R.color.Black))


                val hasWaterImmersion = deviceInfo.hasWaterImmersion
                val waterImmersionStatus = deviceInfo.waterImmersionStatus

                // The water block shows only when the device has the sensor and the status is not
                // -1; status 0 picks the green dot and first label, any other value red.
                helper.setGone(R.id.waterImmersion,hasWaterImmersion && waterImmersionStatus!=-1)
                    .setImageResource(R.id.waterImmersionIv,if(waterImmersionStatus == 0) R.drawable.refrigerator_green_shap else R.drawable.refrigerator_red_shap)
                    .setText(R.id.waterImmersionTv,if(waterImmersionStatus == 0) "无水浸" else "有水浸")


                //更新rssi
                val rssiValue = deviceInfo.rssiValue
                if(rssiValue != ""){
                    val rssiInt = rssiValue.toDouble();
                    helper.setImageResource(
                        R.id.hpiRSSI, if (rssiInt > -70 ){
                            R.mipmap.hight_wifi
                        }
                        else  if (rssiInt >= -95 && rssiInt <= -70){
                            R.mipmap.center_wifi
                        }
                        else{
                            R.mipmap.low_wifi
                        }
                    )
                }else{
                    helper.setImageResource(
                        R.id.hpiRSSI,R.mipmap.no_wifi
                    )
                }

                val simSignal = deviceInfo.simSignal
                // SIM signal above 20 is high, 15 to 20 middle, lower low; "18" gives
                // middle_signal.
                if(simSignal != ""){
                    val simInt = simSignal.toDouble();
                    helper.setImageResource(
                        R.id.hpiSignal, if (simInt > 20 ){
                            R.mipmap.hight_signal
                        }
                        else  if (simInt >= 15 && simInt <= 20){
                            R.mipmap.middle_signal
                        }
                        else{
                            R.mipmap.low_signal
                        }
                    )
                }else{
                    helper.setImageResource(
                        R.id.hpiSignal,R.mipmap.no_signal
                    )
                }

                //更新电量
                val voltageRate = deviceInfo.voltageRate
                // The raw string is shown with a percent sign; the icon bands are <=0 empty, up to
                // 25 low, up to 50 modle, up to 76 h, else full, so "60" shows "60%" with
                // h_battery.
                if(voltageRate != ""){
                    val voltageInt = voltageRate.toDouble()
                    helper.setText(R.id.hpiVoltage,"${voltageRate}%")
                    helper.setImageResource(R.id.hpiVoltageImg,
                        if (voltageInt <= 0){
                            R.mipmap.empty_battery
                        }else if(voltageInt > 0 && voltageInt <= 25){
                            R.mipmap.low_battery
                        }else if(voltageInt > 25 && voltageInt <= 50){
                            R.mipmap.modle_battery
                        }else if(voltageInt > 50 && voltageInt <= 76){
                            R.mipmap.h_battery
                        }else{
                            R.mipmap.full_battery
                        }
                    )
                }else{
                    helper.setText(R.id.hpiVoltage,"")
                    helper.setImageResource(R.id.hpiVoltageImg,R.mipmap.no_battery)
                }

                helper.setText(R.id.hpiTitle,deviceInfo.title);
                val serial = deviceInfo.serial
                // An alarm turns the title red and shows the alarm icon.
                val isAlarm = deviceInfo.isAlarm
                helper.setText(R.id.hpiSerial,serial)
                    .setTextColor(R.id.hpiTitle,if(isAlarm) content.resources.getColor(R.color.Red) else content.resources.getColor(R.color.Black))
                    .setGone(R.id.hpiAlarm,isAlarm)
                val assetType = deviceInfo.assetType
                val assetName = deviceInfo.assetName
                // Asset type 0 is drawn orange, any other type grey.
                if(assetType == 0){
                    helper.setText(R.id.hpiAssetName,assetName)
                        .setTextColor(R.id.hpiAssetName,content.resources.getColor(R.color.Orange3))
                }else{
                    helper.setText(R.id.hpiAssetName,assetName)
                        .setTextColor(R.id.hpiAssetName,content.resources.getColor(R.color.grey31))
                }


                // Expired rows skip this block; their sensor list was already hidden above.
                if (isExpired != 1 ){
                    val sensorInfo: List<SensorInfoData> = it.sensorInfo

                    val devicesRecycler = helper.getView<RecyclerView>(R.id.devices_recycler)


                    // The listener returns the row's onTouchEvent result, so touches go to the
                    // outer row first, and the inner list handles them only when the row does not
                    // consume them.
                    devicesRecycler.setOnTouchListener { _, event ->
                        //让RecyclerView不能滑动
                        helper.itemView.onTouchEvent(event);
                    }

                    if(sensorInfo.isNotEmpty()){
                        // Naming the outer adapter keeps its content reachable inside run, where
                        // this is the RecyclerView.
                        this.let { equipAdapter ->

                            helper.setGone(R.id.chaet,false)
                                .setGone(R.id.devices_recycler,true)

                            // A new child adapter and layout manager are built on every bind, with
                            // the online flag and the sensor list.
                            val equipItemAdapter =
                                EquipItemAdapter(equipAdapter.mContext, onLine, sensorInfo)
                            devicesRecycler.run {
                                layoutManager = LinearLayoutManager(equipAdapter.content)
                                adapter = equipItemAdapter
                            }
                        }

                    }else{
                        // With no sensors, chaet is shown in place of the empty list.
                        helper.setGone(R.id.chaet,true)
                            .setGone(R.id.devices_recycler,false)

                    }
                }
            }
            // Lets the base adapter's item-child click listener receive taps on editIv.
            helper.addOnClickListener(R.id.editIv)
        }
    }
}
