/*
 * Creates the binding for a PaymentMethodsFragmentNew target; the returned Unbinder does all view
 * lookups and listener wiring in its constructor.
 */
package com.syrator.ui.activity.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PaymentMethodsFragmentNew_ViewBinder implements ViewBinder<PaymentMethodsFragmentNew> {
  @Override public Unbinder bind(Finder finder, PaymentMethodsFragmentNew target, Object source) {
    return new PaymentMethodsFragmentNew_ViewBinding<>(target, finder, source);
  }
}
