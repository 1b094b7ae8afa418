/*
 * Plain data holder for the trade screen. Its only logic is CParam.getLanguagePrice, which turns a
 * price into USD or CNY text depending on the current language code.
 */
package com.lanrabex.tradeapp.trade.bean;

import com.lanrabex.tradeapp.language.locale.LanguageSelector;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 交易页数据
 */
public class TradingInfo {
    public String coinShortName;
    public String coinTypeShortName;
    public int decimalDigits; // 价格小数位数
    public int decimalNum; // 数量小数位数
    public BigDecimal userExcess; // 可用计价币
    public BigDecimal coinExcess; // 可用交易币
    public List<BS> B;
    public List<BS> S;
    public Trade trade;
    public CParam CParam; // 汇率

    /** 成交价，法币估值（USD、CNY …）与 getLanguagePrice 同行情的 Trade */
    public static class Trade extends com.lanrabex.tradeapp.market.bean.Trade {
        public BigDecimal LatestDealPrize; // 成交价
        public int flag; // 0 跌，其他 涨
    }

    public static class CParam {
        public BigDecimal USD;
        public BigDecimal HKD;
        public BigDecimal KRW;
        public BigDecimal RUB;
        public BigDecimal JPY;
        public BigDecimal CNY;

        /**
         * 价格按汇率折算成法币
         */
        public String getLanguagePrice(BigDecimal price) {
            String string;
            // 英文显示美元，其余显示人民币
            if (LanguageSelector.getCurrentLanguageCode().equalsIgnoreCase("en")) {
                // Worked case: price 2 with USD 1.2345 gives 2.469, which NumberUtils.round cuts,
                // not rounds, to "$ 2.46". A null price or a null rate for the chosen currency
                // throws NullPointerException.
                string = "$ " + NumberUtils.round(price.multiply(USD), 2).toPlainString();
            } else {
                string = "¥ " + NumberUtils.round(price.multiply(CNY), 2).toPlainString();
            }
            return string;
        }
    }
}
