/*
 * Feeds a list view with one MusicListRow per audio item, keeping its own copy of the caller's
 * playlist and giving each row the stored origin position along with its item. A row is built only
 * when the list offers no recycled view, and each new row is remembered so release() can reach
 * every row ever built. setData should run before the list asks for views, because getView indexes
 * the stored list directly.
 */
package com.lge.lgcloud.adapter.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lge.lgcloud.data.viewer.AudioViewerData;
import com.lge.lgcloud.row.MusicListRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {

    private Context mContext;
    private List<AudioViewerData> mOriginPlayList;
    private int mOriginPosition;
    private HashSet<MusicListRow> mListRowSet;
    private HashMap<AudioViewerData, MusicListRow> mDataRowMatchMap;

    public MusicListAdapter(Context context) {
        mContext = context;
        mOriginPlayList = new ArrayList<AudioViewerData>();
        mListRowSet = new HashSet<MusicListRow>();
        mDataRowMatchMap = new HashMap<AudioViewerData, MusicListRow>();
    }

    public void setData(List<AudioViewerData> originPlayList, int originPosition) {
        mOriginPosition = originPosition;
        // Clears and then copies instead of keeping the caller's list, so later changes to the
        // argument leave the adapter unchanged.
        mOriginPlayList.clear();
        mOriginPlayList.addAll(originPlayList);
    }

    @Override
    public int getCount() {
        return mOriginPlayList != null ? mOriginPlayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mOriginPlayList != null ? mOriginPlayList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast expects every recycled view to be a row from this adapter; rows join
        // mListRowSet only when created, so a reused row is not counted twice.
        MusicListRow row = (MusicListRow) convertView;
        if (row == null) {
            row = new MusicListRow(mContext);
            mListRowSet.add(row);
        }

        if (mOriginPlayList != null) {
            AudioViewerData audioViewerData = mOriginPlayList.get(position);
            row.setData(audioViewerData, mOriginPosition);
            // Maps each item to the row last bound to it; a recycled row also stays as the value
            // under its earlier item.
            mDataRowMatchMap.put(audioViewerData, row);
        }
        return row;
    }

    public void release() {
        for (MusicListRow textListRow : mListRowSet) {
            textListRow.release();
        }
    }

    public void setOriginPosition(int originPosition) {
        this.mOriginPosition = originPosition;
    }
}
