/*
 * Central launcher for the app's screens: a lazily created singleton with no other state. Each
 * method builds an explicit Intent for one target activity, attaches extras under fixed string
 * keys, and starts it from the caller. toMarket, toSelectCurrency and toAddAddress use
 * startActivityForResult, so their results come back to the calling activity's onActivityResult.
 * toLogin alone accepts any Context rather than an Activity.
 */
package com.lanrabex.tradeapp.main.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrabex.tradeapp.account.activity.ForgetPasswordActivity;
import com.lanrabex.tradeapp.account.activity.ForgetPasswordVerifyActivity;
import com.lanrabex.tradeapp.account.activity.LoginActivity;
import com.lanrabex.tradeapp.account.activity.RegisterActivity;
import com.lanrabex.tradeapp.account.activity.ResetPasswordActivity;
import com.lanrabex.tradeapp.account.activity.UserAgreementActivity;
import com.lanrabex.tradeapp.fund.activity.AddAddressActivity;
import com.lanrabex.tradeapp.fund.activity.HistoryRecordActivity;
import com.lanrabex.tradeapp.fund.activity.HistoryRecordDetailActivity;
import com.lanrabex.tradeapp.fund.activity.RechargeActivity;
import com.lanrabex.tradeapp.fund.activity.SelectCurrencyActivity;
import com.lanrabex.tradeapp.fund.activity.WithdrawActivity;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.market.activity.DetailActivity;
import com.lanrabex.tradeapp.market.activity.MarketActivity;
import com.lanrabex.tradeapp.market.activity.SearchActivity;
import com.lanrabex.tradeapp.my.activity.AboutActivity;
import com.lanrabex.tradeapp.my.activity.LanguageActivity;
import com.lanrabex.tradeapp.my.activity.SetActivity;
import com.lanrabex.tradeapp.my.activity.UpdatePasswordActivity;
import com.lanrabex.tradeapp.trade.activity.CurrentEntrustActivity;
import com.lanrabex.tradeapp.trade.activity.HistoryEntrustActivity;
import com.lanrabex.tradeapp.trade.activity.OrderDetailActivity;
import com.lanrabex.tradeapp.trade.bean.TradingOrder;

import java.io.Serializable;

public class Navigator {

    private static Navigator instance;

    private Navigator() {
    }

    public static Navigator getInstance() {
        // Created on the first call and reused afterwards; because the object holds no other
        // fields, any instance behaves the same.
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /**
     * All five values become extras under fixed keys; changing a key here means changing it
     * wherever MainActivity reads it. currentMarket may be null and is then stored as a null
     * String extra.
     */
    public void toMain(Activity activity, int position, int tabTag, int id, int coinTypeId, String currentMarket) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("tab_tag", tabTag);
        intent.putExtra("id", id);
        intent.putExtra("coin_type_id", coinTypeId);
        intent.putExtra("current_market", currentMarket);
        activity.startActivity(intent);
    }

    public void toSearch(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    public void toMarket(Activity activity, String currentMarket) {
        Intent intent = new Intent(activity, MarketActivity.class);
        intent.putExtra("current_market", currentMarket);
        // Request code 1 is fixed and is also used by toSelectCurrency, so an activity that opens
        // both must tell the results apart some other way, such as by the returned data.
        activity.startActivityForResult(intent, 1);
    }

    public void toDetail(Activity activity, String currentMarket, int id, int coinTypeId) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("current_market", currentMarket);
        intent.putExtra("id", id);
        intent.putExtra("coin_type_id", coinTypeId);
        activity.startActivity(intent);
    }

    public void toHistoryEntrust(Activity activity) {
        Intent intent = new Intent(activity, HistoryEntrustActivity.class);
        activity.startActivity(intent);
    }

    /**
     * coin_id is sent as a primitive int, and the caller gets no result back from this screen.
     */
    public void toCurrentEntrust(Activity activity, int coinId) {
        Intent intent = new Intent(activity, CurrentEntrustActivity.class);
        intent.putExtra("coin_id", coinId);
        activity.startActivity(intent);
    }

    public void toOrderDetail(Activity activity, TradingOrder order) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        // This putExtra overload compiles only because TradingOrder is Parcelable or Serializable.
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    public void toHistoryRecord(Activity activity, int type) {
        Intent intent = new Intent(activity, HistoryRecordActivity.class);
        // No range check is made on type; whatever int the caller passes is forwarded unchanged.
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public void toHistoryRecordDetail(Activity activity, int recordType, Serializable recordData) {
        Intent intent = new Intent(activity, HistoryRecordDetailActivity.class);
        intent.putExtra("record_type", recordType);
        // The payload is typed only as Serializable, so record_type is the only other value sent
        // with it.
        intent.putExtra("record_data", recordData);
        activity.startActivity(intent);
    }

    public void toRecharge(Activity activity) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        activity.startActivity(intent);
    }

    public void toWithdraw(Activity activity) {
        Intent intent = new Intent(activity, WithdrawActivity.class);
        activity.startActivity(intent);
    }

    public void toSelectCurrency(Activity activity, int type) {
        // putExtra returns the same Intent, which lets the extra be chained onto construction. The
        // result comes back under request code 1.
        Intent intent = new Intent(activity, SelectCurrencyActivity.class).putExtra("type", type);
        activity.startActivityForResult(intent, 1);
    }

    public void toAddAddress(Activity activity, String id, String name, String fullName, int requestCode) {
        // The keys here include fullName in camel case, unlike the snake_case keys other methods
        // use, so copy them exactly when reading.
        Intent intent = new Intent(activity, AddAddressActivity.class).putExtra("id", id)
                .putExtra("name", name).putExtra("fullName", fullName);
        // The caller chooses the request code, so its onActivityResult can match results from this
        // screen against the value it passed.
        activity.startActivityForResult(intent, requestCode);
    }

    public void toSet(Activity activity) {
        Intent intent = new Intent(activity, SetActivity.class);
        activity.startActivity(intent);
    }

    public void toUpdatePassword(Activity activity) {
        Intent intent = new Intent(activity, UpdatePasswordActivity.class);
        activity.startActivity(intent);
    }

    public void toLanguage(Activity activity) {
        Intent intent = new Intent(activity, LanguageActivity.class);
        activity.startActivity(intent);
    }

    public void toAbout(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    /**
     * When given an Activity, the login screen opens in the caller's current task.
     */
    public void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            // outside an Activity (the -9 interceptor passes the Application) a new task is required
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void toForgetPassword(Activity activity) {
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        activity.startActivity(intent);
    }

    public void toForgetPasswordVerify(Activity activity) {
        Intent intent = new Intent(activity, ForgetPasswordVerifyActivity.class);
        activity.startActivity(intent);
    }

    public void toResetPassword(Activity activity) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        activity.startActivity(intent);
    }

    public void toRegister(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Like the other launchers without extras, this only starts the screen and returns at once,
     * without waiting for it.
     */
    public void toUserAgreement(Activity activity) {
        Intent intent = new Intent(activity, UserAgreementActivity.class);
        activity.startActivity(intent);
    }
}
