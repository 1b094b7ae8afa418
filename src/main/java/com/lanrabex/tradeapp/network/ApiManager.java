/*
 * Singleton, built on first use, that owns the one Retrofit ApiService. The constructor builds an
 * OkHttp client with shared timeouts, a cookie jar backed by CookieStore, and logging then token
 * interceptors. It then points Retrofit at ApiConfig.BASE_URL with Gson conversion and RxJava2
 * Observables.
 */
package com.lanrabex.tradeapp.network;

import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.network.api.ApiService;
import com.lanrabex.tradeapp.network.constants.ApiConfig;
import com.lanrabex.tradeapp.network.interceptor.HttpInterceptors;
import com.lanrabex.tradeapp.network.cookiestore.CookieStore;
import com.q3600.app.networks.base.config.NetworkConfig;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {

    /**
     * Static, yet written only by the constructor; callers reach it through
     * getInstance().getApiService().
     */
    private static ApiService apiService;
    private static ApiManager instance;
    private CookieStore cookieStore;

    private ApiManager() {
        // Built from the application instance, so MyApplication must exist before the first
        // getInstance call.
        cookieStore = new CookieStore(MyApplication.getInstance());

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(NetworkConfig.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(NetworkConfig.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(NetworkConfig.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Every cookie from a response is saved under the request URL; a null or
                        // empty list saves nothing.
                        if (cookies != null && cookies.size() > 0) {
                            for (Cookie cookie : cookies) {
                                cookieStore.saveCookie(url, cookie);
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Attaches whatever CookieStore holds for the URL to each outgoing
                        // request.
                        return cookieStore.loadCookies(url);
                    }
                })
                .addInterceptor(HttpInterceptors.createLoggingInterceptor())
                .addInterceptor(HttpInterceptors.createTokenInterceptor())
                .build();

        apiService = new Retrofit.Builder()
                .baseUrl(ApiConfig.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build().create(ApiService.class);
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                // The second null check, made under the lock, stops two threads that both saw null
                // from each building a client.
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
