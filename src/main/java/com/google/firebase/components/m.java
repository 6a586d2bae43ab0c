/*
 * Maps a context value to a list of class-name strings.
 */
package com.google.firebase.components;

import android.support.annotation.VisibleForTesting;

import java.util.List;

@VisibleForTesting
public interface m<T> {
  List<String> a(T context);
}
