/*
 * Error callbacks shared by result listeners, covering transport failures and server error
 * messages.
 */
package com.norvatra.activities.api;

interface ResultCallback {

    void onError(Throwable t);

    void onServerError(String message);

}
