/*
 * Creates a WhatsNewFragment_ViewBinding that binds the fragment's listView from the given source.
 */
package com.elrevik.chatapp.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WhatsNewFragment_ViewBinder implements ViewBinder<WhatsNewFragment> {
  @Override
  public Unbinder bind(Finder finder, WhatsNewFragment target, Object source) {
    return new WhatsNewFragment_ViewBinding<>(target, finder, source);
  }
}
