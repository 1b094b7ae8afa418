/*
 * Shows market data as four stacked charts with a row of value texts. The charts are a minute
 * price line, a candlestick chart, a volume chart and a lower indicator chart. setJsonData stores
 * a JSON string and calls refreshCharts, which parses it through dataParser and snapshots the bars
 * into kLineDatas. It then fills the price line (mode 0) or the candles (any other mode), the
 * volume bars and the chosen indicator, scrolls every chart to the newest bar and shows that bar's
 * values. The selection listeners map a touch on one chart to crosshairs on the other two, and
 * every selection rewrites the texts through updateInfoAt. The constructors must run initViews
 * first, because every other method uses the chart and text fields it fills.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.k.format.DecimalFormatter;
import com.lanrabex.tradeapp.k.format.PowerValueFormatter;
import com.lanrabex.tradeapp.k.bean.DataParse;
import com.lanrabex.tradeapp.k.bean.KLineBean;
import com.lanrabex.tradeapp.k.mychart.ChartGestureSync;
import com.lanrabex.tradeapp.k.mychart.MyBottomMarkerView;
import com.lanrabex.tradeapp.k.mychart.MyCombinedChart;
import com.lanrabex.tradeapp.k.mychart.MyCombinedChartX;
import com.lanrabex.tradeapp.k.mychart.MyHMarkerView;
import com.lanrabex.tradeapp.k.mychart.MyInfoMarkerView;
import com.lanrabex.tradeapp.k.mychart.MyLeftMarkerView;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * K line view
 */
public class KLineView extends RelativeLayout {

    /**
     * Used as both tag and label when parseJsonData logs the parsed JSON object.
     */
    private static final String TAG = KLineView.class.getSimpleName();
    /**
     * Holds the bars from the latest parse and every series derived from them: moving averages,
     * BOLL, MACD, KDJ, RSI, WR, EXPMA and DMI. The chart builders, the markers and the info texts
     * all read from this one object, so a series is only valid after its init call has run on the
     * current kLineDatas.
     */
    private DataParse dataParser;
    private DataParse backupDataParser;
    /**
     * Only one of priceChart and kChart is visible at a time. refreshCharts switches them by mode,
     * and the listeners treat whichever is active as the top chart.
     */
    private MyCombinedChartX priceChart;//分时线
    protected MyCombinedChart kChart;//K线
    protected MyCombinedChart volumeChart;//交易量
    protected MyCombinedChart macdChart;//macd
    protected XAxis priceXAxis;//x轴
    protected XAxis kXAxis;//x轴
    protected XAxis volumeXAxis;//x轴
    protected XAxis macdXAxis;//x轴
    protected YAxis priceAxisLeft;//左侧y轴
    protected YAxis kAxisLeft;//左侧y轴
    protected YAxis volumeAxisLeft;//左侧边y轴
    protected YAxis macdAxisLeft;//左侧y轴
    protected YAxis priceAxisRight;//右侧y轴
    protected YAxis kAxisRight;//右侧边y轴
    protected YAxis volumeAxisRight;//右侧边y轴
    protected YAxis macdAxisRight;//右侧边y轴


    /**
     * Picks the lower chart's content in setIndicator and the labels in updateIndicatorTexts. The
     * values 0 to 6 are MACD, KDJ, RSI, WR, BOLL, EXPMA and DMI. Any other value leaves the lower
     * chart's data as it was and leaves all three indicator texts hidden.
     */
    protected int indicatorType = 0;//指标
    /**
     * 数据
     */
    private ArrayList<KLineBean> kLineDatas;
    int selectedIndex = 0;
    protected TextView openText; //开盘文字
    protected TextView closeText; //收盘文字
    protected TextView maxText;// 最高文字
    protected TextView minText; //最低文字
    protected TextView volumeText; //交易量文字
    protected TextView bollText; //BOLL文字
    protected TextView ma5Text; //MA5文字
    protected TextView ma10Text; //MA10文字
    protected TextView volMa5Text; //交易量MA5文字
    protected TextView volMa10Text; //交易量MA10文字
    protected TextView indicatorTitle; //指标title
    protected TextView indicatorText1; //指标text1
    protected TextView indicatorText2; //指标text2
    protected TextView indicatorText3; //指标text3
    /**
     * Number of decimal places for the price axis labels, the markers and the info texts; it
     * defaults to 8. The right-axis formatter reads it on every label. The markers receive the
     * value when setupChartData builds them, so a change reaches them only at the next refresh
     * with bars.
     */
    private int scale = 8;
    /**
     * Whatever message arrives, this turns on auto-scaling of the y range for the candle, volume
     * and indicator charts, then re-notifies and redraws them. The minute price chart is not
     * touched here.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With auto-scaling on, each chart's y range follows the entries currently in view
            // instead of the whole data set.
            kChart.setAutoScaleMinMaxEnabled(true);
            volumeChart.setAutoScaleMinMaxEnabled(true);
            macdChart.setAutoScaleMinMaxEnabled(true);
            kChart.notifyDataSetChanged();
            volumeChart.notifyDataSetChanged();
            macdChart.notifyDataSetChanged();
            kChart.invalidate();
            volumeChart.invalidate();
            macdChart.invalidate();
        }
    };

    /**
     * 加载框
     */
    private LinearLayout progressLayout;

    private Handler plainHandler = new Handler();
    /**
     * 当前类型： 0 分时 1 K线
     */
    private int chartMode;
    /**
     * 数据
     */
    private String jsonData;

    /**
     * Kept for inflating the layout and for reading string resources in setIndicator,
     * updateIndicatorTexts and setVolumeByChart.
     */
    private Context context;

