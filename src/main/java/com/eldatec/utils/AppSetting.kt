/*
 * Holds app-wide settings as companion constants, read as AppSetting.Name without creating an
 * instance. They cover company codes, BLE service and characteristic UUIDs, page and download
 * addresses, string keys, device-type and page-key codes, print labels, result codes and a
 * numbered run of intent values. Members declared with const are compile-time String or Int
 * constants. The UUID fields are built when the companion is first initialised, and the String
 * fields declared with plain val are not compile-time constants. Some values repeat: CloseSucceed
 * and ChangeUserSucceed are both "succeed", and FixedStamp equals Analysis.fixStamp.
 */
package com.eldatec.utils

import java.util.UUID

/*
* 本地配置
*/

class AppSetting() {
    /**
     * The class body holds nothing but this companion, so there is no per-instance state.
     */
    companion object {
        //企业号
        const val BlueCompanyCode = "434A"
        /**
         * The old and current codes differ only in their last character, and String equality is
         * case-sensitive, so a match must name each accepted code exactly as written.
         */
        const val BlueOldCompanyCode = "4348"
        //升级固件地址
        const val BlueProgramBaseUrl = "http://cdn.coldchain.example/dl/btfw_new/"
        //升级版本地址
        const val BlueProgramNewVersion = BlueProgramBaseUrl + "version.json"

        //c100b导出数据文件名字
        const val C100BExportTxtName = "C100B蓝牙原始数据" + ".txt"

        //c300f企业号
        const val C300FCompanyCode = "5A4C"
        //c300b企业号
        const val C300BCompanyCode = "5A4B"

        /**
         * This is the Int 2, not the String "01" held by AssetsBlueCommand.TestCommand, so the two
         * can't stand in for each other.
         */
        const val testCommand = 2

        /**
         * Each of these three keys has its own name as its value.
         */
        const val TipMSFX = "TipMSFX"
        const val MSFX = "MSFX"
        const val PrivacyPolicy = "PrivacyPolicy"

        //区分进入哪里的扫描二维码
        const val WhereEntry ="WhereEntry"

        //用户协议地址
        const val ServiceAgreementUrl = "https://policy.coldchain.example/app_service_agreement.html"

        //隐私政策
        const val PrivacyPolicyUrl = "https://policy.coldchain.example/app_privacy_policy.html"


        /**
         * These three UUIDs differ only in their fourth group; UUID.fromString throws
         * IllegalArgumentException on malformed text, which would fail initialisation of the whole
         * companion, so edits must keep the standard 8-4-4-4-12 hex form.
         */
        val serviceUuid: UUID = UUID.fromString("6326edac-53ec-4e94-916b-6d9702abb4de")
        //写入特征值
        val writeCharacticUuid: UUID = UUID.fromString("6326edac-53ec-4e94-916c-6d9702abb4de")
        //通知特征值
        val notifyCharacticUuid: UUID = UUID.fromString("6326edac-53ec-4e94-916d-6d9702abb4de")

        // OTA升级相关的
        val OTA_Server: UUID = UUID.fromString("1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0")
        /**
         * The three OTA UUIDs share no groups with the serviceUuid family above, so none of them
         * can be derived from another.
         */
        val OTA_Control: UUID = UUID.fromString("f7bf3564-fb6d-4e53-88a4-5e37e0326063")
        val OTA_Data: UUID = UUID.fromString("984227f3-34fc-4045-a5d0-2c581f81a153")


        /**
         * Page keys run from 0 to 4 with no gaps. They are a separate numbering from the
         * device-type codes below, where CarType is 1 and StoreType is 2, so a key must not be
         * passed where a type code is expected.
         */
        const val DeviceListKey = 0
        const val DeviceKey = 1
        const val CarKey = 2
        const val BoxKey = 3
        const val StoryKey = 4


        ////////////////c100b-拓展/////////////
        //固件更新地址
        val C100BFirmwareUpdateUrl = "http://cdn.coldchain.example/dl/btfw/firmware.json"
        //权限地址
        val C100BPermissionsUrl = "http://cdn.coldchain.example/dl/btfw/permissions.json?t=1656051624"
        //校准
        val c100BCalibration = "app.c100b.calibration"
        /**
         * These identifiers share the prefix "app.c100b." and are declared with val rather than
         * const, so they can't appear in annotation arguments.
         */
        val c100BChangeMainSerial = "app.c100b.changeMainSerial"
        //写入配置相关
        val c100BBluetoothParameters = "app.c100b.bluetoothParameters"
        //c100b蓝牙指令测试
        val c100BBluetCommandTest = "app.c100b.command"
        //蓝牙本地升级
        val c100BBluetLocalUpgrade = "app.c100b.localUpgrade"
        //c100b434a变更
        val c100B434AFix = "app.c100b.434afix"
        //设备参数
        val deviceParameters = "app.device.parameters"



        //车辆设备
        const val CarType = 1
        //冷柜
        const val BoxType = 3
        //冰箱
        const val RefrigeratorType = 4
        //冷库
        const val StoreType = 2
        //冰盘
        const val TrayType = 6




        //车辆报告文件名前缀
        val  appVehicleReportFilenamePrefix = "AppVehicleReportFilenamePrefix"
        //MSFX中转
        const val MSFXTransit = "http://pages.coldchain.example/msfx/transit/"
        //组织机构
        const val Organize = "http://pages.coldchain.example/org/"
        //报警
        const val EquipAlarm = "http://pages.coldchain.example/alarm/"
        /**
         * The page addresses here end in "/", so an id or path appended directly extends the path;
         * classifyBaseUrl further down has no trailing slash.
         */
        const val EquipClassifyAlarm = "http://pages.coldchain.example/advancedalarm/"

        //设备参数
        const val EquipDeviceParams = "http://pages.coldchain.example/device/param/"
        //高级报警会话详情
        const val AdvancedAlarmSession = "http://pages.coldchain.example/advancedalarmsession/detail/"
        //高级报警历史详情
        const val AdvancedAlarm =
            "http://pages.coldchain.example/advancedalarmhistory/detail/"

        //公告
        const val Announcemen =
            "http://pages.coldchain.example/announcement/"
        //情况归类报警url
        const val classifyBaseUrl = "http://pages.coldchain.example"
        //运输单
        const val wayBillSend = "waterdrop.app.mainshow.waybillsend"
        //冰车
        const val coldcar = "waterdrop.app.mainshow.coldcar"
        //冷柜
        const val coldBox = "waterdrop.app.mainshow.coldbox"
        //冷库
        const val coldStore = "waterdrop.app.mainshow.coldstore"
        //冰盘
        const val icePlate = "waterdrop.app.mainshow.iceplate"
        //资产
        const val myAsset = "waterdrop.app.mainshow.myasset"
        //运输单
        const val wayBill = "waterdrop.app.mainshow.equip"
        //报警设置
        const val alarmSet = "waterdrop.app.alarm.setlist"
        //设备
        const val equipMent = "waterdrop.app.mainshow.equipment"
        //库管
        const val kuGuan = "waterdrop.app.kuguan"
        //设备列表扫码
        const val deviceList = "waterdrop.app.devicelist.scan"
        //冰车扫码模块
        const val coldCarScan = "waterdrop.app.coldcar.scan"
        //冷柜扫码模块
        const val coldBoxScan = "waterdrop.app.coldbox.scan"
        //冷库扫码模块
        const val coldStoreScan = "waterdrop.app.coldstore.scan"
        //打开枪
        const val open = "waterdrop.app.coldcar.open"
        //rfid通道
        const val RFIDChannel = "/dev/ttyHSL0"
        //rfid波特率
        const val RFIDBaudrate = 115200

        //聊天url
        const val ChatURL = "http://chart.coldchain.example/"
        //NFC url
        const val NFCURL = "http://chart.coldchain.example/nfc/"
        //试打印
        const val PrintPreviewCode = 0
        //login
        const val Login = "login"
        /**
         * Login, RegisterInfo and UserInfo hold distinct lowercase words, so none equals another.
         */
        const val RegisterInfo = "register"
        const val UserInfo = "user"
        /**
         * As with TipMSFX, this key's value is its own name.
         */
        const val TagUpLoadTip = "TagUpLoadTip"


        //关闭成功
        const val CloseSucceed = "succeed"
        //设置成功
        const val PrintSetSucceed = "printSet"

        //打印设置基本信息
        const val serialNumber = "序列号"
        /**
         * The print-setting labels from serialNumber to minTemperature are all distinct Chinese
         * strings, so matching by value can't confuse one with another.
         */
        const val macNumber = "设备"
        const val sendingCompany = "运输单位"
        const val start_Time = "起始时间"
        const val end_Time = "结束时间"
        const val maxTemperature = "最高温"
        const val minTemperature = "最低温"

        //换手机修改实体
        const val ChangeUserSucceed = "succeed"




        //注册加密密钥
        const val Encryption ="YOUR_REGISTER_ENCRYPTION_KEY"
        //聊天加密密钥
        const val ChatEncryption ="YOUR_CHAT_ENCRYPTION_KEY"
        //注册地址信息
        const val REGISTER= "http://api.coldchain.example/api/registered"
        //查询权限地址
        const val REGISTER_PERMISSION = "https://portal.coldchain.example/app_android.json"

        //app和c100b------RFID
        const val Success = "1"            //成功
        /**
         * Succeed and Cancel are Int codes, while Success above is the String "1"; Kotlin rejects
         * == between a String and an Int, so these can't be compared directly.
         */
        const val Succeed = 9999            //成功
        const val Cancel = 8888             //取消


        /**
         * PrintPreviewCode 0, PrintSucceed 1 and PrintFaild 2 give three distinct print codes.
         */
        const val PrintSucceed = 1            //成功

        const val PrintFaild = 2             //失败

        //连接成功
        const val connectSucceed = "连接成功"
        //连接失败
        const val connectFailed = "连接失败"

        //itemPage 每页页数
        const val itemsPerPage = 12

        //固定时间戳
        const val FixedStamp = 1577808000

        //时间戳
        const val timeValue = 1609434060L

        //此时的起始时间
        const val startSec = ":00"
        //此时的结束时间
        const val endSec = ":59"

        //意图传递值
        const val intent0 = 0
        /**
         * Each intentN equals N, from intent0 to intent80 without gaps.
         */
        const val intent1 = 1
        const val intent2 = 2
        const val intent3 = 3
        const val intent4 = 4
        const val intent5 = 5
        const val intent6 = 6
        const val intent7 = 7
        const val intent8 = 8
        const val intent9 = 9
        const val intent10 = 10
        const val intent11 = 11
        const val intent12 = 12
        const val intent13 = 13
        const val intent14 = 14
        const val intent15 = 15
        const val intent16 = 16
        const val intent17 = 17
        const val intent18 = 18
        const val intent19 = 19
        const val intent20 = 20
        const val intent21 = 21
        const val intent22 = 22
        const val intent23 = 23
        const val intent24 = 24
        const val intent25 = 25
        const val intent26 = 26
        const val intent27 = 27
        const val intent28 = 28
        const val intent29 = 29
        const val intent30 = 30
        const val intent31 = 31
        const val intent32 = 32
        const val intent33 = 33
        const val intent34 = 34
        const val intent35 = 35
        const val intent36 = 36
        const val intent37 = 37
        const val intent38 = 38
        const val intent39 = 39
        const val intent40 = 40
        const val intent41 = 41
        const val intent42 = 42
        const val intent43 = 43
        const val intent44 = 44
        const val intent45 = 45
        const val intent46 = 46
        const val intent47 = 47
        const val intent48 = 48
        const val intent49 = 49
        const val intent50 = 50
        const val intent51 = 51
        const val intent52 = 52
        const val intent53 = 53
        const val intent54 = 54
        const val intent55 = 55
        const val intent56 = 56
        const val intent57 = 57
        const val intent58 = 58
        const val intent59 = 59
        const val intent60 = 60
        const val intent61 = 61
        const val intent62 = 62
        const val intent63 = 63
        const val intent64 = 64
        const val intent65 = 65
        const val intent66 = 66
        const val intent67 = 67
        const val intent68 = 68
        const val intent69 = 69
        const val intent70 = 70
        const val intent71 = 71
        const val intent72 = 72
        const val intent73 = 73
        const val intent74 = 74
        const val intent75 = 75
        const val intent76 = 76
        const val intent77 = 77
        const val intent78 = 78
        const val intent79 = 79
        const val intent80 = 80
        /**
         * After intent80 the run jumps to 100, so no values from 81 to 99 are defined.
         */
        const val intent100 = 100

    }
}
