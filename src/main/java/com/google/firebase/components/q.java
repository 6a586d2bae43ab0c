/*
 * Event bus. Subscribers register per event type together with an executor. While the pending
 * queue a exists, publish stores events in it. flushPending drains it once, and after that each
 * event goes straight to every subscriber of its type, on that subscriber's executor. The
 * subscriber map and the queue are guarded by this object's monitor.
 */
package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import com.google.android.gms.common.internal.ba;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class q implements com.google.firebase.b.c, com.google.firebase.b.d {
    @GuardedBy("this")
    private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.b.b<Object>, Executor>> b;
    @GuardedBy("this")
    public Queue<com.google.firebase.b.a_2<?>> a;
    private final Executor c;

    q(Executor executor) {
        this.b = new HashMap<>();
        this.a = new ArrayDeque<>();
        this.c = executor;
    }

    private synchronized <T> void a(
            Class<T> type, Executor executor, com.google.firebase.b.b<? super T> subscriber) {
        ba.a(type);
        ba.a(subscriber);
        ba.a(executor);
        if (!this.b.containsKey(type)) {
            this.b.put(type, new ConcurrentHashMap<com.google.firebase.b.b<Object>, Executor>());
        }
        @SuppressWarnings("unchecked")
        com.google.firebase.b.b<Object> castedSubscriber = (com.google.firebase.b.b<Object>) subscriber;
        // Subscribing the same subscriber again to a type replaces its executor rather than adding
        // a second entry.
        this.b.get(type).put(castedSubscriber, executor);
    }

    // Notifies the subscriber held by the given entry of the event.
    @SuppressWarnings("unchecked")
    static final void a(
            final Map.Entry<com.google.firebase.b.b<Object>, Executor> entry,
            final com.google.firebase.b.a_2<?> event) {
        entry.getKey().a((com.google.firebase.b.a_2<Object>) event);
    }

    /**
     * Hands the event to each subscriber of its type on that subscriber's executor. While the
     * pending queue a is there, events wait in it until {@link #flushPending()}.
     */
    @Override
    public final void publish(final com.google.firebase.b.a_2<?> event) {
        ba.a(event);
        // The queue is checked and filled under the lock, so once flushPending has set it to null
        // no event can slip into it.
        synchronized (this) {
            if (this.a != null) {
                this.a.add(event);
                return;
            }
        }
        // Delivery runs outside the lock. Each subscriber gets its own execute call, so a slow
        // subscriber doesn't hold up the others if their executors are separate.
        for (final Map.Entry<com.google.firebase.b.b<Object>, Executor> entry : a(event)) {
            entry.getValue().execute(() -> a(entry, event));
        }
    }

    /**
     * Ends the queueing: drops the pending queue and publishes what it held, in order. Later
     * events go out at once.
     */
    public final void flushPending() {
        Queue<com.google.firebase.b.a_2<?>> pending = null;
        synchronized (this) {
            if (this.a != null) {
                // The queue is swapped out under the lock and replayed outside it. Because a is
                // null by then, each replayed publish goes straight to subscribers.
                pending = this.a;
                this.a = null;
            }
        }
        if (pending != null) {
            for (com.google.firebase.b.a_2<?> event : pending) {
                publish(event);
            }
        }
    }

    public final synchronized Set<Map.Entry<com.google.firebase.b.b<Object>, Executor>> a(
            com.google.firebase.b.a_2<?> event) {
        ConcurrentHashMap<com.google.firebase.b.b<Object>, Executor> eventSubscribers =
                this.b.get(event.a);
        // An event type with no subscribers yields an empty set, so such events are dropped
        // without error.
        if (eventSubscribers == null) {
            return Collections.emptySet();
        } else {
            return eventSubscribers.entrySet();
        }
    }

    @Override
    public final <T> void a(Class<T> type, com.google.firebase.b.b<? super T> subscriber) {
        // Public subscriptions always use the executor given to the constructor.
        a(type, this.c, subscriber);
    }
}
