/*
 * Connects ButterKnife's bind step to ContactUsFragment by returning the binding that fills its
 * autoLink field from the source.
 */
package com.syrator.ui.activity.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactUsFragment_ViewBinder implements ViewBinder<ContactUsFragment> {
  @Override public Unbinder bind(Finder finder, ContactUsFragment target, Object source) {
    return new ContactUsFragment_ViewBinding<>(target, finder, source);
  }
}
