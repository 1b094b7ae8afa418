package com.lanrabex.tradeapp.market;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.market.activity.DetailActivity;
import com.lanrabex.tradeapp.market.activity.MarketActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketPickerTest extends MarketTestSupport {

    @Test
    public void pickingAPairHandsItBackToDetail() {
        deal(5, "LTC", "BTC", "0.0031");
        DetailActivity detail = openDetail("BTC/USDT", 1, 1);
        waitForText(detail, R.id.tv_title, "BTC / USDT");
        MarketActivity picker = openPicker(detail).get();

        View btcArea = pickerPage(picker, 2);
        assertTrue(shownText(btcArea), shownText(btcArea).contains("Current market: BTC/USDT|"));
        View ltcRow = waitForRow(btcArea, PICKS, "LTC/BTC|0.0031|");
        ltcRow.findViewById(R.id.ll_layout).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("LTC/BTC", result.getStringExtra("current_market"));
        assertEquals(5, result.getIntExtra("id", 0));
        assertEquals(2, result.getIntExtra("coin_type_id", 0));

        shadowOf(detail).receiveResult(picker.getIntent(), Activity.RESULT_OK, result);
        waitForText(detail, R.id.tv_title, "LTC / BTC");
    }
}
