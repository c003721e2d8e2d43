/*
 * Covers the waybill add form from end to end, reaching it through the home screen's add button so
 * the form gets the intent the app itself builds. Fields are filled with type and pick. Screens
 * that return a result (organisation page, scanner, ice-floe inventory) are launched from the
 * intent the form started, and their result code and intent are handed back with receiveResult.
 * The toolbar's right menu item submits; success finishes the form, and a freshly launched
 * WayBillActivity then lists the new waybill. ShadowPageWebView takes the web view's place for the
 * organisation page. The ice-floe test also reads the local ice-floe store the form writes to.
 */
package com.eldatec.mvp.ui.activity.waybill.add

import com.eldatec.MainActivity
import com.eldatec.R
import com.eldatec.mvp.ui.activity.waybill.WayBillActivity
import com.eldatec.mvp.ui.activity.waybill.WayBillTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import android.Manifest
import android.content.Intent
import android.view.View
import com.yzq.zxinglibrary.android.CaptureActivity
import org.robolectric.RuntimeEnvironment
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.eldatec.logIn
import com.eldatec.loadedPage
import com.eldatec.stubs.devices.ShadowPageWebView
import org.robolectric.annotation.Config
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.mvp.ui.activity.waybill.ice_floe.LceFloeScanActivity
import com.eldatec.mvp.ui.activity.waybill.operate.WayBillAssetActivity
import com.eldatec.persistence.Injection
import com.eldatec.persistence.ice_floe.IceFloeInfo
import com.eldatec.persistence.ice_floe.IceFlorInfoViewModel
import com.eldatec.serverFailsWith
import io.reactivex.rxjava3.schedulers.Schedulers
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** Home's add button opens the form; submitting posts waybillv2 and the list then holds the new waybill. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowPageWebView::class])
class WayBillAddActivityTest : WayBillTestSupport() {

    private fun openFromHome(): WayBillAddActivity {
        val main = launch(MainActivity::class.java)
        // settle's result is not asserted; a button that never appears fails at the click instead.
        settle { main.findViewById<android.view.View>(R.id.wayBillAdd) != null }
        main.click(R.id.wayBillAdd)
        // The click must start the add activity, and its intent is relaunched so anything the home
        // screen put in it reaches the form.
        val intent = main.started()!!
        assertEquals(WayBillAddActivity::class.java.name, intent.component?.className)
        return launch(WayBillAddActivity::class.java, intent)
    }

    @Test
    fun aNewWaybillIsAddedAndListed() {
        val add = openFromHome()
        add.type(R.id.barCodeEt, "WB20249999")
        add.type(R.id.shipperCompanyEt, "上海示例医药有限公司")
        add.type(R.id.receiveCompanyEt, "嘉兴示例医院")
        shadowOf(add).clickMenuItem(R.id.menuRight)
        // settle's result is ignored here; the assertion on the next line reports a form that
        // never finished.
        settle { add.isFinishing }
        assertTrue(add.isFinishing)
        assertEquals(add.getString(R.string.waybill_add_successfully), ShadowToast.getTextOfLatestToast())
        val list = launch(WayBillActivity::class.java)
        // Waits for 5 rows, one more than the list held before; index 0 shows the new waybill is
        // listed first.
        settle { list.wayBillAdapter.data.size == 5 }
        assertEquals("WB20249999", list.wayBillAdapter.data[0].code)
        // Without the start-run switch the new waybill has state 2; the switch test below expects
        // 0.
        assertEquals(2, list.wayBillAdapter.data[0].state)
    }

    @Test
    fun aMissingOrTakenNumberIsRefused() {
        val add = openFromHome()
        // An empty number is refused synchronously: the toast is read at once, without settle.
        shadowOf(add).clickMenuItem(R.id.menuRight)
        assertEquals(add.getString(R.string.please_enter_waybill_number), ShadowToast.getTextOfLatestToast())
        // Clearing toasts lets the next assertion see only the second submit's message.
        ShadowToast.reset()
        // A number already in use is refused by the server's answer, and the form stays open.
        add.type(R.id.barCodeEt, "WB20240001")
        shadowOf(add).clickMenuItem(R.id.menuRight)
        assertEquals("运单编号已存在", toast())
        assertFalse(add.isFinishing)
    }

