/*
 * Binds UserAddressFragment's annotated view fields and clears them again. The constructor looks
 * up each view id in the source through Finder.findRequiredViewAsType, which takes the expected
 * class and a field description, and assigns the result to the matching field. unbind sets every
 * one of those fields to null and then drops the target. So the fragment's view fields are usable
 * only between construction and unbind, and the object can be unbound only once.
 */
package com.syrator.ui.activity.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

public class UserAddressFragment_ViewBinding<T extends UserAddressFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks this binding as already
   * unbound.
   */
  protected T target;

  /**
   * The field description passed with each id names the field in the error raised when the
   * required view is missing or has the wrong type.
   */
  public UserAddressFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is typed to the declared field class, so a layout view of another type fails
    // here instead of at a later cast.
    target.nameTextView = finder.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.phoneTextView = finder.findRequiredViewAsType(source, R.id.phoneTextView, "field 'phoneTextView'", TextView.class);
    target.addressTextView = finder.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    target.cityTextView = finder.findRequiredViewAsType(source, R.id.cityTextView, "field 'cityTextView'", TextView.class);
    target.stateTextView = finder.findRequiredViewAsType(source, R.id.stateTextView, "field 'stateTextView'", TextView.class);
    target.pincodeTextView = finder.findRequiredViewAsType(source, R.id.pincodeTextView, "field 'pincodeTextView'", TextView.class);
    target.totalAmountText = finder.findRequiredViewAsType(source, R.id.totalAmountText, "field 'totalAmountText'", TextView.class);
    target.nameEditText = finder.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.phoneEditText = finder.findRequiredViewAsType(source, R.id.phoneEditText, "field 'phoneEditText'", EditText.class);
    target.addressEditText = finder.findRequiredViewAsType(source, R.id.addressEditText, "field 'addressEditText'", EditText.class);
    target.pinCodeEditText = finder.findRequiredViewAsType(source, R.id.pinCodeEditText, "field 'pinCodeEditText'", EditText.class);
    target.cityEditText = finder.findRequiredViewAsType(source, R.id.cityEditText, "field 'cityEditText'", EditText.class);
    target.stateEditText = finder.findRequiredViewAsType(source, R.id.stateEditText, "field 'stateEditText'", EditText.class);
    target.addedAddressList = finder.findRequiredViewAsType(source, R.id.addedAddressList, "field 'addedAddressList'", ListView.class);
    target.deliveryAddressScroll = finder.findRequiredViewAsType(source, R.id.deliveryAddressScroll, "field 'deliveryAddressScroll'", ScrollView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.addNewAddressBtn = finder.findRequiredViewAsType(source, R.id.addNewAddressBtn, "field 'addNewAddressBtn'", ImageView.class);
    target.rlAddedAddress = finder.findRequiredViewAsType(source, R.id.rlAddedAddress, "field 'rlAddedAddress'", RelativeLayout.class);
    target.continueButton = finder.findRequiredViewAsType(source, R.id.continueButton, "field 'continueButton'", Button.class);
    target.addAddressBtn = finder.findRequiredViewAsType(source, R.id.addAddressBtn, "field 'addAddressBtn'", Button.class);
    target.pagerTabs = finder.findRequiredViewAsType(source, R.id.pagerTabs, "field 'pagerTabs'", LinearLayout.class);
  }

  /**
   * Clears the same fields the constructor assigned, so the fragment keeps no references to the
   * views afterwards.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nameTextView = null;
    target.phoneTextView = null;
    target.addressTextView = null;
    target.cityTextView = null;
    target.stateTextView = null;
    target.pincodeTextView = null;
    target.totalAmountText = null;
    target.nameEditText = null;
    target.phoneEditText = null;
    target.addressEditText = null;
    target.pinCodeEditText = null;
    target.cityEditText = null;
    target.stateEditText = null;
    target.addedAddressList = null;
    target.deliveryAddressScroll = null;
    target.progressBar = null;
    target.addNewAddressBtn = null;
    target.rlAddedAddress = null;
    target.continueButton = null;
    target.addAddressBtn = null;
    target.pagerTabs = null;

    // Dropping the target marks the binding as spent, so the check above rejects any further
    // unbind.
    this.target = null;
  }
}
