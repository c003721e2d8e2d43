/*
 * Binds each AssetsBlueAllDataEntity to one list row. convert fills in the time, temperature and
 * humidity views, then calls compare with the limits given at construction and colours the
 * temperature red when it falls outside them. The limits and companyCode are public vars that are
 * read on every bind, so changing them affects rows bound afterwards.
 */
package com.eldatec.mvp.ui.activity.assets.c100b.all_data

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldatec.R
import com.eldatec.utils.DateUtils
import java.math.BigDecimal

/**
 * 数据适配器
 */
class AssetsBlueAllDataAdapter(
   var content: Context,
    datas: List<AssetsBlueAllDataEntity>,
   var upperLimit: String?,
   var lowerLimit: String?,
   var companyCode: String?
) : BaseQuickAdapter<AssetsBlueAllDataEntity, BaseViewHolder>(
    R.layout.adapter_assets_blue_all_data,
    datas
) {
    override fun convert(helper: BaseViewHolder, item: AssetsBlueAllDataEntity?) {

        if (item == null) {
            return
        }

        val time = item.timeStamp
        val temp = item.temperature
        val compare: Boolean = compare(this.upperLimit, this.lowerLimit, temp)

         // Humidity is parsed as a float and printed back, so "45" shows as "45.0". The humidity
         // view is hidden unless companyCode equals "5A4B".
         helper.setText(R.id.timeTv, DateUtils().stampToTime(time.toString()))
             .setText(R.id.tmpTv, item.temperature)
              .setText(R.id.humidityTv, item.humidity.toFloat().toString())
             .setGone(R.id.humidityTv, "5A4B" != companyCode)
            .setTextColor( R.id.tmpTv,
            content.resources.getColor(
                when {
                    compare -> com.eldatec.R.color.Red3
                    else -> com.eldatec.R.color.black
                }
            )
        )

    }

    /**
     * 比较温度是否超出上下限
     *
     * @param upperLimit  最大值
     * @param lowerLimit  最小值
     * @param temperature 需要比较的值
     * @return 超出上限或低于下限时为真
     */
    fun compare(upperLimit: String?, lowerLimit: String?, temperature: String): Boolean {
        // Both limits must be non-null because !! throws otherwise, and an empty limit skips that
        // side. BigDecimal compares by value: with upper "8" and lower "2", "9.5" gives true,
        // while "2.0" gives false because it equals the lower limit.
        if (upperLimit!!.isNotEmpty()) {
            if (BigDecimal(temperature).compareTo(BigDecimal(upperLimit)) > 0) {
                return true
            }
        }
        if (lowerLimit!!.isNotEmpty()) {
            if (BigDecimal(temperature).compareTo(BigDecimal(lowerLimit)) < 0) {
                return true
            }
        }
        return false
    }
}
