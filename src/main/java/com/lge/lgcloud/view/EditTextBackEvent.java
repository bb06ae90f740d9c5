package com.lge.lgcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the back key pressed while its keyboard is up, with the text then
 * entered. The keyboard still closes as usual.
 */
public class EditTextBackEvent extends EditText {

	public interface EditTextImeBackListener {
		void onImeBack(EditTextBackEvent ctrl, String text);
	}

	private EditTextImeBackListener mOnImeBack;

	public EditTextBackEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
		mOnImeBack = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (mOnImeBack != null) {
				mOnImeBack.onImeBack(this, getText().toString());
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
