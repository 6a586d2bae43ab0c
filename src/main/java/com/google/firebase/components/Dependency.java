/*
 * Value object naming an interface that a component needs, with two int flags; equality and
 * hashing use the interface's identity and both flags.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.ba;

/** Describes a dependency that another firebase component needs for creation. */
public final class Dependency {
  final Class<?> anInterface;

  final int required;

  private final int direct;

  /**
   * The only constructor, so every instance has required 1 and direct 0, and a() returns true for
   * each of them.
   */
  private Dependency(Class<?> anInterface) {
    this.anInterface = ba.a(anInterface, "Null dependency anInterface.");
    this.required = 1;
    this.direct = 0;
  }

  /** Creates a required, direct dependency on the given interface. */
  public static Dependency a(Class<?> anInterface) {
    return new Dependency(anInterface);
  }

  /** Whether this is a direct dependency. */
  public final boolean a() {
    return direct == 0;
  }

  @Override
  public final boolean equals(Object o) {
    if (o instanceof Dependency) {
      Dependency other = (Dependency) o;
      // Interfaces are compared with ==, which works because each Class object is unique within
      // its class loader.
      return this.anInterface == other.anInterface
          && this.required == other.required
          && this.direct == other.direct;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Folds the three fields with the multiplier 1000003 and XOR, so equal dependencies, which
    // share all three values, get equal hashes.
    return (((anInterface.hashCode() ^ 1000003) * 1000003) ^ required) * 1000003 ^ direct;
  }

  @Override
  public final String toString() {
    return "Dependency{"
        + "anInterface="
        + anInterface
        + ", required="
        + (required == 1)
        + ", direct="
        + (direct == 0)
        + "}";
  }
}
