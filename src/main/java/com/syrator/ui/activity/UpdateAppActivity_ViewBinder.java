/*
 * Hands binding off to UpdateAppActivity_ViewBinding and returns it as the Unbinder that later
 * clears the activity's view references.
 */
package com.syrator.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UpdateAppActivity_ViewBinder
    implements ViewBinder<UpdateAppActivity> {
  @Override
  public Unbinder bind(Finder finder, UpdateAppActivity target, Object source) {
    return new UpdateAppActivity_ViewBinding<>(target, finder, source);
  }
}
