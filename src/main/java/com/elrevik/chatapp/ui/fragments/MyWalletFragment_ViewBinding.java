/*
 * Binds the views of a MyWalletFragment and wires the clicks on its six wallet rows. The
 * constructor looks up each view by resource id through the Finder and stores it in the fragment's
 * fields. It gives each wallet row a debounced click listener that forwards to the fragment's
 * onViewClicked. The six row views are also kept in this object's own fields so that unbind can
 * detach their listeners later. unbind nulls every field it set on the fragment, removes the
 * listeners and drops the target. A second call to unbind throws.
 */
package com.elrevik.chatapp.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elrevik.chatapp.R;

public class MyWalletFragment_ViewBinding<T extends MyWalletFragment> implements Unbinder {
  /**
   * The fragment whose fields get filled. It is cleared only by unbind, and a null value here is
   * how unbind detects a repeated call.
   */
  protected T target;

  /**
   * Holds the raw row view apart from target.rlWallet1, because unbind clears the target's fields
   * first and still needs this view to remove its click listener. The other five row fields serve
   * the same purpose.
   */
  private View rlWallet1View;

  private View rlWallet2View;

  private View rlWallet3View;

  private View rlWallet4View;

  private View rlWallet5View;

  private View rlWallet6View;

  /**
   * source is the root the Finder searches in. The description strings only name the field, and
   * the method where one applies, for the error raised when a required view is missing or has the
   * wrong type.
   */
  public MyWalletFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Scratch variable reused for each of the six rows in turn.
    View view;
    target.textWallet1 = finder.findRequiredViewAsType(source, R.id.text_wallet1, "field 'textWallet1'", TextView.class);
    target.textAmount1 = finder.findRequiredViewAsType(source, R.id.text_amount1, "field 'textAmount1'", TextView.class);
    target.textWallet2 = finder.findRequiredViewAsType(source, R.id.text_wallet2, "field 'textWallet2'", TextView.class);
    target.textAmount2 = finder.findRequiredViewAsType(source, R.id.text_amount2, "field 'textAmount2'", TextView.class);
    target.textWallet3 = finder.findRequiredViewAsType(source, R.id.text_wallet3, "field 'textWallet3'", TextView.class);
    target.textAmount3 = finder.findRequiredViewAsType(source, R.id.text_amount3, "field 'textAmount3'", TextView.class);
    target.textWallet4 = finder.findRequiredViewAsType(source, R.id.text_wallet4, "field 'textWallet4'", TextView.class);
    target.textAmount4 = finder.findRequiredViewAsType(source, R.id.text_amount4, "field 'textAmount4'", TextView.class);
    target.textWallet5 = finder.findRequiredViewAsType(source, R.id.text_wallet5, "field 'textWallet5'", TextView.class);
    target.textAmount5 = finder.findRequiredViewAsType(source, R.id.text_amount5, "field 'textAmount5'", TextView.class);
    target.textWallet6 = finder.findRequiredViewAsType(source, R.id.text_wallet6, "field 'textWallet6'", TextView.class);
    target.textAmount6 = finder.findRequiredViewAsType(source, R.id.text_amount6, "field 'textAmount6'", TextView.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rl_header = finder.findRequiredViewAsType(source, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
    // The row is fetched as a plain View first, so that the same object can be cast into the
    // fragment's field, remembered for unbind and given a listener.
    view = finder.findRequiredView(source, R.id.rlWallet1, "field 'rlWallet1' and method 'onViewClicked'");
    target.rlWallet1 = finder.castView(view, R.id.rlWallet1, "field 'rlWallet1'", RelativeLayout.class);
    rlWallet1View = view;
    // All six rows share one handler. The clicked view is passed on so that onViewClicked can tell
    // which row was tapped, and the debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Rows 2 to 6 repeat the pattern of row 1, each with its own id and remembered view.
    view = finder.findRequiredView(source, R.id.rlWallet2, "field 'rlWallet2' and method 'onViewClicked'");
    target.rlWallet2 = finder.castView(view, R.id.rlWallet2, "field 'rlWallet2'", RelativeLayout.class);
    rlWallet2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.rlWallet3, "field 'rlWallet3' and method 'onViewClicked'");
    target.rlWallet3 = finder.castView(view, R.id.rlWallet3, "field 'rlWallet3'", RelativeLayout.class);
    rlWallet3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.rlWallet4, "field 'rlWallet4' and method 'onViewClicked'");
    target.rlWallet4 = finder.castView(view, R.id.rlWallet4, "field 'rlWallet4'", RelativeLayout.class);
    rlWallet4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.rlWallet5, "field 'rlWallet5' and method 'onViewClicked'");
    target.rlWallet5 = finder.castView(view, R.id.rlWallet5, "field 'rlWallet5'", RelativeLayout.class);
    rlWallet5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.rlWallet6, "field 'rlWallet6' and method 'onViewClicked'");
    target.rlWallet6 = finder.castView(view, R.id.rlWallet6, "field 'rlWallet6'", RelativeLayout.class);
    rlWallet6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.text_header = finder.findRequiredViewAsType(source, R.id.text_header, "field 'text_header'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throwing here turns a second unbind into an error rather than a silent no-op, since the row
    // fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's fields keeps it from holding views after its view hierarchy is gone.
    target.textWallet1 = null;
    target.textAmount1 = null;
    target.textWallet2 = null;
    target.textAmount2 = null;
    target.textWallet3 = null;
    target.textAmount3 = null;
    target.textWallet4 = null;
    target.textAmount4 = null;
    target.textWallet5 = null;
    target.textAmount5 = null;
    target.textWallet6 = null;
    target.textAmount6 = null;
    target.swipeRefreshLayout = null;
    target.rl_header = null;
    target.rlWallet1 = null;
    target.rlWallet2 = null;
    target.rlWallet3 = null;
    target.rlWallet4 = null;
    target.rlWallet5 = null;
    target.rlWallet6 = null;
    target.text_header = null;

    // Removing the listeners stops the views from referencing this binding and, through it, the
    // fragment.
    rlWallet1View.setOnClickListener(null);
    rlWallet1View = null;
    rlWallet2View.setOnClickListener(null);
    rlWallet2View = null;
    rlWallet3View.setOnClickListener(null);
    rlWallet3View = null;
    rlWallet4View.setOnClickListener(null);
    rlWallet4View = null;
    rlWallet5View.setOnClickListener(null);
    rlWallet5View = null;
    rlWallet6View.setOnClickListener(null);
    rlWallet6View = null;

    // Cleared last, so this binding counts as spent for the check at the top of unbind.
    this.target = null;
  }
}
