/*
 * Connects WriteReviewFragment to its layout. The constructor looks up eleven required views by id
 * and assigns them to the fragment's fields; no click listeners are attached here, because the
 * fragment sets its submit listener itself. unbind nulls every one of those fields and can run
 * only once per binding.
 */
package com.syrator.ui.activity.fragment;

import android.support.design.widget.TextInputLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

public class WriteReviewFragment_ViewBinding<T extends WriteReviewFragment> implements Unbinder {
  protected T target;

  public WriteReviewFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails at bind time, and the
    // quoted text names the affected field.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.submit = finder.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.nameEditText = finder.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.titleEditText = finder.findRequiredViewAsType(source, R.id.titleEditText, "field 'titleEditText'", EditText.class);
    target.descriptionEditText = finder.findRequiredViewAsType(source, R.id.descriptionEditText, "field 'descriptionEditText'", EditText.class);
    target.ratingTotal = finder.findRequiredViewAsType(source, R.id.ratingTotal, "field 'ratingTotal'", RatingBar.class);
    target.txtItemName = finder.findRequiredViewAsType(source, R.id.txtItemName, "field 'txtItemName'", TextView.class);
    target.tvTapToReview = finder.findRequiredViewAsType(source, R.id.tv_tap_to_rate, "field 'tvTapToReview'", TextView.class);
    target.tilName = finder.findRequiredViewAsType(source, R.id.til_name, "field 'tilName'", TextInputLayout.class);
    target.tilTitle = finder.findRequiredViewAsType(source, R.id.til_title, "field 'tilTitle'", TextInputLayout.class);
    target.tilDescription = finder.findRequiredViewAsType(source, R.id.til_description, "field 'tilDescription'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // this.target is cleared at the end of unbind, so calling it twice throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are nulled so the fragment keeps no references to views of a destroyed layout.
    target.progressBar = null;
    target.submit = null;
    target.nameEditText = null;
    target.titleEditText = null;
    target.descriptionEditText = null;
    target.ratingTotal = null;
    target.txtItemName = null;
    target.tvTapToReview = null;
    target.tilName = null;
    target.tilTitle = null;
    target.tilDescription = null;

    this.target = null;
  }
}
