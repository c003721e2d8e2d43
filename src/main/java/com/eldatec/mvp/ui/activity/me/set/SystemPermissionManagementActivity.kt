/*
 * Shows whether camera, NFC, storage, Bluetooth and location are available to the app, and links
 * to the system settings page where the user can change them. All the work happens once, in
 * initData. Each status TextView gets 已开启 in Chartreuse4 or 未开启 in color_70, so the rows reflect
 * the state when the screen was set up. The only user action is the settings button.
 */
package com.eldatec.mvp.ui.activity.me.set

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity

class SystemPermissionManagementActivity : BaseActivity<IPresenter>() {

  /**
   * Nothing is injected for this screen, so the component setup stays empty.
   */
  override fun setupActivityComponent(appComponent: AppComponent) {}

  override fun initView(savedInstanceState: Bundle?): Int =
    R.layout.activity_system_permission_management

  override fun initData(savedInstanceState: Bundle?) {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    // The toolbar's own title is blanked so that only the toolbarTitle TextView carries the title.
    toolbar.title = ""
    findViewById<TextView>(R.id.toolbarTitle).text = "系统权限管理"
    setSupportActionBar(toolbar)
    toolbar.setNavigationIcon(R.drawable.ic_left)
    toolbar.setNavigationOnClickListener { finish() }

    val cameraTv = findViewById<TextView>(R.id.cameraTv)
    cameraTv.apply {
      val isGrant = PermissionUtils.isGranted(Manifest.permission.CAMERA)
      text = if (isGrant) "已开启" else "未开启"
      setTextColor(if (isGrant) resources.getColor(R.color.Chartreuse4) else resources.getColor(R.color.color_70))
    }

    val nfcTv = findViewById<TextView>(R.id.nfcTv)
    // A null default adapter means the device has no NFC hardware, so the row shows 不支持 in
    // Firebrick5 and no permission is checked.
    if (null == NfcAdapter.getDefaultAdapter(this)) {
      nfcTv.text = "不支持"
      nfcTv.setTextColor(resources.getColor(R.color.Firebrick5))
    } else {
      nfcTv.apply {
        val isGrant = PermissionUtils.isGranted(
          Manifest.permission.NFC,
          Manifest.permission.NFC_TRANSACTION_EVENT
        )
        text = if (isGrant) "已开启" else "未开启"
        setTextColor(if (isGrant) resources.getColor(R.color.Chartreuse4) else resources.getColor(R.color.color_70))
      }
    }

    val fileTv = findViewById<TextView>(R.id.fileTv)
    fileTv.apply {
      // When several permissions are passed, the row reads 已开启 only if isGranted reports all of
      // them granted; one missing storage permission gives 未开启.
      val isGrant = PermissionUtils.isGranted(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
      )
      text = if (isGrant) "已开启" else "未开启"
      setTextColor(if (isGrant) resources.getColor(R.color.Chartreuse4) else resources.getColor(R.color.color_70))
    }

    val bluetoothTv = findViewById<TextView>(R.id.bluetoothTv)
    // SDK_INT above 30 means API 31 or later, where BLUETOOTH_SCAN and BLUETOOTH_CONNECT are
    // runtime permissions. On API 30 and below the row reports whether the Bluetooth adapter is
    // switched on rather than a permission.
    if (Build.VERSION.SDK_INT > 30) {
      bluetoothTv.apply {
        val isGrant = PermissionUtils.isGranted(
          Manifest.permission.BLUETOOTH,
          Manifest.permission.BLUETOOTH_SCAN,
          Manifest.permission.BLUETOOTH_CONNECT
        )
        text = if (isGrant) "已开启" else "未开启"
        setTextColor(if (isGrant) resources.getColor(R.color.Chartreuse4) else resources.getColor(R.color.color_70))
      }
    } else {
      bluetoothTv.apply {
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // the adapter is null on devices without Bluetooth
        val isOpen = mBluetoothAdapter?.isEnabled == true
        text = if (isOpen) "已开启" else "未开启"
        setTextColor(if (isOpen) resources.getColor(R.color.Chartreuse4) else resources.getColor(R.color.color_70))
      }
    }

    val locationTv = findViewById<TextView>(R.id.locationTv)
    locationTv.apply {
      val isGrant = PermissionUtils.isGranted(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
      )
      text = if (isGrant) "已开启" else "未开启"
      setTextColor(if (isGrant) resources.getColor(R.color.Chartreuse4) else resources.getColor(R.color.color_70))
    }


    val openSettingsTv = findViewById<TextView>(R.id.openSettingsTv)
    openSettingsTv.apply {
      setOnClickListener {
        // The package URI built from packageName opens this app's own details page in system
        // settings rather than a general list.
        var mIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        mIntent.data = Uri.fromParts("package", packageName, null)
        ActivityUtils.startActivity(mIntent)
      }
    }

  }
}
