/*
 * Text-entry dialog with a title, a hinted input field and cancel and OK buttons. Entered text
 * reaches the delegate's onEnterText either when OK is tapped or when the keyboard's Done action
 * fires; cancel only cancels. Neither OK nor Done dismisses the dialog, so the delegate decides
 * when to close it. The soft keyboard is requested in onCreate and hidden on OK.
 */
package com.lge.lgcloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.utils.InputMethodUtils;

public class EnterDialog extends BaseDialog {

	private TextView mTitleTextView;
	private EditText mInputEditText;
	private EnterDialogDelegate mDelegate;

	public EnterDialog(final Context context, String title, String hint) {
		super(context);

		View view = View.inflate(context, R.layout.dialog_enter, null);

		mTitleTextView = (TextView) view.findViewById(R.id.dialog_enter_TextView_title);
		mInputEditText = (EditText) view.findViewById(R.id.dialog_enter_EditText_input);
		mInputEditText.setOnEditorActionListener(mEditorActionListener);

		Button cancelButton = (Button) view.findViewById(R.id.dialog_enter_Button_cancel);
		Button okButton = (Button) view.findViewById(R.id.dialog_enter_Button_ok);

		cancelButton.setOnClickListener(mClickListener);
		okButton.setOnClickListener(mClickListener);

		mTitleTextView.setText(title);
		mInputEditText.setHint(hint);

		super.setContentView(view);

		setCanceledOnTouchOutside(false);
	}

	/**
	 * Also writes to the inflated title view, since the custom content draws its own title and the
	 * base call alone would not change it.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);

		mTitleTextView.setText(title);
	}

	public void setHint(CharSequence hint) {
		mInputEditText.setHint(hint);
	}

	public void setText(CharSequence text) {
		mInputEditText.setText(text);
	}

	public void setDelegate(EnterDialogDelegate delegate) {
		this.mDelegate = delegate;
	}

	public String getText() {
		return mInputEditText.getText().toString();
	}

	/**
	 * Reads the field at call time; an empty field gives "" and is still delivered to the
	 * delegate.
	 */
	private void onEnterText() {

		String inputText = mInputEditText.getText().toString();

		if (mDelegate != null) {
			mDelegate.onEnterText(this, inputText);
		}
	}

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				onEnterText();
			}
			// Returning false leaves the action unconsumed, so the editor's default handling still
			// runs after onEnterText.
			return false;
		}
	};
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_enter_Button_cancel:
				cancel();
				break;
			case R.id.dialog_enter_Button_ok:
				// The keyboard is hidden before the delegate runs, so a delegate that dismisses
				// the dialog does not leave the keyboard open.
				InputMethodUtils.hiddenSoftKeyboard(getContext(), mInputEditText);
				onEnterText();
				break;
			}

		}
	};

	public interface EnterDialogDelegate {
		public void onEnterText(EnterDialog dialog, String text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Asks for the keyboard as the dialog is first created, so typing can start without
		// tapping the field.
		InputMethodUtils.showSoftKeyboard(getContext(), mInputEditText);
	}
	
}
