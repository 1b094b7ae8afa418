/*
 * Application entry that sets up storage, logging, app-wide helpers, the saved locale, foreground
 * tracking and Bugly crash reporting. It also gives static access to itself, plus restart and exit
 * helpers. instance is set first because LocaleManager.applySavedLocale reads resources through
 * getInstance during initLocale.
 */
package com.lanrabex.tradeapp.main;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanrabex.tradeapp.config.AppConfig;
import com.lanrabex.tradeapp.language.locale.LanguageSelector;
import com.lanrabex.tradeapp.language.locale.LocaleManager;
import com.lanrabex.tradeapp.utils.AppCleaner;
import com.lanrabex.tradeapp.utils.AppInitializer;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.PreferenceHelper;
import com.tencent.bugly.Bugly;

import java.util.Locale;

public class MyApplication extends Application {

    private static MyApplication instance;
    private static final String logTag = MyApplication.class.getSimpleName();

    public static MyApplication getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.initStorage(this);
        // Storage is initialised first because logging is given AppConfig.storageDir.
        LogUtils.init(false, AppConfig.storageDir);
        AppInitializer.init(this);
        initLocale();
        //监听前台/后台
        initForegroundListener();


        //配置bugly
        //1.获取Bugly管理台的APP ID
        String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
        //2.初始化Bugly
        Bugly.init(getApplicationContext(), BUGLY_APP_ID, false);
    }

    // init locale here
    private void initLocale() {
        LocaleManager.setCurrentSystemLocale(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        LocaleManager.setSystemCountryCode(Locale.getDefault().getCountry());
        LogUtils.debug(logTag, logTag, "初始化前：" + "CurrentSystemLocale = " + Locale.getDefault().toString() + " SystemLanguage = " + Locale.getDefault().getLanguage() + " SystemCountryCode = " + Locale.getDefault().getCountry());
        // Applied after the system locale has been recorded, so the stored values describe the
        // device and not the app's choice.
        LocaleManager.applySavedLocale();
        LocaleManager.setFirstStartLocaleLanguage(Locale.getDefault().toString());
        LogUtils.debug(logTag, logTag, "初始化后：" + "CurrentSystemLocale = " + Locale.getDefault().toString());
        // Runs once per install, and the flag is cleared before the language is chosen.
        if (PreferenceHelper.getInstance().getBoolean("firsm_lauch", true)) {
            //说明安装后第一次启动
            PreferenceHelper.getInstance().putBoolean("firsm_lauch", false);
            //判断系统的语言是不是中文，不是中文的话，之后都设置为英文
            String languageCode = LanguageSelector.getCurrentLanguageCode();
            if (languageCode.equalsIgnoreCase("zh")) {

                PreferenceHelper.getInstance().putString("user_set_language", languageCode);
            } else {
                PreferenceHelper.getInstance().putString("user_set_language", "en");

            }
        }
    }


    /**
     * 重启app
     */
    public void scheduleRestart() {
        Intent intent = new Intent(instance, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (mgr != null) {
            // The alarm fires 1 ms later and reopens the splash in a new task after this process
            // is killed. Without an AlarmManager nothing is scheduled and the app keeps running.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1, restartIntent);
            exitApp();
        }
    }

    /**
     * 退出app
     */
    public void exitApp() {
        AppCleaner.clearAll();
        // Cleanup runs before the process is killed.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }


    private void initForegroundListener() {
        ActivityLifecycleMonitor.install(this).addListener(new ActivityLifecycleMonitor.ForegroundListener() {
            //回到前台
            @Override
            public void onForeground() {
                // A return to the foreground is only logged, and onBackground does nothing.
                LogUtils.info(MyApplication.logTag, logTag, "应用回到前台调用重连方法");
            }

            //回到后台
            @Override
            public void onBackground() {

            }
        });
    }

}
