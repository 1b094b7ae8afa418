/*
 * Response body of the individual-center request: MyFragment puts log.fkey1 and log.fkey2 into its
 * ID and account labels, and puts the real-name and Google flags into its two status labels.
 */
package com.lanrabex.tradeapp.my.bean;

import com.q3600.app.networks.base.bean.ResponseData;

public class IndividualInfo extends ResponseData<ResponseData> {

    public LogBean log;
    public boolean fisTelValidate; //是否绑定手机
    public boolean fhasRealValidate; //是否实名认证
    public boolean fgoogleValidate; //是否谷歌验证开启

    public static class LogBean {

        public String fkey1; //id
        public String fkey2; //email
        public String fkey3;
        public Object fkey4;
        public Object fkey5;
        public Object fkey6;
        public long fcreateTime;
        public int ftype;
        public String ftype_s;
        public int version;
        public long fid;

    }
}
