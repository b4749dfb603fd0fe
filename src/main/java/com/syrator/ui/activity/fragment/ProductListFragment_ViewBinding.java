/*
 * Fills ProductListFragment's four view fields from the layout source and nulls them again in
 * unbind. Each lookup throws if its id is missing or holds another view class. No listeners are
 * attached here; the fragment sets its own in layoutObjectClickEvents.
 */
package com.syrator.ui.activity.fragment;

import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

public class ProductListFragment_ViewBinding<T extends ProductListFragment> implements Unbinder {
  protected T target;

  public ProductListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.productList = finder.findRequiredViewAsType(source, R.id.productList, "field 'productList'", ListView.class);
    target.txtNoProducts = finder.findRequiredViewAsType(source, R.id.txtNoProducts, "field 'txtNoProducts'", TextView.class);
    target.rlNoServices = finder.findRequiredViewAsType(source, R.id.rlNoServices, "field 'rlNoServices'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once: target is cleared at the end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.productList = null;
    target.txtNoProducts = null;
    target.rlNoServices = null;

    this.target = null;
  }
}
