package com.norvatra.activities.data.websocket;

/**
 * One WebSocket frame: the FIN bit, the opcode and the unmasked payload. masked says whether the
 * frame goes (or came) over the wire masked; the mask key itself is made when the frame is
 * written.
 */
public final class Frame {
	public static final int OP_CONTINUATION = 0x0;
	public static final int OP_TEXT = 0x1;
	public static final int OP_BINARY = 0x2;
	public static final int OP_CLOSE = 0x8;
	public static final int OP_PING = 0x9;
	public static final int OP_PONG = 0xA;

	public final boolean fin;
	public final int opcode;
	public final byte[] payload;
	public final boolean masked;

	public Frame(boolean fin, int opcode, byte[] payload, boolean masked) {
		this.fin = fin;
		this.opcode = opcode;
		this.payload = payload;
		this.masked = masked;
	}

	/**
	 * Close, ping and pong are control frames: never fragmented, at most 125 payload bytes.
	 */
	public final boolean isControl() {
		return (opcode & 0x8) != 0;
	}
}
