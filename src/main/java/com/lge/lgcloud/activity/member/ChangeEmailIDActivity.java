/*
 * Converts the current user ID, passed in the CURRENT_ID_STRING extra, into an e-mail ID. When the
 * e-mail field loses focus, the text is checked locally and then sent to checkDuplicateEmailAsync.
 * That response sets three flags: mAvailableEmail, mServiceLGCloudEmail and
 * mServiceLGAccountEmail. The change button runs a fixed chain of checks that reads those flags
 * along with the other fields. Only when every check passes does it call changeToEmailIdAsync;
 * success opens AuthMailSendActivity and finishes this screen. Because of this, a duplicate check
 * must complete for the current text before the change button will accept it.
 */
package com.lge.lgcloud.activity.member;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.member.LGCChangeToEmailIdResponse;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.InputMethodUtils;

public class ChangeEmailIDActivity extends BaseTopActionActivity implements View.OnClickListener {
    /**
     * Intent extra key that callers use to pass the current ID, which is shown read-only and sent
     * as the ID being changed.
     */
    public static final String CURRENT_ID_STRING = "CURRENT_ID_STRING";

    private static final int CHANGE_ID_EMAIL = 1;
    /**
     * Also used with cancelRequest, so a pending duplicate check can be dropped when the field
     * regains focus.
     */
    private static final int CHECK_EMAIL = 2;
    private EditText mUserEmail;
    private EditText mUserPassword;
    private TextView mUserIDTextView;
    private EditText mUserSecindaryEmail;
    private EditText mUserPhoneNum;
    private Button mChangeIdButton;
    private String mUserId;
    private LGCMemberApi mLGCMemberApi;
    private ImageView mEmailIdNotiImageView;
    /**
     * Set true only by a successful duplicate check. It is cleared on every focus change, on error
     * and on cancel, so it only vouches for the text checked most recently.
     */
    private boolean mAvailableEmail; // known that e-mail information is available
    /**
     * Both flags start false, so the change button refuses to proceed until a duplicate-check
     * response has set them. Unlike mAvailableEmail, they keep the last response's values across
     * focus changes.
     */
    private boolean mServiceLGCloudEmail;
    private boolean mServiceLGAccountEmail;

    @Override
    protected void onCreateEx(Bundle savedInstaceState) {
        super.onCreateEx(savedInstaceState);
        setFinishWhenInvalidSession(false);
        setContentView(R.layout.activity_change_to_email_id);
        UISetting();

        mUserId = getIntent().getStringExtra(CURRENT_ID_STRING);

        setTitleText(getResources().getString(R.string.change_your_id));
        mLGCMemberApi = new LGCMemberApi(this);

        mUserIDTextView.setText(mUserId);

    }

    private void UISetting() {
        mUserIDTextView = (TextView) findViewById(R.id.activity_change_to_email_id_TextView_UserID);
        mUserPassword = (EditText) findViewById(R.id.activity_change_to_email_id_EditText_Password);
        mUserEmail = (EditText) findViewById(R.id.activity_change_to_email_id_EditText_Email);
        mEmailIdNotiImageView = (ImageView) findViewById(R.id.activity_change_to_email_id_ImageView_EmailNoti);
        mUserSecindaryEmail = (EditText) findViewById(R.id.activity_change_to_email_id_EditText_SecondaryEmail);
        mUserPhoneNum = (EditText) findViewById(R.id.activity_change_to_email_id_EditText_PhoneNum);
        mChangeIdButton = (Button) findViewById(R.id.activity_change_to_email_id_Button_ChangeId);
        mChangeIdButton.setOnClickListener(this);
        // Losing focus on this field is the only trigger for the duplicate check.
        mUserEmail.setOnFocusChangeListener(mEmailEditTextFocusChangeListener);
        setHiddenTogglList(true);
    }

