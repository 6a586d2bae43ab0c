/*
 * Orders StockInfo entries by name, ignoring case, so "apple" and "Apple" compare equal and "ant"
 * sorts before "Bee".
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.data.model.StockInfo;

import java.util.Comparator;

public final class SearchNameComparator implements Comparator {
  final SearchFragment fragment;

  public SearchNameComparator(SearchFragment searchFragment) {
    this.fragment = searchFragment;
  }

  @Override
  public final int compare(Object o, Object arg1) {
    StockInfo t1 = (StockInfo) o;
    StockInfo t2 = (StockInfo)arg1;
    return t1.name.compareToIgnoreCase(t2.name);
  }
}
