package com.lanrabex.tradeapp.market;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.market.activity.DetailActivity;
import com.lanrabex.tradeapp.market.activity.SearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SearchTest extends MarketTestSupport {

    @Test
    public void searchListsMatchesOpensOneHidesOnClearAndCancelLeaves() {
        deal(4, "ETH", "BTC", "0.0625");
        MainActivity main = openMain();
        main.findViewById(R.id.iv_market_search).performClick();
        main.findViewById(R.id.iv_market_search).performClick();
        Intent intent = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), className(intent));
        assertNull(nextStarted(main));
        SearchActivity search = start(SearchActivity.class, intent);
        View root = search.findViewById(android.R.id.content);
        assertFalse(shown(search.findViewById(R.id.ll_layout)));

        int sent = server.hits("react/index/seach");
        EditText field = search.findViewById(R.id.et_search);
        field.append("e");
        field.append("th");
        View ethBtc = waitForRow(root, R.id.recyclerview_search_result, "ETH/BTC|0.0625|");
        waitForRow(root, R.id.recyclerview_search_result, "ETH/USDT|");
        assertEquals(sent + 2, server.hits("react/index/seach"));
        assertTrue(shown(search.findViewById(R.id.ll_layout)));

        ethBtc.findViewById(R.id.ll_layout).performClick();
        Intent detail = nextStarted(search);
        assertEquals(DetailActivity.class.getName(), className(detail));
        assertEquals("ETH/BTC", detail.getStringExtra("current_market"));
        assertEquals(4, detail.getIntExtra("id", 0));
        assertEquals(2, detail.getIntExtra("coin_type_id", 0));

        field.setText("");
        assertFalse(shown(search.findViewById(R.id.ll_layout)));
        assertEquals(sent + 2, server.hits("react/index/seach"));
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
    }
}
