/*
 * Covers the branches behind the fund jobs: logged-out access, masking and hiding small balances
 * across reloads, paused coins, withdraw checks and their order, failed loads and retries, camera
 * permission, and the letter side bar. Like FundJobsTest, each test logs in a fresh user, seeds
 * the test server, and can make a named endpoint fail once with failNext. The test then checks
 * that the screen recovers when asked again. Some tests build the adapter or side bar directly to
 * reach a case the full flow cannot show reliably.
 */
package com.lanrabex.tradeapp.fund;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.activity.LoginActivity;
import com.lanrabex.tradeapp.fund.activity.AddAddressActivity;
import com.lanrabex.tradeapp.fund.activity.HistoryRecordActivity;
import com.lanrabex.tradeapp.fund.activity.HistoryRecordDetailActivity;
import com.lanrabex.tradeapp.fund.activity.RechargeActivity;
import com.lanrabex.tradeapp.fund.activity.ScanActivity;
import com.lanrabex.tradeapp.fund.activity.SelectCurrencyActivity;
import com.lanrabex.tradeapp.fund.activity.WithdrawActivity;
import com.lanrabex.tradeapp.fund.adapter.HistoryRecordListAdapter;
import com.lanrabex.tradeapp.fund.bean.FundRecord;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.view.QuickSideBarView;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules, branches and error paths the fund jobs rest on. */
public class FundRulesTest extends FundTestBase {

    @Test
    public void fundTabLoggedOutOpensLoginInstead() {
        // No user is logged in here, so the fund tab cannot open its own page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.custom_bottom_navigation_view).findViewById(R.id.rl_fund).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Any fund fragment present must stay hidden while the login screen is started
            // instead.
            assertFalse(f.getClass().getSimpleName(), f.getClass().getSimpleName().equals("FundFragment") && f.isVisible());
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h400dp")
    public void eyeMasksAmountsSmallFundsHideAndTheLetterBarJumps() {
        String email = loginNewUser();
        server.deposit(server.walletAddress(email, "BTC"), "2");
        // ETH is deposited below the small-fund line, so hiding small funds leaves BTC alone.
        server.deposit(server.walletAddress(email, "ETH"), "0.04");
        View fund = openFundTab();
        final RecyclerView list = fund.findViewById(R.id.recyclerview_fund);
        row(list, "BTC");

        tap(fund, R.id.iv_show_hide);
        // The eye masks both totals with five stars.
        assertEquals("*****|*****", text(fund, R.id.tv_fund) + "|" + text(fund, R.id.tv_fund_value));
        assertEquals("BTC|******|******|", shownText(row(list, "BTC")));
        tap(fund, R.id.iv_show_hide);
        // The total in BTC counts the ETH too: 2.0024 − 2 = 0.0024, so 0.04 ETH is priced at 0.06
        // BTC.
        assertEquals("2.00240000 BTC", text(fund, R.id.tv_fund));
        assertEquals("BTC|2.00000000|0.00000000|", shownText(row(list, "BTC")));

        tap(fund, R.id.tv_hide_small_fund);
        assertEquals(main.getString(R.string.show_all_fund), text(fund, R.id.tv_hide_small_fund));
        // With small funds hidden only BTC remains.
        assertEquals(1, list.getAdapter().getItemCount());
        // a reload (the trade tab, then this one again) keeps the mask and the list chosen
        tap(fund, R.id.iv_show_hide);
        // The adapter in place now is kept, so a new one proves the tab reloaded its list.
        final RecyclerView.Adapter<?> shown = list.getAdapter();
        View nav = main.findViewById(R.id.custom_bottom_navigation_view);
        // Leaving for the trade tab and coming back reloads the fund tab.
        nav.findViewById(R.id.rl_trade).performClick();
        nav.findViewById(R.id.rl_fund).performClick();
        waitUntil("reload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != shown;
            }
        });
        // After the reload the mask and the hidden small funds still hold.
        assertEquals("*****|*****", text(fund, R.id.tv_fund) + "|" + text(fund, R.id.tv_fund_value));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("BTC|******|******|", shownText(row(list, "BTC")));
        tap(fund, R.id.tv_hide_small_fund);
        assertEquals(main.getString(R.string.hide_small_fund), text(fund, R.id.tv_hide_small_fund));
        // Showing all funds again lists five coins, those without deposits included.
        assertEquals(5, list.getAdapter().getItemCount());

