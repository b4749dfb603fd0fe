/*
 * Assigns each of EventTab3Activity's ten bound view fields from source through the finder, and
 * nulls them all on unbind. Lookups run in the constructor, so the fields are ready as soon as the
 * binding exists. unbind works once; after it target is null and a repeat call throws.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.customwidgets.FullWidthFitHeightImageView;
import com.elrevik.chatapp.customwidgets.pagerindicator.CirclePageIndicator;

public class EventTab3Activity_ViewBinding<T extends EventTab3Activity> implements Unbinder {
  protected T target;

  /**
   * Any required view that is absent from source, or has the wrong type, stops construction and
   * names the field given in its description string.
   */
  public EventTab3Activity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgFooter = finder.findRequiredViewAsType(source, R.id.imgFooter, "field 'imgFooter'", FullWidthFitHeightImageView.class);
    target.viewpager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.indicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    target.textGallery = finder.findRequiredViewAsType(source, R.id.textGallery, "field 'textGallery'", TextView.class);
    target.textGalleryDesc = finder.findRequiredViewAsType(source, R.id.textGalleryDesc, "field 'textGalleryDesc'", TextView.class);
    target.layoutOthers = finder.findRequiredViewAsType(source, R.id.layoutOthers, "field 'layoutOthers'", LinearLayout.class);
    target.layoutUserData = finder.findRequiredViewAsType(source, R.id.layoutUserData, "field 'layoutUserData'", LinearLayout.class);
    // footerSpace is a plain View, so it is fetched without a type check.
    target.footerSpace = finder.findRequiredView(source, R.id.footerSpace, "field 'footerSpace'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.toolbar = null;
    target.imgFooter = null;
    target.viewpager = null;
    target.indicator = null;
    target.textGallery = null;
    target.textGalleryDesc = null;
    target.layoutOthers = null;
    target.layoutUserData = null;
    target.footerSpace = null;

    // Dropped after the fields so a later call hits the guard.
    this.target = null;
  }
}
