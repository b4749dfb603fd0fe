/*
 * Binds an EventTab3Activity by creating its view binding, which fills the fields at once; the
 * returned Unbinder clears them.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventTab3Activity_ViewBinder implements ViewBinder<EventTab3Activity> {
  @Override
  public Unbinder bind(Finder finder, EventTab3Activity target, Object source) {
    return new EventTab3Activity_ViewBinding<>(target, finder, source);
  }
}
