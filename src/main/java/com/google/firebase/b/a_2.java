package com.google.firebase.b;

import com.google.android.gms.common.internal.ba;

/**
 * An event: its type, by which subscribers are chosen, and its payload. (The obfuscated build
 * called this class a; the callers name it a_2.)
 */
public final class a_2<T> {
  /** The event type. */
  public final Class<T> a;

  /** The payload. */
  public final T b;

  public a_2(Class<T> type, T payload) {
    this.a = ba.a(type, "Null event type");
    this.b = ba.a(payload, "Null event payload");
  }

  @Override
  public final String toString() {
    return String.format("Event{type: %s, payload: %s}", a, b);
  }
}
