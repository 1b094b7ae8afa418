/*
 * Holds a market's trade figures and exchange rates as public BigDecimal fields and formats one
 * rate for display.
 */
package com.lanrabex.tradeapp.market.bean;

import com.lanrabex.tradeapp.language.locale.LanguageSelector;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.math.BigDecimal;

/**
 * 行情成交数据
 */
public class Trade {
    public BigDecimal FFR;
    public BigDecimal HBP;
    public BigDecimal INC;
    public BigDecimal LDP;
    public BigDecimal ODH;
    public BigDecimal ODL;
    public BigDecimal ODT;
    public BigDecimal ODTN;
    public BigDecimal LSP;

    // 汇率
    public BigDecimal USD;
    public BigDecimal HKD;
    public BigDecimal KRW;
    public BigDecimal RUB;
    public BigDecimal JPY;
    public BigDecimal CNY;

    public int DD;
    public int DN;

    /**
     * Shows USD after "$ " when the current language code equals "en" ignoring case, so "EN"
     * matches too; every other language shows CNY after "¥ ". Either value goes through
     * NumberUtils.round with 2 and toPlainString, so no exponent appears.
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
