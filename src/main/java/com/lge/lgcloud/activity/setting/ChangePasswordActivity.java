/*
 * Lets a signed-in user change their password. Old, new and retyped values are checked locally,
 * then sent through LGCMemberApi asynchronously. On success the fields are cleared, the new
 * password is saved to LGCloudPreferences, and a one-button dialog closes the activity. The button
 * and the keyboard's Done action on the retype field both go through changePassword(), so
 * validation runs the same way on either path.
 */
package com.lge.lgcloud.activity.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.preference.LGCloudPreferences;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.InputMethodUtils;

public class ChangePasswordActivity extends BaseTopActionActivity {
	private EditText mOldPasswordEditText;
	private EditText mNewPasswordEditText;
	private EditText mNewPassword2EditText;

	private LGCMemberApi mMemberApi;

	/**
	 * Returns false so the keyboard still performs its default Done handling after the change is
	 * started.
	 */
	private TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				changePassword();
			}
			return false;
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_change_password_Button_change :
					changePassword();
					break;
			}
		}
	};

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);

		setContentView(R.layout.activity_change_password);

		setTitleText(getString(R.string.change_password));
		setHiddenLeftBack(false);
		setHiddenTogglList(true);
		setHiddenRightBack(true);

		// 패스워드 입력, 수정
		mOldPasswordEditText = (EditText) findViewById(R.id.activity_change_password_EditText_oldPassword);
		mNewPasswordEditText = (EditText) findViewById(R.id.activity_change_password_EditText_newPassword);
		mNewPassword2EditText = (EditText) findViewById(R.id.activity_change_password_EditText_newPassword2);

		mNewPassword2EditText.setOnEditorActionListener(mActionListener);

		findViewById(R.id.activity_change_password_Button_change).setOnClickListener(mClickListener);

		mMemberApi = new LGCMemberApi(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The checks run in a fixed order: all three fields must be non-empty, then the new password's
	 * format, then the match, then the difference from the old one. The first failure shows a
	 * toast, opens the keyboard on the relevant field and returns without calling the server.
	 */
	private void changePassword() {
		String oldPasswordString = mOldPasswordEditText.getText().toString();
		String newPasswordString = mNewPasswordEditText.getText().toString();
		String newPassword2String = mNewPassword2EditText.getText().toString();

		if (StringUtils.isEmpty(oldPasswordString)) {
			showToast(R.string.input_password);
			InputMethodUtils.showSoftKeyboard(this, mOldPasswordEditText);
			return;
		}

		if (StringUtils.isEmpty(newPasswordString)) {
			showToast(R.string.input_new_password);
			InputMethodUtils.showSoftKeyboard(this, mNewPasswordEditText);
			return;
		}

		if (StringUtils.isEmpty(newPassword2String)) {
			showToast(R.string.input_new_retype_password);
			InputMethodUtils.showSoftKeyboard(this, mNewPassword2EditText);
			return;
		}

		// Only the new password's format is checked; the retyped value is covered by the equality
		// check that follows.
		if (!StringUtils.isValidPassword(newPasswordString)) {
			showToast(R.string.incorrect_password);
			InputMethodUtils.showSoftKeyboard(this, mNewPasswordEditText);
			return;
		}

		if (!newPasswordString.equals(newPassword2String)) {
			showToast(R.string.not_same_new_password);
			InputMethodUtils.showSoftKeyboard(this, mNewPasswordEditText);
			return;
		}

		// An identical old and new password is rejected locally, before any request is made.
		if (oldPasswordString.equals(newPasswordString)) {
			showToast(R.string.incorrect_new_password);
			InputMethodUtils.showSoftKeyboard(this, mNewPasswordEditText);
			return;
		}

		// Every path through onResponse and onError dismisses this progress dialog.
		showProgressDialog();
		// Tag 1 is passed through, but the delegate does not look at the tag.
		mMemberApi.changePasswordAsync(1, oldPasswordString, newPasswordString, mApiDelegate);
	}

	private LGCBaseApi.LGCApiDelegate<LGCResponse> mApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {

		@Override
		public void onResponse(int tag, LGCResponse response) {
			if (response.isSuccess()) {
				dismissProgressDialog();
				// The new password is read before the fields are cleared below; reading it
				// afterwards would save an empty string.
				String newPasswordString = mNewPasswordEditText.getText().toString();
				mOldPasswordEditText.setText("");
				mNewPasswordEditText.setText("");
				mNewPassword2EditText.setText("");
				LGCloudPreferences.getInstance().setLoginPassword(getApplicationContext(), newPasswordString);
				showDialogOneButton(R.string.complete_password_change, mChangeCompleteDialogDelegate, null);

			} else {
				// Error code LGCEC.2001 is matched case-insensitively and treated as a wrong old
				// password. Any other failure goes to onError, which shows a generic dialog and
				// drops the server message.
				if("LGCEC.2001".equalsIgnoreCase(response.getLGCECErrorCode())) {
					dismissProgressDialog();
					showToast(R.string.please_retry_password);
					InputMethodUtils.showSoftKeyboard(ChangePasswordActivity.this, mOldPasswordEditText);
				} else {
					onError(tag, new Exception(response.getMessage()));
				}
			}
		}

		@Override
		public void onError(int tag, Exception e) {
			dismissProgressDialog();
			showDialogOneButton(getString(R.string.error_common), null, null);
		}

		@Override
		public void onCanceled(int tag) {
		}
	};

	/**
	 * Both buttons finish the activity, so the screen closes however the completion dialog is
	 * answered.
	 */
	private LGCloudDialog.LGCloudDialogDelegate mChangeCompleteDialogDelegate = new LGCloudDialog.LGCloudDialogDelegate() {
		@Override
		public void onClickPositiveButton(LGCloudDialog dialog) {
			finish();
		}

		@Override
		public void onClickNegativeButton(LGCloudDialog dialog) {
			finish();
		}
	};
}
