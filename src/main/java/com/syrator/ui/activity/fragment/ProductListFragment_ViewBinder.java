/*
 * Hands ButterKnife a binder for ProductListFragment: bind creates a
 * ProductListFragment_ViewBinding that fills and later clears the fragment's four view fields.
 */
package com.syrator.ui.activity.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProductListFragment_ViewBinder implements ViewBinder<ProductListFragment> {
    @Override public Unbinder bind(Finder finder, ProductListFragment target, Object source) {
        return new ProductListFragment_ViewBinding<>(target, finder, source);
    }
}
