/*
 * Runnable that reconnects the manager to its stored URL and then raises its retry counter.
 */
package com.norvatra.activities.data;

final class ReconnectTask implements Runnable {
    final SocketManager owner;

    ReconnectTask(SocketManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.connect(this.owner.url);
        // The count goes up once connect returns, and connect only starts a thread, so it does not
        // show that the connection succeeded.
        this.owner.retryCount = this.owner.retryCount + 1;
    }
}
