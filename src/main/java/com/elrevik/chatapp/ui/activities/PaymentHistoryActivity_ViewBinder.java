/*
 * Butter Knife binder for PaymentHistoryActivity: bind passes target, finder and source to a new
 * PaymentHistoryActivity_ViewBinding, which performs the lookups and is returned as the Unbinder.
 */
package com.elrevik.chatapp.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PaymentHistoryActivity_ViewBinder implements ViewBinder<PaymentHistoryActivity> {
  @Override public Unbinder bind(Finder finder, PaymentHistoryActivity target, Object source) {
    return new PaymentHistoryActivity_ViewBinding<>(target, finder, source);
  }
}
