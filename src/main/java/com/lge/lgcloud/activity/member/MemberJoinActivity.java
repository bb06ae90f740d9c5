/*
 * Runs a sign-up form that collects an email ID, the password twice, a second email, a phone
 * number, an optional birth date and the term agreements held by a TermsView. It checks them in a
 * fixed order, then fetches the current term data on a worker thread and submits an add-user
 * request. The country comes from the SIM when it is present and supported; otherwise it comes
 * from the LocaleSelectActivity result. A Korean country shows the birth-date row and turns on a
 * minimum-age check. Leaving the email field starts a duplicate check whose result sets
 * mAvailableEmail, and joinConfirm requires that flag. On success the screen opens
 * AuthMailSendActivity and closes itself.
 */
package com.lge.lgcloud.activity.member;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.Exception.ServerCheckException;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCCommonApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.config.LGCConfig;
import com.lge.lgcloud.sdk.data.LGCCountryCodeData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.common.LGCSSPTermResponse;
import com.lge.lgcloud.sdk.response.common.LGCTermResponse;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.utils.InputMethodUtils;
import com.lge.lgcloud.utils.LGCCountryUtils;
import com.lge.lgcloud.view.TermsView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MemberJoinActivity extends BaseTopActionActivity
{
    /**
     * Request code for LocaleSelectActivity, and the only code onActivityResult acts on. It shares
     * the value 1 with REQ_MEMBER_JOIN, but the two never meet: one tags activity results and the
     * other tags API requests.
     */
    private static final int ACTIVTY_REQUEST_COUNTRY = 1;
    private static final int REQ_MEMBER_JOIN = 1;
    /**
     * Tag for the duplicate-email request; the focus listener passes it to cancelRequest when the
     * field regains focus.
     */
    private static final int REQ_CHECK_EMAIL = 2;

    private TermsView mTermsView;
    private TextView mEmailIdEditText;
    private ImageView mEmailIdNotiImageView;
    private TextView mPasswordEditText;
    private TextView mVerifyPasswordEditText;
    private TextView mSecondEmailEditText;
    private TextView mPhoneEditText;
    private Button mBirthButton;
    /**
     * True only when the chosen country equals Locale.KOREA's country code, case ignored;
     * joinConfirm applies the age check only then.
     */
    private boolean mKorean;

    /**
     * Set true only by a successful duplicate-email reply. It is cleared on every focus change,
     * error or cancel, so an address edited after a check must be checked again before joinConfirm
     * accepts it.
     */
    private boolean mAvailableEmail;

    /**
     * Birth date as epoch milliseconds. It is set to the current time when Korea is chosen and
     * replaced by each date-picker selection.
     */
    private long mBirthDay;

    private LGCMemberApi mLGCMemberApi;

    @Override
    protected void onCreateEx(Bundle savedInstaceState)
    {
        super.onCreateEx(savedInstaceState);
        setContentView(R.layout.activity_member_join);

        setTitleText(getString(R.string.sign_up));

        setHiddenLeftBack(false);
        setHiddenTogglList(true);
        setHiddenRightBack(true);

        setFinishWhenInvalidSession(false);

        mEmailIdEditText = (TextView) findViewById(R.id.activity_member_join_EditText_emailId);
        mEmailIdNotiImageView = (ImageView) findViewById(R.id.activity_member_join_ImageView_emailIdNoti);
        mPasswordEditText = (TextView) findViewById(R.id.activity_member_join_EditText_password);
        mVerifyPasswordEditText = (TextView) findViewById(R.id.activity_member_join_EditText_vertifyPassword);
        mSecondEmailEditText = (TextView) findViewById(R.id.activity_member_join_EditText_secondEmail);
        mPhoneEditText = (TextView) findViewById(R.id.activity_member_join_EditText_phone);
        // Pressing Done on the phone field, the last input, submits the form the same way as the
        // terms button.
        mPhoneEditText.setOnEditorActionListener(mActionListener);

        mBirthButton = (Button) findViewById(R.id.activity_member_join_Button_age);
        mBirthButton.setOnClickListener(mClickListener);
        mBirthButton.setText(R.string.birth_day);

        mLGCMemberApi = new LGCMemberApi(this);

        // setup TermsView
        mTermsView = (TermsView) findViewById(R.id.activity_member_join_TermsView);
        mTermsView.setButtonText(R.string.sign_up);
        mTermsView.setDelegate(mTermsViewDelegate);

        // The SIM country is used directly only when it is non-empty and listed as supported by
        // LGCConfig; any other case sends the user to the country picker.
        String countryCode = LGCCountryUtils.getContryCodeByUSIM(this);
        if ((StringUtils.isEmpty(countryCode) == false) && (LGCConfig.getInstance(this).isSupportCountry(countryCode)))
        {
            String languageCode = LGCSession.getInstance().getLanguageCode();
            refreshCountryCodeWithLanguageCode(countryCode, languageCode);
        }
        else
        {
            // The picker's result is handled in onActivityResult, which finishes this screen
            // unless the result is RESULT_OK.
            Intent intent = new Intent(this, LocaleSelectActivity.class);
            startActivityForResult(intent, ACTIVTY_REQUEST_COUNTRY);
        }

        mEmailIdEditText.setOnFocusChangeListener(mEmailEditTextFocusChangeListener);
    }

    private View.OnFocusChangeListener mEmailEditTextFocusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Gaining and losing focus both clear the earlier result, so a check made before an
            // edit can never be reused.
            mAvailableEmail = false;
            if (hasFocus == false)
            {
                mEmailIdNotiImageView.setVisibility(View.VISIBLE);
                String id = mEmailIdEditText.getText().toString();
                if (StringUtils.isEmpty(id) == true)
                {
                    mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_reduplication);
                    showToast(R.string.input_email_id);
                }
                else if (StringUtils.isValidEmailString(id) == false)
                {
                    mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_reduplication);
                    showToast(R.string.incorrect_email_id);
                }
                else
                {
                    // A loading animation stays in the icon until the duplicate-check delegate
                    // replaces the image with an available or duplicate icon.
                    mEmailIdNotiImageView.setImageResource(R.drawable.anim_enter_loading);
                    AnimationDrawable anim = (AnimationDrawable) mEmailIdNotiImageView.getDrawable();
                    anim.start();
                    mLGCMemberApi.checkDuplicateEmailAsync(REQ_CHECK_EMAIL, id, mCheckDuplicateEmailApiDelegate);
                }
            }
            else
            {
                // Regaining focus cancels any in-flight check so a stale reply cannot mark the new
                // text as available; the cancel callback keeps the flag false.
                mLGCMemberApi.cancelRequest(REQ_CHECK_EMAIL);
                mEmailIdNotiImageView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        mLGCMemberApi = null;

        super.onDestroy();
    }

    private TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                switch (v.getId())
                {
                case R.id.activity_member_join_EditText_phone:
                    joinConfirm();
                    break;

                default:
                    break;
                }
            }

            // Returning false leaves the editor action unconsumed, so the keyboard still performs
            // its default Done handling after joinConfirm runs.
            return false;
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.activity_member_join_Button_age:
                // The dialog opens on the stored birth date; for Korea this starts as today.
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.setTimeInMillis(mBirthDay);
                DatePickerDialog datePickerDialog = new DatePickerDialog(MemberJoinActivity.this,
                        new DatePickerDialog.OnDateSetListener()
                        {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                            {
                                // clear() zeroes the time fields, so the stored value is local
                                // midnight of the chosen day.
                                Calendar calendar = Calendar.getInstance();
                                calendar.clear();
                                calendar.set(year, monthOfYear, dayOfMonth);
                                mBirthDay = calendar.getTimeInMillis();
                                refreshBirthButton();
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
                break;

            default:
                break;
            }
        }
    };

    private TermsView.TermsViewDelegate mTermsViewDelegate = new TermsView.TermsViewDelegate()
    {
        @Override
        public void onConfirm(TermsView termsView)
        {
            joinConfirm();
        }
    };

    private LGCBaseApi.LGCApiDelegate<LGCResponse> mAddUserApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>()
    {
        @Override
        public void onResponse(int requestTag, LGCResponse response)
        {
            // Both outcomes go to shared handlers, which dismiss the progress dialog shown by
            // joinConfirm.
            onResponseImp(response);
        }

        @Override
        public void onError(int requestTag, Exception e)
        {
            onErrorImp(e);
        }

        @Override
        public void onCanceled(int requestTag)
        {
        }
    };

    private LGCBaseApi.LGCApiDelegate<LGCResponse> mCheckDuplicateEmailApiDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>()
    {
        @Override
        public void onResponse(int requestTag, LGCResponse response) throws Exception
        {
            // A success marks the email usable. On failure, code LGCEC.2001 shows the
            // already-registered LG account toast, LGCEC.2009 shows the already-registered LG
            // cloud toast (both compared ignoring case), and any other code shows the generic
            // unavailable-email toast.
            if (response.isSuccess())
            {
                mAvailableEmail = true;
                showToast(R.string.available_email);
                mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_available);
            }
            else
            {
                mAvailableEmail = false;
                String lgcecCode = response.getLGCECErrorCode();
                if ("LGCEC.2001".equalsIgnoreCase(lgcecCode))
                {
                    showToast(R.string.already_registered_lg_account);
                }
                else if ("LGCEC.2009".equalsIgnoreCase(lgcecCode))
                {
                    showToast(R.string.already_registered_lgcloud);
                }
                else
                {
                    showToast(R.string.unavailable_email);
                }
                mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_reduplication);
            }
        }

        @Override
        public void onError(int requestTag, Exception e)
        {
            mAvailableEmail = false;
            showToast(R.string.unavailable_email);
            mEmailIdNotiImageView.setImageResource(R.drawable.enter_icon_reduplication);
        }

        @Override
        public void onCanceled(int requestTag)
        {
            // No icon update is needed here because the focus handler that cancels the request has
            // already hidden the icon.
            mAvailableEmail = false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, including backing out of the country picker, closes sign-up, because
        // no country would be known.
        if (RESULT_OK != resultCode)
        {
            finish();
        }
        else
        {
            switch (requestCode)
            {
            case ACTIVTY_REQUEST_COUNTRY:
                // The selected country's code and default language then configure the terms and
                // the age row.
                LGCCountryCodeData countryData = (LGCCountryCodeData) data
                        .getSerializableExtra(LGCCountryCodeData.INTENT_FILTER);
                String countryCode = countryData.getCountryCode();
                String languageCode = countryData.getDefaultLanguage();
                refreshCountryCodeWithLanguageCode(countryCode, languageCode);
                break;

            default:
                break;
            }
        }
    }

    private void refreshCountryCodeWithLanguageCode(String countryCode, String languageCode)
    {
        // The TermsView keeps the country and language; joinConfirm later reads them back from it
        // for the term requests.
        mTermsView.setCountryCodeWithLanguageCode(countryCode, languageCode);
        if (Locale.KOREA.getCountry().equalsIgnoreCase(countryCode))
        {
            mKorean = true;
            // The birth date defaults to now, so a Korean user who never opens the picker fails
            // the age check because the difference is 0.
            mBirthDay = System.currentTimeMillis();
            findViewById(R.id.activity_member_join_LinearLayout_ageLayout).setVisibility(View.VISIBLE);
        }
        else
        {
            mKorean = false;
        }
    }

    private void refreshBirthButton()
    {
        // This pattern is for the button label only; the age check formats the date separately.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy - MM - dd");
        mBirthButton.setText(dateFormat.format(new Date(mBirthDay)));
    }

    /**
     * Validation stops at the first failure. Field errors show a toast and open the keyboard on
     * the field concerned; term errors show a one-button dialog. Only when every check passes does
     * it show the progress dialog and start the worker thread that submits the user.
     */
    private void joinConfirm()
    {
        // email
        String id = mEmailIdEditText.getText().toString();
        if (StringUtils.isEmpty(id) == true)
        {
            showToast(R.string.input_email_id);
            InputMethodUtils.showSoftKeyboard(getApplicationContext(), mEmailIdEditText);
            return;
        }
        else if (id.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*"))
        {
            showToast(R.string.incorrect_email_id);
            InputMethodUtils.showSoftKeyboard(getApplicationContext(), mEmailIdEditText);
            return;
        }
        else if (StringUtils.isValidEmailString(id) == false)
        {
            showToast(R.string.incorrect_email_id);
            InputMethodUtils.showSoftKeyboard(getApplicationContext(), mEmailIdEditText);
            return;
        }
        else
        {
            // Even a well-formed address fails here while its duplicate check is pending, failed
            // or cancelled.
            if (mAvailableEmail == false)
            {
                showToast(R.string.unavailable_email);
                InputMethodUtils.showSoftKeyboard(getApplicationContext(), mEmailIdEditText);
                return;
            }
        }

        // password
        String password = mPasswordEditText.getText().toString();
        String verifyPassword = mVerifyPasswordEditText.getText().toString();

        // The checks run in this order: password present, password format valid, retyped password
        // present, then the two passwords equal.
        if (StringUtils.isEmpty(password) == true)
        {
            showToast(R.string.input_password);
            InputMethodUtils.showSoftKeyboard(getApplicationContext(), mPasswordEditText);
            return;
        }
        else if (StringUtils.isValidPassword(password) == false)
        {
            showToast(R.string.incorrect_password);
            InputMethodUtils.showSoftKeyboard(getApplicationContext(), mPasswordEditText);
            return;
        }
        else if (StringUtils.isEmpty(verifyPassword) == true)
        {
            showToast(R.string.input_retype_password);
            InputMethodUtils.showSoftKeyboard(getApplicationContext(), mVerifyPasswordEditText);
            return;
        }
        else
        {
            if (password.equals(verifyPassword) == false)
            {
                showToast(R.string.not_same_new_password);
                InputMethodUtils.showSoftKeyboard(getApplicationContext(), mVerifyPasswordEditText);
                return;
            }
        }

        // second email
        String secondEmail = mSecondEmailEditText.getText().toString();
        if (StringUtils.isEmpty(secondEmail) == true)
        {
            showToast(R.string.input_second_email);
            InputMethodUtils.showSoftKeyboard(getApplicationContext(), mSecondEmailEditText);
            return;
        }
        else if (secondEmail.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*"))
        {
            showToast(R.string.incorrect_email_id);
            InputMethodUtils.showSoftKeyboard(getApplicationContext(), mSecondEmailEditText);
            return;
        }
        else if (StringUtils.isValidEmailString(secondEmail) == false)
        {
            showToast(R.string.incorrect_email_id);
            InputMethodUtils.showSoftKeyboard(getApplicationContext(), mSecondEmailEditText);
            return;
        }
        else if (secondEmail.equalsIgnoreCase(id))
        {
            showToast(R.string.not_different_id);
            InputMethodUtils.showSoftKeyboard(getApplicationContext(), mEmailIdEditText);
            return;
        }

        // phone number
        String phone = mPhoneEditText.getText().toString();
        if (StringUtils.isEmpty(phone) == true)
        {
            showToast(R.string.input_phone);
            InputMethodUtils.showSoftKeyboard(getApplicationContext(), mPhoneEditText);
            return;
        }
        else
        {
            // The phone number must pass both the numeric check and the phone-format check.
            if ((StringUtils.isNumberic(phone) == false) || (StringUtils.isValidPhoneNumber(phone) == false))
            {
                showToast(R.string.incorrect_phone);
                InputMethodUtils.showSoftKeyboard(getApplicationContext(), mPhoneEditText);
                return;
            }
        }

        // Terms
        if (mTermsView.isAgreeServiceTerms() == false)
        {
            showDialogOneButton(R.string.please_agree_lg_cloud_term, null, null);
            return;
        }

        if (mTermsView.isAgreePrivacyCollect() == false)
        {
            showDialogOneButton(R.string.please_agree_privacy_collection, null, null);
            return;
        }

        if (mTermsView.isAgreePrivacyTransfer() == false)
        {
            showDialogOneButton(R.string.please_agree_privacy_transfer, null, null);
            return;
        }

        if (mTermsView.isAgreePrivacyPolicy() == false)
        {
            showDialogOneButton(R.string.please_agree_privacy_policy, null, null);
            return;
        }

        if (mTermsView.isAgreeAccountTerms() == false)
        {
            showDialogOneButton(R.string.please_agree_lg_account_term, null, null);
            return;
        }

        if (mKorean == true)
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            // Both dates become yyyyMMdd integers, so each year counts 10000. Same year gap of 14
            // but an earlier day in the year today: for MMdd 0301 today and 0415 at birth, 140000
            // + 301 - 415 = 139886, which is below the limit and rejected.
            int currentTime = Integer.parseInt(dateFormat.format(new Date(System.currentTimeMillis())));
            int birthTime = Integer.parseInt(dateFormat.format(new Date(mBirthDay)));
            if ((currentTime - birthTime) < 140000)
            {
                // 만 14세 이상만 가입하실 수 있습니다.
                showToast(R.string.toast_signup_age);
                return;
            }
        }
        // The progress dialog is dismissed by onResponseImp or onErrorImp once the request
        // finishes or fails.
        showProgressDialog();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                LGCCommonApi commonApi = new LGCCommonApi(MemberJoinActivity.this);
                try
                {
                    String countryCode = mTermsView.getCountryCode();
                    String languageCode = mTermsView.getLanguageCode();
                    // Both term fetches are synchronous and so run on this worker thread. Their
                    // results supply the cloud term version and the SSP term data to addUserAsync,
                    // whose reply arrives through mAddUserApiDelegate.
                    final LGCSSPTermResponse sspTermRes = commonApi.serviceGetSSPTermsSync(countryCode, languageCode);
                    final LGCTermResponse termRes = commonApi.serviceGetLgCloudTermsSync(countryCode, languageCode);
                    mLGCMemberApi.addUserAsync(REQ_MEMBER_JOIN, id, password, countryCode, secondEmail, phone,
                            termRes.getVersion(), sspTermRes, mAddUserApiDelegate);

                }
                catch (ServerCheckException e)
                {
                    // normal exception
                }
                catch (InterruptedException e)
                {
                    // normal exception
                }
                catch (final Exception e)
                {
                    // Other failures are sent to the UI thread, because onErrorImp touches
                    // dialogs.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onErrorImp(e);
                        }
                    });
                }
            }
        }).start();
    }

    private void joinComplete()
    {
        Intent i = new Intent(this, AuthMailSendActivity.class);
        startActivity(i);

        // Finishing here removes the sign-up form from the back stack once the mail-verification
        // screen is shown.
        finish();
    }

    private void onResponseImp(LGCResponse response)
    {
        dismissProgressDialog();
        if (response.isSuccess())
        {
            joinComplete();
        }
        else
        {
            // SSP error USR.2124 is reported as an unavailable email; every other failure gets the
            // generic server error dialog.
            String errorCode = response.getSSPErrorCode();
            if ("USR.2124".equals(errorCode) == true)
            {
                showDialogOneButton(R.string.unavailable_email, null, null);
            }
            else
            {
                showDialogOneButton(R.string.server_response_error, null, null);
            }
        }
    }

    private void onErrorImp(Exception e)
    {
        dismissProgressDialog();
        showDialogOneButton(R.string.server_response_error, null, null);
    }
}
