/*
 * Looks up the three header views of a SettingsActivity by id on construction and nulls them in
 * unbind, after which the binding cannot be reused.
 */
package com.syrator.ui.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rmall.rmall.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  protected T target;

  public SettingsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so ButterKnife fails when a view with this id is missing or is not
    // of the stated type.
    target.txtHeader = finder.findRequiredViewAsType(source, R.id.txtHeader, "field 'txtHeader'", TextView.class);
    target.backButton = finder.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", ImageView.class);
    target.cartButtonLayoutAction = finder.findRequiredViewAsType(source, R.id.cartButtonLayoutAction, "field 'cartButtonLayoutAction'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtHeader = null;
    target.backButton = null;
    target.cartButtonLayoutAction = null;

    this.target = null;
  }
}
