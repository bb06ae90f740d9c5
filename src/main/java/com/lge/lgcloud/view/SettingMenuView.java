/*
 * Inflates a settings row with a name, a right-hand value that is either text or a checkbox, and
 * an optional sub text line. setText and setChecked switch which of the two value widgets is
 * visible, so whichever is called last wins. setSubText reveals the sub text, which starts hidden.
 * setEnabled passes the enabled state down to every child so they all render in the same state.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;

public class SettingMenuView  extends FrameLayout {

    private TextView mNameTextView;
    private TextView mTextView;
    private TextView mSubTextView;
    private CheckBox mCheckBox;
    private ImageView mSelectorImageView;

    public SettingMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SettingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingMenuView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this FrameLayout, so the findViewById calls below search the inflated
        // children.
        inflate(context, R.layout.view_setting_menu, this);
        mNameTextView = (TextView)findViewById(R.id.view_setting_menu_TextView_name);
        mTextView = (TextView)findViewById(R.id.view_setting_menu_TextView_text);
        mSubTextView = (TextView)findViewById(R.id.view_setting_menu_TextView_subText);
        mCheckBox = (CheckBox)findViewById(R.id.view_setting_menu_CheckBox);
        mSelectorImageView = (ImageView)findViewById(R.id.view_setting_menu_ImageView_selector);

        // Default
        mSubTextView.setVisibility(View.GONE);
    }

    /**
     * Children do not follow the parent's enabled state on their own, so each one is set here,
     * letting their state-based drawables dim together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mNameTextView.setEnabled(enabled);
        mTextView.setEnabled(enabled);
        mSubTextView.setEnabled(enabled);
        mCheckBox.setEnabled(enabled);
        mSelectorImageView.setEnabled(enabled);
    }

    public void setName(CharSequence name) {
        mNameTextView.setText(name);
    }

    /**
     * Shows the text and hides the checkbox, which turns the row into a value row.
     */
    public void setText(CharSequence text) {
        mTextView.setText(text);
        mTextView.setVisibility(View.VISIBLE);
        mCheckBox.setVisibility(View.GONE);
    }

    public void setSubText(CharSequence subText) {
        mSubTextView.setText(subText);
        mSubTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the checkbox and hides the text, the reverse of setText.
     */
    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
        mCheckBox.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
    }

}
