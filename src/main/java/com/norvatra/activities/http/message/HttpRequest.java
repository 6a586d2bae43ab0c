/*
 * Writable message that also carries a resource string that can be set.
 */
package com.norvatra.activities.http.message;

public interface HttpRequest extends HttpResource, HttpMessage {
    public void setResource(String resourceDescr);
}
