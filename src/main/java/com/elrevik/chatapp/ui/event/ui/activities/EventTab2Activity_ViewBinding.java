/*
 * Fills each view field of an EventTab2Activity from the layout found through a Finder on the
 * source, and clears those fields again on unbind. The constructor does all lookups at once, keyed
 * by resource ids, and checks each view against the type of its field. unbind nulls the same
 * twenty fields and then drops the target, so it can run only once per binding.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.customwidgets.FullWidthFitHeightImageView;
import com.elrevik.chatapp.customwidgets.pagerindicator.CirclePageIndicator;

public class EventTab2Activity_ViewBinding<T extends EventTab2Activity> implements Unbinder {
  /**
   * Activity whose fields are written; it becomes null after unbind, which is how a second unbind
   * is detected.
   */
  protected T target;

  /**
   * Looks up every view through finder on source. The string passed with each id names the field,
   * so a missing or mistyped view is reported against that field and stops the binding rather than
   * leaving the field null.
   */
  public EventTab2Activity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewpager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.indicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    target.textGallery = finder.findRequiredViewAsType(source, R.id.textGallery, "field 'textGallery'", TextView.class);
    target.textGalleryDesc = finder.findRequiredViewAsType(source, R.id.textGalleryDesc, "field 'textGalleryDesc'", TextView.class);
    target.viewpagerMap = finder.findRequiredViewAsType(source, R.id.viewpager_map, "field 'viewpagerMap'", ViewPager.class);
    target.indicatorMap = finder.findRequiredViewAsType(source, R.id.indicator_map, "field 'indicatorMap'", CirclePageIndicator.class);
    target.textMap = finder.findRequiredViewAsType(source, R.id.textMap, "field 'textMap'", TextView.class);
    target.textMapDesc = finder.findRequiredViewAsType(source, R.id.textMapDesc, "field 'textMapDesc'", TextView.class);
    target.rlMap = finder.findRequiredViewAsType(source, R.id.rl_map, "field 'rlMap'", RelativeLayout.class);
    target.textAddress = finder.findRequiredViewAsType(source, R.id.textAddress, "field 'textAddress'", TextView.class);
    target.imageAddress = finder.findRequiredViewAsType(source, R.id.imageAddress, "field 'imageAddress'", ImageView.class);
    target.textNameHeader = finder.findRequiredViewAsType(source, R.id.textNameHeader, "field 'textNameHeader'", TextView.class);
    target.textNameVal = finder.findRequiredViewAsType(source, R.id.textNameVal, "field 'textNameVal'", TextView.class);
    target.textTeamHeader = finder.findRequiredViewAsType(source, R.id.textTeamHeader, "field 'textTeamHeader'", TextView.class);
    target.textTeamVal = finder.findRequiredViewAsType(source, R.id.textTeamVal, "field 'textTeamVal'", TextView.class);
    // imgFooter must be a FullWidthFitHeightImageView in the layout; a plain ImageView under that
    // id would fail the type check.
    target.imgFooter = finder.findRequiredViewAsType(source, R.id.imgFooter, "field 'imgFooter'", FullWidthFitHeightImageView.class);
    target.layoutOthers = finder.findRequiredViewAsType(source, R.id.layoutOthers, "field 'layoutOthers'", LinearLayout.class);
    target.layoutUserData = finder.findRequiredViewAsType(source, R.id.layoutUserData, "field 'layoutUserData'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the field to a local so the check and all the clears work on one reference.
    T target = this.target;
    // A second call finds target null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field lets the activity drop its references to views from the layout it was
    // bound to.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.viewpager = null;
    target.indicator = null;
    target.textGallery = null;
    target.textGalleryDesc = null;
    target.viewpagerMap = null;
    target.indicatorMap = null;
    target.textMap = null;
    target.textMapDesc = null;
    target.rlMap = null;
    target.textAddress = null;
    target.imageAddress = null;
    target.textNameHeader = null;
    target.textNameVal = null;
    target.textTeamHeader = null;
    target.textTeamVal = null;
    target.imgFooter = null;
    target.layoutOthers = null;
    target.layoutUserData = null;

    // Cleared last, after the fields, so the guard above trips on any later call.
    this.target = null;
  }
}
