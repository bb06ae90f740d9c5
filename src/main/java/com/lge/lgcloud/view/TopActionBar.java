/*
 * Inflates a title bar with back, list-toggle and cancel buttons plus title and subtitle text, and
 * forwards button clicks to a delegate through one listener that switches on view id. The setters
 * change text, text size in sp, the list-toggle background and visibility. The back, cancel and
 * list-toggle buttons hide as INVISIBLE and keep their space, while the subtitle hides as GONE.
 * Clicks made before setDelegate are ignored.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;

public class TopActionBar extends FrameLayout {
	private Button mActionBackButton;
	private TextView mActionSubTitleText;
	private TextView mActionTitleText;
	private Button mActionListToggle;
	private Button mActionCancelButton;
	
	private TopActiobBarDelegate mDelegate;
	
	/**
	 * Returns without acting while no delegate is set; the title texts have no listener, so only
	 * the three buttons reach this switch.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDelegate != null) {
				switch(v.getId()) {
				case R.id.view_top_action_bar_Button_Back :
					mDelegate.onClickBackButton();
					break;
				case R.id.view_top_action_bar_Button_Cancel :
					mDelegate.onClickCancelButton();
					break;
				case R.id.view_top_action_bar_Button_ListToggle :
					mDelegate.onClickListToggleButton();
					break;
				}
			}
		}
	};
	
	public TopActionBar(Context context) {
		super(context);
		init(context);
	}
	
	public TopActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public TopActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Inflates the layout into this view, then looks up its children; listeners are attached only
	 * to the back, list-toggle and cancel buttons.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_top_action_bar, this);
		
		mActionBackButton = (Button)findViewById(R.id.view_top_action_bar_Button_Back);
		mActionSubTitleText = (TextView)findViewById(R.id.view_top_action_bar_TextView_SubTitle);
		mActionTitleText = (TextView)findViewById(R.id.view_top_action_bar_TextView_Title);
		mActionListToggle = (Button)findViewById(R.id.view_top_action_bar_Button_ListToggle);
		mActionCancelButton = (Button)findViewById(R.id.view_top_action_bar_Button_Cancel);
		
		mActionBackButton.setOnClickListener(mClickListener);
		mActionListToggle.setOnClickListener(mClickListener);
		mActionCancelButton.setOnClickListener(mClickListener);
	}
	
	/**
	 * May be replaced or set to null at any time; the listener reads the delegate at each click.
	 */
	public void setDelegate(TopActiobBarDelegate delegate) {
		this.mDelegate = delegate;
	}
	
	public void setTitleText(String titleText) {
		mActionTitleText.setText(titleText);
	}
	

	public void setSubTitleText(String subTitleText) {
		mActionSubTitleText.setText(subTitleText);
	}
	
	/**
	 * Uses scaled pixels, so the size follows the user's font-scale setting; for example, 18 gives
	 * 18sp.
	 */
	public void setTitleSize(float fontSize) {
		mActionTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	}
	
	public void setSubTitleSize(float fontSize) {
		mActionSubTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	}
	
	/**
	 * INVISIBLE keeps the button's space in the layout, so the title does not shift when the back
	 * button is hidden.
	 */
	public void setBackVisivility(boolean v) {
		mActionBackButton.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
	}
	/**
	 * GONE, unlike the buttons, frees the subtitle's space for the other views.
	 */
	public void setSubTitleVisibility(boolean v) {
		if (v) {
			mActionSubTitleText.setVisibility(View.VISIBLE);
		} else {
			mActionSubTitleText.setVisibility(View.GONE);
		}
	}
	public void setListToggleVisibility(boolean v) {
		if (v) {
			mActionListToggle.setVisibility(View.VISIBLE);
		} else {
			mActionListToggle.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Replaces the background drawable, which serves as the button's image; resource must be a
	 * drawable id.
	 */
	public void setListToggleImage(int resource) {
		mActionListToggle.setBackgroundResource(resource);
	}
	
	public void setCancelVisibility(boolean v) {
		mActionCancelButton.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
	}
	
	public interface TopActiobBarDelegate {
		void onClickBackButton();
		void onClickListToggleButton();
		void onClickCancelButton();
	}
}
