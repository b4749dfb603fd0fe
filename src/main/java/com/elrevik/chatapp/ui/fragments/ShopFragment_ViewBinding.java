/*
 * Assigns ShopFragment's five view fields by looking up their ids in the given source, and sets
 * them to null again on unbind.
 */
package com.elrevik.chatapp.ui.fragments;

import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.R;

public class ShopFragment_ViewBinding<T extends ShopFragment> implements Unbinder {
  protected T target;

  public ShopFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type stops binding with an
    // error that names the quoted field.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.trendingListView = finder.findRequiredViewAsType(source, R.id.trendingListView, "field 'trendingListView'", ListView.class);
    target.drawerLayout = finder.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.drawerRl = finder.findRequiredViewAsType(source, R.id.drawerRl, "field 'drawerRl'", RelativeLayout.class);
    target.categoryTree = finder.findRequiredViewAsType(source, R.id.categoryTree, "field 'categoryTree'", ExpandableListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.trendingListView = null;
    target.drawerLayout = null;
    target.drawerRl = null;
    target.categoryTree = null;

    // Dropping the reference marks these bindings as cleared, so a repeat call fails instead of
    // clearing silently again.
    this.target = null;
  }
}
