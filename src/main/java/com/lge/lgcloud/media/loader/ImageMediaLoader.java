/*
 * Queries MediaStore's external images to build picker groups, one per bucket, and the item list
 * of one bucket. Both methods walk a cursor row by row, skip files absent from disk, close the
 * cursor and give an empty list when the query returns no cursor.
 */
package com.lge.lgcloud.media.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;

import com.lge.lgcloud.data.media.MediaGroup;
import com.lge.lgcloud.data.media.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Groups are folders (buckets) of external images. Groups and items are tagged with type 1, and
 * only files that exist on disk count.
 */
public class ImageMediaLoader
{
	/**
	 * Reads every image once, newest first: a bucket's first row gives its thumbnail (id and
	 * orientation), and each existing file adds one to its count. Buckets come in name order.
	 */
	public static ArrayList<MediaGroup> getMediaGroupList(Context context)
	{
		String projection[] = { Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME,
				Images.Media._ID, Images.Media.DATA, Images.Media.ORIENTATION };
		// Name order keeps each bucket's rows together and date order puts its newest row first,
		// which the first-row thumbnail rule relies on.
		String sortOrder = Images.Media.BUCKET_DISPLAY_NAME + " ASC, " + Images.Media.DATE_TAKEN + " DESC";

		Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, sortOrder);

		// Keyed by bucket id so folders with the same name stay separate; insertion order keeps
		// the name order in the result.
		LinkedHashMap<Long, MediaGroup> groupMap = new LinkedHashMap<Long, MediaGroup>();
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				// Checked before the group is made, so rows missing, present, present give the
				// second row's id and a count of 2, and a bucket with no existing file is left
				// out.
				if (!new File(cursor.getString(cursor.getColumnIndex(Images.Media.DATA))).exists())
					continue;
				long id = cursor.getLong(cursor.getColumnIndex(Images.Media.BUCKET_ID));
				MediaGroup group = groupMap.get(id);
				if (group == null)
				{
					group = new MediaGroup();
					group.setId(id);
					group.setName(cursor.getString(cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME)));
					group.setType(1);
					group.addMeta("THUMBNAIL_ID", cursor.getString(cursor.getColumnIndex(Images.Media._ID)));
					group.addMeta("ORIENTATION", String.valueOf(cursor.getInt(cursor.getColumnIndex(Images.Media.ORIENTATION))));
					groupMap.put(id, group);
				}
				group.setItemCount(group.getItemCount() + 1);
			}
			cursor.close();
		}
		return new ArrayList<MediaGroup>(groupMap.values());
	}

	public static ArrayList<MediaItem> getMediaItemList(Context context, MediaGroup group)
	{
		String projection[] = { Images.Media._ID, Images.Media.DATA, Images.Media.SIZE,
				Images.Media.DISPLAY_NAME, Images.Media.ORIENTATION };
		String selectionArgs[] = { String.valueOf(group.getId()) };
		String sortOrder = Images.Media.DATE_TAKEN + " DESC";

		Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
				projection, Images.Media.BUCKET_ID + " = ?", selectionArgs, sortOrder);

		ArrayList<MediaItem> itemList = new ArrayList<MediaItem>();
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				MediaItem item = new MediaItem();
				item.setId(cursor.getLong(cursor.getColumnIndex(Images.Media._ID)));
				item.setPath(cursor.getString(cursor.getColumnIndex(Images.Media.DATA)));
				item.setSize(cursor.getLong(cursor.getColumnIndex(Images.Media.SIZE)));
				item.setName(cursor.getString(cursor.getColumnIndex(Images.Media.DISPLAY_NAME)));
				item.setType(1);
				item.addMeta("ORIENTATION", String.valueOf(cursor.getInt(cursor.getColumnIndex(Images.Media.ORIENTATION))));
				// equals compares type and id, so a repeated row with the same _ID is added once;
				// missing files are dropped here as in the group count.
				if (!itemList.contains(item) && new File(item.getPath()).exists())
					itemList.add(item);
			}
			cursor.close();
		}
		return itemList;
	}
}
