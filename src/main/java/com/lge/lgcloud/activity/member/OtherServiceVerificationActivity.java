/*
 * Shows which service the current account is linked to. The stored login account appears as the
 * hint of a disabled email field, next to the service name and URL from the session. Tapping the
 * URL opens it through a browsable VIEW intent, and OK closes the screen; nothing is entered or
 * sent.
 */
package com.lge.lgcloud.activity.member;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.preference.LGCloudPreferences;
import com.lge.lgcloud.sdk.session.LGCSession;

public class OtherServiceVerificationActivity extends BaseTopActionActivity {
	private TextView mServiceNameTextView;
	private TextView mServiceUrlTextView;
	private EditText mEmailEditText;
	
	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);

		setFinishWhenInvalidSession(false);

		setContentView(R.layout.activity_other_service_vertification);
		UISetting();
	}

	private void UISetting() {
		mEmailEditText = (EditText) findViewById(R.id.activity_other_service_vertification_EditText_email);
		mServiceNameTextView = (TextView) findViewById(R.id.activity_other_service_vertification_TextView_serviceName);
		mServiceUrlTextView = (TextView) findViewById(R.id.activity_other_service_vertification_TextView_serviceUrl);
		
		findViewById(R.id.activity_other_service_vertification_Button_ok).setOnClickListener(mClickListener);
		
		LGCloudPreferences preferences = LGCloudPreferences.getInstance();
		String currentEmail = preferences.getLoginAccount(this);
		
		LGCSession session = LGCSession.getInstance();
		
		// The account is set as a hint rather than text, so the disabled field shows it greyed
		// while its text stays empty.
		mEmailEditText.setHint(currentEmail);
		mEmailEditText.setEnabled(false);
		
		mServiceNameTextView.setText(session.getServiceName(this));
		mServiceUrlTextView.setText(session.getServiceUrl(this));
		
		mServiceUrlTextView.setOnClickListener(mClickListener);
		
		setHiddenTogglList(true);
		setTitleText(getResources().getString(R.string.lg_account_verification));
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_other_service_vertification_Button_ok:
			{
				finish();
			}
				break;
			case R.id.activity_other_service_vertification_TextView_serviceUrl:
			{
				// The URL is read again from the session when tapped rather than taken from the
				// text view.
				LGCSession session = LGCSession.getInstance();
				String url = session.getServiceUrl(OtherServiceVerificationActivity.this);

				Intent it = new Intent(Intent.ACTION_VIEW);
				// The BROWSABLE category limits the match to activities that accept links. If none
				// exists, the exception is caught and the screen stays open.
				it.addCategory(Intent.CATEGORY_BROWSABLE);
				it.setData(Uri.parse(url));
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					// No app can open this URI; stay on this screen.
				}
			}
				break;
			}
		}
	};
}
