/*
 * Response payload with a user's numeric id, email, nickname and token as public fields.
 */
package com.lanrabex.tradeapp.account.bean;

import com.q3600.app.networks.base.bean.ResponseData;

public class UserInfoBean extends ResponseData {

    public int userId;
    public String email;
    public String nickName;
    public String token;
}
