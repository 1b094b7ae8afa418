/*
 * Stand-in for the private network library com.q3600.app.networks (served by no registry):
 * replaces its Response, the server's JSON envelope without payload: {"status": int, "msg": String}.
 */
package com.q3600.app.networks.base.bean;

/**
 * 接口返回的外层结构，status 为 1 表示成功
 */
public class Response {

    private int status;
    private String msg;

    public Response() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return status == 1;
    }
}
