package com.norvatra.activities.data.websocket;

/**
 * Which end of the connection this side is. A client masks every frame it sends and takes only
 * unmasked frames (RFC 6455 section 5.1).
 */
public enum Role {
	CLIENT
}
