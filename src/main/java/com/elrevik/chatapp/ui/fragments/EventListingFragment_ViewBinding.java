/*
 * Finds the fragment's recycler view, error text, progress bar and refresh layout in the source
 * and assigns them to its fields, each view required by id and type. unbind sets those fields back
 * to null and forgets the target.
 */
package com.elrevik.chatapp.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elrevik.chatapp.R;

public class EventListingFragment_ViewBinding<T extends EventListingFragment> implements Unbinder {
  protected T target;

  public EventListingFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.textViewError = finder.findRequiredViewAsType(source, R.id.textViewError, "field 'textViewError'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind on the same object throws, because the first call clears the target
    // reference at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.textViewError = null;
    target.progressBar = null;
    target.swipeRefreshLayout = null;

    this.target = null;
  }
}
