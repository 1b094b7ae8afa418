/*
 * Renders an order-book depth chart from a JSON string: setData stores the string, and refresh
 * rebuilds the chart from it each time it is called. Each refresh parses the string into a fresh
 * DataParse, writes x-axis labels for the end prices, then turns the buy and sale levels into two
 * filled line series on one shared x axis, with the buys first and the sales after them. Chart
 * styling is applied once at construction, so later calls only swap the data. All price text goes
 * through NumberUtils.setScale with the scale field and then loses its trailing zeros.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.k.bean.DataParse;
import com.lanrabex.tradeapp.k.mychart.DepthXAxis;
import com.lanrabex.tradeapp.k.mychart.DepthYAxis;
import com.lanrabex.tradeapp.k.mychart.MyCombinedChartDepth;
import com.lanrabex.tradeapp.utils.NumberUtils;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 深度图视图
 */
public class DepthView extends RelativeLayout {

    private static final String TAG = DepthView.class.getSimpleName();
    private MyCombinedChartDepth chart;
    private DepthXAxis xAxis;
    private DepthYAxis leftAxis;
    private DepthYAxis rightAxis;
    /**
     * Raw depth JSON last passed to setData; refresh re-reads it on every call.
     */
    private String jsonData;
    /**
     * Replaced by a new instance on every refresh; updateAxisLabels and populateChart both read
     * the parsed lists from it.
     */
    private DataParse dataParse;
    /**
     * Decimal places handed to NumberUtils.setScale when formatting price labels; it is only read
     * during refresh.
     */
    private int scale = 8;
    private Context context;

