/*
 * Offers two recovery requests on one screen: sending the account ID to a secondary email, and
 * sending a password mail for an entered ID. Each form is submitted by its button or by the done
 * key in its field. It passes local checks in findIdProcess or findPwProcess, then shows a
 * progress dialog and calls LGCMemberApi with its own tag. The shared mApiDelegate picks the
 * result dialog by tag, and only success dialogs close the activity when a button is pressed.
 */
package com.lge.lgcloud.activity.member;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.InputMethodUtils;

public class IDPasswordFindActivity extends BaseTopActionActivity {

	/**
	 * Tags tell mApiDelegate which request a response belongs to and let onDestroy cancel both.
	 */
	private static final int REQ_REMIND_EMAIL = 0x01;
	private static final int REQ_REMIND_PASSWORD = 0x02;
	private LGCMemberApi mMemberAPI;
	private TextView mIdForPwFindEditText;
	private TextView mSecondaryEmailForIdFindEditText;

	private TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_DONE:

				// One listener serves both fields, so the view id decides whether the done key
				// finds the ID or the password.
				switch (v.getId()) {
				case R.id.activity_id_password_find_EditText_secondaryEmailForIdFind:
					findIdProcess();
					break;
				case R.id.activity_id_password_find_EditText_idForPwFind:
					findPwProcess();
					break;
				default:
					break;
				}
				break;
			default:
				return false;
			}

			return false;
		}
	};

	private LGCBaseApi.LGCApiDelegate<LGCResponse> mApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {

		@Override
		public void onResponse(int requestTag, LGCResponse response) {
			// The dialog is dismissed before branching, so it clears on every response whatever
			// the tag.
			dismissProgressDialog();
			switch (requestTag) {
			case REQ_REMIND_EMAIL:
				if (response.isSuccess()) {
					// Success dialogs pass mDialogDelegate, which finishes the activity on either
					// button. Failure dialogs pass null and leave the screen open for another try.
					showDialogOneButton(R.string.has_been_sent_lg_id, mDialogDelegate, null);
				} else {
					showDialogOneButton(R.string.remind_email_id_unknown, null, null);
				}
				break;
			case REQ_REMIND_PASSWORD:
				String inputId = mIdForPwFindEditText.getText().toString();
				if (response.isSuccess()) {
					// The wording follows the ID field as read when the response arrives. Input
					// that StringUtils accepts as an email selects has_been_sent_lg_pw; any other
					// ID selects has_been_sent_secondary_email.
					if (StringUtils.isValidEmailString(inputId)) {
						showDialogOneButton(R.string.has_been_sent_lg_pw, mDialogDelegate, null);
					} else {
						showDialogOneButton(R.string.has_been_sent_secondary_email, mDialogDelegate, null);
					}
				} else {
					String message = response.getMessage();
					// Failures are told apart by comparing the server message text, ignoring case,
					// against two fixed phrases. Anything else shows the generic server error.
					if ("User is not found".equalsIgnoreCase(message)) {
						showDialogOneButton(R.string.not_exist_id, null, null);
					} else if ("email does not exist".equalsIgnoreCase(message)) {
						showDialogOneButton(R.string.not_found_email_and_inquery, null, null);
					} else {
						showDialogOneButton(R.string.server_response_error, null, null);
					}
				}
				break;
			}
		}

		@Override
		public void onError(int requestTag, Exception e) {
			dismissProgressDialog();
			showDialogOneButton(R.string.server_response_error, null, null);
		}

		@Override
		public void onCanceled(int requestTag) {

		}
	};

	private LGCloudDialog.LGCloudDialogDelegate mDialogDelegate = new LGCloudDialog.LGCloudDialogDelegate() {

		@Override
		public void onClickPositiveButton(LGCloudDialog dialog) {
			finish();
		}

		@Override
		public void onClickNegativeButton(LGCloudDialog dialog) {
			finish();
		}
	};

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		// Views, listeners and the API are all set up before super.onCreateEx runs at the end of
		// this method.
		setContentView(R.layout.activity_id_paddword_find);
		setTitleText(getString(R.string.find_id_pw));
		setHiddenLeftBack(false);
		setHiddenTogglList(true);
		setHiddenRightBack(true);
		setFinishWhenInvalidSession(false);

		mSecondaryEmailForIdFindEditText = (TextView) findViewById(R.id.activity_id_password_find_EditText_secondaryEmailForIdFind);
		mIdForPwFindEditText = (TextView) findViewById(R.id.activity_id_password_find_EditText_idForPwFind);
		mSecondaryEmailForIdFindEditText.setOnEditorActionListener(mActionListener);
		mIdForPwFindEditText.setOnEditorActionListener(mActionListener);
		findViewById(R.id.activity_id_password_find_Button_findButtonForIdFind).setOnClickListener(mClickListener);
		findViewById(R.id.activity_id_password_find_Button_findButtonForPwFind).setOnClickListener(mClickListener);

		mMemberAPI = new LGCMemberApi(this);

		super.onCreateEx(savedInstaceState);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch (id) {
			case R.id.activity_id_password_find_Button_findButtonForIdFind:
				findIdProcess();
				break;
			case R.id.activity_id_password_find_Button_findButtonForPwFind:
				findPwProcess();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Both pending requests are cancelled before the references are cleared, since the
		// delegate reads mIdForPwFindEditText when a password response arrives.
		mMemberAPI.cancelRequest(REQ_REMIND_EMAIL);
		mMemberAPI.cancelRequest(REQ_REMIND_PASSWORD);
		mMemberAPI = null;
		mIdForPwFindEditText = null;
		mSecondaryEmailForIdFindEditText = null;
		mClickListener = null;

		super.onDestroy();
	}

	private void findIdProcess() {
		// Validation stops at the first failure and raises the keyboard on the secondary-email
		// field. It checks for empty input, then any character in the listed Unicode ranges, then
		// an invalid email form, and only then sends the reminder.
		String inputText = mSecondaryEmailForIdFindEditText.getText().toString();
		// check Email text
		if (StringUtils.isEmpty(inputText)) {
			showToast(R.string.input_second_email);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mSecondaryEmailForIdFindEditText);
			return;
		}

		if (inputText.matches(".*[\u3131-\u314e\u314f-\u3163\uac00-\ud7a3]+.*")) {
			showToast(R.string.incorrect_email_id);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mSecondaryEmailForIdFindEditText);
			return;
		}

		if (!StringUtils.isValidEmailString(inputText)) {
			showToast(R.string.incorrect_email_id);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mSecondaryEmailForIdFindEditText);
			return;
		} else {
			showProgressDialog();
			mMemberAPI.remindEmailIdAsync(REQ_REMIND_EMAIL, inputText, mApiDelegate);
		}
	}

	private void findPwProcess() {
		String inputText = mIdForPwFindEditText.getText().toString();

		// check Id text
		if (StringUtils.isEmpty(inputText)) {
			showToast(R.string.input_id);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mIdForPwFindEditText);
			return;
		}

		if (inputText.matches(".*[\u3131-\u314e\u314f-\u3163\uac00-\ud7a3]+.*")) {
			showToast(R.string.incorrect_email_id);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mIdForPwFindEditText);
			return;
		}

		// An ID containing '@' or '.' is treated as an email and must pass the email check. An ID
		// with neither, such as "user01", skips it and is sent as entered.
		if (inputText.contains("@") || inputText.contains(".")) {
			if (!StringUtils.isValidEmailString(inputText)) {
				showToast(R.string.incorrect_email_id);
				InputMethodUtils.showSoftKeyboard(getApplicationContext(), mIdForPwFindEditText);
				return;
			}
		}

		showProgressDialog();
		mMemberAPI.changePasswordMailAsync(REQ_REMIND_PASSWORD, inputText, mApiDelegate);
	}
}
