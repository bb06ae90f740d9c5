/*
 * Header for a group of settings that inflates a layout holding a name label and stacks its
 * children vertically. Both setName overloads write to that one label: one takes a string resource
 * id and the other a literal.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;

public class SettingSectionView extends LinearLayout {

    private TextView mNameTextView;

    public SettingSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingSectionView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_setting_section, this);
        // Set after inflation, so the inflated header sits first and any views added later stack
        // below it.
        setOrientation(LinearLayout.VERTICAL);
        mNameTextView = (TextView)findViewById(R.id.view_setting_section_TextView_name);
    }

    public void setName(int resid) {
        mNameTextView.setText(resid);
    }

    public void setName(CharSequence name) {
        mNameTextView.setText(name);
    }
}
