/*
 * Holds the server's endpoint paths as compile-time string constants in the interface's companion
 * object, so callers read them as Api.apiLogin and can use them as annotation arguments. apiHead
 * is the absolute root. It is the same literal as the base URL set in GlobalConfiguration, but the
 * two are not linked, so a host change means editing both. Every other value is a relative path
 * with no leading slash, grouped by feature area. Paths ending in a slash expect an id or code to
 * be concatenated after them.
 */
package com.eldatec.api

interface Api {
    companion object {
        /**
         * Same string as configCompany further down; the two are separate constants, so editing
         * one leaves the other unchanged.
         */
        const val PDFFilePrefix = "config/company"
        const val MSFX = "msfx/auth"

        /**
         * head
         */
        const val apiHead = "http://service-host.example/api/"
        const val apiRegistered = ""//获取注册码

        /**
         * 平台管理
         * */
        const val apiAuthInfo = "auth/info"
        const val apiLogin = "auth/login"
        const val classifyAssets = "asset"
        const val apiOrganize = "user/organize"
        const val apiClassifyHandle = "advancedalarmhistory/handle"
        const val apiTriggerHistory = "triggerhistory/v2"
        /**
         * Differs from apiColdCarAdd only by the trailing slash: appending an id to this one gives
         * coldcar/<id>, while the bare form addresses the collection itself.
         */
        const val apiColdCar = "coldcar/"
        const val apiColdCarAdd = "coldcar"
        const val apiColdCarEditInfo = "coldcar/info/"
        const val apiColdStore = "coldstore/"
        const val apiColdStoreAdd = "coldstore"
        const val apiColdStoreEdit = "coldstore/info/"
        /**
         * apiColdBox and apiColdBoxAdd hold the identical path, so which one a call site uses
         * makes no difference to the request URL.
         */
        const val apiColdBox = "coldbox"
        const val apiColdBoxAdd = "coldbox"
        const val apiColdBoxDeviceInfo = "coldbox/deviceinfo"
        const val apiColdBoxBind = "coldbox/binding/"
        const val apiColdBoxEdit = "coldbox/info/"
        const val apiColdBoxUnBind = "coldbox/unbinding/"
        const val apiColdRefrigerator = "coldrefrigerator/"
        const val apiColdRefrigeratorBrand = "coldrefrigerator/getbrand"
        const val apiColdRefrigeratorBrandModel = "coldrefrigerator/modelbybrand"
        const val apiColdRefrigeratorAdd = "coldrefrigerator"
        const val apiColdRefrigeratorInfo = "coldrefrigerator/info/"


        /**
         * Device
         * */
        const val apiDevice = "device/"
        /**
         * Shares the device prefix with apiDevice but is a separate route; concatenating onto
         * apiDevice yields device/<id>, never device/v2.
         */
        const val apiDeviceList = "device/v2"
        const val apiDeviceInfo = "device/cacheinfo"
        const val apiDeviceBindState = "device/bindingstate"
        const val apiWayBillAssets = "waybillv2/assets"
        const val apiDeviceBindAsset = "device/bindingasset"

        /**
         * Order(运送单)
         * */
        const val apiWayBillV2 = "waybillv2"
        const val apiWayBillDeviceInfo = "waybill/waybilldeviceinfo"
        const val apiWayBillCommonCompany = "waybillclient"
        /**
         * Trailing slash means an id is appended directly, e.g. this path plus 42 becomes
         * waybillv2/full/42.
         */
        const val apiWayBillInfo = "waybillv2/full/"

        /**
         * Event(告警)
         * */
        const val apiAdvancedAlarm = "advancedalarmhistory/v2"
        const val apiAdvancedAlarmSession = "advancedalarmsession"
        /**
         * Session-level counterparts of the history paths below; each ends in a slash so the id is
         * concatenated with no separator added.
         */
        const val apiAdvancedAlarmSessionHandle = "advancedalarmsession/handle/"
        const val handleInfoSession = "advancedalarmsession/handlinginfo/"
        const val apiHandleInfo = "advancedalarmhistory/handlinginfo/"
        const val apiClassifyAlarmSendHistory = "advancedalarmhistory/session/"
        const val apiAlarmSolution = "alarmsolution"

        /**
         * Triggers
         * */
        const val apiTriggerDealTag = "triggerdealtag/all"
        const val apiTriggerHistoryDeal = "triggerhistory/deal/"
        const val apiTriggerHistoryInfo = "triggerhistory/info/"

        /**
         * 资产管理
         * */
        const val apiAroundAsset = "mapinfo/aroundasset"
        const val apiAroundAssetPointDetail = "mapinfo/pointdetail"
        const val apiMapTrajectory = "mapinfo/deviceworktime"//拿到设备一段时间内的轨迹点。

        /**
         * 车仓管理
         * */
        const val apiAddDevice = "device"

        /**
         * NFC
         * */
        const val nfc = "nfc/result"
        const val nfcReport = "nfc/report"
        const val apiSensorByAsset = "report/getmultisensorprintdatav3"
        const val apiSensorMaxAndMin = "report/getsensormaxandmin/" //获取传感器最大值与最小值 {1},id,是资产id，不是device
        const val c100BManufacturer = "bluetooth/manufacturer"  //判断设备在线以及是否200B版本升级
        const val c100BUpgradeEquipMsg = "bluetooth/upgrade"  //200B升级
        const val c100BUpgradeResult = "bluetooth/upgrade/result/"  //200B升级结果查询 +sn码
        const val c100BFirmwareVersion = "bluetooth/firmware"  //查看200固件版本
        const val c100BRecoveryAvailable = "bluetooth/recovery/available"  //查看200回收BLE是否可用

        /**
         * 打印Head
         * */
        const val apiPrintHeadRule = "printheadrule/"
        const val apiPrintHeadDetailRule = "printheadrule/detail/" //		{0},ruleId

        /**
         * BlueTooth
         * */
        const val apiBlueToothCheck = "bluetooth/check/v2"
        const val apiBlueToothData = "bluetooth/data"
        const val apiBlueToothResult = "bluetooth/result"
        const val apiBlueToothReport = "bluetooth/report"
        //首页
        const val apiIndexAssetStatus = "index/assetstatusinfo"
        const val apiIndexAlarmHistory = "index/alarmhistory"
        const val apiIndexBalance = "index/balanceinfo"
        const val apiStartRunJudge = "waybillv2/departurevalidation"   //新增运送单，起运判断
        const val apiWayBillStartRun = "waybill/ship" //接单、起运
        const val apiWayBilReceive = "waybill/receive"
        /**
         * Same value as apiWayBillV2 above, so both constants resolve to the waybillv2 route.
         */
        const val apiWayBill = "waybillv2" //添加车次号
        const val wayBillReport = "waybill/report" //查看运送单
        const val wayBillSensors = "waybill/sensors" //查看运送单传感器
        const val apiPermissionByUser = "operation/authorize" // 1 到 9: 1信息查询，2接单起运，3确认收货，4低温关键改动，5非低温关键改动，6设置温度阈值，7设置告警阈值，8升级客户区固件&飞行模式，9发起交接单 operationids
        const val deviceExpired = "device/expired/v2"
        const val configCompany = "config/company"
        const val apiSensorPreview = "report/getsensordata/" // {1},rId,运送单id  {2}，start，开始时间 ，3, end, 结束时间
        const val apiSensorPDF = "report/getsensorpdf" // 传感器PDF
        const val apiCustomDataCar = "report/getcustomdatacar"
        const val apiColdStoreReport = "report/coldstore"

        //公告
        const val announcement = "announcement/unreadcount"

        /**
         * Lives under index/ and is a different route from deviceExpired, which sits under device/
         * with a v2 suffix.
         */
        const val expiredDevices = "index/expireddevices"

    }
}
