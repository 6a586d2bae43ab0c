/*
 * Process-wide holder of one WebSocket connection. connect parses the URL, builds a SocketListener
 * and starts it on its own thread; SocketListener then sets connected when the socket opens and
 * routes messages to the public listeners. send turns text into frames through the connection's
 * draft, but only while connected; on a send failure it closes and reconnects to the stored URL.
 * close sends a normal close code and clears connected.
 */
package com.norvatra.activities.data;

import android.content.Context;

import com.norvatra.activities.data.websocket.Role;
import com.norvatra.activities.data.websocket.WebSocketImpl;
import com.norvatra.activities.data.websocket.client.WebSocketClient;
import com.norvatra.activities.utils.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;

public final class SocketManager{
	
	private WebSocketClient client;
	private static SocketManager instance=null;
	Context context;
	String tag="WebSocket";
	String url;
	int retryCount=0;
	public boolean connected=false;
	private Runnable reconnectTask=new ReconnectTask(this);
	
	public OpenListener openListener;
	public MessageListener messageListener;
	
	private SocketManager(Context ctx){
		context=ctx;
	}
	
	 /**
	  * The first caller's context is kept for the life of the process and later contexts are
	  * ignored; it must be an Activity for message delivery to work.
	  */
	 public static synchronized SocketManager getInstance(Context context){
    	 if(instance==null){
    		 instance=new SocketManager(context);
    	 }
    	return instance;
     }
	 
		
	 public final void close(){
		 if(client!=null){
			 // only a started client has a connection to close
			 if(client.thread!=null){
				 // 1000 is the WebSocket normal-closure status code.
				 client.connection.close(1000,"",false);
			 }
			 connected=false;
		 }
	 }

	 /**
	  * The URL is stored before it is parsed, so a later reconnect reuses it even if it is
	  * malformed; a malformed URL only prints a trace and leaves the previous client in place.
	  */
	 public final void connect(String url){
		this.url=url;
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return;
		}
    	 try {
			// A new client is built on every call, and the previous one is replaced without being
			// closed here.
			client=new SocketListener(this,uri);
			if(client.thread!=null){
				throw new IllegalStateException("WebSocketClient objects are not reuseable");
			}
			// Running the client on its own thread keeps connect from blocking; connected only
			// becomes true later, in onOpen.
			client.thread=new Thread(client);
			client.thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
	 
    public final void send(String msg){
    	Logger.info(tag,"Send: "+msg);
    	// Messages that are null or contain the text "null" anywhere are silently dropped, and so
    	// is anything sent before onOpen has run.
    	if(msg!=null&&!msg.contains("null")){
    		if(client!=null&&connected){
    			try{
    				WebSocketImpl connection=client.connection;
    				if(msg==null){
    					throw new IllegalArgumentException("Cannot send 'null' data to a WebSocketImpl.");
    				}
    			    // The draft builds the frames, masked when this side has the client role.
    			    connection.send((Collection)connection.draft.createFrames(msg,connection.role==Role.CLIENT));
    			}catch(Exception e){
    				e.printStackTrace();
    				// Checking connected first keeps a second failure from reconnecting after
    				// close has already run.
    				if(connected){
    				    close();  
    				    connect(url);
    				}
    			}
    		}
    	}
    }

}
