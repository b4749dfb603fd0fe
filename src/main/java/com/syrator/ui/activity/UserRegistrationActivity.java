/*
 * Runs login, a two-step sign-up and a forgot-password flow inside one activity by switching which
 * sibling layout is visible, and onBackPressed walks those panels backwards. The personal step
 * validates its fields into userDTO and posts it through the injected EBizService. On success it
 * stores the profile and a Basic auth token locally, then reveals the address step. There, a
 * six-character pincode triggers a city lookup that fills addressDTO before finishRegistration
 * posts it. A successful login, a saved address, or pressing back on the address step each post a
 * LoginConfirmation on the default EventBus and close the activity.
 */
package com.syrator.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.elrevik.chatapp.ui.activities.MyApllication;
import com.syrator.di.error.ErrorBean;
import com.syrator.model.AddressDTO;
import com.syrator.model.BusinessCategory;
import com.syrator.model.CityDTO;
import com.syrator.model.FirmType;
import com.syrator.model.Gender;
import com.syrator.model.LoginConfirmation;
import com.syrator.model.LoginDTO;
import com.syrator.model.SignUpRequestDTO;
import com.syrator.model.SignUpResponseDTO;
import com.syrator.model.UserDTO;
import com.syrator.network.CallBackResponse;
import com.syrator.rest.EBizService;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.StringUtils;
import com.rmall.rmall.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import javax.inject.Inject;

import retrofit.client.Response;

/**
 * Views are bound by ButterKnife and eBizService is injected by the application component, both in
 * onCreate, so no click handler may run before onCreate finishes.
 */
public class UserRegistrationActivity extends Activity {

	@BindView(R.id.app_header)
	RelativeLayout appHeader;

	@BindView(R.id.personal_info_layout)
	RelativeLayout personalInfoLayout;

	@BindView(R.id.received_first_name)
	EditText firstName;

	@BindView(R.id.received_middle_name)
	EditText middleName;

	@BindView(R.id.received_last_name)
	EditText lastName;

	@BindView(R.id.registration_shop_name)
	EditText shopName;

	@BindView(R.id.registration_mobile_no)
	EditText mobileNo;

	@BindView(R.id.registeration_email)
	EditText emailId;

	@BindView(R.id.registeration_pan_no)
	EditText panCard;

	@BindView(R.id.registeration_password)
	EditText password;

	@BindView(R.id.registration_city)
	EditText city;

	@BindView(R.id.registrationState)
	EditText state;

	@BindView(R.id.address_phone_no)
	EditText addressMobileNo;

	@BindView(R.id.registration_addr_1)
	EditText addressLine1;

	@BindView(R.id.registration_addr_2)
	EditText addressLine2;

	@BindView(R.id.registration_pincode)
	EditText pincode;

	@BindView(R.id.registration_gender)
	Spinner gender;

	@BindView(R.id.business_category)
	Spinner businessCategory;

	@BindView(R.id.firm_type)
	Spinner firmType;

	@BindView(R.id.business_info_layout)
	RelativeLayout businessInfoLayout;

	@BindView(R.id.forgot_pass_layout)
	RelativeLayout forgotPassLayout;

	@BindView(R.id.forgot_pass_user_id)
	EditText forgotPassUserId;

	@BindView(R.id.enter_your_email_text)
	TextView forgotPasswordHeading;

	@BindView(R.id.registeration_confirm_password)
	EditText passwordConfirm;

	@BindView(R.id.progressBar)
	CircleProgressBar progressBar;

	@BindView(R.id.login_user_name)
	EditText loginUsername;

	@BindView(R.id.login_password)
	EditText loginPassword;

	@BindView(R.id.parent_business_info_layout)
	LinearLayout businessInfoParentLayout;

	@BindView(R.id.parent_personal_info_layout)
	LinearLayout personalInfoParentLayout;

	@BindView(R.id.login_header)
	TextView loginHeader;

	@BindView(R.id.login_layout)
	RelativeLayout loginLayout;

	@BindView(R.id.tin_number)
	EditText tinNumber;

	@Inject
	EBizService eBizService;

	/**
	 * Collects the personal-step fields; it is filled only after every check in
	 * validateAndTakeToBusinessInfo passes, and it becomes the body of the sign-up request.
	 */
	private UserDTO userDTO = new UserDTO();
	/**
	 * Receives city, state and pincode from the pincode lookup and the address lines from
	 * finishRegistration; it is replaced by a fresh instance once sign-up succeeds.
	 */
	private AddressDTO addressDTO = new AddressDTO();

