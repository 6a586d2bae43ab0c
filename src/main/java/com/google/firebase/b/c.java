package com.google.firebase.b;

/** Publishes events to the subscribers of their type. */
public interface c {
  void publish(a_2<?> event);
}
