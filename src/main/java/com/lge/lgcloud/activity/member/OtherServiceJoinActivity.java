/*
 * Collects the extra details needed to register the signed-in account for the service, then runs
 * registration and login on a worker thread. The email and password come prefilled from the
 * session and the stored login, and are locked. The user retypes the password and enters a second
 * email and a phone number, plus a birth date when the session country is Korea. The signup button
 * and the Done action on the phone field both call joinConfirm, which checks the fields in order
 * and stops at the first failure. On success the screen either ends with RESULT_OK, or opens the
 * account terms screen and passes that screen's result on to its own caller.
 */
package com.lge.lgcloud.activity.member;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.preference.LGCloudPreferences;
import com.lge.lgcloud.sdk.Exception.ServerCheckException;
import com.lge.lgcloud.sdk.api.LGCCommonApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.common.LGCSSPTermResponse;
import com.lge.lgcloud.sdk.response.common.LGCTermResponse;
import com.lge.lgcloud.sdk.response.member.LGCLoginResponse;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.InputMethodUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OtherServiceJoinActivity extends BaseTopActionActivity {
	/**
	 * Request code for the account terms screen; onActivityResult matches it to forward that
	 * screen's result.
	 */
	private static final int ACTIVITY_REQUEST_ACCOUNT_TERMS = 1;

	private LGCMemberApi mLGCMemberApi;

	private TextView mEmailIdEditText;
	private TextView mPasswordEditText;
	private TextView mVerifyPasswordEditText;
	private TextView mSecondEmailEditText;
	private TextView mPhoneEditText;
	private Button mBirthButton;

	private String mCountryCode;
	private String mLanguageCode;
	/**
	 * Set only by refreshCountryCodeWithLanguageCode, and decides whether joinConfirm runs the
	 * minimum-age check.
	 */
	private boolean mKorean;
	/**
	 * Birth date in epoch milliseconds. It stays 0 for non-Korean sessions and starts at the
	 * current time for Korean ones.
	 */
	private long mBirthDay;

	private TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only Done on the phone field submits the form. Returning false leaves the action
			// unconsumed, so the editor's default handling still runs.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				switch (v.getId()) {
				case R.id.activity_other_service_join_EditText_phone:
					joinConfirm();
					break;
				}
			}
			return false;
		}
	};

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);

		setContentView(R.layout.activity_other_service_join);		

		////////////////////////////////////////////////////////
		setTitleText(getString(R.string.sign_up));
		setHiddenLeftBack(false);
		setHiddenTogglList(true);
		setHiddenRightBack(true);
		setFinishWhenInvalidSession(false);
		////////////////////////////////////////////////////////

		mEmailIdEditText = (TextView) findViewById(R.id.activity_other_service_join_EditText_emailId);
		mPasswordEditText = (TextView) findViewById(R.id.activity_other_service_join_EditText_password);
		mVerifyPasswordEditText = (TextView) findViewById(R.id.activity_other_service_join_EditText_vertifyPassword);
		mSecondEmailEditText = (TextView) findViewById(R.id.activity_other_service_join_EditText_secondEmail);
		mPhoneEditText = (TextView) findViewById(R.id.activity_other_service_join_EditText_phone);

		LGCSession session = LGCSession.getInstance();

		// The account email is shown but locked, so joinConfirm always reads the session value.
		mEmailIdEditText.setText(session.getEmail(this));
		mEmailIdEditText.setFocusable(false);
		mEmailIdEditText.setClickable(false);
		mEmailIdEditText.setEnabled(false);

		// The stored login password is prefilled and locked, so the retype field has to match the
		// saved password.
		String password = LGCloudPreferences.getInstance().getLoginPassword(this);
		mPasswordEditText.setText(password);
		mPasswordEditText.setFocusable(false);
		mPasswordEditText.setClickable(false);
		mPasswordEditText.setEnabled(false);

		mPhoneEditText.setOnEditorActionListener(mActionListener);

		mBirthButton = (Button) findViewById(R.id.activity_other_service_join_Button_age);
		mBirthButton.setOnClickListener(mClickListener);
		mBirthButton.setText(R.string.birth_day);

		findViewById(R.id.activity_other_service_join_Button_signup).setOnClickListener(mClickListener);

		mLGCMemberApi = new LGCMemberApi(this);

		mCountryCode = session.getCountryCode(this);
		mLanguageCode = session.getLanguageCode();

		// Must run after mCountryCode is read, because it tests that value.
		refreshCountryCodeWithLanguageCode();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mLGCMemberApi = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case ACTIVITY_REQUEST_ACCOUNT_TERMS:
			// Passes the terms screen's result code through unchanged, then finishes so this
			// screen's caller receives it.
			setResult(resultCode);
			finish();
			break;
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_other_service_join_Button_age:
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				// The picker opens on the current mBirthDay. For Korean sessions that is initially
				// today.
				calendar.setTimeInMillis(mBirthDay);
				DatePickerDialog dialog = new DatePickerDialog(OtherServiceJoinActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						// clear() zeroes the time-of-day fields, so mBirthDay becomes local
						// midnight of the chosen day.
						calendar.clear();
						calendar.set(year, monthOfYear, dayOfMonth);

						mBirthDay = calendar.getTimeInMillis();
						refreshBirthButton();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
				break;

			case R.id.activity_other_service_join_Button_signup:
				joinConfirm();
				break;
			}
		}
	};

	private void refreshCountryCodeWithLanguageCode() {
		// Locale.KOREA's country code is compared ignoring case, so "kr" and "KR" both count.
		if (Locale.KOREA.getCountry().equalsIgnoreCase(mCountryCode)) {
			mKorean = true;

			// The default of today makes the age check fail until an earlier date is picked, and
			// the age row is revealed only here.
			mBirthDay = System.currentTimeMillis();

			findViewById(R.id.activity_other_service_join_LinearLayout_ageLayout).setVisibility(View.VISIBLE);
		} else {
			mKorean = false;
		}
	}

	private void refreshBirthButton() {
		// Uses the device's default locale, e.g. "2010 - 03 - 05" style spacing around the parts.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy - MM - dd");
		mBirthButton.setText(dateFormat.format(new Date(mBirthDay)));
	}

	/**
	 * Validation order is id, password (present, then valid), retype (present, then equal), second
	 * email (present, valid, different from id), phone, then age. Each failure shows a toast,
	 * focuses the relevant field's keyboard and returns before any network work.
	 */
	private void joinConfirm() {
		final String id = mEmailIdEditText.getText().toString();

		if (StringUtils.isEmpty(id)) {
			showToast(R.string.input_id);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mEmailIdEditText);
			return;
		}

		final String password = mPasswordEditText.getText().toString();
		String verifyPassword = mVerifyPasswordEditText.getText().toString();

		if (StringUtils.isEmpty(password)) {
			showToast(R.string.input_password);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mPasswordEditText);
			return;
		}

		if (!StringUtils.isValidPassword(password)) {
			showToast(R.string.incorrect_password);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mPasswordEditText);
			return;
		}

		if (StringUtils.isEmpty(verifyPassword)) {
			showToast(R.string.input_retype_password);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mVerifyPasswordEditText);
			return;
		}

		if (!password.equals(verifyPassword)) {
			showToast(R.string.not_same_new_password);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mVerifyPasswordEditText);
			return;
		}

		final String secondEmail = mSecondEmailEditText.getText().toString();

		if (StringUtils.isEmpty(secondEmail)) {
			showToast(R.string.input_second_email);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mSecondEmailEditText);
			return;
		}
		
		if (!StringUtils.isValidEmailString(secondEmail)) {
			showToast(R.string.incorrect_email_id);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mSecondEmailEditText);
			return;
		}
		
		// The comparison ignores case, so the same address in different case is rejected.
		if (secondEmail.equalsIgnoreCase(id)) {
			showToast(R.string.not_different_id);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mEmailIdEditText);
			return;
		}


		final String phone = mPhoneEditText.getText().toString();

		if (StringUtils.isEmpty(phone)) {
			showToast(R.string.input_phone);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mPhoneEditText);
			return;
		}

		// The phone number must pass both the numeric check and the phone-number check.
		if (!StringUtils.isNumberic(phone) || !StringUtils.isValidPhoneNumber(phone)) {
			showToast(R.string.incorrect_phone);
			InputMethodUtils.showSoftKeyboard(getApplicationContext(), mPhoneEditText);
			return;
		}

		if (mKorean) {
			// Both dates become yyyyMMdd integers, so subtracting them puts whole years in the
			// ten-thousands. Fourteen years to the day gives exactly 140000 and passes. If today's
			// MMdd is earlier than the birth MMdd, the result drops below 140000, e.g. 140000 - 73
			// = 139927, and is rejected.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			int currentTime = Integer.parseInt(dateFormat.format(new Date(System.currentTimeMillis())));
			int birthTime = Integer.parseInt(dateFormat.format(new Date(mBirthDay)));

			if (currentTime - birthTime < 140000) {
				showToast(R.string.toast_signup_age);
				return;
			}
		}

		// The progress dialog is dismissed on the UI thread by the success path, the
		// unavailable-email path and onErrorImp.
		showProgressDialog();

		new Thread(new Runnable() {
			@Override
			public void run() {
				LGCCommonApi commonApi = new LGCCommonApi(OtherServiceJoinActivity.this);

				try {
					// Both term documents are fetched first, because the join call needs the LG
					// Cloud terms version and the SSP terms response.
					LGCSSPTermResponse sspTermRes = commonApi.serviceGetSSPTermsSync(mCountryCode, mLanguageCode);
					LGCTermResponse termRes = commonApi.serviceGetLgCloudTermsSync(mCountryCode, mLanguageCode);
					LGCResponse response = mLGCMemberApi.serviceJoinSync(id, password, phone, secondEmail, termRes.getVersion(), sspTermRes);

					if (response.isSuccess()) {
						// Registration is followed by a login with the same credentials. A failed
						// login is thrown into the general handler below.
						LGCLoginResponse loginResponse = mLGCMemberApi.loginSync(id, password);

						if (!loginResponse.isSuccess()) {
							throw new Exception("LoginFail");
						};

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
							}
						});

						//약관 동의 여부 확인
						LGCSession session = LGCSession.getInstance();
						// The session's account-terms flag decides whether to finish now or first
						// show the account terms screen.
						boolean agreeTerms = session.isAgreeAccountTerms(getApplicationContext());

						//약관 동의 여부로 가입완료 진행
						if (agreeTerms) {
							joinComplete();
						} else {
							Intent intent = new Intent(OtherServiceJoinActivity.this, OtherServiceAccountTermsActivity.class);
							startActivityForResult(intent, ACTIVITY_REQUEST_ACCOUNT_TERMS);
						}
					} else {
						String errorCode = response.getSSPErrorCode();
						// This server error code gets the unavailable-email dialog. Any other code
						// is thrown and ends in onErrorImp's generic dialog.
						if ("USR.2124".equals(errorCode)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
									showDialogOneButton(R.string.unavailable_email, null, null);
								}
							});
						}
						else {
							throw new Exception(errorCode);
						}
					}
				} catch (ServerCheckException | InterruptedException e) {
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onErrorImp(e);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Ends with RESULT_OK, which the terms screen that opened this one forwards to its own caller.
	 */
	private void joinComplete() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The exception is not inspected; every error reaching here shows the same server-error
	 * dialog.
	 */
	private void onErrorImp(Exception e) {
		dismissProgressDialog();

		showDialogOneButton(R.string.server_response_error, null, null);
	}
}
