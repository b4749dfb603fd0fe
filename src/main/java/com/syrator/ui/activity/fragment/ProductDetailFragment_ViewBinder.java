/*
 * Hands ButterKnife a binder for ProductDetailFragment: bind creates a
 * ProductDetailFragment_ViewBinding, which fills the fragment's view fields and can later clear
 * them.
 */
package com.syrator.ui.activity.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProductDetailFragment_ViewBinder implements ViewBinder<ProductDetailFragment> {
    @Override public Unbinder bind(Finder finder, ProductDetailFragment target, Object source) {
        return new ProductDetailFragment_ViewBinding<>(target, finder, source);
    }
}
