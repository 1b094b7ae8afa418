/*
 * Settings hub that shows the version and the current language and routes taps to the password,
 * language and about screens through Navigator. Views are looked up first because initData and
 * initListeners use them. Every tap, including back, passes a shared one-second lock, so a double
 * tap opens at most one screen.
 */
package com.lanrabex.tradeapp.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.language.locale.LocaleManager;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.utils.AppVersionHelper;
import com.lanrabex.tradeapp.utils.PreferenceHelper;
import com.lanrabex.tradeapp.utils.StringUtils;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SetActivity.class.getSimpleName();

    //设置标记
    private boolean clickLocked;

    //视图
    private ImageView backButton;
    private RelativeLayout updatePasswordLayout;
    private RelativeLayout languageLayout;
    private RelativeLayout aboutLayout;
    private TextView languageText;
    private TextView versionText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        backButton = findViewById(R.id.iv_back);
        updatePasswordLayout = findViewById(R.id.rl_update_password);
        languageLayout = findViewById(R.id.rl_language);
        aboutLayout = findViewById(R.id.rl_about);
        languageText = findViewById(R.id.tv_language);
        versionText = findViewById(R.id.tv_version);
    }

    public void initData() {
        // The string resource is used as a format pattern with the version name as its argument;
        // it is the same text the about screen shows before any suffix.
        versionText.setText(String.format(getString(R.string.version), AppVersionHelper.getVersionName(this)));
        //app设置语言
        String savedLanguage = PreferenceHelper.getInstance().getString("user_set_language");
        // Same rule as the language screen: an empty saved value falls back to the first-start
        // locale, a value containing "zh" shows the Chinese label and anything else the English
        // one. The label is set only here, during onCreate.
        String language = StringUtils.isEmpty(savedLanguage) ? LocaleManager.getFirstStartLocaleLanguage() : savedLanguage;
        if (language.contains("zh")) {
            languageText.setText(R.string.chinese);
        } else {
            languageText.setText(R.string.english);
        }
    }

    public void initListeners() {
        backButton.setOnClickListener(this);
        updatePasswordLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The flag is set before the switch and cleared 1000 ms later by a runnable posted on the
        // tapped view, so a second tap within that second is dropped even on a different row.
        if (!clickLocked) {
            clickLocked = true;
            releaseClickLock(v);
            switch (v.getId()) {
                case R.id.iv_back:  //返回按钮
                    finish();
                    break;
                case R.id.rl_update_password:  //修改密码
                    Navigator.getInstance().toUpdatePassword(this);
                    break;
                case R.id.rl_language:  //语言设置
                    Navigator.getInstance().toLanguage(this);
                    break;
                case R.id.rl_about:  //关于
                    Navigator.getInstance().toAbout(this);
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
}
