/*
 * Wraps MTradingService in request methods for each feature. Each method stores the caller's
 * StringResultCallback in the shared callback field, builds query or form parameters, and enqueues
 * the call asynchronously. Both constructors build an OkHttp client with 60-second timeouts,
 * redirects and retry enabled, no cache, and the socket factory from SslConfig, then create the
 * Retrofit service. They differ in base URL, in which cookie interceptor they install, and in
 * which field receives the service.
 */
package com.norvatra.activities.api;

import android.content.Context;

import com.norvatra.activities.R;
import com.norvatra.activities.html.model.AccountInfo;
import com.norvatra.activities.utils.CryptoUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;

public final class TradingApi {

    public Context context;
    /**
     * Only the two-argument constructor sets this field, and every request method below calls it.
     */
    public MTradingService apiService;
    /**
     * Only the one-argument constructor sets this field, and no method in this class reads it.
     */
    public MTradingService tradingService;
    /**
     * ServiceCallback reads this when the response arrives, not when the call is enqueued. If a
     * second request starts before the first finishes, both results go to the later callback.
     */
    public StringResultCallback callback;

    /**
     * CookieSavingInterceptor stores the first Set-Cookie of each response as the session. The
     * constructor also overwrites the shared SslConfig.serverUrl with the server_url resource.
     */
    public TradingApi(Context context) {
        this.context = context;

        SslConfig.serverUrl = context.getString(R.string.server_url);
        // This value is used as both the read timeout and the connect timeout, in seconds.
        int startTime = 60;

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(SslConfig.serverUrl)
                .addConverterFactory(new StringConverterFactory());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .cache(null)
                .readTimeout(startTime, TimeUnit.SECONDS)
                .connectTimeout(startTime, TimeUnit.SECONDS);

        // It is added as an application interceptor, so it sees the final response after redirects
        // and retries.
        httpClient.interceptors().add(new CookieSavingInterceptor(context));
        httpClient = SslConfig.applySslConfig(httpClient);
        OkHttpClient client = httpClient.build();

        Retrofit retrofit = builder.client(client).build();
        tradingService = retrofit.create(MTradingService.class);
    }

    /**
     * urlType 0 selects the news server, preferring a non-empty ApiSettings.newsServerUrl over the
     * server_url_news resource. Any other value, e.g. 1 or -1, selects server_url.
     * CookieRequestInterceptor then attaches the stored session to every request.
     */
    public TradingApi(Context context, int urlType) {
        this.context = context;

        String serverUrl;
        if (urlType == 0) {
            if (ApiSettings.newsServerUrl.length() > 0) serverUrl = ApiSettings.newsServerUrl;
            else serverUrl = context.getString(R.string.server_url_news);
        } else {
            serverUrl = context.getString(R.string.server_url);
        }

        SslConfig.serverUrl = serverUrl;
        int startTime = 60;

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(SslConfig.serverUrl)
                .addConverterFactory(new StringConverterFactory());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .cache(null)
                .readTimeout(startTime, TimeUnit.SECONDS)
                .connectTimeout(startTime, TimeUnit.SECONDS);

        httpClient.interceptors().add(new CookieRequestInterceptor(context));
        httpClient = SslConfig.applySslConfig(httpClient);
        OkHttpClient client = httpClient.build();
        Retrofit retrofit = builder.client(client).build();
        apiService = retrofit.create(MTradingService.class);
    }

    /**
     * Each call gets its own ServiceCallback, but every one of them reports to this instance's
     * current callback.
     */
    public final void enqueue(Call<String> request) {
        request.enqueue(new ServiceCallback(this));
    }

    public final void loadFavGroups(StringResultCallback cb) {
        callback = cb;
        Call<String> call = apiService.requestFavGroupList();
        enqueue(call);
    }

    public final void createFavGroup(StringResultCallback cb, String name) {
        callback = cb;
        Map<String, String> params = new HashMap<>();
        params.put("action", "a");
        params.put("id", "0");
        params.put("name", name);
        Call<String> call = apiService.requestManageFavGroup(params);
        enqueue(call);
    }

    public final void updateFavStock(StringResultCallback cb, String groupId, String code, String action) {
        callback = cb;
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("stock", code);
        params.put("groupID", groupId);
        Call<String> call = apiService.requestUpdateFavStock(params);
        enqueue(call);
    }

    public final void updateStockVolumes(StringResultCallback cb, String action, String userID, String stk, String ptg) {
        callback = cb;
        Call<String> call = apiService.updateStockVolList(action, userID, stk, ptg);
        enqueue(call);
    }

