/*
 * Lets the signed-in user replace their email ID after confirming the current password. Leaving
 * the email field starts a server duplicate check, and its result, held in mAvailableEmail, gates
 * submission. The change button or the done key on the password field runs emailChangeProcess,
 * which validates both fields and sends the update with the old and new addresses. A successful
 * update saves the new address as the login account and finishes with RESULT_OK. Failures only
 * show toasts and keep the screen open.
 */
package com.lge.lgcloud.activity.member;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.preference.LGCloudPreferences;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.InputMethodUtils;

public class ChangeIdActivity extends BaseTopActionActivity {
	/**
	 * Request tags passed to LGCMemberApi so the update and the duplicate check are told apart;
	 * the focus listener cancels only the check tag.
	 */
	private static final int REQUEST_UPDATE_EMAIL_ID = 1;
	private static final int REQUEST_CHECK_EMAIL_ID = 2;

	private EditText mEmailEditText;
	private EditText mPasswordEditText;
	/**
	 * Both values are read from LGCloudPreferences in onCreateEx. The email is sent as the old ID
	 * in the update call, and the password is compared locally before any request is made.
	 */
	private String mCurrentEmail;
	private String mCurrentPassword;
	// 이메일 사용가능 여부 확인
	private boolean mAvailableEmail;
	private LGCMemberApi mLGCMemberApi;

	private ImageView mEmailIdNotiImageView;

