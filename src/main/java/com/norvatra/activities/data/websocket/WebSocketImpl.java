package com.norvatra.activities.data.websocket;

import com.norvatra.activities.codec.TextCodec;
import com.norvatra.activities.data.websocket.client.WebSocketClient;
import com.norvatra.activities.net.http.exceptions.InvalidDataException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * One WebSocket connection (RFC 6455): opens the line and does the handshake, reads frames on the
 * client's thread and hands each text message to the client, answers pings and closes, and
 * writes frames for any thread. Writes share one lock with the state, so frames never interleave.
 */
public final class WebSocketImpl {
	private static final int CONNECTING = 0;
	private static final int OPEN = 1;
	/** Our close frame is sent; waiting for the server's. */
	private static final int CLOSING = 2;
	private static final int CLOSED = 3;

	private static final int CONNECT_TIMEOUT_MILLIS = 15000;
	/** How long a close we started waits for the server's answer before the line is dropped. */
	private static final long CLOSE_TIMEOUT_MILLIS = 5000;
	/** Biggest message taken when it comes in fragments. */
	private static final int MAX_MESSAGE = 16 * 1024 * 1024;

	/** Builds and reads the frames. */
	public final Draft draft;
	/** Which end this is; a client masks what it sends. */
	public final Role role;

	private final WebSocketClient client;
	private final Object lock = new Object();
	private int state = CONNECTING;
	/** The TCP socket, kept so a close from any thread can drop the line. */
	private Socket socket;
	private OutputStream out;
	private Timer closeTimer;

	public WebSocketImpl(WebSocketClient client, Draft draft, Role role) {
		this.client = client;
		this.draft = draft;
		this.role = role;
	}

