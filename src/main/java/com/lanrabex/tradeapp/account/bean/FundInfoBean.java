/*
 * Response payload with a list of per-coin entries, an overall total kept as a string, and a rate
 * holder. ListBean mixes numeric fields with amounts kept as strings. CoinRateBean holds one
 * double per currency code.
 */
package com.lanrabex.tradeapp.account.bean;

import com.q3600.app.networks.base.bean.ResponseData;

import java.util.List;

public class FundInfoBean extends ResponseData {
	public List<ListBean> list;
	public String totalBTCAll;
	public CoinRateBean coinRate;

	public static class ListBean {
		public double total;
		public String balance;
		public String lock;
		public String coinShortName;
		public String englishName;
		public int decimalNum;
		public double totalBTC;
		public int coinId;
		public int decimalDigits;
	}

	public static class CoinRateBean {

		public double HKD;
		public double KRW;
		public double USD;
		public double RUB;
		public double CNY;
		public double JPY;
	}
}
