/*
 * Holds the one label that TimeGridAdapter shows in each time cell.
 */
package com.lanrabex.tradeapp.market.bean;

/**
 * 行情界面时间数据封装
 */
public class KlineItem {
    public String name;

    public KlineItem(String name) {
        this.name = name;
    }
}
