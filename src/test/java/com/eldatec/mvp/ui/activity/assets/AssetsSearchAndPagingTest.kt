/*
 * Runs the same search and paging tests for cars, stores, refrigerators and boxes, one parameter
 * set per Kind. openList switches MainActivity's bottom navigation to the assets tab and taps the
 * kind's button, and both tests start from the list it returns. One test goes through the
 * condition screen and the status picker to a result screen. The other drags the list for its
 * second page, then switches organisation through OrganizeActivity's result. Kind.rows reads the
 * adapter from either the list or the result screen, so the same assertions cover both.
 */
package com.eldatec.mvp.ui.activity.assets

import android.app.Activity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldatec.AppTestSupport
import com.eldatec.MainActivity
import com.eldatec.R
import com.eldatec.addCopies
import com.eldatec.dragToTheEnd
import com.eldatec.loadedPage
import com.eldatec.stubs.devices.ShadowPageWebView
import org.robolectric.annotation.Config
import com.eldatec.mvp.ui.activity.assets.box.AssetsBoxActivity
import com.eldatec.mvp.ui.activity.assets.box.search.AssetsBoxSearchConditionActivity
import com.eldatec.mvp.ui.activity.assets.box.search.AssetsBoxSearchResultActivity
import com.eldatec.mvp.ui.activity.assets.car.AssetsCarActivity
import com.eldatec.mvp.ui.activity.assets.car.search.AssetsCarSearchConditionActivity
import com.eldatec.mvp.ui.activity.assets.car.search.AssetsCarSearchResultActivity
import com.eldatec.mvp.ui.activity.assets.refrigerator.AssetsRefrigeratorActivity
import com.eldatec.mvp.ui.activity.assets.refrigerator.search.AssetsRefrigeratorConditionActivity
import com.eldatec.mvp.ui.activity.assets.refrigerator.search.AssetsRefrigeratorSearchResultActivity
import com.eldatec.mvp.ui.activity.assets.store.AssetsStoreActivity
import com.eldatec.mvp.ui.activity.assets.store.search.AssetsStoreSearchConditionActivity
import com.eldatec.mvp.ui.activity.assets.store.search.AssetsStoreSearchResultActivity
import com.eldatec.mvp.ui.activity.orizanize.OrganizeActivity
import com.eldatec.openMainAsDemo
import com.eldatec.pickRow
import com.eldatec.serveSeedEditedBy
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper

