/*
 * Stores headers in a case-insensitive sorted map and the body as a byte array, and the getters
 * read them back from these two fields.
 */
package com.norvatra.activities.http.message;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class HttpMessageImpl implements HttpMessage {
    /**
     * CASE_INSENSITIVE_ORDER makes "Host" and "host" one key; setting a header again replaces its
     * value but keeps the key spelling first stored.
     */
    private TreeMap<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private byte[] body;

    public final void setHeader(String name, String value) {
        this.headers.put(name, value);
    }

    public final void setBody(byte[] body) {
        this.body = body;
    }

    public final String getHeader(String name) {
        String rv = this.headers.get(name);

        if (rv == null) {
            // A missing header yields "" rather than null, so use hasHeader to tell it apart from
            // an empty value.
            rv = "";
        }

        return rv;
    }

    public final Iterator<String> getHeaderNames() {
        // Names come in case-insensitive alphabetical order, and the view is unmodifiable, so
        // calling remove on the iterator throws.
        return Collections.unmodifiableSet(this.headers.keySet()).iterator();
    }

    public final boolean hasHeader(String name) {
        return this.headers.containsKey(name);
    }

    public final byte[] getBody() {
        // Returns the stored array itself, not a copy, and null until setBody has been called.
        return this.body;
    }
}
