package com.syrator.util;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Pattern;

public class Validation {

	private final static String PHONE_REGEX = "[0-9]+$";
	private static final CharSequence PHONE_MSG = Html
			.fromHtml("<font color='red'>Invalid phone number.</font>");

	private static final CharSequence OTP_MSG = Html
			.fromHtml("<font color='red'>Invalid OTP number.</font>");
	private static Validation validation;
	private static Context ctx;

	public static synchronized Validation getInstance() {
		if (validation == null) {
			validation = new Validation();
		}
		return validation;
	}

	private static final CharSequence REQUIRED_MSG = Html.fromHtml(
			"<font color='red'>Required.</font>");

	private static final CharSequence INVALID_PIN = Html.fromHtml(
			"<font color='red'>Invalid pin.</font>");

	public static boolean isPhoneNumber(EditText editText, boolean required) {
		return isValid(editText, PHONE_REGEX, PHONE_MSG, required);
	}

	// return true if the input field is valid, based on the parameter passed
	public static boolean isValid(EditText editText, String regex,
								  CharSequence errMsg, boolean required) {
		boolean isValid = true;
		String text = editText.getText().toString().trim();
		editText.setError(null);

		if (required && !hasText(editText)) {
			isValid = false;
		}
		return isValid;
	}

	// return false if the text is not blank and does not match the phone pattern,
	// otherwise the default response
	public static boolean indiaCountryPhoneRegex(String phoneNumber,
												 boolean defaultRsponse) {
		boolean isValid = defaultRsponse;
		if (StringUtils.isNotBlank(phoneNumber)) {
			isValid = Pattern.matches(PHONE_REGEX, phoneNumber) ? defaultRsponse : false;
		}
		return isValid;
	}

	// check the input field has any text or not
	// return true if it contains text otherwise false
	public static boolean hasText(EditText editText) {
		boolean isValid = true;
		String text = editText.getText().toString().trim();
		editText.setError(null);

		// length 0 means there is no text
		if (text.length() == 0) {
			editText.setError(REQUIRED_MSG);
			isValid = false;
		}

		return isValid;
	}

	// check the input field has between 10 and 1000 characters
	// return true if it does otherwise false
	public static boolean hasValidDescriptionText(EditText editText) {
		boolean isValid = true;
		String text = editText.getText().toString().trim();
		editText.setError(null);

		if (!(text.length() >= 10 && text.length() <= 1000)) {

			editText.setError(REQUIRED_MSG);
			isValid = false;
		}

		return isValid;
	}

	public static boolean validatePinCode(EditText editText) {
		boolean isValid = true;
		String text = editText.getText().toString().trim();
		if (text.length() > 0) {
			isValid = true;
		} else {
			isValid = false;
			editText.requestFocus();
			editText.setError(INVALID_PIN);
		}
		return isValid;
	}

	public static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	public boolean validatePhone(EditText editText) {
		String email = "";
		if (editText.getText() != null) {
			email = editText.getText().toString().trim();
			if (editText.getText().length() > 2) {
				return true;
			}
		}

		editText.requestFocus();
		editText.setError(PHONE_MSG);
		return false;
	}

}
