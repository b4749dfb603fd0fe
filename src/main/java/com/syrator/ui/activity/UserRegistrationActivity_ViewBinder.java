/*
 * Gives ButterKnife the binder for UserRegistrationActivity: bind passes target, finder and source
 * to a new UserRegistrationActivity_ViewBinding and returns it as the Unbinder.
 */
package com.syrator.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserRegistrationActivity_ViewBinder
    implements ViewBinder<UserRegistrationActivity> {
  @Override
  public Unbinder bind(Finder finder, UserRegistrationActivity target, Object source) {
    return new UserRegistrationActivity_ViewBinding<>(target, finder, source);
  }
}