	/**
	 * Holds the last sign-up response; the locally saved email, names and mobile number are read
	 * from its nested UserDTO.
	 */
	private SignUpResponseDTO successFullSignUp = new SignUpResponseDTO();

	/**
	 * Ids of the views that get the regular Roboto typeface
	 */
	int[] textViewIds = { R.id.login_user_name, R.id.login_password,
			R.id.login_button, R.id.login_header, R.id.forgot_pass_button,
			R.id.signup_button, R.id.registeration_password,
			R.id.registeration_confirm_password };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_registeration);
		// Binding has to come before the typeface and spinner setup below, which use the bound
		// fields; the component injection that follows supplies eBizService for every network
		// call.
		ButterKnife.bind(this);
		MyApllication.from(this).getComponent().inject(this);
		setTypeFaceForView(businessInfoParentLayout);
		setTypeFaceForView(personalInfoParentLayout);
		setTypeFaceForViews();
		initSpinners();
		forgotPasswordHeading.setTypeface(EBizTypeFace.getInstance(this)
				.getRobotoMed());

		// SDK_INT above 20 means API 21 or later, the first level with Window.setStatusBarColor;
		// the system-bar-backgrounds flag must be added and translucent status cleared for the
		// colour to be drawn.
		if (Build.VERSION.SDK_INT > 20) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(Color.parseColor("#f18034"));
		}
	}

	/**
	 * Business category and firm type show description strings, and gender shows Gender values
	 * through their toString; validateAndTakeToBusinessInfo turns each selected item's string back
	 * into its enum with fromString, so those strings must round-trip.
	 */
	private void initSpinners() {
		ArrayAdapter<String> businessOptions = new ArrayAdapter<>(
				UserRegistrationActivity.this, R.layout.spinner_layout,
				BusinessCategory.getDescriptions());
		businessCategory.setAdapter(businessOptions);

		ArrayAdapter<String> firmOptions = new ArrayAdapter<>(
				UserRegistrationActivity.this, R.layout.spinner_layout,
				FirmType.getDescriptions());
		firmType.setAdapter(firmOptions);

		ArrayAdapter<Gender> genderOptions = new ArrayAdapter<>(
				UserRegistrationActivity.this, R.layout.spinner_layout,
				Gender.values());
		gender.setAdapter(genderOptions);
	}

	/**
	 * Each id is cast to TextView, so every one must resolve in the content view to a TextView or
	 * a subclass such as EditText or Button.
	 */
	private void setTypeFaceForViews() {
		for (int id : textViewIds) {
			((TextView) findViewById(id)).setTypeface(EBizTypeFace
					.getInstance(this).getRobotoRegular());
		}

	}

	/**
	 * Looks only one level down: every direct child of parentLayout is cast to LinearLayout, so
	 * any other child type throws ClassCastException. Within each row only the first child gets
	 * the typeface, and only when it is an EditText.
	 */
	private void setTypeFaceForView(LinearLayout parentLayout) {
		LinearLayout child;
		int childCount = parentLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			child = (LinearLayout) parentLayout.getChildAt(i);
			if (child != null && child.getChildAt(0) != null
					&& child.getChildAt(0) instanceof EditText) {
				((EditText) child.getChildAt(0)).setTypeface(EBizTypeFace
						.getInstance(this).getRobotoRegular());
			}
		}
	}

	/**
	 * Passing 0 selects slide_out_right; callers make the panel visible first so the animation
	 * plays on a shown view.
	 */
	public void animateView(View animatedView, int anim) {
		Animation slideAnim;
		if (anim == 0) {
			anim = R.anim.slide_out_right;
		}
		slideAnim = AnimationUtils.loadAnimation(this, anim);
		animatedView.startAnimation(slideAnim);
	}

	@OnClick(R.id.next_personal_info)
	public void validateAndTakeToBusinessInfo(View v) {
		// Every check runs without returning early, so all invalid fields show their errors
		// together and one toast summarises them.
		boolean flag = false;
		if (StringUtils.isBlank(shopName.getText().toString())) {
			shopName.setError("Shop name is required");
			flag = true;
		}

		if (StringUtils.isBlank(firstName.getText().toString())) {
			firstName.setError("Required");
			flag = true;
		}

		if (StringUtils.isBlank(lastName.getText().toString())) {
			lastName.setError("Required");
			flag = true;
		}

		if (StringUtils.isBlank(mobileNo.getText().toString())) {
			mobileNo.setError("Required");
			flag = true;
		}

		if (StringUtils.isBlank(emailId.getText().toString())
				|| !Patterns.EMAIL_ADDRESS.matcher(emailId.getText().toString())
						.matches()) {
			emailId.setError("Enter a valid email");
			flag = true;
		}

		if (StringUtils.isBlank(password.getText().toString())) {
			password.setError("Required");
			flag = true;
		}

		// The confirmation is compared only when it is non-blank, so an empty confirmation reports
		// Required rather than a mismatch.
		if (StringUtils.isBlank(passwordConfirm.getText().toString())) {
			passwordConfirm.setError("Required");
			flag = true;
		} else if (!passwordConfirm.getText().toString()
				.equals(password.getText().toString())) {
			passwordConfirm.setError("Both password don't match!");
			flag = true;
		}

		// Only the length is checked: "ABCDE1234" (9 characters) and any 11-character entry are
		// both rejected, and which characters are typed is not examined.
		if (StringUtils.isBlank(panCard.getText().toString())
				|| panCard.getText().toString().length() != 10) {
			panCard.setError("Enter a valid 10 digit PAN CARD");
			flag = true;
		}

		if (flag) {
			Toast.makeText(this, "Fields are required", Toast.LENGTH_SHORT)
					.show();
		} else {
			userDTO.setFirmName(shopName.getText().toString());
			userDTO.setFirstName(firstName.getText().toString());
			userDTO.setMiddleName(middleName.getText().toString());
			userDTO.setLastName(lastName.getText().toString());
			userDTO.setMobileNumber(mobileNo.getText().toString());
			// Spinner selections are stored as enums parsed back from their display strings; see
			// initSpinners.
			userDTO.setGender(Gender.fromString(gender.getSelectedItem()
					.toString()));
			userDTO.setEmail(emailId.getText().toString());
			userDTO.setPassword(password.getText().toString());
			userDTO.setPan(panCard.getText().toString());
			userDTO.setBusinessCategory(BusinessCategory
					.fromString(businessCategory.getSelectedItem().toString()));
			userDTO.setFirmType(FirmType.fromString(firmType.getSelectedItem()
					.toString()));
			SignUpRequestDTO signUpDTO = new SignUpRequestDTO();
			signUpDTO.setUserDTO(userDTO);
			// Shown while the request is pending; the success handler hides it again.
			progressBar.setVisibility(View.VISIBLE);
			EBizDebug.log("@@ SignUpResponseDTO signUp " + signUpDTO);
			eBizService.registerNewUser(signUpDTO,
					new CallBackResponse<SignUpResponseDTO>(
							UserRegistrationActivity.this, progressBar) {
						// Inside this callback the name userDTO refers to the server response
						// parameter, not the field, so the logging below prints the response.
						@Override
						public void success(SignUpResponseDTO userDTO,
								Response response) {
							EBizDebug.log("@@ SignUpResponseDTO " + userDTO);
							progressBar.setVisibility(View.GONE);
							Toast.makeText(UserRegistrationActivity.this,
									"Success", Toast.LENGTH_SHORT).show();
							successFullSignUp = userDTO;
							// The email, names and mobile number come from the response, but the
							// password is taken from the form field.
							EBizLocalDb.saveUserEmailId(
									UserRegistrationActivity.this,
									successFullSignUp.getUserDTO().getEmail()
											.toString());
							EBizLocalDb.saveUserPassword(
									UserRegistrationActivity.this, password
											.getText().toString());
							EBizLocalDb
									.saveFirstName(
											UserRegistrationActivity.this,
											successFullSignUp.getUserDTO()
													.getFirstName());
							EBizLocalDb.saveLastName(
									UserRegistrationActivity.this,
									successFullSignUp.getUserDTO()
											.getLastName());
							EBizLocalDb.saveMobileNumber(
									UserRegistrationActivity.this,
									successFullSignUp.getUserDTO()
											.getMobileNumber());

							// Builds an HTTP Basic credential from the stored values:
							// "email:password" is encoded as UTF-8, then Base64 without line
							// breaks, so "a:b" becomes "Basic YTpi". Reading the values back from
							// EBizLocalDb and requiring both to be non-blank means the token is
							// written only when both saves produced values.
							if (StringUtils.isNotBlank(EBizLocalDb
									.getUserEmailId(UserRegistrationActivity.this))
									&& StringUtils.isNotBlank(EBizLocalDb
											.getUserPassword(UserRegistrationActivity.this))) {
								final String authString = EBizLocalDb
										.getUserEmailId(UserRegistrationActivity.this)
										+ ":"
										+ EBizLocalDb
												.getUserPassword(UserRegistrationActivity.this);
								byte[] authEncBytes = new byte[0];
								try {
									authEncBytes = authString.getBytes("UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								final String authStringEnc = Base64
										.encodeToString(authEncBytes,
												Base64.NO_WRAP).trim();
								EBizLocalDb.saveAuthToken(
										UserRegistrationActivity.this,
										"Basic " + authStringEnc);
							}
							EBizDebug.log("@@ SignUpResponseDTO  FINAL"
									+ userDTO);
							// Prefills the address phone number from the personal step;
							// finishRegistration later sends whatever this field holds.
							addressMobileNo.setText(mobileNo.getText()
									.toString());
							// The address step is shown and animated before the personal panel is
							// hidden.
							businessInfoLayout.setVisibility(View.VISIBLE);
							animateView(businessInfoLayout,
									R.anim.slide_out_right);
							personalInfoLayout.setVisibility(View.GONE);
							// This fresh AddressDTO is the one that the pincode lookup and
							// finishRegistration fill in.
							addressDTO = new AddressDTO();
						}

						@Override
						public void _failure(ErrorBean errorBean) {
							EBizDebug.log("IN ERROR");
							Toast.makeText(UserRegistrationActivity.this,
									errorBean.getMessage(), Toast.LENGTH_SHORT)
									.show();
							super._failure(errorBean);
						}
					});
		}
	}

	/**
	 * Returns to the personal step without clearing its fields or undoing the sign-up that already
	 * succeeded.
	 */
	@OnClick(R.id.previous_business_info)
	public void goBackToPersonalInfo(View v) {
		businessInfoLayout.setVisibility(View.GONE);
		personalInfoLayout.setVisibility(View.VISIBLE);
		animateView(personalInfoLayout, R.anim.slide_in_left);
	}

	@OnClick(R.id.finish_business_info)
	public void finishRegistration(View v) {
		boolean flag = false;
		if (StringUtils.isBlank(addressLine1.getText().toString())) {
			addressLine1.setError("Required");
			flag = true;
		}

		if (StringUtils.isBlank(pincode.getText().toString())
				|| pincode.getText().toString().length() != 6) {
			pincode.setError("Enter a valid pincode");
			flag = true;
		}

		if (flag) {
			Toast.makeText(this, "Fields are required", Toast.LENGTH_SHORT)
					.show();
		} else {
			// City, state and pincode are not set here; they come only from a successful lookup in
			// onTextChanged. The address name is fixed as "default".
			addressDTO.setAddressLine1(addressLine1.getText().toString());
			addressDTO.setAddressLine2(addressLine2.getText().toString());
			addressDTO.setPhoneNumber(addressMobileNo.getText().toString());
			addressDTO.setName("default");
			progressBar.setVisibility(View.VISIBLE);
			EBizDebug.log("ON ADD ADDRESS ");
			// There is no _failure override, so failures fall to the CallBackResponse base
			// handling.
			eBizService.addUserAddress(addressDTO,
					new CallBackResponse<AddressDTO>(
							UserRegistrationActivity.this, progressBar) {
						@Override
						public void success(AddressDTO addressDTO,
								Response response) {
							EBizDebug.log("ON ADD ADDRESS success ");
							gotoHomeScreen();
						}
					});
		}
	}

	/**
	 * Posts the login event before finishing, so subscribers learn of the login as this screen
	 * closes.
	 */
	private void gotoHomeScreen() {
		onLoginSuccess();
		finish();
	}

	/**
	 * Guards onTextChanged against re-entry. It is cleared while a lookup result is applied,
	 * because pincode.setText fires the text watcher again synchronously with the same six
	 * characters. It is set back once applying is done.
	 */
	private boolean pincodeFlag = true;

	@OnTextChanged(R.id.registration_pincode)
	public void onTextChanged(final CharSequence s) {
		// A request goes out only when the text is exactly six characters: typing "56000" sends
		// nothing, the sixth digit of "560001" sends one lookup, and a seventh character sends
		// none.
		if (s.length() == 6 && pincodeFlag) {
			progressBar.setVisibility(View.VISIBLE);
			eBizService.getCityData(s.toString(),
					new CallBackResponse<CityDTO>(UserRegistrationActivity.this,
							progressBar) {
						@Override
						public void success(CityDTO cityDTO, Response response) {
							progressBar.setVisibility(View.GONE);
							// Cleared before pincode.setText below, so the watcher call that
							// setText triggers sees false and starts no second lookup.
							pincodeFlag = false;
							// A null body or a blank city name counts as an unknown pincode;
							// addressDTO is then left unchanged and the city and state fields keep
							// their text.
							if (cityDTO != null
									&& StringUtils.isNotBlank(cityDTO
											.getCityName())) {
								addressDTO.setCityName(cityDTO.getCityName());
								addressDTO.setCityId(cityDTO.getCityId());
								addressDTO.setStateName(cityDTO.getStateName());
								addressDTO.setStateId(cityDTO.getStateId());
								addressDTO.setPincode(s.toString());
								pincode.setText(s.toString());
								state.setText(cityDTO.getStateName());
								city.setText(cityDTO.getCityName());
								pincodeFlag = true;
							} else {
								Toast.makeText(UserRegistrationActivity.this,
										"Invalid Pincode", Toast.LENGTH_SHORT)
										.show();
								pincodeFlag = true;
							}
						}

						// Shows the server message and defers to the base failure handling;
						// pincodeFlag is never cleared on this path, so the next six-character
						// edit tries again.
						@Override
						public void _failure(ErrorBean errorBean) {
							Toast.makeText(UserRegistrationActivity.this,
									errorBean.getMessage(), Toast.LENGTH_SHORT)
									.show();
							super._failure(errorBean);
						}
					});
		}
	}

	@OnClick(R.id.login_button)
	public void loginUser(View view) {
		// Login needs a non-blank trimmed password and a username that matches
		// Patterns.EMAIL_ADDRESS; the untrimmed texts are what gets sent.
		if (loginUsername.getText().toString().trim().length() > 0
				&& loginPassword.getText().toString().trim().length() > 0
				&& Patterns.EMAIL_ADDRESS.matcher(
						loginUsername.getText().toString()).matches()) {

			LoginDTO loginDTO = new LoginDTO();
			loginDTO.setUsername(loginUsername.getText().toString());
			loginDTO.setPassword(loginPassword.getText().toString());
			progressBar.setVisibility(View.VISIBLE);
			eBizService.login(loginDTO, new CallBackResponse<UserDTO>(
					UserRegistrationActivity.this, progressBar) {
				@Override
				public void success(UserDTO userDTO, Response response) {
					progressBar.setVisibility(View.GONE);
					EBizDebug.log("userDTO " + userDTO.toString());
					// As in sign-up, profile fields come from the response and the password comes
					// from the form, and the stored pair becomes the Basic token below.
					EBizLocalDb.saveUserEmailId(UserRegistrationActivity.this,
							userDTO.getEmail().toString());
					EBizLocalDb.saveUserPassword(UserRegistrationActivity.this,
							loginPassword.getText().toString());
					EBizLocalDb.saveFirstName(UserRegistrationActivity.this,
							userDTO.getFirstName());
					EBizLocalDb.saveLastName(UserRegistrationActivity.this,
							userDTO.getLastName());
					EBizLocalDb.saveMobileNumber(
							UserRegistrationActivity.this,
							userDTO.getMobileNumber());
					EBizDebug.log("userDTO E "
							+ EBizLocalDb
									.getUserEmailId(UserRegistrationActivity.this));

					// Same Basic token construction as the sign-up success path; keep the two in
					// step if the format changes.
					if (StringUtils.isNotBlank(EBizLocalDb
							.getUserEmailId(UserRegistrationActivity.this))
							&& StringUtils
									.isNotBlank(EBizLocalDb
											.getUserPassword(UserRegistrationActivity.this))) {
						final String authString = EBizLocalDb
								.getUserEmailId(UserRegistrationActivity.this)
								+ ":"
								+ EBizLocalDb
										.getUserPassword(UserRegistrationActivity.this);
						byte[] authEncBytes = new byte[0];
						try {
							authEncBytes = authString.getBytes("UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						final String authStringEnc = Base64.encodeToString(
								authEncBytes, Base64.NO_WRAP).trim();
						EBizLocalDb.saveAuthToken(
								UserRegistrationActivity.this, "Basic "
										+ authStringEnc);
					}
					// log only whether a token is present, never the token itself
					EBizDebug.log("userDTO A"
							+ StringUtils.isNotBlank(EBizLocalDb
									.getAuthToken(UserRegistrationActivity.this)));
					// LoginConfirmation is posted before finish so subscribers can react to the
					// login.
					onLoginSuccess();
					finish();
				}

				// This override does not call super._failure, so only the toast is shown.
				@Override
				public void _failure(ErrorBean errorBean) {
					Toast.makeText(UserRegistrationActivity.this,
							errorBean.getMessage(), Toast.LENGTH_SHORT).show();
				}

			});
		} else if (!Patterns.EMAIL_ADDRESS.matcher(
				loginUsername.getText().toString()).matches()) {
			// Reached only when the username is not a valid email address.
			loginUsername.setError("Enter a valid email id");
		}
	}

	/**
	 * Panel switches change only visibility and header text; onBackPressed checks the same
	 * visibilities to decide where back leads.
	 */
	@OnClick(R.id.signup_button)
	public void signupNewUser(View view) {
		personalInfoLayout.setVisibility(View.VISIBLE);
		animateView(personalInfoLayout, R.anim.slide_out_right);
		loginLayout.setVisibility(View.GONE);
		loginHeader.setText("REGISTRATION");
		appHeader.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.forgot_pass_button)
	public void forgotPass(View view) {
		forgotPassLayout.setVisibility(View.VISIBLE);
		animateView(forgotPassLayout, R.anim.slide_out_right);
		loginLayout.setVisibility(View.GONE);
		loginHeader.setText("FORGOT PASSWORD");
		appHeader.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.previous_personal_info)
	public void goBackToLoginFromRegi(View v) {
		// Hides the personal step and shows login again; the form contents are kept.
		loginLayout.setVisibility(View.VISIBLE);
		animateView(loginLayout, R.anim.slide_in_left);
		personalInfoLayout.setVisibility(View.GONE);
	}

	@OnClick(R.id.back_button)
	public void backButton(View view) {
		// Routes the header back button through onBackPressed so both share the same panel logic.
		onBackPressed();
	}

	@OnClick(R.id.send_email)
	public void resetPassword(View view) {
		if (forgotPassUserId.getText().toString().trim().length() > 0
				&& Patterns.EMAIL_ADDRESS.matcher(
						forgotPassUserId.getText().toString()).matches()) {
			LoginDTO loginDTO = new LoginDTO();
			loginDTO.setUsername(forgotPassUserId.getText().toString());
			progressBar.setVisibility(View.VISIBLE);
			// Only the username is set on the LoginDTO for a reset request.
			eBizService.resetPassword(loginDTO, new CallBackResponse<UserDTO>(
					UserRegistrationActivity.this, progressBar) {
				@Override
				public void success(UserDTO user, Response response) {
					progressBar.setVisibility(View.GONE);
					Toast.makeText(UserRegistrationActivity.this,
							"Request sent. Please check your inbox!",
							Toast.LENGTH_SHORT).show();
					// On success the view returns to the login panel; on failure the
					// forgot-password panel stays open with the server message shown.
					loginLayout.setVisibility(View.VISIBLE);
					animateView(loginLayout, R.anim.slide_in_left);
					forgotPassLayout.setVisibility(View.GONE);
				}

				@Override
				public void _failure(ErrorBean errorBean) {
					Toast.makeText(UserRegistrationActivity.this,
							errorBean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			forgotPassUserId.setError("Enter a valid email id");
		}
	}

	@Override
	public void onBackPressed() {
		// Panels are checked in a fixed order. From forgot password or the personal step, back
		// returns to login with the LOGIN header and hides the app header. From the address step
		// the account already exists, so back counts as finishing registration. Otherwise the
		// default back behaviour applies.
		if (forgotPassLayout.getVisibility() == View.VISIBLE) {
			loginLayout.setVisibility(View.VISIBLE);
			animateView(loginLayout, R.anim.slide_in_left);
			forgotPassLayout.setVisibility(View.GONE);
			loginHeader.setText("LOGIN");
			appHeader.setVisibility(View.GONE);
		} else if (personalInfoLayout.getVisibility() == View.VISIBLE) {
			loginLayout.setVisibility(View.VISIBLE);
			animateView(loginLayout, R.anim.slide_in_left);
			personalInfoLayout.setVisibility(View.GONE);
			loginHeader.setText("LOGIN");
			appHeader.setVisibility(View.GONE);
		} else if (businessInfoLayout.getVisibility() == View.VISIBLE) {
			onLoginSuccess();
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private void onLoginSuccess() {
		// Posts a LoginConfirmation flagged as logged in on the default EventBus; this activity
		// reads nothing back, so any reaction happens in subscribers.
		EventBus bus = EventBus.getDefault();
		LoginConfirmation event = new LoginConfirmation();
		event.setLoggedIn(true);
		bus.post(event);
	}
}
