/*
 * Adds setters for headers and body to the read-only message view.
 */
package com.norvatra.activities.http.message;

public interface HttpMessage extends HttpMessageBase {
    public void setHeader(String name, String value);
    public void setBody(byte[] body);
}
