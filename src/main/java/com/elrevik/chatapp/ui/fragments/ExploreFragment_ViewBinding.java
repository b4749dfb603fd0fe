/*
 * Assigns the fragment's required recycler view, found in the source by id and type. unbind clears
 * that field and the target, and throws if called a second time.
 */
package com.elrevik.chatapp.ui.fragments;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elrevik.chatapp.R;

public class ExploreFragment_ViewBinding<T extends ExploreFragment> implements Unbinder {
  protected T target;

  public ExploreFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
