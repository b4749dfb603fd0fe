/*
 * Butter Knife binder for OrderDetailActivity: bind passes target, finder and source to a new
 * OrderDetailActivity_ViewBinding, which does the view lookups and is returned as the Unbinder.
 */
package com.elrevik.chatapp.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderDetailActivity_ViewBinder implements ViewBinder<OrderDetailActivity> {
  @Override public Unbinder bind(Finder finder, OrderDetailActivity target, Object source) {
    return new OrderDetailActivity_ViewBinding<>(target, finder, source);
  }
}
