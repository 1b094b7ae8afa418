/*
 * Holds a named address as two public strings set in the constructor.
 */
package com.lanrabex.tradeapp.fund.bean;

public class Address {

    public String name;
    public String address;

    public Address(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
