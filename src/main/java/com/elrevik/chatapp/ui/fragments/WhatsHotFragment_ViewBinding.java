/*
 * Sets WhatsHotFragment's listView to the required view R.id.listView found in the source, and
 * clears it again on unbind.
 */
package com.elrevik.chatapp.ui.fragments;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elrevik.chatapp.R;

public class WhatsHotFragment_ViewBinding<T extends WhatsHotFragment> implements Unbinder {
  protected T target;

  public WhatsHotFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Bindings clear only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    this.target = null;
  }
}
