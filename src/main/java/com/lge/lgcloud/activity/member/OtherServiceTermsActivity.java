/*
 * Shows an account summary and the terms checklist, and opens the join screen only once every
 * required agreement is ticked. The summary lists the session email, the join date, the service
 * name and a fixed explanation, one per line. Whatever result the join screen returns is passed to
 * this screen's caller and the screen finishes, so the outcome travels back along the chain of
 * screens.
 */
package com.lge.lgcloud.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.view.TermsView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class OtherServiceTermsActivity extends BaseTopActionActivity {
	private static final int ACTIVITY_REQUEST_OTHER_SERVICE_JOIN = 1;
	
	private TermsView mTermsView;
	
	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		setContentView(R.layout.activity_other_service_terms);
		
		////////////////////////////////////////////////////////
		setTitleText(getString(R.string.terms_title));
		setHiddenLeftBack(false);
		setHiddenTogglList(true);
		setHiddenRightBack(true);
		setFinishWhenInvalidSession(false);
		////////////////////////////////////////////////////////
		
		LGCSession session = LGCSession.getInstance();
		
		TextView descriptionTextView = (TextView) findViewById(R.id.activity_other_service_terms_TextView_description);		
		
		// Locale.US keeps the date text from following the device locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd", Locale.US);
		StringBuilder descriptionBulider = new StringBuilder();
		descriptionBulider.append(session.getEmail(this));
		descriptionBulider.append("\n");
		descriptionBulider.append(dateFormat.format(session.getJoinDate(this)));
		descriptionBulider.append("\n");
		descriptionBulider.append(session.getServiceName(this));
		descriptionBulider.append("\n");
		descriptionBulider.append(getString(R.string.terms_description));
		
		descriptionTextView.setText(descriptionBulider);
		
		mTermsView = (TermsView) findViewById(R.id.activity_other_service_terms_TermsView);
		mTermsView.setDelegate(mTermsViewDelegate);
		mTermsView.setButtonText(R.string.next);
		mTermsView.setTermsType(1);		
		// The terms view loads its content for the session's country and language codes.
		mTermsView.setCountryCodeWithLanguageCode(session.getCountryCode(this), session.getLanguageCode());	
		
		super.onCreateEx(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case ACTIVITY_REQUEST_OTHER_SERVICE_JOIN:
			// Forwards the join screen's result code unchanged and finishes, so this screen's
			// caller gets the outcome.
			setResult(resultCode);
			finish();
			break;
		}
	}
	
	private TermsView.TermsViewDelegate mTermsViewDelegate = new TermsView.TermsViewDelegate() {
		@Override
		public void onConfirm(TermsView termsView) {
			// Checks five agreements in fixed order: service terms, privacy collection, privacy
			// transfer, privacy policy, account terms. The first unticked one shows its own dialog
			// and stops the flow.
			if (!mTermsView.isAgreeServiceTerms()) {
				showDialogOneButton(R.string.please_agree_lg_cloud_term, null, null);
				return;
			}
			
			if (!mTermsView.isAgreePrivacyCollect()) {
				showDialogOneButton(R.string.please_agree_privacy_collection, null, null);
				return;
			}			
			
			if (!mTermsView.isAgreePrivacyTransfer()) {
				showDialogOneButton(R.string.please_agree_privacy_transfer, null, null);
				return;
			}
			
			if (!mTermsView.isAgreePrivacyPolicy()) {
				showDialogOneButton(R.string.please_agree_privacy_policy, null, null);
				return;
			}

			if (!mTermsView.isAgreeAccountTerms()) {
				showDialogOneButton(R.string.please_agree_lg_account_term, null, null);
				return;
			}				
			
			// The request code lets onActivityResult recognise the join screen's result.
			startActivityForResult(new Intent(OtherServiceTermsActivity.this, OtherServiceJoinActivity.class), ACTIVITY_REQUEST_OTHER_SERVICE_JOIN);
		}
	};

}
