/*
 * Hides a search field's hint while it has focus: on focus the hint is stored in the view's tag,
 * and on blur it is restored from there.
 */
package com.ixraren.jixue.activity;

import android.view.View;
import android.widget.EditText;

class HintFocusListener implements View.OnFocusChangeListener {

	final SearchTeacherActivity searchActivity;

	HintFocusListener(SearchTeacherActivity searchActivity) {
		this.searchActivity = searchActivity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		EditText editText = (EditText) view;
		if (hasFocus) {
			// Needs an EditText that has a hint.
			editText.setTag(editText.getHint().toString());
			editText.setHint("");
		} else {
			editText.setHint(editText.getTag().toString());
		}
	}

}
