/*
 * One bar's prices, volume and axis label, filled by DataParse.parseKLine from one JSON bar.
 */
package com.lanrabex.tradeapp.k.bean;

/**
 * 一根K线
 */
public class KLineBean {
    /**
     * x轴标签：日K、周K为 MM-dd，其余为 HH:mm
     */
    public String date;
    public float open;
    public float close;
    public float high;
    public float low;
    /**
     * 成交量
     */
    public float vol;
}