    /**
     * Each constructor stores the context before calling initViews, because initViews inflates the
     * layout with it.
     */
    public KLineView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public KLineView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        initViews();
    }

    public KLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // No parent is passed to inflate, so the XML root's own layout attributes are not applied;
        // addView then attaches the root to this RelativeLayout.
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.k_line_view, null);
        openText = viewRoot.findViewById(R.id.kline_tv_open);
        closeText = viewRoot.findViewById(R.id.kline_tv_close);
        maxText = viewRoot.findViewById(R.id.kline_tv_max);
        minText = viewRoot.findViewById(R.id.kline_tv_min);
        volumeText = viewRoot.findViewById(R.id.kline_tv_num);
        bollText = viewRoot.findViewById(R.id.kline_tv_boll);
        ma5Text = viewRoot.findViewById(R.id.kline_tv_ma5);
        ma10Text = viewRoot.findViewById(R.id.kline_tv_ma10);
        volMa5Text = viewRoot.findViewById(R.id.vol_tv_ma5);
        volMa10Text = viewRoot.findViewById(R.id.vol_tv_ma10);
        indicatorTitle = viewRoot.findViewById(R.id.kline_tv_entity);
        indicatorText1 = viewRoot.findViewById(R.id.kline_tv_text1);
        indicatorText2 = viewRoot.findViewById(R.id.kline_tv_text2);
        indicatorText3 = viewRoot.findViewById(R.id.kline_tv_text3);
        // The four chart fields must be filled before initCharts runs, because every configure
        // method calls straight into them.
        priceChart = viewRoot.findViewById(R.id.main_chart_price);
        kChart = viewRoot.findViewById(R.id.kline_chart_k);
        volumeChart = viewRoot.findViewById(R.id.kline_chart_volume);
        macdChart = viewRoot.findViewById(R.id.kline_chart_charts);
        progressLayout = viewRoot.findViewById(R.id.ll_progress);
        // The views are added first, then the charts are styled, then the listeners are wired;
        // each later step needs the fields found above.
        addView(viewRoot);
        initCharts();
        // At this point chartMode is still 0, so the first wiring uses the price chart as the top
        // chart; refreshCharts rewires the charts once data arrive.
        setListeners();
    }

    /**
     * 设置精度
     *
     * @param scale
     */
    public void setScale(int scale) {
        // Only future formatting changes. The texts already shown keep their precision until
        // updateInfoAt runs again, and the markers keep theirs until the next refresh with bars.
        this.scale = scale;
    }

    /**
     * 初始化
     */
    private void initCharts() {
        // Creates both parsers and styles all four charts; no data are attached yet.
        initDataAndCharts();
    }

    /**
     * 设置监听事件
     */
    private void setListeners() {
        // Wiring at construction time, using the current chartMode.
        setupGestureAndSelectionListeners();
    }

    /**
     * 设置数据
     *
     * @param jsonData json数据
     * @param mode     分时时 ： mode == 0, k线时：mode == 1
     */
    public void setJsonData(String jsonData, int mode) {
        // The string is stored first, because refreshCharts gets the data from this field and not
        // from a parameter.
        this.jsonData = jsonData;
        refreshCharts(mode);
    }

    /**
     * 刷新界面
     *
     * @param mode
     */
    public void refreshCharts(int mode) {
        // The mode is stored before anything else, because the listener wiring further down reads
        // chartMode.
        this.chartMode = mode;
        //jsonData 转化成数据
        parseJsonData(mode);
        // With no bars, only the progress layout is hidden. The charts keep their earlier data,
        // listeners and info texts, and the parser gets back the earlier bars that the parse
        // cleared, so the charts, their markers and the parser still describe the same bars.
        if (dataParser.getKLineDatas().size() == 0) {
            // On the first refresh there are no earlier bars, so the parser stays empty and the
            // charts keep their no-data state.
            if (kLineDatas != null) {
                dataParser.getKLineDatas().addAll(kLineDatas);
            }
            progressLayout.setVisibility(GONE);
        } else {
            // Rewired on every refresh with bars, because the mode may have moved the top chart
            // between priceChart and kChart.
            setupGestureAndSelectionListeners();
            // This must come before the chart builders. It fills kLineDatas and the BOLL series
            // that both top charts draw, and it attaches the markers.
            setupChartData();
            // Only 0 selects the minute line; any other mode value selects candles.
            if (mode == 0) {
                priceChart.setVisibility(VISIBLE);
                kChart.setVisibility(GONE);
                setPriceData(priceChart);
            } else {
                kChart.setVisibility(VISIBLE);
                priceChart.setVisibility(GONE);
                setKLineByChart(kChart);
            }
            // The volume chart is filled in both modes.
            setVolumeByChart(volumeChart);
            // The lower chart is filled with the chosen indicator on every refresh.
            setIndicator(indicatorType);
            progressLayout.setVisibility(GONE);
            // Each chart scrolls so the last bar sits at its right edge; for example, 300 bars
            // give moveViewToX(299). The hidden top chart scrolls as well. These moves come after
            // setHandler has reset each matrix to a 2x zoom with no pan, so the pan is not lost.
            priceChart.notifyDataSetChanged();
            priceChart.moveViewToX(kLineDatas.size() - 1);
            priceChart.invalidate();
            kChart.notifyDataSetChanged();
            kChart.moveViewToX(kLineDatas.size() - 1);
            kChart.invalidate();
            volumeChart.notifyDataSetChanged();
            volumeChart.moveViewToX(kLineDatas.size() - 1);
            volumeChart.invalidate();
            macdChart.notifyDataSetChanged();
            macdChart.moveViewToX(kLineDatas.size() - 1);
            macdChart.invalidate();
            // The info row starts on the newest bar. A later selection on any chart replaces it
            // with the touched bar.
            updateInfoAt(kLineDatas.size() - 1);
        }
    }

    /**
     * 初始化数据和图
     */
    private void initDataAndCharts() {
        // Both parsers exist before any chart is configured. parseJsonData needs them, and so does
        // refreshCharts' size check.
        dataParser = new DataParse();
        backupDataParser = new DataParse();
        configurePriceChart();
        configureKChart();
        configureVolumeChart();
        configureMacdChart();
    }

    /**
     * jsonData 转化成数据
     *
     * @param mode 模式
     */
    private void parseJsonData(int mode) {
        // When StringUtils.isEmpty reports the string as empty, nothing is parsed, and both
        // parsers keep their current bars.
        if (!StringUtils.isEmpty(jsonData)) {
            JSONObject resultObject = null;
            // When the string is not valid JSON, only the stack trace is printed; resultObject
            // stays null and the method returns with both parsers unchanged.
            try {
                resultObject = new JSONObject(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (resultObject == null) {
                return;
            }
            LogUtils.log(TAG, TAG, resultObject.toString());
            // The list is emptied first, so after parseKLine it holds only what this parse
            // produced. That is why refreshCharts has to restore earlier bars when the result is
            // empty.
            dataParser.getKLineDatas().clear();
            // The mode is passed through, so the parser can read the payload for the minute view
            // or for the candle view.
            dataParser.parseKLine(resultObject, mode);
            backupDataParser.getKLineDatas().clear();
            backupDataParser.parseKLine(resultObject, mode);
        }
    }


    /**
     * 设置指标
     *
     * @param which
     */
    public void setIndicator(int which) {
        // Before a refreshCharts that loaded bars, kLineDatas is null: only the choice is kept,
        // and that refresh draws it. Each branch recomputes its series from kLineDatas.
        this.indicatorType = which;
        if (kLineDatas == null) {
            return;
        }
        String indicatorName = context.getString(R.string.entity_macd);
        // Each case recomputes its series from kLineDatas through the parser and rebuilds
        // macdChart's data. The builder's setHandler call then resets the viewport to a 2x zoom
        // with no pan, and the matrix copy below overrides that reset.
        switch (indicatorType) {
            case 0:
                indicatorName = context.getString(R.string.entity_macd);
                // MACD: histogram bars plus DIF and DEA lines.
                setMACDByChart(macdChart);
                break;
            case 1:
                indicatorName = context.getString(R.string.entity_kdj);
                // KDJ: K, D and J lines over an invisible bar set.
                setKDJByChart(macdChart);
                break;
            case 2:
                indicatorName = context.getString(R.string.entity_rsi);
                // RSI: three lines over an invisible bar set.
                setRSIByChart(macdChart);
                break;
            case 3:
                indicatorName = context.getString(R.string.entity_wr);
                // WR: three lines over an invisible bar set.
                setWRByChart(macdChart);
                break;
            case 4:
                indicatorName = context.getString(R.string.entity_boll);
                // BOLL: open/close ticks with MB, UP and DN lines.
                setBOLLByChart(macdChart);
                break;
            case 5:
                indicatorName = context.getString(R.string.entity_expma);
                // EXPMA: full candles with three average lines.
                setEXPMAByChart(macdChart);
                break;
            case 6:
                indicatorName = context.getString(R.string.entity_dmi);
                // DMI: DI, ADX and ADXR lines over an invisible bar set.
                setDMIByChart(macdChart);
                break;
            default:
                break;
        }
        // The lower chart takes the volume chart's zoom and pan, so the stacked charts stay
        // aligned.
        macdChart.getViewPortHandler().getMatrixTouch().set(volumeChart.getViewPortHandler().getMatrixTouch());
        macdChart.invalidate();
        // The info row jumps back to the newest bar even if another bar was selected before the
        // switch.
        updateInfoAt(kLineDatas.size() - 1);
    }

    /**
     * 分时图表配置
     */
    private void configurePriceChart() {
        // Pinch zoom is horizontal only, because the y scaling is switched off two lines below.
        priceChart.setScaleEnabled(true);//设置是否可以缩放
        priceChart.setDrawBorders(false);//是否在折线图上添加边框
        priceChart.setBorderWidth(1);
        priceChart.setDragEnabled(true);//设置是否可以拖动
        priceChart.setScaleYEnabled(false);
        priceChart.setBorderColor(getResources().getColor(R.color.border_color));
        priceChart.setDescription("");//数据描述
        priceChart.setHardwareAccelerationEnabled(true);
        // With zero minimum and extra offsets the plot area fills the chart, so no padding
        // separates it from the charts stacked below.
        priceChart.setMinOffset(0.f);//设置最小偏移。
        priceChart.setExtraOffsets(0, 0, 0, 0);// 设置图表额外偏移
        Legend priceLegend = priceChart.getLegend();
        priceLegend.setEnabled(false);//设置是否绘制Legend图表

        /**
         * x轴
         */
        //保存x坐标轴
        priceXAxis = priceChart.getXAxis();
        priceXAxis.setTextColor(getResources().getColor(R.color.text_color_common));
        priceXAxis.setDrawLabels(false);//设置是否绘制X轴上的对应值(标签)
        priceXAxis.setDrawAxisLine(false);//是否绘制轴线
        priceXAxis.setDrawGridLines(true);//设置X轴上每个点对应的线
        priceXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A dash of 10 with a gap of 0 gives solid grid lines.
        priceXAxis.enableGridDashedLine(10f, 0f, 0f);
        priceXAxis.setGridColor(getResources().getColor(R.color.grid_line_color));
        priceXAxis.setGridLineWidth(0.5f);
        priceXAxis.setAvoidFirstLastClipping(true);//图表将避免第一个和最后一个标签条目被执行在图表或屏幕的边缘上
        /**
         * 右侧y轴
         */
        priceAxisRight = priceChart.getAxisRight();//获取右侧边Y轴.
        priceAxisRight.setTextColor(getResources().getColor(R.color.text_color_common));
        // Passing true forces exactly four labels, spread evenly from the axis minimum to its
        // maximum.
        priceAxisRight.setLabelCount(4, true);//设置Y轴标签数量
        priceAxisRight.setDrawLabels(true);//设置是否绘制Y轴上的对应值(标签)
        priceAxisRight.setDrawGridLines(true);//设置y轴上每个点对应的线
        priceAxisRight.setDrawAxisLine(false);//是否绘制Y轴上的轴(线).
        // The labels are drawn inside the plot area. Together with the zero offsets, the chart
        // keeps its full width for data, and the -1 x offset moves the labels slightly.
        priceAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        priceAxisRight.setShowOnlyMinMax(false);
        priceAxisRight.enableGridDashedLine(10f, 0f, 0f);
        priceAxisRight.setGridColor(getResources().getColor(R.color.grid_line_color));
        priceAxisRight.setGridLineWidth(0.5f);
        // Leaves 10 percent of the range as headroom above the highest value.
        priceAxisRight.setSpaceTop(10f);
        priceAxisRight.setXOffset(-1);
        /**
         * 左侧y轴
         */
        priceAxisLeft = priceChart.getAxisLeft();
        // The left axis is kept invisible; the line sets are bound to it, while the right axis
        // draws the labels.
        priceAxisLeft.setLabelCount(5, false);
        priceAxisLeft.setDrawLabels(false);
        priceAxisLeft.setDrawGridLines(false);
        priceAxisLeft.setDrawAxisLine(false);
        // Formats each right-axis label with the current scale. A negative scale falls back to a
        // fixed two-decimal pattern, so 1234.5 prints as 1234.50. Otherwise the float becomes a
        // BigDecimal holding its exact binary value, DecimalFormatter rounds it to scale places,
        // and toPlainString keeps exponent notation out of the label.
        priceAxisRight.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                DecimalFormat decimalFormat;
                if (scale < 0) {
                    decimalFormat = new DecimalFormat("#0.00");
                    return decimalFormat.format(value);
                }

                return DecimalFormatter.round(new BigDecimal(value), scale).toPlainString();
            }
        });
    }

    /**
     * k线图表配置
     */
    private void configureKChart() {
        // Set up like the price chart: x-only zoom, zero offsets, no legend, solid grid lines and
        // four inside labels on the right axis.
        kChart.setScaleEnabled(true);
        kChart.setDrawBorders(false);
        kChart.setBorderWidth(1);
        kChart.setDragEnabled(true);
        kChart.setScaleYEnabled(false);
        kChart.setBorderColor(getResources().getColor(R.color.border_color));
        kChart.setDescription("");
        kChart.setMinOffset(0.f);
        kChart.setExtraOffsets(0, 0, 0, 0);
        Legend kLegend = kChart.getLegend();
        kLegend.setEnabled(false);
        kLegend.setForm(Legend.LegendForm.CIRCLE);
        kXAxis = kChart.getXAxis();
        kXAxis.setDrawLabels(false);
        kXAxis.setDrawGridLines(true);
        kXAxis.setDrawAxisLine(false);
        kXAxis.enableGridDashedLine(10f, 0f, 0f);
        kXAxis.setGridColor(getResources().getColor(R.color.grid_line_color));
        kXAxis.setGridLineWidth(0.5f);
        kXAxis.setTextColor(getResources().getColor(R.color.text_color_common));
        kXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        kXAxis.setAvoidFirstLastClipping(true);
        //右侧y轴
        kAxisRight = kChart.getAxisRight();
        kAxisRight.setDrawGridLines(true);
        kAxisRight.setDrawAxisLine(false);
        kAxisRight.setDrawLabels(true);
        kAxisRight.setShowOnlyMinMax(false);
        kAxisRight.enableGridDashedLine(10f, 0f, 0f);
        kAxisRight.setGridColor(getResources().getColor(R.color.grid_line_color));
        kAxisRight.setGridLineWidth(0.5f);
        kAxisRight.setTextColor(getResources().getColor(R.color.text_color_common));
        kAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Exactly four evenly spaced labels, as on the price chart, so the right axes of the two
        // top charts look the same when they are swapped.
        kAxisRight.setLabelCount(4, true);
        kAxisRight.setSpaceTop(10f);
        kAxisRight.setXOffset(-1);
        //左侧y轴
        kAxisLeft = kChart.getAxisLeft();
        kAxisLeft.setDrawLabels(false);
        kAxisLeft.setDrawGridLines(false);
        kAxisLeft.setDrawAxisLine(false);
        kAxisLeft.setLabelCount(4, false);
        // A friction coefficient of 0.2 makes a fling slow down quickly after the finger lifts;
        // values closer to 1 would let it glide longer.
        kChart.setDragDecelerationEnabled(true);
        kChart.setDragDecelerationFrictionCoef(0.2f);
        // Runs a two-second animation on both axes. It starts here, at configuration time, before
        // any data are set.
        kChart.animateXY(2000, 2000);
    }

    /**
     * 成交量图表配置
     */
    private void configureVolumeChart() {
        // Unlike the other three charts, this one never calls setScaleEnabled, so its zoom setting
        // stays at the library default.
        volumeChart.setDrawBorders(false);
        volumeChart.setBorderWidth(1);
        volumeChart.setBorderColor(getResources().getColor(R.color.border_color));
        volumeChart.setDescription("");
        volumeChart.setDragEnabled(true);
        volumeChart.setScaleYEnabled(false);
        volumeChart.setMinOffset(0.f);
        volumeChart.setExtraOffsets(0, 0, 0, 0);
        volumeChart.getLegend().setEnabled(false);
        volumeXAxis = volumeChart.getXAxis();
        volumeXAxis.setDrawLabels(false);
        volumeXAxis.setDrawGridLines(true);
        // This chart and the lower indicator chart draw an x axis line, which forms a thin rule
        // under each of them.
        volumeXAxis.setDrawAxisLine(true);
        volumeXAxis.setAxisLineColor(getResources().getColor(R.color.grid_line_color));
        volumeXAxis.setAxisLineWidth(0.5f);
        volumeXAxis.enableGridDashedLine(10f, 0f, 0f);
        volumeXAxis.setGridColor(getResources().getColor(R.color.grid_line_color));
        volumeXAxis.setGridLineWidth(0.5f);
        volumeXAxis.setTextColor(getResources().getColor(R.color.text_color_common));
        volumeXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        volumeXAxis.setAvoidFirstLastClipping(true);
        //左侧y轴
        volumeAxisLeft = volumeChart.getAxisLeft();
        // The volume bars and their moving-average lines are bound to the left axis, so a minimum
        // of 0 makes the bars rise from a zero baseline.
        volumeAxisLeft.setAxisMinValue(0);
        volumeAxisLeft.setDrawGridLines(false);
        volumeAxisLeft.setDrawAxisLine(false);
        volumeAxisLeft.setDrawLabels(false);
        volumeAxisLeft.enableGridDashedLine(10f, 10f, 0f);
        volumeAxisLeft.setTextColor(getResources().getColor(R.color.text_color_common));
        volumeAxisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        volumeAxisLeft.setLabelCount(1, false);
        // No headroom: the tallest visible bar reaches the top of the chart.
        volumeAxisLeft.setSpaceTop(0f);
        //右侧y轴
        volumeAxisRight = volumeChart.getAxisRight();
        volumeAxisRight.setDrawLabels(false);
        volumeAxisRight.setDrawGridLines(false);
        volumeAxisRight.setDrawAxisLine(false);
        volumeChart.setDragDecelerationEnabled(true);
        volumeChart.setDragDecelerationFrictionCoef(0.2f);
        volumeChart.animateXY(2000, 2000);
    }

    /**
     * MACD表配置
     */
    private void configureMacdChart() {
        macdChart.setScaleEnabled(true);
        macdChart.setDrawBorders(false);
        macdChart.setBorderWidth(1);
        macdChart.setDragEnabled(true);
        macdChart.setScaleYEnabled(false);
        macdChart.setBorderColor(getResources().getColor(R.color.border_color));
        macdChart.setDescription("");
        macdChart.setMinOffset(0.f);
        // The extra 3 at the bottom leaves room for the x labels, which only this chart draws.
        macdChart.setExtraOffsets(0, 0, 0, 3);
        macdChart.getLegend().setEnabled(false);
        macdXAxis = macdChart.getXAxis();
        // The only chart with x labels turned on.
        macdXAxis.setDrawLabels(true);
        macdXAxis.setDrawGridLines(true);
        macdXAxis.setDrawAxisLine(true);
        macdXAxis.setAxisLineColor(getResources().getColor(R.color.grid_line_color));
        macdXAxis.setAxisLineWidth(0.5f);
        macdXAxis.enableGridDashedLine(10f, 0f, 0f);
        macdXAxis.setGridColor(getResources().getColor(R.color.grid_line_color));
        macdXAxis.setGridLineWidth(0.5f);
        macdXAxis.setTextColor(getResources().getColor(R.color.text_color_common));
        macdXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        macdXAxis.setAvoidFirstLastClipping(true);
        //左侧y轴
        macdAxisLeft = macdChart.getAxisLeft();
        macdAxisLeft.setDrawGridLines(false);
        macdAxisLeft.setDrawAxisLine(false);
        macdAxisLeft.setDrawLabels(false);
        macdAxisLeft.enableGridDashedLine(10f, 10f, 0f);
        macdAxisLeft.setTextColor(getResources().getColor(R.color.text_color_common));
        macdAxisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        macdAxisLeft.setLabelCount(1, false);
        //右侧y轴
        macdAxisRight = macdChart.getAxisRight();
        macdAxisRight.setDrawLabels(false);
        macdAxisRight.setDrawGridLines(false);
        macdAxisRight.setDrawAxisLine(false);
        macdChart.setDragDecelerationEnabled(true);
        macdChart.setDragDecelerationFrictionCoef(0.2f);
        macdChart.animateXY(2000, 2000);
    }

    /**
     * 设置三个图表之间关联
     */
    private void setupGestureAndSelectionListeners() {
        // Chooses the top chart by chartMode. Each branch gives each of the three charts a
        // ChartGestureSync built from that chart and the other two, then sets a selection listener
        // on it that highlights the same x index on the other two charts.
        if (chartMode == 0) {
            // Each top, middle and bottom chart is listed here with its two partners, in the same
            // way the other two are listed.
            priceChart.setOnChartGestureListener(new ChartGestureSync(priceChart, new Chart[]{volumeChart, macdChart}));
            volumeChart.setOnChartGestureListener(new ChartGestureSync(volumeChart, new Chart[]{priceChart, macdChart}));
            macdChart.setOnChartGestureListener(new ChartGestureSync(macdChart, new Chart[]{priceChart, volumeChart}));
            priceChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
                    // The volume highlight copies the x index and value of the touched entry. The
                    // touch y is converted into the volume chart's own coordinates by subtracting
                    // the price chart's height. For example, a touch at 450 px on a 300 px tall
                    // price chart becomes 150 px in the volume chart.
                    Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                    float touchY = h.getTouchY() - priceChart.getHeight();
                    Highlight valuesByTouchPoint = volumeChart.getHighlightByTouchPoint(h.getXIndex(), touchY);
                    h2.setTouchY(touchY);
                    // When the volume chart returns no highlight for that point, the crosshair
                    // value is set to 0 instead of being left unset.
                    if (valuesByTouchPoint == null) {
                        h2.setTouchYValue(0);
                    } else {
                        h2.setTouchYValue(valuesByTouchPoint.getTouchYValue());
                    }
                    volumeChart.highlightValues(new Highlight[]{h2});
                    Highlight h3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                    // To reach the indicator chart, both chart heights above it are subtracted.
                    // For example, 450 px minus 300 and 100 becomes 50 px.
                    float touchY2 = h.getTouchY() - priceChart.getHeight() - volumeChart.getHeight();
                    Highlight valuesByTouchPoint2 = macdChart.getHighlightByTouchPoint(h.getXIndex(), touchY2);
                    h3.setTouchY(touchY2);
                    if (valuesByTouchPoint2 == null) {
                        h3.setTouchYValue(0);
                    } else {
                        h3.setTouchYValue(valuesByTouchPoint2.getTouchYValue());
                    }
                    macdChart.highlightValues(new Highlight[]{h3});
                    // The info row follows the selected bar.
                    updateInfoAt(entry.getXIndex());
                }

                @Override
                public void onNothingSelected() {
                    volumeChart.highlightValue(null);
                    macdChart.highlightValue(null);
                }
            });
            volumeChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
                    Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                    // The touch is moved into the price chart's coordinates by adding its height,
                    // so this samples the price value just below the price chart's bottom edge.
                    float touchY = h.getTouchY() + priceChart.getHeight();
                    Highlight valuesByTouchPoint = priceChart.getHighlightByTouchPoint(h.getXIndex(), touchY);
                    // The second sample is the price value at the bottom edge itself. The two
                    // samples are then used to work out how many pixels one price unit takes up.
                    Highlight valuesByTouchPoint2 = priceChart.getHighlightByTouchPoint(h.getXIndex(), priceChart.getHeight());
                    // The bar at the touched x index supplies the close price, so the top
                    // crosshair snaps to that bar's close instead of following the finger.
                    KLineBean kLineBean = kLineDatas.get(h.getXIndex());
                    if (valuesByTouchPoint == null || valuesByTouchPoint2 == null) {
                        h2.setTouchYValue(0);
                    } else {
                        // Pixels per unit is touchY / (bottom value - lower sample). The close
                        // then sits that many pixels per unit above the bottom edge. For example,
                        // with a height of 300 px, a touch at 30 px, a bottom value of 100 and a
                        // lower sample of 97, there are 10 px per unit, and a close of 105 lands
                        // at 300 - 5 * 10 = 250 px.
                        h2.setTouchY(priceChart.getHeight() - (kLineBean.close - valuesByTouchPoint2.getTouchYValue()) * (h.getTouchY() / (valuesByTouchPoint2.getTouchYValue() - valuesByTouchPoint.getTouchYValue())));
                        h2.setTouchYValue(kLineBean.close);
                    }
                    priceChart.highlightValues(new Highlight[]{h2});
                    Highlight h3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                    // Going down to the indicator chart, the volume chart's height is subtracted
                    // from the touch y.
                    float touchY2 = h.getTouchY() - volumeChart.getHeight();
                    Highlight valuesByTouchPoint3 = macdChart.getHighlightByTouchPoint(h.getXIndex(), touchY2);
                    h3.setTouchY(touchY2);
                    if (valuesByTouchPoint3 == null) {
                        h3.setTouchYValue(0);
                    } else {
                        h3.setTouchYValue(valuesByTouchPoint3.getTouchYValue());
                    }
                    macdChart.highlightValues(new Highlight[]{h3});
                    updateInfoAt(entry.getXIndex());
                }

                @Override
                public void onNothingSelected() {
                    priceChart.highlightValue(null);
                    macdChart.highlightValue(null);
                }
            });
            macdChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
                    Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                    // Going up one chart, the volume chart's height is added, which puts the touch
                    // in the volume chart's coordinates.
                    float touchY = h.getTouchY() + volumeChart.getHeight();
                    Highlight valuesByTouchPoint = volumeChart.getHighlightByTouchPoint(h.getXIndex(), touchY);
                    h2.setTouchY(touchY);
                    if (valuesByTouchPoint == null) {
                        h2.setTouchYValue(0);
                    } else {
                        h2.setTouchYValue(valuesByTouchPoint.getTouchYValue());
                    }
                    volumeChart.highlightValues(new Highlight[]{h2});
                    Highlight h3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                    // Going up two charts, both heights are added. This samples the top chart's
                    // value that far below its bottom edge, and the pixel distance used below is
                    // the touch y plus the volume height.
                    float touchY2 = h.getTouchY() + volumeChart.getHeight() + priceChart.getHeight();
                    Highlight valuesByTouchPoint2 = priceChart.getHighlightByTouchPoint(h.getXIndex(), touchY2);
                    Highlight valuesByTouchPoint3 = priceChart.getHighlightByTouchPoint(h.getXIndex(), priceChart.getHeight());
                    KLineBean kLineBean = kLineDatas.get(h.getXIndex());
                    if (valuesByTouchPoint2 == null || valuesByTouchPoint3 == null) {
                        h3.setTouchYValue(0);
                    } else {
                        // Same close-price snapping as in the volume listener, but the pixel
                        // distance also covers the volume chart, which lies between the touch and
                        // the top chart.
                        h3.setTouchY(priceChart.getHeight() - (kLineBean.close - valuesByTouchPoint3.getTouchYValue()) * ((h.getTouchY() + volumeChart.getHeight()) / (valuesByTouchPoint3.getTouchYValue() - valuesByTouchPoint2.getTouchYValue())));
                        h3.setTouchYValue(kLineBean.close);
                    }
                    priceChart.highlightValues(new Highlight[]{h3});
                    updateInfoAt(entry.getXIndex());
                }

                @Override
                public void onNothingSelected() {
                    priceChart.highlightValue(null);
                    volumeChart.highlightValue(null);
                }
            });
        } else {
            // The candle-mode wiring is the same as the minute-mode wiring above, with kChart and
            // its height taking the place of priceChart everywhere.
            kChart.setOnChartGestureListener(new ChartGestureSync(kChart, new Chart[]{volumeChart, macdChart}));
            volumeChart.setOnChartGestureListener(new ChartGestureSync(volumeChart, new Chart[]{kChart, macdChart}));
            macdChart.setOnChartGestureListener(new ChartGestureSync(macdChart, new Chart[]{kChart, volumeChart}));
            kChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
                    Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                    float touchY = h.getTouchY() - kChart.getHeight();
                    Highlight valuesByTouchPoint = volumeChart.getHighlightByTouchPoint(h.getXIndex(), touchY);
                    h2.setTouchY(touchY);
                    if (valuesByTouchPoint == null) {
                        h2.setTouchYValue(0);
                    } else {
                        h2.setTouchYValue(valuesByTouchPoint.getTouchYValue());
                    }
                    volumeChart.highlightValues(new Highlight[]{h2});
                    Highlight h3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                    float touchY2 = h.getTouchY() - kChart.getHeight() - volumeChart.getHeight();
                    Highlight valuesByTouchPoint2 = macdChart.getHighlightByTouchPoint(h.getXIndex(), touchY2);
                    h3.setTouchY(touchY2);
                    if (valuesByTouchPoint2 == null) {
                        h3.setTouchYValue(0);
                    } else {
                        h3.setTouchYValue(valuesByTouchPoint2.getTouchYValue());
                    }
                    macdChart.highlightValues(new Highlight[]{h3});
                    updateInfoAt(entry.getXIndex());
                }

                @Override
                public void onNothingSelected() {
                    volumeChart.highlightValue(null);
                    macdChart.highlightValue(null);
                }
            });
            volumeChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
                    Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                    float touchY = h.getTouchY() + kChart.getHeight();
                    Highlight valuesByTouchPoint = kChart.getHighlightByTouchPoint(h.getXIndex(), touchY);
                    Highlight valuesByTouchPoint2 = kChart.getHighlightByTouchPoint(h.getXIndex(), kChart.getHeight());
                    // Picks the bar at the selected index, so the candle crosshair lands on its
                    // close price.
                    KLineBean kLineBean = kLineDatas.get(h.getXIndex());
                    if (valuesByTouchPoint == null || valuesByTouchPoint2 == null) {
                        h2.setTouchYValue(0);
                    } else {
                        h2.setTouchY(kChart.getHeight() - (kLineBean.close - valuesByTouchPoint2.getTouchYValue()) * (h.getTouchY() / (valuesByTouchPoint2.getTouchYValue() - valuesByTouchPoint.getTouchYValue())));
                        h2.setTouchYValue(kLineBean.close);
                    }
                    kChart.highlightValues(new Highlight[]{h2});
                    Highlight h3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                    float touchY2 = h.getTouchY() - volumeChart.getHeight();
                    Highlight valuesByTouchPoint3 = macdChart.getHighlightByTouchPoint(h.getXIndex(), touchY2);
                    h3.setTouchY(touchY2);
                    if (valuesByTouchPoint3 == null) {
                        h3.setTouchYValue(0);
                    } else {
                        h3.setTouchYValue(valuesByTouchPoint3.getTouchYValue());
                    }
                    macdChart.highlightValues(new Highlight[]{h3});
                    updateInfoAt(entry.getXIndex());
                }

                @Override
                public void onNothingSelected() {
                    kChart.highlightValue(null);
                    macdChart.highlightValue(null);
                }
            });
            macdChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
                    Highlight h2 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                    float touchY = h.getTouchY() + volumeChart.getHeight();
                    Highlight valuesByTouchPoint = volumeChart.getHighlightByTouchPoint(h.getXIndex(), touchY);
                    h2.setTouchY(touchY);
                    if (valuesByTouchPoint == null) {
                        h2.setTouchYValue(0);
                    } else {
                        h2.setTouchYValue(valuesByTouchPoint.getTouchYValue());
                    }
                    volumeChart.highlightValues(new Highlight[]{h2});
                    Highlight h3 = new Highlight(h.getXIndex(), h.getValue(), h.getDataIndex(), h.getDataSetIndex());
                    float touchY2 = h.getTouchY() + volumeChart.getHeight() + kChart.getHeight();
                    Highlight valuesByTouchPoint2 = kChart.getHighlightByTouchPoint(h.getXIndex(), touchY2);
                    Highlight valuesByTouchPoint3 = kChart.getHighlightByTouchPoint(h.getXIndex(), kChart.getHeight());
                    KLineBean kLineBean = kLineDatas.get(h.getXIndex());
                    if (valuesByTouchPoint2 == null || valuesByTouchPoint3 == null) {
                        h3.setTouchYValue(0);
                    } else {
                        // Candle version of the two-chart close snapping: the distance from the
                        // touch to the top chart's bottom edge is the touch y plus the volume
                        // chart height.
                        h3.setTouchY(kChart.getHeight() - (kLineBean.close - valuesByTouchPoint3.getTouchYValue()) * ((h.getTouchY() + volumeChart.getHeight()) / (valuesByTouchPoint3.getTouchYValue() - valuesByTouchPoint2.getTouchYValue())));
                        h3.setTouchYValue(kLineBean.close);
                    }
                    kChart.highlightValues(new Highlight[]{h3});
                    updateInfoAt(entry.getXIndex());
                }

                @Override
                public void onNothingSelected() {
                    kChart.highlightValue(null);
                    volumeChart.highlightValue(null);
                }
            });
        }
    }

    /**
     * 绑定数据
     */
    private void setupChartData() {
        // The order matters. loadKLineDatas creates the snapshot that initBOLL reads, and initBOLL
        // fills the MB series that both top charts draw. The markers then receive the parser and
        // the current scale.
        loadKLineDatas();
        dataParser.initBOLL(kLineDatas);
        addKMarkers(dataParser, kChart, scale);
        // The bottom marker set goes on the lower indicator chart, not on the volume chart.
        addVolumeMarkers(dataParser, macdChart);
    }

    /**
     * k线数据配置
     */
    private void loadKLineDatas() {
        // A copy: the next parse clears the parser's list while the charts still show these bars.
        kLineDatas = new ArrayList<>(dataParser.getKLineDatas());
        // The parser derives its line data from the snapshot, which the chart builders then read.
        dataParser.initLineDatas(kLineDatas);
    }

    /**
     * 添加分时图表标识
     *
     * @param dataParser
     * @param chart
     */
    private void addPriceMarkers(DataParse dataParser, MyCombinedChartX chart) {
        // Price, crosshair and info markers for the minute chart; the info marker gets 0 here,
        // where addKMarkers passes 1.
        MyLeftMarkerView leftMarkerView = new MyLeftMarkerView(context, R.layout.mymarkerview, scale);
        MyHMarkerView hMarkerView = new MyHMarkerView(context, R.layout.mymarkerview_line);
        MyInfoMarkerView infoMarkerView = new MyInfoMarkerView(context, R.layout.my_info_marker_view, 0, scale);
        chart.setMarker(leftMarkerView, hMarkerView, infoMarkerView, dataParser);
    }

    /**
     * 添加表标记
     *
     * @param dataParser
     * @param chart
     */
    private void addVolumeMarkers(DataParse dataParser, MyCombinedChart chart) {
        // Builds a horizontal-line marker and a bottom marker and hands both to the chart,
        // together with the parser.
        MyHMarkerView hMarkerView = new MyHMarkerView(context, R.layout.mymarkerview_line);
        MyBottomMarkerView bottomMarkerView = new MyBottomMarkerView(context, R.layout.mymarkerview);
        chart.setMarker(bottomMarkerView, hMarkerView, dataParser);
    }

    /**
     * 添加K表标记
     *
     * @param dataParser
     * @param chart
     */
    private void addKMarkers(DataParse dataParser, MyCombinedChart chart, int scale) {
        // Same three marker kinds as addPriceMarkers, but for the candle chart, with 1 passed to
        // the info marker.
        chart.setMarker(new MyLeftMarkerView(context, R.layout.mymarkerview, scale), new MyHMarkerView(context, R.layout.mymarkerview_line), new MyInfoMarkerView(context, R.layout.my_info_marker_view, 1, scale), dataParser);
    }

    /**
     * 分时线
     *
     * @param chart
     */
    private void setPriceData(MyCombinedChartX chart) {
        addPriceMarkers(dataParser, chart);
        Log.e("###", kLineDatas.size() + "ee");
        if (kLineDatas.size() == 0) {
            chart.setNoDataText(getResources().getString(R.string.no_data));
        } else {
            //K线图数据源
            KLineBean kLine = null;
            ArrayList<Entry> lineEntries = new ArrayList<Entry>();
            List<BarEntry> barEntries = new ArrayList<BarEntry>();
            // i and j advance together, so kLine is the same bar as kLineDatas.get(i). A null bar
            // adds a NaN line point and no bar entry, which leaves a gap in the line. Each entry
            // keeps its own x index, so later bars do not shift left.
            for (int i = 0, j = 0; i < kLineDatas.size(); j++, i++) {
                kLine = kLineDatas.get(j);
                if (kLine == null) {
                    lineEntries.add(new Entry(Float.NaN, i));
                } else {
                    lineEntries.add(new Entry(kLineDatas.get(i).close, i));
                    // The bars are transparent and sit at the close price. Line highlighting is
                    // turned off below, so these invisible bars are what the chart highlights when
                    // it is touched.
                    barEntries.add(new BarEntry(kLineDatas.get(i).close, i));
                }
            }
            // 设置曲线值
            ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
            // Position 0 is the close-price line and position 1 is the BOLL middle band that
            // setupChartData computed.
            lineDataSets.add(createMinuteLineSet(0, dataParser.getXVals(), lineEntries));
            lineDataSets.add(createMinuteLineSet(1, dataParser.getXVals(), dataParser.getBollDataMB()));
            LineData lineData = new LineData(dataParser.getXVals(), lineDataSets);
            lineData.setHighlightEnabled(false);

            BarDataSet barDataSet = new BarDataSet(barEntries, "");
            barDataSet.setHighlightEnabled(true);
            barDataSet.setHighLightAlpha(255);
            barDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
            barDataSet.setDrawValues(false);
            barDataSet.setColor(getResources().getColor(R.color.transparent));
            BarData barData = new BarData(dataParser.getXVals(), barDataSet);
            barData.setHighlightEnabled(true);
            CombinedData combinedData = new CombinedData(dataParser.getXVals());
            // Bar and line data share the parser's x labels, so every index lines up across the
            // combined chart.
            combinedData.setData(barData);
            combinedData.setData(lineData);
            chart.setData(combinedData);
            // Applies the fixed 96-entry window, resets the zoom and sets the zoom limit.
            setHandler(chart);
        }
    }

    @NonNull
    private LineDataSet createMinuteLineSet(int position, List<String> xVals, List<Entry> yVals) {
        LineDataSet lineDataSet = new LineDataSet(yVals, "ma" + position);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawValues(false);
        if (position == 0) {
            lineDataSet.setColor(getResources().getColor(R.color.minute_blue));
        } else if (position == 1) {
            lineDataSet.setColor(getResources().getColor(R.color.minute_yellow));
        } else {
            lineDataSet.setColor(getResources().getColor(R.color.transparent));
        }
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSet;
    }

    /**
     * k线图
     *
     * @param chart
     */
    private void setKLineByChart(MyCombinedChart chart) {
        Log.e("###", kLineDatas.size() + "ee");
        if (kLineDatas.size() == 0) {
            chart.setNoDataText(getResources().getString(R.string.no_data));
        } else {
            // K线图
            CandleDataSet mCandleDataSet = new CandleDataSet(dataParser.getCandleEntries(), "");
            mCandleDataSet.setDrawHorizontalHighlightIndicator(false);
            mCandleDataSet.setHighlightEnabled(true);
            mCandleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            mCandleDataSet.setShadowWidth(1f);
            mCandleDataSet.setValueTextSize(10f);
            mCandleDataSet.setDecreasingColor(getResources().getColor(R.color.decreasing_color));
            //实体是否填充，这里跟着颜色走
            mCandleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
            mCandleDataSet.setIncreasingColor(getResources().getColor(R.color.increasing_color));
            mCandleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
            // Neutral candles, where the open equals the close, take the decreasing colour.
            mCandleDataSet.setNeutralColor(getResources().getColor(R.color.decreasing_color));
            //阴影是否跟着颜色走
            mCandleDataSet.setShadowColorSameAsCandle(true);
            //十字线的信息
            mCandleDataSet.setHighlightLineWidth(0.5f);
            mCandleDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
            mCandleDataSet.setDrawValues(true);
            mCandleDataSet.setValueTextColor(getResources().getColor(R.color.text_color_common));
            CandleData candleData = new CandleData(dataParser.getXVals(), mCandleDataSet);

            // Must run before the MA getters below, which read the series this call fills from the
            // snapshot.
            dataParser.initKLineMA(kLineDatas);
            // 设置曲线值，指标
            ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
            // The positions pick the colours: the BOLL middle band uses the ma5 colour, MA5 uses
            // the ma10 colour and MA10 uses the ma20 colour.
            lineDataSets.add(createMaLineSet(0, dataParser.getXVals(), dataParser.getBollDataMB()));
            lineDataSets.add(createMaLineSet(1, dataParser.getXVals(), dataParser.getMa5DataL()));
            lineDataSets.add(createMaLineSet(2, dataParser.getXVals(), dataParser.getMa10DataL()));
            LineData lineData = new LineData(dataParser.getXVals(), lineDataSets);
            CombinedData combinedData = new CombinedData(dataParser.getXVals());
            combinedData.setData(lineData);
            combinedData.setData(candleData);
            // The current precision goes to the chart before its data are set.
            chart.setScale(scale);
            chart.setData(combinedData);
            setHandler(chart);
        }
    }

    /**
     * 交易量
     *
     * @param chart
     */
    private void setVolumeByChart(MyCombinedChart chart) {
        // Chooses a power-of-ten divisor from the largest volume's unit. A match with the wan
        // string gives 4, a match with the yi string gives 8, and anything else gives 1. For
        // example, yi gives (int) Math.pow(10, 8) = 100000000, which still fits in an int.
        String unit = DecimalFormatter.getUnit(dataParser.getVolmax());
        String wanStr = context.getString(R.string.wan_unit);
        String yiStr = context.getString(R.string.yi_unit);
        int exponent = 0;
        if (wanStr.equals(unit)) {
            exponent = 4;
        } else if (yiStr.equals(unit)) {
            exponent = 8;
        } else {
            exponent = 1;
        }
        // The formatter is built from the divisor and set on the volume chart's right axis.
        chart.getAxisRight().setValueFormatter(new PowerValueFormatter((int) Math.pow(10, exponent)));
        Log.e("@@@", dataParser.getVolmax() + "da");
        // 设置bar数据
        BarDataSet barDataSet = new BarDataSet(dataParser.getBarEntries(), "成交量");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        List<Integer> colorList = new ArrayList<>();
        colorList.add(getResources().getColor(R.color.increasing_color));
        colorList.add(getResources().getColor(R.color.decreasing_color));
        barDataSet.setColors(colorList);
        BarData barData = new BarData(dataParser.getXVals(), barDataSet);
        // Must run before the getMa5DataV and getMa10DataV calls below, and updateInfoAt reads the
        // same series later.
        dataParser.initVolumeMA(kLineDatas);
        // 设置曲线值，指标
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        // Volume moving averages: MA5 in the ma5 colour, MA10 in the ma10 colour.
        lineDataSets.add(createMaLineSet(0, dataParser.getXVals(), dataParser.getMa5DataV()));
        lineDataSets.add(createMaLineSet(1, dataParser.getXVals(), dataParser.getMa10DataV()));
        LineData lineData = new LineData(dataParser.getXVals(), lineDataSets);
        CombinedData combinedData = new CombinedData(dataParser.getXVals());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        chart.setData(combinedData);
        setHandler(chart);
    }

    /**
     * macd表
     *
     * @param chart
     */
    private void setMACDByChart(MyCombinedChart chart) {
        // Fills the MACD histogram and the DIF and DEA series from the snapshot.
        // updateIndicatorTexts reads the same three lists for the MACD labels.
        dataParser.initMACD(kLineDatas);
        // 设置bar曲线值
        BarDataSet barDataSet = new BarDataSet(dataParser.getMacdData(), "BarDataSet");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        List<Integer> colorList = new ArrayList<>();
        colorList.add(getResources().getColor(R.color.increasing_color));
        colorList.add(getResources().getColor(R.color.decreasing_color));
        barDataSet.setColors(colorList);
        BarData barData = new BarData(dataParser.getXVals(), barDataSet);
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        // The raw ArrayList cast makes the parser's lists match the ArrayList<Entry> parameter;
        // DIF gets the ma10 colour and DEA the ma20 colour.
        lineDataSets.add(createVolumeMaLineSet(0, dataParser.getXVals(), (ArrayList) dataParser.getDifData()));
        lineDataSets.add(createVolumeMaLineSet(1, dataParser.getXVals(), (ArrayList) dataParser.getDeaData()));
        LineData lineData = new LineData(dataParser.getXVals(), lineDataSets);
        CombinedData combinedData = new CombinedData(dataParser.getXVals());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        chart.setData(combinedData);
        setHandler(chart);

    }

    /**
     * KDJ表
     *
     * @param chart
     */
    private void setKDJByChart(MyCombinedChart chart) {
        // Recomputes K, D and J from the snapshot before the getters below read them.
        dataParser.initKDJ(kLineDatas);
        // 设置bar曲线值
        BarDataSet barDataSet = new BarDataSet(dataParser.getBarDatasKDJ(), "BarDataSet");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // The bars are transparent; they exist so the chart has entries to highlight, because
        // every KDJ line has highlighting off.
        barDataSet.setColor(getResources().getColor(R.color.transparent));
        BarData barData = new BarData(dataParser.getXVals(), barDataSet);
        // 设置曲线值
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        // The three lines take the ma5, ma10 and ma20 colours in this order.
        lineDataSets.add(createIndicatorLineSet(0, dataParser.getXVals(), (ArrayList) dataParser.getkData()));
        lineDataSets.add(createIndicatorLineSet(1, dataParser.getXVals(), (ArrayList) dataParser.getdData()));
        lineDataSets.add(createIndicatorLineSet(2, dataParser.getXVals(), (ArrayList) dataParser.getjData()));
        LineData lineData = new LineData(dataParser.getXVals(), lineDataSets);
        CombinedData combinedData = new CombinedData(dataParser.getXVals());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        chart.setData(combinedData);
        setHandler(chart);

    }

    /**
     * WR表
     *
     * @param chart
     */
    private void setWRByChart(MyCombinedChart chart) {
        // Recomputes the three WR series from the snapshot before the getters read them.
        dataParser.initWR(kLineDatas);
        // 设置bar曲线值
        BarDataSet barDataSet = new BarDataSet(dataParser.getBarDatasWR(), "BarDataSet");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Invisible bars again, as the highlight target for the three WR lines.
        barDataSet.setColor(getResources().getColor(R.color.transparent));
        BarData barData = new BarData(dataParser.getXVals(), barDataSet);
        // 设置曲线值
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        lineDataSets.add(createIndicatorLineSet(0, dataParser.getXVals(), (ArrayList) dataParser.getWrData13()));
        lineDataSets.add(createIndicatorLineSet(1, dataParser.getXVals(), (ArrayList) dataParser.getWrData34()));
        lineDataSets.add(createIndicatorLineSet(2, dataParser.getXVals(), (ArrayList) dataParser.getWrData89()));
        LineData lineData = new LineData(dataParser.getXVals(), lineDataSets);
        CombinedData combinedData = new CombinedData(dataParser.getXVals());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        chart.setData(combinedData);
        setHandler(chart);

    }

    /**
     * RSI表
     *
     * @param chart
     */
    private void setRSIByChart(MyCombinedChart chart) {
        // Recomputes the three RSI series from the snapshot.
        dataParser.initRSI(kLineDatas);
        // 设置bar曲线值
        BarDataSet barDataSet = new BarDataSet(dataParser.getBarDatasRSI(), "BarDataSet");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Invisible bars again, as the highlight target for the RSI lines.
        barDataSet.setColor(getResources().getColor(R.color.transparent));
        BarData barData = new BarData(dataParser.getXVals(), barDataSet);
        // 设置曲线值
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        lineDataSets.add(createIndicatorLineSet(0, dataParser.getXVals(), (ArrayList) dataParser.getRsiData6()));
        lineDataSets.add(createIndicatorLineSet(1, dataParser.getXVals(), (ArrayList) dataParser.getRsiData12()));
        lineDataSets.add(createIndicatorLineSet(2, dataParser.getXVals(), (ArrayList) dataParser.getRsiData24()));
        LineData lineData = new LineData(dataParser.getXVals(), lineDataSets);
        CombinedData combinedData = new CombinedData(dataParser.getXVals());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        chart.setData(combinedData);
        setHandler(chart);

    }

    /**
     * BOLL表
     *
     * @param chart
     */
    private void setBOLLByChart(MyCombinedChart chart) {
        // BOLL is recomputed here even though setupChartData already computed it, so this branch
        // works from the current snapshot alone.
        dataParser.initBOLL(kLineDatas);
        CandleDataSet mCandleDataSet = new CandleDataSet(dataParser.getCandleEntries(), "");
        mCandleDataSet.setDrawHorizontalHighlightIndicator(false);
        mCandleDataSet.setHighlightEnabled(true);
        mCandleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        mCandleDataSet.setShadowWidth(1f);
        mCandleDataSet.setValueTextSize(10f);
        mCandleDataSet.setDecreasingColor(getResources().getColor(R.color.decreasing_color));
        mCandleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        mCandleDataSet.setIncreasingColor(getResources().getColor(R.color.increasing_color));
        mCandleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        mCandleDataSet.setNeutralColor(getResources().getColor(R.color.decreasing_color));
        mCandleDataSet.setShadowColorSameAsCandle(true);
        mCandleDataSet.setHighlightLineWidth(1f);
        mCandleDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
        mCandleDataSet.setDrawValues(true);
        mCandleDataSet.setValueTextColor(getResources().getColor(R.color.text_color_common));
        // With the candle bar turned off, the library draws each bar as open and close ticks on
        // its high-low line instead of a filled body, which keeps the bands readable.
        mCandleDataSet.setShowCandleBar(false);
        // The candles give the chart highlightable entries, since the three band lines have
        // highlighting off.
        CandleData candleData = new CandleData(dataParser.getXVals(), mCandleDataSet);
        // 设置曲线值
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        lineDataSets.add(createIndicatorLineSet(0, dataParser.getXVals(), (ArrayList) dataParser.getBollDataMB()));
        lineDataSets.add(createIndicatorLineSet(1, dataParser.getXVals(), (ArrayList) dataParser.getBollDataUP()));
        lineDataSets.add(createIndicatorLineSet(2, dataParser.getXVals(), (ArrayList) dataParser.getBollDataDN()));
        LineData lineData = new LineData(dataParser.getXVals(), lineDataSets);
        CombinedData combinedData = new CombinedData(dataParser.getXVals());
        combinedData.setData(candleData);
        combinedData.setData(lineData);
        chart.setData(combinedData);
        setHandler(chart);

    }

    /**
     * EXPMA表
     *
     * @param chart
     */
    private void setEXPMAByChart(MyCombinedChart chart) {
        // Fills the three EXPMA series before the getters below read them.
        dataParser.initEXPMA(kLineDatas);
        CandleDataSet mCandleDataSet = new CandleDataSet(dataParser.getCandleEntries(), "");
        mCandleDataSet.setDrawHorizontalHighlightIndicator(false);
        mCandleDataSet.setHighlightEnabled(true);
        mCandleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        mCandleDataSet.setShadowWidth(1f);
        mCandleDataSet.setValueTextSize(10f);
        mCandleDataSet.setDecreasingColor(getResources().getColor(R.color.decreasing_color));
        mCandleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        mCandleDataSet.setIncreasingColor(getResources().getColor(R.color.increasing_color));
        mCandleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        mCandleDataSet.setNeutralColor(getResources().getColor(R.color.decreasing_color));
        mCandleDataSet.setShadowColorSameAsCandle(true);
        mCandleDataSet.setHighlightLineWidth(1f);
        mCandleDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
        mCandleDataSet.setDrawValues(true);
        mCandleDataSet.setValueTextColor(getResources().getColor(R.color.text_color_common));
        // This chart keeps full candle bodies under the average lines, unlike the BOLL branch.
        CandleData candleData = new CandleData(dataParser.getXVals(), mCandleDataSet);
        // 设置曲线值
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        lineDataSets.add(createIndicatorLineSet(0, dataParser.getXVals(), (ArrayList) dataParser.getExpmaData5()));
        lineDataSets.add(createIndicatorLineSet(1, dataParser.getXVals(), (ArrayList) dataParser.getExpmaData10()));
        lineDataSets.add(createIndicatorLineSet(2, dataParser.getXVals(), (ArrayList) dataParser.getExpmaData20()));
        LineData lineData = new LineData(dataParser.getXVals(), lineDataSets);
        CombinedData combinedData = new CombinedData(dataParser.getXVals());
        combinedData.setData(candleData);
        combinedData.setData(lineData);
        chart.setData(combinedData);
        setHandler(chart);

    }

    /**
     * DMI表
     *
     * @param chart
     */
    private void setDMIByChart(MyCombinedChart chart) {
        // Fills the DMI series before the DI, ADX and ADXR getters read them.
        dataParser.initDMI(kLineDatas);
        // 设置bar曲线值
        BarDataSet barDataSet = new BarDataSet(dataParser.getBarDatasDMI(), "Sinus Function");
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Invisible bars, as in the KDJ, WR and RSI branches, give the chart something to
        // highlight.
        barDataSet.setColor(getResources().getColor(R.color.transparent));
        BarData barData = new BarData(dataParser.getXVals(), barDataSet);
        // 设置曲线值
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();
        lineDataSets.add(createIndicatorLineSet(0, dataParser.getXVals(), (ArrayList) dataParser.getDmiDataDI1()));
        lineDataSets.add(createIndicatorLineSet(1, dataParser.getXVals(), (ArrayList) dataParser.getDmiDataADX()));
        lineDataSets.add(createIndicatorLineSet(2, dataParser.getXVals(), (ArrayList) dataParser.getDmiDataADXR()));
        LineData lineData = new LineData(dataParser.getXVals(), lineDataSets);
        CombinedData combinedData = new CombinedData(dataParser.getXVals());
        combinedData.setData(barData);
        combinedData.setData(lineData);
        chart.setData(combinedData);
        setHandler(chart);

    }

    /**
     * Sets min and max to the same 96, so exactly 96 x entries are visible. setScale then puts the
     * touch matrix back to a 2x x zoom with no pan, so repeated calls do not compound; the callers
     * pan or align the charts afterwards. The zoom limit comes from the x label count. This runs
     * after every setData, including indicator switches.
     */
    private void setHandler(MyCombinedChartX chart) {
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        // With the minimum and maximum both at 96, the window always spans 96 entries.
        chart.setVisibleXRangeMinimum(96);
        chart.setVisibleXRangeMaximum(96);
        Matrix matrix = viewPortHandler.getMatrixTouch();
        final float xScale = 2f;
        // setScale replaces the whole touch matrix, so any earlier zoom or pan is dropped.
        matrix.setScale(xScale, 1f);
        // The zoom limit grows with the label count; 254 labels give 254 / 127 * 5 = 10.
        float maxScale = computeMaxScale(dataParser.getXVals().size());
        viewPortHandler.setMaximumScaleX(maxScale);
    }

    /**
     * Same viewport setup as the minute-chart overload: a fixed 96-entry window, a 2x x zoom with
     * no pan, and a zoom limit from the label count.
     */
    private void setHandler(MyCombinedChart chart) {
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        // Same 96-entry window as the minute overload.
        chart.setVisibleXRangeMinimum(96);
        chart.setVisibleXRangeMaximum(96);
        Matrix matrix = viewPortHandler.getMatrixTouch();
        final float xScale = 2f;
        // Replaces the matrix, dropping any earlier pan; refreshCharts and setIndicator reposition
        // the charts after this call.
        matrix.setScale(xScale, 1f);
        float maxScale = computeMaxScale(dataParser.getXVals().size());
        viewPortHandler.setMaximumScaleX(maxScale);
    }

    /**
     * The arithmetic is in float, so 100 labels give about 3.94, and fewer labels give a lower
     * zoom limit.
     */
    private float computeMaxScale(float length) {
        return length / 127 * 5;
    }

    /**
     * MA设置
     *
     * @param position
     * @param xVals
     * @param yVals
     * @return
     */
    @NonNull
    private LineDataSet createMaLineSet(int position, ArrayList<String> xVals, List<Entry> yVals) {
        // The colour follows the position: 0 is ma5, 1 is ma10, 2 is ma20 and anything else is
        // ma30. The line has no point circles, draws no values and is bound to the left axis, like
        // the bars it overlays.
        LineDataSet lineDataSet = new LineDataSet(yVals, "ma" + position);
        if (position == 5) {
            lineDataSet.setHighlightEnabled(true);
            lineDataSet.setDrawHorizontalHighlightIndicator(false);
            lineDataSet.setHighLightColor(getResources().getColor(R.color.marker_line_bg));
        } else {
            lineDataSet.setHighlightEnabled(false);
        }
        lineDataSet.setDrawValues(false);
        if (position == 0) {
            lineDataSet.setColor(getResources().getColor(R.color.ma5));
        } else if (position == 1) {
            lineDataSet.setColor(getResources().getColor(R.color.ma10));
        } else if (position == 2) {
            lineDataSet.setColor(getResources().getColor(R.color.ma20));
        } else {
            lineDataSet.setColor(getResources().getColor(R.color.ma30));
        }
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setHighlightEnabled(false);
        return lineDataSet;
    }

    /**
     * MACD的DIF、DEA曲线设置
     *
     * @param position
     * @param xVals
     * @param yVals
     * @return
     */
    @NonNull
    private LineDataSet createVolumeMaLineSet(int position, ArrayList<String> xVals, ArrayList<Entry> yVals) {
        // MACD line colours: position 0 takes ma10, and any other position takes ma20.
        LineDataSet lineDataSet = new LineDataSet(yVals, "ma" + position);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawValues(false);
        if (position == 0) {
            lineDataSet.setColor(getResources().getColor(R.color.ma10));
        } else {
            lineDataSet.setColor(getResources().getColor(R.color.ma20));
        }
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSet;
    }

    /**
     * KDJ、RSI、WR、BOLL、EXPMA、DMI指标设置
     *
     * @param position
     * @param xVals
     * @param yVals
     * @return
     */
    @NonNull
    private LineDataSet createIndicatorLineSet(int position, ArrayList<String> xVals, ArrayList<Entry> yVals) {
        // The position picks the colour, ma5, ma10, ma20 or ma30 for anything else. All indicator
        // lines share this style, so the three texts and the three lines can be matched by
        // position.
        LineDataSet lineDataSet = new LineDataSet(yVals, "ma" + position);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawValues(false);
        if (position == 0) {
            lineDataSet.setColor(getResources().getColor(R.color.ma5));
        } else if (position == 1) {
            lineDataSet.setColor(getResources().getColor(R.color.ma10));
        } else if (position == 2) {
            lineDataSet.setColor(getResources().getColor(R.color.ma20));

        } else {
            lineDataSet.setColor(getResources().getColor(R.color.ma30));
        }
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return lineDataSet;
    }

    /**
     * 更新选中位置的信息
     *
     * @param pos
     */
    private void updateInfoAt(int pos) {
        // The bar texts change only for an index inside the snapshot. An index out of range leaves
        // them as they were, but the MA and indicator steps below still run, each with its own
        // guard.
        if (pos >= 0 && pos < kLineDatas.size()) {
            KLineBean data = kLineDatas.get(pos);
            // Each price becomes a BigDecimal holding the float's exact binary value, and
            // DecimalFormatter then rounds it to scale places for display.
            openText.setText(DecimalFormatter.round(new BigDecimal(data.open), scale).toPlainString());
            closeText.setText(DecimalFormatter.round(new BigDecimal(data.close), scale).toPlainString());
            maxText.setText(DecimalFormatter.round(new BigDecimal(data.high), scale).toPlainString());
            minText.setText(DecimalFormatter.round(new BigDecimal(data.low), scale).toPlainString());
            // The unit exponent is chosen per bar, so two bars of very different size can show
            // their volumes with different divisors.
            int exponent = DecimalFormatter.getUnitExponent(data.vol);
            volumeText.setText(DecimalFormatter.formatVolume((int) Math.pow(10, exponent), data.vol));
            // These three texts are hidden on every update with a valid index; nothing in this
            // view shows them again.
            bollText.setVisibility(GONE);
            ma5Text.setVisibility(GONE);
            ma10Text.setVisibility(GONE);
        }
        // The volume MA text changes only when the series exists and holds a number at this index.
        // When the value is NaN or the index is outside the list, the previous value stays on
        // screen.
        if (dataParser.getMa5DataV() != null && dataParser.getMa5DataV().size() > 0 && pos >= 0 && pos < dataParser.getMa5DataV().size() && !Float.isNaN(dataParser.getMa5DataV().get(pos).getVal())) {
            volMa5Text.setText(DecimalFormatter.round(new BigDecimal(dataParser.getMa5DataV().get(pos).getVal()), scale).toPlainString());
        }
        if (dataParser.getMa10DataV() != null && dataParser.getMa10DataV().size() > 0 && pos >= 0 && pos < dataParser.getMa10DataV().size() && !Float.isNaN(dataParser.getMa10DataV().get(pos).getVal())) {
            volMa10Text.setText(DecimalFormatter.round(new BigDecimal(dataParser.getMa10DataV().get(pos).getVal()), scale).toPlainString());
        }
        // The indicator texts follow the current indicatorType.
        updateIndicatorTexts(pos);

    }

    /**
     * All three texts are emptied and hidden first, so each one appears only when its series has a
     * number at pos. Unlike the volume MA texts, a missing value therefore leaves nothing stale on
     * screen. The title is rewritten in each known case; for any other indicatorType it keeps its
     * previous text.
     */
    private void updateIndicatorTexts(int pos) {
        indicatorText1.setText("");
        indicatorText2.setText("");
        indicatorText3.setText("");
        indicatorText1.setVisibility(GONE);
        indicatorText2.setVisibility(GONE);
        indicatorText3.setVisibility(GONE);
        switch (indicatorType) {
            // MACD: the histogram, DIF and DEA values at pos, each rounded to scale places.
            case 0:
                indicatorTitle.setText(context.getString(R.string.entity_macd) + "(12,26,9)");
                if (dataParser.getMacdData() != null && dataParser.getMacdData().size() > 0 && pos >= 0 && pos < dataParser.getMacdData().size() && !Float.isNaN(dataParser.getMacdData().get(pos).getVal())) {
                    indicatorText1.setVisibility(VISIBLE);
                    indicatorText1.setText("MACD:" + DecimalFormatter.round(new BigDecimal(dataParser.getMacdData().get(pos).getVal()), scale).toPlainString() + "");
                }
                if (dataParser.getDifData() != null && dataParser.getDifData().size() > 0 && pos >= 0 && pos < dataParser.getDifData().size() && !Float.isNaN(dataParser.getDifData().get(pos).getVal())) {
                    indicatorText2.setVisibility(VISIBLE);
                    indicatorText2.setText("DIF:" + DecimalFormatter.round(new BigDecimal(dataParser.getDifData().get(pos).getVal()), scale).toPlainString() + "");
                }
                if (dataParser.getDeaData() != null && dataParser.getDeaData().size() > 0 && pos >= 0 && pos < dataParser.getDeaData().size() && !Float.isNaN(dataParser.getDeaData().get(pos).getVal())) {
                    indicatorText3.setVisibility(VISIBLE);
                    indicatorText3.setText("DEA:" + DecimalFormatter.round(new BigDecimal(dataParser.getDeaData().get(pos).getVal()), scale)
                            .toPlainString() + "");
                }

                break;
            // KDJ: the K, D and J values at pos from the series that setKDJByChart computed.
            case 1:
                indicatorTitle.setText(context.getString(R.string.entity_kdj) + "(9,3,3)");
                if (dataParser.getkData() != null && dataParser.getkData().size() > 0 && pos >= 0 && pos < dataParser.getkData().size()
                        && !Float.isNaN(dataParser.getkData().get(pos).getVal())) {
                    indicatorText1.setVisibility(VISIBLE);
                    indicatorText1.setText("K:" + DecimalFormatter.round(new BigDecimal(dataParser.getkData().get(pos).getVal()), scale).toPlainString() + "");
                }
                if (dataParser.getdData() != null && dataParser.getdData().size() > 0 && pos >= 0 && pos < dataParser.getdData().size()
                        && !Float.isNaN(dataParser.getdData().get(pos).getVal())) {
                    indicatorText2.setVisibility(VISIBLE);
                    indicatorText2.setText("D:" + DecimalFormatter.round(new BigDecimal(dataParser.getdData().get(pos).getVal()), scale).toPlainString() + "");
                }
                if (dataParser.getjData() != null && dataParser.getjData().size() > 0 && pos >= 0 && pos < dataParser.getjData().size()
                        && !Float.isNaN(dataParser.getjData().get(pos).getVal())) {
                    indicatorText3.setVisibility(VISIBLE);
                    indicatorText3.setText("J:" + DecimalFormatter.round(new BigDecimal(dataParser.getjData().get(pos).getVal()), scale).toPlainString() + "");
                }
                break;
            // RSI: the three values at pos, in the same order as the lines drawn by setRSIByChart.
            case 2:
                indicatorTitle.setText(context.getString(R.string.entity_rsi) + "(14)");
                if (dataParser.getRsiData6() != null && dataParser.getRsiData6().size() > 0 && pos >= 0 && pos < dataParser.getRsiData6().size()
                        && !Float.isNaN(dataParser.getRsiData6().get(pos).getVal())) {
                    indicatorText1.setVisibility(VISIBLE);
                    indicatorText1.setText("RSI6:" + DecimalFormatter.round(new BigDecimal(dataParser.getRsiData6().get(pos).getVal()), scale).toPlainString() + "");
                }
                if (dataParser.getRsiData12() != null && dataParser.getRsiData12().size() > 0 && pos >= 0 && pos < dataParser.getRsiData12().size()
                        && !Float.isNaN(dataParser.getRsiData12().get(pos).getVal())) {
                    indicatorText2.setVisibility(VISIBLE);
                    indicatorText2.setText("RSI12:" + DecimalFormatter.round(new BigDecimal(dataParser.getRsiData12().get(pos).getVal()), scale).toPlainString() + "");
                }
                if (dataParser.getRsiData24() != null && dataParser.getRsiData24().size() > 0 && pos >= 0 && pos < dataParser.getRsiData24().size()
                        && !Float.isNaN(dataParser.getRsiData24().get(pos).getVal())) {
                    indicatorText3.setVisibility(VISIBLE);
                    indicatorText3.setText("RSI24:" + DecimalFormatter.round(new BigDecimal(dataParser.getRsiData24().get(pos).getVal()), scale).toPlainString() + "");
                }

                break;
            // WR: the 13, 34 and 89 series, matching the three lines drawn by setWRByChart.
            case 3:
                indicatorTitle.setText(context.getString(R.string.entity_wr) + "(14)");
                if (dataParser.getWrData13() != null && dataParser.getWrData13().size() > 0 && pos >= 0 && pos < dataParser.getWrData13().size()
                        && !Float.isNaN(dataParser.getWrData13().get(pos).getVal())) {
                    indicatorText1.setVisibility(VISIBLE);
                    indicatorText1.setText("WR13:" + DecimalFormatter.round(new BigDecimal(dataParser.getWrData13().get(pos).getVal()), scale).toPlainString() + "");
                }
                if (dataParser.getWrData34() != null && dataParser.getWrData34().size() > 0 && pos >= 0 && pos < dataParser.getWrData34().size()
                        && !Float.isNaN(dataParser.getWrData34().get(pos).getVal())) {
                    indicatorText2.setVisibility(VISIBLE);
                    indicatorText2.setText("WR34:" + DecimalFormatter.round(new BigDecimal(dataParser.getWrData34().get(pos).getVal()), scale).toPlainString() + "");
                }
                if (dataParser.getWrData89() != null && dataParser.getWrData89().size() > 0 && pos >= 0 && pos < dataParser.getWrData89().size()
                        && !Float.isNaN(dataParser.getWrData89().get(pos).getVal())) {
                    indicatorText3.setVisibility(VISIBLE);
                    indicatorText3.setText("WR89:" + DecimalFormatter.round(new BigDecimal(dataParser.getWrData89().get(pos).getVal()), scale).toPlainString() + "");
                }

                break;
            // BOLL: the middle, upper and lower bands. They are filled at every refresh with bars,
            // because setupChartData runs initBOLL.
            case 4:
                indicatorTitle.setText(context.getString(R.string.entity_boll));
                if (dataParser.getBollDataMB() != null && dataParser.getBollDataMB().size() > 0 && pos >= 0 && pos < dataParser.getBollDataMB().size()
                        && !Float.isNaN(dataParser.getBollDataMB().get(pos).getVal())) {
                    indicatorText1.setVisibility(VISIBLE);
                    indicatorText1.setText("MB:" + DecimalFormatter.round(new BigDecimal(dataParser.getBollDataMB().get(pos).getVal()), scale).toPlainString() + "");
                }
                if (dataParser.getBollDataUP() != null && dataParser.getBollDataUP().size() > 0 && pos >= 0 && pos < dataParser.getBollDataUP().size()
                        && !Float.isNaN(dataParser.getBollDataUP().get(pos).getVal())) {
                    indicatorText2.setVisibility(VISIBLE);
                    indicatorText2.setText("UP:" + DecimalFormatter.round(new BigDecimal(dataParser.getBollDataUP().get(pos).getVal()), scale).toPlainString() + "");

                }
                if (dataParser.getBollDataDN() != null && dataParser.getBollDataDN().size() > 0 && pos >= 0 && pos < dataParser.getBollDataDN().size()
                        && !Float.isNaN(dataParser.getBollDataDN().get(pos).getVal())) {
                    indicatorText3.setVisibility(VISIBLE);
                    indicatorText3.setText("DN:" + DecimalFormatter.round(new BigDecimal(dataParser.getBollDataDN().get(pos).getVal()), scale).toPlainString() + "");
                }

                break;
            // EXPMA: the 5, 10 and 20 values, matching the lines drawn by setEXPMAByChart.
            case 5:
                indicatorTitle.setText(context.getString(R.string.entity_expma));
                if (dataParser.getExpmaData5() != null && dataParser.getExpmaData5().size() > 0 && pos >= 0 && pos < dataParser.getExpmaData5().size()
                        && !Float.isNaN(dataParser.getExpmaData5().get(pos).getVal())) {
                    indicatorText1.setVisibility(VISIBLE);
                    indicatorText1.setText("EXPMA5:" + DecimalFormatter.round(new BigDecimal(dataParser.getExpmaData5().get(pos).getVal()), scale).toPlainString() + "");
                }
                if (dataParser.getExpmaData10() != null && dataParser.getExpmaData10().size() > 0 && pos >= 0 && pos < dataParser.getExpmaData10().size()
                        && !Float.isNaN(dataParser.getExpmaData10().get(pos).getVal())) {
                    indicatorText2.setVisibility(VISIBLE);
                    indicatorText2.setText("EXPMA10:" + DecimalFormatter.round(new BigDecimal(dataParser.getExpmaData10().get(pos).getVal()), scale).toPlainString() + "");
                }
                if (dataParser.getExpmaData20() != null && dataParser.getExpmaData20().size() > 0 && pos >= 0 && pos < dataParser.getExpmaData20().size()
                        && !Float.isNaN(dataParser.getExpmaData20().get(pos).getVal())) {
                    indicatorText3.setVisibility(VISIBLE);
                    indicatorText3.setText("EXPMA20:" + DecimalFormatter.round(new BigDecimal(dataParser.getExpmaData20().get(pos).getVal()), scale).toPlainString() + "");
                }

                break;
            // DMI: the DI, ADX and ADXR values at pos, matching the lines drawn by setDMIByChart.
            case 6:
                indicatorTitle.setText(context.getString(R.string.entity_dmi));
                if (dataParser.getDmiDataDI1() != null && dataParser.getDmiDataDI1().size() > 0 && pos >= 0 && pos < dataParser.getDmiDataDI1().size()
                        && !Float.isNaN(dataParser.getDmiDataDI1().get(pos).getVal())) {
                    indicatorText1.setVisibility(VISIBLE);
                    indicatorText1.setText("DI:" + DecimalFormatter.round(new BigDecimal(dataParser.getDmiDataDI1().get(pos).getVal()), scale).toPlainString() + "");
                }
                if (dataParser.getDmiDataADX() != null && dataParser.getDmiDataADX().size() > 0 && pos >= 0 && pos < dataParser.getDmiDataADX().size()
                        && !Float.isNaN(dataParser.getDmiDataADX().get(pos).getVal())) {
                    indicatorText2.setVisibility(VISIBLE);
                    indicatorText2.setText("ADX:" + DecimalFormatter.round(new BigDecimal(dataParser.getDmiDataADX().get(pos).getVal()), scale).toPlainString() + "");

                }
                if (dataParser.getDmiDataADXR() != null && dataParser.getDmiDataADXR().size() > 0 && pos >= 0 && pos < dataParser.getDmiDataADXR().size()
                        && !Float.isNaN(dataParser.getDmiDataADXR().get(pos).getVal())) {
                    indicatorText3.setVisibility(VISIBLE);
                    indicatorText3.setText("ADXR:" + DecimalFormatter.round(new BigDecimal(dataParser.getDmiDataADXR().get(pos).getVal()), scale).toPlainString() + "");
                }

                break;

            // For an unknown indicatorType the texts stay cleared and hidden from the first step,
            // and the title is left as it was.
            default:
                break;
        }
    }
}
