/*
 * Drives the Data usage fragment through MainActivity and Robolectric's paused main looper, with
 * AsyncTask work run inline. It checks that the pie has one slice or two depending on the mobile
 * share. It also checks that the received history and the drawn line keep at most 60 points, and
 * that sampling goes on while the tab is hidden but the chart object is not rebuilt. A second test
 * checks that pause stops the refresh and resume starts a single loop.
 */
package almerex.internet.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import lecho.lib.hellocharts.model.LineChartData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class DataUsageFragmentTest {

    @Test
    public void pieSlicesSampleLimitAndRedrawOnlyWhenSelected() {
        // Runnable::run makes each AsyncTask's background work run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // 1999 of 2000 MB on Wi-Fi: a 99.95 share draws one slice.
        MainActivityTest.setCounters(2000, 0, 1, 0);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DataUsageFragment fragment = (DataUsageFragment) activity.getFragmentManager().findFragmentByTag("dataUsage");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        assertEquals(1, fragment.dataChart.getPieChartData().getValues().size());

        // 500 of 2000 MB on mobile: a 75 share draws two.
        ShadowTrafficStats.setMobileRxBytes(500 * MainActivityTest.MB);
        // 1200 ms covers one fragment refresh after the counter change.
        looper.idleFor(Duration.ofMillis(1200));
        assertEquals(2, fragment.dataChart.getPieChartData().getValues().size());

        // 90 s is about 75 refreshes, more than 60, so the cap is reached.
        looper.idleFor(Duration.ofSeconds(90));
        assertTrue(fragment.listDataUsageReceived.size() <= 60);
        assertTrue(fragment.data.getLines().get(0).getValues().size() <= 60);

        // Hides this fragment, which keeps its timer running.
        activity.findViewById(R.id.tab_apps).performClick();
        LineChartData drawn = fragment.data;
        ShadowTrafficStats.setTotalRxBytes(1000 * MainActivityTest.MB);
        looper.idleFor(Duration.ofMillis(2400));
        // The newest sample is the 1000 MB just set, so the hidden fragment still samples
        // InfoHelper.
        assertEquals(1000f, fragment.listDataUsageReceived.get(fragment.listDataUsageReceived.size() - 1), 0);
        // Same object means no new chart data was built while the tab was hidden.
        assertSame(drawn, fragment.data);
    }

    @Test
    public void pauseStopsTheRefreshAndResumeStartsOneLoop() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DataUsageFragment fragment = (DataUsageFragment) controller.get().getFragmentManager().findFragmentByTag("dataUsage");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        controller.pause();
        int samples = fragment.listDataUsageReceived.size();
        // 2400 ms spans two refresh periods, so any running loop would have added samples.
        looper.idleFor(Duration.ofMillis(2400));
        assertEquals(samples, fragment.listDataUsageReceived.size());

        // One sample on resume, then one each 1200 ms (each tick's drawing moves the clock a little).
        controller.resume();
        looper.idleFor(Duration.ofMillis(2500));
        assertEquals(samples + 3, fragment.listDataUsageReceived.size());
    }
}
