/*
 * Shows the about screen: it inflates the layout, writes the app version into a text view and
 * wires the back button. The steps run in that order because initData and initListeners use the
 * views that initViews finds. A shared clickLocked flag drops taps for one second after each
 * accepted one.
 */
package com.lanrabex.tradeapp.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.utils.AppVersionHelper;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AboutActivity.class.getSimpleName();

    //视图
    private ImageView backButton;
    private TextView versionText;

    //设置标记
    private boolean clickLocked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        backButton = findViewById(R.id.iv_back);
        versionText = findViewById(R.id.tv_version);
    }

    public void initData() {
        // The version text is the formatted version name, plus "_r" and the suffix when the suffix
        // is non-null. With suffix "7" the tail would be "_r7"; because getVersionSuffix returns
        // null, the text is just the formatted name.
        String versionSuffix = getVersionSuffix();
        versionText
            .setText(String.format(getString(R.string.version), AppVersionHelper.getVersionName(this))
                + (versionSuffix != null ? "_r" + versionSuffix : ""));
    }

    public void initListeners() {
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (!clickLocked) {
            clickLocked = true;
            releaseClickLock(v);
            switch (v.getId()) {
                case R.id.iv_back:  //返回按钮
                    finish();
                    break;
            }
        }
    }


    //一秒后释放点击锁
    private void releaseClickLock(View v) {
        // Runs on the clicked view's message queue after 1000 ms, so any tap on this screen within
        // that second is ignored.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    /**
     * 获取版本号后缀
     *
     * @return 版本号 or NULL
     */
    private String getVersionSuffix() {
        return null;
    }
}
