/*
 * Plain data holder with public fields only; it has no parsing or checks of its own.
 */
package com.lanrabex.tradeapp.trade.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 买卖盘推送（tradesMobile）。B、S 缺省时为 null；LDP 为最新成交价，没有新成交时为 0
 */
public class BuySale {
    public List<BS> B;
    public List<BS> S;
    public BigDecimal LDP;
}
