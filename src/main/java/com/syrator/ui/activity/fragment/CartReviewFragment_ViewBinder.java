/*
 * Connects ButterKnife's bind step to CartReviewFragment by returning the binding object that
 * fills its view fields from the given source.
 */
package com.syrator.ui.activity.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CartReviewFragment_ViewBinder implements ViewBinder<CartReviewFragment> {
  @Override public Unbinder bind(Finder finder, CartReviewFragment target, Object source) {
    return new CartReviewFragment_ViewBinding<>(target, finder, source);
  }
}
