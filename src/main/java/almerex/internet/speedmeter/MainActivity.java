/*
 * Holds the device's traffic totals in InfoHelper's static fields, where the fragments read them,
 * and switches between two fragments in one container by show and hide rather than by replace. A
 * main-thread Runnable samples TrafficStats, writes the totals and re-posts itself every 1000 ms
 * until onDestroy removes it. onCreate runs the first sample before adding the fragments, so the
 * totals are already set when the fragments first read them. The Wi-Fi figure is derived as all
 * traffic minus mobile traffic.
 */
package almerex.internet.speedmeter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Two tabs, Apps (0) and Data usage (1), over one container. Samples the traffic counters every
 * second into InfoHelper and starts the speed notification service.
 */
public class MainActivity extends Activity {
    static final String[] TAGS = {"apps", "dataUsage"};

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            InfoHelper.getTotalRxMB = ParseUtils.convertByteToMB(TrafficStats.getTotalRxBytes());
            InfoHelper.getTotalTxMB = ParseUtils.convertByteToMB(TrafficStats.getTotalTxBytes());
            // Mobile bytes in both directions are summed before conversion, so mobile is one
            // total, not a received/sent pair.
            InfoHelper.getMobileTotalMB = ParseUtils.convertByteToMB(TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes());
            InfoHelper.totalAllBandwidth = InfoHelper.getTotalRxMB + InfoHelper.getTotalTxMB;
            // With 100 MB received, 20 MB sent and 25 + 5 MB on mobile, the total is 120 and Wi-Fi
            // is 120 - 30 = 90.
            InfoHelper.getWifiTotalMB = InfoHelper.totalAllBandwidth - InfoHelper.getMobileTotalMB;
            // Re-posting itself keeps the loop going for as long as the activity lives; only the
            // removal in onDestroy ends it.
            handler.postDelayed(runnable, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Run once synchronously so the first values exist before either fragment is created.
        runnable.run();

        // Both fragments stay added; the hidden one keeps running, so Data usage keeps sampling.
        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the FragmentManager restores both fragments
            // under the same tags, and adding them again would give duplicates.
            getFragmentManager().beginTransaction()
                    .add(R.id.container, AppsFragment.newInstance("", ""), TAGS[0])
                    .add(R.id.container, DataUsageFragment.newInstance("", ""), TAGS[1])
                    .commit();
        }
        findViewById(R.id.tab_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        findViewById(R.id.tab_data_usage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        // Data usage is the tab shown on start.
        selectTab(1);

        startService(new Intent(this, SimpleService.class));
    }

    void selectTab(int index) {
        InfoHelper.currentSelecled = index;
        FragmentManager fm = getFragmentManager();
        // The add transaction is committed asynchronously, so without this the first selectTab
        // would find neither tag and pass null to show.
        fm.executePendingTransactions();
        Fragment shown = fm.findFragmentByTag(TAGS[index]);
        // 1 - index names the other tab, so index must be 0 or 1.
        Fragment hidden = fm.findFragmentByTag(TAGS[1 - index]);
        fm.beginTransaction().show(shown).hide(hidden).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the one-second loop, which would otherwise keep posting and holding this activity
        // after it is destroyed.
        handler.removeCallbacks(runnable);
    }
}
