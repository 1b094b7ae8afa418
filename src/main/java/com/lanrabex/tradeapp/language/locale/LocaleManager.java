/*
 * Resolves the locale the app should use and applies it to the application's resources, and stores
 * several locale-related preference strings. getSavedLocale prefers the user_set_language
 * preference, mapping each supported code to one fixed locale. Otherwise it derives a locale from
 * the system language and country. applySavedLocale and getLocale both call it afresh each time,
 * with no cached result.
 */
package com.lanrabex.tradeapp.language.locale;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.lanrabex.tradeapp.language.compat.SdkVersion;
import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.utils.PreferenceHelper;

import java.util.Locale;

public class LocaleManager {
    public static String logTag = LocaleManager.class.getSimpleName();

    /**
     * Apply the saved preference.
     */
    public static void applySavedLocale() {
        // Get the saved or default locale.
        Locale locale = getSavedLocale();

        // Get resources.
        Resources res = MyApplication.getInstance().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // Apply.
        if (SdkVersion.isNougatOrLater()) {
            // From Nougat on, only the configuration object is changed, with no
            // updateConfiguration call.
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Get saved locale or the default one.
     *
     * @return persisted locale.
     */
    @Nullable

    public static Locale getSavedLocale() {
        // The system's resources: the app's configuration may already carry a locale applied
        // earlier, and the fallbacks below need the system one.
        Resources res = Resources.getSystem();
        Configuration conf = res.getConfiguration();

        // Get locale.
        Locale locale;
        if (SdkVersion.isNougatOrLater()) {
            locale = conf.getLocales().get(0);
        } else {
            locale = conf.locale;
        }

        //获取用户选择的语言
        String selectLanguage = PreferenceHelper.getInstance().getString("user_set_language");
        // The country is taken from the system configuration and is reused to pick between Hong
        // Kong and Taiwan and for every fallback locale.
        String systemCountry = locale.getCountry();

        Locale selectLocale = null;
        // A non-empty preference always returns from this branch; an unknown code such as de
        // yields null, hence @Nullable.
        if (selectLanguage != null && !selectLanguage.isEmpty()) {
            // zh_tw becomes zh_HK when the system country is HK and Taiwan otherwise; the other
            // codes ignore the system country, so pt always gives pt_BR.
            selectLocale = selectLanguage.equalsIgnoreCase("zh_tw") ? (systemCountry.equalsIgnoreCase("HK") ? new Locale("zh", "HK", "") : Locale.TAIWAN) :
                    selectLanguage.equalsIgnoreCase("zh") ? Locale.CHINA :
                            selectLanguage.equalsIgnoreCase("pt") ? new Locale("pt", "BR", "") :
                                    selectLanguage.equalsIgnoreCase("ja") ? Locale.JAPAN :
                                            selectLanguage.equalsIgnoreCase("ko") ? Locale.KOREA :
                                                    selectLanguage.equalsIgnoreCase("fr") ? Locale.FRANCE :
                                                            selectLanguage.equalsIgnoreCase("es") ? new Locale("es", "MX", "") :
                                                                    selectLanguage.equalsIgnoreCase("ar") ? new Locale("ar", "SA", "") :
                                                                            selectLanguage.equalsIgnoreCase("ru") ? new Locale("ru", "RU", "") :
                                                                                    selectLanguage.equalsIgnoreCase("en") ? Locale.US : null;
            return selectLocale;
        }

        //没有用户自己选择过
        String systemLanguage = locale.getLanguage();
        // Hong Kong and Taiwan systems count as zh_tw whatever their system language is.
        if (systemCountry.equalsIgnoreCase("TW") || systemCountry.equalsIgnoreCase("HK")) {
            systemLanguage = "zh_tw";
        }

        // Every branch keeps the system country, and any unlisted language becomes English: a
        // de_DE system gives en_DE, while zh_TW stays zh_TW.
        selectLocale = systemLanguage.equalsIgnoreCase("zh_tw") ? new Locale("zh", systemCountry, "") :
                systemLanguage.equalsIgnoreCase("zh") ? new Locale("zh", systemCountry, "") :
                        systemLanguage.equalsIgnoreCase("pt") ? new Locale("pt", systemCountry, "") :
                                systemLanguage.equalsIgnoreCase("ja") ? new Locale("ja", systemCountry, "") :
                                        systemLanguage.equalsIgnoreCase("ko") ? new Locale("ko", systemCountry, "") :
                                                systemLanguage.equalsIgnoreCase("fr") ? new Locale("fr", systemCountry, "") :
                                                        systemLanguage.equalsIgnoreCase("es") ? new Locale("es", systemCountry, "") :
                                                                systemLanguage.equalsIgnoreCase("ar") ? new Locale("ar", systemCountry, "") :
                                                                        systemLanguage.equalsIgnoreCase("ru") ? new Locale("ru", systemCountry, "") : new Locale("en", systemCountry, "");

        return selectLocale;
    }


    /**
     * 设置系统语言
     */
    public static void setCurrentSystemLocale(String locale) {
        // Stored under current_system_locale; MyApplication passes language and country joined by
        // an underscore, such as zh_CN.
        PreferenceHelper.getInstance().setString("current_system_locale", locale);
    }

    /**
     * 设置首次启动时候的语言
     */
    public static void setFirstStartLocaleLanguage(String locale) {
        PreferenceHelper.getInstance().setString("first_start_locale_language", locale);
    }

    /**
     * 获取第一次启动应用时的国际化语言
     */
    public static String getFirstStartLocaleLanguage() {
        // Returns what setFirstStartLocaleLanguage stored under first_start_locale_language.
        return PreferenceHelper.getInstance().getString("first_start_locale_language");
    }


    /**
     * 设置系统国家代码
     */
    public static void setSystemCountryCode(String locale) {
        PreferenceHelper.getInstance().setString("system_country_code", locale);
    }



    /**
     * Get current locale.
     *
     * @return current locale.
     */
    public static Locale getLocale() {
        // Recomputed on every call, so a changed preference takes effect on the next call.
        return getSavedLocale();
    }
}
