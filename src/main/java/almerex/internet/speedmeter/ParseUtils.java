package almerex.internet.speedmeter;

/**
 * Unit conversions, each rounded to two decimals.
 */
public class ParseUtils {

    public static float convertByteToMB(long bytes) {
        return round(bytes / 1048576f);
    }

    /**
     * The "KB" here are MB x 1000, so 1200 gives 1.2.
     */
    public static float convertKBToMB(int kb) {
        return round(kb / 1000f);
    }

    private static float round(float value) {
        return Math.round(value * 100) / 100f;
    }
}
