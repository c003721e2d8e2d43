/*
 * Shows a Bluetooth device menu whose entries open the connection list, the repair program screen
 * or the data report query. When the object is created it reads the login state and stored user
 * from key-value storage and builds a signed username, key and timestamp. initData then sends
 * these three values to the presenter, and c100BRecoveryAvailableSuccess reveals an extra card
 * when the answer is true. Each Bluetooth entry first checks that the adapter is enabled, then
 * asks for runtime permissions with PermissionX, and only opens the next screen when all of them
 * are granted.
 */
package com.eldatec.mvp.ui.activity.assets.c100b

import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import butterknife.OnClick

import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.permissionx.guolindev.PermissionX
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.di.component.assets.c100b.DaggerAssetsBlueFunChooseComponent
import com.eldatec.di.module.assets.c100b.AssetsBlueFunChooseModule
import com.eldatec.mvp.contract.assets.c100b.AssetsBlueFunChooseContract
import com.eldatec.mvp.presenter.assets.c100b.AssetsBlueFunChoosePresenter
import com.eldatec.mvp.ui.activity.assets.c100b.connect.C100BConnectListActivity
import com.eldatec.mvp.ui.activity.assets.c100b.data_report.AssetsDataReportQueryActivity
import com.eldatec.mvp.ui.activity.assets.c100b.repair_program.C100BRepairProgramActivity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.DateUtils
import com.eldatec.utils.Md5Utils
import com.eldatec.utils.MmkvKeyValueMgr

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Bluetooth function selection screen for assets
 */
class AssetsBlueFunChooseActivity : BaseActivity<AssetsBlueFunChoosePresenter>(),AssetsBlueFunChooseContract.View{
    /**
     * Request credentials sent with the recovery availability check; all three are set only when
     * the stored login flag is true and stay null otherwise.
     */
    private var username:String? = null
    private var apiMd5Key:String? = null
    private var timestamp:String? = null
    /**
     * Runs as part of construction, so the credentials already exist by the time initData uses
     * them.
     */
    init{
        // Reads the stored "login" value with false as its default and casts it to Boolean; a
        // missing value therefore counts as logged out.
        val result = MmkvKeyValueMgr.get("login", false)!! as Boolean
        if (result){
            timestamp = DateUtils().getTimestamp()
            // Parses the JSON stored under "user" into UserInfo to get the username and token.
            val info = Gson().fromJson(
                MmkvKeyValueMgr.get("user", ""),
                UserInfo::class.java
            )
            username = info.username
            val token = info.token

            // Assigns the timestamp again right before the key is built, so the field sent to the
            // presenter is the same value used inside apiMd5Key.
            timestamp = DateUtils().getTimestamp()
            val md5Utils= Md5Utils()
            // Md5Utils derives the key from username, token and timestamp together, so any change
            // to one of the three gives a different key.
            apiMd5Key = md5Utils.apiMd5Key(username!!,token,timestamp!!)
        }

    }
    /**
     * Builds the Dagger component with this activity passed into the module as the view and
     * injects into this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAssetsBlueFunChooseComponent.builder().appComponent(appComponent).assetsBlueFunChooseModule(
            AssetsBlueFunChooseModule(this)).build().inject(this)
    }

    /**
     * Returns the layout resource id instead of inflating a view itself.
     */
    override fun initView(savedInstanceState: Bundle?)= R.layout.activity_assets_blue_fun_choose

