/*
 * Creates a DashBoardActivity_ViewBinding for each bind call; the binding assigns the views and is
 * returned as the Unbinder.
 */
package com.syrator.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DashBoardActivity_ViewBinder implements ViewBinder<DashBoardActivity> {
  @Override
  public Unbinder bind(Finder finder, DashBoardActivity target, Object source) {
    return new DashBoardActivity_ViewBinding<>(target, finder, source);
  }
}
