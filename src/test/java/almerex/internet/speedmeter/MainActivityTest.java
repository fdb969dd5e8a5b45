/*
 * Starts MainActivity over known traffic counters and checks the start state: Data usage selected,
 * the Wi-Fi and mobile totals shown, and SimpleService started. Switching to Apps then moves both
 * the selection in InfoHelper and the fragment visibility. setCounters is shared with the other
 * tests to put the device counters in MB.
 */
package almerex.internet.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * 2^20, the same divisor convertByteToMB uses, so counters in whole MB read back exactly.
     */
    static final int MB = 1048576;

    @Test
    public void startOpensDataUsageWithTotalsAndStartsTheService() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // 120 MB in all with 30 MB on mobile gives Wi-Fi 90 MB.
        setCounters(100, 20, 25, 5);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment apps = activity.getFragmentManager().findFragmentByTag("apps");
        Fragment dataUsage = activity.getFragmentManager().findFragmentByTag("dataUsage");
        assertEquals(1, InfoHelper.currentSelecled);
        assertTrue(dataUsage.isVisible() && apps.isHidden());
        assertEquals("90.0 MB", ((TextView) activity.findViewById(R.id.wifi_total_data)).getText().toString());
        assertEquals("30.0 MB", ((TextView) activity.findViewById(R.id.mobile_total_data)).getText().toString());
        // Takes the service intent that onCreate sent.
        assertEquals(SimpleService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.tab_apps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, InfoHelper.currentSelecled);
        assertTrue(apps.isVisible() && dataUsage.isHidden());
    }

    /** Sets the device's traffic counters, in MB. */
    static void setCounters(int rx, int tx, int mobileRx, int mobileTx) {
        // rx * MB is int arithmetic, so each argument must stay below 2048 or the product
        // overflows; 2000 fits.
        ShadowTrafficStats.setTotalRxBytes(rx * MB);
        ShadowTrafficStats.setTotalTxBytes(tx * MB);
        ShadowTrafficStats.setMobileRxBytes(mobileRx * MB);
        ShadowTrafficStats.setMobileTxBytes(mobileTx * MB);
    }
}
