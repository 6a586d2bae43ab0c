/*
 * Holds a message given at construction and a separately assigned value.
 */
package com.norvatra.activities.response;

public final class ResponseRecordC
{
    public String message;
    public String value;

    public ResponseRecordC(String message)
    {
        this.message = message;
    }
}
