/*
 * Checks how amounts reach the screen. A fund record's amount goes through the record detail
 * activity's count text. Coin rates go through getLanguagePrice, using the language stored in
 * preferences. Both paths cut extra digits rather than round them.
 */
package com.lanrabex.tradeapp.account;

import android.content.Intent;

import com.lanrabex.tradeapp.AppTestBase;
import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.fund.activity.HistoryRecordDetailActivity;
import com.lanrabex.tradeapp.fund.bean.FundInfoBean;
import com.lanrabex.tradeapp.fund.bean.FundRecord;
import com.lanrabex.tradeapp.trade.bean.TradingInfo;
import com.lanrabex.tradeapp.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/** Amounts as the fund and trade screens show them (NumberUtils through its callers). */
public class MoneyAmountsTest extends AppTestBase {

    @Test
    public void recordAmountIsCutToTheCoinDigitsNotRounded() {
        // Rounding would give 1.2346, but the fifth digit is dropped, so the text is 1.2345.
        assertEquals("1.2345", recordAmount("1.23456789", 4));
        assertEquals("0.00000001", recordAmount("0.00000001", 8)); // plain, no exponent
        assertEquals("2.500", recordAmount("2.5", 3)); // zeros kept to the coin's digits
    }

    /**
     * Builds a record for a coin with the given digits, sends it to the detail activity as
     * record_type 0 with the amount in its data part, and returns the text the activity shows in
     * tv_count.
     */
    private String recordAmount(String famount, int withdrawDigits) {
        FundRecord.DataBean record = new FundRecord.DataBean();
        record.coin = new FundRecord.DataBean.CoinBean();
        record.coin.fShortName = "btc";
        record.coin.withdrawDigits = withdrawDigits;
        record.data = new FundRecord.DataBean.SubDataBean();
        record.data.famount = famount;
        // A fixed creation time gives the detail screen a date to format.
        record.data.fcreateTime = 1500000000000L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryRecordDetailActivity.class)
                .putExtra("record_type", 0).putExtra("record_data", record);
        return text(start(HistoryRecordDetailActivity.class, intent), R.id.tv_count);
    }

    @Test
    public void fiatPricesShowTwoDecimalsInTheChosenLanguage() {
        FundInfoBean.CoinRateBean rate = new FundInfoBean.CoinRateBean();
        rate.USD = new BigDecimal("6.5");
        rate.CNY = new BigDecimal("45.129");
        TradingInfo.CParam param = new TradingInfo.CParam();
        param.USD = new BigDecimal("3");
        param.CNY = new BigDecimal("7");

        // The stored language picks the currency: en shows the USD value with a dollar sign, zh
        // the CNY value with a yen sign.
        PreferenceHelper.getInstance().putString("user_set_language", "en");
        assertEquals("$ 6.50", rate.getLanguagePrice());
        // The USD price times the given amount: 3 × 0.5 = 1.5, padded to two decimals as 1.50.
        assertEquals("$ 1.50", param.getLanguagePrice(new BigDecimal("0.5")));
        PreferenceHelper.getInstance().putString("user_set_language", "zh");
        // 45.129 is cut to 45.12, not rounded up to 45.13.
        assertEquals("¥ 45.12", rate.getLanguagePrice());
        // 7 × 0.0001 = 0.0007, which cuts to 0.00 at two decimals.
        assertEquals("¥ 0.00", param.getLanguagePrice(new BigDecimal("0.0001")));
    }
}
