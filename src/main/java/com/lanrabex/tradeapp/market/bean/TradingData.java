/*
 * Row model read by both market list adapters. They show coinType, round latestDealPrize to
 * decimalDigits, sign prizeIncrease by flag and choose the follow icon from isOptional.
 */
package com.lanrabex.tradeapp.market.bean;

import com.lanrabex.tradeapp.language.locale.LanguageSelector;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.math.BigDecimal;

public class TradingData {
    public int id;
    public int coinTypeId;
    public String coinType;
    public BigDecimal latestDealPrize; // 成交价
    public BigDecimal prizeIncrease; // 涨跌幅
    public int isOptional; // 未收藏或已收藏
    public int flag; // 涨或跌
    public CoinRate CoinRate; // 汇率
    public int coinId;
    public BigDecimal subPrice;
    public BigDecimal totalNum;
    public BigDecimal total;
    public int decimalDigits; // 小数位数
    public int decimalNum;
    public int status;

    /**
     * Non-static inner class, so each CoinRate instance needs an enclosing TradingData; the field
     * above shares this type's name.
     */
    public class CoinRate {
        public BigDecimal USD;
        public BigDecimal HKD;
        public BigDecimal KRW;
        public BigDecimal RUB;
        public BigDecimal JPY;
        public BigDecimal CNY;

        /**
         * Follows the same rule as Trade.getLanguagePrice: "en" in any letter case gives "$ " and
         * USD, anything else gives "¥ " and CNY, each passed to NumberUtils.round with 2.
         */
        public String getLanguagePrice() {
            String string;
            // 英文显示美元，其余显示人民币
            if (LanguageSelector.getCurrentLanguageCode().equalsIgnoreCase("en")) {
                string = "$ " + NumberUtils.round(USD, 2).toPlainString();
            } else {
                string = "¥ " + NumberUtils.round(CNY, 2).toPlainString();
            }
            return string;
        }
    }
}
