/*
 * Looks up the activity's toolbar, QR image and header views by id and assigns them to its fields,
 * then nulls those fields again in unbind.
 */
package com.elrevik.chatapp.ui.event.ui.activities;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elrevik.chatapp.R;

public class DKGQRActivity_ViewBinding<T extends DKGQRActivity> implements Unbinder {
  protected T target;

  public DKGQRActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has the wrong view type, and the
    // quoted field name labels that error.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageView = finder.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.txtHeader = finder.findRequiredViewAsType(source, R.id.txtHeader, "field 'txtHeader'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.imageView = null;
    target.txtHeader = null;

    this.target = null;
  }
}
