/*
 * Runs each fund job end to end under Robolectric, starting from the screen the app opens it from
 * and talking to the test server through the real API layer. Each test logs in a fresh user, seeds
 * balances with server.deposit, then drives activities by taps and typing and follows each started
 * activity. Results are checked on screen and, where money moves, against the server again. The
 * static helpers for the address pull-down, paging and QR codes are shared with FundRulesTest.
 */
package com.lanrabex.tradeapp.fund;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.fund.activity.AddAddressActivity;
import com.lanrabex.tradeapp.fund.activity.HistoryRecordActivity;
import com.lanrabex.tradeapp.fund.activity.HistoryRecordDetailActivity;
import com.lanrabex.tradeapp.fund.activity.RechargeActivity;
import com.lanrabex.tradeapp.fund.activity.ScanActivity;
import com.lanrabex.tradeapp.fund.activity.WithdrawActivity;
import com.lanrabex.tradeapp.fund.bean.WithdrawAddListBean;
import com.lanrabex.tradeapp.network.ApiManager;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a fund job, from the screen the app opens it from, against the backend stand-in. */
public class FundJobsTest extends FundTestBase {

    @Test
    public void fundTabShowsTheDepositedCoins() {
        // A fresh user per test keeps balances and saved addresses from leaking between tests.
        String email = loginNewUser();
        server.deposit(server.walletAddress(email, "BTC"), "2");
        View fund = openFundTab();
        View btc = row(fund.findViewById(R.id.recyclerview_fund), "BTC");
        // The row's shown texts are joined by bars: coin, the deposited 2 at eight decimals, then
        // a zero second amount.
        assertEquals("BTC|2.00000000|0.00000000|", shownText(btc));
        assertEquals("2.00000000 BTC", text(fund, R.id.tv_fund));
        // 2 BTC shown as 100000.00 dollars means the server prices BTC at 50000 USD.
        assertEquals("≈$ 100000.00", text(fund, R.id.tv_fund_value));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the saved file
    public void depositShowsTheAddressAndItsQrCode() throws Exception {
        String email = loginNewUser();
        View fund = openFundTab();
        fund.findViewById(R.id.tv_recharge).performClick();
        // XRP is paused for deposits, so this first deposit screen is expected to close after its
        // dialog.
        RechargeActivity paused = follow(main, RechargeActivity.class);
        pickCoin(paused, "XRP");
        Dialog pause = ShadowDialog.getLatestDialog();
        assertEquals(paused.getString(R.string.recharge_pause, "XRP"), text(pause.getWindow().getDecorView(), R.id.tv_title));
        pause.findViewById(R.id.tv_know).performClick();
        // The finish runs through the main looper, so it is idled before isFinishing is checked.
        shadowOf(paused.getMainLooper()).idle();
        assertTrue(paused.isFinishing());

        // The paused screen has closed, so the tab is tapped again for a fresh deposit screen.
        tap(fund, R.id.tv_recharge);
        RechargeActivity recharge = follow(main, RechargeActivity.class);
        pickCoin(recharge, "BTC");
        String address = server.walletAddress(email, "BTC");
        // The address loads asynchronously, so the test waits for the server's BTC wallet address
        // to appear.
        waitForText(recharge, R.id.tv_address, address);
        assertEquals(recharge.getString(R.string.recharge_address, "BTC"), text(recharge, R.id.tv_address_title));
        // Depositing to the shown text checks that the displayed address is one the server
        // credits.
        server.deposit(text(recharge, R.id.tv_address), "2");

        tap(recharge, R.id.tv_copy_address);
        assertEquals(address, clipboard(recharge));
        waitForToast(recharge.getString(R.string.copy_success));

        tap(recharge, R.id.tv_show_qr_code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // The dialog's bitmap is decoded back with zxing, so the QR must carry exactly the
        // address.
        assertEquals(address, decode(qr));
        // Storage write is granted before the save tap, so the tap goes straight to saving.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.ll_save).performClick();
        waitForToast(recharge.getString(R.string.save_success));
        // A successful save also closes the QR dialog.
        assertFalse(dialog.isShowing());
        // the saved image is handed to the gallery
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(dialog.getContext().getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void withdrawSendsCoinsToTheDefaultAddress() {
        String email = loginNewUser();
        // Coin id 2 is BTC on the server; the saved address goes to that coin, so it becomes the
        // one shown.
        server.deposit(server.walletAddress(email, "BTC"), "2");
        saveAddress("2", "cold", "1ColdWalletAddress");
        openFundTab().findViewById(R.id.tv_withdraw).performClick();
        WithdrawActivity withdraw = follow(main, WithdrawActivity.class);
        pickCoin(withdraw, "BTC");
        waitForText(withdraw, R.id.tv_fund, "2.00000000");
        waitForText(withdraw, R.id.tv_address, "1ColdWalletAddress");

        // 3 is above the 2 BTC balance, so the check fails on the device and shows an inline
        // error.
        type(withdraw, R.id.et_withdraw, "3");
        tap(withdraw, R.id.tv_withdraw);
        assertEquals(withdraw.getString(R.string.not_sufficient_funds), text(withdraw, R.id.tv_withdraw_error));
        type(withdraw, R.id.et_withdraw, "0.0005");
        tap(withdraw, R.id.tv_withdraw);
        // The limits come from the server, so these toasts carry its text: 0.0005 is under its
        // minimum and 1.8 over its maximum.
        waitForToast("Below the minimum withdrawal");
        type(withdraw, R.id.et_withdraw, "1.8");
        tap(withdraw, R.id.tv_withdraw);
        waitForToast("Above the maximum withdrawal");

        type(withdraw, R.id.et_withdraw, "1");
        // The received amount is the typed one less the fee: 1 − 0.0005 = 0.9995.
        assertEquals("0.00050000", text(withdraw, R.id.tv_service_charge));
        assertEquals("0.99950000", text(withdraw, R.id.tv_reality_account));
        tap(withdraw, R.id.tv_withdraw);
        waitForToast(withdraw.getString(R.string.withdraw_submit_success));
        assertTrue(withdraw.isFinishing());
        // The balance drops by the full typed amount, fee included: 2 − 1 = 1.
        assertEquals(0, BigDecimal.ONE.compareTo(new BigDecimal(ApiManager.getInstance().getApiService()
                .getWithdrawInformation("2").blockingFirst().getData().balance)));
    }

    @Test
    public void newAddressFromThePullDownIsSavedAndListed() {
        loginNewUser();
        WithdrawActivity withdraw = start(WithdrawActivity.class, null);
        // ETH is coin id 3, the id the saved addresses are read back with below.
        pickCoin(withdraw, "ETH");
        View popup = openAddressPopup(withdraw);
        popup.findViewById(R.id.tv_new_address).performClick();
        AddAddressActivity add = follow(withdraw, AddAddressActivity.class);
        assertEquals("ETH|Ethereum|", text(add, R.id.tv_name) + "|" + text(add, R.id.tv_text) + "|");

        type(add, R.id.et_address, "0xNewAddress");
        tap(add, R.id.tv_confirm);
        // A missing remark name is refused before any request is sent.
        waitForToast(add.getString(R.string.input_remark_name));
        type(add, R.id.et_remark_name, "hot");
        tap(add, R.id.tv_confirm);
        waitForToast(add.getString(R.string.add_address_success));
        // Hands the add screen's result back to the withdraw screen, as a finished activity would.
        returnResult(withdraw, add);

        List<WithdrawAddListBean> saved = ApiManager.getInstance().getApiService().getWithdrawAddrs("3").blockingFirst().getData();
        // The server's ETH list now starts with the new address under its remark.
        assertEquals("hot 0xNewAddress", saved.get(0).labelName + " " + saved.get(0).addressWithdraw);
        // Reopening the pull-down shows the new row, and picking it fills the address field.
        row(openAddressPopup(withdraw).findViewById(R.id.recyclerview_address), "0xNewAddress").performClick();
        assertEquals("0xNewAddress", text(withdraw, R.id.tv_address));
    }

    @Test
    public void scannedQrCodeFillsTheWithdrawAddress() throws Exception {
        loginNewUser();
        WithdrawActivity withdraw = start(WithdrawActivity.class, null);
        // Camera access is granted first, so the scan icon opens the scanner at once rather than
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(withdraw, R.id.iv_address);
        ScanActivity scan = follow(withdraw, ScanActivity.class);
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.captureFrag);

        // A blank bitmap holds no code, so the scanner reports a parse failure and stays open.
        capture.decode(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        waitForToast(scan.getString(R.string.parse_failed));
        assertFalse(scan.isFinishing());

        // A readable code ends the scan, and its text comes back as the withdraw address.
        capture.decode(qr("0xScannedAddress"));
        assertTrue(scan.isFinishing());
        returnResult(withdraw, scan);
        assertEquals("0xScannedAddress", text(withdraw, R.id.tv_address));
    }

    @Test
    public void historyPagesThroughTheDepositsToTheEnd() {
        String email = loginNewUser();
        String address = server.walletAddress(email, "BTC");
        // Sixteen deposits are one more than the first page holds, so the list must page once.
        for (int i = 1; i <= 16; i++) {
            server.deposit(address, String.valueOf(i));
        }
        openFundTab().findViewById(R.id.tv_history_record).performClick();
        HistoryRecordActivity history = follow(main, HistoryRecordActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerview_history_record);
        // The newest deposit, 16, is among the first page's rows.
        assertTrue(shownText(row(list, "16.00000000")).startsWith("BTC|16.00000000|"));

        // The first scroll loads the second page: 15 rows plus 1 make 16, plus the footer.
        scrollToEnd(list, 16);
        // The second scroll asks for a third page; it is empty, so the count stays at 16 rows and
        // the footer turns to load_finish.
        scrollToEnd(list, 16);
        View end = row(list, history.getString(R.string.load_finish));
        assertEquals(history.getString(R.string.load_finish) + "|", shownText(end));
        // The oldest deposit, 1, is reached only after paging to the end.
        assertTrue(shownText(list).contains("BTC|1.00000000|"));
    }

    @Test
    public void recordDetailShowsTheDepositAndCopiesItsTxid() {
        String email = loginNewUser();
        String address = server.walletAddress(email, "BTC");
        server.deposit(address, "2");
        HistoryRecordActivity history = start(HistoryRecordActivity.class, null);
        View row = row(history.findViewById(R.id.recyclerview_history_record), "BTC");
        // The status text is read from the list so the detail can be compared with it without
        // fixing its wording.
        String status = text(row, R.id.tv_state);
        row.performClick();
        HistoryRecordDetailActivity detail = follow(history, HistoryRecordDetailActivity.class);

        assertEquals(detail.getString(R.string.recharge_detail), text(detail, R.id.tv_title));
        // The detail shows the deposit's coin, full name, amount, the same status, all three of
        // three confirmations, and the address it went to.
        assertEquals("BTC|Bitcoin|2.00000000|" + status + "|3/3|" + address,
                text(detail, R.id.tv_name) + "|" + text(detail, R.id.tv_text) + "|" + text(detail, R.id.tv_count)
                        + "|" + text(detail, R.id.tv_state) + "|" + text(detail, R.id.tv_block_confirm)
                        + "|" + text(detail, R.id.tv_address));
        // The time is formatted as year-month-day hour:minute:second.
        assertTrue(text(detail, R.id.tv_datetime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        String txid = text(detail, R.id.tv_txid);
        assertFalse(txid.isEmpty());
        tap(detail, R.id.tv_copy_txid);
        assertEquals(txid, clipboard(detail));
        waitForToast(detail.getString(R.string.copy_success));
    }

    @Test
    public void limitAmountTextOpensNothingAsNoDialogIsBuilt() {
        String email = loginNewUser();
        server.deposit(server.walletAddress(email, "BTC"), "2");
        WithdrawActivity withdraw = start(WithdrawActivity.class, null);
        pickCoin(withdraw, "BTC");
        waitForText(withdraw, R.id.tv_fund, "2.00000000");
        assertEquals(withdraw.getString(R.string.label_withdraw_limit), text(withdraw, R.id.tv_limit_amount));
        // Clearing the latest dialog makes a null afterwards prove the tap built none.
        ShadowDialog.reset();
        tap(withdraw, R.id.tv_limit_amount);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(withdraw.isFinishing());
    }

    /** Opens the withdraw screen's address pull-down, once its list has loaded. */
    static View openAddressPopup(WithdrawActivity withdraw) {
        // The trigger sits inside this box, so it is looked up there.
        final View box = withdraw.findViewById(R.id.pull_down_box);
        waitUntil("address list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each attempt taps again and idles 200 ms, as the pull-down shows only once the
                // address list has arrived.
                box.findViewById(R.id.rl_triger).performClick();
                idleFor(200);
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        // Returns the popup's content so callers can search its address rows.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Scrolls the list to its footer, so that the next page loads, and waits for the rows. */
    static void scrollToEnd(final RecyclerView list, final int rows) {
        // The last adapter position is the footer; bringing it into view starts the next page's
        // load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows plus one footer: for 16 rows the adapter holds 17 items.
                return list.getAdapter().getItemCount() == rows + 1;
            }
        });
    }

    /**
     * Encodes text as a 200 × 200 QR matrix and paints it as opaque black modules on white, a
     * bitmap the scanner can read.
     */
    static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        return b;
    }

    /**
     * Reads the bitmap's pixels into one array and decodes them with zxing; a bitmap without a
     * code makes the reader throw.
     */
    static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
