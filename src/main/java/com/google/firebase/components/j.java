package com.google.firebase.components;

/** A factory that ignores the container and returns the instance it was given. */
final class j<T> implements d<T> {
  private final T a;

  j(T instance) {
    this.a = instance;
  }

  @Override
  public final T a(c container) {
    return a;
  }
}
