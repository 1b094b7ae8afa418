/*
 * Picks the app's current language item from the saved user_set_language preference, or from the
 * resolved locale when none is saved. getCurrentLanguageIndex turns the code into an index,
 * getCurrentLanguage bounds it against the two-entry LANGUAGES table, and getCurrentLanguageCode
 * asks that item for its code. The code returned is therefore only ever zh or en.
 */
package com.lanrabex.tradeapp.language.locale;

import com.lanrabex.tradeapp.language.bean.LanguageBaseItem;
import com.lanrabex.tradeapp.language.bean.LanguageChinese;
import com.lanrabex.tradeapp.language.bean.LanguageEnglish;
import com.lanrabex.tradeapp.utils.PreferenceHelper;

import java.util.Locale;

/**
 * 语言选择器
 */

public class LanguageSelector {
    /**
     * Position in this array is the index getCurrentLanguage reads, and the constructor IDs match
     * it.
     */
    public static final LanguageBaseItem[] LANGUAGES = new LanguageBaseItem[]{
            new LanguageChinese(0),
            new LanguageEnglish(1)//英语
    };

    /**
     * 获取当前语言类型
     *
     * @return LanguageBaseItem
     */
    public static LanguageBaseItem getCurrentLanguage() {
        int index = getCurrentLanguageIndex();
        // 没有对应的语言时使用默认语言
        if (index >= LANGUAGES.length) {
            // Indexes 2 to 9 for pt, zh_tw, ja and the others have no entry; ja, for example,
            // gives 4, lands here and yields the Chinese item.
            index = 0;
        }
        return LANGUAGES[index];
    }

    /**
     * 获取当前语言类型位置
     *
     * @return int
     */
    public static int getCurrentLanguageIndex() {
        String selectLanguage = PreferenceHelper.getInstance().getString("user_set_language");
        if (selectLanguage == null || selectLanguage.isEmpty()) {
            //只要不选择语言 拿系统的语言类型
            Locale locale = LocaleManager.getLocale();
            // With no saved preference, LocaleManager.getLocale resolves from the system locale
            // and turns unlisted languages into English, so a de system reads as en.
            selectLanguage = locale.getLanguage();
            if (locale.getCountry().equalsIgnoreCase("TW") || locale.getCountry().equalsIgnoreCase("HK")) {
                selectLanguage = "zh_tw";
            }

        }
        // An unrecognised code maps to 0 as well.
        return selectLanguage.equalsIgnoreCase("zh_tw") ? 3 :
                selectLanguage.equalsIgnoreCase("zh") ? 0 :
                        selectLanguage.equalsIgnoreCase("pt") ? 2 :
                                selectLanguage.equalsIgnoreCase("ja") ? 4 :
                                        selectLanguage.equalsIgnoreCase("en") ? 1 :
                                                selectLanguage.equalsIgnoreCase("ko") ? 5 :
                                                        selectLanguage.equalsIgnoreCase("fr") ? 6 :
                                                                selectLanguage.equalsIgnoreCase("es") ? 7 :
                                                                        selectLanguage.equalsIgnoreCase("ar") ? 8 :
                                                                                selectLanguage.equalsIgnoreCase("ru") ? 9 : 0;
    }

    public static String getCurrentLanguageCode() {

        return getCurrentLanguage().getLanguage();
    }


}
