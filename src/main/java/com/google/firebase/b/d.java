package com.google.firebase.b;

/** Takes subscriptions to events of a type. */
public interface d {
  <T> void a(Class<T> type, b<? super T> handler);
}
