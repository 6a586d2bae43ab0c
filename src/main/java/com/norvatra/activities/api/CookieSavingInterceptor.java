/*
 * Watches responses for Set-Cookie headers and saves the first one as the login session, which
 * CookieRequestInterceptor later sends on requests.
 */
package com.norvatra.activities.api;

import android.content.Context;

import com.norvatra.activities.utils.AppPreferences;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class CookieSavingInterceptor implements Interceptor {

    private Context ctx;

    CookieSavingInterceptor(Context context) {
        ctx = context;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Response response = chain.proceed(original);

        // With two Set-Cookie headers, e.g. A and B, only A is stored. A response without the
        // header leaves the stored session as it was. The response is always returned unmodified.
        if (!response.headers("Set-Cookie").isEmpty()) {
            List<String> cookies = response.headers("Set-Cookie");
            // only the first cookie is stored as the session
            for (String cookie : cookies) {
                AppPreferences pref = AppPreferences.getInstance(ctx);
                pref.setLoginSession(cookie);
                break;
            }
        }
        return response;
    }
}
