/*
 * Looks up the five views of PaymentHistoryActivity by resource id, including the rlNoServices
 * empty view, and writes them into its @BindView fields. The constructor does every lookup at
 * once. findRequiredViewAsType gets the field name for its error message when an id is absent or
 * the view has another type. unbind nulls every field and then target, so calling it twice throws
 * IllegalStateException.
 */
package com.elrevik.chatapp.ui.activities;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.R;

public class PaymentHistoryActivity_ViewBinding<T extends PaymentHistoryActivity> implements Unbinder {
  /**
   * Null after unbind; unbind uses this as the marker for bindings already cleared.
   */
  protected T target;

  public PaymentHistoryActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every id must exist in activity_payment_history, which onCreate sets as the content view
    // before binding.
    target.txtHeader = finder.findRequiredViewAsType(source, R.id.txtHeader, "field 'txtHeader'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.orderList = finder.findRequiredViewAsType(source, R.id.orderList, "field 'orderList'", ListView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.rlNoServices = finder.findRequiredViewAsType(source, R.id.rlNoServices, "field 'rlNoServices'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtHeader = null;
    target.toolbar = null;
    target.orderList = null;
    target.progressBar = null;
    target.rlNoServices = null;

    this.target = null;
  }
}
