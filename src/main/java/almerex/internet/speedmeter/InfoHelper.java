package almerex.internet.speedmeter;

import java.util.ArrayList;
import java.util.List;

import almerex.internet.speedmeter.bl.Object.AppInstalled;

/**
 * What MainActivity samples and the fragments show: traffic totals in MB, the installed apps and
 * the selected tab (0 Apps, 1 Data usage).
 */
public class InfoHelper {
    public static List<AppInstalled> listAppsInstalled = new ArrayList<>();
    public static float getTotalRxMB = 0;
    public static float getTotalTxMB = 0;
    public static float totalAllBandwidth = 0;
    public static float getMobileTotalMB = 0;
    public static float getWifiTotalMB = 0;
    public static int currentSelecled = 0;
}
