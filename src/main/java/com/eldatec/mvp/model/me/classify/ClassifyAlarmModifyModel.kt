/*
 * Backs classification edits with three API calls, each wrapped as an RxJava Observable.
 * triggerDealTagM loads the tag list, and handleInfoM loads the handling info for one alarm id.
 * classifyHandleM submits reason, remark, solution, handler and handling time for that id and
 * returns an ApiResponse<String>. All three pass username, x_token and timeunix first, in the
 * order the service methods take them.
 */
package com.eldatec.mvp.model.me.classify

import android.app.Application

import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.me.classify.ClassifyAlarmModifyContract
import com.eldatec.mvp.model.entity.HandleInfoResponse
import com.eldatec.mvp.model.entity.TriggerDealTagResponse

import io.reactivex.Observable

import javax.inject.Inject

/**
 * @Description: 告警分类修改
 */
@ActivityScope
class ClassifyAlarmModifyModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager),
    ClassifyAlarmModifyContract.Model {
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun triggerDealTagM(
        username: String,
        x_token: String,
        timeunix: String
    ): Observable<ApiListResponse<TriggerDealTagResponse>> {
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .triggerDealTagService(username, x_token, timeunix)
        ).flatMap { it }
    }

    /**
     * id is passed without range checks, so 0 or negative values reach handleInfoService as they
     * are.
     */
    override fun handleInfoM(
        username: String,
        x_token: String,
        timeunix: String,
        id: Int
    ): Observable<ApiResponse<HandleInfoResponse>> {
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .handleInfoService(username, x_token, timeunix, id)
        ).flatMap { it }
    }

    /**
     * All nine arguments are positional, so the order here must match classifyHandleService's
     * parameters. Swapping two String values such as reason and remark would still compile but
     * would send each in the other's slot.
     */
    override fun classifyHandleM(
        username: String,
        x_token: String,
        timeunix: String,
        id: Int,
        reason: String,
        remark: String,
        solution: String,
        handledBy: String,
        handledTime: String
    ): Observable<ApiResponse<String>> {
        return Observable.just(
            mRepositoryManager.obtainRetrofitService(ApiService::class.java)
                .classifyHandleService(
                    username,
                    x_token,
                    timeunix,
                    id,
                    reason,
                    remark,
                    solution,
                    handledBy,
                    handledTime
                )
        ).flatMap { it }
    }
}
