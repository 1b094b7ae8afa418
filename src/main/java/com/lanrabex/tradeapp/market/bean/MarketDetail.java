/*
 * Public-field record of one market's ids, follow state, flag, prices and decimal settings, with
 * its trade figures grouped in a nested Trade.
 */
package com.lanrabex.tradeapp.market.bean;

import java.math.BigDecimal;

public class MarketDetail {
    public int coinId;
    public int coinTypeId;
    public int isOptional;
    public String coinShortName;
    public String coinTypeShortName;
    public int flag;
    public BigDecimal subPrice;
    public Trade trade;
    public int decimalDigits; // 小数位数
    public int decimalNum;
}
