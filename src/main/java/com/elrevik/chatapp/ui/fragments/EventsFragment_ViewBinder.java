/*
 * Lets ButterKnife bind an EventsFragment by creating the matching view binding for the given
 * finder and source.
 */
package com.elrevik.chatapp.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventsFragment_ViewBinder implements ViewBinder<EventsFragment> {
  @Override public Unbinder bind(Finder finder, EventsFragment target, Object source) {
    return new EventsFragment_ViewBinding<>(target, finder, source);
  }
}
