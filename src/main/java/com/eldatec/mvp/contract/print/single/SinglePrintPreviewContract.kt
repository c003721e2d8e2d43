/*
 * Defines the view and model sides of a single-sensor print preview. It covers three requests: the
 * preview data, maximum and minimum values, and a print header rule. Each model method returns an
 * RxJava Observable, and each has a matching success and failure callback on the view. Preview and
 * max/min results reach the view as the same types the model emits. The header rule's wrapper
 * differs from the list the view takes.
 */
package com.eldatec.mvp.contract.print.single

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.entity.SensorMaxAndMinResponse
import com.eldatec.mvp.model.entity.SensorPreviewResponse
import com.eldatec.mvp.model.entity.SpoTableHeaderItemData
import com.eldatec.mvp.model.entity.SpoTableHeaderItemResponse
import io.reactivex.Observable

interface SinglePrintPreviewContract {
    interface View : IView {


        fun OnSensorPreviewSuccess(deviceResponse: SensorPreviewResponse?)

        fun OnSensorPreviewFaild(errorMsg: String)


        fun OnSensorMaxAndMinSuccess(deviceResponse: SensorMaxAndMinResponse?)

        fun OnSensorMaxAndMinFaild(errorMsg: String)



        /**
         * The argument is a nullable list of header items. The model emits
         * ApiResponse<SpoTableHeaderItemResponse> instead, so a conversion sits between the two.
         */
        fun OnPrintHeadRuleDetailSuccess(deviceResponse: MutableList<SpoTableHeaderItemData>?)

        fun OnPrintHeadRuleDetailFaild(errorMsg: String)

    }

    interface Model : IModel {

        /**
         * Every argument except havehumidity is a String, including the time bounds, the interval
         * and the trigger thresholds; havehumidity alone is an Int.
         */
        fun sensorPreviewM(  username: String,
                             x_token: String,
                             timeunix: String,
                             channel_id: String,
                             start: String,
                             end: String,
                             interval: String,
                             order: String,
                             minTriggerT: String,
                             maxTriggerT: String,
                             havehumidity: Int): Observable<SensorPreviewResponse>

        /**
         * The property and selectType strings come on top of the same channel, time range and
         * interval arguments that sensorPreviewM takes.
         */
        fun sensorMaxAndMinM(  username: String,
                               x_token: String,
                               timeunix: String,
                               channel_id: String,
                               start: String,
                               end: String,
                               interval: String,
                               property: String,
                               selectType: String): Observable<SensorMaxAndMinResponse>

        fun printHeadRuleDetailM(
            username: String,
            x_token: String,
            timeunix: String,
            id: Int
        ): Observable<ApiResponse<SpoTableHeaderItemResponse>>

    }

}
