/*
 * Retrofit declarations for the server endpoints, each returning an RxJava2 Observable that
 * ApiManager's client runs. Most wrap their payload in ResponseData, with the type argument
 * telling Gson what the data holds. Paths are relative to ApiConfig.BASE_URL. Depending on the
 * annotation, arguments go out as query parameters, form fields or a RequestBody built by the
 * caller.
 */
package com.lanrabex.tradeapp.network.api;

import com.lanrabex.tradeapp.account.bean.CheckLoginResult;
import com.lanrabex.tradeapp.account.bean.UserInfoBean;
import com.lanrabex.tradeapp.account.bean.ValidateBean;
import com.lanrabex.tradeapp.fund.bean.FundInfoBean;
import com.lanrabex.tradeapp.fund.bean.FundRecord;
import com.lanrabex.tradeapp.fund.bean.WithdrawAddListBean;
import com.lanrabex.tradeapp.fund.bean.WithdrawInfoBean;
import com.lanrabex.tradeapp.market.bean.EntrustOrder;
import com.lanrabex.tradeapp.market.bean.MarketDetail;
import com.lanrabex.tradeapp.market.bean.Trading;
import com.lanrabex.tradeapp.market.bean.TradingData;
import com.lanrabex.tradeapp.my.bean.IndividualInfo;
import com.lanrabex.tradeapp.trade.bean.BuySaleTrade;
import com.lanrabex.tradeapp.trade.bean.TradingInfo;
import com.lanrabex.tradeapp.trade.bean.TradingOrder;
import com.lanrabex.tradeapp.trade.bean.TradingRecord;

