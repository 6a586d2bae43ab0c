package com.google.firebase.components;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

/**
 * Describes how to instantiate a class as well as what dependencies that class has.
 * @param <T> The type of the component.
 */
public final class Component<T> {
  /** The interfaces under which this component is registered. */
  public final Set<Class<? super T>> a;

  /** The dependencies of this component. */
  final Set<Dependency> b;

  /** The type of component. */
  public final int c;

  /** The factory for creating the component. */
  final d<T> d;

  /** The event types that this component may publish. */
  final Set<Class<?>> e;

  private Component(
      Set<Class<? super T>> interfaces,
      Set<Dependency> dependencies,
      int type,
      d<T> factory,
      Set<Class<?>> publishedEvents) {
    // The sets are wrapped as read-only views, not copied, so later changes to the sets passed in
    // still show through these fields.
    this.a = Collections.unmodifiableSet(interfaces);
    this.b = Collections.unmodifiableSet(dependencies);
    this.c = type;
    this.d = factory;
    this.e = Collections.unmodifiableSet(publishedEvents);
  }

  /** Package-private entry point used by the builder {@link b}. */
  @SuppressWarnings("unchecked")
  Component(Set interfaces, Set dependencies, int type, d factory, Set publishedEvents, byte unused) {
    // The extra byte only gives this raw-typed constructor a signature distinct from the private
    // one, since both would otherwise erase to the same parameter types.
    this(interfaces, dependencies, type, factory, publishedEvents);
  }

  @Override
  public final String toString() {
    return "Component<"
        + Arrays.toString(a.toArray())
        + ">{"
        + c
        + ", deps="
        + Arrays.toString(b.toArray())
        + "}";
  }

  /** Create a component with an instance set to the incoming object. */
  @SafeVarargs
  public static <T> Component<T> a(
      T instance, Class<T> anInterface, Class<? super T>... additionalClasses) {
    // The instance is registered under anInterface plus every class in additionalClasses.
    return new b<>(anInterface, additionalClasses, (byte) 0)
        .a(new j(instance))
        .a();
  }

  /**
   * Returns the builder, not a Component; anInterface is the only interface given here, through
   * the empty array.
   */
  public static <T> b<T> a(Class<T> anInterface) {
    return new b<>(anInterface, new Class[0], (byte) 0);
  }
}
