/*
 * Flags a blank EditText with the error "required". Text of only whitespace counts as blank, and
 * any earlier error is cleared first, so a filled field shows none.
 */
package com.ant.b1.mini.gps;

import android.widget.EditText;

/** Checks on form fields. */
public class Validation {

	private static final String REQUIRED_MSG = "required";

	/** False, with an error on the field, when the field is blank. */
	public static boolean hasText(EditText editText) {
		editText.setError(null);
		if (editText.getText().toString().trim().length() == 0) {
			editText.setError(REQUIRED_MSG);
			return false;
		}
		return true;
	}
}
