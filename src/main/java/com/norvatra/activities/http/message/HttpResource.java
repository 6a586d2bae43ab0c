/*
 * Message view that also exposes the resource string it refers to.
 */
package com.norvatra.activities.http.message;

public interface HttpResource extends HttpMessageBase {
    public String getResource();
}
