package com.eldatec.api

import com.eldatec.base.bean.ApiListResponse
import com.eldatec.base.bean.ApiResponse
import com.eldatec.mvp.model.assets.c100b.AssetsC100BManufacturer
import com.eldatec.mvp.model.assets.c100b.AssetsFirmwareUpdateVersion
import com.eldatec.mvp.model.assets.c100b.AssetsPermissionsEntity
import com.eldatec.mvp.model.entity.AlarmHistroyList
import com.eldatec.mvp.model.entity.AlarmHistroyResponse
import com.eldatec.mvp.model.entity.AlarmUsusllySolutionResponse
import com.eldatec.mvp.model.entity.AssetsBoxResponse
import com.eldatec.mvp.model.entity.AssetsCarResponse
import com.eldatec.mvp.model.entity.AssetsDeviceBindStateResponse
import com.eldatec.mvp.model.entity.AssetsPrintPreviewResponse
import com.eldatec.mvp.model.entity.AssetsRefrigeratorResponse
import com.eldatec.mvp.model.entity.AssetsStoreDeviceDataShow
import com.eldatec.mvp.model.entity.AssetsStoreResponse
import com.eldatec.mvp.model.entity.BlueToothCheckResponse
import com.eldatec.mvp.model.entity.BlueVersionResponse
import com.eldatec.mvp.model.entity.BoxDeviceDataShow
import com.eldatec.mvp.model.entity.ClassifyAlarmResponse
import com.eldatec.mvp.model.entity.ClassifyAssetsResponse
import com.eldatec.mvp.model.entity.ColdBoxDeviceInfoResponse
import com.eldatec.mvp.model.entity.ColdBoxEditResponse
import com.eldatec.mvp.model.entity.ColdCarEditResponse
import com.eldatec.mvp.model.entity.ColdStoreEditResponse
import com.eldatec.mvp.model.entity.ConfigCompanyResponse
import com.eldatec.mvp.model.entity.DeviceDataShow
import com.eldatec.mvp.model.entity.DeviceInfoResponse
import com.eldatec.mvp.model.entity.DeviceResponse
import com.eldatec.mvp.model.entity.EquipFeeListResponse
import com.eldatec.mvp.model.entity.HandleInfoResponse
import com.eldatec.mvp.model.entity.HomeAlarmhistoryResponse
import com.eldatec.mvp.model.entity.HomeAssetStatusResponse
import com.eldatec.mvp.model.entity.HomeBalanceResponse
import com.eldatec.mvp.model.entity.MSFXResponse
import com.eldatec.mvp.model.entity.MapTrajectoryResponse
import com.eldatec.mvp.model.entity.NewClassifyAlarmResponse
import com.eldatec.mvp.model.entity.OrganizeResponse
import com.eldatec.mvp.model.entity.PdfFilePrefixResponse
import com.eldatec.mvp.model.entity.PrintHeadRuleResponse
import com.eldatec.mvp.model.entity.RefrigeratorBrandResponse
import com.eldatec.mvp.model.entity.RefrigeratorDeviceDataShow
import com.eldatec.mvp.model.entity.RefrigeratorEditResponse
import com.eldatec.mvp.model.entity.RefrigeratorModelResponse
import com.eldatec.mvp.model.entity.RegisterPermissionsResponse
import com.eldatec.mvp.model.entity.ResourcePointDetailResponse
import com.eldatec.mvp.model.entity.ResourceResponse
import com.eldatec.mvp.model.entity.SensorMaxAndMinResponse
import com.eldatec.mvp.model.entity.SensorPreviewResponse
import com.eldatec.mvp.model.entity.SpoTableHeaderItemResponse
import com.eldatec.mvp.model.entity.StartRunJudgeResponse
import com.eldatec.mvp.model.entity.TriggerDealTagResponse
import com.eldatec.mvp.model.entity.UHFUploadSucceesResponse
import com.eldatec.mvp.model.entity.WayBillAssetseResponse
import com.eldatec.mvp.model.entity.WayBillCommonCompanyResponse
import com.eldatec.mvp.model.entity.WayBillDeviceInfoResponse
import com.eldatec.mvp.model.entity.WayBillInfoResponse
import com.eldatec.mvp.model.entity.WayBillResponse
import com.eldatec.mvp.model.entity.WayBillSensorsResponse
import com.eldatec.persistence.user.UserInfo
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * 接口服务
 */
