/*
 * Carries the fund overview response: a BTC total, exchange rates, and one ListBean per coin whose
 * balance and lock strings FundListAdapter parses as decimals.
 */
package com.lanrabex.tradeapp.fund.bean;

import com.lanrabex.tradeapp.language.locale.LanguageSelector;
import com.lanrabex.tradeapp.utils.NumberUtils;
import com.q3600.app.networks.base.bean.ResponseData;

import java.math.BigDecimal;
import java.util.List;

public class FundInfoBean extends ResponseData {

    public String       totalBTCAll;
    public CoinRateBean coinRate;
    public List<ListBean> list;


    public static class CoinRateBean {


        public BigDecimal CNY;
        public BigDecimal USD;
        public BigDecimal JPY;
        public BigDecimal KRW;
        public BigDecimal HKD;
        public BigDecimal RUB;

        /**
         * Builds a price string with a currency symbol. When the current language code is en, in
         * any letter case, it formats USD; otherwise it formats CNY. Either way the value goes to
         * formatAmount with 2 digits. getCurrentLanguageCode must not return null, since
         * equalsIgnoreCase is called on its result.
         */
        public String getLanguagePrice() {
            String price;
            if (LanguageSelector.getCurrentLanguageCode().equalsIgnoreCase("en")) {
                price = "$ " + NumberUtils.formatAmount(USD, 2).toPlainString();
            } else {
                price = "¥ " + NumberUtils.formatAmount(CNY, 2).toPlainString();
            }
            return price;
        }
    }

    public static class ListBean {


        public String balance;
        public String coinId;
        public String coinShortName;
        public int    decimalDigits;
        public int    decimalNum;
        public String englishName;
        public String lock;
        public String total;
        public String totalBTC;
    }
}
