package almerex.internet.speedmeter;

/**
 * Traffic totals in MB as SimpleService samples them for its notification.
 */
public class InfoForService {
    public static float getTotalRxMB = 0;
    public static float getTotalTxMB = 0;
    public static float totalAllBandwidth = 0;
    public static float getMobileTotalMB = 0;
    public static float getWifiTotalMB = 0;
}
