/*
 * Binds the home screen's views onto an EventHomeActivity for ButterKnife. The constructor looks
 * up each required view by id and stores it in the activity's fields. It also attaches debounced
 * click listeners to the QR code image, the four tab layouts and the wall notification layout, and
 * every one of them forwards to the activity's single onClick. The binding keeps its own
 * references to those six clickable views so that unbind can detach their listeners later. unbind
 * works only once: it nulls the activity's fields, and a second call throws.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.customwidgets.FullWidthFitHeightImageView;

/**
 * The type parameter lets a subclass of EventHomeActivity reuse this binding for the same fields.
 */
public class EventHomeActivity_ViewBinding<T extends EventHomeActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind, so a null here means the bindings were already released.
   */
  protected T target;

  /**
   * Holds the tab 1 layout so unbind can remove its click listener; the other ClickView fields
   * play the same role for their views.
   */
  private View rlTab1ClickView;

  private View rlTab2ClickView;

  private View rlTab3ClickView;

  private View rlTab4ClickView;

  private View rlWallNotiClickView;

  private View qrcodeClickView;

  /**
   * findRequiredViewAsType throws when the source has no view with the id, or when the view has
   * another type, so the layout must contain every id listed here. The quoted descriptions are
   * used only in those failure messages.
   */
  public EventHomeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgTab1 = finder.findRequiredViewAsType(source, R.id.imgTab1, "field 'imgTab1'", FullWidthFitHeightImageView.class);
    // A clickable view is fetched once as a plain View, cast for the field and kept in a ClickView
    // field. The same instance therefore fills the field and carries the listener.
    view = finder.findRequiredView(source, R.id.image_qrcode, "field 'imageQrcode' and method 'onClick'");
    target.imageQrcode = finder.castView(view, R.id.image_qrcode, "field 'imageQrcode'", ImageView.class);
    qrcodeClickView = view;
    // DebouncingOnClickListener drops clicks that come right after one it has just handled, so
    // rapid taps reach onClick once. The activity tells the sources apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textQR = finder.findRequiredViewAsType(source, R.id.textQR, "field 'textQR'", TextView.class);
    target.textCircleTab1 = finder.findRequiredViewAsType(source, R.id.textCircleTab1, "field 'textCircleTab1'", TextView.class);
    target.textHeaderTab1 = finder.findRequiredViewAsType(source, R.id.textHeaderTab1, "field 'textHeaderTab1'", TextView.class);
    target.imgTab2 = finder.findRequiredViewAsType(source, R.id.imgTab2, "field 'imgTab2'", FullWidthFitHeightImageView.class);
    target.textCircleTab2 = finder.findRequiredViewAsType(source, R.id.textCircleTab2, "field 'textCircleTab2'", TextView.class);
    target.textHeaderTab2 = finder.findRequiredViewAsType(source, R.id.textHeaderTab2, "field 'textHeaderTab2'", TextView.class);
    target.imgTab3 = finder.findRequiredViewAsType(source, R.id.imgTab3, "field 'imgTab3'", FullWidthFitHeightImageView.class);
    target.textCircleTab3 = finder.findRequiredViewAsType(source, R.id.textCircleTab3, "field 'textCircleTab3'", TextView.class);
    target.textHeaderTab3 = finder.findRequiredViewAsType(source, R.id.textHeaderTab3, "field 'textHeaderTab3'", TextView.class);
    target.imgTab4 = finder.findRequiredViewAsType(source, R.id.imgTab4, "field 'imgTab4'", FullWidthFitHeightImageView.class);
    target.textCircleTab4 = finder.findRequiredViewAsType(source, R.id.textCircleTab4, "field 'textCircleTab4'", TextView.class);
    target.textHeaderTab4 = finder.findRequiredViewAsType(source, R.id.textHeaderTab4, "field 'textHeaderTab4'", TextView.class);
    target.imgFooter = finder.findRequiredViewAsType(source, R.id.imgFooter, "field 'imgFooter'", FullWidthFitHeightImageView.class);
    view = finder.findRequiredView(source, R.id.rlTab1, "field 'rlTab1' and method 'onClick'");
    target.rlTab1 = finder.castView(view, R.id.rlTab1, "field 'rlTab1'", RelativeLayout.class);
    rlTab1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rlTab2, "field 'rlTab2' and method 'onClick'");
    target.rlTab2 = finder.castView(view, R.id.rlTab2, "field 'rlTab2'", RelativeLayout.class);
    rlTab2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rlTab3, "field 'rlTab3' and method 'onClick'");
    target.rlTab3 = finder.castView(view, R.id.rlTab3, "field 'rlTab3'", RelativeLayout.class);
    rlTab3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rlTab4, "field 'rlTab4' and method 'onClick'");
    target.rlTab4 = finder.castView(view, R.id.rlTab4, "field 'rlTab4'", RelativeLayout.class);
    rlTab4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name and the layout id differ here; txtWallNotiCount is the id that is looked up.
    target.txtWallNotificationCount = finder.findRequiredViewAsType(source, R.id.txtWallNotiCount, "field 'txtWallNotificationCount'", TextView.class);
    view = finder.findRequiredView(source, R.id.rlWallNoti, "field 'rlWallNoti' and method 'onClick'");
    target.rlWallNoti = finder.castView(view, R.id.rlWallNoti, "field 'rlWallNoti'", RelativeLayout.class);
    rlWallNotiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.wallNotification = finder.findRequiredViewAsType(source, R.id.wallNotification, "field 'wallNotification'", LinearLayout.class);
  }

  /**
   * Releases what the constructor set up: the activity's view fields, the listeners on the six
   * clickable views, and this binding's own references.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields drops the activity's hold on the view tree, so stale views are not
    // reached after unbinding.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.imgTab1 = null;
    target.imageQrcode = null;
    target.textQR = null;
    target.textCircleTab1 = null;
    target.textHeaderTab1 = null;
    target.imgTab2 = null;
    target.textCircleTab2 = null;
    target.textHeaderTab2 = null;
    target.imgTab3 = null;
    target.textCircleTab3 = null;
    target.textHeaderTab3 = null;
    target.imgTab4 = null;
    target.textCircleTab4 = null;
    target.textHeaderTab4 = null;
    target.imgFooter = null;
    target.rlTab1 = null;
    target.rlTab2 = null;
    target.rlTab3 = null;
    target.rlTab4 = null;
    target.txtWallNotificationCount = null;
    target.rlWallNoti = null;
    target.wallNotification = null;

    // Each listener is removed before its reference is dropped, so a view that lives on no longer
    // calls back into the activity.
    qrcodeClickView.setOnClickListener(null);
    qrcodeClickView = null;
    rlTab1ClickView.setOnClickListener(null);
    rlTab1ClickView = null;
    rlTab2ClickView.setOnClickListener(null);
    rlTab2ClickView = null;
    rlTab3ClickView.setOnClickListener(null);
    rlTab3ClickView = null;
    rlTab4ClickView.setOnClickListener(null);
    rlTab4ClickView = null;
    rlWallNotiClickView.setOnClickListener(null);
    rlWallNotiClickView = null;

    // Cleared last, so that a second call hits the guard above.
    this.target = null;
  }
}
