/*
 * Connects the binding library to DKGQRActivity by returning a DKGQRActivity_ViewBinding, which
 * assigns the views and acts as the Unbinder.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DKGQRActivity_ViewBinder implements ViewBinder<DKGQRActivity> {
  @Override public Unbinder bind(Finder finder, DKGQRActivity target, Object source) {
    return new DKGQRActivity_ViewBinding<>(target, finder, source);
  }
}
