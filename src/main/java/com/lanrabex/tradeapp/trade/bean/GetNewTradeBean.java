package com.lanrabex.tradeapp.trade.bean;

import com.q3600.app.networks.base.bean.ResponseData;

/**
 * 最新成交推送的封装类，data 为 TradingRecord
 */
public class GetNewTradeBean extends ResponseData { }