    /**
     * LinkedHashMap sends the form fields in insertion order, with the empty-named field first.
     * account must be non-null because its branch and client codes are read directly.
     */
    public final void loadOrderStatus(AccountInfo account, String userID, String fromIndex, String count, StringResultCallback cb) {
        callback = cb;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("", "orderstatussummary");
        params.put("msg", "8");
        params.put("uid", userID);
        params.put("bid", account.branchCode);
        params.put("clnt", account.clientCode);
        params.put("ordIndex", "0");
        params.put("NOrder", "999999");
        params.put("ordIndex", fromIndex);
        params.put("NOrder", count);
        Call<String> call = apiService.requestOrderStatus(params);
        enqueue(call);
    }

    /**
     * Chooses the endpoint by comparing news_category with three string resources. For any other
     * category nothing is sent, and the stored callback is never called.
     */
    public final void loadNews(String news_category, StringResultCallback cb) {
        callback = cb;
        Call<String> call = null;
        if (news_category.equals(context.getString(R.string.bursa_key_item))) {
            call = apiService.requestMasaNews();
        } else if (news_category.equals(context.getString(R.string.dj_key_item))) {
            call = apiService.requestDowJonesNews();
        } else if (news_category.equals(context.getString(R.string.research_key_item))) {
            call = apiService.requestResearches();
        }
        if (call != null) enqueue(call);
    }

    public final void confirmOrder(String uid, String token, StringResultCallback cb) {
        Map<String, String> postParams = new LinkedHashMap<>();
        postParams.put("", "confirmneworder");
        postParams.put("msg", "7");
        postParams.put("uid", uid);
        postParams.put("token", token);
        callback = cb;
        Call<String> request = apiService.requestOrderConfirmation(postParams);
        enqueue(request);
    }

    /**
     * A HashMap is enough here because these go out as query parameters, where order does not
     * matter.
     */
    public final void loadPortfolioSummary(String broker, String bid, String sot, StringResultCallback cb) {
        callback = cb;
        Map<String, String> params = new HashMap<>();
        params.put("rt", "s");
        params.put("cid", broker);
        params.put("bid", bid);
        params.put("sot", sot);
        Call<String> call = apiService.requestPortfolioSummary(params);
        enqueue(call);
    }

    public final void amendOrder(String userID, String pwd, String orderNo, String orderQty, String price, String remainQty, StringResultCallback cb) {
        String encodePwd;
        // The mode resource decides the password encoding. Any mode other than UAT or PROD uses
        // xorEncode with a fixed key, while UAT and PROD use CryptoUtils.encodeText.
        if (!context.getString(R.string.mode).equals("UAT") && !context.getString(R.string.mode).equals("PROD"))
            encodePwd = CryptoUtils.xorEncode(pwd, "ENCODE_KEY_PLACEHOLDER");
        else encodePwd = CryptoUtils.encodeText(pwd);
        Map<String, String> postParams = new LinkedHashMap<>();
        postParams.put("", "modifyorderadvanced");
        postParams.put("msg", "11");
        postParams.put("uid", userID);
        postParams.put("pwd", encodePwd);
        // orderNo is sent under the status field, and stopprice is always sent empty.
        postParams.put("status", orderNo);
        postParams.put("lot", orderQty);
        postParams.put("remainqty", remainQty);
        postParams.put("price", price);
        postParams.put("stopprice", "");
        callback = cb;
        Call<String> request = apiService.requestAmendOrder(postParams);
        enqueue(request);
    }

    public final void changePassword(StringResultCallback cb, String userID, String currentPwd, String newPwd) {
        callback = cb;
        Map<String, String> params = new HashMap<>();
        params.put("uid", userID);
        // Both passwords are xor-encoded with the same fixed key in every mode and are sent as GET
        // query parameters.
        params.put("oldpwd", CryptoUtils.xorEncode(currentPwd, "ENCRYPTION_KEY_PLACEHOLDER"));
        params.put("newpwd", CryptoUtils.xorEncode(newPwd, "ENCRYPTION_KEY_PLACEHOLDER"));
        Call<String> call = apiService.requestChangePassword(params);
        enqueue(call);
    }

    public final void loadTradingIdeas(StringResultCallback cb) {
        callback = cb;
        Call<String> call = apiService.requestTradingIdeaList();
        enqueue(call);
    }

    /**
     * Only the bursa category passes stockCode on. The other two categories fetch the same
     * unfiltered lists as loadNews.
     */
    public final void loadStockNews(String category, String stockCode, StringResultCallback cb) {
        callback = cb;
        Call<String> call = null;
        if (category.equals(context.getString(R.string.bursa_key_item))) {
            call = apiService.requestMasaNews(stockCode);
        } else if (category.equals(context.getString(R.string.dj_key_item))) {
            call = apiService.requestDowJonesNews();
        } else if (category.equals(context.getString(R.string.research_key_item))) {
            call = apiService.requestResearches();
        }
        if (call != null) {
            enqueue(call);
        }
    }
}
