/*
 * Tests SimpleService's notification, whose id is 1. Its speed text comes from the change in total
 * bytes between ticks, and its Mobile and WiFi lines come from the service's own sampling, not
 * from InfoHelper. Its content intent opens MainActivity. A second test checks that a repeated
 * start leaves one tick loop and that destroy removes it. The last checks that a boot broadcast
 * starts the service.
 */
package almerex.internet.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class SimpleServiceTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notificationShowsSpeedAndTotalsFromTheServiceCounters() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivityTest.setCounters(100, 20, 25, 5);
        // MainActivity never ran: what InfoHelper holds is not the service's.
        InfoHelper.totalAllBandwidth = 999;
        InfoHelper.getMobileTotalMB = 0;

        // create, then one start with flags 0 and start id 1.
        Robolectric.buildService(SimpleService.class).create().startCommand(0, 1);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        // The totals match the counters set above (120 in all, 30 mobile), not the 999 planted in
        // InfoHelper.
        assertTexts("0 KB/s", "Mobile: 30.0 MB", "WiFi: 90.0 MB");

        // Received rises by half an MB, to 100.5 MB.
        ShadowTrafficStats.setTotalRxBytes(100 * MainActivityTest.MB + MainActivityTest.MB / 2);
        // 1100 ms is one service tick.
        looper.idleFor(Duration.ofMillis(1100));
        // 0.5 MB in one tick reads as 500 KB/s, so 1 MB counts as 1000 KB here. Wi-Fi is 120.5 -
        // 30 = 90.5.
        assertTexts("500 KB/s", "Mobile: 30.0 MB", "WiFi: 90.5 MB");

        ShadowTrafficStats.setTotalRxBytes(102 * MainActivityTest.MB);
        looper.idleFor(Duration.ofMillis(1100));
        // 1.5 MB more in one tick switches the unit to MB/s, and Wi-Fi becomes 122 - 30 = 92.
        assertTexts("1.5 MB/s", "Mobile: 30.0 MB", "WiFi: 92.0 MB");

        // The PendingIntent keeps the intent it was built from, which is what Robolectric returns
        // here.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aSecondStartKeepsOneLoopAndDestroyEndsIt() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ServiceController<SimpleService> controller = Robolectric.buildService(SimpleService.class).create().startCommand(0, 1);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Half a tick in, the first start's tick is still 600 ms away when the second start
        // arrives.
        looper.idleFor(Duration.ofMillis(500));
        controller.startCommand(0, 2);
        looper.idle();
        // The first start's pending tick is gone: the next one is a whole period away.
        assertEquals(SystemClock.uptimeMillis() + 1100, looper.getNextScheduledTaskTime().toMillis());

        controller.destroy();
        assertFalse(controller.get().handler.hasCallbacks(controller.get().runnable));
    }

    /**
     * The broadcast reaches the app's receiver for boot, which is expected to start the service.
     */
    @Test
    public void bootCompletedStartsTheService() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SimpleService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    private Notification notification() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private void assertTexts(String speed, String mobile, String wifi) {
        // RemoteViews hold no views, so they are applied into a real layout before the texts can
        // be read.
        View view = notification().contentView.apply(context, new FrameLayout(context));
        assertEquals(speed, ((TextView) view.findViewById(R.id.notification_speed)).getText().toString());
        assertEquals(mobile, ((TextView) view.findViewById(R.id.notification_mobi)).getText().toString());
        assertEquals(wifi, ((TextView) view.findViewById(R.id.notification_wifi)).getText().toString());
    }
}
