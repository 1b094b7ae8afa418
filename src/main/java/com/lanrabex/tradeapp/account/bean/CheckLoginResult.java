/*
 * Response payload that extends ResponseData typed on itself and carries two boolean flags as
 * public fields.
 */
package com.lanrabex.tradeapp.account.bean;

import com.q3600.app.networks.base.bean.ResponseData;

public class CheckLoginResult extends ResponseData<CheckLoginResult> {
    public boolean fopenGoogleValidate;
    public boolean fopenTransferGoogleValidate;
}
