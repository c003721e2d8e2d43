/*
 * Asks ApiService, obtained from the repository manager, for the PDF file prefix tied to a code,
 * and returns the call's observable of ApiResponse. The arguments pass through unchanged, and no
 * result is stored in the model.
 */
package com.eldatec.mvp.model.print.assets

import android.app.Application
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import com.eldatec.api.ApiService
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.contract.print.assets.AssetsCarReportContract
import com.eldatec.mvp.model.entity.PdfFilePrefixResponse
import io.reactivex.Observable
import javax.inject.Inject

@ActivityScope
class AssetsCarReportModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AssetsCarReportContract.Model {
    /**
     * This field is injected after construction; because it is lateinit, reading it before
     * injection throws.
     */
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * This uses the same just-then-flatMap wrapping as the other models here, so subscribers
     * receive the service observable's items rather than the observable itself.
     */
    override fun pdfFilePrefixM(username: String, x_token: String, timeunix: String, code: String): Observable<ApiResponse<PdfFilePrefixResponse>> {
        return Observable.just(mRepositoryManager.obtainRetrofitService(ApiService::class.java).pdfFilePrefixService(username, x_token, timeunix, code)).flatMap { it }
    }
}
