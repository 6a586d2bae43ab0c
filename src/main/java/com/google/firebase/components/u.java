package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Lets a {@link Component} resolve only the dependencies it declared.
 */
final class u implements c {
  // Direct dependencies when instantiating the class.
  private final Set<Class<?>> a;

  // Dependencies that should be provided when instantiating the class.
  private final Set<Class<?>> b;

  // Event types the component may publish.
  private final Set<Class<?>> c;

  // The container that serves the allowed requests.
  private final c d;

  u(Component<?> component, c delegate) {
    Set<Class<?>> directDependencies = new HashSet<>();
    Set<Class<?>> providedDependencies = new HashSet<>();

    // With Dependency as shown, a() is always true, so every dependency goes into a and b stays
    // empty.
    for (Dependency dependency : component.b) {
      if (dependency.a()) {
        directDependencies.add(dependency.anInterface);
      } else {
        providedDependencies.add(dependency.anInterface);
      }
    }

    // A component that publishes events gets the publisher interface without having declared it.
    if (!component.e.isEmpty()) {
      directDependencies.add(com.google.firebase.b.c.class);
    }

    this.a = Collections.unmodifiableSet(directDependencies);
    this.b = Collections.unmodifiableSet(providedDependencies);
    this.c = component.e;
    this.d = delegate;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final <T> T a(Class<T> anInterface) {
    // Undeclared requests throw rather than returning null.
    if (!a.contains(anInterface)) {
      throw new IllegalArgumentException(String.format("Requesting %s is not allowed.", anInterface));
    }
    Object value = d.a(anInterface);
    // Only publisher requests are wrapped, together with this component's event types. All other
    // values, including null, are returned unchanged.
    if (!anInterface.equals(com.google.firebase.b.c.class)) {
      return (T) value;
    }
    return (T) new v(this.c, (com.google.firebase.b.c) value);
  }

  @Override
  public final <T> com.google.firebase.c.a_2<T> b(Class<T> anInterface) {
    // Any interface not in b is rejected here.
    if (!b.contains(anInterface)) {
      throw new IllegalArgumentException(String.format("Requesting Provider<%s> is not allowed.", anInterface));
    }
    return d.b(anInterface);
  }
}
