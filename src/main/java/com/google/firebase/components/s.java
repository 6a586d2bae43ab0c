package com.google.firebase.components;

/**
 * Holds one component's instance: the factory runs on the first request only, and every later
 * request returns the same instance. Safe to call from several threads.
 */
final class s<T> implements com.google.firebase.c.a_2<T> {
  // Marks "not created yet", so a factory that returns null is still called only once.
  private static final Object a = new Object();

  private volatile Object b = a;

  // Cleared once the instance exists, so the factory and container can be collected.
  private d<T> c;
  private c d;

  s(d<T> factory, c container) {
    this.c = factory;
    this.d = container;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final T a() {
    Object result = b;
    if (result == a) {
      synchronized (this) {
        result = b;
        if (result == a) {
          result = c.a(d);
          b = result;
          c = null;
          d = null;
        }
      }
    }
    return (T) result;
  }
}
