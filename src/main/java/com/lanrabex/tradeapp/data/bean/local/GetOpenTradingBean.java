/*
 * Server response for open positions, carrying a data version number and the position list.
 */
package com.lanrabex.tradeapp.data.bean.local;

import com.lanrabex.tradeapp.market.bean.Trading;
import com.q3600.app.networks.base.bean.ResponseData;

import java.util.List;

public class GetOpenTradingBean extends ResponseData {
  // 服务端数据版本号
  public int serviceVersion;
  // 持仓信息列表
  public List<Trading> list;
}
