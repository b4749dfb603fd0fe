/*
 * Connects the binding library to EventHomeActivity by returning a new
 * EventHomeActivity_ViewBinding for the target and source as its Unbinder.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventHomeActivity_ViewBinder implements ViewBinder<EventHomeActivity> {
  @Override public Unbinder bind(Finder finder, EventHomeActivity target, Object source) {
    return new EventHomeActivity_ViewBinding<>(target, finder, source);
  }
}
