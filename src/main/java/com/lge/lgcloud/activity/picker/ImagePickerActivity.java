package com.lge.lgcloud.activity.picker;

import com.lge.lgcloud.adapter.picker.IPickerAdapter;
import com.lge.lgcloud.adapter.picker.PickerGridAdapter;
import com.lge.lgcloud.adapter.picker.PickerListAdapter;
import com.lge.lgcloud.data.media.MediaGroup;
import com.lge.lgcloud.data.media.MediaItem;
import com.lge.lgcloud.media.loader.ImageMediaLoader;
import com.lge.lgcloud.nscreen.R;

import java.util.List;

/**
 * Photo picker. Groups are image folders in list rows; a folder's photos are shown in the grid,
 * so the base class wires the grid click delegate.
 */
public class ImagePickerActivity extends BasePickerActivity {

	@Override
	protected List<MediaGroup> getGroupList() {
		return ImageMediaLoader.getMediaGroupList(this);
	}

	@Override
	protected List<MediaItem> getItemList(MediaGroup group) {
		return ImageMediaLoader.getMediaItemList(this, group);
	}

	@Override
	protected int getTitleResId() {
		return R.string.photo;
	}

	@Override
	protected IPickerAdapter getGroupAdapter(List<MediaGroup> datas) {
		return new PickerListAdapter(this, datas);
	}

	@Override
	protected IPickerAdapter getItemAdapter(List<MediaItem> datas) {
		return new PickerGridAdapter(this, datas);
	}

}
