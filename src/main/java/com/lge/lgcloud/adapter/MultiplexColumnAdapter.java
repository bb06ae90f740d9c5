package com.lge.lgcloud.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays out getItemCount() data items getColumnCount() to a row. List positions are rows; data
 * indexes are position * columns + slot. The cells take their own clicks, so the rows themselves
 * are not enabled and the list never reports a row index as an item click.
 *
 * @param <V> the row view
 */
public abstract class MultiplexColumnAdapter<V extends View> extends BaseAdapter {

	public abstract int getItemCount();

	public abstract int getColumnCount();

	/**
	 * Binds the data item at position (a data index) to slot columnId of the row at column (the
	 * list position).
	 */
	public abstract void setColumnView(int column, int columnId, int position, V convertView);

	/**
	 * Creates or reuses the row for the list position.
	 */
	public abstract V getViewEx(int position, V convertView, ViewGroup parent);

	/**
	 * Called for the slots of the last row that lie past the end of the data; position is the
	 * data index the slot would have.
	 */
	public void clearColumnView(int position, int columnId, V convertView) {
	}

	@Override
	public int getCount() {
		int columnCount = getColumnCount();
		return columnCount <= 0 ? 0 : (getItemCount() + columnCount - 1) / columnCount;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		V row = getViewEx(position, (V) convertView, parent);
		int columnCount = getColumnCount();
		int itemCount = getItemCount();
		for (int columnId = 0; columnId < columnCount; columnId++) {
			int index = position * columnCount + columnId;
			if (index < itemCount) {
				setColumnView(position, columnId, index, row);
			} else {
				clearColumnView(index, columnId, row);
			}
		}
		return row;
	}
}
