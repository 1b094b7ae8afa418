/*
 * Serializable data holder for one order, with nested holders for the two coin types. The nested
 * classes implement Serializable too, which Java serialization of an order needs whenever those
 * fields are set.
 */
package com.lanrabex.tradeapp.trade.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 委托单
 */
public class TradingOrder implements Serializable {
    public int fid;
    public FvirtualcointypeBean fvirtualcointype; // 交易币
    public FvirtualcointypeTradeBean fvirtualcointypeTrade; // 计价币
    public long flastUpdatTime;
    public BigDecimal fprize;
    public BigDecimal fcount;
    public BigDecimal fleftCount;
    public int fentrustType; // 0 买，1 卖
    public String fstatus_s;
    public BigDecimal ffees;
    public BigDecimal fsuccessAmount;

    public static class FvirtualcointypeBean implements Serializable {
        public String fShortName;
        public int decimalDigits;
        public int decimalNum;
    }

    public static class FvirtualcointypeTradeBean implements Serializable {
        public String fShortName;
    }
}
