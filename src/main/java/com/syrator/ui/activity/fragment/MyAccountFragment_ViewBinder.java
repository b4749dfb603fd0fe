/*
 * Creates the MyAccountFragment_ViewBinding for a target fragment and view source, which binds its
 * four views and can later unbind them.
 */
package com.syrator.ui.activity.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyAccountFragment_ViewBinder implements ViewBinder<MyAccountFragment> {
  @Override public Unbinder bind(Finder finder, MyAccountFragment target, Object source) {
    return new MyAccountFragment_ViewBinding<>(target, finder, source);
  }
}
