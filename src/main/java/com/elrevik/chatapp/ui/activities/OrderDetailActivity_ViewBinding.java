/*
 * Looks up the four views of OrderDetailActivity by resource id and writes them into its @BindView
 * fields, then clears them again on unbind. The constructor does every lookup at once.
 * findRequiredViewAsType gets the field name for its error message when a view is missing or has
 * another type. unbind nulls each field and then target, so a second unbind throws.
 */
package com.elrevik.chatapp.ui.activities;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.R;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * Null after unbind; unbind checks it to detect bindings that were already cleared.
   */
  protected T target;

  public OrderDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Order of lookups does not matter, but every id must exist in the layout set before
    // ButterKnife.bind is called.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.txtHeader = finder.findRequiredViewAsType(source, R.id.txtHeader, "field 'txtHeader'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.orderDetailList = finder.findRequiredViewAsType(source, R.id.orderDetailList, "field 'orderDetailList'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.txtHeader = null;
    target.toolbar = null;
    target.orderDetailList = null;

    this.target = null;
  }
}
