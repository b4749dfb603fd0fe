/*
 * Binds the views of the registration, login and forgot-password screen to the fields of a
 * UserRegistrationActivity, and sends their clicks and pincode edits to the activity's methods.
 * The constructor finds each view in source through the ButterKnife Finder and writes it into the
 * target's fields. It also keeps its own references to the views that get listeners. unbind undoes
 * all of this: it nulls every target field, detaches the pincode watcher and each click listener,
 * then clears target. The constructor must run before unbind, and unbind works only once; a second
 * call throws.
 */
package com.syrator.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.rmall.rmall.R;

/**
 * The type parameter lets a subclass of UserRegistrationActivity reuse this binding, because only
 * fields and methods declared on UserRegistrationActivity are touched.
 */
public class UserRegistrationActivity_ViewBinding<T extends UserRegistrationActivity> implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields; unbind sets it to null last, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * This and the other View fields below hold views that only receive a listener, with no activity
   * field, so unbind can detach the listener later.
   */
  private View nextBusinessView;

  private View backToPersonalInfoView;

  private View finishRegistrationView;

  private View loginButtonView;

  private View signupButtonView;

  private View forgotPassButtonView;

  private View gotoLoginFromRegisView;

  private View backButtonView;

  /**
   * Kept because removeTextChangedListener needs the very instance that was added.
   */
  private TextWatcher pincodeTextWatcher;

  /**
   * Held separately from target.pincode so unbind can still reach the view after nulling the
   * activity's field.
   */
  private View pincodeView;

  private View resetPasswordButtonView;

  /**
   * Every lookup is required: if an id is absent from source or the view is not of the stated
   * class, the Finder throws and binding stops partway. The quoted description then names the
   * field or method in the error.
   */
  public UserRegistrationActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Views are written straight into the target's fields, so those fields must be accessible from
    // this package.
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircleProgressBar.class);
    target.personalInfoLayout = finder.findRequiredViewAsType(source, R.id.personal_info_layout, "field 'personalInfoLayout'", RelativeLayout.class);
    target.personalInfoParentLayout = finder.findRequiredViewAsType(source, R.id.parent_personal_info_layout, "field 'personalInfoParentLayout'", LinearLayout.class);
    target.businessInfoLayout = finder.findRequiredViewAsType(source, R.id.business_info_layout, "field 'businessInfoLayout'", RelativeLayout.class);
    target.businessInfoParentLayout = finder.findRequiredViewAsType(source, R.id.parent_business_info_layout, "field 'businessInfoParentLayout'", LinearLayout.class);
    target.mobileNo = finder.findRequiredViewAsType(source, R.id.registration_mobile_no, "field 'mobileNo'", EditText.class);
    target.shopName = finder.findRequiredViewAsType(source, R.id.registration_shop_name, "field 'shopName'", EditText.class);
    target.firstName = finder.findRequiredViewAsType(source, R.id.received_first_name, "field 'firstName'", EditText.class);
    target.middleName = finder.findRequiredViewAsType(source, R.id.received_middle_name, "field 'middleName'", EditText.class);
    target.lastName = finder.findRequiredViewAsType(source, R.id.received_last_name, "field 'lastName'", EditText.class);
    target.emailId = finder.findRequiredViewAsType(source, R.id.registeration_email, "field 'emailId'", EditText.class);
    target.password = finder.findRequiredViewAsType(source, R.id.registeration_password, "field 'password'", EditText.class);
    target.passwordConfirm = finder.findRequiredViewAsType(source, R.id.registeration_confirm_password, "field 'passwordConfirm'", EditText.class);
    target.panCard = finder.findRequiredViewAsType(source, R.id.registeration_pan_no, "field 'panCard'", EditText.class);
    target.businessCategory = finder.findRequiredViewAsType(source, R.id.business_category, "field 'businessCategory'", Spinner.class);
    target.firmType = finder.findRequiredViewAsType(source, R.id.firm_type, "field 'firmType'", Spinner.class);
    target.gender = finder.findRequiredViewAsType(source, R.id.registration_gender, "field 'gender'", Spinner.class);
    target.addressLine1 = finder.findRequiredViewAsType(source, R.id.registration_addr_1, "field 'addressLine1'", EditText.class);
    target.addressLine2 = finder.findRequiredViewAsType(source, R.id.registration_addr_2, "field 'addressLine2'", EditText.class);
    target.city = finder.findRequiredViewAsType(source, R.id.registration_city, "field 'city'", EditText.class);
    target.state = finder.findRequiredViewAsType(source, R.id.registrationState, "field 'state'", EditText.class);
    // Looked up untyped first because one view serves both the pincode field and the text
    // listener; castView then checks that it is an EditText before assigning it.
    pincodeView = finder.findRequiredView(source, R.id.registration_pincode, "field 'pincode' and method 'onTextChanged'");
    target.pincode = finder.castView(pincodeView, R.id.registration_pincode, "field 'pincode'", EditText.class);
    // Only onTextChanged forwards anything, and it passes just the current text; the start, before
    // and count arguments are dropped, and the other two callbacks are empty.
    pincodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Runs on every change to the field's text, including text set from code, so the activity
        // method runs for each character typed or deleted.
        target.onTextChanged(sequence);
      }

      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) pincodeView).addTextChangedListener(pincodeTextWatcher);
    target.addressMobileNo = finder.findRequiredViewAsType(source, R.id.address_phone_no, "field 'addressMobileNo'", EditText.class);
    target.tinNumber = finder.findRequiredViewAsType(source, R.id.tin_number, "field 'tinNumber'", EditText.class);
    target.loginLayout = finder.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", RelativeLayout.class);
    target.forgotPassLayout = finder.findRequiredViewAsType(source, R.id.forgot_pass_layout, "field 'forgotPassLayout'", RelativeLayout.class);
    target.loginHeader = finder.findRequiredViewAsType(source, R.id.login_header, "field 'loginHeader'", TextView.class);
    target.loginUsername = finder.findRequiredViewAsType(source, R.id.login_user_name, "field 'loginUsername'", EditText.class);
    target.loginPassword = finder.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", EditText.class);
    target.forgotPassUserId = finder.findRequiredViewAsType(source, R.id.forgot_pass_user_id, "field 'forgotPassUserId'", EditText.class);
    target.forgotPasswordHeading = finder.findRequiredViewAsType(source, R.id.enter_your_email_text, "field 'forgotPasswordHeading'", TextView.class);
    target.appHeader = finder.findRequiredViewAsType(source, R.id.app_header, "field 'appHeader'", RelativeLayout.class);
    // From here on the views get only click listeners. DebouncingOnClickListener uses one enable
    // flag shared by all such listeners and resets it with a post to the main thread, so a second
    // tap before that reset is ignored, even on a different button.
    nextBusinessView = finder.findRequiredView(source, R.id.registration_next_business, "method 'validateAndTakeToBusinessInfo'");
    nextBusinessView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The clicked view is passed through unchanged, so the activity method receives the button
        // itself.
        target.validateAndTakeToBusinessInfo(view);
      }
    });
    backToPersonalInfoView = finder.findRequiredView(source, R.id.back_registeration_personal_info, "method 'goBackToPersonalInfo'");
    backToPersonalInfoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goBackToPersonalInfo(view);
      }
    });
    // Debouncing here means a quick double tap on the finish button calls finishRegistration once
    // rather than twice.
    finishRegistrationView = finder.findRequiredView(source, R.id.finish_registration, "method 'finishRegistration'");
    finishRegistrationView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.finishRegistration(view);
      }
    });
    // Login, signup and forgot-password buttons are wired the same way; each only forwards the
    // click to its activity method.
    loginButtonView = finder.findRequiredView(source, R.id.login_button, "method 'loginUser'");
    loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.loginUser(view);
      }
    });
    signupButtonView = finder.findRequiredView(source, R.id.signup_button, "method 'signupNewUser'");
    signupButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.signupNewUser(view);
      }
    });
    forgotPassButtonView = finder.findRequiredView(source, R.id.forgot_pass_button, "method 'forgotPass'");
    forgotPassButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.forgotPass(view);
      }
    });
    gotoLoginFromRegisView = finder.findRequiredView(source, R.id.goto_login_from_regis, "method 'goBackToLoginFromRegi'");
    gotoLoginFromRegisView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goBackToLoginFromRegi(view);
      }
    });
    backButtonView = finder.findRequiredView(source, R.id.back_button, "method 'backButton'");
    backButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.backButton(view);
      }
    });
    // Last binding in the constructor; if any required lookup above threw, this listener and those
    // after the failure are never set.
    resetPasswordButtonView = finder.findRequiredView(source, R.id.reset_password_button, "method 'resetPassword'");
    resetPasswordButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.resetPassword(view);
      }
    });
  }

  /**
   * Must be called after the constructor finished; a binding that threw partway leaves view fields
   * null, and this method would then fail on them.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already cleared and throws, because the last line of this method
    // nulls it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields lets the views be collected even if the activity outlives
    // them; any later use of these fields in the activity gets null.
    target.progressBar = null;
    target.personalInfoLayout = null;
    target.personalInfoParentLayout = null;
    target.businessInfoLayout = null;
    target.businessInfoParentLayout = null;
    target.mobileNo = null;
    target.shopName = null;
    target.firstName = null;
    target.middleName = null;
    target.lastName = null;
    target.emailId = null;
    target.password = null;
    target.passwordConfirm = null;
    target.panCard = null;
    target.businessCategory = null;
    target.firmType = null;
    target.gender = null;
    target.addressLine1 = null;
    target.addressLine2 = null;
    target.city = null;
    target.state = null;
    target.pincode = null;
    target.addressMobileNo = null;
    target.tinNumber = null;
    target.loginLayout = null;
    target.forgotPassLayout = null;
    target.loginHeader = null;
    target.loginUsername = null;
    target.loginPassword = null;
    target.forgotPassUserId = null;
    target.forgotPasswordHeading = null;
    target.appHeader = null;

    ((TextView) pincodeView).removeTextChangedListener(pincodeTextWatcher);
    pincodeTextWatcher = null;
    pincodeView = null;

    // Each anonymous listener captured target, so clearing them keeps the views from holding the
    // activity reachable through their listeners.
    nextBusinessView.setOnClickListener(null);
    nextBusinessView = null;
    backToPersonalInfoView.setOnClickListener(null);
    backToPersonalInfoView = null;
    finishRegistrationView.setOnClickListener(null);
    finishRegistrationView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    signupButtonView.setOnClickListener(null);
    signupButtonView = null;
    forgotPassButtonView.setOnClickListener(null);
    forgotPassButtonView = null;
    gotoLoginFromRegisView.setOnClickListener(null);
    gotoLoginFromRegisView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    resetPasswordButtonView.setOnClickListener(null);
    resetPasswordButtonView = null;

    // Cleared last, so the null check at the top trips on any repeated call.
    this.target = null;
  }
}
