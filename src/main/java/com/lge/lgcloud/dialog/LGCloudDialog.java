/*
 * Message dialog with positive and negative buttons that the back key cannot cancel. Any button
 * tap dismisses it first, then tells the delegate which button was pressed. It keeps the Activity
 * it was built with so show can do nothing when there is no Activity or that Activity is
 * finishing. setTitle is unsupported; text is set through setMessage.
 */
package com.lge.lgcloud.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;

public class LGCloudDialog extends BaseDialog {

	private TextView mMessageTextView;
	private Button mPositiveButton;
	private Button mNegativeButton;
	private LGCloudDialogDelegate mDelegate;
	/**
	 * Null when the dialog is built with a non-Activity context; in that case show never displays
	 * it.
	 */
	private Activity mActivity;
	
	public LGCloudDialog(Context context) {
		super(context);
		
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		
		View view = View.inflate(context, R.layout.dialog_lg_cloud, null);
		
		mMessageTextView = (TextView) view.findViewById(R.id.dialog_lg_cloud_TextView_message);
		mPositiveButton = (Button) view.findViewById(R.id.dialog_lg_cloud_Button_positive);
		mNegativeButton = (Button) view.findViewById(R.id.dialog_lg_cloud_Button_negative);
		
		mPositiveButton.setOnClickListener(mClickListener);
		mNegativeButton.setOnClickListener(mClickListener);
		
		super.setCancelable(false);
		super.setContentView(view);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Every call throws, so content can only be set through setMessage and the button text
		// setters.
		throw new UnsupportedOperationException();
	}
	
	public void setMessage(CharSequence message) {
		mMessageTextView.setText(message);
	}
	
	public void setPositiveText(CharSequence text) {
		mPositiveButton.setText(text);
	}
	
	public void setNegativeText(CharSequence text) {
		mNegativeButton.setText(text);
	}
	
	public void setDelegate(LGCloudDialogDelegate delegate) {
		mDelegate = delegate;
	}
	
	public void setHiddenPositiveButton(boolean isHidden) {
		// GONE removes the button from the layout instead of leaving an empty gap where it was.
		mPositiveButton.setVisibility(isHidden == true ? View.GONE : View.VISIBLE);
	}
	
	public void setHiddenNegativeButton(boolean isHidden) {
		mNegativeButton.setVisibility(isHidden == true ? View.GONE : View.VISIBLE);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dismissal happens before and regardless of the delegate, so a delegate can open
			// another dialog without this one still on screen.
			dismiss();
			if (mDelegate != null) {
				switch (v.getId()) {
				case R.id.dialog_lg_cloud_Button_positive:
					mDelegate.onClickPositiveButton(LGCloudDialog.this);
					break;
				case R.id.dialog_lg_cloud_Button_negative:
					mDelegate.onClickNegativeButton(LGCloudDialog.this);
					break;
				}
			}
		}
	};
	
	public interface LGCloudDialogDelegate {
		public void onClickPositiveButton(LGCloudDialog dialog);
		public void onClickNegativeButton(LGCloudDialog dialog);
	}

	@Override
	public void show() {
		// Showing a window for a finishing Activity can fail with a bad-token error, so the call
		// is silently dropped instead.
		if (mActivity == null || mActivity.isFinishing() == true) {
			return;
		}
		
		super.show();
	}
	
}
