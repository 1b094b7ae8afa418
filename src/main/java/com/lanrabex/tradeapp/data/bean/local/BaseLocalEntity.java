package com.lanrabex.tradeapp.data.bean.local;

import com.q3600.app.networks.base.bean.ResponseData;

/**
 * 本地数据实体基类
 */
public class BaseLocalEntity {
  // 版本号
  public int localVersion = -1;
  // 用户id
  public int uid;
  // 服务响应结果
  public ResponseData serverBean;
}
