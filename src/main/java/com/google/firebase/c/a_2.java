package com.google.firebase.c;

/**
 * Yields an instance when asked, which may be created at that moment. (The obfuscated build called
 * this class a; the callers name it a_2.)
 */
public interface a_2<T> {
  T a();
}
