/*
 * Creates an EventTab2Activity_ViewBinding for the given activity, finder and source and returns
 * it as the Unbinder that later releases those bindings.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventTab2Activity_ViewBinder implements ViewBinder<EventTab2Activity> {
  @Override
  public Unbinder bind(Finder finder, EventTab2Activity target, Object source) {
    return new EventTab2Activity_ViewBinding<>(target, finder, source);
  }
}
