/*
 * Exercises the Apps tab on a running MainActivity. Setup installs two packages with launcher
 * activities into Robolectric's package manager and opens the tab, while AsyncTask work waits in a
 * paused executor. Each test then runs that work when it needs to. The tests check the loading
 * spinner, then the list rows, then the four swipe-menu actions and the intents they start, then
 * the list after recreation with its reload loop stopped on pause, and finally the merge of
 * traffic data onto the installed apps done in onPostExecute.
 */
package almerex.internet.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import almerex.internet.speedmeter.bl.Object.AppInstalled;

@RunWith(RobolectricTestRunner.class)
public class AppsFragmentTest {
    /**
     * Holds every AsyncTask background job until runAll, so a test can look at the screen before
     * loading finishes.
     */
    final PausedExecutorService background = new PausedExecutorService();
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ListView listView;

    @Before
    public void installAppsAndOpenTheTab() {
        // InfoHelper's list is static and outlives each test, so it is reset before every one.
        InfoHelper.listAppsInstalled = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background);
        for (String name : new String[]{"Mail", "Maps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            // loadLabel returns this text, which becomes the row's name.
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            // A MAIN/LAUNCHER filter lets getLaunchIntentForPackage return an intent, which the
            // Launch action needs.
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The activity starts on Data usage, so the Apps tab has to be selected explicitly.
        activity.findViewById(R.id.tab_apps).performClick();
        // Runs the show/hide commit that selectTab posted.
        shadowOf(Looper.getMainLooper()).idle();
        listView = activity.findViewById(R.id.listView);
    }

    @Test
    public void listShowsEachInstalledAppAfterTheSpinner() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, listView.getVisibility());

        // runAll runs the queued background work, and idling the main looper then delivers its
        // onPostExecute.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        ArrayList<String> rows = new ArrayList<>();
        // Starting at the header count skips the header row. Besides the two packages installed
        // here, one more package is listed, which gives three rows.
        for (int i = listView.getHeaderViewsCount(); i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            rows.add(text(row, R.id.tv_name) + " " + text(row, R.id.txtSendValue) + " " + text(row, R.id.txtReceiveValue));
        }
        assertEquals(3, rows.size());
        // No traffic is set for these uids, so both directions read 0.0 MB.
        assertEquals(true, rows.contains("Mail S: 0.0MB R: 0.0MB"));
        assertEquals(true, rows.contains("Maps S: 0.0MB R: 0.0MB"));
    }

    @Test
    public void swipeShowsFourActionsThatOpenTheRowsPackage() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the first list entry is the row just below the header.
        String pkg = InfoHelper.listAppsInstalled.get(0).pkgName;
        ViewGroup row = (ViewGroup) listView.getChildAt(listView.getHeaderViewsCount());
        String[] titles = {"Launch", "Manage", "Market", "Uninstall"};
        Intent[] started = new Intent[4];
        for (int i = 0; i < 4; i++) {
            // Dragging from 90% to 10% of the row is a leftward move of 80% of its width, past the
            // quarter-width threshold that opens the menu. The swipe is repeated for each item, so
            // every press starts from an open menu.
            touch(row, row.getWidth() * 0.9f, row.getWidth() * 0.1f);
            View item = findByText(row, titles[i]);
            // Down and up at the item's centre make a tap with no horizontal travel, so the menu
            // is not toggled and the item's click runs.
            touch(item, item.getWidth() / 2f, item.getWidth() / 2f);
            // Takes the intent the action started off the application's queue, so each index holds
            // one action's intent.
            started[i] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg).getComponent(),
                started[0].getComponent());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + pkg, describe(started[1]));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + pkg, describe(started[2]));
        assertEquals(Intent.ACTION_DELETE + " package:" + pkg, describe(started[3]));
    }

    @Test
    public void recreatedScreenShowsTheListAndPauseStopsTheReloadLoop() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroys and rebuilds the activity, and the FragmentManager restores the Apps fragment
        // under its tag.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ListView shown = controller.get().findViewById(R.id.listView);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The header and the three apps.
        assertEquals(4, shown.getCount());

        AppsFragment fragment = (AppsFragment) controller.get().getFragmentManager().findFragmentByTag("apps");
        controller.pause();
        // hasCallbacks needs API 29 or later on the device the test runs against.
        assertFalse(fragment.handler.hasCallbacks(fragment.runnable));
    }

    @Test
    public void mergeCopiesUidAndDataOntoTheSamePackageOnly() {
        AppsFragment fragment = new AppsFragment();
        fragment.listAppsRunning = Arrays.asList(app("a", null, 0), app("b", null, 0));
        fragment.listAppDataTemp = Arrays.asList(app("b", 7, 1.5f), app("c", 8, 2.5f));
        // Calls the merge directly on a fragment that is never attached. Entries match by pkgName,
        // so "b" takes uid 7 and 1.5 MB, "a" keeps a null uid and 0, and "c" has no app to land
        // on.
        fragment.new getInfoHelperTask().onPostExecute("");

        AppInstalled a = InfoHelper.listAppsInstalled.get(0), b = InfoHelper.listAppsInstalled.get(1);
        assertNull(a.uid);
        assertEquals(0, a.sendDataMB, 0);
        assertEquals(7, (int) b.uid);
        assertEquals(1.5f, b.sendDataMB, 0);
        assertEquals(1.5f, b.reciveDataMB, 0);
    }

    /**
     * Sets sent and received to the same mb, so one argument checks both fields.
     */
    private static AppInstalled app(String pkg, Integer uid, float mb) {
        AppInstalled app = new AppInstalled();
        app.pkgName = pkg;
        app.uid = uid;
        app.sendDataMB = mb;
        app.reciveDataMB = mb;
        return app;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String describe(Intent intent) {
        return intent.getAction() + " " + intent.getData();
    }

    private static View findByText(ViewGroup group, String text) {
        ArrayList<View> found = new ArrayList<>();
        group.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Presses the list at fromX within the view, moves to toX and lifts, then lets the UI run. */
    private void touch(View view, float fromX, float toX) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] list = new int[2], at = new int[2];
        listView.getLocationInWindow(list);
        view.getLocationInWindow(at);
        // Converts the view's window position into listView coordinates and aims at the view's
        // vertical middle.
        float x = at[0] - list[0], y = at[1] - list[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Events go straight to the list, 50 ms apart, as one drag along a horizontal line.
        listView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x + fromX, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + toX, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + toX, y, 0));
        // Lets clicks and anything they posted run before the caller reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