	/**
	 * Runs the connection on the calling thread until it ends: connects to uri (ws:// or wss://),
	 * does the opening handshake, calls onOpen, then reads frames until a close or an error.
	 * Failures go to onError, except those caused by our own close.
	 */
	public final void run(URI uri) {
		try {
			String scheme = uri.getScheme();
			boolean secure = "wss".equalsIgnoreCase(scheme);
			if (!secure && !"ws".equalsIgnoreCase(scheme)) {
				throw new IllegalArgumentException("not a ws:// or wss:// url: " + uri);
			}
			String host = uri.getHost();
			if (host == null) {
				throw new IllegalArgumentException("url has no host: " + uri);
			}
			int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 80);

			Socket plain = new Socket();
			synchronized (lock) {
				// closed before it started
				if (state != CONNECTING) {
					return;
				}
				socket = plain;
			}
			plain.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
			Socket channel = plain;
			if (secure) {
				SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(plain, host, port, true);
				// SSLSocket checks the certificate chain but not the name in it unless told to.
				SSLParameters params = ssl.getSSLParameters();
				params.setEndpointIdentificationAlgorithm("HTTPS");
				ssl.setSSLParameters(params);
				ssl.startHandshake();
				channel = ssl;
			}
			InputStream in = new BufferedInputStream(channel.getInputStream());
			OutputStream output = channel.getOutputStream();

			String key = draft.createKey();
			output.write(draft.encodeHandshake(draft.createHandshake(uri, key)));
			output.flush();
			draft.checkHandshake(draft.readHandshake(in), key);

			synchronized (lock) {
				// closed during the handshake
				if (state != CONNECTING) {
					return;
				}
				out = output;
				state = OPEN;
			}
			client.onOpen();
			readFrames(in);
		} catch (Exception e) {
			fail(e);
		}
	}

	/**
	 * Writes the frames in order. Throws IllegalStateException when the connection is not open
	 * (not yet, or no longer), and the IOException of a failed write, after which the connection
	 * is closed.
	 */
	public final void send(Collection<Frame> frames) throws IOException {
		synchronized (lock) {
			if (state != OPEN) {
				throw new IllegalStateException("WebSocket is not open");
			}
			try {
				for (Frame frame : frames) {
					writeFrame(frame);
				}
			} catch (IOException e) {
				state = CLOSED;
				closeSocket();
				throw e;
			}
		}
	}

	/**
	 * Closes with code and reason. remote is false when this side starts the close: the close
	 * frame is sent and the line is dropped when the server answers (or after a timeout). remote
	 * is true when the frame answers the server's close, so the line is dropped at once. A
	 * connection that is not open yet is just dropped; one already closing is left alone.
	 */
	public final void close(int code, String reason, boolean remote) {
		synchronized (lock) {
			if (state == CONNECTING) {
				state = CLOSED;
				closeSocket();
				return;
			}
			if (state != OPEN) {
				return;
			}
			try {
				writeFrame(draft.createCloseFrame(code, reason, role == Role.CLIENT));
			} catch (IOException e) {
				state = CLOSED;
				closeSocket();
				return;
			}
			if (remote) {
				state = CLOSED;
				closeSocket();
			} else {
				state = CLOSING;
				closeTimer = new Timer("WebSocket close", true);
				closeTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						synchronized (lock) {
							if (state == CLOSING) {
								state = CLOSED;
								closeSocket();
							}
						}
					}
				}, CLOSE_TIMEOUT_MILLIS);
			}
		}
	}

	/**
	 * Reads frames until a close frame: text messages (whole or in fragments) go to onMessage,
	 * pings are answered with a pong carrying the same bytes, pongs and binary messages are
	 * dropped.
	 */
	private void readFrames(InputStream in) throws IOException, InvalidDataException {
		ByteArrayOutputStream message = null;
		int messageOpcode = 0;
		while (true) {
			Frame frame = draft.readFrame(in);
			// A server never masks (section 5.1).
			if (role == Role.CLIENT && frame.masked) {
				throw new InvalidDataException(1002, "masked frame from the server");
			}
			switch (frame.opcode) {
			case Frame.OP_TEXT:
			case Frame.OP_BINARY:
				if (message != null) {
					throw new InvalidDataException(1002, "new message before the last one ended");
				}
				if (frame.fin) {
					deliver(frame.opcode, frame.payload);
				} else {
					message = new ByteArrayOutputStream();
					message.write(frame.payload, 0, frame.payload.length);
					messageOpcode = frame.opcode;
				}
				break;
			case Frame.OP_CONTINUATION:
				if (message == null) {
					throw new InvalidDataException(1002, "continuation frame with no message to continue");
				}
				if ((long) message.size() + frame.payload.length > MAX_MESSAGE) {
					throw new InvalidDataException(1009, "message too big");
				}
				message.write(frame.payload, 0, frame.payload.length);
				if (frame.fin) {
					deliver(messageOpcode, message.toByteArray());
					message = null;
				}
				break;
			case Frame.OP_PING:
				synchronized (lock) {
					if (state == OPEN) {
						writeFrame(new Frame(true, Frame.OP_PONG, frame.payload, role == Role.CLIENT));
					}
				}
				break;
			case Frame.OP_PONG:
				break;
			case Frame.OP_CLOSE:
				closeReceived(frame.payload);
				return;
			default:
				throw new InvalidDataException(1002, "unknown opcode " + frame.opcode);
			}
		}
	}

	/**
	 * Text is decoded as strict UTF-8 (bad bytes close with 1007). Once our close is under way,
	 * messages still coming in are dropped. An exception thrown by onMessage goes to onError and
	 * the stream goes on.
	 */
	private void deliver(int opcode, byte[] payload) throws InvalidDataException {
		// The app's stream is text only.
		if (opcode != Frame.OP_TEXT) {
			return;
		}
		String text = TextCodec.decodeUtf8(ByteBuffer.wrap(payload));
		synchronized (lock) {
			if (state != OPEN) {
				return;
			}
		}
		try {
			client.onMessage(text);
		} catch (RuntimeException e) {
			client.onError(e);
		}
	}

	/**
	 * The server's close frame: when the server started the close, it is answered with the same
	 * code (section 5.5.1); when it answers ours, the close is complete. Either way the line is
	 * dropped.
	 */
	private void closeReceived(byte[] payload) throws InvalidDataException {
		int code = 1005;
		if (payload.length == 1) {
			throw new InvalidDataException(1002, "close frame with a one-byte payload");
		}
		if (payload.length >= 2) {
			code = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
			// the reason must be UTF-8 too, even though it is not used
			TextCodec.decodeUtf8(ByteBuffer.wrap(payload, 2, payload.length - 2));
			boolean valid = (code >= 1000 && code <= 1014 && code != 1004 && code != 1005 && code != 1006)
					|| (code >= 3000 && code <= 4999);
			if (!valid) {
				throw new InvalidDataException(1002, "invalid close code " + code);
			}
		}
		synchronized (lock) {
			if (state == OPEN) {
				close(code, "", true);
			} else {
				state = CLOSED;
				closeSocket();
			}
		}
	}

	/**
	 * The connection failed. A protocol error on an open connection is first told to the server
	 * with its close code. Errors after our own close (the socket dropped under the reading
	 * thread) are the end that was asked for and are not reported.
	 */
	private void fail(Exception e) {
		boolean report;
		synchronized (lock) {
			report = state == CONNECTING || state == OPEN;
			if (state == OPEN && e instanceof InvalidDataException) {
				try {
					writeFrame(draft.createCloseFrame(((InvalidDataException) e).getCloseCode(), e.getMessage(), role == Role.CLIENT));
				} catch (IOException ignored) {
					// the line is dropped below anyway
				}
			}
			state = CLOSED;
			closeSocket();
		}
		if (report) {
			client.onError(e);
		}
	}

	/** Called with lock held. */
	private void writeFrame(Frame frame) throws IOException {
		out.write(draft.encodeFrame(frame));
		out.flush();
	}

	/** Called with lock held. */
	private void closeSocket() {
		if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
				// nothing more to do with a socket that will not close
			}
		}
	}
}
