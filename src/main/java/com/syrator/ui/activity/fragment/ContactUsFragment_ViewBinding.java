/*
 * Assigns the required autoLink text view from the source to the fragment and clears it again on
 * unbind; unbinding twice throws IllegalStateException.
 */
package com.syrator.ui.activity.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rmall.rmall.R;

public class ContactUsFragment_ViewBinding<T extends ContactUsFragment> implements Unbinder {
  protected T target;

  public ContactUsFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.autoLink = finder.findRequiredViewAsType(source, R.id.autoLink, "field 'autoLink'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.autoLink = null;

    this.target = null;
  }
}
