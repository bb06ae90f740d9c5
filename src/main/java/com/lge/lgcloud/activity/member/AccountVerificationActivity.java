/*
 * Shows the user's current e-mail, taken from the "USER_EMAIL" intent extra, and offers two ways
 * forward: resend the verification mail, or change the ID. Tapping the e-mail field opens
 * ChangeIdActivity for a result. Tapping the resend button shows a progress dialog and calls
 * sendAuthMailAsync, whose outcome reaches mVerificationDelegate. An OK result from
 * ChangeIdActivity and a successful resend both end in startAuthMailActivity. That method opens
 * the mail-sent screen and closes this one.
 */
package com.lge.lgcloud.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.response.LGCResponse;

public class AccountVerificationActivity extends BaseTopActionActivity implements View.OnClickListener {

    /**
     * This is an API request tag, matched in the delegate. It does not clash with
     * ACTIVITY_REQUEST_CHANGE_ID, which is also 1, because that one is an activity request code
     * and the two are compared in separate callbacks.
     */
    private static final int SEND_VERIFICATION_EMAIL = 1;
    private static final int ACTIVITY_REQUEST_CHANGE_ID = 1;
    private EditText mEmailEditText;
    private LGCMemberApi mLGCMemberApi;

    @Override
    protected void onCreateEx(Bundle savedInstaceState) {
        super.onCreateEx(savedInstaceState);
        setFinishWhenInvalidSession(false);
        setContentView(R.layout.activity_accout_vertification);
        UISetting();
    }

    private void UISetting() {
        mEmailEditText = (EditText) findViewById(R.id.activity_accout_vertification_EditText_ChangeEmail);
        // The EditText is used as a button here: a click opens ChangeIdActivity (see onClick).
        mEmailEditText.setOnClickListener(this);
        findViewById(R.id.activity_accout_vertification_Button_AgainVerification).setOnClickListener(this);

        final String currentEmail = getIntent().getStringExtra("USER_EMAIL");
        mEmailEditText.setText(currentEmail);

        setHiddenTogglList(true);
        setTitleText(getResources().getString(R.string.lg_auth_email_send));
        mLGCMemberApi = new LGCMemberApi(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted upon, so backing out of ChangeIdActivity leaves this screen open
        // and unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_REQUEST_CHANGE_ID:
                    startAuthMailActivity();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Receives the result of the resend request. A failed server response is routed into onError,
     * so server-side and transport failures show the same toast.
     */
    private LGCBaseApi.LGCApiDelegate<LGCResponse> mVerificationDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {

        @Override
        public void onResponse(int requestTag, LGCResponse response) {

            if (response.isSuccess()) {

                // Only the success path dismisses the dialog here; the failure path reaches
                // onError below, which dismisses it itself.
                AccountVerificationActivity.this.dismissProgressDialog();

                switch (requestTag) {
                    case SEND_VERIFICATION_EMAIL:
                        startAuthMailActivity();
                        break;
                    default:
                        break;
                }
            } else {
                // Wrapping the server message in an Exception reuses the error path: dismiss the
                // dialog, then show fail_send_verification.
                onError(requestTag, new Exception(response.getMessage()));
            }
        }

        @Override
        public void onError(int requestTag, Exception e) {
            AccountVerificationActivity.this.dismissProgressDialog();
            switch (requestTag) {
                case SEND_VERIFICATION_EMAIL:
                    showToast(R.string.fail_send_verification);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCanceled(int requestTag) {
        }
    };

    @Override
    public void onClick(View v) {
        // The text is read on every click, but only the resend branch uses it. It is sent as
        // shown, with no validation at this point.
        final String email = mEmailEditText.getText().toString();
        switch (v.getId()) {
            case R.id.activity_accout_vertification_EditText_ChangeEmail:
                Intent intent = new Intent(this, ChangeIdActivity.class);
                startActivityForResult(intent, ACTIVITY_REQUEST_CHANGE_ID);
                break;
            case R.id.activity_accout_vertification_Button_AgainVerification:
                showProgressDialog();
                mLGCMemberApi.sendAuthMailAsync(SEND_VERIFICATION_EMAIL, email, mVerificationDelegate);
                break;

            default:
                break;
        }
    }

    private void startAuthMailActivity() {
        startActivity(new Intent(this, AuthMailSendActivity.class));
        // Finishing here means the back key on the mail-sent screen does not return to this
        // screen.
        finish();
    }

}
