/*
 * Adds the stored login session as a Cookie header to each outgoing request, then passes the
 * request down the chain.
 */
package com.norvatra.activities.api;

import android.content.Context;

import com.norvatra.activities.utils.AppPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class CookieRequestInterceptor implements Interceptor {

    private Context ctx;

    CookieRequestInterceptor(Context context) {
        ctx = context;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder originalRequestBuilder = chain.request().newBuilder();
        // addHeader appends rather than replaces, so any Cookie header already on the request is
        // kept and this one is added beside it.
        originalRequestBuilder.addHeader("Cookie", AppPreferences.getInstance(ctx).getLoginSession());
        Request newRequest = originalRequestBuilder.build();
        return chain.proceed(newRequest);
    }
}
