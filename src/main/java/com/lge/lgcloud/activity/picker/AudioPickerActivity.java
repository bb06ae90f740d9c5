/*
 * Feeds the shared picker with audio. Groups are albums from AudioMediaLoader, and items are the
 * tracks of the selected album. Both levels are shown with PickerListAdapter under the music
 * title.
 */
package com.lge.lgcloud.activity.picker;

import android.os.Bundle;

import com.lge.lgcloud.adapter.picker.IPickerAdapter;
import com.lge.lgcloud.adapter.picker.PickerListAdapter;
import com.lge.lgcloud.data.media.MediaGroup;
import com.lge.lgcloud.data.media.MediaItem;
import com.lge.lgcloud.media.loader.AudioMediaLoader;
import com.lge.lgcloud.nscreen.R;

import java.util.List;

public class AudioPickerActivity extends BasePickerActivity {

	@Override
	protected void onCreateEx(Bundle savedInstaceState) {
		super.onCreateEx(savedInstaceState);
	}

	@Override
	protected List<MediaGroup> getGroupList() {
		// Album grouping is what the user sees at the root level of the picker.
		return AudioMediaLoader.getMediaAlbumGroupList(this);
	}

	@Override
	protected List<MediaItem> getItemList(MediaGroup group) {
		// The group passed in is the album the user tapped at the root level.
		return AudioMediaLoader.getMediaItemList(this, group);
	}

	@Override
	protected int getTitleResId() {
		return R.string.music;
	}

	@Override
	protected IPickerAdapter getGroupAdapter(List<MediaGroup> datas) {
		return new PickerListAdapter(this, datas);
	}

	@Override
	protected IPickerAdapter getItemAdapter(List<MediaItem> datas) {
		// Items use the same list adapter type as groups, so selectable tracks appear as list
		// rows.
		return new PickerListAdapter(this, datas);
	}

}
