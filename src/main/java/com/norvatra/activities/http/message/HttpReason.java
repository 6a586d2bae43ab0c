/*
 * Message view that also exposes a reason string.
 */
package com.norvatra.activities.http.message;

public interface HttpReason extends HttpMessageBase {
	String getReason();
}
