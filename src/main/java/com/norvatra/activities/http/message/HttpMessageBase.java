/*
 * Read-only view of a message's headers, looked up by name, and its raw body bytes.
 */
package com.norvatra.activities.http.message;

import java.util.Iterator;

public interface HttpMessageBase {
    public String getHeader(String name);
    public Iterator<String> getHeaderNames();
    public boolean hasHeader(String name);
    public byte[] getBody();
}