    /** What the organisation page's onChangeOrganization message sets (the web page itself does not run here), confirmed. */
    private fun WayBillAddActivity.chooseOrganisation(id: Int, name: String) {
        // The chooser is started for a result; its request intent is reused to launch
        // OrganizeActivity and again to deliver the result back.
        click(R.id.origanizeChoose)
        val asked = shadowOf(this).nextStartedActivityForResult
        val organize = launch(OrganizeActivity::class.java, asked.intent)
        // Clicks the entry by its visible name on the loaded page.
        loadedPage(organize).click(name)
        shadowOf(organize).clickMenuItem(R.id.menuRight)
        // Passes OrganizeActivity's result code and intent to the form, as onActivityResult would
        // receive them.
        shadowOf(this).receiveResult(asked.intent, shadowOf(organize).resultCode, shadowOf(organize).resultIntent)
    }

    /** Submits; the stand-in finds a problem with the asset's devices and the app asks to confirm: returns the question. */
    private fun WayBillAddActivity.submitAndConfirm(): List<String> {
        shadowOf(this).clickMenuItem(R.id.menuRight)
        // Waits until the form has finished or a dialog is showing; the cast below then requires
        // that dialog to be a MaterialDialog.
        settle { isFinishing || ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Collects every TextView's text under the given view, depth first, so the question
        // matches whatever layout holds it.
        fun texts(v: View): List<String> = (v as? TextView)?.let { listOf(it.text.toString()) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
        val question = texts(dialog.window!!.decorView)
        // The positive button confirms shipping, after which the form finishes.
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle { isFinishing }
        return question
    }

    @Test
    fun thePickersFillTheFormAndTheWaybillShipsAtOnce() {
        val add = openFromHome()
        // The name is what is clicked on the page and then shown in the form.
        add.chooseOrganisation(11, "华东运输部")
        assertEquals("华东运输部", add.findViewById<TextView>(R.id.origanizeTv).text.toString())
        add.pick(R.id.assetTypeLL, R.id.typeRV, add.getString(R.string.cold_chain_car))
        assertEquals(add.getString(R.string.cold_chain_car), add.findViewById<TextView>(R.id.assetTypeTv).text.toString())
        add.pick(R.id.assetLL, R.id.recyclerView, "沪B67890")
        add.pick(R.id.shipperChooseCompanyTv, R.id.recyclerView, "上海示例生物制品公司")
        add.pick(R.id.receiveChooseCompanyTv, R.id.recyclerView, "杭州示例药房")
        // Choosing a company also fills in its contact and address fields.
        assertEquals("孙经理", add.findViewById<EditText>(R.id.shipperPeopleEt).text.toString())
        assertEquals("浙江省杭州市西湖区文三路2号", add.findViewById<EditText>(R.id.receiveAddressEt).text.toString())
        // the number scanned (the camera is a device: the scanner stand-in is handed the code)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The permission is granted before the click so the scan button can start CaptureActivity.
        add.click(R.id.scanIv)
        // Other activities may have been started for a result before the scanner; the sequence
        // skips to the CaptureActivity one and throws if the queue runs out first.
        val scan = generateSequence { shadowOf(add).nextStartedActivityForResult }.first { it.intent.component?.className == CaptureActivity::class.java.name }
        // The scanner is launched with the code already in its codedContent extra, and its result
        // goes back to the form.
        val scanner = launch(CaptureActivity::class.java, Intent(scan.intent).putExtra("codedContent", "WB20248888"))
        shadowOf(add).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals("WB20248888", add.findViewById<EditText>(R.id.barCodeEt).text.toString())
        // With the start-run switch on, the waybill ships at once, which is why its state is 0
        // below.
        add.findViewById<Switch>(R.id.startRunSwitch).isChecked = true
        // the car's logger is offline: shipping is confirmed
        assertTrue("该资产绑定的设备均不在线," + add.getString(R.string.is_confirm_shipment) in add.submitAndConfirm())
        assertTrue(add.isFinishing)

        val list = launch(WayBillActivity::class.java)
        settle { list.wayBillAdapter.data.size == 5 }
        // single fails if the number is missing or listed twice.
        val made = list.wayBillAdapter.data.single { it.code == "WB20248888" }
        assertEquals(0, made.state)
        assertEquals("上海示例生物制品公司", made.consignorName)
        assertEquals("杭州示例药房", made.consigneeName)
    }

    @Test
    fun iceFloeTagsReadByTheUhfReaderAreKeptWithTheShippedWaybill() {
        // Logs in as the user that the ice-floe rows are stored under.
        logIn("sampleuser", "sample123")
        // the ice floes kept with an earlier waybill
        val iceFloes = Injection.provideIceFlorFactory(RuntimeEnvironment.getApplication()).create(IceFlorInfoViewModel::class.java)
        // Blocks on the io scheduler until the earlier waybill's row is stored, before the form
        // opens.
        iceFloes.insertTagInfo(IceFloeInfo("sampleuser", "WB20240002", listOf("E28270012000000000000009"))).subscribeOn(Schedulers.io()).blockingAwait()
        val add = openFromHome()
        add.pick(R.id.assetTypeLL, R.id.typeRV, add.getString(R.string.refrigerator))
        add.pick(R.id.assetLL, R.id.recyclerView, "BX-0002")
        add.click(R.id.iceFlorIv)
        val asked = shadowOf(add).nextStartedActivityForResult
        val scan = launch(LceFloeScanActivity::class.java, asked.intent)
        scan.click(R.id.startInventoryBt)
        // The inventory finds two tags; the tag stored with WB20240002 is not among them.
        assertTrue(settle { scan.iceFloeScanAdapter.data.size == 2 })
        // The same button is pressed again before the menu item confirms the list.
        scan.click(R.id.startInventoryBt)
        shadowOf(scan).clickMenuItem(R.id.menuRight)
        shadowOf(add).receiveResult(asked.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        val tags = "E28270012000000000000001,E28270012000000000000002"
        // The form shows the tags joined by commas.
        assertEquals(tags, add.findViewById<TextView>(R.id.iceFlorTv).text.toString())

        add.type(R.id.barCodeEt, "WB20247777")
        add.findViewById<Switch>(R.id.startRunSwitch).isChecked = true
        add.submitAndConfirm()
        assertTrue(add.isFinishing)
        // timeout bounds the wait at 5 seconds; blockingFirst throws if no row for WB20247777
        // arrives.
        val kept = iceFloes.queryIceFloeInfo("sampleuser", "WB20247777").subscribeOn(Schedulers.io()).timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertEquals(tags, kept.iceFloeInfo.joinToString(","))
        // The earlier waybill's row is unchanged, so storing the new one did not overwrite it.
        val earlier = iceFloes.queryIceFloeInfo("sampleuser", "WB20240002").subscribeOn(Schedulers.io()).timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertEquals(listOf("E28270012000000000000009"), earlier.iceFloeInfo)
    }

    @Test
    fun aPickerWhoseListTheServerRefusesShowsItsErrorPage() {
        val add = openFromHome()
        // Set after the form opens, so it is the pickers' own list requests that fail.
        serverFailsWith("无权查看常用单位")
        add.click(R.id.shipperChooseCompanyTv)
        val companies = launch(WayBillCommonCompanyActivity::class.java, shadowOf(add).nextStartedActivityForResult.intent)
        // The company picker shows the server's message, while the asset picker below shows the
        // generic loadError string for the same failure.
        assertEquals("无权查看常用单位", companies.errorText())
        add.click(R.id.assetLL)
        val assets = launch(WayBillAssetActivity::class.java, shadowOf(add).nextStartedActivityForResult.intent)
        assertEquals(add.getString(R.string.loadError), assets.errorText())
    }
}
