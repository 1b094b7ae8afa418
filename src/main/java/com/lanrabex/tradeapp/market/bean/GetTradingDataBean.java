package com.lanrabex.tradeapp.market.bean;

import com.q3600.app.networks.base.bean.ResponseData;

/**
 * 交易数据的封装类
 */
public class GetTradingDataBean extends ResponseData{ }
