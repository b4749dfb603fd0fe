/*
 * Wires a MainActivity's view fields to the views in its layout and later detaches them. The
 * constructor looks up each view by resource id through the Finder and assigns it to the matching
 * field on the target. unbind nulls those same seventeen fields and drops the target reference, so
 * it can succeed only once per binding. Any field added to one method must also be added to the
 * other.
 */
package com.elrevik.chatapp.ui.activities;

import android.support.design.widget.AppBarLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elrevik.chatapp.R;

/**
 * The type parameter lets a subclass of MainActivity be bound while the fields assigned stay the
 * ones reachable through MainActivity.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * Every lookup is required: findRequiredViewAsType throws if the id is absent from the layout
   * under source or the view is not of the given class, and the quoted field name is the text used
   * in that error.
   */
  public MainActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.txtCartCountAction = finder.findRequiredViewAsType(source, R.id.txtCartCountAction, "field 'txtCartCountAction'", TextView.class);
    target.txtCartCountActionHome = finder.findRequiredViewAsType(source, R.id.txtCartCountActionHome, "field 'txtCartCountActionHome'", TextView.class);
    target.cartButtonLayoutAction = finder.findRequiredViewAsType(source, R.id.cartButtonLayoutAction, "field 'cartButtonLayoutAction'", RelativeLayout.class);
    target.cartButtonLayoutActionHome = finder.findRequiredViewAsType(source, R.id.cartButtonLayoutActionHome, "field 'cartButtonLayoutActionHome'", RelativeLayout.class);
    // The resource id txtWallNotiCount differs from the field name txtWallNotificationCount; the
    // quoted string names the field only for error reporting.
    target.txtWallNotificationCount = finder.findRequiredViewAsType(source, R.id.txtWallNotiCount, "field 'txtWallNotificationCount'", TextView.class);
    target.rlWallNoti = finder.findRequiredViewAsType(source, R.id.rlWallNoti, "field 'rlWallNoti'", RelativeLayout.class);
    target.wallNotification = finder.findRequiredViewAsType(source, R.id.wallNotification, "field 'wallNotification'", LinearLayout.class);
    // The layout id appbar maps to the field appBarLayout, so renaming either side needs both the
    // layout and this line changed.
    target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.appBarLayoutProfile = finder.findRequiredViewAsType(source, R.id.appbarProfile, "field 'appBarLayoutProfile'", AppBarLayout.class);
    target.appBarLayoutHome = finder.findRequiredViewAsType(source, R.id.appbarHome, "field 'appBarLayoutHome'", AppBarLayout.class);
    target.rlContent = finder.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.txtHeader = finder.findRequiredViewAsType(source, R.id.txtHeader, "field 'txtHeader'", TextView.class);
    target.tvWelcomeMsgHome = finder.findRequiredViewAsType(source, R.id.tv_welcome_msg_home, "field 'tvWelcomeMsgHome'", TextView.class);
    target.tvTotalTokens = finder.findRequiredViewAsType(source, R.id.tv_available_tokens, "field 'tvTotalTokens'", TextView.class);
    target.tv_available_tokens_company = finder.findRequiredViewAsType(source, R.id.tv_available_tokens_company, "field 'tv_available_tokens_company'", TextView.class);
    target.ivUserPic = finder.findRequiredViewAsType(source, R.id.iv_user_pic, "field 'ivUserPic'", ImageView.class);
    target.ivRightDrawer = finder.findRequiredViewAsType(source, R.id.iv_right_drawer, "field 'ivRightDrawer'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local so the null check and the clearing below act on the same
    // reference.
    T target = this.target;
    // A second unbind fails loudly instead of being a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field stops the activity from holding these view references after unbinding.
    target.txtCartCountAction = null;
    target.txtCartCountActionHome = null;
    target.cartButtonLayoutAction = null;
    target.cartButtonLayoutActionHome = null;
    target.txtWallNotificationCount = null;
    target.rlWallNoti = null;
    target.wallNotification = null;
    target.appBarLayout = null;
    target.appBarLayoutProfile = null;
    target.appBarLayoutHome = null;
    target.rlContent = null;
    target.txtHeader = null;
    target.tvWelcomeMsgHome = null;
    target.tvTotalTokens = null;
    target.tv_available_tokens_company = null;
    target.ivUserPic = null;
    target.ivRightDrawer = null;

    // Cleared last, so the check above rejects any later unbind.
    this.target = null;
  }
}
