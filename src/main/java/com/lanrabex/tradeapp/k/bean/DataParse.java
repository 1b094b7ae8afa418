/*
 * Turns exchange JSON into chart data and computes the indicator series for the K-line screens.
 * parseKLine appends parsed bars to one shared list. The caller then passes a bar list to
 * initLineDatas and the init indicator methods. Each of these clears its own output lists and
 * refills them with one entry per bar. Depth parsing is independent and replaces its three lists
 * on every call. The getters hand out the internal lists themselves, so a chart holding one sees
 * the contents of the latest call.
 */
package com.lanrabex.tradeapp.k.bean;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * K线和深度数据的解析，以及指标计算。
 * <p>
 * K线 JSON: one key per period tab (KLineItem), each a JSON array of bars, oldest first; a bar is
 * [timeMs, open, high, low, close, vol].
 * <p>
 * 深度 JSON: {"buy":[[price, cumVol],...], "sell":[[price, cumVol],...]}, each side ascending by
 * price. getDepthDatas() holds the buys, then the sells.
 * <p>
 * Every indicator list has one entry per bar, its x index the bar index, NaN while warming up:
 * <ul>
 * <li>MA n: mean of the last n values, from bar n-1.</li>
 * <li>EMA n (EXPMA, MACD): alpha = 2/(n+1), seeded with the mean of the first n values, from
 * bar n-1.</li>
 * <li>BOLL(20,2): MB = MA20(close), UP/DN = MB +/- 2 * population standard deviation of the same
 * 20 closes, from bar 19.</li>
 * <li>MACD(12,26,9): DIF = EMA12 - EMA26 (from bar 25), DEA = EMA9 of DIF (from bar 33),
 * MACD bar = 2 * (DIF - DEA).</li>
 * <li>KDJ(9,3,3): RSV = 100 * (close - lowest low 9) / (highest high 9 - lowest low 9), 50 when
 * the range is 0; K = (2 * K' + RSV) / 3, D = (2 * D' + K) / 3 with K' = D' = 50 before the first,
 * J = 3K - 2D; from bar 8.</li>
 * <li>RSI n (6, 12, 24): Wilder: the first average gain/loss is the mean of the first n changes,
 * then avg = (avg' * (n-1) + current) / n; RSI = 100 * gain / (gain + loss), 50 when both are 0;
 * from bar n.</li>
 * <li>WR n (13, 34, 89): 100 * (highest high n - close) / (highest high n - lowest low n), 50 when
 * the range is 0 (the positive form; Williams' %R is its negative); from bar n-1.</li>
 * <li>DMI(14): TR, +DM, -DM from bar 1; Wilder sums (the first is the plain sum of bars 1..14,
 * then S = S' - S'/14 + x); DI1 = +DI = 100 * S(+DM) / S(TR) from bar 14; DX = 100 * |+DI - -DI| /
 * (+DI + -DI); ADX = mean of DX over bars 14..27, then (ADX' * 13 + DX) / 14; ADXR = (ADX + ADX
 * 14 bars back) / 2, from bar 41.</li>
 * </ul>
 * The KDJ, RSI, WR and DMI bar lists are 0-valued bars, one per bar, that carry the highlight.
 */
public class DataParse {

    private static final String TAG = DataParse.class.getSimpleName();
    /**
     * One key per tab of R.array.kLineItem, same order: 分时 (1-minute bars), 1min, 5min, 15min,
     * 30min, 1H, 1D, 1W.
     */
    public static final String[] KLineItem = {"time", "1min", "5min", "15min", "30min", "1hour", "1day", "1week"};

    /**
     * parseKLine appends to this list and nothing in this class clears it.
     */
    private ArrayList<KLineBean> kDatas = new ArrayList<KLineBean>();
    private ArrayList<String> xVals = new ArrayList<String>();
    private ArrayList<CandleEntry> candleEntries = new ArrayList<CandleEntry>();
    private ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
    /**
     * Largest volume from the last initLineDatas call; it is 0 for an empty list.
     */
    private float volmax;
    /**
     * Each series from here on is cleared and refilled by its init method with exactly one entry
     * per bar, x = bar index, so all of them line up with the candles and the x labels.
     */
    private ArrayList<Entry> ma5DataL = new ArrayList<Entry>();
    private ArrayList<Entry> ma10DataL = new ArrayList<Entry>();
    private ArrayList<Entry> ma5DataV = new ArrayList<Entry>();
    private ArrayList<Entry> ma10DataV = new ArrayList<Entry>();
    private ArrayList<Entry> bollDataMB = new ArrayList<Entry>();
    private ArrayList<Entry> bollDataUP = new ArrayList<Entry>();
    private ArrayList<Entry> bollDataDN = new ArrayList<Entry>();
    private ArrayList<BarEntry> macdData = new ArrayList<BarEntry>();
    private ArrayList<Entry> difData = new ArrayList<Entry>();
    private ArrayList<Entry> deaData = new ArrayList<Entry>();
    private ArrayList<BarEntry> barDatasKDJ = new ArrayList<BarEntry>();
    private ArrayList<Entry> kData = new ArrayList<Entry>();
    private ArrayList<Entry> dData = new ArrayList<Entry>();
    private ArrayList<Entry> jData = new ArrayList<Entry>();
    private ArrayList<BarEntry> barDatasWR = new ArrayList<BarEntry>();
    private ArrayList<Entry> wrData13 = new ArrayList<Entry>();
    private ArrayList<Entry> wrData34 = new ArrayList<Entry>();
    private ArrayList<Entry> wrData89 = new ArrayList<Entry>();
    private ArrayList<BarEntry> barDatasRSI = new ArrayList<BarEntry>();
    private ArrayList<Entry> rsiData6 = new ArrayList<Entry>();
    private ArrayList<Entry> rsiData12 = new ArrayList<Entry>();
    private ArrayList<Entry> rsiData24 = new ArrayList<Entry>();
    private ArrayList<Entry> expmaData5 = new ArrayList<Entry>();
    private ArrayList<Entry> expmaData10 = new ArrayList<Entry>();
    private ArrayList<Entry> expmaData20 = new ArrayList<Entry>();
    private ArrayList<BarEntry> barDatasDMI = new ArrayList<BarEntry>();
    private ArrayList<Entry> dmiDataDI1 = new ArrayList<Entry>();
    private ArrayList<Entry> dmiDataADX = new ArrayList<Entry>();
    private ArrayList<Entry> dmiDataADXR = new ArrayList<Entry>();
    /**
     * Buy levels followed by sell levels; it holds the same bean objects as the two side lists.
     */
    private ArrayList<DepthBean> depthDatas = new ArrayList<DepthBean>();
    private ArrayList<DepthBean> depthBuyDatas = new ArrayList<DepthBean>();
    private ArrayList<DepthBean> depthSaleDatas = new ArrayList<DepthBean>();

    public DataParse() {
    }

    /**
     * Appends the bars of the period KLineItem[mode] to getKLineDatas().
     */
    public void parseKLine(JSONObject obj, int mode) {
        // optJSONArray gives null when the key is missing or is not an array, so obj must hold the
        // period key before the loop reads its length.
        JSONArray bars = obj.optJSONArray(KLineItem[mode]);
        // 日K、周K显示日期，其余显示时间
        boolean daily = "1day".equals(KLineItem[mode]) || "1week".equals(KLineItem[mode]);
        // Uses the device locale and the default time zone, so the same bar can carry a different
        // label on another device.
        SimpleDateFormat format = new SimpleDateFormat(daily ? "MM-dd" : "HH:mm", Locale.getDefault());
        for (int i = 0; i < bars.length(); i++) {
            JSONArray bar = bars.optJSONArray(i);
            KLineBean bean = new KLineBean();
            // optDouble gives NaN for a missing or non-numeric element, so a short bar yields NaN
            // prices. The cast to float keeps about seven significant digits.
            bean.open = (float) bar.optDouble(1);
            bean.high = (float) bar.optDouble(2);
            bean.low = (float) bar.optDouble(3);
            bean.close = (float) bar.optDouble(4);
            bean.vol = (float) bar.optDouble(5);
            // Element 0 is milliseconds since the epoch; only the formatted label is kept, not the
            // time itself.
            bean.date = format.format(new Date(bar.optLong(0)));
            kDatas.add(bean);
        }
    }

    /**
     * Replaces the depth lists with the sides of obj.
     */
    public void parseDepth(JSONObject obj) {
        // Clearing first makes each call replace the previous snapshot instead of adding to it.
        depthDatas.clear();
        depthBuyDatas.clear();
        depthSaleDatas.clear();
        addDepth(obj.optJSONArray("buy"), depthBuyDatas);
        addDepth(obj.optJSONArray("sell"), depthSaleDatas);
        // Filled only after both sides are parsed, so all buys come before all sells; for example,
        // 3 buy and 2 sell levels occupy indexes 0-2 and 3-4.
        depthDatas.addAll(depthBuyDatas);
        depthDatas.addAll(depthSaleDatas);
    }

    /**
     * Reads [price, cumVol] pairs in order; side must not be null. The price stays a double while
     * the volume is narrowed to float.
     */
    private static void addDepth(JSONArray side, List<DepthBean> out) {
        for (int i = 0; i < side.length(); i++) {
            JSONArray item = side.optJSONArray(i);
            DepthBean bean = new DepthBean();
            bean.price = item.optDouble(0);
            bean.vol = (float) item.optDouble(1);
            out.add(bean);
        }
    }

    /**
     * x labels, candles, volume bars and the largest volume.
     */
    public void initLineDatas(ArrayList<KLineBean> datas) {
        // Reset before filling so a shorter list leaves no stale candles or labels from an earlier
        // call.
        xVals.clear();
        candleEntries.clear();
        barEntries.clear();
        volmax = 0;
        for (int i = 0; i < datas.size(); i++) {
            KLineBean bean = datas.get(i);
            xVals.add(bean.date);
            // CandleEntry takes x, then high, low, open and close; the x label, the candle and the
            // volume bar all share index i.
            candleEntries.add(new CandleEntry(i, bean.high, bean.low, bean.open, bean.close));
            barEntries.add(new BarEntry(bean.vol, i));
            // For example, volumes 3, 8 and 5 leave volmax at 8.
            volmax = Math.max(volmax, bean.vol);
        }
    }

    /**
     * MA5 is all NaN below 5 bars and MA10 below 10 bars.
     */
    public void initKLineMA(ArrayList<KLineBean> datas) {
        double[] close = values(datas, 'c');
        fill(ma5DataL, sma(close, 5));
        fill(ma10DataL, sma(close, 10));
    }

    /**
     * The same moving averages, computed over volume instead of close.
     */
    public void initVolumeMA(ArrayList<KLineBean> datas) {
        double[] vol = values(datas, 'v');
        fill(ma5DataV, sma(vol, 5));
        fill(ma10DataV, sma(vol, 10));
    }

    public void initBOLL(ArrayList<KLineBean> datas) {
        int n = 20;
        double[] close = values(datas, 'c');
        double[] mb = sma(close, n);
        double[] up = nan(close.length);
        double[] dn = nan(close.length);
        // Starts at the first bar with a full window; with fewer than 20 bars the loop never runs
        // and all three lists stay NaN.
        for (int i = n - 1; i < close.length; i++) {
            double sum = 0;
            for (int j = i - n + 1; j <= i; j++) {
                sum += (close[j] - mb[i]) * (close[j] - mb[i]);
            }
            // Divides by n, not n-1. For example, closes alternating 9 and 11 give MB 10, squared
            // deviations summing to 20, md 1, UP 12 and DN 8.
            double md = Math.sqrt(sum / n);
            up[i] = mb[i] + 2 * md;
            dn[i] = mb[i] - 2 * md;
        }
        fill(bollDataMB, mb);
        fill(bollDataUP, up);
        fill(bollDataDN, dn);
    }

    public void initMACD(ArrayList<KLineBean> datas) {
        double[] close = values(datas, 'c');
        double[] ema12 = ema(close, 12);
        double[] ema26 = ema(close, 26);
        double[] dif = new double[close.length];
        for (int i = 0; i < close.length; i++) {
            // NaN until bar 25, because ema26 is NaN there and NaN minus anything stays NaN.
            dif[i] = ema12[i] - ema26[i];
        }
        // ema skips the leading NaNs of dif, so DEA is seeded from the mean of dif over bars
        // 25..33 and first appears at bar 33.
        double[] dea = ema(dif, 9);
        double[] macd = new double[close.length];
        for (int i = 0; i < close.length; i++) {
            // NaN through bar 32, because dea is NaN there.
            macd[i] = 2 * (dif[i] - dea[i]);
        }
        fill(difData, dif);
        fill(deaData, dea);
        macdData.clear();
        for (int i = 0; i < macd.length; i++) {
            // Unlike the other indicator bar lists, these bars carry real heights: each is that
            // bar's MACD value.
            macdData.add(new BarEntry((float) macd[i], i));
        }
    }

    public void initKDJ(ArrayList<KLineBean> datas) {
        int n = 9;
        double[] close = values(datas, 'c');
        double[] high = values(datas, 'h');
        double[] low = values(datas, 'l');
        double[] k = nan(close.length);
        double[] d = nan(close.length);
        double[] j = nan(close.length);
        // K and D carry over from bar to bar and start at 50 before the first full window.
        double lastK = 50;
        double lastD = 50;
        for (int i = n - 1; i < close.length; i++) {
            double hh = max(high, i - n + 1, i);
            double ll = min(low, i - n + 1, i);
            // The check avoids a division by zero on a flat window.
            double rsv = hh == ll ? 50 : (close[i] - ll) / (hh - ll) * 100;
            // K is updated before D because D uses the new K. For example, a first RSV of 80 gives
            // K = (100 + 80) / 3 = 60, D = (100 + 60) / 3 ≈ 53.33 and J = 180 − 106.67 ≈ 73.33.
            lastK = (2 * lastK + rsv) / 3;
            lastD = (2 * lastD + lastK) / 3;
            k[i] = lastK;
            d[i] = lastD;
            j[i] = 3 * lastK - 2 * lastD;
        }
        fill(kData, k);
        fill(dData, d);
        fill(jData, j);
        carriers(barDatasKDJ, close.length);
    }

    public void initRSI(ArrayList<KLineBean> datas) {
        double[] close = values(datas, 'c');
        fill(rsiData6, rsi(close, 6));
        fill(rsiData12, rsi(close, 12));
        fill(rsiData24, rsi(close, 24));
        carriers(barDatasRSI, close.length);
    }

    public void initWR(ArrayList<KLineBean> datas) {
        double[] close = values(datas, 'c');
        double[] high = values(datas, 'h');
        double[] low = values(datas, 'l');
        // WR13 needs 13 bars, WR34 needs 34 and WR89 needs 89; below that a list is all NaN.
        fill(wrData13, wr(close, high, low, 13));
        fill(wrData34, wr(close, high, low, 34));
        fill(wrData89, wr(close, high, low, 89));
        carriers(barDatasWR, close.length);
    }

    public void initEXPMA(ArrayList<KLineBean> datas) {
        double[] close = values(datas, 'c');
        // Each period is seeded on its own, so EXPMA5 starts at bar 4, EXPMA10 at bar 9 and
        // EXPMA20 at bar 19.
        fill(expmaData5, ema(close, 5));
        fill(expmaData10, ema(close, 10));
        fill(expmaData20, ema(close, 20));
    }

    public void initDMI(ArrayList<KLineBean> datas) {
        int n = 14;
        double[] close = values(datas, 'c');
        double[] high = values(datas, 'h');
        double[] low = values(datas, 'l');
        int size = close.length;
        double[] pdi = nan(size);
        double[] dx = nan(size);
        double[] adx = nan(size);
        double[] adxr = nan(size);
        double sTr = 0;
        double sPdm = 0;
        double sMdm = 0;
        for (int i = 1; i < size; i++) {
            // True range is the largest of the bar's own range and the gaps from the previous
            // close to this bar's high and low.
            double tr = Math.max(high[i] - low[i], Math.max(Math.abs(high[i] - close[i - 1]), Math.abs(low[i] - close[i - 1])));
            double up = high[i] - high[i - 1];
            double down = low[i - 1] - low[i];
            // Only the larger of the two moves counts, and only when it is positive; equal moves
            // give 0 to both. For example, high 10→12 and low 8→9 give up 2 and down −1, so +DM is
            // 2 and −DM is 0.
            double pdm = up > down && up > 0 ? up : 0;
            double mdm = down > up && down > 0 ? down : 0;
            // Bars 1..14 build the first sums as plain totals of 14 values. After that, each sum
            // drops a fourteenth of itself and adds the new value; for example, sTr 140 and tr 12
            // give 140 − 10 + 12 = 142.
            if (i <= n) {
                sTr += tr;
                sPdm += pdm;
                sMdm += mdm;
            } else {
                sTr = sTr - sTr / n + tr;
                sPdm = sPdm - sPdm / n + pdm;
                sMdm = sMdm - sMdm / n + mdm;
            }
            // From bar 14 the sums cover 14 bars, so DI and DX start there. A zero TR sum or a
            // zero DI total yields 0 instead of dividing by zero.
            if (i >= n) {
                pdi[i] = sTr == 0 ? 0 : 100 * sPdm / sTr;
                double mdi = sTr == 0 ? 0 : 100 * sMdm / sTr;
                dx[i] = pdi[i] + mdi == 0 ? 0 : 100 * Math.abs(pdi[i] - mdi) / (pdi[i] + mdi);
            }
        }
        // The first ADX, at bar 27, is the mean of dx[14..27]; each later ADX smooths the previous
        // one with the new DX. Fewer than 28 bars leave ADX all NaN.
        for (int i = 2 * n - 1; i < size; i++) {
            if (i == 2 * n - 1) {
                double sum = 0;
                for (int j = n; j <= i; j++) {
                    sum += dx[j];
                }
                adx[i] = sum / n;
            } else {
                adx[i] = (adx[i - 1] * (n - 1) + dx[i]) / n;
            }
            // adx[i - 14] must already be a number. The first ADX is at bar 27, so ADXR starts at
            // bar 41.
            if (i - n >= 2 * n - 1) {
                adxr[i] = (adx[i] + adx[i - n]) / 2;
            }
        }
        // Only +DI is published; −DI and DX serve only to build ADX.
        fill(dmiDataDI1, pdi);
        fill(dmiDataADX, adx);
        fill(dmiDataADXR, adxr);
        carriers(barDatasDMI, size);
    }

    /**
     * 'c', 'h' and 'l' pick close, high and low; any other character returns volume.
     */
    private static double[] values(List<KLineBean> datas, char field) {
        double[] out = new double[datas.size()];
        for (int i = 0; i < out.length; i++) {
            KLineBean bean = datas.get(i);
            out[i] = field == 'c' ? bean.close : field == 'h' ? bean.high : field == 'l' ? bean.low : bean.vol;
        }
        return out;
    }

    private static double[] nan(int size) {
        double[] out = new double[size];
        Arrays.fill(out, Double.NaN);
        return out;
    }

    /**
     * Keeps a running sum that adds the new value and removes the one n bars back. For example,
     * with n = 5 over 1..6 the output is 3 at bar 4 and (15 + 6 − 1) / 5 = 4 at bar 5. A NaN input
     * stays in the sum, so every later output is NaN too.
     */
    private static double[] sma(double[] src, int n) {
        double[] out = nan(src.length);
        double sum = 0;
        for (int i = 0; i < src.length; i++) {
            sum += src[i];
            if (i >= n) {
                sum -= src[i - n];
            }
            if (i >= n - 1) {
                out[i] = sum / n;
            }
        }
        return out;
    }

    /**
     * Skips leading NaN values: the seed is the mean of the first n values that are numbers.
     */
    private static double[] ema(double[] src, int n) {
        double[] out = nan(src.length);
        int count = 0;
        double last = 0;
        for (int i = 0; i < src.length; i++) {
            if (Double.isNaN(src[i])) {
                // A NaN after seeding is skipped as well: that output stays NaN and the average
                // carries on from the last number.
                continue;
            }
            // The first n numbers are only summed; the nth one sets the seed and produces the
            // first output.
            if (count < n) {
                last += src[i];
                count++;
                if (count == n) {
                    last = last / n;
                    out[i] = last;
                }
            } else {
                // Equal to last + 2/(n+1) × (x − last). For example, n = 5, last 10 and x 13 give
                // (26 + 40) / 6 = 11.
                last = (2 * src[i] + (n - 1) * last) / (n + 1);
                out[i] = last;
            }
        }
        return out;
    }

    private static double[] rsi(double[] close, int n) {
        double[] out = nan(close.length);
        double gain = 0;
        double loss = 0;
        for (int i = 1; i < close.length; i++) {
            double change = close[i] - close[i - 1];
            double g = Math.max(change, 0);
            double l = Math.max(-change, 0);
            // Adding change/n over changes 1..n builds the first average as a plain mean; later
            // bars use Wilder smoothing.
            if (i <= n) {
                gain += g / n;
                loss += l / n;
            } else {
                gain = (gain * (n - 1) + g) / n;
                loss = (loss * (n - 1) + l) / n;
            }
            if (i >= n) {
                // For example, an average gain of 2 and an average loss of 1 give 100 × 2 / 3 ≈
                // 66.67; only rising closes give 100.
                out[i] = gain + loss == 0 ? 50 : 100 * gain / (gain + loss);
            }
        }
        return out;
    }

    private static double[] wr(double[] close, double[] high, double[] low, int n) {
        double[] out = nan(close.length);
        for (int i = n - 1; i < close.length; i++) {
            double hh = max(high, i - n + 1, i);
            double ll = min(low, i - n + 1, i);
            // For example, highest high 20, lowest low 10 and close 12 give 100 × 8 / 10 = 80.
            out[i] = hh == ll ? 50 : 100 * (hh - close[i]) / (hh - ll);
        }
        return out;
    }

    /**
     * Both ends are inclusive. Callers pass i − n + 1 with i starting at n − 1, so from is never
     * negative.
     */
    private static double max(double[] src, int from, int to) {
        double m = src[from];
        for (int i = from + 1; i <= to; i++) {
            m = Math.max(m, src[i]);
        }
        return m;
    }

    private static double min(double[] src, int from, int to) {
        double m = src[from];
        for (int i = from + 1; i <= to; i++) {
            m = Math.min(m, src[i]);
        }
        return m;
    }

    /**
     * Replaces the list's contents in place, so charts already holding the list see the new
     * values; NaN stays NaN after the float cast.
     */
    private static void fill(ArrayList<Entry> list, double[] values) {
        list.clear();
        for (int i = 0; i < values.length; i++) {
            list.add(new Entry((float) values[i], i));
        }
    }

    /**
     * Refills the list in place like fill, with height 0 at every index.
     */
    private static void carriers(ArrayList<BarEntry> list, int size) {
        list.clear();
        for (int i = 0; i < size; i++) {
            list.add(new BarEntry(0f, i));
        }
    }

    /**
     * Returns the same list parseKLine appends to.
     */
    public ArrayList<KLineBean> getKLineDatas() {
        return kDatas;
    }

    /**
     * This getter and the ones below return the internal lists, which later init and parse calls
     * clear and refill in place.
     */
    public ArrayList<String> getXVals() {
        return xVals;
    }

    public List<CandleEntry> getCandleEntries() {
        return candleEntries;
    }

    public List<BarEntry> getBarEntries() {
        return barEntries;
    }

    public float getVolmax() {
        return volmax;
    }

    public List<Entry> getMa5DataL() {
        return ma5DataL;
    }

    public List<Entry> getMa10DataL() {
        return ma10DataL;
    }

    public List<Entry> getMa5DataV() {
        return ma5DataV;
    }

    public List<Entry> getMa10DataV() {
        return ma10DataV;
    }

    public List<Entry> getBollDataMB() {
        return bollDataMB;
    }

    public List<Entry> getBollDataUP() {
        return bollDataUP;
    }

    public List<Entry> getBollDataDN() {
        return bollDataDN;
    }

    public List<BarEntry> getMacdData() {
        return macdData;
    }

    public List<Entry> getDifData() {
        return difData;
    }

    public List<Entry> getDeaData() {
        return deaData;
    }

    public List<BarEntry> getBarDatasKDJ() {
        return barDatasKDJ;
    }

    public List<Entry> getkData() {
        return kData;
    }

    public List<Entry> getdData() {
        return dData;
    }

    public List<Entry> getjData() {
        return jData;
    }

    public List<BarEntry> getBarDatasWR() {
        return barDatasWR;
    }

    public List<Entry> getWrData13() {
        return wrData13;
    }

    public List<Entry> getWrData34() {
        return wrData34;
    }

    public List<Entry> getWrData89() {
        return wrData89;
    }

    public List<BarEntry> getBarDatasRSI() {
        return barDatasRSI;
    }

    public List<Entry> getRsiData6() {
        return rsiData6;
    }

    public List<Entry> getRsiData12() {
        return rsiData12;
    }

    public List<Entry> getRsiData24() {
        return rsiData24;
    }

    public List<Entry> getExpmaData5() {
        return expmaData5;
    }

    public List<Entry> getExpmaData10() {
        return expmaData10;
    }

    public List<Entry> getExpmaData20() {
        return expmaData20;
    }

    public List<BarEntry> getBarDatasDMI() {
        return barDatasDMI;
    }

    public List<Entry> getDmiDataDI1() {
        return dmiDataDI1;
    }

    public List<Entry> getDmiDataADX() {
        return dmiDataADX;
    }

    public List<Entry> getDmiDataADXR() {
        return dmiDataADXR;
    }

    public List<DepthBean> getDepthDatas() {
        return depthDatas;
    }

    public List<DepthBean> getDepthBuyDatas() {
        return depthBuyDatas;
    }

    public List<DepthBean> getDepthSaleDatas() {
        return depthSaleDatas;
    }
}
