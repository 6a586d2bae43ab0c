package com.norvatra.activities.data.websocket.client;

import com.norvatra.activities.data.websocket.Draft;
import com.norvatra.activities.data.websocket.Role;
import com.norvatra.activities.data.websocket.WebSocketImpl;

import java.net.URI;

/**
 * A WebSocket client for one url. Running it (on its own thread) connects, does the handshake and
 * reads the stream; the subclass gets the callbacks on that thread. One client connects once:
 * connecting again takes a new client.
 */
public abstract class WebSocketClient implements Runnable {
	/** The thread running this client, null until one is made for it. */
	public Thread thread;
	/**
	 * The connection, made with the client so it can be closed even before the line is open.
	 * Frames are sent through it.
	 */
	public final WebSocketImpl connection;
	private final URI uri;

	public WebSocketClient(URI uri) {
		this.uri = uri;
		this.connection = new WebSocketImpl(this, new Draft(), Role.CLIENT);
	}

	/** Connects and reads until the connection ends. */
	@Override
	public void run() {
		connection.run(uri);
	}

	/** The handshake succeeded; frames can be sent now. */
	public abstract void onOpen();

	/** One whole text message from the server. */
	public abstract void onMessage(String message);

	/** Connecting, the handshake or the stream failed; the connection is closed. */
	public abstract void onError(Exception e);
}
