/*
 * Connects ValidateInvoiceDetailFragment to its layout. The constructor looks up five required
 * views by id and stores them in the fragment's fields, then gives the email row, region row and
 * pay button click listeners that forward to the fragment's onClick. unbind reverses each step,
 * nulling the fields and detaching the listeners, and works only once.
 */
package com.syrator.ui.activity.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

public class ValidateInvoiceDetailFragment_ViewBinding<T extends ValidateInvoiceDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the email row view so unbind can remove its click listener.
   */
  private View view2131755534;

  /**
   * Holds the region row view so unbind can remove its click listener.
   */
  private View view2131755661;

  /**
   * Holds the pay button view so unbind can remove its click listener.
   */
  private View view2131755665;

  public ValidateInvoiceDetailFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is missing or has the wrong type; the quoted text names
    // the field in that error.
    target.textEmail = finder.findRequiredViewAsType(source, R.id.text_email, "field 'textEmail'", TextView.class);
    target.textViewEmail = finder.findRequiredViewAsType(source, R.id.textView_email, "field 'textViewEmail'", TextView.class);
    target.textRegion = finder.findRequiredViewAsType(source, R.id.text_region, "field 'textRegion'", TextView.class);
    target.textViewRegion = finder.findRequiredViewAsType(source, R.id.textView_region, "field 'textViewRegion'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    view = finder.findRequiredView(source, R.id.rl_email, "method 'onClick'");
    view2131755534 = view;
    // A debouncing listener ignores repeat taps until the current click has been handled, so a
    // double tap doesn't open two dialogs or start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_region, "method 'onClick'");
    view2131755661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPayNow, "method 'onClick'");
    view2131755665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textEmail = null;
    target.textViewEmail = null;
    target.textRegion = null;
    target.textViewRegion = null;
    target.progressBar = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    view2131755534.setOnClickListener(null);
    view2131755534 = null;
    view2131755661.setOnClickListener(null);
    view2131755661 = null;
    view2131755665.setOnClickListener(null);
    view2131755665 = null;

    this.target = null;
  }
}
