package com.norvatra.activities.net.http.exceptions;

/**
 * Data read from a WebSocket (a frame, a text payload or the handshake reply) that breaks the
 * protocol. It carries the WebSocket close code the connection is closed with: 1002 for a
 * protocol error, 1007 for text that is not UTF-8, 1009 for a message too big to take.
 */
public class InvalidDataException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int closeCode;

	public InvalidDataException(int closeCode, String message) {
		super(message);
		this.closeCode = closeCode;
	}

	public InvalidDataException(int closeCode, Throwable cause) {
		super(cause);
		this.closeCode = closeCode;
	}

	public final int getCloseCode() {
		return closeCode;
	}
}
