/*
 * Gives ButterKnife the binder for MyWalletFragment: each bind call returns a new
 * MyWalletFragment_ViewBinding built from the target, finder and source, serving as the Unbinder.
 */
package com.elrevik.chatapp.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyWalletFragment_ViewBinder implements ViewBinder<MyWalletFragment> {
  @Override public Unbinder bind(Finder finder, MyWalletFragment target, Object source) {
    return new MyWalletFragment_ViewBinding<>(target, finder, source);
  }
}
