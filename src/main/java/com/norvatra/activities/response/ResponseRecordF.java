/*
 * Holds a message given at construction and a separately assigned value.
 */
package com.norvatra.activities.response;

public final class ResponseRecordF
{
    public String message;
    public String value;

    public ResponseRecordF(String message)
    {
        this.message = message;
    }
}