    private void joinComplete() {
        Intent i = new Intent(this, AuthMailSendActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_change_to_email_id_Button_ChangeId:
                String userEmailStr = mUserEmail.getText().toString();
                String userPasswdStr = mUserPassword.getText().toString();
                String userSecondaryEmailStr = mUserSecindaryEmail.getText().toString();
                String userPhoneNum = mUserPhoneNum.getText().toString();

                if (StringUtils.isEmpty(userEmailStr)) {
                    showToast(R.string.input_email_id);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserEmail);
                } else if (userEmailStr.equals(userSecondaryEmailStr)) {
                    showToast(R.string.incorrect_second_email);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserEmail);
                } else if (userEmailStr.matches(".*[\u3131-\u314e\u314f-\u3163\uac00-\ud7a3]+.*")) {
                    // Hangul characters are not allowed in an e-mail address
                    showToast(R.string.incorrect_email_id);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserEmail);
                } else if (!StringUtils.isValidEmailString(userEmailStr)) {
                    showToast(R.string.incorrect_email_id);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserEmail);
                } else if (!mServiceLGCloudEmail) {
                    showDialogOneButton(R.string.already_registered_lgcloud, null, null);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserEmail);
                } else if (!mServiceLGAccountEmail) {
                    showDialogOneButton(R.string.already_registered_lg_account, null, null);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserEmail);
                } else if (!mAvailableEmail) {
                    showToast(R.string.unavailable_email);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserEmail);
                } else if (StringUtils.isEmpty(userPasswdStr)) {
                    showToast(R.string.input_password);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserPassword);
                } else if (!StringUtils.isValidPassword(userPasswdStr)) {
                    showToast(R.string.incorrect_password);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserPassword);
                } else if (StringUtils.isEmpty(userSecondaryEmailStr)) {
                    showToast(R.string.input_second_email);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserSecindaryEmail);
                } else if (userSecondaryEmailStr.matches(".*[\u3131-\u314e\u314f-\u3163\uac00-\ud7a3]+.*")) {
                    // Hangul characters are not allowed in an e-mail address
                    showToast(R.string.incorrect_email_id);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserSecindaryEmail);
                    
                } else if (!StringUtils.isValidEmailString(userSecondaryEmailStr)) {
                    showToast(R.string.incorrect_email_id);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserSecindaryEmail);
                } else if (StringUtils.isEmpty(userPhoneNum)) {
                    showToast(R.string.input_phone);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserPhoneNum);
                } else if (!StringUtils.isNumberic(userPhoneNum)
                        || !StringUtils.isValidPhoneNumber(userPhoneNum)) {
                    showToast(R.string.incorrect_phone);
                    InputMethodUtils.showSoftKeyboard(getApplicationContext(), mUserPhoneNum);
                } else {
                    showProgressDialog();
                    // mUserId is the ID being replaced. The reply goes to
                    // mChangeToEmailIdApiDelegate.
                    mLGCMemberApi.changeToEmailIdAsync(CHANGE_ID_EMAIL, mUserId, userEmailStr,
                        userPasswdStr, userSecondaryEmailStr, userPhoneNum,
                        mChangeToEmailIdApiDelegate);
                }
                break;
            default:
                break;
        }
    }

    private LGCBaseApi.LGCApiDelegate<LGCChangeToEmailIdResponse> mChangeToEmailIdApiDelegate =
        new LGCBaseApi.LGCApiDelegate<LGCChangeToEmailIdResponse>() {

            @Override
            public void onResponse(int requestTag, LGCChangeToEmailIdResponse response) {
                // The dialog is dismissed before either branch, so it never stays up after a
                // reply.
                dismissProgressDialog();

                if (response.isSuccess()) {
                    joinComplete();
                } else {
                    // The LGCEC code is tested first, ignoring case; the SSP code is compared
                    // exactly. Any other combination falls through to the generic
                    // server_response_error dialog.
                    String lgcecCode = response.getLGCECErrorCode();
                    String errorCode = response.getSSPErrorCode();
                    if ("LGCEC.2001".equalsIgnoreCase(lgcecCode)) {
                        showToast(R.string.please_reenter_the_password);
                    } else if ("USR.2124".equals(errorCode)) {
                        showDialogOneButton(R.string.unavailable_email, null, null);
                    } else if ("USR.2124".equals(errorCode)) {
                        showDialogOneButton(R.string.unavailable_email, null, null);
                    } else {
                        showDialogOneButton(R.string.server_response_error, null, null);
                    }
                }
            }

            @Override
            public void onError(int requestTag, Exception e) {
                dismissProgressDialog();
                // Transport failures get the same generic dialog as unrecognised server codes.
                showDialogOneButton(R.string.server_response_error, null, null);
            }

            @Override
            public void onCanceled(int requestTag) {
            }
        };

    private View.OnFocusChangeListener mEmailEditTextFocusChangeListener = new View.OnFocusChangeListener() {

        public void onFocusChange(View v, boolean hasFocus) {
            // Cleared on both focus gain and focus loss, so a check done for earlier text cannot
            // approve edited text.
            mAvailableEmail = false;
            if (!hasFocus) {
                mEmailIdNotiImageView.setVisibility(View.VISIBLE);
                String id = mUserEmail.getText().toString();
                if (StringUtils.isEmpty(id)) {
                    mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_reduplication);
                    showToast(R.string.input_email_id);
                } else if (!StringUtils.isValidEmailString(id)) {
                    mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_reduplication);
                    showToast(R.string.incorrect_email_id);
                } else {
                    // The cast on the next line relies on anim_enter_loading being an
                    // animation-list drawable. The icon stays animating until a response or error
                    // replaces the image.
                    mEmailIdNotiImageView.setImageResource(R.drawable.anim_enter_loading);

                    AnimationDrawable anim = (AnimationDrawable) mEmailIdNotiImageView.getDrawable();
                    anim.start();
                    mLGCMemberApi.checkDuplicateEmailAsync(CHECK_EMAIL, id, mCheckDuplicateEmailApiDelegate);
                }
            } else {
                // Regaining focus cancels any pending check, which reaches onCanceled, and hides
                // the status icon while the user edits.
                mLGCMemberApi.cancelRequest(CHECK_EMAIL);
                mEmailIdNotiImageView.setVisibility(View.GONE);
            }
        }
    };

    private LGCBaseApi.LGCApiDelegate<LGCResponse> mCheckDuplicateEmailApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {

        @Override
        public void onResponse(int requestTag, LGCResponse response) throws Exception {
            // Success marks the address as available for both services and shows the available
            // icon, which lets the change button get past the three flag checks.
            if (response.isSuccess()) {
                mAvailableEmail = true;
                mServiceLGAccountEmail = true;
                mServiceLGCloudEmail = true;
                showToast(R.string.available_email);
                mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_available);
            } else {
                mAvailableEmail = false;
                String lgcecCode = response.getLGCECErrorCode();
                // LGCEC.2001 means taken in the account service and LGCEC.2009 means taken in the
                // cloud service; each sets the matching flag pair. Any other code leaves both
                // service flags unchanged and only clears availability.
                if ("LGCEC.2001".equalsIgnoreCase(lgcecCode)) {
                    mServiceLGAccountEmail = false;
                    mServiceLGCloudEmail = true;
                    showToast(R.string.already_registered_lg_account);
                } else if ("LGCEC.2009".equalsIgnoreCase(lgcecCode)) {
                    mServiceLGAccountEmail = true;
                    mServiceLGCloudEmail = false;
                    showToast(R.string.already_registered_lgcloud);
                } else {
                    showToast(R.string.unavailable_email);
                }
                mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_reduplication);

            }
        }

        @Override
        public void onError(int requestTag, Exception e) {
            // Errors clear availability but leave the service flags as the last response set them.
            mAvailableEmail = false;
            showToast(R.string.unavailable_email);
            mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_reduplication);
        }

        @Override
        public void onCanceled(int requestTag) {
            // Reached after the cancelRequest on focus gain; it repeats the clearing already done
            // in onFocusChange.
            mAvailableEmail = false;
        }
    };
}
