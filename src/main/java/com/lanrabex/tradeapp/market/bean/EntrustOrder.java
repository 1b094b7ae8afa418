/*
 * Carries two lists of BS records in the public fields B and S; both stay null until assigned.
 */
package com.lanrabex.tradeapp.market.bean;

import com.lanrabex.tradeapp.trade.bean.BS;

import java.util.List;

/**
 * 委托盘数据封装
 */
public class EntrustOrder {
    public List<BS> B;
    public List<BS> S;
}