    public DepthView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DepthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DepthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent and then added, so the XML root's layout params are not resolved
        // against this view.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.depth_view, null);
        addView(inflate);
        chart = inflate.findViewById(R.id.depth_chart);
        // initChart needs chart assigned on the line above, because every style call goes to it.
        initChart();
        initListeners();
    }

    public void setScale(int scale) {
        // Takes effect on the next setData or refresh; labels already drawn keep the old
        // precision.
        this.scale = scale;
    }

    private void initChart() {
        setupChartStyle();
    }

    private void initListeners() {

    }

    public void setData(String obj) {
        this.jsonData = obj;
        refresh();
    }

    public void refresh() {
        // 获取离线数据
        getOffLineData();
        // 更新坐标数据
        updateAxisLabels();
        // 填充图像
        populateChart(chart);
        // Recalculates the chart's ranges from the new data before the viewport move below relies
        // on them.
        chart.notifyDataSetChanged();
        // move to the last buy entry
        chart.moveViewToX(dataParse.getDepthBuyDatas().size() - 1);
        chart.invalidate();
    }

    private void setupChartStyle() {
        applyChartSettings();
    }

    private void getOffLineData() {
        // A fresh parser each time means no levels from the previous JSON can carry over into this
        // refresh.
        dataParse = new DataParse();
        JSONObject json = null;
        try {
            // If the string is not valid JSON, the exception is printed and json is still null
            // when it reaches parseDepth.
            json = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 清空数据列表
        dataParse.getDepthDatas().clear();
        dataParse.getDepthBuyDatas().clear();
        dataParse.getDepthSaleDatas().clear();

        // Fills the three lists read later: buy levels, sale levels, and the combined list whose
        // size drives the empty-chart check and the last x label.
        dataParse.parseDepth(json);
    }

    private void applyChartSettings() {
        // Zoom and drag are off in both directions, so the whole depth range stays in view at
        // once.
        chart.setScaleEnabled(false);
        chart.setDrawBorders(false); // 是否显示边框
        chart.setBorderWidth(1);
        chart.setDragEnabled(false);// 是否可以拖动
        chart.setScaleYEnabled(false);// 是否可以缩放 仅y轴
        chart.setBorderColor(getResources().getColor(R.color.border_color));
        chart.setDescription("");// 数据描述
        chart.setHardwareAccelerationEnabled(true);
        chart.setMinOffset(0f);
        chart.setExtraOffsets(0, 0, 0, 3);

        // get the legend
        Legend l = chart.getLegend();
        l.setEnabled(true);

        l.setForm(Legend.LegendForm.SQUARE);// set what type of form/shape should be
        // used
        l.setFormSize(10f);
        // The legend shows one square per data set, titled buy or sale by createLineDataSet.
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        l.setTextColor(getResources().getColor(R.color.increasing_color));

        xAxis = chart.getXAxis();
        // 设置X轴的文字颜色
        xAxis.setTextColor(getResources().getColor(R.color.text_color_common));
        // 设置X轴的文字大小
        xAxis.setTextSize(8f);
        xAxis.setDrawLabels(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // vertical grid lines
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setYOffset(5f);

        leftAxis = chart.getAxisLeft();
        // 设置Y轴的文字颜色
        leftAxis.setTextColor(getResources().getColor(R.color.text_color_common));
        // 设置Y轴的文字大小
        leftAxis.setTextSize(8f);
        leftAxis.setLabelCount(5, false);// 设置Y轴的数据点
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(false);// 是否绘制格网线
        leftAxis.setDrawAxisLine(false);// 是否绘制轴线
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setShowOnlyMinMax(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setXOffset(-1f);

        rightAxis = chart.getAxisRight();
        rightAxis.setLabelCount(5, false);
        // The right axis keeps its label count but draws no labels or lines; both series are
        // plotted against the left axis.
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);

        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Volumes on the y axis are rounded to whole numbers, e.g. 1234.6 shows as "1235".
                DecimalFormat decimalFormat = new DecimalFormat("#0");
                return decimalFormat.format(value);
            }
        });
    }

    /**
     * Description 更新坐标数据
     */
    public void updateAxisLabels() {
        // Maps x index to label text; indices with no entry get no label, so at most three prices
        // appear under the chart.
        SparseArray<String> hashMapForLabels = new SparseArray<String>();
        // 第一个买入价格
        if (dataParse.getDepthBuyDatas().size() > 0) {
            // Example with scale 8: a price of "0.01230000" becomes "0.0123"; toPlainString keeps
            // a stripped value such as 1E+3 written as "1000".
            BigDecimal bigDecimal = new BigDecimal(dataParse.getDepthBuyDatas().get(0).price);
            String price = NumberUtils.setScale(bigDecimal, scale)
                    .stripTrailingZeros().toPlainString();
            hashMapForLabels.put(0, price);
        }

        // 最后一个买入价格
        if (dataParse.getDepthBuyDatas().size() > 0) {
            BigDecimal bigDecimal = new BigDecimal(dataParse.getDepthBuyDatas().get(dataParse.getDepthBuyDatas().size() - 1).price);
            String price = NumberUtils.setScale(bigDecimal, scale)
                    .stripTrailingZeros().toPlainString();
            // With a single buy level this key is 0 again, and it overwrites the first label with
            // the same price.
            hashMapForLabels.put(dataParse.getDepthBuyDatas().size() - 1, price);
        }


        // 最后一个卖出价格
        if (dataParse.getDepthSaleDatas().size() > 0) {
            BigDecimal bigDecimal = new BigDecimal(dataParse.getDepthSaleDatas().get(dataParse.getDepthSaleDatas().size() - 1).price);
            String price = NumberUtils.setScale(bigDecimal, scale)
                    .stripTrailingZeros().toPlainString();
            // Keyed by the last index of the combined depth list, which is the right edge of the
            // chart; with 3 buys and 2 sales, and all 5 levels in that list, the labels sit at 0,
            // 2 and 4.
            hashMapForLabels.put(dataParse.getDepthDatas().size() - 1, price);
        }

        // 设置数据
        xAxis.setXLabels(hashMapForLabels);
    }

    private void populateChart(MyCombinedChartDepth chart) {
        ArrayList<Entry> depthBuyData = new ArrayList<>();
        ArrayList<Entry> depthSaleData = new ArrayList<>();
        ArrayList<String> x = new ArrayList<String>();
        Log.e("###", dataParse.getDepthDatas().size() + "ee");
        // The empty case is decided on the combined list, not on the buy or sale lists.
        if (dataParse.getDepthDatas().size() == 0) {
            // 清空图表
            chart.clear();
            chart.setNoDataText(getResources().getString(R.string.no_data));
        } else {
            int index = 0;
            // index advances together with i, so both name the same level.
            for (int i = 0; i < dataParse.getDepthBuyDatas().size(); i++, index++) {
                if (dataParse.getDepthBuyDatas().get(index) == null) {
                    // A null level still takes an x slot, with a NaN value, but adds no price to
                    // x.
                    depthBuyData.add(new Entry(Float.NaN, i));
                } else {
                    depthBuyData.add(new Entry(dataParse.getDepthBuyDatas().get(i).vol, i));
                    BigDecimal bigDecimal = new BigDecimal(dataParse.getDepthBuyDatas().get(i).price);
                    String price = NumberUtils.setScale(bigDecimal, scale)
                            .stripTrailingZeros().toPlainString();
                    x.add(price);
                }
            }
            index = 0;
            for (int i = 0; i < dataParse.getDepthSaleDatas().size(); i++, index++) {
                if (dataParse.getDepthSaleDatas().get(index) == null) {
                    // Sale x positions continue after the buys: with 3 buy levels, sale i sits at
                    // x = 3 + i, so the two series meet without overlapping.
                    depthSaleData.add(new Entry(Float.NaN, dataParse.getDepthBuyDatas().size() + i));
                } else {
                    depthSaleData.add(new Entry(dataParse.getDepthSaleDatas().get(i).vol, dataParse.getDepthBuyDatas().size()
                            + i));
                    BigDecimal bigDecimal = new BigDecimal(dataParse.getDepthSaleDatas().get(i).price);
                    String price = NumberUtils.setScale(bigDecimal, scale)
                            .stripTrailingZeros().toPlainString();
                    x.add(price);
                }
            }

            // Data set 0 is the buys and 1 the sales, matching the tradType codes that
            // createLineDataSet reads.
            ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
            // 0: 买入, 1: 卖出
            lineDataSets.add(createLineDataSet(0, x, depthBuyData));
            lineDataSets.add(createLineDataSet(1, x, depthSaleData));

            // Both data sets share the same x label list that LineData and CombinedData are built
            // on.
            LineData lineData = new LineData(x, lineDataSets);
            lineData.setHighlightEnabled(false);

            CombinedData combinedData = new CombinedData(x);
            combinedData.setData(lineData);
            chart.setData(combinedData);
        }
    }

    @NonNull
    private LineDataSet createLineDataSet(int tradType, List<String> x, ArrayList<Entry> data) {
        // 设置标题
        String title = getResources().getString(R.string.entrust_order_buy);
        // The title defaults to the buy string; only type 1 switches it to sale.
        if (tradType == 1) {
            title = getResources().getString(R.string.entrust_order_sale);
        }
        LineDataSet lineDataSet = new LineDataSet(data, title);
        lineDataSet.setHighlightEnabled(false);// no highlight
        lineDataSet.setDrawValues(false);// no labels on points
        // 设置线颜色 和 square颜色
        if (tradType == 0) {
            lineDataSet.setColor(getResources().getColor(R.color.increasing_color));
            lineDataSet.setFillColor(getResources().getColor(R.color.increasing_fill_color));
        } else if (tradType == 1) {
            lineDataSet.setColor(getResources().getColor(R.color.decreasing_color));
            lineDataSet.setFillColor(getResources().getColor(R.color.decreasing_fill_color));
        } else {
            // Any type other than 0 or 1 gets a transparent line, and no fill colour is set here.
            lineDataSet.setColor(getResources().getColor(R.color.transparent));

        }

        // Fills the area under each line with the fill colour chosen above.
        lineDataSet.setDrawFilled(true);
        lineDataSet.setLineWidth(1);
        lineDataSet.setDrawCircles(false);

        // Both series use the left axis, whose formatter rounds volumes to integers.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSet;
    }

}
