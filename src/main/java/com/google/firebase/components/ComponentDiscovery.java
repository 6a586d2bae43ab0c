/*
 * Turns class names into ComponentRegistrar instances by reflection, and pairs some instance with
 * an m that maps it to a list of names.
 */
package com.google.firebase.components;

import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ComponentDiscovery<T> {
  public final T a;
  public final m<T> b;

  @VisibleForTesting
  public ComponentDiscovery(T instance, m<T> provider) {
    this.a = instance;
    this.b = provider;
  }

  @SuppressWarnings("unchecked")
  public static List<ComponentRegistrar> a(List<String> classNames) {
    ArrayList<ComponentRegistrar> components = new ArrayList<>();
    // Each name is handled on its own: a class that can't be found, isn't a ComponentRegistrar, or
    // can't be built is logged and skipped. The result keeps the input order minus those names and
    // may be empty.
    for (String className : classNames) {
      try {
        Class<? extends ComponentRegistrar> componentRegistrarClass =
            (Class<? extends ComponentRegistrar>) Class.forName(className);
        // The cast above checks nothing at run time, so this test is what keeps non-registrar
        // classes out of the list.
        if (!ComponentRegistrar.class.isAssignableFrom(componentRegistrarClass)) {
          Log.w(
              "ComponentDiscovery",
              String.format(
                  "Class %s is not an instance of %s", className, "com.google.firebase.components.ComponentRegistrar"));
          continue;
        }
        // Needs an accessible no-argument constructor; otherwise the IllegalAccessException or
        // InstantiationException below is logged.
        ComponentRegistrar componentRegistrar =
            componentRegistrarClass.newInstance();
        components.add((ComponentRegistrar) componentRegistrar);
      } catch (ClassNotFoundException ex) {
        Log.w("ComponentDiscovery", String.format("Class %s is not an found.", className), ex);
      } catch (IllegalAccessException ex) {
        Log.w("ComponentDiscovery", String.format("Could not instantiate %s.", className), ex);
      } catch (InstantiationException ex) {
        Log.w("ComponentDiscovery", String.format("Could not instantiate %s.", className), ex);
      }
    }
    return components;
  }
}
