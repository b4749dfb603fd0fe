/*
 * Creates a ValidateInvoiceDetailFragment_ViewBinding for the fragment and view source; the
 * returned Unbinder later releases those bindings.
 */
package com.syrator.ui.activity.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ValidateInvoiceDetailFragment_ViewBinder
    implements ViewBinder<ValidateInvoiceDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, final ValidateInvoiceDetailFragment target, Object source) {
    return new ValidateInvoiceDetailFragment_ViewBinding<>(target, finder, source);
  }
}
