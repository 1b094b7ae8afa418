/*
 * Checks DataParse on JSON built in the tests. Each bar is [time ms, open, high, low, close,
 * volume], the order the candle assertions prove. parseKLine reads the bars of one tab, the init
 * methods compute the indicator series, and check compares chosen bars with values worked out by
 * hand. parseDepth and a flat market with no price range are checked as well.
 */
package com.lanrabex.tradeapp.k;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.lanrabex.tradeapp.k.bean.DataParse;
import com.lanrabex.tradeapp.k.bean.DepthBean;
import com.lanrabex.tradeapp.k.bean.KLineBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * DataParse on small hand-made JSON. Most series use a step market of 90 one-minute bars: close 10
 * up to bar 29 and 20 from bar 30, high = close + 1, low = close - 1, volume = bar + 1; the expected
 * values are worked out by hand from the indicator definitions.
 */
public class DataParseTest {

    /**
     * Marks warm-up bars in the expected pairs.
     */
    private static final double NaN = Double.NaN;

    /**
     * Open equals close, so every candle body is flat. High and low are close plus and minus
     * spread, bars are one minute apart, and volume is bar + 1. Tab 1 reads the "1min" key.
     */
    private static DataParse parse(double[] close, double spread) throws Exception {
        JSONArray bars = new JSONArray();
        for (int i = 0; i < close.length; i++) {
            bars.put(new JSONArray().put(60000L * i).put(close[i]).put(close[i] + spread)
                    .put(close[i] - spread).put(close[i]).put(i + 1));
        }
        DataParse parser = new DataParse();
        parser.parseKLine(new JSONObject().put("1min", bars), 1);
        return parser;
    }

    private static DataParse step() throws Exception {
        double[] close = new double[90];
        for (int i = 0; i < close.length; i++) {
            // Bar 30 is the first bar at 20, so every indicator jumps there; the expected values
            // below come from that jump.
            close[i] = i < 30 ? 10 : 20;
        }
        return parse(close, 1);
    }

    /** One entry per bar at x index = bar, and the given {bar, value} pairs (NaN while warming up). */
    private static void check(String name, List<? extends Entry> series, int bars, double... pairs) {
        // The series needs exactly one entry per bar, with x indices 0 to bars - 1 in order.
        assertEquals(name, bars, series.size());
        for (int i = 0; i < bars; i++) {
            assertEquals(name, i, series.get(i).getXIndex());
        }
        for (int i = 0; i < pairs.length; i += 2) {
            // Expected values are narrowed to float and compared within 1e-3. JUnit's float
            // assertEquals counts NaN as equal to NaN, so NaN pairs check warm-up bars.
            assertEquals(name + "[" + (int) pairs[i] + "]", (float) pairs[i + 1],
                    series.get((int) pairs[i]).getVal(), 1e-3f);
        }
    }

