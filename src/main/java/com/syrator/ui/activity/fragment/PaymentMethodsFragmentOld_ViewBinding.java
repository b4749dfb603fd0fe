/*
 * Links a PaymentMethodsFragmentOld to the views of its layout and later undoes the link. The
 * constructor looks up each required view by id and stores eight of them in the fragment's fields.
 * It also attaches two listeners: list item clicks go to the fragment's onItemClick with the
 * position, and pay button clicks go to payNow. unbind nulls the same fields, detaches both
 * listeners and clears target, so it works only once per binding.
 */
package com.syrator.ui.activity.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

public class PaymentMethodsFragmentOld_ViewBinding<T extends PaymentMethodsFragmentOld> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the item-click listener after the fragment's listPaymentOption field
   * has already been nulled.
   */
  private View viewListPaymentOption;

  /**
   * The pay button has no fragment field, so this reference is the only way unbind can reach it to
   * remove its listener.
   */
  private View viewBtnPayNow;

  public PaymentMethodsFragmentOld_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.lnYourCurrentWalletBalance = finder.findRequiredViewAsType(source, R.id.lnYourCurrentWalletBalance, "field 'lnYourCurrentWalletBalance'", LinearLayout.class);
    target.lnRemainingTotalPayableAmount = finder.findRequiredViewAsType(source, R.id.lnRemainingTotalPayableAmount, "field 'lnRemainingTotalPayableAmount'", LinearLayout.class);
    target.checkBoxWalletApply = finder.findRequiredViewAsType(source, R.id.checkBoxWalletApply, "field 'checkBoxWalletApply'", CheckBox.class);
    target.txtTotalPayableAmountValue = finder.findRequiredViewAsType(source, R.id.txtTotalPayableAmountValue, "field 'txtTotalPayableAmountValue'", TextView.class);
    target.txtYourCurrentWalletBalanceValue = finder.findRequiredViewAsType(source, R.id.txtYourCurrentWalletBalanceValue, "field 'txtYourCurrentWalletBalanceValue'", TextView.class);
    target.txtRemainingTotalPayableAmountValue = finder.findRequiredViewAsType(source, R.id.txtRemainingTotalPayableAmountValue, "field 'txtRemainingTotalPayableAmountValue'", TextView.class);
    // Fetched once as a plain View because it serves both as the listPaymentOption field and as
    // the host of the item-click listener.
    view = finder.findRequiredView(source, R.id.listPaymentOption, "field 'listPaymentOption' and method 'onItemClick'");
    target.listPaymentOption = finder.castView(view, R.id.listPaymentOption, "field 'listPaymentOption'", ListView.class);
    viewListPaymentOption = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position reaches the fragment; the parent, the row view and the id are dropped.
        target.onItemClick(position);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPayNow, "method 'payNow'");
    viewBtnPayNow = view;
    // The debouncing listener ignores further clicks until it re-enables itself after a click, so
    // a quick double tap does not run payNow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.payNow(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding fails here instead of touching references that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.lnYourCurrentWalletBalance = null;
    target.lnRemainingTotalPayableAmount = null;
    target.checkBoxWalletApply = null;
    target.txtTotalPayableAmountValue = null;
    target.txtYourCurrentWalletBalanceValue = null;
    target.txtRemainingTotalPayableAmountValue = null;
    target.listPaymentOption = null;

    ((AdapterView<?>) viewListPaymentOption).setOnItemClickListener(null);
    viewListPaymentOption = null;
    viewBtnPayNow.setOnClickListener(null);
    viewBtnPayNow = null;

    this.target = null;
  }
}
