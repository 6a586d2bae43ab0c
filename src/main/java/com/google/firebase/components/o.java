package com.google.firebase.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Orders components so that each comes after every component providing an interface it depends
 * on. Among components that are free to go, the one earlier in the input goes first, so the order
 * is otherwise kept. A dependency nobody provides adds no edge here (the container reports it);
 * a cycle of dependencies is rejected.
 */
final class o {
  private o() {}

  static List<Component<?>> a(List<Component<?>> components) {
    int count = components.size();

    // Which components provide each interface; several may provide the same one.
    Map<Class<?>, List<Integer>> providers = new HashMap<>();
    for (int index = 0; index < count; index++) {
      for (Class<?> anInterface : components.get(index).a) {
        List<Integer> list = providers.get(anInterface);
        if (list == null) {
          list = new ArrayList<>();
          providers.put(anInterface, list);
        }
        list.add(index);
      }
    }

    // Edges run from a provider to the components that depend on it.
    List<List<Integer>> dependents = new ArrayList<>();
    int[] waitingOn = new int[count];
    for (int index = 0; index < count; index++) {
      dependents.add(new ArrayList<Integer>());
    }
    for (int index = 0; index < count; index++) {
      for (Dependency dependency : components.get(index).b) {
        List<Integer> list = providers.get(dependency.anInterface);
        if (list == null) {
          continue;
        }
        for (int provider : list) {
          if (provider != index && !dependents.get(provider).contains(index)) {
            dependents.get(provider).add(index);
            waitingOn[index]++;
          }
        }
      }
    }

    PriorityQueue<Integer> ready = new PriorityQueue<>();
    for (int index = 0; index < count; index++) {
      if (waitingOn[index] == 0) {
        ready.add(index);
      }
    }
    List<Component<?>> sorted = new ArrayList<>(count);
    while (!ready.isEmpty()) {
      int index = ready.poll();
      sorted.add(components.get(index));
      for (int dependent : dependents.get(index)) {
        if (--waitingOn[dependent] == 0) {
          ready.add(dependent);
        }
      }
    }

    // Whatever is still waiting lies on, or behind, a cycle.
    if (sorted.size() != count) {
      List<Component<?>> stuck = new ArrayList<>();
      for (int index = 0; index < count; index++) {
        if (waitingOn[index] > 0) {
          stuck.add(components.get(index));
        }
      }
      throw new IllegalStateException("Dependency cycle detected: " + stuck);
    }
    return sorted;
  }
}
