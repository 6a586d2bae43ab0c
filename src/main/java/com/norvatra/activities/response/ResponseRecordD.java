/*
 * Holds a message given at construction and a separately assigned value.
 */
package com.norvatra.activities.response;

public final class ResponseRecordD
{
    public String message;
    public String value;

    public ResponseRecordD(String message)
    {
        this.message = message;
    }
}
