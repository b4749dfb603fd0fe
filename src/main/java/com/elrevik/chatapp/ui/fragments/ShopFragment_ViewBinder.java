/*
 * Gives ButterKnife a binder that attaches a ShopFragment's views by creating a
 * ShopFragment_ViewBinding for the given source.
 */
package com.elrevik.chatapp.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShopFragment_ViewBinder implements ViewBinder<ShopFragment> {
    @Override public Unbinder bind(Finder finder, ShopFragment target, Object source) {
        return new ShopFragment_ViewBinding<>(target, finder, source);
    }
}
