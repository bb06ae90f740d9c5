/*
 * Feeds the shared picker with video. Groups come from VideoMediaLoader.getMediaGroupList, and
 * items are the videos in the tapped group. Both levels use PickerListAdapter under the video
 * title.
 */
package com.lge.lgcloud.activity.picker;

import android.os.Bundle;

import com.lge.lgcloud.adapter.picker.IPickerAdapter;
import com.lge.lgcloud.adapter.picker.PickerListAdapter;
import com.lge.lgcloud.data.media.MediaGroup;
import com.lge.lgcloud.data.media.MediaItem;
import com.lge.lgcloud.media.loader.VideoMediaLoader;
import com.lge.lgcloud.nscreen.R;

import java.util.List;

public class VideoPickerActivity extends BasePickerActivity {

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);
	}

	@Override
	protected List<MediaGroup> getGroupList() {
		// These groups form the root list; the user taps one of them to reach its videos.
		return VideoMediaLoader.getMediaGroupList(this);
	}

	@Override
	protected List<MediaItem> getItemList(MediaGroup group) {
		// The list is returned unchanged to the base picker, which wraps it in a select-mode item
		// adapter.
		List<MediaItem> mediaList = VideoMediaLoader.getMediaItemList(this, group);

		return mediaList;
	}

	@Override
	protected int getTitleResId() {
		return R.string.video;
	}

	@Override
	protected IPickerAdapter getGroupAdapter(List<MediaGroup> datas) {
		return new PickerListAdapter(this, datas);
	}

	@Override
	protected IPickerAdapter getItemAdapter(List<MediaItem> datas) {
		// Videos use the same list adapter type as groups, so selectable videos appear as list
		// rows rather than a grid.
		return new PickerListAdapter(this, datas);
	}

}
