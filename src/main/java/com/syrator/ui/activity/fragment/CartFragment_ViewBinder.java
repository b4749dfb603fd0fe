/*
 * Binds CartFragment's views for ButterKnife: bind builds a CartFragment_ViewBinding that fills
 * the fragment's view fields.
 */
package com.syrator.ui.activity.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CartFragment_ViewBinder implements ViewBinder<CartFragment> {
  @Override
  public Unbinder bind(Finder finder, CartFragment target, Object source) {
    return new CartFragment_ViewBinding<>(target, finder, source);
  }
}
