package com.google.firebase.components;

import java.util.Set;

/**
 * The publisher a component sees: it passes on only the event types the component declared, so a
 * component cannot publish events nobody knows it sends.
 */
final class v implements com.google.firebase.b.c {
  private final Set<Class<?>> a;
  private final com.google.firebase.b.c b;

  v(Set<Class<?>> allowedEventTypes, com.google.firebase.b.c delegate) {
    this.a = allowedEventTypes;
    this.b = delegate;
  }

  @Override
  public final void publish(com.google.firebase.b.a_2<?> event) {
    if (!a.contains(event.a)) {
      throw new IllegalArgumentException(
          String.format("Attempting to publish an undeclared event %s.", event));
    }
    b.publish(event);
  }
}