interface ApiService {

    /**
     * 登录请求
     */
    @POST("auth/login")
    fun loginService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiResponse<UserInfo>>

    /**
     * 获取组织列表
     */
    @GET("user/organize")
    fun organizeService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiListResponse<OrganizeResponse>>

    /**
     * 获取首页余额数据
     */
    @GET("index/balanceinfo")
    fun indexBalanceService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiResponse<HomeBalanceResponse>>

    /**
     * 检测设备是否过期
     */

    @GET("index/expireddevices")
    fun expiredDevicesService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiResponse<Int>>


    /**
     * 获取首页运输资产状态信息
     */
    @GET("index/assetstatusinfo")
    fun indeAssetStatusService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiResponse<HomeAssetStatusResponse>>

    /**
     * 首页报警信息
     */
    @GET("index/alarmhistory")
    fun indeAlarmHistoryService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiListResponse<HomeAlarmhistoryResponse>>

    /**
     * 设备列表
     */
    @GET("device/v2")
    fun deviceService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<DeviceResponse>>

    /**
     * 设备卡片信息
     */
    @GET("device/cacheinfo")
    fun deviceInfoService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("asserttype") asserttype: String,
        @Query("assertid") assertid: String
    ): Observable<ApiListResponse<DeviceInfoResponse>>


    /**
     * 运单设备信息
     */
    @GET("waybill/waybilldeviceinfo")
    fun wayBillInfoDeviceService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("waybillid") waybillid: Int
    ): Observable<ApiListResponse<WayBillDeviceInfoResponse>>

    /**
     * 运单列表
     */
    @GET("waybillv2")
    fun wayBillService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("page") page: Int,
        @Query("itemsPerPage") itemsperpage: Int,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<WayBillResponse>>

    /**
     * 运单传感器
     */
    @GET("waybill/sensors")
    fun wayBillSensorsService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("waybillId") waybillId: Int
    ): Observable<ApiListResponse<WayBillSensorsResponse>>

    /**
     * 运单详情
     */
    @GET("waybillv2/full/{waybillId}")
    fun wayBillInfoService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("waybillId") waybillId: Int
    ): Observable<ApiResponse<WayBillInfoResponse>>

    /**
     * 获取C100B厂商信息
     */
    @GET("bluetooth/manufacturer")
    fun c100BManufacturerService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("mac") mac: String
    ): Observable<ApiResponse<AssetsC100BManufacturer>>


    /**
     * 蓝牙数据上传
     */
    @FormUrlEncoded
    @POST("bluetooth/data")
    fun BlueToothDataService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     * 蓝牙设备检测
     */
    @FormUrlEncoded
    @POST("bluetooth/check/v2")
    fun BlueToothCheckService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<BlueToothCheckResponse>>


    /**
     * 蓝牙最终判断
     */
    @FormUrlEncoded
    @POST("bluetooth/report")
    fun BlueToothReportService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<String>>

    /**
     * 蓝牙上传结果
     */
    @FormUrlEncoded
    @POST("bluetooth/result")
    fun BlueToothResultService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     * NFC 上传
     */
    @FormUrlEncoded
    @POST("nfc/result")
    fun NFCDataService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<UHFUploadSucceesResponse>>

    /**
     * 运单接受
     */
    @FormUrlEncoded
    @POST("waybill/receive")
    fun wayBillReceiveService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     * 运单结束
     */
    @FormUrlEncoded
    @POST("waybill/report")
    fun wayBillReportService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Field("waybillId") waybillId: Int,
        @Field("serials") serials: String,
        @Field("frequency") frequency: Int
    ): Observable<ApiResponse<String>>

    /**
     * NFC报表
     */
    @GET("nfc/report")
    fun nfcReportService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<String>>

    /**
     * 运单添加
     */
    @FormUrlEncoded
    @POST("waybillv2")
    fun wayBillService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     * 启动运输前的判断
     */
    @GET("waybillv2/departurevalidation")
    fun startRunJudgeService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<StartRunJudgeResponse>>

    /**
     * 下载文件
     */
    @GET
    fun downloadFileService(
        @Url fileUrl: String
    ): Observable<Response<ResponseBody>>

    /**
     * 配置PDFurl前缀
     */
    @GET("config/company")
    fun pdfFilePrefixService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("code") code: String
    ): Observable<ApiResponse<PdfFilePrefixResponse>>

    /**
     * 运输前报表
     */
    @FormUrlEncoded
    @POST("report/getcustomdatacar")
    fun customDataCarService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<String>>


    /**
     * 运输在线轨迹
     */
    @GET("mapinfo/deviceworktime")
    fun mapTrajectoryService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("assettype") assettype: String,
        @Query("assetid") assetid: String,
        @Query("assetname") assetname: String,
        @Query("starttime") starttime: String,
        @Query("endtime") endtime: String,
        @Query("datamode") datamode: String
    ): Observable<ApiResponse<MapTrajectoryResponse>>


    /**
     * 获取模板列表
     */
    @GET("printheadrule/")
    fun printHeadRuleService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<PrintHeadRuleResponse>>

    /**
     * 获取报表预览数据
     */
    @GET("report/getmultisensorprintdatav3")
    fun assetsPreviewService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("AssetType") assetType: Int,
        @Query("AssetId") assetId: Int,
        @Query("start") start: String,
        @Query("end") end: String,
        @Query("serials") interval: String,
        @Query("frequency") frequency: String,
        @Query("mintriggertem") mintriggertem: String,
        @Query("maxtriggertem") maxtriggertem: String
    ): Observable<ApiResponse<AssetsPrintPreviewResponse>>

    /**
     * 模板详情
     */
    @GET("printheadrule/detail/{id}")
    fun printHeadRuleDetailService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<SpoTableHeaderItemResponse>>

    /**
     * 获取操作授权
     */
    @GET("operation/authorize")
    fun jurisdictionService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiListResponse<String>>

    /**
     * 获取C100B固件升级版本
     */
    @GET("bluetooth/firmware")
    fun c100BFirmwareVersionService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<AssetsFirmwareUpdateVersion>>

    //添加蓝牙设备
    @FormUrlEncoded // 默认表单形式POST请求
    @POST("device")
    fun addDeviceService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String, @Field("devicemac")
        devicemac: String,
        @Field("devicename")
        devicename: String,
        @Field("organizeid")
        organizeId: Int
    ): Observable<ApiResponse<Any>>

    //发布版本信息
    @GET
    fun blueVersionService(@Url url: String): Observable<BlueVersionResponse>

    /**
     * 应用程序升级软件更新记录
     */
    @FormUrlEncoded // 默认表单形式POST请求
    @POST("bluetooth/upgrade")
    fun c100BUpgradeEquipMsgService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<String>>

    /**
     *应用程序升级软件的更新结果
     */
    @PUT("bluetooth/upgrade/result/{id}")
    fun c100BUpgradeResultService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<String>>


    /**
     * 获取蓝牙恢复之可用状态
     */
    @GET("bluetooth/recovery/available")
    fun c100BRecoveryAvailableService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiResponse<Boolean>>

    /**
     *获取蓝牙权限
     */
    @GET
    fun c100BPermissionsService(@Url url: String): Observable<AssetsPermissionsEntity>


    /**
     *获取注册权限
     */
    @GET
    fun registerPermissionsService(
        @Url url: String,
        @Query("t") timeUnix: String
    ): Observable<RegisterPermissionsResponse>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST
    fun registerService(
        @Url url: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     *APP 身份认证
     */
    @GET("auth/info")
    fun authInfoService(
        @Header("username") usename: String,
        @Header("X-Token")
        token: String,
        @Header("timeunix") time: String
    ): Observable<ApiResponse<UserInfo>>


    /**
     * 获取冷车列表
     */
    @GET("coldcar/")
    fun coldCarService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<AssetsCarResponse>>

    /**
     * 传感器PDF 生成
     */
    @FormUrlEncoded
    @POST("report/getsensorpdf")
    fun sensorPDFService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<String>>


    /**
     * 传感器历史预览数据
     */
    @GET("report/getsensordata/{channel_id}")
    fun sensorPreviewService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("channel_id") channel_id: String,
        @Query("start") start: String,
        @Query("end") end: String,
        @Query("interval") interval: String,
        @Query("order") order: String,
        @Query("minTriggerT") minTriggerT: String,
        @Query("maxTriggerT") maxTriggerT: String,
        @Query("havehumidity") havehumidity: Int
    ): Observable<SensorPreviewResponse>

    /**
     * 冷车传感器最大最小值
     */
    @GET("report/getsensormaxandmin/{channel_id}")
    fun sensorMaxAndMinService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("channel_id") channel_id: String,
        @Query("start") start: String,
        @Query("end") end: String,
        @Query("interval") interval: String,
        @Query("property") property: String,
        @Query("selectType") selectType: String
    ): Observable<SensorMaxAndMinResponse>

    /**
     * 更新冷车
     */
    @PUT("coldcar/{id}")
    fun coldCarEditPutService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     * 删除冷车
     */
    @DELETE("coldcar/{id}")
    fun coldCarDeleteService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<Any>>

    /**
     * 获取冷车信息
     */
    @GET("coldcar/info/{id}")
    fun coldCarEditInfoService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<ColdCarEditResponse>>

    /**
     * 添加冷车
     */
    @FormUrlEncoded
    @POST("coldcar")
    fun coldCarAddService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     *  冷车缓存数据
     */
    @GET("device/cacheinfo")
    fun coldCarInfoService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("asserttype") asserttype: Int,
        @Query("assertid") assertid: String
    ): Observable<ApiListResponse<DeviceDataShow>>

    /**
     * 获取冰箱品牌
     */
    @GET("coldrefrigerator/getbrand")
    fun coldRefrigeratorBrandService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiResponse<RefrigeratorBrandResponse>>

    /**
     * 获取冰箱型号
     */
    @GET("coldrefrigerator/modelbybrand")
    fun coldRefrigeratorBrandModelService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("brands") brands: String
    ): Observable<ApiResponse<RefrigeratorModelResponse>>


    /**
     * 冰箱获取缓存数据
     */
    @GET("device/cacheinfo")
    fun coldRefrigeratorInfoService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("asserttype") asserttype: Int,
        @Query("assertid") assertid: String
    ): Observable<ApiListResponse<RefrigeratorDeviceDataShow>>

    /**
     * 更新冰箱
     */
    @PUT("coldrefrigerator/{id}")
    fun coldRefrigeratorEditPutService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     * 删除冰箱
     */
    @DELETE("coldrefrigerator/{id}")
    fun coldRefrigeratorDeleteService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<Any>>

    /**
     * 获取冰箱信息
     */
    @GET("coldrefrigerator/info/{id}")
    fun coldRefrigeratorEditInfoService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<RefrigeratorEditResponse>>

    /**
     * 添加冰箱
     */
    @FormUrlEncoded
    @POST("coldrefrigerator")
    fun coldRefrigeratorAddService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     * 获取冰箱
     */
    @GET("coldrefrigerator/")
    fun coldRefrigeratorService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<AssetsRefrigeratorResponse>>


    /**
     * 获取保温箱
     */
    @GET("coldbox")
    fun coldBoxService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<AssetsBoxResponse>>

    /**
     * 获取保温箱缓存数据
     */
    @GET("device/cacheinfo")
    fun coldBoxInfoService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("asserttype") asserttype: Int,
        @Query("assertid") assertid: String
    ): Observable<ApiListResponse<BoxDeviceDataShow>>

    /**
     * 更新保温箱
     */
    @PUT("coldbox/{id}")
    fun coldBoxEditPutService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     * 删除保温箱
     */
    @DELETE("coldbox/{id}")
    fun coldBoxDeleteService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<Any>>

    /**
     * 获取保温箱信息
     */
    @GET("coldbox/info/{id}")
    fun coldBoxEditInfoService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<ColdBoxEditResponse>>

    /**
     * 添加保温箱
     */
    @FormUrlEncoded
    @POST("coldbox")
    fun coldBoxAddService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     * 获取保温箱绑定的附属设备信息
     */
    @GET("coldbox/deviceinfo")
    fun coldBoxDeviceInfoService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("mainserial") mainserial: String
    ): Observable<ApiListResponse<ColdBoxDeviceInfoResponse>>


    /**
     * 保温箱绑定
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("coldbox/binding/{assetid}")
    fun coldBoxBindService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("assetid") assetid: String,
        @Query("mainserial") mainserial: String,
        @Body info: RequestBody
    ): Observable<ApiResponse<Any>>

    /**
     * 保温箱解绑
     */
    @POST("coldbox/unbinding/{assetid}")
    fun coldBoxUnBindService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("assetid") assetid: String,
        @Query("mainserial") mainserial: String
    ): Observable<ApiResponse<Any>>

    /**
     * 获取冷库
     */
    @GET("coldstore/")
    fun coldStoreService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<AssetsStoreResponse>>

    /**
     * 冷库缓存数据
     */

    @GET("device/cacheinfo")
    fun coldStoreInfoService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("asserttype") asserttype: Int,
        @Query("assertid") assertid: String
    ): Observable<ApiListResponse<AssetsStoreDeviceDataShow>>

    /**
     * 添加冷库
     */
    @FormUrlEncoded
    @POST("coldstore")
    fun coldStoreAddService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     * 删除冷库
     */
    @DELETE("coldstore/{id}")
    fun coldStoreDeleteService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<Any>>

    /**
     * 更新冷库
     */
    @PUT("coldstore/{id}")
    fun coldStoreEditPutService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     * 冷库编辑获取冷库的信息
     */
    @GET("coldstore/info/{id}")
    fun coldStoreEditService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<ColdStoreEditResponse>>


    /**
     * 冷库PDF 生成
     */
    @FormUrlEncoded
    @POST("report/coldstore")
    fun coldStoreReportService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<String>>

    /**
     * 首页轨迹接口
     */
    @GET("mapinfo/aroundasset")
    fun aroundAssetService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiListResponse<ResourceResponse>>

    /**
     * 地图点位详情
     */
    @GET("mapinfo/pointdetail")
    fun aroundAssetPointDetailService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("assettype") assettype: String,
        @Query("assetid") assetid: String,
        @Query("time") time1: String
    ): Observable<ApiResponse<ResourcePointDetailResponse>>

    /**
     * 首页消息数统计
     */
    @GET("announcement/unreadcount")
    fun announcementService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiResponse<Int>>

    /**
     * 设备延期费用
     */
    @GET("device/expired/v2")
    fun deviceExpiredService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<EquipFeeListResponse>>

    /**
     * msfx认证
     */
    @GET("msfx/auth")
    fun msfxService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiResponse<MSFXResponse>>

    /**
     * 常用报警处理方案
     */
    @GET("alarmsolution")
    fun alarmSolutionService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiListResponse<AlarmUsusllySolutionResponse>>

    /**
     * 获取公司打印票据配置信息
     */
    @GET("config/company")
    fun configCompanyService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiResponse<ConfigCompanyResponse>>

    /**
     * 获取运单资产列表
     */
    @GET("waybillv2/assets")
    fun wayBillAssetsService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("assetType") assetType: Int,
        @Query("organizationId") organizationId: Int
    ): Observable<ApiListResponse<WayBillAssetseResponse>>

    /**
     * 获取常用单位列表
     */
    @GET("waybillclient")
    fun wayBillCommonCompanyService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("type") type: String,
        @Query("currentOrginzeId") currentOrginzeId: Int
    ): Observable<ApiResponse<WayBillCommonCompanyResponse>>

    /**
     * 触发器的处理标签列表
     */
    @GET("triggerdealtag/all")
    fun triggerDealTagService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String
    ): Observable<ApiListResponse<TriggerDealTagResponse>>

    /**
     * 获取触发详情对象
     */
    @GET("triggerhistory/info/{id}")
    fun triggerHistoryInfoService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<AlarmHistroyList>>

    /**
     * 报警提交
     */
    @FormUrlEncoded
    @PUT("triggerhistory/deal/{id}")
    fun triggerHistoryDealService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int,
        @Field("dealinfo") dealinfo: String,
        @Field("remark") remark: String,
        @Field("solution") solution: String
    ): Observable<ApiResponse<Any>>

    /**
     * 获取区域报警、用户类、设备类报警数据
     */
    @GET("triggerhistory/v2")
    fun triggerhistoryService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("alarmType") alarmType: String,
        @Query("isHandled") isHandled: String,
        @Query("actionType") actionType: String,
        @Query("mainSerial") mainSerial: String,
        @Query("recipient") recipient: String,
        @Query("reason") reason: String,
        @Query("messageType") messageType: String,
        @Query("starttime") starttime: String,
        @Query("endtime") endtime: String,
        @Query("page") page: Int,
        @Query("itemsperpage") itemsperpage: Int
    ): Observable<ApiResponse<AlarmHistroyResponse>>

    /**
     * 获取分类报警处理信息
     */
    @GET("advancedalarmhistory/handlinginfo/{id}")
    fun handleInfoService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<HandleInfoResponse>>

    /**
     * 获取分类报警会话处理信息
     */
    @GET("advancedalarmsession/handlinginfo/{id}")
    fun handleInfoSessionService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<HandleInfoResponse>>

    /**
     * 运单启动
     */
    @FormUrlEncoded
    @POST("waybill/ship")
    fun wayBillStartRunService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<Any>>

    /**
     * 删除设备
     */
    @DELETE("device/{id}")
    fun deleteDeviceService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int
    ): Observable<ApiResponse<Any>>

    /**
     * 获取绑定设备的资产
     */
    @GET("device/bindingstate")
    fun deviceBindStateService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("assettype") asserttype: String,
        @Query("assetid") assertid: String
    ): Observable<ApiListResponse<AssetsDeviceBindStateResponse>>

    /**
     * 添加设备资产绑定
     */
    @PUT("device/bindingasset")
    fun deviceBindAssetService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("assettype") asserttype: String,
        @Query("assetid") assertid: String,
        @Query("unbinding") unbinding: String,
        @Query("binding") binding: String
    ): Observable<ApiResponse<Any>>

    /**
     * 获取分类报警列表
     */
    @GET("advancedalarmhistory/v2")
    fun advancedAlarmService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @QueryMap params: Map<String, String>
    ): Observable<ApiListResponse<ClassifyAlarmResponse>>

    /**
     * 分类报警处理
     */
    @FormUrlEncoded
    @POST("advancedalarmhistory/handle")
    fun classifyHandleService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Field("id") id: Int,
        @Field("reason") reason: String,
        @Field("remark") remark: String,
        @Field("solution") solution: String,
        @Field("handledBy") handledBy: String,
        @Field("handledTime") handledTime: String
    ): Observable<ApiResponse<String>>


    /**
     * 获取分类处理信息
     */
    @GET("advancedalarmhistory/session/{id}")
    fun classifyAlarmSendHistoryService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int,
        @QueryMap params: Map<String, String>
    ): Observable<ApiListResponse<ClassifyAlarmResponse>>

    /**
     * 获取报警分类资产信息
     */
    @GET("asset")
    fun classifyAssetsService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Query("assetType") assetType: String,
        @Query("organizationId") organizationId: Int
    ): Observable<ApiListResponse<ClassifyAssetsResponse>>

    /**
     * 编辑分类标签
     */
    @FormUrlEncoded
    @PUT("advancedalarmsession/handle/{id}")
    fun advancedAlarmSessionHandleService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @Path("id") id: Int,
        @Field("reason") reason: String,
        @Field("remark") remark: String,
        @Field("solution") solution: String,
        @Field("handledBy") handledBy: String,
        @Field("handledTime") handledTime: String,
        @Field("sync") sync: Int
    ): Observable<ApiResponse<String>>

    /**
     * 获取分类报警列表V2
     */
    @FormUrlEncoded
    @POST("advancedalarmsession")
    fun advancedAlarmSessionService(
        @Header("username") usename: String,
        @Header("X-Token") token: String,
        @Header("timeunix") time: String,
        @FieldMap params: Map<String, String>
    ): Observable<ApiResponse<NewClassifyAlarmResponse>>
}
