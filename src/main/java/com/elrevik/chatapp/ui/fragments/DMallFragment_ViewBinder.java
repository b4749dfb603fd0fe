/*
 * Creates a DMallFragment_ViewBinding for the fragment and source, which binds the views and is
 * returned as the Unbinder.
 */
package com.elrevik.chatapp.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DMallFragment_ViewBinder implements ViewBinder<DMallFragment> {
  @Override
  public Unbinder bind(Finder finder, DMallFragment target, Object source) {
    return new DMallFragment_ViewBinding<>(target, finder, source);
  }
}
