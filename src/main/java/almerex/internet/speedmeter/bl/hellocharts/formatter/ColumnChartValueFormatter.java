/*
 * Formats a SubcolumnValue's label into the given char buffer and returns an int.
 */
package almerex.internet.speedmeter.bl.hellocharts.formatter;

import lecho.lib.hellocharts.model.SubcolumnValue;

public interface ColumnChartValueFormatter {

    public int formatChartValue(char[] formattedValue, SubcolumnValue value);

}
