/*
 * Looks up the progress bar and trending list in the source view by id and assigns them to the
 * fragment's fields, failing if either is missing or of the wrong type; unbind sets both fields
 * back to null.
 */
package com.syrator.ui.activity.fragment;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  public HomeFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.trendingListView = finder.findRequiredViewAsType(source, R.id.trendingListView, "field 'trendingListView'", ListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.trendingListView = null;

    this.target = null;
  }
}
