/*
 * Creates a WriteReviewFragment_ViewBinding for the fragment and source; the returned Unbinder
 * clears those view fields.
 */
package com.syrator.ui.activity.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WriteReviewFragment_ViewBinder implements ViewBinder<WriteReviewFragment> {
  @Override
  public Unbinder bind(Finder finder, final WriteReviewFragment target, Object source) {
    return new WriteReviewFragment_ViewBinding<>(target, finder, source);
  }
}
