package com.lanrabex.tradeapp.market.bean;

import com.q3600.app.networks.base.bean.ResponseData;

/**
 * K线图数据的封装类
 */
public class GetKLineDataBean extends ResponseData{}
