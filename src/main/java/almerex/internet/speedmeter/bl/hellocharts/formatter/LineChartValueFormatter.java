/*
 * Formats a PointValue's label into the given char buffer, returning an int.
 */
package almerex.internet.speedmeter.bl.hellocharts.formatter;

import lecho.lib.hellocharts.model.PointValue;

public interface LineChartValueFormatter {

    public int formatChartValue(char[] formattedValue, PointValue value);

}
