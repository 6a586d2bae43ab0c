package com.google.firebase.components;

/** A container that hands out components by the interface they are registered under. */
public interface c {
  /** The instance registered under anInterface, created on first request. */
  <T> T a(Class<T> anInterface);

  /** A provider that yields the instance registered under anInterface when asked. */
  <T> com.google.firebase.c.a_2<T> b(Class<T> anInterface);
}
