/*
 * WebSocket client bound to one SocketManager. When the socket opens, it marks the manager
 * connected and calls its open listener. For each incoming text, it parses the text and posts a
 * MessageDispatch to the UI thread. Errors are only logged.
 */
package com.norvatra.activities.data;

import android.app.Activity;

import com.norvatra.activities.data.websocket.client.WebSocketClient;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.records.JsonRecordParser;
import com.norvatra.activities.utils.Logger;

import java.net.URI;

final class SocketListener extends WebSocketClient{
	final SocketManager owner;
	SocketListener(SocketManager owner,URI uri){
		super(uri);
		this.owner=owner;
	}
	
	@Override
	public final void onOpen(){
		Logger.info(owner.tag,"Opened ");
		owner.connected=true;
		if (owner.openListener!=null) {
			owner.openListener.onOpen();
		}
	}
	
	@Override
	public final void onMessage(String data){
		Logger.info(owner.tag,data);
        if(owner.messageListener!=null){
        	// Parsing is skipped when no message listener is set. The cast requires the manager to
        	// have been created with an Activity as its context.
        	DataRecord message= JsonRecordParser.parse(data);
        	((Activity)owner.context).runOnUiThread(new MessageDispatch(this,message,data));
        }
	}

	@Override
	public final void onError(Exception e) {
		// Only logs; the connected flag is left as it was.
		Logger.info(owner.tag,"Error "+e.getMessage());
	}
}
