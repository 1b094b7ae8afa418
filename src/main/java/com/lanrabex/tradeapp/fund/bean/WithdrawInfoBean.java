/*
 * Withdrawal details response that extends ResponseData typed with itself, holding a balance
 * string, the fee and the withdrawal limits as doubles, and digit counts.
 */
package com.lanrabex.tradeapp.fund.bean;

import com.q3600.app.networks.base.bean.ResponseData;

public class WithdrawInfoBean extends ResponseData<WithdrawInfoBean> {

    public String balance;
    public int    decimalDigits;
    public int    decimalNum;
    public double fee;
    public double maxWithdraw;
    public double minWithdraw;
    public int    withdrawDigits;
}