/**
 * Assets tab → each asset list (coldcar/, coldstore/, coldrefrigerator/, coldbox): its search (name and the online-status
 * picker AssetsStatusActivity), the next page when dragged to its end, and the organisation switch (OrganizeActivity, 52).
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [ShadowPageWebView::class])
class AssetsSearchAndPagingTest(private val kind: Kind) : AppTestSupport() {

    /**
     * One asset kind's button, screens, search text and seed numbers, as the tests read them.
     */
    class Kind(
        val name: String, val button: Int, val list: Class<out Activity>, val condition: Class<out Activity>,
        val result: Class<out Activity>, val rows: (Activity) -> BaseQuickAdapter<*, *>,
        /** typed into the name field; with "online" it finds [found] only */
        val search: String, val found: String,
        val seed: String, val field: String, val seeded: Int,
        /** the organisation of the seed's own records and how many it holds */
        val organisation: Int, val organisationName: String, val inOrganisation: Int,
    ) {
        /**
         * The runner's name pattern {0} uses this, so each case is labelled cars, stores,
         * refrigerators or boxes.
         */
        override fun toString() = name
    }

    companion object {
        /**
         * JvmStatic makes kinds a static method, where the parameterized runner looks for its
         * parameters. For cars, 沪 with online finds 沪A12345, the seed holds 3 cars keyed by
         * carnumber, and 华东运输部 holds 2 of them.
         */
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun kinds() = listOf(
            Kind("cars", R.id.assetsCar, AssetsCarActivity::class.java, AssetsCarSearchConditionActivity::class.java,
                AssetsCarSearchResultActivity::class.java,
                { (it as? AssetsCarActivity)?.assetsCarAdapter ?: (it as AssetsCarSearchResultActivity).assetsCarAdapter },
                "沪", "沪A12345", "coldcars", "carnumber", 3, 11, "华东运输部", 2),
            Kind("stores", R.id.assetsStore, AssetsStoreActivity::class.java, AssetsStoreSearchConditionActivity::class.java,
                AssetsStoreSearchResultActivity::class.java,
                { (it as? AssetsStoreActivity)?.assetsStoreAdapter ?: (it as AssetsStoreSearchResultActivity).assetsStoreAdapter },
                "冷库", "一号冷库", "coldstores", "name", 2, 12, "仓储管理部", 2),
            Kind("refrigerators", R.id.assetsRefrigerator, AssetsRefrigeratorActivity::class.java,
                AssetsRefrigeratorConditionActivity::class.java, AssetsRefrigeratorSearchResultActivity::class.java,
                { (it as? AssetsRefrigeratorActivity)?.assetsRefrigeratorAdapter
                    ?: (it as AssetsRefrigeratorSearchResultActivity).assetsRefrigeratorAdapter },
                "冰箱", "药品冰箱A", "coldrefrigerators", "name", 1, 12, "仓储管理部", 1),
            Kind("boxes", R.id.assetsBox, AssetsBoxActivity::class.java, AssetsBoxSearchConditionActivity::class.java,
                AssetsBoxSearchResultActivity::class.java,
                { (it as? AssetsBoxActivity)?.assetsBoxdapter ?: (it as AssetsBoxSearchResultActivity).assetsBoxdapter },
                "BX", "BX-0001", "coldboxes", "code", 2, 11, "华东运输部", 2),
        )
    }

    /** Main → Assets tab → the kind's button opens its list. */
    private fun openList(main: MainActivity = openMainAsDemo()): Activity {
        // Setting selectedItemId switches to the assets tab as a tap would.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_assets
        // With the looper paused, the tab switch's posted work runs only here, before the kind's
        // button is clicked.
        ShadowLooper.idleMainLooper()
        main.click(kind.button)
        val intent = main.started()
        assertEquals(kind.list.name, intent?.component?.className)
        // The list is built from the intent Main started, so it gets Main's extras.
        return Robolectric.buildActivity(kind.list, intent).setup().get()
    }

    /**
     * All rows as one JSON string, for contains checks on an asset name.
     */
    private fun names(screen: Activity) = Gson().toJson(kind.rows(screen).data)

    @Test
    fun theNameAndOnlineStatusFindTheOnlineAsset() {
        val list = openList()
        // The left menu item opens the kind's condition screen.
        shadowOf(list).clickMenuItem(R.id.menuLeft)
        val condition = Robolectric.buildActivity(kind.condition, list.started()).setup().get()
        condition.type(R.id.nameEt, kind.search)
        condition.click(R.id.onLineChoose)
        // Peeking leaves the started request queued; the picker must be the next screen asked for
        // a result.
        assertEquals(AssetsStatusActivity::class.java.name, shadowOf(condition).peekNextStartedActivityForResult().intent.component?.className)
        // Picks the on-line row in the status picker, and the condition screen then shows that
        // label.
        pickRow(condition, condition.getString(R.string.on_line))
        assertEquals(condition.getString(R.string.on_line), condition.findViewById<TextView>(R.id.onLineTv).text.toString())

        condition.click(R.id.submit)
        val intent = condition.started()
        assertEquals(kind.result.name, intent?.component?.className)
        // The result screen is built from the intent the condition screen started, so it carries
        // the entered name and status.
        val result = Robolectric.buildActivity(kind.result, intent).setup().get()
        assertTrue(settle { kind.rows(result).data.isNotEmpty() })
        // Exactly one row must come back, and it must be the kind's found asset.
        assertEquals(1, kind.rows(result).data.size)
        assertTrue(names(result).contains(kind.found))
    }

    @Test
    fun theListPagesAndSwitchesOrganisation() {
        // 13 more of the kind in organisation 10: more than the 12 a page holds
        serveSeedEditedBy { it.addCopies(kind.seed, 13, kind.field, "P") }
        val list = openList()
        // A page holds 12 rows, so after 13 copies are added the first page is full: for cars 3
        // seeded plus 13 is 16 rows in all.
        assertTrue(settle { kind.rows(list).data.size == 12 })
        list.findViewById<SwipeRecyclerView>(R.id.swiperecyclerview).dragToTheEnd()
        // After the drag the second page is appended: 16 rows for cars, 15 for stores and boxes,
        // 14 for refrigerators.
        assertTrue(settle { kind.rows(list).data.size == kind.seeded + 13 })

        // The right menu item starts OrganizeActivity for a result.
        shadowOf(list).clickMenuItem(R.id.menuRight)
        // Taking the request instead of peeking yields the intent that receiveResult below matches
        // to its request code.
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(OrganizeActivity::class.java.name, started.intent.component?.className)
        val organize = Robolectric.buildActivity(OrganizeActivity::class.java, started.intent).setup().get()
        // click must report that the organisation's name was found and tapped on the loaded page.
        assertTrue(loadedPage(organize).click(kind.organisationName))
        // The right menu confirms the choice and sets the organize screen's result.
        shadowOf(organize).clickMenuItem(R.id.menuRight)
        // Robolectric does not route one built activity's result to another, so the code and
        // intent are handed to the list by hand.
        shadowOf(list).receiveResult(started.intent, shadowOf(organize).resultCode, shadowOf(organize).resultIntent)
        // Only that organisation's records remain, for example 2 cars for 华东运输部 and 1 refrigerator
        // for 仓储管理部.
        assertTrue(settle { kind.rows(list).data.size == kind.inOrganisation })
        assertEquals(kind.organisationName, list.findViewById<TextView>(R.id.toolbarbottom).text.toString())
    }
}
