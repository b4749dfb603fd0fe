package com.syrator.ui.activity.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

public class MyPlacedOrderListFragment_ViewBinding<T extends MyPlacedOrderListFragment> implements Unbinder {
  protected T target;

  public MyPlacedOrderListFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rlNoServices = finder.findRequiredViewAsType(source, R.id.rlNoServices, "field 'rlNoServices'", RelativeLayout.class);
    target.txtNoProducts = finder.findRequiredViewAsType(source, R.id.txtNoProducts, "field 'txtNoProducts'", TextView.class);
    target.orderList = finder.findRequiredViewAsType(source, R.id.orderList, "field 'orderList'", ListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.swipeRefreshLayout = null;
    target.rlNoServices = null;
    target.txtNoProducts = null;
    target.orderList = null;

    this.target = null;
  }
}
