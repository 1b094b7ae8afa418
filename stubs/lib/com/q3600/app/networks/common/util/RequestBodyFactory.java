/*
 * Stand-in for the private network library com.q3600.app.networks (served by no registry):
 * replaces its RequestBodyFactory, which turns a request bean into a JSON body.
 */
package com.q3600.app.networks.common.util;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class RequestBodyFactory {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private RequestBodyFactory() {
    }

    /** 把对象序列化为 JSON 请求体（null 字段省略） */
    public static RequestBody create(Object bean) {
        return RequestBody.create(JSON_TYPE, JSON.toJSONString(bean));
    }
}
