/*
 * Plain holder with two public BigDecimal fields and no logic.
 */
package com.lanrabex.tradeapp.trade.bean;

import java.math.BigDecimal;

/**
 * 盘口的一档：价格 p，数量 c
 */
public class BS {
    public BigDecimal p;
    public BigDecimal c;
}
