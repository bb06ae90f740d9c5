/*
 * Row showing a storage entry with an icon, a name and a size. setSize takes a long and formats it
 * through FileUtils.convertFileSizeFormat before display, while the other setters pass their
 * values straight to their views. The views are looked up once in init and reused.
 */
package com.lge.lgcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.utils.FileUtils;

public class SettingStorageView extends FrameLayout {

    private ImageView mIconImageView;
    private TextView mNameTextView;
    private TextView mSizeTextView;

    public SettingStorageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SettingStorageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingStorageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_setting_storage, this);
        mNameTextView = (TextView)findViewById(R.id.view_setting_storage_TextView_name);
        mSizeTextView = (TextView)findViewById(R.id.view_setting_storage_TextView_size);
        mIconImageView = (ImageView)findViewById(R.id.view_setting_storage_ImageView_icon);
    }

    public void setName(String name) {
        mNameTextView.setText(name);
    }

    public void setSize(long size) {
        // The displayed text comes entirely from FileUtils; this view does no unit handling of its
        // own.
        String text = FileUtils.convertFileSizeFormat(size);
        mSizeTextView.setText(text);
    }

    /**
     * Takes a drawable resource id, not a Drawable.
     */
    public void setIcon(int resId) {
        mIconImageView.setImageResource(resId);
    }

}
