/*
 * Keeps OkHttp cookies in a map and mirrors each change to a private SharedPreferences file, so
 * they survive restarts. The constructor rebuilds the map from every stored entry. saveCookie
 * adds, replaces or deletes by key. loadCookies returns the matches and prunes expired cookies
 * from both the map and the file. Both public methods are synchronized on the store, so two
 * threads never change the map at once.
 */
package com.lanrabex.tradeapp.network.cookiestore;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrabex.tradeapp.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 持久化的 Cookie 存储：每个 cookie 序列化后以十六进制字符串保存在 SharedPreferences 中，
 * 键为 name@domain+path，同名同域同路径的 cookie 会被替换，过期的 cookie 会被移除。
 */
public class CookieStore {

    private static final String TAG = CookieStore.class.getSimpleName();
    private static final String PREFS_NAME = "cookie_store";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new HashMap<>();

    /**
     * An entry that fails to decode is logged by decodeCookie and left out of the map, but it
     * stays in the preferences file.
     */
    public CookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Cookie cookie = decodeCookie(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        // Key example: name sid, domain host and path /api give sid@host/api, so a later sid for
        // the same domain and path overwrites the earlier one.
        String key = cookie.name() + "@" + cookie.domain() + cookie.path();
        // OkHttp gives session cookies a far-future expiresAt, so they take the put branch; only
        // an expiry already in the past deletes.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            // 服务器用过期时间删除 cookie
            cookies.remove(key);
            prefs.edit().remove(key).apply();
        } else {
            cookies.put(key, cookie);
            prefs.edit().putString(key, encodeCookie(cookie)).apply();
        }
    }

    /**
     * 返回与 url 匹配且未过期的 cookie，没有时返回空列表
     */
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Cookie>> iterator = cookies.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Cookie> entry = iterator.next();
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() < now) {
                iterator.remove();
                prefs.edit().remove(entry.getKey()).apply();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private String encodeCookie(Cookie cookie) {
        // The cookie is wrapped in SerializableOkHttpCookies for ObjectOutputStream; b & 0xff
        // makes each byte non-negative first, so (byte) -1 prints as ff, not ffffffff.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(os);
            out.writeObject(new SerializableOkHttpCookies(cookie));
            out.close();
        } catch (IOException e) {
            LogUtils.log(TAG, TAG, "encodeCookie: " + e.getMessage());
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : os.toByteArray()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private Cookie decodeCookie(String hex) {
        try {
            // Reverses encodeCookie: each pair of hex digits becomes one byte, so a string of
            // length 2n gives n bytes; an odd last digit is ignored, and any parse or read error
            // yields null.
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ((SerializableOkHttpCookies) in.readObject()).getCookies();
        } catch (Exception e) {
            LogUtils.log(TAG, TAG, "decodeCookie: " + e.getMessage());
            return null;
        }
    }
}
