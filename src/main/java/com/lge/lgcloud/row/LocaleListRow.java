/*
 * Shows one country from LGCCountryCodeData as a list row built from the row_locale layout.
 * setData fills in the country's display name, and setEndLine shows or hides the divider under the
 * row.
 */
package com.lge.lgcloud.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.data.LGCCountryCodeData;

public class LocaleListRow extends LinearLayout {
	private TextView mDiaplayCountryTextView;
	private ImageView mEndLineImageView;
	
	public LocaleListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public LocaleListRow(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		inflate(context, R.layout.row_locale, this);
		setOrientation(VERTICAL);
		
		mDiaplayCountryTextView = (TextView) findViewById(R.id.row_locale_TextView_displayCountry);
		mEndLineImageView = (ImageView) findViewById(R.id.row_locale_ImageView_endLine);
	}
	
	public void setData(LGCCountryCodeData data) {
		// Only the name is shown. The row keeps no reference to the data object.
		mDiaplayCountryTextView.setText(data.getName());
	}
	
	public void setEndLine(boolean isEndLine) {
		mEndLineImageView.setVisibility(isEndLine ? View.VISIBLE : View.GONE);
	}
}
