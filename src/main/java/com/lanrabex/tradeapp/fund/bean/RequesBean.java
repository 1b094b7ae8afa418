/*
 * Paging request with boxed Integer fields, so either field may be left null.
 */
package com.lanrabex.tradeapp.fund.bean;

public class RequesBean {

    public Integer currentPage;
    public Integer pageSize;

}
