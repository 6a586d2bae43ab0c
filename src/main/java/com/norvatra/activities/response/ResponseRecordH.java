/*
 * Holds a message given at construction and a separately assigned value.
 */
package com.norvatra.activities.response;

public final class ResponseRecordH
{
    public String message;
    public String value;

    public ResponseRecordH(String message)
    {
        this.message = message;
    }
}
