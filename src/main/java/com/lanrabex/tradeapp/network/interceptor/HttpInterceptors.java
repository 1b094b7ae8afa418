/*
 * Builds OkHttp interceptors: one that logs full request and response bodies, and one that adds
 * the session token to every request and then inspects the JSON response. If the response has
 * status -9, the token interceptor clears the stored login flag and opens the login screen, unless
 * the request was the login-check call. The response goes back to the caller unchanged, because
 * the body is read from a copy of its buffer.
 */
package com.lanrabex.tradeapp.network.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.PreferenceHelper;
import com.q3600.app.networks.base.bean.ResponseData;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

public class HttpInterceptors {

    private static String cachedToken = "";
    public static String logTag = "----Network----";

    public static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * 日志拦截器
     */
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs the headers and the complete bodies of both requests and responses.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    /**
     * 令牌拦截器，给请求加上Token头，检测未登录且需要登录才能访问的接口，用于自动跳转到登录界面
     */
    public static Interceptor createTokenInterceptor() {
        return new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request oldRequest = chain.request();
                Request.Builder builder = oldRequest.newBuilder();
                // The token is read from the session on every request, so a token changed after
                // login is used from then on.
                Request newRequest = builder.addHeader("Token", UserSession.getInstance().getToken())
                        .build();

                Response response = chain.proceed(newRequest);

                ResponseBody responseBody = response.body();
                BufferedSource source = responseBody.source();
                // This loads the whole body into the source's buffer; reading a clone of that
                // buffer leaves the original untouched, so the caller still receives the full
                // body.
                source.request(Long.MAX_VALUE);// Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = utf8Charset;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    // Uses the charset named in Content-Type; without that header, or when it has
                    // no charset parameter, UTF-8 is used.
                    charset = contentType.charset(utf8Charset);
                }

                String content = buffer.clone().readString(charset);
                if (content != null) {
                    ResponseData responseData;
                    try {
                        // An empty body parses to null; a body that is not JSON has no status to check.
                        responseData = JSON.parseObject(content, ResponseData.class);
                    } catch (JSONException e) {
                        responseData = null;
                    }
                    // For example, {"status":-9} from any other path sets is_login to false and
                    // opens login; the same status from the checklogin path only clears the flag,
                    // so checking the login state does not itself force the user to the login
                    // screen.
                    if(responseData != null && responseData.getStatus() == -9) {
                        //登录过期了
                        PreferenceHelper.getInstance().put("is_login", false);
                        if(!isLoginCheckPath(newRequest.url().url().getPath())) {
                            Navigator.getInstance().toLogin(MyApplication.getInstance());
                        }
                    }
                }

                return response;
            }
        };
    }

    /**
     * Substring match, so any path containing the checklogin segment counts; each check is logged
     * with its result.
     */
    private static boolean isLoginCheckPath(String path) {
        boolean isLoginCheckPath = path.contains("/react/usercentre/checklogin");
        LogUtils.log(logTag, logTag, "检查登录：" + path + "-" + isLoginCheckPath);
        return isLoginCheckPath;
    }


}
