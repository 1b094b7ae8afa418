/*
 * Response payload typed on itself with one flag field, held as an int rather than a boolean.
 */
package com.lanrabex.tradeapp.account.bean;

import com.q3600.app.networks.base.bean.ResponseData;

public class ValidateBean extends ResponseData<ValidateBean> {
    public int fopenLoginGoogleValidate;
}
