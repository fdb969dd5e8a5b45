/*
 * Formats a SliceValue's label into the given char buffer, returning an int.
 */
package almerex.internet.speedmeter.bl.hellocharts.formatter;

import lecho.lib.hellocharts.model.SliceValue;

public interface PieChartValueFormatter {

    public int formatChartValue(char[] formattedValue, SliceValue value);

}