    @Test
    public void parseKLineTakesTheTabsBarsAndLabelsThem() throws Exception {
        // "time" holds one bar at 60000 ms, which gives the label 00:01. "1day" holds two bars
        // 86400000 ms apart, and "15min" is empty.
        JSONObject json = new JSONObject("{\"time\":[[60000,1,2,0.5,1.5,3]],\"1day\":["
                + "[1700000000000,1,2,0.5,1.5,3],[1700086400000,1.5,2.5,1,2,4]],\"15min\":[]}");
        TimeZone zone = TimeZone.getDefault();
        // Labels are formatted in the default time zone. UTC makes them fixed, and the finally
        // block puts back the old zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            DataParse minutes = new DataParse();
            minutes.parseKLine(json, 0);
            minutes.initLineDatas(minutes.getKLineDatas());
            assertEquals("[00:01]", minutes.getXVals().toString());

            DataParse days = new DataParse();
            // A second parseKLine replaces the bars of the first one: only the two day bars
            // remain.
            days.parseKLine(json, 6);
            days.parseKLine(json, 3);
            List<KLineBean> bars = days.getKLineDatas();
            assertEquals(2, bars.size());
            KLineBean last = bars.get(1);
            assertEquals("1.5 2.5 1.0 2.0 4.0", last.open + " " + last.high + " " + last.low + " " + last.close + " " + last.vol);

            days.initLineDatas(days.getKLineDatas());
            // Running initLineDatas twice still gives two labels, so each call replaces the
            // earlier entries instead of adding to them.
            days.initLineDatas(days.getKLineDatas());
            assertEquals("[11-14, 11-15]", days.getXVals().toString());
            CandleEntry candle = days.getCandleEntries().get(1);
            assertEquals("1 1.5 2.5 1.0 2.0", candle.getXIndex() + " " + candle.getOpen() + " " + candle.getHigh()
                    + " " + candle.getLow() + " " + candle.getClose());
            // Volume bars sit at x 0 and 1 with the volumes 3 and 4, and volmax is the larger one.
            check("volume", days.getBarEntries(), 2, 0, 3, 1, 4);
            assertEquals(4f, days.getVolmax(), 0f);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void parseDepthKeepsBuysThenSellsAndReplacesThem() throws Exception {
        DataParse parser = new DataParse();
        // Buys and sells each keep the order of the input, and getDepthDatas puts all buys before
        // all sells.
        parser.parseDepth(new JSONObject("{\"buy\":[[0.0018,5],[0.0019,1]],\"sell\":[[0.0028,2],[0.003,3]]}"));
        assertEquals("0.0018:5.0 0.0019:1.0 ", depth(parser.getDepthBuyDatas()));
        assertEquals("0.0028:2.0 0.003:3.0 ", depth(parser.getDepthSaleDatas()));
        assertEquals("0.0018:5.0 0.0019:1.0 0.0028:2.0 0.003:3.0 ", depth(parser.getDepthDatas()));

        // A second call replaces all three lists: the empty "buy" array leaves no bids at all, not
        // the old ones.
        parser.parseDepth(new JSONObject("{\"buy\":[],\"sell\":[[0.004,1]]}"));
        assertEquals("", depth(parser.getDepthBuyDatas()));
        assertEquals("0.004:1.0 ", depth(parser.getDepthDatas()));
    }

    private static String depth(List<DepthBean> list) {
        StringBuilder out = new StringBuilder();
        for (DepthBean bean : list) {
            out.append(bean.price).append(':').append(bean.vol).append(' ');
        }
        return out.toString();
    }

    @Test
    public void movingAveragesAndBollFollowTheirWindows() throws Exception {
        DataParse p = step();
        p.initKLineMA(p.getKLineDatas());
        p.initVolumeMA(p.getKLineDatas());
        p.initBOLL(p.getKLineDatas());
        // The second initBOLL call still gives 90 entries, so repeated calls do not stack.
        p.initBOLL(p.getKLineDatas());
        // MA5 at bar 31 averages bars 27..31: (3 × 10 + 2 × 20) / 5 = 14. MA10 takes bars 22..31:
        // 120 / 10 = 12. Volume MA5 at bar 4 averages 1..5 = 3, and at bar 89 averages 86..90 =
        // 88.
        check("MA5", p.getMa5DataL(), 90, 3, NaN, 4, 10, 31, 14);
        check("MA10", p.getMa10DataL(), 90, 8, NaN, 9, 10, 31, 12);
        check("VOL MA5", p.getMa5DataV(), 90, 3, NaN, 4, 3, 89, 88);
        check("VOL MA10", p.getMa10DataV(), 90, 8, NaN, 9, 5.5);
        // bars 12..31: eighteen 10s and two 20s, mean 11, population deviation 3
        check("BOLL MB", p.getBollDataMB(), 90, 18, NaN, 19, 10, 31, 11);
        // The bands sit two deviations from the middle: 11 ± 2 × 3 gives 17 and 5.
        check("BOLL UP", p.getBollDataUP(), 90, 18, NaN, 19, 10, 31, 17);
        check("BOLL DN", p.getBollDataDN(), 90, 18, NaN, 19, 10, 31, 5);
    }

    @Test
    public void emaIndicatorsSeedWithTheMeanThenSmooth() throws Exception {
        DataParse p = step();
        p.initEXPMA(p.getKLineDatas());
        p.initMACD(p.getKLineDatas());
        // EMA n = (2 * close + (n - 1) * EMA') / (n + 1): at bar 30, EXPMA5 = (40 + 40) / 6
        check("EXPMA5", p.getExpmaData5(), 90, 3, NaN, 4, 10, 30, 13.3333, 31, 15.5556);
        check("EXPMA10", p.getExpmaData10(), 90, 8, NaN, 30, 130 / 11.0);
        check("EXPMA20", p.getExpmaData20(), 90, 18, NaN, 30, 230 / 21.0);
        // DIF(30) = 150 / 13 - 290 / 27; DEA starts with the mean of the DIFs of bars 25..33
        check("DIF", p.getDifData(), 90, 24, NaN, 25, 0, 30, 0.79772, 40, 2.69683);
        check("DEA", p.getDeaData(), 90, 32, NaN, 33, 0.70172, 40, 2.29190);
        // MACD is 2 × (DIF − DEA). DIF(33) ≈ 2.22408 gives 2 × (2.22408 − 0.70172) = 3.04471, and
        // DIF(40) = 2.69683 gives 0.80985.
        check("MACD", p.getMacdData(), 90, 32, NaN, 33, 3.04471, 40, 0.80985);
    }

    @Test
    public void rangeIndicatorsKdjWrAndDmi() throws Exception {
        DataParse p = step();
        p.initKDJ(p.getKLineDatas());
        p.initWR(p.getKLineDatas());
        p.initDMI(p.getKLineDatas());
        // bar 30: RSV = 100 * (20 - 9) / (21 - 9); K = (2 * 50 + RSV) / 3, D = (2 * 50 + K) / 3
        check("K", p.getkData(), 90, 7, NaN, 8, 50, 30, 63.8889);
        check("D", p.getdData(), 90, 7, NaN, 8, 50, 30, 54.6296);
        // J is 3K − 2D: 3 × 63.8889 − 2 × 54.6296 = 82.4074.
        check("J", p.getjData(), 90, 7, NaN, 8, 50, 30, 82.4074);
        // WR is 100 × (highest high − close) / (highest high − lowest low) over its window. Bar 12
        // gives 100 × (11 − 10) / 2 = 50, and bar 30 gives 100 × (21 − 20) / 12 = 8.3333.
        check("WR13", p.getWrData13(), 90, 11, NaN, 12, 50, 30, 8.3333);
        check("WR34", p.getWrData34(), 90, 32, NaN, 33, 8.3333);
        check("WR89", p.getWrData89(), 90, 87, NaN, 88, 8.3333);
        // true range 2 a bar, 11 at bar 30 where +DM is 10: +DI(30) = 100 * 10 / (28 - 2 + 11);
        // DX is 0 before bar 30 and 100 from it, so ADX(i) = 100 * (1 - (13/14)^(i - 29)) from bar 30
        check("DI", p.getDmiDataDI1(), 90, 13, NaN, 14, 0, 30, 27.0270, 31, 25.5403);
        check("ADX", p.getDmiDataADX(), 90, 26, NaN, 27, 0, 30, 7.1429, 31, 13.7755);
        // ADXR(i) is (ADX(i) + ADX(i − 14)) / 2. At bar 41: (100 × (1 − (13/14)^12) + 0) / 2 ≈
        // 58.905 / 2 = 29.4527. At bar 44: (67.1 + 7.1429) / 2 ≈ 37.1201.
        check("ADXR", p.getDmiDataADXR(), 90, 40, NaN, 41, 29.4527, 44, 37.1201);
        // All bar series for these indicators are zero from the first bar to the last.
        check("KDJ bars", p.getBarDatasKDJ(), 90, 0, 0, 89, 0);
        check("WR bars", p.getBarDatasWR(), 90, 89, 0);
        check("DMI bars", p.getBarDatasDMI(), 90, 89, 0);
    }

    @Test
    public void rsiUsesWilderAverages() throws Exception {
        double[] close = new double[30];
        for (int i = 0; i < close.length; i++) {
            // Closes cycle 10, 11, 12, so the changes repeat +1, +1, −2.
            close[i] = 10 + i % 3;
        }
        DataParse p = parse(close, 1);
        p.initRSI(p.getKLineDatas());
        // changes +1, +1, -2 repeated: the first averages are equal, then bar 7 adds a gain of 1:
        // gain = (4/6 * 5 + 1) / 6, loss = 4/6 * 5 / 6
        check("RSI6", p.getRsiData6(), 30, 5, NaN, 6, 50, 7, 56.5217);
        check("RSI12", p.getRsiData12(), 30, 11, NaN, 12, 50, 13, 53.1915);
        check("RSI24", p.getRsiData24(), 30, 23, NaN, 24, 50, 25, 51.5789);
        check("RSI bars", p.getBarDatasRSI(), 30, 29, 0);
    }

    @Test
    public void aFlatMarketGivesNeutralValuesNotDivisionsByZero() throws Exception {
        double[] close = new double[45];
        Arrays.fill(close, 5);
        // A spread of 0 makes high, low and close all 5, so every price range and deviation is
        // zero.
        DataParse p = parse(close, 0);
        p.initBOLL(p.getKLineDatas());
        p.initMACD(p.getKLineDatas());
        p.initKDJ(p.getKLineDatas());
        p.initWR(p.getKLineDatas());
        p.initRSI(p.getKLineDatas());
        p.initDMI(p.getKLineDatas());
        // Where a ratio would divide by a zero range, neutral values come out instead: K, WR and
        // RSI are 50, DI and ADXR are 0, the upper band equals the price, and MACD is 0.
        check("K", p.getkData(), 45, 44, 50);
        check("WR13", p.getWrData13(), 45, 44, 50);
        check("RSI6", p.getRsiData6(), 45, 44, 50);
        check("DI", p.getDmiDataDI1(), 45, 44, 0);
        check("ADXR", p.getDmiDataADXR(), 45, 44, 0);
        check("BOLL UP", p.getBollDataUP(), 45, 44, 5);
        check("MACD", p.getMacdData(), 45, 44, 0);
    }
}
