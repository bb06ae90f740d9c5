/*
 * Declares the contract for a list adapter that tracks per-position selection of media items, can
 * switch selection mode on and off, returns the chosen items as a list and must be released when
 * done.
 */
package com.lge.lgcloud.adapter.picker;

import android.content.res.Configuration;
import android.widget.ListAdapter;

import com.lge.lgcloud.data.media.BaseMediaData;

import java.util.ArrayList;

public interface IPickerAdapter extends ListAdapter {
	public void onConfigurationChanged(Configuration config);
    public void setSelected(int pos, boolean newSelected);
    public int getSelectedSize();
    public boolean isSelected(int pos);
    public void setAllSelected(boolean selected);
    public boolean isAllSelected();
    public void clearSelected();
    public void setSelectMode(boolean isSelectMode);
    public ArrayList<BaseMediaData> getSelectList();
    public void release();
}
