package com.lge.lgcloud.row;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.lgcloud.data.media.BaseMediaData;
import com.lge.lgcloud.data.media.MediaGroup;
import com.lge.lgcloud.data.media.MediaItem;
import com.lge.lgcloud.image.loader.MediaThumbnailLoader;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.utils.FileUtils;

/**
 * Picker list row: a group (thumbnail, name, number of files) or an item (thumbnail, name, size,
 * and a check mark in select mode).
 */
public class PickerListRow extends LinearLayout {

	private View mFrameView;
	private ImageView mThumbImageView;
	private TextView mTitleTextView;
	private TextView mMetaTextView;
	private View mCheckView;
	private BaseMediaData mData;

	public PickerListRow(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.row_picker_list, this);
		mFrameView = findViewById(R.id.row_picker_list_View_frame);
		mThumbImageView = (ImageView) findViewById(R.id.row_picker_list_ImageView_thumb);
		mTitleTextView = (TextView) findViewById(R.id.row_picker_list_TextView_title);
		mMetaTextView = (TextView) findViewById(R.id.row_picker_list_TextView_meta);
		mCheckView = findViewById(R.id.row_picker_list_View_check);
	}

	public void setData(BaseMediaData data, boolean selectMode, boolean checked) {
		mTitleTextView.setText(data.getName());
		if (data instanceof MediaGroup) {
			mFrameView.setBackgroundResource(R.drawable.list_folder_img);
			mMetaTextView.setText(String.valueOf(((MediaGroup) data).getItemCount()));
		} else {
			mFrameView.setBackgroundResource(data.getType() == 2 ? R.drawable.list_music_img : R.drawable.list_video_img);
			mMetaTextView.setText(FileUtils.convertFileSizeFormat(((MediaItem) data).getSize()));
		}
		mCheckView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
		mCheckView.setSelected(checked);
		// A rebind of the same entry (a selection change) keeps the thumbnail it has.
		if (data != mData) {
			mData = data;
			MediaThumbnailLoader.getInstance().load(data, mThumbImageView);
		}
	}

	/**
	 * Stops the pending thumbnail load, so it can't land on the row's next entry.
	 */
	public void onMovedToScrapHeap() {
		MediaThumbnailLoader.getInstance().cancelLoad(mThumbImageView);
		mThumbImageView.setImageDrawable(null);
		mData = null;
	}
}
