/*
 * Samples traffic totals from static InfoHelper fields on a handler loop that ticks every 1200 ms
 * while the fragment is resumed, and shows them in two text views, a pie chart and a line chart.
 * Each tick of the loop calls initView, which appends the received and transmitted totals to two
 * rolling lists, raises a running maximum and updates the Wi-Fi share. When
 * InfoHelper.currentSelecled is 1, it also rebuilds the pie chart from that share and the line
 * chart from the lists. The views are looked up in onCreateView, which runs before onResume starts
 * the loop, so initView always finds them set.
 */
package almerex.internet.speedmeter;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

public class DataUsageFragment extends BaseFragment {
    LineChartView chart;
    LineChartData data;
    PieChartView dataChart;
    TextView wifi_total_data, mobile_total_data;
    View view;

    /**
     * Received and transmitted samples, one per tick. Both lists are appended together, so they
     * stay the same length, which the received-line loop in initDataUsage relies on.
     */
    List<Float> listDataUsageReceived = new ArrayList<>();
    List<Float> listDataUsageTransmitted = new ArrayList<>();

    float percentWifi = 0;
    /**
     * Largest sample seen, truncated to int; it never decreases, even after old samples are
     * trimmed, so the chart scale only grows.
     */
    int maxDataUsageMB = 0;
    /**
     * Previous total times 1000, used to take a per-tick difference; starting at 0 makes the first
     * difference equal the whole total.
     */
    long currentTotalRxBytes = 0;
    long currentTotalTxBytes = 0;
    int maxIntCurrentKbps = 0;
    boolean isUsing = false;

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The loop stops re-posting once the fragment has no activity; onPause removes it and
            // onResume starts it again, so one 1200 ms chain runs while the fragment is resumed.
            if (getActivity() != null) {
                initView();
                handler.postDelayed(runnable, 1200);
            }
        }
    };

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Stores both strings in the arguments bundle so that onCreate can read them back, including
     * after the fragment is recreated.
     */
    public static DataUsageFragment newInstance(String param1, String param2) {
        DataUsageFragment fragment = new DataUsageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DataUsageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_data_usage, container, false);
        chart = view.findViewById(R.id.chart);
        wifi_total_data = view.findViewById(R.id.wifi_total_data);
        mobile_total_data = view.findViewById(R.id.mobile_total_data);
        dataChart = view.findViewById(R.id.dataChart);
        return view;
    }

    /**
     * Starts the loop with a direct call, so the first sample and draw happen at once rather than
     * after 1200 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        isUsing = true;
        runnable.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        isUsing = false;
        // Removes the pending post, which ends the chain until the next onResume.
        handler.removeCallbacks(runnable);
    }

    /**
     * Samples are collected on every tick even when the charts are not drawn, so the history stays
     * continuous.
     */
    private void initView() {

        if (getActivity() != null) {

            float dataUsageReceivedTemp = InfoHelper.getTotalRxMB;
            float dataUsageTransmittedTemp = InfoHelper.getTotalTxMB;
            float totalTempAll = InfoHelper.totalAllBandwidth;
            float dataMobileTotal = InfoHelper.getMobileTotalMB;
            float dataWifiTotal = InfoHelper.getWifiTotalMB;
            // Wi-Fi share in percent, e.g. 30 MB of 120 MB gives 25; a zero total gives 0.
            percentWifi = totalTempAll > 0 ? dataWifiTotal / totalTempAll * 100 : 0;

            // The totals are shown as text on every tick, whatever tab is selected.
            wifi_total_data.setText(String.valueOf(dataWifiTotal) + " MB");
            mobile_total_data.setText(String.valueOf(dataMobileTotal) + " MB");
            listDataUsageReceived.add(dataUsageReceivedTemp);
            listDataUsageTransmitted.add(dataUsageTransmittedTemp);
            // The comparison is against the float, but the stored value is truncated, e.g. 12.7
            // stores 12, so a repeated 12.7 sets 12 again.
            if (maxDataUsageMB < dataUsageReceivedTemp)
                maxDataUsageMB = (int) dataUsageReceivedTemp;
            if (maxDataUsageMB < dataUsageTransmittedTemp)
                maxDataUsageMB = (int) dataUsageTransmittedTemp;

            // Difference between this tick's total and the last one, both times 1000, e.g. 2.5
            // then 2.7 gives 2700 - 2500 = 200.
            int subRxKbps = (int) ((InfoHelper.getTotalRxMB * 1000) - currentTotalRxBytes);


            int subTxKbps = (int) ((InfoHelper.getTotalTxMB * 1000) - currentTotalTxBytes);

            if (subRxKbps > maxIntCurrentKbps)
                maxIntCurrentKbps = subRxKbps;
            if (subTxKbps > maxIntCurrentKbps)
                maxIntCurrentKbps = subTxKbps;
            // The total is cast to int before it is stored, so the next difference is taken
            // against the truncated value.
            currentTotalRxBytes = ((int) (InfoHelper.getTotalRxMB * 1000));
            currentTotalTxBytes = ((int) (InfoHelper.getTotalTxMB * 1000));

            // Drop the three oldest samples
            if (listDataUsageReceived.size() > 60) {
                // Trimming only starts past 60 samples, and one new sample is added per tick, so
                // after the first trim each list cycles 58, 59, 60, 61 and back to 58.
                for (int i = 0; i < 3; i++) {
                    listDataUsageReceived.remove(0);
                }
            }
            if (listDataUsageTransmitted.size() > 60) {
                for (int i = 0; i < 3; i++) {
                    listDataUsageTransmitted.remove(0);
                }
            }


            // Both charts are rebuilt only when this selection value is 1.
            if (InfoHelper.currentSelecled == 1) {
                initChartWifi();
                initDataUsage();
            }
        }

    }

    /**
     * Builds the line chart from the latest samples, mapping each one into the range 0 to 16 so
     * that the viewport stays fixed while the data grows.
     */
    private void initDataUsage() {

        float maxHeight = 100;
        float minHeight = 0;
        float chartRange = 16;

        // The default height of 100 is kept until the maximum passes 100/3; after that the top is
        // three times the maximum, e.g. a maximum of 50 gives 150, so scale is 16/150 and a 50 MB
        // sample plots at about 5.33.
        if (maxDataUsageMB > 0 && (maxHeight / 3) < maxDataUsageMB) {
            maxHeight = maxDataUsageMB * 3;
        }
        final float scale = chartRange / maxHeight;
        // minHeight is 0, so sub is 0 and points are only scaled.
        final float sub = minHeight * scale / 2;

        // Setup max number of values to draw
        int numValues = 60;
        // Draws at most 60 points, fewer while the lists are still short.
        if (numValues > listDataUsageReceived.size()) {
            numValues = listDataUsageReceived.size();
        } else {
            numValues = 60;
        }

        // List line to hold all of our lines that we're going to draw
        List<Line> lines = new ArrayList<>();

        // Transmitted data line
        // Generate values/points on the fly
        List<PointValue> values = new ArrayList<>();
        // X positions are list indices, so the oldest kept sample is always at 0.
        for (int i = 0; i < numValues; i++) {
            // Check bounds (make sure there's data available)
            if (i < listDataUsageTransmitted.size()) {
                float rawHeight = listDataUsageTransmitted.get(i);
                float normalizedHeight = (rawHeight * scale) - sub;
                values.add(new PointValue(i, normalizedHeight));
            }
        }

        // Create line from our values/points
        Line line = new Line(values);
        line.setColor(mActivity.getResources().getColor(R.color.chart_cpu));
        line.setHasPoints(false);
        line.setFilled(true);
        line.setStrokeWidth(1);
        lines.add(line);

        // Received data line
        // Generate values/points on the fly
        List<PointValue> valuesReceived = new ArrayList<>();
        // No bounds check here: numValues is at most the received list's size.
        for (int i = 0; i < numValues; i++) {
            float rawHeight = listDataUsageReceived.get(i);
            float normalizedHeight = (rawHeight * scale) - sub;
            valuesReceived.add(new PointValue(i, normalizedHeight));
        }

        // Create line from our values/points
        Line lineReceived = new Line(valuesReceived);
        lineReceived.setColor(ChartUtils.COLOR_RED);
        lineReceived.setHasPoints(false);
        lineReceived.setStrokeWidth(2);
        lines.add(lineReceived);


        // Initialize data with our lines from above
        data = new LineChartData(lines);

        // Setup X axis
        Axis timeAxis = new Axis();
        timeAxis.setName("Seconds");
        timeAxis.setTextColor(ChartUtils.COLOR_ORANGE);
        // Axis labels are the point indices with "s" appended.
        timeAxis.setMaxLabelChars(4);
        timeAxis.setFormatter(new SimpleAxisValueFormatter().setAppendedText("s".toCharArray()));
        timeAxis.setHasLines(true);
        timeAxis.setHasTiltedLabels(true);
        data.setAxisXBottom(timeAxis);


        // Setup Y axis
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        // The left axis gets a single labelled value at 0.
        axisValues.add(new AxisValue(0).setLabel(String.valueOf(0)));
        Axis dataUsageAxis = new Axis(axisValues).setName("Data Usage").setHasLines(true)
                .setMaxLabelChars(4).setTextColor(ChartUtils.COLOR_RED);
        data.setAxisYLeft(dataUsageAxis);


        // The right axis labels undo the scaling through HeightValueFormatter, so its numbers are
        // in the same units as the samples.
        data.setAxisYRight(new Axis()
                .setName("MB")
                .setMaxLabelChars(3)
                .setFormatter(new HeightValueFormatter(scale, sub, 0)));
        chart.setLineChartData(data);


        // Setup initial viewport
        Viewport v = chart.getMaximumViewport();
        // Fixes the vertical range to 0..chartRange, where all scaled points fall; the horizontal
        // extent is unchanged.
        v.set(v.left, chartRange, v.right, 0); // Top is the scaled range, bottom is 0
        // Setting the maximum and the current viewport to the same box keeps the visible area from
        // zooming or scrolling away from the fixed range.
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }


    /**
     * doInBackground does no work and returns an empty string; onPostExecute runs on the main
     * thread, where the chart views may be changed.
     */
    private class getInfoHelperTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return "";
        }

        // Redraws the data usage chart.
        @Override
        protected void onPostExecute(String result) {

            initDataUsage();
        }
    }

    /**
     * Builds the pie chart from percentWifi, a Wi-Fi slice plus the rest, e.g. 25 gives slices of
     * 25 and 75.
     */
    private void initChartWifi() {
        List<SliceValue> values = new ArrayList<SliceValue>();

        // Called only from initView after getActivity() has been checked for null, so the
        // resources lookup has an activity.
        SliceValue sliceValue = new SliceValue(percentWifi, getActivity().getResources().getColor(R.color.wifi));
        values.add(sliceValue);
        // A second slice is drawn only below 99.9, so a near-full Wi-Fi share shows no sliver.
        if (percentWifi < 99.9) {
            SliceValue sliceValue1 = new SliceValue(100 - percentWifi, getActivity().getResources().getColor(R.color.ui_facebook_login_button_push));
            values.add(sliceValue1);
        }
        dataWifi = new PieChartData(values);
        dataWifi.setHasLabels(hasLabels);
        dataWifi.setHasLabelsOnlyForSelected(hasLabelForSelected);
        dataWifi.setHasLabelsOutside(hasLabelsOutside);
        dataWifi.setHasCenterCircle(hasCenterCircle);

        // Slice spacing is applied only when a second slice exists.
        if (isExploded && percentWifi < 99.9) {
            dataWifi.setSlicesSpacing(24);
        }

        // The center texts and the font asset are loaded only when these flags are set; each
        // redraw loads the typeface again.
        if (hasCenterText1) {


            dataWifi.setCenterText1("100%");


            // Get roboto-italic font.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Italic.ttf");
            dataWifi.setCenterText1Typeface(tf);

            dataWifi
                    .setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, 17));
        }

        if (hasCenterText2) {
            dataWifi.setCenterText2("Charts (Roboto Italic)");

            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Italic.ttf");

            dataWifi.setCenterText2Typeface(tf);
            dataWifi
                    .setCenterText2FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, 18));
        }


        dataChart.setPieChartData(dataWifi);
    }

    /**
     * Pie data from the last redraw, and the display flags read by initChartWifi; as declared they
     * are all false, so the pie has no labels, center circle, spacing or center text.
     */
    private PieChartData dataWifi;
    private boolean hasLabels = false;
    private boolean hasLabelsOutside = false;
    private boolean hasCenterCircle = false;
    private boolean hasCenterText1 = false;
    private boolean hasCenterText2 = false;
    private boolean isExploded = false;
    private boolean hasLabelForSelected = false;

    /**
     * Forwards the uri only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Axis formatter that turns the chart's scaled values back into the values that were plotted.
     */
    private static class HeightValueFormatter extends SimpleAxisValueFormatter {
        private float scale;
        private float sub;
        private int decimalDigits;

        public HeightValueFormatter(float scale, float sub, int decimalDigits) {
            this.scale = scale;
            this.sub = sub;
            this.decimalDigits = decimalDigits;
        }

        @Override
        public int formatValueForAutoGeneratedAxis(char[] formattedValue, float value, int autoDecimalDigits) {
            // Inverse of the mapping in initDataUsage, e.g. 8 with scale 16/150 and sub 0 gives
            // 75.
            float v = (value + sub) / scale;
            // Use the fixed decimal digits of this axis.
            autoDecimalDigits = decimalDigits;
            return super.formatValueForAutoGeneratedAxis(formattedValue, v, autoDecimalDigits);
        }
    }

}
