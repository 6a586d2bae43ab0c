/*
 * Declares the Retrofit endpoints the app calls, each returning the raw response body as a String
 * through the string converter. Paths are relative, so they resolve against whichever base URL the
 * TradingApi constructor chose. Several order operations share one form endpoint.
 */
package com.norvatra.activities.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MTradingService {

    @FormUrlEncoded
    @POST("dopwd.aspx")
    Call<String> requestLogin(@FieldMap Map<String, String> params);

    @POST("logout.aspx")
    Call<String> requestLogout();

    @GET("chgpwd.aspx")
    Call<String> requestChangePassword(@QueryMap Map<String, String> params);

    /**
     * Order status, status detail, cancel, amend, new order and confirmation all post to
     * mtjvg.aspx. The server can tell them apart only by the form fields, such as the empty-named
     * field and msg that TradingApi fills in.
     */
    @FormUrlEncoded
    @POST("mtjvg.aspx")
    Call<String> requestOrderStatus(@FieldMap Map<String, String> params);

    /**
     * uid goes in the query string, while the remaining fields go in the form body.
     */
    @FormUrlEncoded
    @POST("mtjvg.aspx")
    Call<String> requestOrderStatusDetail(@Query("uid") String uid, @FieldMap Map<String, String> params);

    @GET("GetUsrStockVolList.aspx")
    Call<String> requestStockVolList(@Query("uid") String uid);

    @GET("getUsrTrdgIdeaList.aspx")
    Call<String> requestTradingIdeaList();

    @GET("getUsrTrdgIdeaDtl.aspx")
    Call<String> requestTradingIdeaDetail(@Query("NewsID") String newsID);

    /**
     * All three ids are sent as query parameters. Retrofit leaves out any parameter whose value is
     * null.
     */
    @GET("getAvailLimit.aspx")
    Call<String> requestTradingLimit(@Query("cid") String cid, @Query("bid") String bid, @Query("uid") String uid);

    @GET("getPortfolio.aspx")
    Call<String> requestPortfolioSummary(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("mtjvg.aspx")
    Call<String> requestCancelOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("mtjvg.aspx")
    Call<String> requestAmendOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("mtjvg.aspx")
    Call<String> requestSendNewOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("mtjvg.aspx")
    Call<String> requestOrderConfirmation(@FieldMap Map<String, String> params);

    @GET("getSSID.aspx")
    Call<String> requestSocketSessionId();

    @GET("getUsrFavGroup.aspx")
    Call<String> requestFavGroupList();

    @GET("updUsrFavGroup.aspx")
    Call<String> requestManageFavGroup(@QueryMap Map<String, String> params);

    @GET("updUsrFavStock.aspx")
    Call<String> requestUpdateFavStock(@QueryMap Map<String, String> params);

    /**
     * The fixed total query is part of the path itself. The overload below adds stock as a further
     * query parameter alongside it.
     */
    @GET("news.example/mobile/getMasaNewsList.aspx?total=29")
    Call<String> requestMasaNews();

    @GET("news.example/mobile/getMasaNewsList.aspx?total=29")
    Call<String> requestMasaNews(@Query("stock") String stockCode);

    @GET("djnewsmobile/getDjNewsList.aspx?total=30")
    Call<String> requestDowJonesNews();

    @GET("ResearchMobile/getResearchList.aspx?total=30")
    Call<String> requestResearches();

    /**
     * Sends action, uid, stk and ptg as query parameters on a GET request.
     */
    @GET("UpdUsrStockVol.aspx")
    Call<String> updateStockVolList(@Query("action") String action, @Query("uid")String userID, @Query("stk") String stockCode, @Query("ptg") String percentage);

    @GET("getUsrSetting.aspx")
    Call<String> getUserSetting(@Query("uid") String userID);

    @GET("movUsrFavStock.aspx")
    Call<String> requestMoveFavStock(@QueryMap Map<String, String> params);

    @GET("SetUsrSetting.aspx")
    Call<String> updateUserSetting(@Query("uid") String userID, @Query("ti") String transactionInterval, @Query("td") String transactionDuration);
}