	/**
	 * Pressing done on the password field submits the same way as the change button. Both branches
	 * return false, so the event is never reported as consumed.
	 */
	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_DONE:
				emailChangeProcess();
				break;
			default:
				return false;

			}
			return false;
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_change_id_Button_changeId:
				emailChangeProcess();
				break;
			default:
				break;
			}
		}
	};

	private View.OnFocusChangeListener mEmailEditTextFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Cleared on every focus change, so emailChangeProcess only accepts an address whose
			// duplicate check succeeded after the field last lost focus. Regaining focus to edit
			// always forces a fresh check.
			mAvailableEmail = false;
			// Losing focus validates locally first. Only a non-empty, well-formed address reaches
			// the server, and the icon shows the loading animation until a delegate callback
			// replaces it.
			if (!hasFocus) {
				mEmailIdNotiImageView.setVisibility(View.VISIBLE);
				String id = mEmailEditText.getText().toString();

				if (StringUtils.isEmpty(id)) {
					mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_reduplication);
					showToast(R.string.input_email_id);
				} else if (!StringUtils.isValidEmailString(id)) {
					mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_reduplication);
					showToast(R.string.incorrect_email_id);
				} else {
					mEmailIdNotiImageView.setImageResource(R.drawable.anim_enter_loading);
					AnimationDrawable anim = (AnimationDrawable) mEmailIdNotiImageView.getDrawable();
					anim.start();
					mLGCMemberApi.checkDuplicateEmailAsync(REQUEST_CHECK_EMAIL_ID, id, mCheckDuplicateEmailApiDelegate);
				}

			} else {
				// Regaining focus cancels any check still in flight, whose onCanceled keeps
				// mAvailableEmail false, and hides the status icon.
				mLGCMemberApi.cancelRequest(REQUEST_CHECK_EMAIL_ID);
				mEmailIdNotiImageView.setVisibility(View.GONE);
			}
		}
	};

	private LGCBaseApi.LGCApiDelegate<LGCResponse> mApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {

		@Override
		public void onResponse(int requestTag, LGCResponse response) {
			// On success the text now in the email field is stored as the login account, and
			// RESULT_OK is returned to the caller.
			if (response.isSuccess()) {
				dismissProgressDialog();
				String emailId = mEmailEditText.getText().toString();
				LGCloudPreferences.getInstance().setLoginAccount(ChangeIdActivity.this, emailId);
				setResult(RESULT_OK);
				finish();
			} else {
				String sspErrorCode = response.getSSPErrorCode();
				// The error code USR.2124 gets the unavailable-email toast. Any other failure is
				// routed through onError, which dismisses the dialog and shows the generic
				// change-failure toast.
				if ("USR.2124".equalsIgnoreCase(sspErrorCode)) {
					dismissProgressDialog();
					showToast(R.string.unavailable_email);
				} else
					onError(requestTag, new Exception(response.getMessage()));
			}
		}

		@Override
		public void onError(int requestTag, Exception e) {
			dismissProgressDialog();
			showToast(R.string.fail_change_email_id);
		}

		@Override
		public void onCanceled(int requestTag) {

		}
	};

	private LGCBaseApi.LGCApiDelegate<LGCResponse> mCheckDuplicateEmailApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {

		@Override
		public void onResponse(int requestTag, LGCResponse response) throws Exception {
			// This is the only place mAvailableEmail becomes true. Every response or error swaps
			// the loading animation for a final icon.
			if (response.isSuccess()) {
				mAvailableEmail = true;
				showToast(R.string.available_email);
				mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_available);
			} else {
				mAvailableEmail = false;
				String lgcecCode = response.getLGCECErrorCode();
				// Two known error codes pick specific toasts; any other code falls back to the
				// unavailable-email message.
				if ("LGCEC.2001".equalsIgnoreCase(lgcecCode)) {
					showToast(R.string.already_registered_lg_account);
				} else if ("LGCEC.2009".equalsIgnoreCase(lgcecCode)) {
					showToast(R.string.already_registered_lgcloud);
				} else {
					showToast(R.string.unavailable_email);
				}

				mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_reduplication);
			}
		}

		@Override
		public void onError(int requestTag, Exception e) {
			mAvailableEmail = false;
			showToast(R.string.unavailable_email);
			mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_reduplication);
		}

		@Override
		public void onCanceled(int requestTag) {
			mAvailableEmail = false;
		}
	};

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);
		setFinishWhenInvalidSession(false);
		setContentView(R.layout.activity_change_id);
		setTitleText(getString(R.string.change_id));
		setHiddenTogglList(true);

		mEmailEditText = (EditText) findViewById(R.id.activity_change_id_EditText_emailId);
		mPasswordEditText = (EditText) findViewById(R.id.activity_change_id_EditText_password);
		mEmailIdNotiImageView = (ImageView) findViewById(R.id.activity_change_id_ImageView_emailIdNoti);
		findViewById(R.id.activity_change_id_Button_changeId).setOnClickListener(mClickListener);
		mEmailEditText.setOnFocusChangeListener(mEmailEditTextFocusChangeListener);
		mPasswordEditText.setOnEditorActionListener(mEditorActionListener);
		LGCloudPreferences preferences = LGCloudPreferences.getInstance();
		mCurrentEmail = preferences.getLoginAccount(this);
		mCurrentPassword = preferences.getLoginPassword(this);

		// The current account is shown both as text and as hint, so the hint appears if the user
		// clears the field.
		mEmailEditText.setHint(mCurrentEmail);
		mEmailEditText.setText(mCurrentEmail);
		mLGCMemberApi = new LGCMemberApi(this);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, raising the keyboard on the
	 * offending field: email empty, email malformed, duplicate check not passed, password empty,
	 * password invalid, password different from the stored one. Only when all pass is the progress
	 * dialog shown and the update sent.
	 */
	private void emailChangeProcess() {
		String changeEmail = mEmailEditText.getText().toString();

		if (StringUtils.isEmpty(changeEmail)) {
			showToast(R.string.input_email_id);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mEmailEditText);
			return;
		} else if (!StringUtils.isValidEmailString(changeEmail)) {
			showToast(R.string.incorrect_email_id);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mEmailEditText);
			return;
		} else if (!mAvailableEmail) {
			showToast(R.string.unavailable_email);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mEmailEditText);
			return;
		} else {
			String password = mPasswordEditText.getText().toString();
			// 비밀번호 확인
			if (StringUtils.isEmpty(password)) {
				showToast(R.string.input_password);
				InputMethodUtils.showSoftKeyboard(this, mPasswordEditText);
				return;
			}
			if (!StringUtils.isValidPassword(password)) {
				showToast(R.string.please_reenter_the_password);
				InputMethodUtils.showSoftKeyboard(this, mPasswordEditText);
				return;
			} else if (!password.equals(mCurrentPassword)) {
				showToast(R.string.please_reenter_the_password);
				InputMethodUtils.showSoftKeyboard(this, mPasswordEditText);
				return;
			} else {
				showProgressDialog();
				mLGCMemberApi.updateEmailIdAsync(REQUEST_UPDATE_EMAIL_ID, mCurrentEmail, changeEmail, password,
						mApiDelegate);
			}
		}
	}
}
