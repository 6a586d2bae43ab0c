package com.google.android.gms.common.internal;

/**
 * Null checks used by the component runtime: each returns its argument, so a check can sit inside
 * an assignment, and throws {@link NullPointerException} when the argument is null.
 */
public final class ba {
  private ba() {}

  /** Returns reference, or throws a NullPointerException when it is null. */
  public static <T> T a(T reference) {
    if (reference == null) {
      throw new NullPointerException("null reference");
    }
    return reference;
  }

  /**
   * Returns reference, or throws a NullPointerException whose message is errorMessage (as text)
   * when it is null.
   */
  public static <T> T a(T reference, Object errorMessage) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }
}
