/*
 * Formats a BubbleValue's label into the given char buffer and returns an int.
 */
package almerex.internet.speedmeter.bl.hellocharts.formatter;

import lecho.lib.hellocharts.model.BubbleValue;

public interface BubbleChartValueFormatter {

    public int formatChartValue(char[] formattedValue, BubbleValue value);

}
