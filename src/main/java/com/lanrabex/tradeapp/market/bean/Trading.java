/*
 * Plain public-field record of one trading entry with its ids, names, sort value and isOpen.
 */
package com.lanrabex.tradeapp.market.bean;

public class Trading {
    public int id;
    public String coinName;
    public String name;
    public int fviFid;
    public int sort;
    public int isOpen;
}
