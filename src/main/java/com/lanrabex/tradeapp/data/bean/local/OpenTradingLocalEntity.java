/*
 * Local entity whose serverBean field hides the inherited ResponseData-typed field with
 * GetOpenTradingBean.
 */
package com.lanrabex.tradeapp.data.bean.local;

public class OpenTradingLocalEntity extends BaseLocalEntity {
  // 服务响应结果
  public GetOpenTradingBean serverBean;
}
