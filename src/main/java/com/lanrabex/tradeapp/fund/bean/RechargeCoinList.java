/*
 * Response type with no fields of its own beyond those of ResponseData.
 */
package com.lanrabex.tradeapp.fund.bean;

import com.q3600.app.networks.base.bean.ResponseData;

public class RechargeCoinList extends ResponseData{

}