    /**
     * Sets up the toolbar with an empty built-in title, a fixed text in the custom title view and
     * a back icon that closes the screen, then starts the recovery availability request.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        findViewById<TextView>(R.id.toolbarTitle).text = "蓝牙温度计"
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_left)
        toolbar.setNavigationOnClickListener{ finish() }

        // The safe call skips the request when no presenter is set. The !! operators expect the
        // credentials that the init block fills in for a logged-in user.
        mPresenter?.c100BRecoveryAvailableP(username!!,apiMd5Key!!,timestamp!!)




    }

    /**
     * Sends clicks on these four view ids to onViewClicked, which picks the action by view id.
     */
    @OnClick(
            R.id.dataReport,
            R.id.originLayout,
            R.id.repairProgram,
            R.id.cancelRecover)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.originLayout -> {
                // openGps holds whether the default Bluetooth adapter is enabled; when it is off
                // the user gets a toast and no permission request is made.
                val openGps = BluetoothAdapter.getDefaultAdapter().isEnabled
                if (!openGps) {
                    showToast(resources.getString(R.string.please_open_bluetooth))
                } else {
                    // API 31 is the level where BLUETOOTH_CONNECT and BLUETOOTH_SCAN became
                    // runtime permissions, so they are requested only from that level up. Lower
                    // levels request just the two location permissions.
                    if(Build.VERSION.SDK_INT>=31)
                    {
                        // PermissionX shows the explain dialog for permissions that were denied
                        // and can be asked for again, and the settings dialog for those that can
                        // no longer be asked for. The request callback then reports whether every
                        // listed permission was granted.
                        PermissionX.init(this)
                            .permissions(
                                android.Manifest.permission.BLUETOOTH_CONNECT,
                                android.Manifest.permission.BLUETOOTH_SCAN,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            )
                            .onExplainRequestReason{ scope, deniedList ->
                                scope.showRequestReasonDialog(deniedList, "ZKS Cloud App 需要获取蓝牙和定位权限获取周围设备信息", "确认", "取消")
                            }
                            .onForwardToSettings{ scope, deniedList ->
                                scope.showForwardToSettingsDialog(deniedList, "您需要在设置中手动开启必要的权限", "确认", "取消")
                            }
                            .request{allGranted:Boolean,  _, _ ->
                                if (allGranted) {

                                    // Opens the connection list with an empty extras array. For
                                    // example, if location is granted but BLUETOOTH_SCAN is
                                    // denied, allGranted is false and only the toast below
                                    // appears.
                                    AnkoInternals.internalStartActivity(this, C100BConnectListActivity::class.java, arrayOf<Pair<String, Any?>>())
                                } else {
                                    showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                                }
                            }
                    }else{
                        // Same flow as above for levels below 31, with a rationale text that
                        // mentions location only.
                        PermissionX.init(this)
                            .permissions(

                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            )
                            .onExplainRequestReason{ scope, deniedList ->
                                scope.showRequestReasonDialog(deniedList, "ZKS Cloud App 需要获取定位权限获取周围设备信息", "确认", "取消")
                            }
                            .onForwardToSettings{ scope, deniedList ->
                                scope.showForwardToSettingsDialog(deniedList, "您需要在设置中手动开启必要的权限", "确认", "取消")
                            }
                            .request{allGranted:Boolean,  _, _ ->
                                if (allGranted) {

                                    AnkoInternals.internalStartActivity(this, C100BConnectListActivity::class.java, arrayOf<Pair<String, Any?>>())
                                } else {
                                    showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                                }
                            }


                    }
                }
            }
            // Uses the same adapter check and permission flow as originLayout but opens
            // C100BRepairProgramActivity; only the rationale text differs.
            R.id.repairProgram -> {
                val openGps = BluetoothAdapter.getDefaultAdapter().isEnabled
                if (!openGps) {
                    showToast(resources.getString(R.string.please_open_bluetooth))
                } else {
                    if(Build.VERSION.SDK_INT>=31)
                    {
                        PermissionX.init(this)
                            .permissions(
                                android.Manifest.permission.BLUETOOTH_CONNECT,
                                android.Manifest.permission.BLUETOOTH_SCAN,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            )
                            .onExplainRequestReason{ scope, deniedList ->
                                scope.showRequestReasonDialog(deniedList, "ZKS Cloud App 需要获取蓝牙权限获取周围设备信息", "确认", "取消")
                            }
                            .onForwardToSettings{ scope, deniedList ->
                                scope.showForwardToSettingsDialog(deniedList, "您需要在设置中手动开启必要的权限", "确认", "取消")
                            }
                            .request{allGranted:Boolean,  _, _ ->
                                if (allGranted) {

                                    // Starts the repair program screen with no extras once all
                                    // four permissions are granted.
                                    AnkoInternals.internalStartActivity(this, C100BRepairProgramActivity::class.java, arrayOf<Pair<String, Any?>>())
                                } else {
                                    showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                                }
                            }
                    }else{
                        // Below API 31 only the location permissions gate the repair program
                        // screen.
                        PermissionX.init(this)
                            .permissions(

                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            )
                            .onExplainRequestReason{ scope, deniedList ->
                                scope.showRequestReasonDialog(deniedList, "ZKS Cloud App 需要获取蓝牙权限获取周围设备信息", "确认", "取消")
                            }
                            .onForwardToSettings{ scope, deniedList ->
                                scope.showForwardToSettingsDialog(deniedList, "您需要在设置中手动开启必要的权限", "确认", "取消")
                            }
                            .request{allGranted:Boolean,  _, _ ->
                                if (allGranted) {

                                    AnkoInternals.internalStartActivity(this, C100BRepairProgramActivity::class.java, arrayOf<Pair<String, Any?>>())
                                } else {
                                    showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                                }
                            }


                    }
                }
            }
            // Opens the data report query without any Bluetooth or permission check and passes
            // "isInSide" set to false as an extra.
            R.id.dataReport -> AnkoInternals.internalStartActivity(this, AssetsDataReportQueryActivity::class.java, arrayOf<Pair<String, Any?>>("isInSide" to false))
            // Runs the same adapter check and permission flow as repairProgram and, when
            // everything is granted, opens the same C100BRepairProgramActivity with no extras.
            R.id.cancelRecover -> {
                val openGps = BluetoothAdapter.getDefaultAdapter().isEnabled
                if (!openGps) {
                    showToast(resources.getString(R.string.please_open_bluetooth))
                } else {
                    if(Build.VERSION.SDK_INT>=31)
                    {
                        PermissionX.init(this)
                            .permissions(
                                android.Manifest.permission.BLUETOOTH_CONNECT,
                                android.Manifest.permission.BLUETOOTH_SCAN,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            )
                            .onExplainRequestReason{ scope, deniedList ->
                                scope.showRequestReasonDialog(deniedList, "ZKS Cloud App 需要获取蓝牙权限获取周围设备信息", "确认", "取消")
                            }
                            .onForwardToSettings{ scope, deniedList ->
                                scope.showForwardToSettingsDialog(deniedList, "您需要在设置中手动开启必要的权限", "确认", "取消")
                            }
                            .request{allGranted:Boolean,  _, _ ->
                                if (allGranted) {

                                    // Same target and empty extras as the repairProgram branch, so
                                    // the next screen gets nothing that tells the two entries
                                    // apart.
                                    AnkoInternals.internalStartActivity(this, C100BRepairProgramActivity::class.java, arrayOf<Pair<String, Any?>>())
                                } else {
                                    showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                                }
                            }
                    }else{
                        // Below API 31 this entry also asks only for the location permissions
                        // before opening the repair program screen.
                        PermissionX.init(this)
                            .permissions(

                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            )
                            .onExplainRequestReason{ scope, deniedList ->
                                scope.showRequestReasonDialog(deniedList, "ZKS Cloud App 需要获取蓝牙权限获取周围设备信息", "确认", "取消")
                            }
                            .onForwardToSettings{ scope, deniedList ->
                                scope.showForwardToSettingsDialog(deniedList, "您需要在设置中手动开启必要的权限", "确认", "取消")
                            }
                            .request{allGranted:Boolean,  _, _ ->
                                if (allGranted) {

                                    AnkoInternals.internalStartActivity(this, C100BRepairProgramActivity::class.java, arrayOf<Pair<String, Any?>>())
                                } else {
                                    showToast("应用权限未授权,可能导致App中的某些功能无法使用")
                                }
                            }


                    }
                }
            }
        }
    }


    /**
     * Only a non-null true response changes the view. For null or false the card keeps whatever
     * visibility the layout gave it, because nothing here hides it.
     */
    override fun c100BRecoveryAvailableSuccess(response: Boolean?) {
        if (response!=null&&response!!){
            // Makes originalCardView visible; this is the only place in this class that changes
            // the card.
            findViewById<CardView>(R.id.originalCardView).visibility= View.VISIBLE
        }
    }

    /**
     * On failure nothing is shown and the card keeps its layout visibility.
     */
    override fun c100BRecoveryAvailableFail(errorMsg: String) {

    }
}
