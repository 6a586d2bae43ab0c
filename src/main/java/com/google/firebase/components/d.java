package com.google.firebase.components;

/**
 * Creates a component's instance. The container passed in resolves the component's declared
 * dependencies.
 */
public interface d<T> {
  T a(c container);
}
