/*
 * Creates a WhatsHotFragment_ViewBinding that binds the fragment's listView from the given source.
 */
package com.elrevik.chatapp.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WhatsHotFragment_ViewBinder implements ViewBinder<WhatsHotFragment> {
  @Override
  public Unbinder bind(Finder finder, WhatsHotFragment target, Object source) {
    return new WhatsHotFragment_ViewBinding<>(target, finder, source);
  }
}
