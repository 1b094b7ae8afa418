/*
 * Chinese entry returning fixed codes: zh as language, cn as short code, china as name and CN as
 * country.
 */
package com.lanrabex.tradeapp.language.bean;

/**
 * 中文 bean
 *
 */

public class LanguageChinese extends LanguageBaseItem {


    public LanguageChinese(int id) {
        super(id);

    }

    @Override
    public String getLanguage() {
        // Writes the shared static before returning it, so LanguageCode holds the code of
        // whichever item answered last.
        LanguageCode = "zh";
        return LanguageCode;
    }

    @Override
    public String getLanguageCN() {
        return "cn";
    }

    @Override
    public String getLanguageName() {
        return "china";
    }


    @Override
    public String getLanguageMapCountry() {
        return "CN";
    }


}
