/*
 * Asks the signed-in user to agree to the account terms, shown by a TermsView set up with the
 * session's country and language. On confirm it requires that agreement. A worker thread then
 * fetches the SSP terms and sends the agreement; a reply counts as success when it succeeds or
 * says the agreement already exists. On success the agreement is recorded in the session,
 * RESULT_OK is returned and the screen closes; other failures show a common error dialog.
 */
package com.lge.lgcloud.activity.member;

import android.os.Bundle;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.Exception.ServerCheckException;
import com.lge.lgcloud.sdk.api.LGCCommonApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.common.LGCSSPTermResponse;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.view.TermsView;

public class OtherServiceAccountTermsActivity extends BaseTopActionActivity
{
    private TermsView mTermsView;

    private LGCCommonApi mCommonApi;
    private LGCMemberApi mMemberApi;

    @Override
    protected void onCreateEx(Bundle savedInstaceState)
    {
        super.onCreateEx(savedInstaceState);
        setContentView(R.layout.activity_other_service_account_terms);

        setTitleText(getString(R.string.term_of_lg_cloud));

        setHiddenLeftBack(false);
        setHiddenTogglList(true);
        setHiddenRightBack(true);

        setFinishWhenInvalidSession(false);

        mTermsView = (TermsView) findViewById(R.id.activity_other_service_account_terms_TermsView);
        LGCSession session = LGCSession.getInstance();
        mTermsView.setCountryCodeWithLanguageCode(session.getCountryCode(this), session.getLanguageCode());
        mTermsView.setTermsType(2);
        mTermsView.setButtonText(R.string.ok);
        mTermsView.setDelegate(mTermsViewDelegate);

        mCommonApi = new LGCCommonApi(this);
        mMemberApi = new LGCMemberApi(this);
    }

    private TermsView.TermsViewDelegate mTermsViewDelegate = new TermsView.TermsViewDelegate()
    {
        @Override
        public void onConfirm(TermsView termsView)
        {
            // Only the account-terms agreement is required on this screen; without it a dialog
            // asks for it and nothing is sent.
            if (mTermsView.isAgreeAccountTerms() == true)
            {
                showProgressDialog();
                Thread t = new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            String countryCode = mTermsView.getCountryCode();
                            String languageCode = mTermsView.getLanguageCode();
                            // Runs on the worker thread because the fetch and the agreement are
                            // both synchronous calls, made in sequence; the fetched terms are what
                            // gets agreed to.
                            LGCSSPTermResponse sspTermResponse = mCommonApi.serviceGetSSPTermsSync(countryCode, languageCode);
                            
                            LGCResponse sspTermsAgreeResponse = mMemberApi.serviceAgreeSSPTermsSync(sspTermResponse);
                            // an "already agreed" reply also counts as success
                            boolean sspTermsSuccess = false;
                            String sspResponseMessage = sspTermsAgreeResponse.getMessage();
                            // An empty message falls back to the detail text, so the
                            // already-exists check can match either field.
                            if (StringUtils.isEmpty(sspResponseMessage))
                            {
                                sspResponseMessage = sspTermsAgreeResponse.getMessageDetail();
                            }
                            // Two spacings of the already-exists text are accepted, each compared
                            // ignoring case.
                            if (sspTermsAgreeResponse.isSuccess()
                                    || "Agreed Term  already exist".equalsIgnoreCase(sspResponseMessage)
                                    || "Agreed Term already exist".equalsIgnoreCase(sspResponseMessage))
                            {
                                sspTermsSuccess = true;
                            }
                            if (sspTermsSuccess == false)
                            {
                                // Throwing sends a rejected agreement to the general catch below,
                                // which shows the common error dialog.
                                throw new Exception("");
                            }
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    dismissProgressDialog();
                                    // The session flag, the result and finish all run on the UI
                                    // thread, after the progress dialog is dismissed.
                                    LGCSession.getInstance().setAgreeAccountTerms(getApplicationContext(), true);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                        catch (InterruptedException e)
                        {
                            // normal exception
                        }
                        catch (ServerCheckException e)
                        {
                            // normal exception
                        }
                        catch (Exception e)
                        {
                            // Dialog changes made from the worker thread go through runOnUiThread.
                            runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    dismissProgressDialog();
                                    showDialogOneButton(R.string.error_common, null, null);
                                }
                            });
                        }
                    }
                };
                t.start();
            }
            else
            {
                showDialogOneButton(R.string.please_agree_lg_account_term, null, null);
            }
        }
    };
}
