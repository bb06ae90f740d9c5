/*
 * Shows the terms screen and, once the user confirms, records agreement to both term sets on the
 * server. The confirm delegate checks five agreement flags on the TermsView in a fixed order. It
 * stops at the first unchecked one and shows its prompt. When all five are checked,
 * agreeNewTermsAsync starts a worker thread. The thread fetches the SSP terms and the LG Cloud
 * terms for the view's country and language, then sends an agreement for each. On success it
 * stores both flags in LGCSession and finishes with RESULT_OK; otherwise it shows a generic error
 * dialog.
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
import com.lge.lgcloud.sdk.response.common.LGCTermResponse;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.view.TermsView;

public class TermsActivity extends BaseTopActionActivity {

	private TermsView mTermsView;

	private TermsView.TermsViewDelegate mTermsViewDelegate = new TermsView.TermsViewDelegate() {

		@Override
		public void onConfirm(TermsView view) {
			// The checks run in this order, so the user sees only the first unmet agreement; e.g.
			// with service terms checked but privacy collection unchecked, only the
			// privacy-collection prompt appears.
			if (!mTermsView.isAgreeServiceTerms()) {
				showDialogOneButton(R.string.please_agree_lg_cloud_term, null, null);
				
			} else if (!mTermsView.isAgreePrivacyCollect()) {
				showDialogOneButton(R.string.please_agree_privacy_collection, null, null);
				
			} else if (!mTermsView.isAgreePrivacyTransfer()) {
				showDialogOneButton(R.string.please_agree_privacy_transfer, null, null);
				
			} else if (!mTermsView.isAgreePrivacyPolicy()) {
				showDialogOneButton(R.string.please_agree_privacy_policy, null, null);
				
			} else if(!mTermsView.isAgreeAccountTerms()) {
				showDialogOneButton(R.string.please_agree_lg_account_term, null, null);
				
			} else {
				// This is reached only when all five flags are true.
				agreeNewTermsAsync();
			}

		}
	};

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		setContentView(R.layout.activity_service_terms);
		setTitleText(getString(R.string.term_of_lg_cloud));
		setHiddenLeftBack(false);
		setHiddenTogglList(true);
		setHiddenRightBack(true);
		setFinishWhenInvalidSession(false);

        // Both API clients must exist before agreeNewTermsAsync runs, because the worker thread
        // uses them directly.
        mCommonApi  = new LGCCommonApi(this);
        mMemberApi = new LGCMemberApi(this);
            
		mTermsView = (TermsView) findViewById(R.id.activity_service_terms_TermsView);
		mTermsView.setDelegate(mTermsViewDelegate);
		mTermsView.setButtonText(R.string.ok);
		mTermsView.setTermsType(0);

		LGCSession lgcsession = LGCSession.getInstance();
		// The country and language set here are read back by the worker thread to pick which terms
		// to fetch.
		mTermsView.setCountryCodeWithLanguageCode(lgcsession.getCountryCode(this), lgcsession.getLanguageCode());

		super.onCreateEx(savedInstanceState);

	}

	private LGCCommonApi mCommonApi;

	private LGCMemberApi mMemberApi;
	
	private Thread mAgreeThread;
	
	private void agreeNewTermsAsync() {
		
		showProgressDialog();

		// An earlier worker that is still running gets interrupted. If its blocking calls then
		// throw InterruptedException, it exits through the empty catch without touching the UI,
		// and the newer worker dismisses the progress dialog.
		if (mAgreeThread != null && !mAgreeThread.isInterrupted()) {
			mAgreeThread.interrupt();
		}

		mAgreeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final String countryCode = mTermsView.getCountryCode();
				final String languageCode = mTermsView.getLanguageCode();
				
				try {				    
				    // The fetched term responses are the input to the agree calls below, so both
				    // fetches must finish first.
				    LGCSSPTermResponse sspTermsInfoResponse = mCommonApi.serviceGetSSPTermsSync(countryCode, languageCode);
				    LGCTermResponse lgcTermsInfoResponse = mCommonApi.serviceGetLgCloudTermsSync(countryCode, languageCode);
				    
				    LGCResponse agreeSSPTermResponse = mMemberApi.serviceAgreeSSPTermsSync(sspTermsInfoResponse);
				    LGCResponse agreeLgcTermResponse = mMemberApi.serviceAgreeLGCloudTermsSync(lgcTermsInfoResponse);
				    
				    // If the plain message is empty, the detail message is used, so the
				    // already-exists check below can match text from either field.
				    String ssptermsMsg = agreeSSPTermResponse.getMessage();
				    if(StringUtils.isEmpty(ssptermsMsg)){
				        ssptermsMsg = agreeSSPTermResponse.getMessageDetail();
				    }
				    // An already existing SSP agreement counts as success
				    boolean ssptermsAgreeResult = false;
				    if(agreeSSPTermResponse.isSuccess() 
				            || "Agreed Term  already exist".equalsIgnoreCase(ssptermsMsg)
				            || "Agreed Term already exist".equalsIgnoreCase(ssptermsMsg)) {
				        ssptermsAgreeResult = true;
				    }

				    
				    // Unlike SSP, the LG Cloud agreement has no already-exists tolerance; it must
				    // report success itself.
				    if(ssptermsAgreeResult && agreeLgcTermResponse.isSuccess()) {
				        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                // The session flags are set before finish() so the caller sees
                                // both agreements recorded when it handles RESULT_OK.
                                LGCSession lgcsession = LGCSession.getInstance();
                                lgcsession.setAgreeAccountTerms(TermsActivity.this, true);
                                lgcsession.setAgreeCloudTerms(TermsActivity.this, true);
                                dismissProgressDialog();
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
				        
				    } else {
				        // A failed agreement is thrown as a plain Exception so that it lands in
				        // the generic catch, which shows the common error dialog.
				        // ServerCheckException and InterruptedException are caught earlier and
				        // show nothing.
				        throw new Exception("");
				    }
				    
                } catch (ServerCheckException e) {
                    
                } catch (InterruptedException e) {
                    
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
    
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            showDialogOneButton(R.string.error_common, null, null);
                        }
                    }); 
                }
			}
		});
		mAgreeThread.start();
	}

}
