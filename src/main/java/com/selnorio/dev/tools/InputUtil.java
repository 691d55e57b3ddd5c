package com.selnorio.dev.tools;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.selnorio.dev.R;

public class InputUtil {

	/**
	 * Lets into a password field only the characters of R.string.password_digits; others typed or
	 * pasted are dropped. The field keeps its input type, so the text stays hidden.
	 */
	public static void passwordInputCheck(EditText editText) {
		final String digits = editText.getContext().getString(R.string.password_digits);
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder kept = new StringBuilder();
				for (int i = start; i < end; i++) {
					if (digits.indexOf(source.charAt(i)) >= 0) {
						kept.append(source.charAt(i));
					}
				}
				// null keeps the source as it is
				return kept.length() == end - start ? null : kept;
			}
		} });
	}
}
