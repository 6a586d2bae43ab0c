/*
 * Builds the component container. It gathers the event bus q, every registrar's components and the
 * extra components, passes that list through o.a and registers each result under all of its
 * interfaces. It then checks required dependencies. Lookups by interface return the registered
 * provider, or the instance taken from it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.ba;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class n implements c {
  private final Map<Class<?>, s<?>> c;
  public final q b;
  public final List<Component<?>> a;

  public n(Executor defaultEventExecutor, Iterable<ComponentRegistrar> registrars, Component<?>... components) {
    this.c = new HashMap<>();
    this.b = new q(defaultEventExecutor);
    List<Component<?>> allComponents = new ArrayList<>();

    // The bus is added first under its own class and two interfaces, so other components can ask
    // for it.
    allComponents.add(
        Component.a(
            this.b,
            q.class,
            com.google.firebase.b.d.class,
            com.google.firebase.b.c.class));

    for (ComponentRegistrar registrar : registrars) {
      allComponents.addAll(registrar.getComponents());
    }
    Collections.addAll(allComponents, components);

    this.a = Collections.unmodifiableList(o.a(allComponents));

    // Registration has to finish before the check below, because the check reads map c.
    for (Component<?> component : this.a) {
      a(component);
    }

    // Validate all dependencies
    a();
  }

  private void a() {
    for (Component<?> component : a) {
      for (Dependency dependency : component.b) {
        // Only dependencies with required set to 1 are checked, and only for presence in the map,
        // not for whether they can be built.
        if (dependency.required == 1
            && !c.containsKey(dependency.anInterface)) {
          throw new i(String.format(
                  "Unsatisfied dependency for component %s: %s", component, dependency.anInterface));
        }
      }
    }
  }

  private <T> void a(Component<T> component) {
    s<T> componentContainer =
        new s<>(
            component.d,
            new u(component, this));

    // Add the component container to each of the interfaces it should be registered as.
    for (Class<? super T> anInterface : component.a) {
      // All of a component's interfaces share one container. If a later component uses the same
      // interface, it replaces the earlier entry.
      c.put(anInterface, componentContainer);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Object a(Class anInterface) {
    com.google.firebase.c.a_2 provider = b(anInterface);
    // Returns null for an interface with no registered provider instead of failing.
    if (provider == null) {
      return null;
    }
    return provider.a();
  }

  @SuppressWarnings("unchecked")
  @Override
  public final <T> com.google.firebase.c.a_2<T> b(Class<T> anInterface) {
    ba.a(anInterface, "Null interface requested.");
    return (com.google.firebase.c.a_2<T>) c.get(anInterface);
  }
}
