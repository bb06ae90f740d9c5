/*
 * A FrameLayout that inflates a terms-agreement panel in which each term has a clickable row that
 * opens a detail activity, and most rows also have a check button. It also holds an agree-all
 * toggle and a confirm button. One shared listener dispatches by view id: row clicks start an
 * activity that carries the stored country and language codes, check clicks flip that check and
 * then resync the agree-all toggle, and confirm hands off to the delegate. setTermsType and
 * setCountryCodeWithLanguageCode each re-run the visibility rules, so the rows shown depend on
 * both values. The isAgree queries treat a hidden row as agreed, and callers read them once
 * onConfirm fires.
 */
package com.lge.lgcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lge.lgcloud.activity.term.AccountTermActivity;
import com.lge.lgcloud.activity.term.EssentialTrustNoticeActivity;
import com.lge.lgcloud.activity.term.PrivacyBorderCrossTransferTermActivity;
import com.lge.lgcloud.activity.term.PrivateCollectTermActivity;
import com.lge.lgcloud.activity.term.PrivateInfoTermActivity;
import com.lge.lgcloud.activity.term.ServiceTermActivity;
import com.lge.lgcloud.nscreen.R;

import java.util.Locale;

public class TermsView extends FrameLayout {
	private Context mContext;
	private TermsViewDelegate mDelegate;
	private Button mButton;
	/**
	 * Values understood by refreshVisibility; any other value matches no case there, so the rows
	 * keep whatever visibility they already had.
	 */
	public static final int TYPE_JOIN_TERMS = 0;
	public static final int TYPE_OTHER_SERVICE_JOIN_TERMS = 1;
	public static final int TYPE_OTHER_SERVICE_JOIN_ACCOUNT_TERMS = 2;
	
	/**
	 * Starts at 0 (TYPE_JOIN_TERMS), but nothing applies it until a setter runs refreshVisibility,
	 * so until then the rows show as the layout file declares.
	 */
	private int mTermsType;
	
	/**
	 * Null until set, in which case isKorea returns false because equalsIgnoreCase(null) is false;
	 * both codes are also copied into every detail-activity intent.
	 */
	private String mCountryCode;
	private String mLanguageCode;
	
	private View mServiceTermsLayout;
	private ImageButton mServiceTermsCheckImageButton;
	
	private View mPrivacyPolicyLayout;
	private ImageButton mPrivacyPolicyCheckImageButton;
	private View mPrivacyCollectLayout;
	private ImageButton mPrivacyCollectionCheckImageButton;
	
	private View mPrivacyBorderCrossTranferLayout;
	private ImageButton mPrivacyTransferCheckImageButton;
	
	private View mAccountTermsLayout;
	private ImageButton mAccountTermsCheckImageButton;
	
