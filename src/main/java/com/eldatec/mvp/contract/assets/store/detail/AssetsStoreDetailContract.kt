/*
 * Contract for the cold store detail screen. The Model lists AssetsStoreDeviceDataShow entries for
 * the asset chosen by asserttype and assertid, and the View receives that list or an error
 * message.
 */
package com.eldatec.mvp.contract.assets.store.detail

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.mvp.model.entity.AssetsStoreDeviceDataShow

import io.reactivex.Observable

/*
* 冷链管控-冷库部属基地设备数据
* */
interface AssetsStoreDetailContract {

    interface Model : IModel {
        fun coldStoreInfoM(
            username: String,
            x_token: String,
            timeunix: String,
            asserttype: Int,
            assertid: String
        ): Observable<ApiListResponse<AssetsStoreDeviceDataShow>>

    }

    interface View : IView {
        /**
         * The list may be null, and here it is read-only.
         */
        fun OnAssetsStoreInfoSuccess(assetsCarResponse: List<AssetsStoreDeviceDataShow>?)
        fun OnAssetsStoreInfoFaild(errorMsg: String)
    }
}
