/*
 * Lets the user pick Chinese or English. On create, the saved preference decides which tick is
 * shown, or the first-start locale when the preference is empty, and nothing is saved at that
 * point. A tap flips the ticks at once and then, if the choice differs from the saved value, sends
 * it to the server. Only on success is the preference written, the saved locale applied and a
 * refresh event posted; failure or error restores the ticks from the preference and re-enables the
 * two rows. All buttons go through a one-second click lock.
 */
package com.lanrabex.tradeapp.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.language.locale.LocaleManager;
import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.PreferenceHelper;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.q3600.app.networks.base.bean.Response;
import com.q3600.app.networks.http.observer.RequestObserver;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LanguageActivity.class.getSimpleName();
    //设置标记
    private boolean clickLocked;

    //视图
    private ImageView backButton;
    private RelativeLayout chineseLayout;
    private RelativeLayout englishLayout;
    private ImageView chineseTick;
    private ImageView englishTick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        initViews();
        initSelectedLanguage();
        initListeners();
    }

    public void initViews() {
        backButton = findViewById(R.id.iv_back);
        chineseLayout = findViewById(R.id.rl_chinese);
        englishLayout = findViewById(R.id.rl_english);
        chineseTick = findViewById(R.id.iv_chinese_tick);
        englishTick = findViewById(R.id.iv_english_tick);
    }

    public void initSelectedLanguage() {
        String savedLanguage = PreferenceHelper.getInstance().getString("user_set_language");
        // Any value containing "zh" selects Chinese, so "zh" from Locale.CHINESE maps there; every
        // other value, such as "en", selects English.
        String language = StringUtils.isEmpty(savedLanguage) ? LocaleManager.getFirstStartLocaleLanguage() : savedLanguage;
        if (language.contains("zh")) {
            // shouldSave is false here, so startup and the rollback after a failed request only
            // move the ticks and never call the server.
            selectLanguageItem(chineseLayout, false);
        } else {
            selectLanguageItem(englishLayout, false);
        }
    }

    public void initListeners() {
        backButton.setOnClickListener(this);
        chineseLayout.setOnClickListener(this);
        englishLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // While the lock is held, taps on back and on both rows are dropped; the rows are also
        // made unclickable while a request is pending.
        if (!clickLocked) {
            clickLocked = true;
            releaseClickLock(v);
            switch (v.getId()) {
                case R.id.iv_back:  //返回按钮
                    finish();
                    break;
                case R.id.rl_chinese:  //中文
                    selectLanguageItem(v, true);
                    break;
                case R.id.rl_english:  //英文
                    selectLanguageItem(v, true);
                    break;
            }
        }
    }

    //一秒后释放点击锁
    private void releaseClickLock(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    /**
     * 选中语言项,带是否保存语言设置选项
     *
     * @param view       被选中的语言项
     * @param shouldSave 是否切换并保存语言
     */
    private void selectLanguageItem(View view, boolean shouldSave) {
        switch (view.getId()) {
            //点击中文
            case R.id.rl_chinese:
                // Tapping the row that is already ticked does nothing, which also stops a repeat
                // request for the current language.
                if (chineseTick.getVisibility() != View.VISIBLE) {
                    englishTick.setVisibility(View.GONE);
                    chineseTick.setVisibility(View.VISIBLE);
                    //切换语言
                    if (shouldSave) switchLanguage(Locale.CHINESE.getLanguage());
                }
                break;
            //点击英语
            case R.id.rl_english:
                if (englishTick.getVisibility() != View.VISIBLE) {
                    chineseTick.setVisibility(View.GONE);
                    englishTick.setVisibility(View.VISIBLE);
                    //切换语言
                    if (shouldSave) switchLanguage(Locale.ENGLISH.getLanguage());
                }
                break;
        }
    }

    /*
     * 切换语言
     */
    private void switchLanguage(final String language) {
        String savedLanguage = PreferenceHelper.getInstance().getString("user_set_language");
        // Skips the request when the preference already holds this language, compared ignoring
        // case; a null preference always goes on to the request.
        if (savedLanguage != null && savedLanguage.equalsIgnoreCase(language)) return;

        //先禁用布局
        setLayoutsClickable(false);

        // The server gets a locale tag rather than the bare language: "zh" becomes "zh_CN", and
        // any other value, such as "en", becomes "en_US".
        String lang = language.equals(Locale.CHINESE.getLanguage()) ? "zh_CN" : "en_US";
        ApiManager.getInstance().getApiService().updateLanguage(lang)
            .compose(this.<Response>ioToMainTransformer())
            .subscribe(new RequestObserver() {
                @Override
                protected void onFailure(Response response) throws Exception {
                    ToastUtils.show(MyApplication.getInstance(), response.getMsg(), Toast.LENGTH_SHORT);
                    // nothing was saved: the tick goes back to the saved language
                    initSelectedLanguage();
                    setLayoutsClickable(true);
                }


                @Override
                protected void onSuccess(Response response) throws Exception {
                    //保存并应用用户指定的语言
                    PreferenceHelper.getInstance().putString("user_set_language", language);
                    // Called after the preference write, so the stored value is already the new
                    // language when it is applied.
                    LocaleManager.applySavedLocale();
                    ToastUtils.cancel();
                    EventBus.getDefault().post("event_refresh_language");
                }


                @Override
                protected void onError(Throwable e, boolean causedByNetwork) throws Exception {
                    e.printStackTrace();
                    // Same rollback as onFailure but without a toast: the ticks return to the
                    // saved language and the rows become clickable again.
                    initSelectedLanguage();
                    setLayoutsClickable(true);
                }
            });
    }

    /**
     * 设置语言布局是否可点击
     *
     * @param clickable 是否可点击
     */
    public void setLayoutsClickable(boolean clickable) {
        // Both rows are toggled together so neither can start a second request while one is in
        // flight.
        chineseLayout.setClickable(clickable);
        englishLayout.setClickable(clickable);
    }
}