        tap(fund, R.id.iv_sort);
        // Sort mode hides the head layout and shows the letter bar.
        assertFalse(shown(fund.findViewById(R.id.rl_head_layout)));
        QuickSideBarView bar = fund.findViewById(R.id.quickSideBarView);
        assertTrue(shown(bar));
        // On the small screen USDT starts out of view, so only the letter touch can bring its row
        // up.
        assertFalse(shownText(list).contains("USDT"));
        touchLetter(bar, "U");
        row(list, "USDT");
    }

    @Test
    @Config(qualifiers = "w320dp-h400dp")
    public void togglesBeforeTheFirstLoadHoldAndTheLetterBarJumpsInTheListShown() {
        String email = loginNewUser();
        for (String coin : new String[]{"BTC", "LTC", "USDT", "XRP"}) {
            server.deposit(server.walletAddress(email, coin), "2");
        }
        // The fund tab's one wallet load is made to fail, so the toggles below act on an empty
        // page.
        server.failNext("react/coin/userwallet");
        View fund = openFundTab(); // its one load fails
        tap(fund, R.id.iv_show_hide);
        tap(fund, R.id.tv_hide_small_fund);
        // Both totals are still empty, and masking an empty value shows nothing.
        assertEquals("|", text(fund, R.id.tv_fund) + "|" + text(fund, R.id.tv_fund_value));
        View nav = main.findViewById(R.id.custom_bottom_navigation_view);
        nav.findViewById(R.id.rl_trade).performClick();
        nav.findViewById(R.id.rl_fund).performClick();
        RecyclerView list = fund.findViewById(R.id.recyclerview_fund);
        assertEquals("BTC|******|******|", shownText(row(list, "BTC")));
        assertEquals("*****|*****", text(fund, R.id.tv_fund) + "|" + text(fund, R.id.tv_fund_value));
        // Only ETH has no deposit, so hiding small funds leaves four of the five coins.
        assertEquals(4, list.getAdapter().getItemCount()); // ETH is hidden

        tap(fund, R.id.iv_sort);
        touchLetter(fund.findViewById(R.id.quickSideBarView), "L");
        // The jump scrolls through the main looper, so it is idled before the first row is read.
        shadowOf(main.getMainLooper()).idle();
        int top = ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // The first fully visible row starts with LTC, the coin under the touched letter.
        assertEquals("LTC|", shownText(list.findViewHolderForAdapterPosition(top).itemView).substring(0, 4));
    }

    @Test
    public void pickersShowWhichCoinsArePausedAndAPausedWithdrawLeaves() {
        loginNewUser();
        RechargeActivity recharge = start(RechargeActivity.class, null);
        recharge.findViewById(R.id.rl_currency).performClick();
        RecyclerView deposits = follow(recharge, SelectCurrencyActivity.class).findViewById(R.id.recyclerview_currency);
        // A paused coin shows this label in its row; others show an empty third text.
        String paused = recharge.getString(R.string.disable);
        assertEquals("LTC|(Litecoin)||", shownText(row(deposits, "LTC")));
        // XRP is paused for deposits only, LTC for withdrawals only.
        assertEquals("XRP|(Ripple)|" + paused + "|", shownText(row(deposits, "XRP")));

        WithdrawActivity withdraw = start(WithdrawActivity.class, null);
        withdraw.findViewById(R.id.rl_currency).performClick();
        SelectCurrencyActivity withdrawals = follow(withdraw, SelectCurrencyActivity.class);
        RecyclerView coins = withdrawals.findViewById(R.id.recyclerview_currency);
        assertEquals("XRP|(Ripple)||", shownText(row(coins, "XRP")));
        View ltc = row(coins, "LTC");
        assertEquals("LTC|(Litecoin)|" + paused + "|", shownText(ltc));
        // A paused coin can still be picked; the withdraw screen then says so in a dialog.
        ltc.performClick();
        returnResult(withdraw, withdrawals);

        Dialog pause = ShadowDialog.getLatestDialog();
        assertEquals(withdraw.getString(R.string.withdraw_pause, "LTC"), text(pause.getWindow().getDecorView(), R.id.tv_title));
        // The screen stays until the dialog is acknowledged.
        assertFalse(withdraw.isFinishing());
        pause.findViewById(R.id.tv_know).performClick();
        shadowOf(withdraw.getMainLooper()).idle();
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void withdrawChecksCodeAmountBalanceAndAddressInOrderBeforeSending() {
        String email = loginNewUser();
        server.deposit(server.walletAddress(email, "BTC"), "2");
        // A Google code on the account makes the withdraw screen ask for it.
        server.setGoogleCode(email, "123456");
        WithdrawActivity withdraw = start(WithdrawActivity.class, null);
        pickCoin(withdraw, "BTC");
        waitForText(withdraw, R.id.tv_fund, "2.00000000");
        assertTrue(shown(withdraw.findViewById(R.id.et_code)));

        // With everything empty only the code is flagged; the amount error stays hidden, so checks
        // stop at the first failure.
        tap(withdraw, R.id.tv_withdraw);
        assertEquals(withdraw.getString(R.string.code_hint), text(withdraw, R.id.tv_code_error));
        assertFalse(shown(withdraw.findViewById(R.id.tv_withdraw_error)));
        // Any code passes the local check; it is wrong only for the server.
        type(withdraw, R.id.et_code, "000000");
        tap(withdraw, R.id.tv_withdraw);
        assertEquals(withdraw.getString(R.string.withdraw_amount_hint), text(withdraw, R.id.tv_withdraw_error));
        // One unit of the eighth decimal over the 2 BTC balance is enough to be refused.
        type(withdraw, R.id.et_withdraw, "2.00000001");
        tap(withdraw, R.id.tv_withdraw);
        assertEquals(withdraw.getString(R.string.not_sufficient_funds), text(withdraw, R.id.tv_withdraw_error));
        // The all button fills the whole balance at the coin's eight digits.
        tap(withdraw, R.id.tv_all_withdraw);
        assertEquals("2.00000000", text(withdraw, R.id.et_withdraw));
        tap(withdraw, R.id.tv_withdraw);
        assertEquals(withdraw.getString(R.string.address_cannot_be_null), text(withdraw, R.id.tv_withdraw_error));

        type(withdraw, R.id.tv_address, "1SomeAddress");
        tap(withdraw, R.id.tv_withdraw);
        // Only now is a request sent; the server refuses the wrong code and its message moves into
        // the code error.
        waitUntil("code error", codeErrorShown(withdraw));
        assertFalse(shown(withdraw.findViewById(R.id.tv_withdraw_error)));
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), text(withdraw, R.id.tv_code_error));
        assertFalse(withdraw.isFinishing());
        // The refused request leaves the balance at 2.
        assertEquals(0, new BigDecimal(2).compareTo(new BigDecimal(ApiManager.getInstance().getApiService()
                .getWithdrawInformation("2").blockingFirst().getData().balance)));
    }

    @Test
    public void aFailedWithdrawInfoSaysSoAndPickingTheCoinAgainLoadsIt() {
        loginNewUser();
        WithdrawActivity withdraw = start(WithdrawActivity.class, null);
        // Only the next withdraw-information request fails, so picking again succeeds.
        server.failNext("react/finance/withdrawInformation");
        pickCoin(withdraw, "BTC");
        waitForToast(withdraw.getString(R.string.operate_failed));
        // On failure the content stays hidden, so no stale balance or limits are shown.
        assertFalse(shown(withdraw.findViewById(R.id.ll_content)));
        pickCoin(withdraw, "BTC");
        // The retry loads; a fresh user has no BTC, so the balance is zero.
        waitForText(withdraw, R.id.tv_fund, "0.00000000");
        assertTrue(shown(withdraw.findViewById(R.id.ll_content)));
    }

    @Test
    public void anotherCoinListsOnlyItsOwnAddresses() {
        loginNewUser();
        // Each address is saved to one coin id: 2 for BTC, 3 for ETH.
        saveAddress("2", "btc", "1BtcAddress");
        saveAddress("3", "eth", "0xEthAddress");
        WithdrawActivity withdraw = start(WithdrawActivity.class, null);
        pickCoin(withdraw, "BTC");
        View btc = FundJobsTest.openAddressPopup(withdraw);
        assertEquals("btc|1BtcAddress|", shownText(btc.findViewById(R.id.recyclerview_address)));
        // The pull-down is closed before switching coins, so the next popup found is the new one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        pickCoin(withdraw, "ETH");
        // Picking ETH shows its own saved address, not the BTC one.
        waitForText(withdraw, R.id.tv_address, "0xEthAddress");
        View eth = FundJobsTest.openAddressPopup(withdraw);
        assertEquals("eth|0xEthAddress|", shownText(eth.findViewById(R.id.recyclerview_address)));
    }

    @Test
    public void amountInputIsTrimmedToTheCoinDigitsAndFeeFollows() {
        String email = loginNewUser();
        server.deposit(server.walletAddress(email, "USDT"), "100");
        WithdrawActivity withdraw = start(WithdrawActivity.class, null);
        pickCoin(withdraw, "USDT");
        // USDT shows four decimals, the digits its input is trimmed to.
        waitForText(withdraw, R.id.tv_fund, "100.0000");
        type(withdraw, R.id.et_withdraw, ".5");
        // A leading point gets a zero in front.
        assertEquals("0.5", text(withdraw, R.id.et_withdraw));
        type(withdraw, R.id.et_withdraw, "10.12345");
        // The fifth decimal is dropped as it is typed, not rounded.
        assertEquals("10.1234", text(withdraw, R.id.et_withdraw));
        // The received amount is the trimmed input less the fee: 10.1234 − 0.0101 = 10.1133.
        assertEquals("0.0101|10.1133", text(withdraw, R.id.tv_service_charge) + "|" + text(withdraw, R.id.tv_reality_account));
    }

    @Test
    public void addressTheServerRefusesStaysOnScreenAndAnEmptyAddressIsAsked() {
        loginNewUser();
        // The add screen reads coin id, short name and full name from these extras.
        Intent intent = new Intent().putExtra("id", "3").putExtra("name", "ETH").putExtra("fullName", "Ethereum");
        AddAddressActivity add = start(AddAddressActivity.class, intent);
        type(add, R.id.et_remark_name, "hot");
        tap(add, R.id.tv_confirm);
        // An empty address is refused on the device, before any request.
        waitForToast(add.getString(R.string.input_address));
        // A blank remark passes the device checks here, so the request reaches the server, whose
        // refusal shows add_address_failed.
        type(add, R.id.et_remark_name, " ");
        type(add, R.id.et_address, "0xAddress");
        tap(add, R.id.tv_confirm);
        waitForToast(add.getString(R.string.add_address_failed));
        assertFalse(add.isFinishing());
        // A refused address stays in the field so it can be corrected.
        assertEquals("0xAddress", text(add, R.id.et_address));
    }

    @Test
    public void scanFromAddAddressAsksForTheCameraFirst() throws Exception {
        loginNewUser();
        AddAddressActivity add = start(AddAddressActivity.class, new Intent().putExtra("id", "3"));
        tap(add, R.id.iv_address);
        // Without camera access the tap asks for it instead of opening the scanner.
        assertFalse(String.valueOf(nextStarted(add)).contains("ScanActivity"));
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The result callback is called by hand, as Robolectric does not answer permission
        // requests.
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast(add.getString(R.string.camera_permission_deniend));
        // A denial shows a toast and opens nothing.
        assertNull(nextStarted(add));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Calling the callback again with a grant opens the scanner, as granting from the dialog
        // would.
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ScanActivity scan = follow(add, ScanActivity.class);
        ((CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.captureFrag)).decode(FundJobsTest.qr("0xFromQr"));
        returnResult(add, scan);
        assertEquals("0xFromQr", text(add, R.id.et_address));
    }

    @Test
    public void aFailedPageShowsRetryAndRetryLoadsIt() {
        String email = loginNewUser();
        String address = server.walletAddress(email, "ETH");
        for (int i = 1; i <= 16; i++) {
            server.deposit(address, "0.1");
        }
        HistoryRecordActivity history = start(HistoryRecordActivity.class, null);
        RecyclerView list = history.findViewById(R.id.recyclerview_history_record);
        // Waits for the first page before arming the failure, so only the second page's request
        // fails.
        row(list, "ETH");
        server.failNext("react/finance/querydepositrecords");
        list.scrollToPosition(15);
        View retry = row(list, history.getString(R.string.load_failed));
        // The footer sits after the first page's 15 rows and now reads load_failed.
        assertEquals(15, list.getAdapter().getItemCount() - 1);
        // Retry asks for the same page again and succeeds, giving 16 rows plus the footer.
        retry.findViewById(R.id.tv_retry).performClick();
        FundJobsTest.scrollToEnd(list, 16);
    }

    @Test
    public void withdrawTabListsTheWithdrawalAndItsDetailHasNoTxid() {
        String email = loginNewUser();
        server.deposit(server.walletAddress(email, "BTC"), "2");
        assertEquals(1, ApiManager.getInstance().getApiService()
                .submitWithdraw("2", "1OutAddress", "0.5", "").blockingFirst().getStatus());
        // Type 1 opens the history on its withdraw page.
        HistoryRecordActivity history = start(HistoryRecordActivity.class, new Intent().putExtra("type", 1));
        RecyclerView list = null;
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            // The fragments are told apart by their page argument; page 1 holds the withdrawals.
            if (f.getArguments().getInt("page") == 1) {
                list = f.getView().findViewById(R.id.recyclerview_history_record);
            }
        }
        View row = row(list, "0.50000000");
        // A withdrawal just submitted has its status drawn in this colour.
        assertEquals(0xFFABDB55, ((TextView) row.findViewById(R.id.tv_state)).getCurrentTextColor());
        row.performClick();
        HistoryRecordDetailActivity detail = follow(history, HistoryRecordDetailActivity.class);
        assertEquals(detail.getString(R.string.withdraw_detail), text(detail, R.id.tv_title));
        assertEquals("0.50000000|1OutAddress", text(detail, R.id.tv_count) + "|" + text(detail, R.id.tv_address));
        // A withdrawal has no txid, so the detail hides the txid layout and the bottom layout with
        // it.
        assertFalse(shown(detail.findViewById(R.id.layout_txid)));
        assertFalse(shown(detail.findViewById(R.id.layout_bottom)));
    }

    @Test
    public void aWithdrawRowOfAnotherStatusTakesThePlainColourWhenRecycled() {
        List<FundRecord.DataBean> records = new ArrayList<FundRecord.DataBean>();
        // Two withdrawals with different statuses, so one row view is bound to both in turn.
        for (int status : new int[]{3, 5}) {
            FundRecord.DataBean record = new FundRecord.DataBean();
            record.coin = new FundRecord.DataBean.CoinBean();
            record.coin.fShortName = "btc";
            record.operation = new FundRecord.DataBean.SubDataBean();
            record.operation.famount = "0.5";
            record.operation.fstatus = status;
            records.add(record);
        }
        // The context, the records, false and 1 go to the constructor unchanged.
        HistoryRecordListAdapter adapter = new HistoryRecordListAdapter(RuntimeEnvironment.getApplication(), records, false, 1);
        // One row view is created for the first record's view type and then reused.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1); // the row scrolled off and now shows the second record
        // The second bind must replace the colour set for the first record's status, else the old
        // colour would stay.
        assertEquals(0xFF8A96A3, ((TextView) row.itemView.findViewById(R.id.tv_state)).getCurrentTextColor());
    }

    private static java.util.concurrent.Callable<Boolean> codeErrorShown(final WithdrawActivity withdraw) {
        return new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the code error no longer holds the code_hint text left by the local
                // check, that is once the server's message has replaced it.
                return !withdraw.getString(R.string.code_hint).equals(text(withdraw, R.id.tv_code_error));
            }
        };
    }

    /** Touches the side bar on the given letter's slot, as QuickSideBarView lays them out. */
    private static void touchLetter(QuickSideBarView bar, String letter) {
        // Slot size follows the bar's layout: each letter has the item height, unless the letters
        // together are taller than the bar.
        float n = bar.getLetters().size();
        float item = bar.getResources().getDimension(R.dimen.height_quicksidebaritem);
        boolean compressed = n * item > bar.getHeight();
        // When squeezed, the bar's height is shared equally from the top; for example 400 px over
        // 27 letters gives slots of about 14.8 px.
        float span = compressed ? bar.getHeight() / n : item;
        // Unsqueezed, the slots are centred: for example 2 letters of 20 px in 400 px start at
        // 180, and B's middle is 180 + 20 × 1.5 = 210.
        float top = compressed ? 0 : (bar.getHeight() - n * item) / 2;
        float y = top + span * (bar.getLetters().indexOf(letter) + 0.5f);
        // A down and an up at the slot's middle, at x = 5 inside the bar, select the letter and
        // end the touch.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void theLetterBarDrawsSqueezedLettersEndsEachTouchAndLaysOutNewLetters() {
        // SelectCurrencyActivity is opened without a login or an intent; its coin list fills the
        // bar.
        SelectCurrencyActivity select = start(SelectCurrencyActivity.class, null);
        final QuickSideBarView bar = select.findViewById(R.id.quickSideBarView);
        // The coins first: their list's first layout selects its first coin's letter on the bar.
        waitUntil("the coins", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(bar);
            }
        });
        // The wait lets the list's first layout select its letter on the bar before the bar is
        // measured.
        idleFor(100);
        // The test expects the squeezed layout, where each letter gets an equal share of the bar's
        // height from the top.
        float span = (float) bar.getHeight() / bar.getLetters().size();
        // squeezed below the letters' full height, with room left for the chosen text size
        assertTrue(span + " px", span < bar.getResources().getDimension(R.dimen.height_quicksidebaritem)
                && span >= bar.getResources().getDimension(R.dimen.textSize_quicksidebar_choose));
        final List<Float> sizes = new ArrayList<Float>();
        // A Canvas that only records each drawText's text size; every letter must be drawn once
        // and none at size 0.
        bar.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                sizes.add(paint.getTextSize());
            }
        });
        assertEquals(bar.getLetters().size(), sizes.size());
        assertFalse(sizes.toString(), sizes.contains(0f));

        // 2.5 slots down is the middle of the third letter's slot.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, span * 2.5f, 0));
        // The invalidation flag is cleared after the down, so only the up can set it.
        shadowOf(bar).clearWasInvalidated();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, span * 2.5f, 0));
        assertTrue(shadowOf(bar).wasInvalidated()); // redrawn without the letter lifted from
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, span * 2.5f, 0));
        // A cancel must end the touch as an up does.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5, span * 2.5f, 0));
        assertFalse(bar.isTouching());

        final String[] picked = new String[1];
        bar.setOnQuickSideBarTouchListener(new QuickSideBarView.OnQuickSideBarTouchListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                picked[0] = letter;
            }

            @Override
            public void onTouchingChanged(boolean touching) {
            }
        });
        // New letters must be laid out again, so B's slot is found from the new list of two.
        bar.setLetters(Arrays.asList("A", "B"));
        // The idle lets the bar lay out the new letters before the touch.
        idleFor(100);
        touchLetter(bar, "B");
        assertEquals("B", picked[0]);
    }
}
