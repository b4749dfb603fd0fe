/*
 * Lets ButterKnife bind an EventListingFragment by creating the matching view binding for the
 * given finder and source.
 */
package com.elrevik.chatapp.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventListingFragment_ViewBinder implements ViewBinder<EventListingFragment> {
  @Override public Unbinder bind(Finder finder, EventListingFragment target, Object source) {
    return new EventListingFragment_ViewBinding<>(target, finder, source);
  }
}
