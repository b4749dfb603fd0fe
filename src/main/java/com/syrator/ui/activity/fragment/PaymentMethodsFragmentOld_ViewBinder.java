/*
 * Hands ButterKnife a binder for PaymentMethodsFragmentOld: bind creates a
 * PaymentMethodsFragmentOld_ViewBinding, which does the lookups and whose unbind later clears
 * them.
 */
package com.syrator.ui.activity.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PaymentMethodsFragmentOld_ViewBinder implements ViewBinder<PaymentMethodsFragmentOld> {
    @Override public Unbinder bind(Finder finder, PaymentMethodsFragmentOld target, Object source) {
        return new PaymentMethodsFragmentOld_ViewBinding<>(target, finder, source);
    }
}
