/*
 * Adds the success path, which receives the raw response body as a String.
 */
package com.norvatra.activities.api;

public interface StringResultCallback extends ResultCallback {

    void onResult(String result);

}
