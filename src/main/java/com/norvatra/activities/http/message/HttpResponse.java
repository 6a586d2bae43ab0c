/*
 * Writable message that also carries a status code and a reason that can be set.
 */
package com.norvatra.activities.http.message;

public interface HttpResponse extends HttpMessage, HttpReason {
    public void setStatusCode(short statusCode);
    public void setReason(String reason);
}
