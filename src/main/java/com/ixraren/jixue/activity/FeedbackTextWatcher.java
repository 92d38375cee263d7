package com.ixraren.jixue.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixraren.jixue.util.ToastUtils;

class FeedbackTextWatcher implements TextWatcher {
    private CharSequence text;  //输入的字符串
    private int selectionStart; //开始位置
    private int selectionEnd;   //结束位置
    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }
    
    /**
	 * 编辑框文字发生改变时触发的回调方法
	 */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        text = s;//把改变后的文字获取到
    }

    /**
	 * 编辑框文字改变前触发的回调方法
	 */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
	 * 编辑框文字改变后触发的回调方法
	 */
    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = activity.feedbackEdit.getSelectionStart();
        selectionEnd = activity.feedbackEdit.getSelectionEnd();
        
        // The limit is 200 characters. With 150 typed, the counter shows 50. It can show a
        // negative number briefly before the extra text is cut.
        int remain_num = 200 - text.length();
        activity.wordCountText.setText("您还能输入" + remain_num + "个字符");
        
        // Over the limit, the excess characters before the caret, up to the selection end, are removed. The
        // text is then set again and the caret put back where the removed text began.
        if (text.length() > 200) {
            ToastUtils.showToastText("你输入的字数已经超过了限制！");
            // 删除多余输入的字（不会显示出来）
            int tempSelection = selectionStart - (text.length() - 200);
            s.delete(tempSelection, selectionEnd);
            activity.feedbackEdit.setText(s);
            activity.feedbackEdit.setSelection(tempSelection);//恢复光标位置
        }
    }
}
