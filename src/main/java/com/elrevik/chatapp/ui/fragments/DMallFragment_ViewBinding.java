/*
 * Fills the view fields of a DMallFragment and clears them again. The constructor finds each
 * required view by id in the source and assigns it to the matching field on the fragment. unbind
 * sets those same fields back to null. The target reference is kept between the two calls so
 * unbind knows which fragment to clear.
 */
package com.elrevik.chatapp.ui.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.R;

public class DMallFragment_ViewBinding<T extends DMallFragment> implements Unbinder {
  protected T target;

  public DMallFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup requires a view with this id and type; the quoted field description names the
    // field in the error raised when it is missing.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.drawerLayout = finder.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.drawerRl = finder.findRequiredViewAsType(source, R.id.drawerRl, "field 'drawerRl'", RelativeLayout.class);
    target.categoryTree = finder.findRequiredViewAsType(source, R.id.categoryTree, "field 'categoryTree'", ExpandableListView.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = finder.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.editSearch = finder.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the fragment from holding on to views of a layout it no longer
    // uses.
    target.progressBar = null;
    target.drawerLayout = null;
    target.drawerRl = null;
    target.categoryTree = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.editSearch = null;

    this.target = null;
  }
}
