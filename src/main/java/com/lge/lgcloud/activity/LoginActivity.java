/*
 * Shows a sign-in screen that collects an account and password, sends them through
 * mLGCMemberApi.loginAsync and acts on the result. onCreate restores the saved account and
 * auto-login flag; with auto-login on, it either signs in again with the stored password or
 * finishes at once when the session is still valid. login() cleans and saves the input and checks
 * it and the network, then loginRequest() shows a progress dialog. mLoginDelegate closes the
 * dialog and either completes via processLoginComplete() or branches on the server error code.
 * Terms screens report back through onActivityResult.
 */
package com.lge.lgcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.lgcloud.activity.member.AccountVerificationActivity;
import com.lge.lgcloud.activity.member.ChangeEmailIDActivity;
import com.lge.lgcloud.activity.member.IDPasswordFindActivity;
import com.lge.lgcloud.activity.member.MemberJoinActivity;
import com.lge.lgcloud.activity.member.OtherServiceTermsActivity;
import com.lge.lgcloud.activity.member.OtherServiceVerificationActivity;
import com.lge.lgcloud.activity.member.TermsActivity;
import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.manager.ListDataCacheManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.preference.LGCloudPreferences;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCCommonApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.response.member.LGCLoginResponse;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.InputMethodUtils;
import com.lge.lgcloud.utils.NetworkUtil;

