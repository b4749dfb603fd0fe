/*
 * Fills CartFragment's annotated view fields from the layout, and clears them again on unbind.
 */
package com.syrator.ui.activity.fragment;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

public class CartFragment_ViewBinding<T extends CartFragment> implements Unbinder {
  protected T target;

  /**
   * Each view is looked up by id in source and cast to its field's type. findRequiredViewAsType
   * fails if a view is missing, and its message names the field.
   */
  public CartFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.cartList = finder.findRequiredViewAsType(source, R.id.cartList, "field 'cartList'", ListView.class);
    target.rlCart = finder.findRequiredViewAsType(source, R.id.rl_cart, "field 'rlCart'", RelativeLayout.class);
    target.rlNoServices = finder.findRequiredViewAsType(source, R.id.rlNoServices, "field 'rlNoServices'", RelativeLayout.class);
    target.llTotal = finder.findRequiredViewAsType(source, R.id.ll_total, "field 'llTotal'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of this method, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.cartList = null;
    target.rlCart = null;
    target.rlNoServices = null;
    target.llTotal = null;

    this.target = null;
  }
}
