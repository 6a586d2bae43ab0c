package com.google.firebase.components;

import java.util.List;

/**
 * Supplies components to the runtime. Registrars are found by class name in
 * {@link ComponentDiscovery} and need a public no-argument constructor.
 */
public interface ComponentRegistrar {
  /** The components this registrar contributes; each is registered under its interfaces. */
  List<Component<?>> getComponents();
}
