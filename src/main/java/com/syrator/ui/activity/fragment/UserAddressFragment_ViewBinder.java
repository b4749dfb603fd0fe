/*
 * Creates a UserAddressFragment_ViewBinding for the target fragment, which binds its fields to
 * views found through the given Finder.
 */
package com.syrator.ui.activity.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserAddressFragment_ViewBinder implements ViewBinder<UserAddressFragment> {
  @Override
  public Unbinder bind(final Finder finder, final UserAddressFragment target, Object source) {
    return new UserAddressFragment_ViewBinding<>(target, finder, source);
  }
}
