/*
 * Resets the custom amount box when it gains focus by toggling the soft keyboard, clearing the
 * text and calling the activity's showAmount(0); losing focus does nothing.
 */
package com.ixraren.jixue.student.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/*
 * 自定义金额输入框获得焦点监听器
 */
class CardPayFocusListener implements View.OnFocusChangeListener {
    final CardPayActivity activity;

    CardPayFocusListener(CardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        if (focused) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state rather than forcing it open, so
            // the outcome depends on whether it was already showing.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            activity.payMoneyEdit.setText("");
            // Runs after the text is cleared so the displayed amount matches the empty field at
            // zero.
            activity.showAmount(0);
        }
    }

}
