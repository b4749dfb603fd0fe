/*
 * Lets ButterKnife bind an ExploreFragment by creating the matching view binding for the given
 * finder and source.
 */
package com.elrevik.chatapp.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExploreFragment_ViewBinder implements ViewBinder<ExploreFragment> {
  @Override public Unbinder bind(Finder finder, ExploreFragment target, Object source) {
    return new ExploreFragment_ViewBinding<>(target, finder, source);
  }
}
