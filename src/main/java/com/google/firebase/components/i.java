package com.google.firebase.components;

/** Thrown when a component requires an interface that no registered component provides. */
public class i extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public i(String message) {
    super(message);
  }
}
