/*
 * Adapts Retrofit's Callback to the owning TradingApi's current StringResultCallback. Transport
 * failures go to onError, successful bodies go to onResult, and other HTTP statuses go to
 * onServerError with a localized message.
 */
package com.norvatra.activities.api;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ServiceCallback implements Callback<String> {

    final TradingApi owner;

    ServiceCallback(TradingApi owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Call<String> call, Throwable t) {
        owner.callback.onError(t);
    }

    @Override
    public final void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            // Logs the request URL, the body and the status code for each successful response.
            Logger.error("API CALL", "" + call.request().url() + " " + response.body() + " " + response.code());
            if (owner.callback != null) owner.callback.onResult(response.body());
        } else {
            if (owner.callback != null)
                owner.callback.onServerError(owner.context.getString(R.string.server_error));
        }
    }
}
