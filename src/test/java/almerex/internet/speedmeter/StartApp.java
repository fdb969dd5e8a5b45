/*
 * Runs the app end to end under Robolectric without asserting anything. It feeds ten refresh
 * periods of rising traffic into MainActivity and renders both tabs with native graphics to PNG
 * files. It then starts SimpleService with the intent the activity sent and prints every text of
 * notification 1 in view order. Output paths are relative to the working directory, so the target
 * folder must already exist or the write throws.
 */
package almerex.internet.speedmeter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * Runs the app in its host, Robolectric, as a device would: `mvn -q test -Dtest=StartApp`.
 * Saves target/apps.png and target/data-usage.png and prints the speed notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static final int MB = 1048576;

    @Test
    public void start() throws Exception {
        // The device runs background work on its own threads; here it runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivityTest.setCounters(100, 20, 25, 5);
        Context app = RuntimeEnvironment.getApplication();
        // Gives the app's own package a real icon, so its row in the Apps list draws one.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.mipmap.icon_app));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Received reaches 100 + tick² MB, so each tick adds 1, 3, 5 … 19 MB, a rising curve. Sent
        // grows by 1 MB a tick. After ten ticks the counters stand at 200 and 30 MB.
        for (int tick = 1; tick <= 10; tick++) {
            ShadowTrafficStats.setTotalRxBytes((100 + tick * tick) * MB);
            ShadowTrafficStats.setTotalTxBytes((20 + tick) * MB);
            // 1200 ms is the Data usage refresh period, so each counter change is sampled once.
            looper.idleFor(Duration.ofMillis(1200));
        }
        save(activity.getWindow().getDecorView(), "target/data-usage.png");
        activity.findViewById(R.id.tab_apps).performClick();
        looper.idle();
        save(activity.getWindow().getDecorView(), "target/apps.png");

        // Builds the service from the very intent the activity started it with.
        Robolectric.buildService(SimpleService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        looper.idle();
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        print(notification.contentView.apply(activity, new FrameLayout(activity)));
    }

    private static void save(View view, String path) throws Exception {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out at display size with EXACTLY specs gives the decor view the
        // full screen size before it is drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Real pixels need the NATIVE graphics mode set on the class.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }

    private static void print(View view) {
        // Walks the tree depth first, printing each TextView's text in child order.
        if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
