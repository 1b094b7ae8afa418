/*
 * Serves both as the address-list response, which extends ResponseData typed with a list of this
 * same class, and as each address entry in that list.
 */
package com.lanrabex.tradeapp.fund.bean;

import com.q3600.app.networks.base.bean.ResponseData;

import java.util.List;

public class WithdrawAddListBean extends ResponseData<List<WithdrawAddListBean>> {

    public String addressWithdraw;
    public String id;
    public int    isDefault;
    public String labelName;
}
