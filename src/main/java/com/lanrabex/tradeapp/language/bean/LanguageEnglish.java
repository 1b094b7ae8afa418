/*
 * English entry returning fixed codes: en as language and short code, english as name and US as
 * country.
 */
package com.lanrabex.tradeapp.language.bean;

/**
 * 英文 bean
 *
 */

public class LanguageEnglish extends LanguageBaseItem {


    public LanguageEnglish(int id) {
        super(id);
    }

    @Override
    public String getLanguage() {
        // Like the Chinese item, stores en in the shared static LanguageCode before returning it.
        LanguageCode = "en";
        return LanguageCode;
    }

    @Override
    public String getLanguageCN() {
        return "en";
    }

    @Override
    public String getLanguageName() {
        return "english";
    }

    @Override
    public String getLanguageMapCountry() {
        return "US";
    }
}
