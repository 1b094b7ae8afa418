/*
 * Wraps fastjson. toJson writes through a shared SerializeConfig whose only change is the Double
 * rule. The fromJson methods catch failures, log them at error level and return null, so callers
 * must check for null. The InputStream form only collects the bytes and hands the text to the
 * String form.
 */
package com.lanrabex.tradeapp.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.DoubleSerializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON on fastjson. Parse failures are logged and give null. fromJsonArray and fromJsonList are
 * one operation.
 */
public final class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();
    /**
     * One SerializeConfig serves all toJson calls; the static block fills it once, before any use.
     */
    private static final SerializeConfig CONFIG = new SerializeConfig();

    static {
        // Gson reads the numbers of a raw ResponseData's data as Double; whole values are written
        // back as integers, so 1546300800000 does not come out as 1.5463008E12.
        CONFIG.put(Double.class, new ObjectSerializer() {
            @Override
            public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
                // A Double equal to its long value has no fraction: 3.0 becomes 3, while 3.5, NaN
                // and infinities fail the test and use fastjson's normal Double output.
                if (object != null && (Double) object == ((Double) object).longValue()) {
                    serializer.out.writeLong(((Double) object).longValue());
                } else {
                    DoubleSerializer.instance.write(serializer, object, fieldName, fieldType, features);
                }
            }
        });
    }

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object, CONFIG);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogUtils.error(TAG, TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Reads the stream as UTF-8 text; the caller closes it.
     */
    public static <T> T fromJson(InputStream inputStream, Class<T> clazz) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1; only count bytes of each chunk are
            // copied, since a read may fill the buffer only partly.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Parse errors are caught inside the String form, so the catch here only sees read or
            // decoding errors.
            return fromJson(out.toString("UTF-8"), clazz);
        } catch (IOException e) {
            LogUtils.error(TAG, TAG, e.getMessage());
            return null;
        }
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            LogUtils.error(TAG, TAG, e.getMessage());
            return null;
        }
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return fromJsonArray(json, clazz);
    }
}
