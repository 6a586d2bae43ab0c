/*
 * Turns a Retrofit response body into a String by reading all of it.
 */
package com.norvatra.activities.api;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class StringConverter implements Converter {

    final StringConverterFactory factory;

    StringConverter(StringConverterFactory factory) {
        this.factory = factory;
    }

    @Override
    public final Object convert(Object value) throws IOException {
        // The whole body is buffered in memory. The stored factory reference is never read here.
        return ((ResponseBody) value).string();
    }
}
