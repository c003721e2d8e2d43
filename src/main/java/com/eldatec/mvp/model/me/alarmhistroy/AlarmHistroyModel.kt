/*
 * Loads alarm history records for the history screen. Its single query method obtains the
 * ApiService from the repository manager and passes fourteen arguments to the trigger-history
 * endpoint, returning that endpoint's stream wrapped in ApiResponse.
 */
package com.eldatec.mvp.model.me.alarmhistroy

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.alarmhistroy.AlarmHistroyContract
import com.eldatec.mvp.model.entity.AlarmHistroyResponse
import io.reactivex.Observable
import javax.inject.Inject

/**
 * [AlarmHistroyModel]是一个实现了[AlarmHistroyContract.Model]接口的Model，
 * 它主要用于进行数据处理如从服务器获取数据、存储数据和缓存数据等操作
 */
@ActivityScope
class AlarmHistroyModel @Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AlarmHistroyContract.Model {
    // Set by field injection after construction, so it is still unset while the constructor runs.
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    /**
     * 触发器历史记录：获取接口实体
     */
    override fun alarmHistroyM(username: String, x_token: String, timeunix: String, alarmType: String,
                               isHandled: String, actionType: String, mainSerial: String, recipient: String,
                               reason: String, messageType: String, starttime: String, endtime: String,
                               page: Int, itemsperpage: Int): Observable<ApiResponse<AlarmHistroyResponse>> {
        // Arguments are forwarded by position, so swapping two String parameters here or in the
        // service would still compile yet send the wrong filter; no value is checked or defaulted
        // before the call, and page with itemsperpage are the only Int values.
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).triggerhistoryService(username, x_token, timeunix, alarmType, isHandled, actionType, mainSerial, recipient, reason, messageType, starttime, endtime, page, itemsperpage)).flatMap { apiResponseObservable -> apiResponseObservable }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
