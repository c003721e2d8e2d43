/*
 * Drives the cold-chain asset screens under Robolectric with a paused looper, as a logged-in user.
 * Each list test opens a list activity, waits for its adapter to hold the expected number of rows,
 * taps the first row and checks the detail intent. It then opens the detail from that same intent
 * and waits for its device rows. The car test goes on to the location, chart and print screens
 * reached from the detail, and another test binds one reused row view to cars with and without
 * devices. The last test swaps the stored token to bring up the list's error page and the detail's
 * server message.
 */
package com.eldatec.mvp.ui.activity.assets

import com.eldatec.logIn
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.box.AssetsBoxActivity
import com.eldatec.mvp.ui.activity.assets.box.detail.AssetsBoxDetailActivity
import com.eldatec.mvp.ui.activity.assets.car.AssetsCarActivity
import com.eldatec.mvp.ui.activity.assets.car.detail.AssetsCarDetailActivity
import com.eldatec.mvp.ui.activity.assets.refrigerator.AssetsRefrigeratorActivity
import com.eldatec.mvp.ui.activity.assets.refrigerator.detail.AssetsRefrigeratorDetailActivity
import com.eldatec.mvp.ui.activity.assets.store.AssetsStoreActivity
import com.eldatec.mvp.ui.activity.assets.store.detail.AssetsStoreDetailActivity
import com.eldatec.mvp.ui.activity.chart.ChartActivity
import com.eldatec.mvp.ui.activity.location.AssetsLocationActivity
import com.eldatec.mvp.ui.activity.print.assets.AssetsPrintActivity
import com.eldatec.persistence.user.UserInfo
import com.eldatec.utils.MmkvKeyValueMgr
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** Asset lists (coldcar/, coldstore/, coldrefrigerator/, coldbox) and their detail screens (device/cacheinfo). */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AssetsListsTest : AppTestSupport() {

    /**
     * Runs before every test, so each screen opens with a stored user. The expired-session test
     * reads that stored user back and rewrites its token.
     */
    @Before
    fun loggedIn() {
        logIn()
    }

    /**
     * Builds the activity and takes it through setup (create, start, resume), so its views and
     * adapters exist when the test reads them.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The list's rows once loaded, then a tap on the first row opens [detail] with its id and name. */
    private fun listThenDetail(list: Activity, adapter: () -> BaseQuickAdapter<*, *>, rows: Int, detail: Class<*>, name: String): Intent {
        // With the looper paused, the list's load lands only while settling, so the row count is
        // awaited rather than read at once. The adapter is read through the lambda on each check
        // instead of being captured once.
        assertTrue(settle { adapter().data.size == rows })
        // Calls the click listener directly for position 0 with a bare View, so no touch dispatch
        // is involved. The listener must already be set.
        adapter().onItemClickListener.onItemClick(adapter(), View(list), 0)
        // The !! makes the test fail at once if the list started no activity.
        val next = list.started()!!
        // The detail is matched by class name, and the row's name must arrive as assetName. The
        // intent is returned unchanged, so the same extras, id included, reach the detail.
        assertEquals(detail.name, next.component?.className)
        assertEquals(name, next.getStringExtra("assetName"))
        return next
    }

    private fun <T : Activity> detailShowsDevices(cls: Class<T>, intent: Intent, serial: String, adapter: (T) -> BaseQuickAdapter<*, *>): T {
        // Launches the detail with the list's intent, so it loads the asset whose id and name the
        // list row supplied.
        val detail = open(cls, intent)
        assertTrue(settle { adapter(detail).data.isNotEmpty() })
        // The device rows are serialised with Gson and searched as text for the serial, so the
        // check does not depend on the row class's field names. For example, the car detail must
        // contain 86100001 somewhere in its JSON.
        assertTrue(Gson().toJson(adapter(detail).data).contains(serial))
        return detail
    }

    @Test
    fun carListOpensItsDetailWithSensorDataAndItsLocationChartAndPrintLinks() {
        val list = open(AssetsCarActivity::class.java)
        // The car list must load three rows, and the first must be 沪A12345.
        val intent = listThenDetail(list, { list.assetsCarAdapter }, 3, AssetsCarDetailActivity::class.java, "沪A12345")
        val detail = detailShowsDevices(AssetsCarDetailActivity::class.java, intent, "86100001") { it.assetsCarDetailAdapter }
        // 86100001's third channel is its GPS (dataItem 15): a tap opens the location screen.
        detail.assetsCarDetailAdapter.tagClicklistener.onClick(0, 2, 0)
        // The detail only starts the location activity. Its intent carries the lat, lng and
        // address extras that the rest of the test compares the map against.
        val where = detail.started()!!
        assertEquals(AssetsLocationActivity::class.java.name, where.component?.className)
        // The location screen is opened by hand from that intent, because Robolectric does not
        // launch started activities on its own.
        val location = open(AssetsLocationActivity::class.java, where)
        // the map shows its marker; a tap on it shows its window: longitude, latitude and address
        val marker = location.aMap!!.markers.single()
        // The map must hold exactly one marker. Its latitude is compared as a double with a 1e-9
        // tolerance against the parsed string extra.
        assertEquals(where.getStringExtra("lat")!!.toDouble(), marker.position.latitude, 1e-9)
        // The marker's view is looked up under R.id.amap by its title and clicked; the !! fails
        // the test if no view has that title.
        location.findViewById<View>(R.id.amap).find(marker.title)!!.performClick()
        val window = location.findViewById<TextView>(R.id.infoWindow)
        assertTrue(window.isShown)
        // The window text is three lines joined by \n, each made of a resource label, ': ' and the
        // intent's value, in the order lng, lat, address.
        assertEquals("${location.getString(R.string.lng)}: ${where.getStringExtra("lng")}\n${location.getString(R.string.lat)}: " +
            "${where.getStringExtra("lat")}\n${location.getString(R.string.address)}: ${where.getStringExtra("address")}", window.text.toString())
        // its other channels open their chart; the print button the print screen with the car's channels
        detail.assetsCarDetailAdapter.tagClicklistener.onClick(0, 0, 0)
        // Channel index 0 is not the GPS channel, so this tap starts the chart screen instead of
        // the location screen.
        assertEquals(ChartActivity::class.java.name, detail.started()?.component?.className)
        detail.click(R.id.carDataPrint)
        val print = detail.started()!!
        assertEquals(AssetsPrintActivity::class.java.name, print.component?.className)
        // The print intent's aimHead extra is serialised, and the result must mention the car's
        // device serial.
        assertTrue(Gson().toJson(print.getSerializableExtra("aimHead")).contains("86100001"))
    }

    @Test
    fun aCarRowShowsOnlyItsOwnDevices() {
        val list = open(AssetsCarActivity::class.java)
        val adapter = list.assetsCarAdapter
        assertTrue(settle { adapter.data.size == 3 })
        // The RecyclerView serves only as the parent for inflating a holder; the holder is then
        // created and bound by hand to imitate recycling.
        val parent = list.findViewById<ViewGroup>(R.id.swiperecyclerview)
        // one row view bound to a car with devices, then reused for the car without any
        val row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        // indexOfFirst returns -1 when no car has devices, and binding at -1 would throw, so the
        // loaded list needs at least one car of each kind.
        adapter.onBindViewHolder(row, adapter.data.indexOfFirst { !it.deviceDataShow.isNullOrEmpty() })
        assertTrue(row.getView<LinearLayout>(R.id.containerEquip).childCount > 0)
        // Rebinding the same holder to a car without devices must show the unbound label and leave
        // containerEquip empty. This means the binder has to clear the children added by the
        // previous bind.
        adapter.onBindViewHolder(row, adapter.data.indexOfFirst { it.deviceDataShow.isNullOrEmpty() })
        assertEquals(list.getString(R.string.unbound), row.getView<TextView>(R.id.bindTv).text.toString())
        assertEquals(0, row.getView<LinearLayout>(R.id.containerEquip).childCount)
    }

    @Test
    fun storeListOpensItsDetail() {
        val list = open(AssetsStoreActivity::class.java)
        // Two stores must load, and the first must be 一号冷库.
        val intent = listThenDetail(list, { list.assetsStoreAdapter }, 2, AssetsStoreDetailActivity::class.java, "一号冷库")
        val detail = detailShowsDevices(AssetsStoreDetailActivity::class.java, intent, "86200001") { it.assetsStoreDetailAdapter }
        // the print screen is asked for this store's data
        detail.click(R.id.storeDataPrint)
        val print = detail.started()!!
        assertEquals(AssetsPrintActivity::class.java.name, print.component?.className)
        // The store id from the list row must pass through the detail to the print screen. The
        // defaults 0 and -1 differ, so a missing extra on either side fails.
        assertEquals(intent.getIntExtra("id", 0), print.getIntExtra("id", -1))
    }

    @Test
    fun refrigeratorListOpensItsDetail() {
        val list = open(AssetsRefrigeratorActivity::class.java)
        // Exactly one refrigerator row must load.
        val intent = listThenDetail(list, { list.assetsRefrigeratorAdapter }, 1, AssetsRefrigeratorDetailActivity::class.java, "药品冰箱A")
        val detail = detailShowsDevices(AssetsRefrigeratorDetailActivity::class.java, intent, "86400001") { it.assetsRefrigeratorDetailAdapter }
        // the data-print row opens the print screen for a refrigerator (asset type 4)
        detail.click(R.id.refrigeratorDataPrintGroup)
        val print = detail.started()!!
        assertEquals(AssetsPrintActivity::class.java.name, print.component?.className)
        // assetType is read with a default of 0, so the value 4 must really have been put on the
        // intent.
        assertEquals(4, print.getIntExtra("assetType", 0))
    }

    @Test
    fun boxListOpensItsDetail() {
        val list = open(AssetsBoxActivity::class.java)
        // The box adapter property is spelled assetsBoxdapter. The box test stops at the detail's
        // devices and has no print step.
        val intent = listThenDetail(list, { list.assetsBoxdapter }, 2, AssetsBoxDetailActivity::class.java, "BX-0001")
        detailShowsDevices(AssetsBoxDetailActivity::class.java, intent, "86300001") { it.assetsBoxDetailAdapter }
    }

    @Test
    fun anExpiredSessionShowsTheLoadErrorPageAndTheDetailTheServersMessage() {
        // The stored user is JSON under the key user. It is decoded, given a token the server
        // refuses, and written back before any screen opens, so both screens below send that
        // token.
        val user = Gson().fromJson(MmkvKeyValueMgr.get("user", "") as String, UserInfo::class.java)
        user.token = "expired"
        MmkvKeyValueMgr.put("user", Gson().toJson(user))
        val list = open(AssetsCarActivity::class.java)
        // error_text may not exist until the error page is inflated, hence the null-safe check
        // inside settle.
        assertTrue(settle { list.findViewById<TextView>(R.id.error_text)?.isShown == true })
        assertEquals(list.getString(R.string.loadError), list.findViewById<TextView>(R.id.error_text).text.toString())
        // The detail is opened directly with id 1 and the car's name, because the list showed no
        // rows to tap.
        val detail = open(AssetsCarDetailActivity::class.java, Intent().putExtra("id", 1).putExtra("assetName", "沪A12345"))
        // The detail's presenter shows a failure status as the server's message.
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" })
    }
}