/**
 * 로그인 Activity 입니다.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so the two
     * values must stay distinct.
     */
    private static final int ACTIVITY_REQUEST_TERMS = 1;
    private static final int ACTIVITY_REQUEST_OTHER_SERVICE_JOIN = 2;

    /**
     * Request code passed to loginAsync and to both cancelRequest calls in onDestroy; it tags an
     * API request, not a screen result, so sharing the value 1 with ACTIVITY_REQUEST_TERMS does
     * not clash.
     */
    private static final int REQUEST_LOGIN = 1;

    private LGCCommonApi mLGCCommonApi;
    private LGCMemberApi mLGCMemberApi;
    private EditText mAccountEditText;
    private EditText mPasswordEditText;
    private CheckBox mAutoLoginCheckBox;

    /**
     * Only the password field's IME Done action starts a login; other fields and actions fall
     * through. Returning false lets the framework's default editor handling run as well.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
                case R.id.activity_login_EditText_password:
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        login();
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Shared by the three buttons wired in onCreate and dispatched on the clicked view's id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_login_Button_login:
                    login();

                    break;
                case R.id.activity_login_Button_find:
                    idPwFind();
                    break;
                case R.id.activity_login_Button_signUp:
                    memberJoin();
                    break;
            }
        }
    };

    /**
     * Used when the signed-in account lacks one of the two terms agreements; both buttons open
     * TermsActivity with ACTIVITY_REQUEST_TERMS, so login only completes once onActivityResult
     * receives RESULT_OK.
     */
    private LGCloudDialog.LGCloudDialogDelegate mTermsDialogDelegate = new LGCloudDialog.LGCloudDialogDelegate() {
        @Override
        public void onClickPositiveButton(LGCloudDialog dialog) {
            startActivityForResult(new Intent(LoginActivity.this, TermsActivity.class), ACTIVITY_REQUEST_TERMS);
        }

        @Override
        public void onClickNegativeButton(LGCloudDialog dialog) {
            startActivityForResult(new Intent(LoginActivity.this, TermsActivity.class), ACTIVITY_REQUEST_TERMS);
        }
    };

    /* 로그인 API 응답 콜백 */
    private LGCBaseApi.LGCApiDelegate<LGCLoginResponse> mLoginDelegate = new LGCBaseApi.LGCApiDelegate<LGCLoginResponse>() {
        @Override
        public void onResponse(int requestCode, LGCLoginResponse response) throws Exception {
            // The progress dialog shown by loginRequest is closed first on every response, success
            // or failure.
            dismissProgressDialog();

            if (response.isSuccess()) {
                LGCSession session = LGCSession.getInstance();
                Context context = getApplicationContext();
                // Both agreements must be recorded in the session; if either is missing, the terms
                // dialog is shown instead of finishing.
                if (session.isAgreeCloudTerms(context) && session.isAgreeAccountTerms(context)) {

                    String loginAccount = mAccountEditText.getText().toString();

                    // The account is read back from the field, which login() has already stripped
                    // of spaces. A non-email ID can still finish signing in, but the user is first
                    // offered a change of ID.
                    if (StringUtils.isValidEmailString(loginAccount)) {

                        String password = mPasswordEditText.getText().toString();
                        // A password failing isValidPassword only triggers a toast; completion
                        // goes ahead either way.
                        if (!StringUtils.isValidPassword(password)) {
                            // 안내는 표시하지만, 비밀번호 변경으로 이동시키지않음
                            showToast(R.string.account_update_pass_desc);
                        }
                        processLoginComplete();
                    } else {
                        showChangeEmailDialog();
                    }

                } else {
                    showDialogOneButton(R.string.change_terms, mTermsDialogDelegate, null);
                }

            } else {
                String sspCode = response.getSSPErrorCode();

                // Branches are tried in order with case-insensitive matches on getSSPErrorCode();
                // a null code matches none of them and reaches the final retry dialog.
                if ("USR.2001".equalsIgnoreCase(sspCode)
                        || "USR.1002".equalsIgnoreCase(sspCode)
                        || "USR.1008".equalsIgnoreCase(sspCode)
                        || "USR.2210".equalsIgnoreCase(sspCode)) {
                    // 인증 사용불가
                    showDialogOneButton(R.string.auth_error_2001, null, null);

                } else if ("CLS.4008".equalsIgnoreCase(sspCode)
                        || "USR.2111".equalsIgnoreCase(sspCode)
                        || "CLS.4003".equalsIgnoreCase(sspCode)) {
                    // 이메일 인증 요청
                    Intent intent = new Intent(LoginActivity.this, AccountVerificationActivity.class);
                    String userId = response.getEmail();

                    if (userId != null && userId.length() > 0) {
                        userId = userId.replaceAll(" ", "");
                    } else {

                        // 한글 영역 공백 문제 처리를 위한 사용자 입력 아이디 사용
                        userId = mAccountEditText.getText().toString().replaceAll(" ", "");
                    }

                    intent.putExtra("USER_EMAIL", userId);
                    startActivity(intent);

                } else if ("USR.2135".equalsIgnoreCase(sspCode)) {
                    // 타 서비스 연동 가입자 인증 요청
                    Intent intent = new Intent(LoginActivity.this, OtherServiceVerificationActivity.class);
                    startActivity(intent);
                } else if ("CLS.4001".equalsIgnoreCase(sspCode)
                        || "CLS.4006".equalsIgnoreCase(sspCode)) {
                    showDialogOneButton(R.string.account_change_emailid_login_notice_login_error, null, null);

                } else if ("USR.1012".equalsIgnoreCase(sspCode)) {
                    // 이메일 양식에 맞지 않는 문자가 들어간 경우.
                    showDialogOneButton(R.string.incorrect_email_id, null, null);
                } else if ("USR.2116".equalsIgnoreCase(sspCode)) {
                    // 사용자 정보 저장
                    String userId = mAccountEditText.getText().toString();
                    // The typed account is stored in the session before the other-service terms
                    // screen opens; its outcome returns through onActivityResult with
                    // ACTIVITY_REQUEST_OTHER_SERVICE_JOIN.
                    LGCSession session = LGCSession.getInstance();
                    session.setEmail(LoginActivity.this, userId);

                    startActivityForResult(new Intent(LoginActivity.this, OtherServiceTermsActivity.class),
                            ACTIVITY_REQUEST_OTHER_SERVICE_JOIN);
                } else {
                    // 그외 처리
                    showDialogOneButton(R.string.please_retry_enter, null, null);
                }
            }
        }

        @Override
        public void onError(int requestCode, Exception e) {
            // When the request ends with an exception, the progress dialog is closed and a generic
            // error is shown; no retry is made.
            dismissProgressDialog();
            showDialogOneButton(R.string.error_common, null, null);
        }

        @Override
        public void onCanceled(int requestCode) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setFinishWhenInvalidSession(false);

        mLGCMemberApi = new LGCMemberApi(this);
        mLGCCommonApi = new LGCCommonApi(this);
        mAccountEditText = (EditText) findViewById(R.id.activity_login_EditText_account);
        mPasswordEditText = (EditText) findViewById(R.id.activity_login_EditText_password);
        mAutoLoginCheckBox = (CheckBox) findViewById(R.id.activity_login_CheckBox_autoLogin);

        mPasswordEditText.setOnEditorActionListener(mEditorActionListener);
        findViewById(R.id.activity_login_Button_login).setOnClickListener(mClickListener);
        findViewById(R.id.activity_login_Button_find).setOnClickListener(mClickListener);
        findViewById(R.id.activity_login_Button_signUp).setOnClickListener(mClickListener);

        // The "terms_changed" extra defaults to false when the launching intent does not set it.
        boolean termsChanged = getIntent().getBooleanExtra("terms_changed", false);
        LGCloudPreferences preferences = LGCloudPreferences.getInstance();
        boolean isAutoLoginEnabled = preferences.isAutoLoginEnabled(this);
        String account = preferences.getLoginAccount(this);

        mAccountEditText.setText(account);
        mAutoLoginCheckBox.setChecked(isAutoLoginEnabled);

        // A terms-changed launch only shows the dialog and skips auto-login even when it is
        // enabled.
        if (termsChanged) {
            showTermsChangedDialog();

        } else if (isAutoLoginEnabled) { // 자동 로그인으로 설정되어 있을 경우 재로그인
            // With an invalid session, the stored password is put back into the field so login()
            // checks and sends it like typed input; with a valid session, the screen finishes with
            // RESULT_OK without a server call.
            if (!LGCSession.getInstance().isValidSession(this)) { // 세션이 유효하지 않으면 로그인요청
                mPasswordEditText.setText(preferences.getLoginPassword(this));

                login();
            } else {
                sendBroadcast(new Intent("com.lge.lgcloud.sdk.action.SESSION_SET")); // Session
                                                                                    // 불일치 우려
                                                                                    // 브로드캐스트
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLGCCommonApi.cancelRequest(REQUEST_LOGIN);
        mLGCMemberApi.cancelRequest(REQUEST_LOGIN);
    }

    /**
     * 로그인한다.
     */
    private void login() {

        // 한글 공백처리
        if (mAccountEditText.getText().toString().contains(" ")) {
            // Spaces are removed and written back to the field, so the saved account, the request
            // and the later reads in mLoginDelegate all see the same value.
            mAccountEditText.setText(mAccountEditText.getText().toString().replaceAll(" ", ""));
        }

        final String account = mAccountEditText.getText().toString();
        final String password = mPasswordEditText.getText().toString();
        LGCloudPreferences preferences = LGCloudPreferences.getInstance();
        // Account and password are saved before validation, so even empty values overwrite the
        // stored ones that onCreate uses for the next auto-login.
        preferences.setLoginAccount(this, account);
        preferences.setLoginPassword(this, password);

        // The account is checked before the password; each empty case raises the keyboard on the
        // missing field and sends nothing.
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_id);
            InputMethodUtils.showSoftKeyboard(this, mAccountEditText);
        } else if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            InputMethodUtils.showSoftKeyboard(this, mPasswordEditText);
        } else {
            // 0: 요금 없는 네트워크, 1: 과금 네트워크, 2: 연결 없음
            switch (NetworkUtil.checkStatus(this)) {
                // Status 0 sends the request at once; a status outside 0, 1 and 2 matches no case
                // and nothing happens.
                case 0:
                    loginRequest(account, password);
                    break;
                // On status 1 the request is sent only after the positive button; the negative
                // button leaves the screen idle with nothing sent.
                case 1:
                    showDialogTwoButton(R.string.alert_network_pay,
                            new LGCloudDialog.LGCloudDialogDelegate() {
                                @Override
                                public void onClickPositiveButton(LGCloudDialog dialog) {
                                    loginRequest(account, password);
                                }

                                @Override
                                public void onClickNegativeButton(LGCloudDialog dialog) {
                                }
                            }, null);
                    break;
                case 2:
                    showDialogOneButton(R.string.account_error_not_connect_connection_msg, null, null);
                    break;
            }
        }
    }

    /**
     * Shows the progress dialog that mLoginDelegate's onResponse and onError close.
     */
    private void loginRequest(String account, String pw) {
        showProgressDialog();
        mLGCMemberApi.loginAsync(REQUEST_LOGIN, account, pw, mLoginDelegate);
    }

    /**
     * 약관이 바뀌었다는 다이얼로그를 출력한다.
     */
    private void showTermsChangedDialog() {
        showDialogOneButton(R.string.change_terms, null, null);
    }

    /**
     * ID/비밀번호 찾기 Activity를 호출한다.
     */
    private void idPwFind() {
        Intent intent = new Intent(this, IDPasswordFindActivity.class);
        startActivity(intent);
    }

    /**
     * 회원가입 Activity를 호출한다.
     */
    private void memberJoin() {
        Intent intent = new Intent(this, MemberJoinActivity.class);
        startActivity(intent);
    }

    /**
     * 로그인 완료시 처리 사항을 구현한다.
     */
    private void processLoginComplete() {
        // Cached list data is cleared and the auto-login choice is saved only here, on a completed
        // sign-in, so toggling the box during a failed attempt leaves the stored flag unchanged.
        ListDataCacheManager.getInstance().clearAll();
        LGCloudPreferences preferences = LGCloudPreferences.getInstance();
        preferences.setAutoLoginEnabled(this, mAutoLoginCheckBox.isChecked());

        // RESULT_OK tells the caller that sign-in completed; finish() then closes this screen.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Passes the current account text under "CURRENT_ID_STRING"; this screen is not finished and
     * stays below the change screen.
     */
    private void startChangeEmailActivity() {
        Intent intent = new Intent(this, ChangeEmailIDActivity.class);
        intent.putExtra("CURRENT_ID_STRING", mAccountEditText.getText().toString());
        startActivity(intent);
    }

    /**
     * 이메일 형식이 아닌 아이디로 로그인시 아이디 변경을 요청한다.
     */
    private void showChangeEmailDialog() {
        // The positive button opens the email-change screen without completing login; the negative
        // button completes login with the current ID.
        showDialogTwoButton(getString(R.string.change_to_frequently_email),
                getString(R.string.change_your_id),
                getString(R.string.no),
                new LGCloudDialog.LGCloudDialogDelegate() {
                    @Override
                    public void onClickPositiveButton(LGCloudDialog dialog) {
                        startChangeEmailActivity();
                    }

                    @Override
                    public void onClickNegativeButton(LGCloudDialog dialog) {
                        processLoginComplete();
                    }
                }, null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result from either terms screen clears the session set up by the successful
        // login response, leaving the user on this screen; on RESULT_OK both request codes
        // complete the login.
        if (resultCode != RESULT_OK) {
            LGCSession.getInstance().clearSession(this, false);
        } else {
            switch (requestCode) {
                case ACTIVITY_REQUEST_TERMS:
                    processLoginComplete();
                    break;
                case ACTIVITY_REQUEST_OTHER_SERVICE_JOIN:
                    processLoginComplete();
                    break;
            }
        }
    }
}