	private View mEssentialTrustNoticeLayout;
	private TextView mAllAgreeTextView;
	private ImageButton mAgreeAllTermsImageButton;
	
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.view_terms_ImageButton_allAgree :
				// If every visible term is already agreed, all five checks are cleared; otherwise
				// all five are selected, including those in hidden rows, which isAgreeAll ignores
				// anyway. Example: service checked and privacy policy unchecked makes isAgreeAll
				// false, so every check becomes selected.
				if (isAgreeAll()) {
					mServiceTermsCheckImageButton.setSelected(false);
					mPrivacyPolicyCheckImageButton.setSelected(false);
					mPrivacyCollectionCheckImageButton.setSelected(false);
					mPrivacyTransferCheckImageButton.setSelected(false);
					mAccountTermsCheckImageButton.setSelected(false);
				} else {
					mServiceTermsCheckImageButton.setSelected(true);
					mPrivacyPolicyCheckImageButton.setSelected(true);
					mPrivacyCollectionCheckImageButton.setSelected(true);
					mPrivacyTransferCheckImageButton.setSelected(true);
					mAccountTermsCheckImageButton.setSelected(true);
				}
				refreshButtonState();
				break;
			case R.id.view_terms_LinearLayout_serviceTerm :
				startTermsActivity(ServiceTermActivity.class);
				break;
			case R.id.view_terms_ImageButton_agreeServiceTerm :
			case R.id.view_terms_ImageButton_agreePrivacyPolicy :
			case R.id.view_terms_ImageButton_agreePrivacyCollect :
			case R.id.view_terms_ImageButton_agreePrivacyBorderCrossTranfer :
			case R.id.view_terms_ImageButton_agreeAccountTerm :
				// Flips only the clicked check; the refresh that follows then deselects agree-all
				// as soon as any visible term is unchecked.
				v.setSelected(!v.isSelected());
				refreshButtonState();
				break;
			case R.id.view_terms_LinearLayout_privacyPolicy :
				startTermsActivity(PrivateInfoTermActivity.class);
				break;
			case R.id.view_terms_LinearLayout_privacyCollect :
				startTermsActivity(PrivateCollectTermActivity.class);
				break;
			case R.id.view_terms_LinearLayout_privacyBorderCrossTranfer :
				startTermsActivity(PrivacyBorderCrossTransferTermActivity.class);
				break;
			case R.id.view_terms_LinearLayout_accountTerm :
				startTermsActivity(AccountTermActivity.class);
				break;
			case R.id.view_terms_LinearLayout_essentialTrustNotice :
				startTermsActivity(EssentialTrustNoticeActivity.class);
				break;
			// Confirm does not test agreement itself; the delegate must call isAgreeAll or the
			// single-term queries to decide.
			case R.id.view_terms_Button :
				if (mDelegate != null) {
					mDelegate.onConfirm(TermsView.this);
				}
				break;
			}
		}
	};
	
	public TermsView(Context context) {
		super(context);
		init(context);
	}

	public TermsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TermsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Finds every child view and wires the shared listener to them; it must run before any setter,
	 * because those setters dereference the views found here. The agree-all label gets no
	 * listener, so only its image button toggles.
	 */
	private void init(Context context) {
		mContext = context;
		inflate(context, R.layout.view_terms, this);
		
		mAllAgreeTextView = (TextView)findViewById(R.id.view_terms_TextView_allAgree);
		mAgreeAllTermsImageButton = (ImageButton)findViewById(R.id.view_terms_ImageButton_allAgree);
		
		mServiceTermsCheckImageButton = (ImageButton)findViewById(R.id.view_terms_ImageButton_agreeServiceTerm);		
		mPrivacyPolicyCheckImageButton = (ImageButton)findViewById(R.id.view_terms_ImageButton_agreePrivacyPolicy);		
		mPrivacyCollectionCheckImageButton = (ImageButton)findViewById(R.id.view_terms_ImageButton_agreePrivacyCollect);		
		mPrivacyTransferCheckImageButton = (ImageButton)findViewById(R.id.view_terms_ImageButton_agreePrivacyBorderCrossTranfer);		
		mAccountTermsCheckImageButton = (ImageButton)findViewById(R.id.view_terms_ImageButton_agreeAccountTerm);
		
		mAgreeAllTermsImageButton.setOnClickListener(mClickListener);
		mServiceTermsCheckImageButton.setOnClickListener(mClickListener);
		mPrivacyPolicyCheckImageButton.setOnClickListener(mClickListener);
		mPrivacyCollectionCheckImageButton.setOnClickListener(mClickListener);
		mPrivacyTransferCheckImageButton.setOnClickListener(mClickListener);
		mAccountTermsCheckImageButton.setOnClickListener(mClickListener);
		
		mAccountTermsLayout = findViewById(R.id.view_terms_LinearLayout_accountTerm);
		mAccountTermsLayout.setOnClickListener(mClickListener);
		mEssentialTrustNoticeLayout = findViewById(R.id.view_terms_LinearLayout_essentialTrustNotice);
		mEssentialTrustNoticeLayout.setOnClickListener(mClickListener);
		mPrivacyCollectLayout = findViewById(R.id.view_terms_LinearLayout_privacyCollect);
		mPrivacyCollectLayout.setOnClickListener(mClickListener);
		mPrivacyPolicyLayout = findViewById(R.id.view_terms_LinearLayout_privacyPolicy);
		mPrivacyPolicyLayout.setOnClickListener(mClickListener);
		mPrivacyBorderCrossTranferLayout = findViewById(R.id.view_terms_LinearLayout_privacyBorderCrossTranfer);
		mPrivacyBorderCrossTranferLayout.setOnClickListener(mClickListener);
		mServiceTermsLayout = findViewById(R.id.view_terms_LinearLayout_serviceTerm);
		mServiceTermsLayout.setOnClickListener(mClickListener);
		
		mButton = (Button)findViewById(R.id.view_terms_Button);
		mButton.setOnClickListener(mClickListener);
	}
	
	public void setDelegate(TermsViewDelegate delegate) {
		mDelegate = delegate;
	}
	
	public void setTermsType(int type) {
		mTermsType = type;
		refreshVisibility();
	}
	
	/**
	 * Both codes are stored before the refresh because isKorea reads mCountryCode during
	 * refreshVisibility.
	 */
	public void setCountryCodeWithLanguageCode(String countryCode, String languageCode) {
		mCountryCode = countryCode;
		mLanguageCode = languageCode;
		refreshVisibility();
	}
	
	public String getCountryCode() {
		return mCountryCode;
	}
	
	public String getLanguageCode() {
		return mLanguageCode;
	}
	
	public void setButtonText(int resid) {
		mButton.setText(resid);
	}
	
	public void setButtonText(CharSequence text) {
		mButton.setText(text);
	}
	
	/**
	 * A visible row reports its check's selection, while a hidden row counts as agreed, so a term
	 * that is not shown never blocks isAgreeAll.
	 */
	public boolean isAgreeServiceTerms() {
		return mServiceTermsLayout.getVisibility() == View.VISIBLE ? mServiceTermsCheckImageButton.isSelected() : true;
	}
	
	public boolean isAgreePrivacyPolicy() {
		return mPrivacyPolicyLayout.getVisibility() == View.VISIBLE ? mPrivacyPolicyCheckImageButton.isSelected() : true;
	}
	
	public boolean isAgreePrivacyCollect() {
		return mPrivacyCollectLayout.getVisibility() == View.VISIBLE ? mPrivacyCollectionCheckImageButton.isSelected() : true;
	}
	
	public boolean isAgreePrivacyTransfer() {
		return mPrivacyBorderCrossTranferLayout.getVisibility() == View.VISIBLE ? mPrivacyTransferCheckImageButton.isSelected() : true;
	}
	
	/**
	 * In TYPE_OTHER_SERVICE_JOIN_ACCOUNT_TERMS the account row is visible but its check is
	 * invisible, so this result then follows only the selection set by the agree-all button.
	 */
	public boolean isAgreeAccountTerms() {
		return mAccountTermsLayout.getVisibility() == View.VISIBLE ? mAccountTermsCheckImageButton.isSelected() : true;
	}
	
	/**
	 * True when every visible term is agreed, and true when every term row is hidden. Example: a
	 * join screen for the KR country code hides the privacy-policy row, so only service, collect,
	 * transfer and account checks decide the result.
	 */
	public boolean isAgreeAll() {
		return isAgreePrivacyPolicy() 
					&& isAgreePrivacyCollect() 
					&& isAgreePrivacyTransfer()
					&& isAgreeAccountTerms()
					&& isAgreeServiceTerms();
	}
	
	/**
	 * Starts the given activity from the stored context, passing the country and language codes
	 * under fixed extra keys; either code may be null if it was never set.
	 */
	private void startTermsActivity(Class<? extends Activity> c) {
		Intent intent = new Intent(mContext, c);
		intent.putExtra("INTENT_FILTER_COUNTRY", mCountryCode);
		intent.putExtra("INTENT_FILTER_LANGUAGE", mLanguageCode);
		mContext.startActivity(intent);
	}
	
	/**
	 * Join: service and account rows are shown. For Korea the collect, border-transfer and
	 * trust-notice rows are shown and privacy policy is hidden; elsewhere it is the reverse.
	 * Other-service join: same, but the account row is hidden. Account-only: only the account row
	 * is shown, without its check, under a different label. Selections are untouched and
	 * refreshButtonState is not called, so the agree-all toggle keeps its last state until the
	 * next click.
	 */
	private void refreshVisibility() {
		switch (mTermsType) {
			case TYPE_JOIN_TERMS :
				mAllAgreeTextView.setText(R.string.agree_all_term);
				mServiceTermsLayout.setVisibility(View.VISIBLE);
				mAccountTermsLayout.setVisibility(View.VISIBLE);
				mAccountTermsCheckImageButton.setVisibility(View.VISIBLE);
				if (isKorea()) {
					mPrivacyPolicyLayout.setVisibility(View.GONE);
					mPrivacyCollectLayout.setVisibility(View.VISIBLE);
					mPrivacyBorderCrossTranferLayout.setVisibility(View.VISIBLE);
					mEssentialTrustNoticeLayout.setVisibility(View.VISIBLE);
				} else {
					mPrivacyPolicyLayout.setVisibility(View.VISIBLE);
					mPrivacyCollectLayout.setVisibility(View.GONE);
					mPrivacyBorderCrossTranferLayout.setVisibility(View.GONE);
					mEssentialTrustNoticeLayout.setVisibility(View.GONE);
				}
				break;
			case TYPE_OTHER_SERVICE_JOIN_TERMS :
				mAllAgreeTextView.setText(R.string.agree_all_term);
				mServiceTermsLayout.setVisibility(View.VISIBLE);
				mAccountTermsLayout.setVisibility(View.GONE);
				mAccountTermsCheckImageButton.setVisibility(View.VISIBLE);
				if (isKorea()) {
					mPrivacyPolicyLayout.setVisibility(View.GONE);
					mPrivacyCollectLayout.setVisibility(View.VISIBLE);
					mPrivacyBorderCrossTranferLayout.setVisibility(View.VISIBLE);
					mEssentialTrustNoticeLayout.setVisibility(View.VISIBLE);
				} else {
					mPrivacyPolicyLayout.setVisibility(View.VISIBLE);
					mPrivacyCollectLayout.setVisibility(View.GONE);
					mPrivacyBorderCrossTranferLayout.setVisibility(View.GONE);
					mEssentialTrustNoticeLayout.setVisibility(View.GONE);
				}
				break;
			case TYPE_OTHER_SERVICE_JOIN_ACCOUNT_TERMS :
				mAllAgreeTextView.setText(R.string.agree_account_term);
				mServiceTermsLayout.setVisibility(View.GONE);
				mAccountTermsLayout.setVisibility(View.VISIBLE);
				mAccountTermsCheckImageButton.setVisibility(View.INVISIBLE);
				mPrivacyPolicyLayout.setVisibility(View.GONE);
				mPrivacyCollectLayout.setVisibility(View.GONE);
				mPrivacyBorderCrossTranferLayout.setVisibility(View.GONE);
				mEssentialTrustNoticeLayout.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * Keeps the agree-all toggle in step with the individual checks, so it is selected exactly
	 * when isAgreeAll holds.
	 */
	private void refreshButtonState() {
		if (isAgreeAll()) {
			mAgreeAllTermsImageButton.setSelected(true);
		} else {
			mAgreeAllTermsImageButton.setSelected(false);
		}
	}
	
	/**
	 * Locale.KOREA's country is "KR", and the match ignores case, so "kr" also counts.
	 */
	private boolean isKorea() {
		return Locale.KOREA.getCountry().equalsIgnoreCase(mCountryCode);
	}
	
	/**
	 * Implemented by the host to react to the confirm button; it receives this view so it can
	 * query the agreement state.
	 */
	public interface TermsViewDelegate {
		void onConfirm(TermsView v);
	}
}
