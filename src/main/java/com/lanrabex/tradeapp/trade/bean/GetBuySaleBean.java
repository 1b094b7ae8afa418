package com.lanrabex.tradeapp.trade.bean;

import com.q3600.app.networks.base.bean.ResponseData;

/**
 * 买卖盘推送的封装类，data 为 BuySale
 */
public class GetBuySaleBean extends ResponseData { }
