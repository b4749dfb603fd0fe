/*
 * Looks up each view field of a SearchActivity by id when constructed, and clears all of them
 * again in unbind.
 */
package com.syrator.ui.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null, which also marks the binding as used
   * up.
   */
  protected T target;

  public SearchActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so ButterKnife fails when a view with this id is missing or is not
    // of the stated type. The quoted field name appears in that error message.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.txtHeader = finder.findRequiredViewAsType(source, R.id.txtHeader, "field 'txtHeader'", TextView.class);
    target.backButton = finder.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", ImageView.class);
    target.cartButtonLayoutAction = finder.findRequiredViewAsType(source, R.id.cartButtonLayoutAction, "field 'cartButtonLayoutAction'", RelativeLayout.class);
    target.txtCartCountAction = finder.findRequiredViewAsType(source, R.id.txtCartCountAction, "field 'txtCartCountAction'", TextView.class);
    target.edtSearchProduct = finder.findRequiredViewAsType(source, R.id.edtSearchProduct, "field 'edtSearchProduct'", EditText.class);
    target.searchLinearLayout = finder.findRequiredViewAsType(source, R.id.searchLinearLayout, "field 'searchLinearLayout'", LinearLayout.class);
    target.searchAutoCompleteListView = finder.findRequiredViewAsType(source, R.id.searchAutoCompleteListView, "field 'searchAutoCompleteListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's view references; any later use of them in the
    // activity throws a NullPointerException.
    target.progressBar = null;
    target.txtHeader = null;
    target.backButton = null;
    target.cartButtonLayoutAction = null;
    target.txtCartCountAction = null;
    target.edtSearchProduct = null;
    target.searchLinearLayout = null;
    target.searchAutoCompleteListView = null;

    this.target = null;
  }
}
