package com.google.firebase.components;

import com.google.android.gms.common.internal.ba;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds a {@link Component}: the interfaces it is registered under, what it depends on, the
 * events it may publish and the factory that creates it.
 */
public final class b<T> {
  private final Set<Class<? super T>> a = new LinkedHashSet<>();
  private final Set<Dependency> b = new LinkedHashSet<>();
  // Components built here are created lazily, on first request.
  private final int c = 0;
  private d<T> d;
  private final Set<Class<?>> e = new LinkedHashSet<>();

  /** The extra byte only keeps this constructor apart from any public one; it is ignored. */
  b(Class<T> anInterface, Class<? super T>[] additionalInterfaces, byte unused) {
    ba.a(anInterface, "Null interface");
    a.add(anInterface);
    for (Class<? super T> iface : additionalInterfaces) {
      ba.a(iface, "Null interface");
    }
    Collections.addAll(a, additionalInterfaces);
  }

  /**
   * Adds a dependency. A component may not depend on an interface it provides itself, as it could
   * then never be created.
   */
  public final b<T> add(Dependency dependency) {
    ba.a(dependency, "Null dependency");
    if (a.contains(dependency.anInterface)) {
      throw new IllegalArgumentException(
          "Components are not allowed to depend on interfaces they themselves provide.");
    }
    b.add(dependency);
    return this;
  }

  /** Declares an event type the component may publish. */
  public final b<T> publishes(Class<?> eventType) {
    e.add(ba.a(eventType, "Null event type"));
    return this;
  }

  /** Sets the factory that creates the component's instance. */
  public final b<T> a(d<T> factory) {
    this.d = ba.a(factory, "Null factory");
    return this;
  }

  /** Builds the component; the factory must have been set. */
  public final Component<T> a() {
    if (d == null) {
      throw new IllegalStateException("Missing required property: factory.");
    }
    // Copies, so later builder calls do not change a component already built.
    return new Component<T>(
        new LinkedHashSet<>(a), new LinkedHashSet<>(b), c, d, new LinkedHashSet<>(e), (byte) 0);
  }
}
