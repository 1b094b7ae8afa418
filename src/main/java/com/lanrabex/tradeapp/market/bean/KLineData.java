package com.lanrabex.tradeapp.market.bean;

/**
 * K线图数据封装
 */
public class KLineData {
}
