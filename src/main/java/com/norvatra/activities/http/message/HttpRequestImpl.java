/*
 * Request message that adds a resource string on top of the shared header and body storage.
 */
package com.norvatra.activities.http.message;

public final class HttpRequestImpl extends HttpMessageImpl implements HttpRequest {
    private String resource;

    public HttpRequestImpl() {
        super();
        // The resource starts as "*" until setResource replaces it.
        this.resource = "*";
    }

    public final String getResource() {
        return this.resource;
    }

    public final void setResource(String resource) throws IllegalArgumentException {
        // Null is rejected, so getResource never returns null.
        if (resource == null) {
            throw new IllegalArgumentException("http resource descriptor must not be null");
        }

        this.resource = resource;
    }
}
