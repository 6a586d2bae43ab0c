package com.google.firebase.b;

/** Handles events of one type that it subscribed to. */
public interface b<T> {
  void a(a_2<T> event);
}
