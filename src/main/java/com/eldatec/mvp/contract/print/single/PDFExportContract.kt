/*
 * Pairs a model request for a sensor PDF export with the two view callbacks that report its
 * outcome: a nullable string on success, or an error message.
 */
package com.eldatec.mvp.contract.print.single

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiResponse
import io.reactivex.Observable

interface PDFExportContract {
    interface View : IView {

        fun OnSensorPDFSuccess(response: String?)

        fun OnSensorPDFFaild(errorMsg: String)

    }

    interface Model : IModel {

        /**
         * Emits an ApiResponse wrapping a String, while the view's success callback takes a plain
         * nullable String, so the wrapper is removed before the view sees it.
         */
        fun sensorPDFM(username: String,
                       x_token: String,
                       timeunix: String,
                       params: Map<String, String>): Observable<ApiResponse<String>>


    }

}
