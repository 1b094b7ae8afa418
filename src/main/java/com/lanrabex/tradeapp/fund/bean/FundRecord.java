/*
 * Describes a paged fund history response that extends ResponseData typed with a list of DataBean
 * records, along with message, status and paging details. Each DataBean pairs a coin description
 * with two sub-records, data and operation, and HistoryRecordListAdapter reads one or the other
 * depending on its type. DataBean and its nested classes implement Serializable, because Java
 * serialization of a record also needs every nested field type to be serializable.
 */
package com.lanrabex.tradeapp.fund.bean;

import com.q3600.app.networks.base.bean.ResponseData;

import java.io.Serializable;
import java.util.List;

public class FundRecord extends ResponseData<List<FundRecord.DataBean>> {

    public String   msg;
    public PageBean page;
    public int      status;
    public Object   url;


    /**
     * Paging numbers for the returned page.
     */
    public static class PageBean {

        public int    numPerPage;
        public int    pageNum;
        public String orderField;
        public String orderDirection;
        public int    prePage;
        public int    plainPageNum;
        public int    nextPage;
        public int    totalPage;
        public int    totalCount;
    }

    public static class DataBean implements Serializable {

        public CoinBean    coin;
        public SubDataBean data;
        public String      txid;

        /**
         * Read instead of data when the history adapter's type is not 0.
         */
        public SubDataBean operation;

        public static class CoinBean implements Serializable {

            public boolean canLend;
            public String  contractAddress;
            public String  englishName;
            public boolean fIsRecharge;
            public String  fSymbol;
            public String  fShortName;
            public String  fblockUrl;
            public int     fconfirmNum;
            public String  fdescription;
            public boolean fisShare;
            public String  fname;
            public String  fpassword;
            public String  fport;
            public String  fsecrt_key;
            public int     fstatus;
            public String  fstatus_s;
            public String  faddress;
            public String  faccess_key;
            public String  fip;
            public double  fqty;
            /**
             * Number of digits the history adapter passes when formatting amounts.
             */
            public int     withdrawDigits;
            public String  maxWithdraw;
            public String  minWithdraw;
            public String  fid;
            public String  fid_s;
            public String  mainAccount;
            public String  mainAccountPwd;

            public long   faddTime;
            public int    version;
        }

        public static class SubDataBean implements Serializable {

            public String withdraw_virtual_address;
            public String recharge_virtual_address;
            /**
             * Milliseconds since the epoch; the history adapter turns this value into a Date.
             */
            public long   fcreateTime;
            public String famount;
            /**
             * The history adapter compares this to 200 for type-0 rows and to 1 through 4 for
             * other rows.
             */
            public int    fstatus;
            public String fstatus_s;
            public String fconfirmations;

            public String  fid;
            public long    flastUpdateTime;
            public int     ftype;
            public String  ftype_s;
            public String  ffees;
            public String fconfirmNum;
        }
    }
}