import com.q3600.app.networks.base.bean.ResponseData;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Form-encoded, so email, pw and ga travel in the request body; any cookies in the response
     * are stored by ApiManager's cookie jar.
     */
    @FormUrlEncoded
    @POST("react/usercentre/login")
    Observable<ResponseData<UserInfoBean>> login(@Field("email") String email,
                                                 @Field("pw") String pw,
                                                 @Field("ga") String ga);

    /**
     * Takes no arguments; MyFragment calls it after the logout dialog is confirmed and clears
     * local state only on success.
     */
    @POST("react/usercentre/logout")
    Observable<ResponseData> logout();

    //获取当前币种基本行情
    @POST("react/index/base")
    Observable<ResponseData<List<TradingData>>> getBaseTradingData(@Query("coinType") String coinType);

    //获取币对开盘信息
    @GET("react/index/getOpenTrading")
    Observable<ResponseData<List<Trading>>> getOpenTrading();

    /**
     * All four values, amount included, are sent as strings in the form body.
     */
    @FormUrlEncoded
    @POST("react/finance/withdrawsubmit")
    Observable<ResponseData> submitWithdraw(@Field("symbol") String symbol,
                                            @Field("withdrawVirtualAddress") String withdrawVirtualAddress,
                                            @Field("famount") String famount,
                                            @Field("totpCode") String totpCode);


    /**
     * 获取币对交易详细信息
     */
    @POST("react/index/trade")
    Observable<ResponseData<TradingInfo>> getTradingInfo(@Query("id") String id, @Query("coinTypeId") String coinTypeId);

    /**
     * Only pwtrade goes in the form body; limited, symbol, number, price and token are added to
     * the URL query string. Retrofit rejects a FormUrlEncoded method that has no Field, so pwtrade
     * must stay a Field.
     */
    @FormUrlEncoded
    @POST("react/trade/buy")
    Observable<ResponseData<BuySaleTrade>> buy(@Query("limited") String limited,
                                               @Query("symbol") String symbol,
                                               @Query("number") String number,
                                               @Query("price") String price,
                                               @Field("pwtrade") String pwtrade,
                                               @Query("token") String token);

    /**
     * Same split as buy: pwtrade goes in the body and everything else in the query string.
     */
    @FormUrlEncoded
    @POST("react/trade/sell")
    Observable<ResponseData<BuySaleTrade>> sell(@Query("limited") String limited,
                                                @Query("symbol") String symbol,
                                                @Query("number") String number,
                                                @Query("price") String price,
                                                @Field("pwtrade") String pwtrade,
                                                @Query("token") String token);

    /**
     * 添加自选币对
     */
    @POST("react/optional/createOptional")
    Observable<ResponseData> createOptional(@Body RequestBody body);

    /**
     * 自选状态
     */
    @GET("react/optional/base")
    Observable<ResponseData<List<TradingData>>> getOptionalBase();

    /**
     * 币种搜索
     */
    @POST("react/index/seach")
    Observable<ResponseData<List<TradingData>>> searchTrading(@Query("keyWord") String keyWord);

    /**
     * The order id and token go in the query string of a POST with no body.
     */
    @POST("react/trade/canceltrade.do")
    Observable<ResponseData> cancelTrade(@Query("id") String id, @Query("token") String token);

    /**
     * 保存提现地址
     */
    @GET("react/userWithdrawAddr/saveWithdrawAddrs")
    Observable<ResponseData> saveWithdrawAddress(@Query("coinType") String coinType,
                                                 @Query("labelName") String labelName,
                                                 @Query("addressWithdraw") String addressWithdraw);

    /**
     * Takes a RequestBody built by the caller, like createOptional, so the caller chooses its
     * content type and encoding.
     */
    @POST("react/optional/deleteOptional")
    Observable<ResponseData> deleteOptional(@Body RequestBody body);


    @GET("react/trade/cancelAllTrade")
    Observable<ResponseData> cancelAllTrade();


    /**
     * 查询充币记录
     */
    @POST("react/finance/querydepositrecords")
    Observable<ResponseData<List<FundRecord.DataBean>>> queryDepositRecords(@Body RequestBody body);

    /**
     * 获取所有币数据
     */
    @POST("react/coin/allcoin")
    Observable<ResponseData<List<List<String>>>> getAllCoins();

    /**
     * 获取钱包地址
     */
    @GET("react/finance/walletaddress.do")
    Observable<ResponseData<String>> getWalletAddress(@Query("shortName") String shortName);

    /**
     * Its payload fills MyFragment's ID, account and status labels each time the fragment becomes
     * visible.
     */
    @GET("react/user/IndividualCenter")
    Observable<ResponseData<IndividualInfo>> getIndividualCenter();

    /**
     * Returns the list of saved withdraw addresses for one coin type.
     */
    @GET("react/userWithdrawAddr/findWithdrawAddrs")
    Observable<ResponseData<List<WithdrawAddListBean>>> getWithdrawAddrs(@Query("coinType") String coinType);

    /**
     * Keyed by coinId, unlike the address calls, which take coinType.
     */
    @GET("react/finance/withdrawInformation")
    Observable<ResponseData<WithdrawInfoBean>> getWithdrawInformation(@Query("coinId") String coinId);

    @POST("react/coin/userwallet")
    Observable<ResponseData<FundInfoBean>> getUserWallet();

    /**
     * 查询提现记录
     */
    @POST("react/finance/querywithdraws")
    Observable<ResponseData<List<FundRecord.DataBean>>> queryWithdraws(@Body RequestBody body);

    /**
     * 获取委托列表
     */
    @POST("react/index/entrusts")
    Observable<ResponseData<EntrustOrder>> getEntrusts(@Query("id") String id);


    /**
     * Sends id and coinType as query parameters of a POST with no body.
     */
    @POST("react/index/cotizaciones")
    Observable<ResponseData<MarketDetail>> getMarketDetail(@Query("id") String id, @Query("coinType") String coinType);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("react/user/userRegister")
    Observable<ResponseData> register(@Field("email") String email,
                                      @Field("pw") String pw,
                                      @Field("repw") String repw,
                                      @Field("pwtrade") String pwtrade,
                                      @Field("repwdtrade") String repwdtrade,
                                      @Field("referrerId") String referrerId);

    /**
     * 查询委托单
     */
    @POST("react/trade/queryorders")
    Observable<ResponseData<List<TradingOrder>>> queryOrders(@Body RequestBody body);

    /**
     * Declared with raw ResponseData, so Gson is given no payload type here; the same holds for
     * getRealTimeData and getKLine, which share the fviFid query.
     */
    @GET("react/index/findDepthDataByFviFid.do")
    Observable<ResponseData> getDepthData(@Query("fviFid") String fviFid);

    @POST("react/index/findRealTimeDataByFviFid")
    Observable<ResponseData> getRealTimeData(@Query("fviFid") String fviFid);

    @POST("react/index/findKLineByFviFid.do")
    Observable<ResponseData> getKLine(@Query("fviFid") String fviFid);


    /**
     * Sends the chosen language code as the lang query parameter.
     */
    @GET("react/index/updatelanguage")
    Observable<ResponseData> updateLanguage(@Query("lang") String lang);

    /**
     * The new password is sent twice, as pw and repw, next to oldpw in the form body.
     */
    @FormUrlEncoded
    @POST("react/user/modifypwd")
    Observable<ResponseData> modifyPassword(@Field("oldpw") String oldPw,
                                            @Field("pw") String newPw,
                                            @Field("repw") String newPwRepeated);

    /**
     * Returns CheckLoginResult directly rather than inside ResponseData, so its response shape
     * differs from the other calls.
     */
    @POST("react/usercentre/checklogin")
    Observable<CheckLoginResult> checkLogin(@Body RequestBody body);

    /**
     * A POST that carries only the pair id in its query string.
     */
    @POST("react/index/history")
    Observable<ResponseData<TradingRecord>> getHistory(@Query("id") String id);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segment in BASE_URL, unlike the relative paths above; it also returns ValidateBean without
     * the ResponseData wrapper.
     */
    @GET("/react/usercentre/checkOpenLoginGoogleValidate")
    Observable<ValidateBean> checkOpenLoginGoogleValidate(@Query("loginName") String loginName);
}
