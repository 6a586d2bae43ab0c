package com.norvatra.activities.api;

interface ResultCallback {

    void onError(Throwable t);

    void onSuccess(String data);

}
