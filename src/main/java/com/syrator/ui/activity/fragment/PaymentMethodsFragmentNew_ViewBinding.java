/*
 * Fills the view fields of a PaymentMethodsFragmentNew from a root view, and routes list item taps
 * to onItemClick and pay-button taps to payNow. All work happens when the constructor runs at bind
 * time. unbind reverses it by nulling the fields and detaching both listeners, and it can succeed
 * only once.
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

public class PaymentMethodsFragmentNew_ViewBinding<T extends PaymentMethodsFragmentNew> implements Unbinder {
  /**
   * Nulled in unbind; a null value marks the bindings as released.
   */
  protected T target;

  /**
   * Kept, like payNowButtonView, so unbind can remove the listener set on this view.
   */
  private View listPaymentOptionView;

  private View payNowButtonView;

  public PaymentMethodsFragmentNew_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup fails at bind time if the id is missing or the view is not of the given
    // class; the quoted text names the field in that error.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.lnYourCurrentWalletBalance = finder.findRequiredViewAsType(source, R.id.lnYourCurrentWalletBalance, "field 'lnYourCurrentWalletBalance'", LinearLayout.class);
    target.lnRemainingTotalPayableAmount = finder.findRequiredViewAsType(source, R.id.lnRemainingTotalPayableAmount, "field 'lnRemainingTotalPayableAmount'", LinearLayout.class);
    target.checkBoxWalletApply = finder.findRequiredViewAsType(source, R.id.checkBoxWalletApply, "field 'checkBoxWalletApply'", CheckBox.class);
    target.txtTotalPayableAmountValue = finder.findRequiredViewAsType(source, R.id.txtTotalPayableAmountValue, "field 'txtTotalPayableAmountValue'", TextView.class);
    target.txtYourCurrentWalletBalanceValue = finder.findRequiredViewAsType(source, R.id.txtYourCurrentWalletBalanceValue, "field 'txtYourCurrentWalletBalanceValue'", TextView.class);
    target.txtRemainingTotalPayableAmountValue = finder.findRequiredViewAsType(source, R.id.txtRemainingTotalPayableAmountValue, "field 'txtRemainingTotalPayableAmountValue'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.listPaymentOption, "field 'listPaymentOption' and method 'onItemClick'");
    target.listPaymentOption = finder.castView(view, R.id.listPaymentOption, "field 'listPaymentOption'", ListView.class);
    listPaymentOptionView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPayNow, "method 'payNow'");
    payNowButtonView = view;
    // The debouncing listener ignores a second tap that arrives before clicks are re-enabled on
    // the main thread, so a quick double tap runs payNow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payNow(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, code in the fragment that reads these fields sees null.
    target.progressBar = null;
    target.lnYourCurrentWalletBalance = null;
    target.lnRemainingTotalPayableAmount = null;
    target.checkBoxWalletApply = null;
    target.txtTotalPayableAmountValue = null;
    target.txtYourCurrentWalletBalanceValue = null;
    target.txtRemainingTotalPayableAmountValue = null;
    target.listPaymentOption = null;

    ((AdapterView<?>) listPaymentOptionView).setOnItemClickListener(null);
    listPaymentOptionView = null;
    payNowButtonView.setOnClickListener(null);
    payNowButtonView = null;

    this.target = null;
  }
}
