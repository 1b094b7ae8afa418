package com.lanrabex.tradeapp.data.callback;

import com.lanrabex.tradeapp.market.bean.Trading;
import com.lanrabex.tradeapp.network.ServerErrorTypes;

import java.util.List;

/**
 * 行情信息结果回调
 */

public interface TradingCallback {
    // 成功的结果回调 tradings: 行情信息列表
    void onSuccess(List<Trading> tradings, boolean isFromServer);

    // 失败的结果回调 t: 服务返回或其它异常  errorType: 错误类型
    void onError(Throwable t, ServerErrorTypes errorType);
}
