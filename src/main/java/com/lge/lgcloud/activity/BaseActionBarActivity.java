/*
 * Base activity that closes itself when the session is cleared or invalid, when the terms change
 * or when a force-finish broadcast arrives, and that offers shared dialog, progress and toast
 * helpers. onCreate registers four permission-guarded receivers, and onDestroy unregisters them;
 * onResume also checks the session directly. Every content view passes through
 * setContentView(View), which attaches a global layout listener that compares the window root
 * height with the content height to report the keyboard being shown or hidden. Subclasses override
 * the empty hooks onShowKeyboard, onHideKeyboard, onSessionTimeOut and onTermsChanged.
 */
package com.lge.lgcloud.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Toast;

import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.dialog.LGCloudProgressDialog;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.constSet.LGCConstSet;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.sdk.utils.Trace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public abstract class BaseActionBarActivity extends ActionBarActivity {

	/**
	 * Current content view; the layout listener is attached to it and must be removed from it
	 * before it is replaced or the activity is destroyed.
	 */
	private View mRootView;
	/**
	 * True between onResume and onPause, and it gates the server-check dialog.
	 */
	private boolean mForeground;
	/**
	 * Set to true in onCreate; a subclass can call setFinishWhenInvalidSession(false) after
	 * super.onCreate to stay open when the session is cleared or invalid.
	 */
	private boolean mFinishWhenInvalidSession;
	private LGCloudDialog mDialog;
	private LGCloudProgressDialog mProgressDialog;
	/**
	 * Last keyboard state reported, so each hook fires once per change rather than on every layout
	 * pass.
	 */
	private boolean mIsShowing;
	
	/**
	 * Created at most once per activity, and it stays non-null after it is shown, so later
	 * SERVER_CHECK broadcasts do not stack further dialogs.
	 */
	private LGCloudDialog mServerCheckDialog;
	private Toast mToast;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // block the transition animation when activity launch / finish
        overridePendingTransition(0, 0);
        
		super.onCreate(savedInstanceState);
		
		setFinishWhenInvalidSession(true);
		
		// Window features must be requested before content is set, so subclasses should call
		// setContentView only after super.onCreate.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		registerReceiver(mSessionTimeOutReceiver, new IntentFilter("com.lge.lgcloud.sdk.action.SESSION_CLEAR"), LGCConstSet.ActionSet.PERMISSION_BROADCAST, null);
		registerReceiver(mServerCheckReceiver, new IntentFilter("com.lge.lgcloud.sdk.action.SERVER_CHECK"), LGCConstSet.ActionSet.PERMISSION_BROADCAST, null);
		registerReceiver(mForceFinishReceiver, new IntentFilter("com.lge.lgcloud.sdk.action.FORCE_FINISH"), LGCConstSet.ActionSet.PERMISSION_BROADCAST, null);
		registerReceiver(mTermsChangeReceiver, new IntentFilter("com.lge.lgcloud.sdk.action.TERMS_CHANGE"), LGCConstSet.ActionSet.PERMISSION_BROADCAST, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mForeground = true;
		// Checked on every resume, so a returning activity whose session is no longer valid
		// notifies the subclass and closes.
		if (mFinishWhenInvalidSession && LGCSession.getInstance().isValidSession(getApplicationContext()) == false) {
			onSessionTimeOut();
			finish();
		}
	}

	@Override
	protected void onPause() {
		
		mForeground = false;
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		if(mRootView != null) {
			// Detaching the listener keeps it from firing for this view after the activity is
			// gone.
			removeGlobalOnLayoutListener(mRootView);
		}
		
		// Each receiver registered in onCreate must be unregistered here, or the platform reports
		// a leaked receiver.
		unregisterReceiver(mSessionTimeOutReceiver);
		unregisterReceiver(mServerCheckReceiver);
		unregisterReceiver(mForceFinishReceiver);
		unregisterReceiver(mTermsChangeReceiver);
		
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        
        if(mServerCheckDialog != null) {
        	mServerCheckDialog.dismiss();
        	mServerCheckDialog = null;
        }
		
		// This also turns off the action bar progress indicator.
		dismissProgressDialog();
		
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
        
        // block the transition animation when activity launch / finish
        overridePendingTransition(0, 0);
	}
	
	@Deprecated
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Blocked because this overload would bypass the path that attaches the keyboard layout
		// listener.
		throw new UnsupportedOperationException("Not Supported setContentView (View view, android.view.ViewGroup.LayoutParams params)");
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflates with no parent, so the layout root becomes the tracked view and goes through
		// setContentView(View).
		setContentView(View.inflate(this, layoutResID, null));
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	
		// The old root's listener is removed first, so only one view reports keyboard changes.
		if(mRootView != null) {
			removeGlobalOnLayoutListener(mRootView);
		}
		
		if(view != null) {
			addOnGlobalLayoutListener(view);
		}
	
		mRootView = view;
	}

	protected void onShowKeyboard() {
		
	}
	
	protected void onHideKeyboard() {
		
	}
	
	protected void onSessionTimeOut() {
		
	}
	
	protected void onTermsChanged() {
		
	}

	protected void setFinishWhenInvalidSession(boolean finish) {
		mFinishWhenInvalidSession = finish;
	}
	
	protected void showDialogOneButton(int rid, LGCloudDialog.LGCloudDialogDelegate delegate, Object object) {
		showDialogOneButton(getString(rid), delegate, object);
	}
	
	protected void showDialogOneButton(String message, LGCloudDialog.LGCloudDialogDelegate delegate, Object object) {
		showDialogOneButton(message, getString(R.string.ok), delegate, object);
	}
	
	
	protected void showDialogOneButton(int rid, int rid2, LGCloudDialog.LGCloudDialogDelegate delegate, Object object) {
		showDialogOneButton(getString(rid), getString(rid2), delegate, object);
	}
	
	protected void showDialogOneButton(String message, String positiveText, LGCloudDialog.LGCloudDialogDelegate delegate, Object object) {
        
        // Nothing is shown once the activity is finishing, and mDialog holds only the latest
        // dialog, which onDestroy dismisses.
        if(isFinishing() == false) {
            mDialog = new LGCloudDialog(this);
            // The one-button form hides the negative button and sets only the positive text.
            mDialog.setHiddenNegativeButton(true);
            mDialog.setMessage(message);
            mDialog.setObject(object);
            mDialog.setDelegate(delegate);
            mDialog.setPositiveText(positiveText);
            mDialog.show();
        }
	}
	
	protected void showDialogTwoButton(int rid, LGCloudDialog.LGCloudDialogDelegate delegate, Object object) {
		showDialogTwoButton(getString(rid), delegate, object);
	}
	
	protected void showDialogTwoButton(String message, LGCloudDialog.LGCloudDialogDelegate delegate, Object object) {
		showDialogTwoButton(message, getString(R.string.ok), getString(R.string.cancel), delegate, object);
	}
	
	
	protected void showDialogTwoButton(int rid, int rid2, int rid3, LGCloudDialog.LGCloudDialogDelegate delegate, Object object) {
		showDialogTwoButton(getString(rid), getString(rid2), getString(rid3), delegate, object);
	}
	
	protected void showDialogTwoButton(String message, String positiveText, String negativeText, LGCloudDialog.LGCloudDialogDelegate delegate, Object object) {
        
        if(isFinishing() == false) {
            mDialog = new LGCloudDialog(this);
            mDialog.setObject(object);
            mDialog.setMessage(message);
            mDialog.setDelegate(delegate);
            mDialog.setPositiveText(positiveText);
            mDialog.setNegativeText(negativeText);
            mDialog.show();
        }		
	}

	protected void showProgressDialog() {
		// Any existing progress dialog is dismissed first, so mProgressDialog holds at most one.
		dismissProgressDialog();
        
        if(isFinishing() == false) {
            mProgressDialog = new LGCloudProgressDialog(this);
            mProgressDialog.show();
        }
        
		// The action bar spinner is turned on even when finishing skips the dialog.
		setSupportProgressBarIndeterminateVisibility(true);
	}

	protected void dismissProgressDialog() {
		
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		setSupportProgressBarIndeterminateVisibility(false);
	}
	
	protected void showToast(int rid) {
		showToast(getString(rid));
	}
	
	protected void showToast(String message) {
		
		// Canceling the previous toast makes a new message replace it instead of waiting behind
		// it.
		if(mToast != null) {
			mToast.cancel();
		}
		
		mToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		
		@Override
		public void onGlobalLayout() {
			
			// Height difference between the window root and the content view; above 100 px it
			// counts as a shown keyboard. For example, a root of 1920 and content of 1100 gives
			// 820, so onShowKeyboard runs once; content back at 1845 gives 75, which triggers
			// onHideKeyboard.
			int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
			
			if(heightDiff > 100) {
				if(mIsShowing == false) {
					mIsShowing = true;
					onShowKeyboard();
				}
			}
			else {
				if(mIsShowing) {
					mIsShowing = false;
					onHideKeyboard();
				}
			}
		}
	};
	
	private void addOnGlobalLayoutListener(View v) {
		v.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
	}
	
	private void removeGlobalOnLayoutListener(View v) {
		// removeOnGlobalLayoutListener exists from API 16 on; older releases have only the older
		// spelling.
		if(Build.VERSION.SDK_INT < 16) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
		}
		else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
		}
	}

	private BroadcastReceiver mSessionTimeOutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String sAction = intent.getAction();
			
			// With the flag off, the activity ignores a session clear and stays open.
			if(mFinishWhenInvalidSession && "com.lge.lgcloud.sdk.action.SESSION_CLEAR".equalsIgnoreCase(sAction)) {

				Trace.Error("Session TimeOut: " + BaseActionBarActivity.this);
				
				onSessionTimeOut();
				finish();
			}
		}
	};


	private BroadcastReceiver mServerCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			final String sAction = intent.getAction();

			// Only a resumed activity shows the notice, so background activities of this class
			// ignore the broadcast.
			if ("com.lge.lgcloud.sdk.action.SERVER_CHECK".equalsIgnoreCase(sAction) && mForeground) {

				if (mServerCheckDialog == null) {

					String strPattern = getString(R.string.server_update_desc_format);

					String serverUpdateTime;

					// A value of -1 means the time extra is missing and selects the unknown text;
					// otherwise the milliseconds are formatted in the default locale and time
					// zone.
					long rawTime = intent.getLongExtra("BUNDLE_LONG_TIME", -1);

					if (rawTime != -1) {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

						serverUpdateTime = formatter.format(new Date(rawTime));
					} else {
						serverUpdateTime = getString(R.string.unknown);
					}

					String message = String.format(strPattern, serverUpdateTime);

					if (isFinishing() == false) {
						mServerCheckDialog = new LGCloudDialog(BaseActionBarActivity.this);
						// The dialog is not cancelable, so it closes only through the positive
						// button.
						mServerCheckDialog.setCancelable(false);
						mServerCheckDialog.setMessage(message);
						mServerCheckDialog.setHiddenNegativeButton(true);
						mServerCheckDialog.setPositiveText(getString(R.string.ok));

						mServerCheckDialog.setDelegate(new LGCloudDialog.LGCloudDialogDelegate() {

							@Override
							public void onClickPositiveButton(LGCloudDialog dialog) {
								// FORCE_FINISH reaches every live activity of this class and the
								// application receiver, which finish and stop the worker services.
								sendBroadcast(new Intent("com.lge.lgcloud.sdk.action.FORCE_FINISH"));
							}

							@Override
							public void onClickNegativeButton(LGCloudDialog dialog) {
							}
						});
						mServerCheckDialog.show();
					}
				}
			}
		}
	};
	
	private BroadcastReceiver mForceFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String sAction = intent.getAction();
			if ("com.lge.lgcloud.sdk.action.FORCE_FINISH".equalsIgnoreCase(sAction)) {
				finish();
			}
		}
	};
	
	private BroadcastReceiver mTermsChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String sAction = intent.getAction();
			if ("com.lge.lgcloud.sdk.action.TERMS_CHANGE".equalsIgnoreCase(sAction)) {
				// The subclass hook runs before the activity closes.
				onTermsChanged();
				finish();
			}
		}
	};
}
