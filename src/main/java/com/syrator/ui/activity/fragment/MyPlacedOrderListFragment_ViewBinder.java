package com.syrator.ui.activity.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyPlacedOrderListFragment_ViewBinder implements ViewBinder<MyPlacedOrderListFragment> {
  @Override public Unbinder bind(Finder finder, MyPlacedOrderListFragment target, Object source) {
    return new MyPlacedOrderListFragment_ViewBinding<>(target, finder, source);
  }
}
