package com.lge.lgcloud.row;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lge.lgcloud.data.media.BaseMediaData;
import com.lge.lgcloud.image.loader.MediaThumbnailLoader;
import com.lge.lgcloud.nscreen.R;

/**
 * One row of the photo picker grid: cells of equal width in the gallery cell layout. A cell's
 * tag is the data index it shows, and its click goes to the listener with that tag.
 */
public class PickerGridRow extends LinearLayout {

	private View.OnClickListener mColumnClickListener;

	public PickerGridRow(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setOnColumnClickListener(View.OnClickListener listener) {
		mColumnClickListener = listener;
	}

	/**
	 * Adds or removes cells so the row holds columnCount of them.
	 */
	public void reloadColumn(int columnCount) {
		while (getChildCount() > columnCount) {
			clearColumn(getChildCount() - 1);
			removeViewAt(getChildCount() - 1);
		}
		while (getChildCount() < columnCount) {
			RelativeLayout column = new RelativeLayout(getContext());
			inflate(getContext(), R.layout.column_grid, column);
			((ImageView) column.findViewById(R.id.column_grid_ImageView_frame)).setImageResource(R.drawable.photo_view_img);
			column.setOnClickListener(mColumnClickListener);
			addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			clearColumn(getChildCount() - 1);
		}
	}

	public void setData(int columnId, int index, BaseMediaData data, boolean selectMode, boolean checked) {
		View column = getChildAt(columnId);
		ImageView thumbImageView = (ImageView) column.findViewById(R.id.column_grid_ImageView_thumb);
		View checkView = column.findViewById(R.id.column_grid_ImageView_check);
		column.setEnabled(true);
		column.setVisibility(View.VISIBLE);
		checkView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
		checkView.setSelected(checked);
		// A rebind of the same entry (a selection change) keeps the thumbnail it has.
		if (thumbImageView.getTag() != data) {
			thumbImageView.setTag(data);
			MediaThumbnailLoader.getInstance().load(data, thumbImageView);
		}
		column.setTag(index);
	}

	/**
	 * Empties a cell past the end of the data: no thumbnail, no click.
	 */
	public void clearColumn(int columnId) {
		View column = getChildAt(columnId);
		ImageView thumbImageView = (ImageView) column.findViewById(R.id.column_grid_ImageView_thumb);
		MediaThumbnailLoader.getInstance().cancelLoad(thumbImageView);
		thumbImageView.setImageDrawable(null);
		thumbImageView.setTag(null);
		column.setEnabled(false);
		column.setVisibility(View.INVISIBLE);
	}

	/**
	 * Stops the pending thumbnail loads of every cell.
	 */
	public void onMovedToScrapHeap() {
		for (int columnId = 0; columnId < getChildCount(); columnId++) {
			clearColumn(columnId);
		}
	}
}
