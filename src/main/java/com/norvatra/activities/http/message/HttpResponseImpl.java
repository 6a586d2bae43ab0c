/*
 * Response message that adds a status code and a reason to the shared header and body storage.
 * Both values are plain fields with no validation.
 */
package com.norvatra.activities.http.message;

public final class HttpResponseImpl extends HttpMessageImpl implements HttpResponse {
	/**
	 * Null until setReason is called.
	 */
	private String reason;
    /**
     * Zero until setStatusCode is called; as a short it holds values up to 32767.
     */
    private short statusCode;
    
	@Override
	public final String getReason() {
		return reason;
	}   
    
    @Override
    public final void setReason(String reason) {
    	this.reason = reason;
    }
    
    @Override
    public final void setStatusCode(short statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * The status read from the reply; the WebSocket handshake needs 101.
     */
    public final short getStatusCode() {
        return statusCode;
    }
}
