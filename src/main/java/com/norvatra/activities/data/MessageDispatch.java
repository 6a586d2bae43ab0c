/*
 * Runnable that SocketListener posts to the UI thread; it hands one parsed record and the raw text
 * it came from to the manager's message listener.
 */
package com.norvatra.activities.data;

import com.norvatra.activities.records.DataRecord;

final class MessageDispatch implements Runnable {
    final SocketListener socketListener;
    final DataRecord message;
    final String text;

    MessageDispatch(SocketListener socketListener, DataRecord message, String text) {
        this.socketListener = socketListener;
        this.message = message;
        this.text = text;
    }

    @Override
    public final void run() {
        // The listener is read again here because the public field can change between posting and
        // running; a null record is dropped without a call.
        if (this.message != null && this.socketListener.owner.messageListener != null) {
            this.socketListener.owner.messageListener.onMessage(this.message, this.text);
        }
    }
}
