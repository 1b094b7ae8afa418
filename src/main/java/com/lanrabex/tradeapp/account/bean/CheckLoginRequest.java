/*
 * Data holder with one public token string and no behavior of its own.
 */
package com.lanrabex.tradeapp.account.bean;

public class CheckLoginRequest {
    public String token;
}
