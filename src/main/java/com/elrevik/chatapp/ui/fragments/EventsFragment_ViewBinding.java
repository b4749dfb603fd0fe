/*
 * Finds the two tab text views and the custom pager in the source, assigns them to the fragment's
 * fields and routes clicks on both tabs to its onClick. The tab views are also kept here, so
 * unbind can remove their click listeners after clearing the fragment's fields.
 */
package com.elrevik.chatapp.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.customwidgets.CustomViewPager;

public class EventsFragment_ViewBinding<T extends EventsFragment> implements Unbinder {
  protected T target;

  private View textLeftTabView;

  private View textRightTabView;

  public EventsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Found first as a plain view, so one lookup serves both the field cast and the click
    // listener.
    view = finder.findRequiredView(source, R.id.text_leftTab, "field 'textLeftTab' and method 'onClick'");
    target.textLeftTab = finder.castView(view, R.id.text_leftTab, "field 'textLeftTab'", TextView.class);
    textLeftTabView = view;
    // ButterKnife's debouncing listener ignores further clicks that arrive before the current one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.text_rightTab, "field 'textRightTab' and method 'onClick'");
    target.textRightTab = finder.castView(view, R.id.text_rightTab, "field 'textRightTab'", TextView.class);
    textRightTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", CustomViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call sets the target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textLeftTab = null;
    target.textRightTab = null;
    target.viewPager = null;

    textLeftTabView.setOnClickListener(null);
    textLeftTabView = null;
    textRightTabView.setOnClickListener(null);
    textRightTabView = null;

    this.target = null;
  }
}
