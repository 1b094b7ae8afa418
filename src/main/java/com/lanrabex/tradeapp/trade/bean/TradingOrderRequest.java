/*
 * Request holder with two public String fields and no logic.
 */
package com.lanrabex.tradeapp.trade.bean;

/**
 * 委托查询请求：flag "1" 当前委托，"0" 历史委托；symbol 为空时不按币种过滤
 */
public class TradingOrderRequest {
    public String symbol;
    public String flag;
}
