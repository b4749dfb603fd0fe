/*
 * Binds UpdateAppActivity's views. The constructor finds the cancel and update buttons in source,
 * stores the cancel button in the activity's cancelButton field, and sends clicks on each button
 * to cancel and updateApp through debouncing listeners. unbind undoes all of this and may be
 * called only once.
 */
package com.syrator.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rmall.rmall.R;

public class UpdateAppActivity_ViewBinding<T extends UpdateAppActivity> implements Unbinder {
  protected T target;

  private View cancelView;

  private View updateButtonView;

  public UpdateAppActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent, and the description string names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancelButton' and method 'cancel'");
    target.cancelButton = finder.castView(view, R.id.cancel, "field 'cancelButton'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancel(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.update_button, "method 'updateApp'");
    updateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.updateApp(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cancelButton = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    updateButtonView.setOnClickListener(null);
    updateButtonView = null;

    this.target = null;
  }
}
