/*
 * Holds one fund entry with an id, a short and a full name and an amount string; the constructor
 * leaves icon null.
 */
package com.lanrabex.tradeapp.fund.bean;

public class Fund {

    public int id;
    public String name;
    public String fullName;
    public String amount;
    public String icon;

    public Fund(int id, String name, String fullName, String amount) {
        this.id = id;
        this.name = name;
        this.fullName = fullName;
        this.amount = amount;
    }
}
