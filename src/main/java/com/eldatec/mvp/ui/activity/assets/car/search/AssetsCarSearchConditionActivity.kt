/*
 * Search-condition screen for cold-chain cars that reuses the add-device layout and relabels its
 * fields as equipment number and plate number. The organization id and name come from intent
 * extras. The online status is picked on a separate status screen, launched for result with
 * request code 47 and stored when it returns with result code 48. The search button then sends the
 * typed texts, the status and the organization values to the result screen. isOnline starts empty,
 * so a search made before any status choice sends an empty string.
 */
package com.eldatec.mvp.ui.activity.assets.car.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.OnClick

import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.eldatec.R
import com.eldatec.base.BaseActivity
import com.eldatec.mvp.model.entity.EquipAssetsTypeResponse
import com.eldatec.mvp.ui.activity.assets.AssetsStatusActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AssetsCarSearchConditionActivity : BaseActivity<IPresenter>() {
    /**
     * Stays 0 when the launching intent has no extras, and getInt also gives 0 for a missing key.
     */
    var orginzeId = 0
    var orginzeName: String? = null

    /**
     * 上线
     */
    var isOnline = ""
    override fun setupActivityComponent(appComponent: AppComponent) {}

    /**
     * The layout is shared with the add-device screen, so initData below renames its title,
     * labels, hints and button.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_add_device
    }

    override fun initData(savedInstanceState: Bundle?) {
        val mToolbar: Toolbar = findViewById(R.id.toolbar)
        mToolbar.setTitle("")
        val titleTextView: TextView = findViewById(R.id.toolbarTitle)
        titleTextView.setText(mToolbar.resources.getString(R.string.search_cold_chain_car))
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationIcon(R.drawable.ic_left)
        mToolbar.setNavigationOnClickListener { v: View? -> finish() }
        // Extras are optional; without them orginzeId stays 0 and orginzeName stays null.
        val bundle = intent.extras
        if (bundle != null) {
            orginzeId = bundle.getInt("orginzeId")
            orginzeName = bundle.getString("orginzeName")
        }
        val titleTv: TextView = findViewById(R.id.titleTv)
        titleTv.setText(resources.getString(R.string.equipment_number))
        val etDevice: EditText = findViewById(R.id.deviceEt)
        etDevice.setHint(resources.getString(R.string.equipment_number))
        val nameTv: TextView = findViewById(R.id.nameTv)
        nameTv.setText(getString(R.string.plate_number_code))
        val carNumberEt: EditText = findViewById(R.id.nameEt)
        carNumberEt.setHint(getString(R.string.plate_number_code))
        val submitBtn: Button = findViewById(R.id.submit)
        submitBtn.setText(getString(R.string.search))
    }

    @OnClick(R.id.onLineChoose, R.id.submit)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.onLineChoose -> {
                val params = arrayOf<Pair<String, String>>(
                    "isOnline" to isOnline
                )

                // Sends the current isOnline along; request code 47 must match the check in
                // onActivityResult.
                startActivityForResult<AssetsStatusActivity>(47, *params)
            }

            R.id.submit -> {
                // Both fields are read at click time, so whatever is typed then is sent, including
                // empty text; orginzeName may be null.
                startActivity<AssetsCarSearchResultActivity>(*arrayOf("carnumber" to findViewById<EditText>(R.id.nameEt).text.toString(),
                "mac" to findViewById<EditText>(R.id.deviceEt).text.toString(),
                "isOnline" to isOnline,
                "orginzeId" to orginzeId,
                "orginzeName" to orginzeName))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a reply to request 47 with result code 48 counts; any other result leaves isOnline
        // as it was.
        if (requestCode == 47 && resultCode == 48) {
            val item =
                data ?: return
            val itemData =
                item.getSerializableExtra("item") as EquipAssetsTypeResponse
            // The type is the value sent with the search, while the name is only shown in
            // onLineTv.
            isOnline = itemData.type
            val onlineTv: TextView = findViewById(R.id.onLineTv)
            onlineTv.setText(itemData.name.toString())
        }
    }
}
