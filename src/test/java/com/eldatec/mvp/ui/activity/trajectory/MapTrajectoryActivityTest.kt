/*
 * Tests the car detail screen leading to the trajectory: the detail screen opens a time-range
 * screen, whose confirm button opens the track map. Each activity is built from the intent the one
 * before it started, because Robolectric does not follow those intents. A valid range ends with a
 * polyline drawn from the server's track. A start time later than the end is refused with a toast
 * and nothing is started.
 */
package com.eldatec.mvp.ui.activity.trajectory

import com.eldatec.logIn
import android.content.Intent
import android.widget.TextView
import com.eldatec.AppTestSupport
import com.eldatec.R
import com.eldatec.mvp.ui.activity.assets.car.detail.AssetsCarDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Car detail → time range → trajectory (mapinfo/deviceworktime) drawn as a polyline. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MapTrajectoryActivityTest : AppTestSupport() {

    @Before
    fun loggedIn() {
        // The detail and trajectory requests need a logged-in session.
        logIn()
    }

    /**
     * Builds the car detail for asset id 1 and follows its trajectory button. It checks that the
     * time screen was the one started before building it.
     */
    private fun timeScreen(): MapTrajectoryTimeActivity {
        val detail = Robolectric.buildActivity(AssetsCarDetailActivity::class.java,
            Intent().putExtra("id", 1).putExtra("assetName", "沪A12345")).setup().get()
        detail.click(R.id.carMapTrajectory)
        val intent = detail.started()!!
        assertEquals(MapTrajectoryTimeActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(MapTrajectoryTimeActivity::class.java, intent).setup().get()
    }

    @Test
    fun theLastDaysTrackIsDrawn() {
        val time = timeScreen()
        // Confirming the screen's default range opens the trajectory map.
        time.click(R.id.btn_confirm)
        val intent = time.started()!!
        assertEquals(MapTrajectoryActivity::class.java.name, intent.component?.className)
        val track = Robolectric.buildActivity(MapTrajectoryActivity::class.java, intent).setup().get()
        // The track is drawn only after the request returns, so the test waits for a polyline.
        assertTrue(settle { track.aMap!!.polylines.isNotEmpty() })
    }

    @Test
    fun aStartAfterTheEndIsRefused() {
        val time = timeScreen()
        val end = time.findViewById<TextView>(R.id.endTime).text.toString()
        // The start is set to the end with its first four characters, read as a year, raised by
        // one. For example, a year Y becomes Y+1 with the rest of the text unchanged, so the start
        // always falls after the end.
        time.findViewById<TextView>(R.id.startTime).text = (end.substring(0, 4).toInt() + 1).toString() + end.substring(4)
        time.click(R.id.btn_confirm)
        assertEquals(time.getString(R.string.start_time_canno_greater_than_end_time), ShadowToast.getTextOfLatestToast())
        // No next activity was started, so the refusal happened before any navigation.
        assertNull(shadowOf(time).nextStartedActivity)
        ShadowLooper.idleMainLooper() // ButterKnife's click debounce re-enables itself on the looper
    }
}
