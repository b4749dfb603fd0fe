/*
 * Looks up the progress bar and cart list in the source and assigns them to the fragment, failing
 * when either view is missing or has the wrong type; unbind clears both.
 */
package com.syrator.ui.activity.fragment;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

public class CartReviewFragment_ViewBinding<T extends CartReviewFragment> implements Unbinder {
  protected T target;

  public CartReviewFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.cartReviewList = finder.findRequiredViewAsType(source, R.id.cartReviewList, "field 'cartReviewList'", ListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.cartReviewList = null;

    this.target = null;
  }
}
