/*
 * Builds lists of installed apps for the UI from the PackageManager and opens system screens for
 * one package name. getPackages fills label, version and icon per package, while
 * getListAppInstalledData fills uid and per-uid traffic converted to MB by ParseUtils. The two
 * lists share only pkgName, so callers match their entries on it. Three of the four launchers pass
 * their intent through startNewTask, which adds the new-task flag that Android asks for when an
 * activity is started from a context that is not an Activity.
 */
package almerex.internet.speedmeter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import almerex.internet.speedmeter.bl.Object.AppInstalled;

/**
 * Reads the installed apps and their traffic, and opens the system screens for one package.
 */
public class Helper {

    /**
     * One entry per installed package, with its label, version and icon.
     */
    public static List<AppInstalled> getPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInstalled> list = new ArrayList<>();
        // Flag 0 asks for no extra package data. versionName is whatever the package declares and
        // may be null.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            AppInstalled app = new AppInstalled();
            app.appname = info.applicationInfo.loadLabel(pm).toString();
            app.pkgName = info.packageName;
            app.versionName = info.versionName;
            app.versionCode = info.versionCode;
            app.icon = info.applicationInfo.loadIcon(pm);
            list.add(app);
        }
        return list;
    }

    /**
     * One entry per installed application, with its uid and the MB it has received and sent.
     */
    public static List<AppInstalled> getListAppInstalledData(Context context) {
        List<AppInstalled> list = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            AppInstalled app = new AppInstalled();
            app.pkgName = info.packageName;
            app.uid = info.uid;
            // Bytes are divided by 1048576 and rounded to two decimals, so 1572864 bytes gives
            // 1.5. A counter of -1 (TrafficStats.UNSUPPORTED) rounds to 0.0.
            app.reciveDataMB = ParseUtils.convertByteToMB(TrafficStats.getUidRxBytes(info.uid));
            app.sendDataMB = ParseUtils.convertByteToMB(TrafficStats.getUidTxBytes(info.uid));
            list.add(app);
        }
        return list;
    }

    public static void startApplication(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // A package with no launcher activity gives a null intent, and then nothing is started.
        if (intent != null)
            startNewTask(context, intent);
    }

    public static void showInstalledAppDetails(Context context, String pkg) {
        // Unlike the other launchers, this one starts the intent as it is, without the new-task
        // flag, so the context given here is the one that starts the settings screen.
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)));
    }

    public static void startSearchPlayApplication(Context context, String pkg) {
        // The market: scheme needs an installed store app to handle it. With none, startActivity
        // throws ActivityNotFoundException.
        startNewTask(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    }

    public static void startUnistalledApp(Context context, String pkg) {
        // ACTION_DELETE with a package: URI asks the system to uninstall the package. The user
        // still confirms on the system's dialog.
        startNewTask(context, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)));
    }

    private static void startNewTask(Context context, Intent intent) {
        // The flag is added to the caller's intent object itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
