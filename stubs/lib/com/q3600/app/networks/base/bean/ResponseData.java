/*
 * Stand-in for the private network library com.q3600.app.networks (served by no registry):
 * replaces its ResponseData, the JSON envelope {"status", "msg", "data"} read by Gson and fastjson.
 */
package com.q3600.app.networks.base.bean;

/**
 * 带数据的接口返回结构
 */
public class ResponseData<T> extends Response {

    private T data;

    public ResponseData() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
