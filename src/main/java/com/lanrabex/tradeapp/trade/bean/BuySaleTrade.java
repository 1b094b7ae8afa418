/*
 * Data holder with two public BigDecimal fields and no logic.
 */
package com.lanrabex.tradeapp.trade.bean;

import java.math.BigDecimal;

/**
 * 下单后的可用余额：userExcess 为计价币，coinExcess 为交易币
 */
public class BuySaleTrade {
    public BigDecimal userExcess;
    public BigDecimal coinExcess;
}
