/*
 * Fills the ten bound view fields of DashBoardActivity by resource id when constructed, using the
 * Finder to search the given source. unbind sets every one of those fields to null and drops the
 * target reference. A second unbind call throws IllegalStateException.
 */
package com.syrator.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rmall.rmall.R;

public class DashBoardActivity_ViewBinding<T extends DashBoardActivity> implements Unbinder {
  protected T target;

  public DashBoardActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws, and the "field
    // '...'" text names the field in the error message.
    target.imgSlider = finder.findRequiredViewAsType(source, R.id.imgSlider, "field 'imgSlider'", ImageView.class);
    target.drawerLayout = finder.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.drawerRl = finder.findRequiredViewAsType(source, R.id.drawerRl, "field 'drawerRl'", RelativeLayout.class);
    target.categoryTree = finder.findRequiredViewAsType(source, R.id.categoryTree, "field 'categoryTree'", ExpandableListView.class);
    target.txtCartCountAction = finder.findRequiredViewAsType(source, R.id.txtCartCountAction, "field 'txtCartCountAction'", TextView.class);
    target.rlOption = finder.findRequiredViewAsType(source, R.id.rlOption, "field 'rlOption'", RelativeLayout.class);
    target.cartButtonLayoutAction = finder.findRequiredViewAsType(source, R.id.cartButtonLayoutAction, "field 'cartButtonLayoutAction'", RelativeLayout.class);
    target.transparentView = finder.findRequiredViewAsType(source, R.id.transparentView, "field 'transparentView'", RelativeLayout.class);
    target.optionMenu = finder.findRequiredViewAsType(source, R.id.optionMenu, "field 'optionMenu'", ImageView.class);
    target.relativeLayout1 = finder.findRequiredViewAsType(source, R.id.relativeLayout1, "field 'relativeLayout1'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once target has been cleared, the bindings cannot be released again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgSlider = null;
    target.drawerLayout = null;
    target.drawerRl = null;
    target.categoryTree = null;
    target.txtCartCountAction = null;
    target.rlOption = null;
    target.cartButtonLayoutAction = null;
    target.transparentView = null;
    target.optionMenu = null;
    target.relativeLayout1 = null;

    // Dropping the target reference means this binding no longer keeps the activity reachable.
    this.target = null;
  }
}
