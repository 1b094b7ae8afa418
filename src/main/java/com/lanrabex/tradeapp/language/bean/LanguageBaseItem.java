/*
 * Abstract language entry in which each subclass returns fixed codes; ID holds the value the
 * constructor gets, and LanguageSelector passes each item's array position.
 */
package com.lanrabex.tradeapp.language.bean;

/**
 * 语言基类
 */

public abstract class LanguageBaseItem {

    public int ID;
    /**
     * Shared by every item; each getLanguage call overwrites it with that item's code.
     */
    public static String LanguageCode;

    //语言
    public abstract String getLanguage();

    //国家语言
    public abstract String getLanguageCN();

    //  语言名
    public abstract String getLanguageName();

    //国家
    public abstract String getLanguageMapCountry();

    public LanguageBaseItem(int id) {
        this.ID = id;
    }


}
