/*
 * Checks and echoes the amount typed into the card payment field on each edit, warning when it
 * exceeds the card's money value set in CardPayActivity.
 */
package com.ixraren.jixue.student.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ixraren.jixue.util.ToastUtils;

class AmountTextWatcher implements TextWatcher {

    final CardPayActivity activity;

    AmountTextWatcher(CardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text is skipped, so clearing the field never parses an empty string; otherwise the
        // text must be a whole number for Integer.valueOf to succeed.
        if(!TextUtils.isEmpty(s)) {
            int amount = Integer.valueOf(s.toString());
            // A too-large amount only raises a toast and is still shown: with money 100, typing
            // 150 warns, then calls showAmount(150).
            if(amount > activity.money) {
                ToastUtils.showToastText("当前金额高于卡面额度！");
            }
            activity.showAmount(amount);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
