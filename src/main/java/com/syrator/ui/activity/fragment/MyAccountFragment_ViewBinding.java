/*
 * Looks up the progress bar and the three text views in the source view by id and assigns them to
 * the fragment's fields; each lookup fails if the view is missing or of another type. unbind sets
 * the same four fields back to null and drops the reference to the fragment.
 */
package com.syrator.ui.activity.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

public class MyAccountFragment_ViewBinding<T extends MyAccountFragment> implements Unbinder {
  protected T target;

  public MyAccountFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.txtWalletBalanceHint = finder.findRequiredViewAsType(source, R.id.txtWalletBalanceHint, "field 'txtWalletBalanceHint'", TextView.class);
    target.txtWalletBalanceValue = finder.findRequiredViewAsType(source, R.id.txtWalletBalanceValue, "field 'txtWalletBalanceValue'", TextView.class);
    target.txtUserName = finder.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.txtWalletBalanceHint = null;
    target.txtWalletBalanceValue = null;
    target.txtUserName = null;

    this.target = null;
  }
}
