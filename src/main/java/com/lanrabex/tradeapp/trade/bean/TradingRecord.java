/*
 * Plain data holder: TR reuses the market Trade type, and History rows carry raw BigDecimal values
 * with no formatting or checks.
 */
package com.lanrabex.tradeapp.trade.bean;

import com.lanrabex.tradeapp.market.bean.Trade;

import java.math.BigDecimal;
import java.util.List;

/**
 * 成交记录：HIS 为成交列表，TR 为行情，DD 价格小数位，DN 数量小数位
 */
public class TradingRecord {
    public List<History> HIS;
    public Trade TR;
    public int DD;
    public int DN;

    public static class History {
        public long t; // 成交时间（毫秒）
        public BigDecimal p; // 价格
        public BigDecimal a; // 数量
        public int et; // 0 买，其他 卖
    }
}
