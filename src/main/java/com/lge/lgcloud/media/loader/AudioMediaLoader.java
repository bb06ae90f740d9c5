/*
 * Reads audio albums and their tracks from the device media store and turns the rows into
 * MediaGroup and MediaItem objects. Album listing builds one group per cursor row and runs a
 * further per-album query to count tracks whose files still exist. It drops albums whose count is
 * zero or that equal one already collected. Track listing then queries tracks by the group's id
 * and keeps only those whose file is on disk, copying the album art path from the group onto each
 * item.
 */
package com.lge.lgcloud.media.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.lgcloud.data.media.MediaGroup;
import com.lge.lgcloud.data.media.MediaItem;

import java.io.File;
import java.util.ArrayList;

public class AudioMediaLoader
{
	public static ArrayList<MediaGroup> getMediaAlbumGroupList(Context context)
	{
		String[] projection = new String[] {
				MediaStore.Audio.Albums.ALBUM_KEY,
				MediaStore.Audio.Albums.ALBUM,
				MediaStore.Audio.Albums.ARTIST,
				MediaStore.Audio.Albums._ID,
				MediaStore.Audio.Albums.ALBUM_ART,
				MediaStore.Audio.Albums.NUMBER_OF_SONGS };
		String sortOrder = MediaStore.Audio.Albums.ALBUM + " ASC";

		Uri uriFolder = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.buildUpon()
				.appendQueryParameter("distinct", "true").build();
		Cursor cursor = context.getContentResolver().query(uriFolder,
				projection, null, null, sortOrder);

		ArrayList<MediaGroup> groupList = new ArrayList<MediaGroup>();

		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				MediaGroup group = getMediaGroupFromCursor(cursor, context);

				// Zero-count albums are skipped, including albums whose files have all been
				// deleted. Duplicates are found through MediaGroup equality.
				if (group.getItemCount() != 0 && !groupList.contains(group))
				{
					groupList.add(group);
				}
			}
			cursor.close();
		}
		// An empty list, not null, is returned when the query yields no cursor or no rows.
		groupList.trimToSize();

		return groupList;
	}

	public static ArrayList<MediaItem> getMediaItemList(Context context,
			MediaGroup group)
	{
		String[] projection = new String[] {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM_KEY,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.AudioColumns.TITLE };

		// The group id is written straight into the selection, e.g. id 42 gives album_id == 42.
		String selection = MediaStore.Audio.Media.ALBUM_ID + " == "
				+ group.getId();
		Uri uriFolder = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
				.buildUpon().build();
		String sortOrder = MediaStore.Audio.AudioColumns.TITLE + " ASC";
		Cursor cursor = context.getContentResolver().query(uriFolder,
				projection, selection, null, sortOrder);

		ArrayList<MediaItem> itemList = new ArrayList<MediaItem>(0);

		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				MediaItem item = getMediaItemFromCursor(cursor, group);
				// Rows are kept only if not already in the list and their file path exists, so
				// tracks deleted from storage but still indexed are left out.
				if (!itemList.contains(item) && new File(item.getPath()).exists())
					itemList.add(item);
			}
			cursor.close();
		}
		itemList.trimToSize();

		return itemList;
	}

	private static MediaGroup getMediaGroupFromCursor(Cursor cursor,
			Context context)
	{
		MediaGroup group = new MediaGroup();
		long groupId;
		String groupKey;
		int itemCount;
		String groupName;
		String groupArtist;

		// The album id is read as an int and widened to long.
		groupId = cursor.getInt(cursor
				.getColumnIndex(MediaStore.Audio.Albums._ID));
		groupKey = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Albums.ALBUM_KEY));
		// Costs one extra query per album row.
		itemCount = getMediaItemCount(context, groupId);

		groupName = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
		groupArtist = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Albums.ARTIST));
		String albumArt = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
		
		// Albums without art leave the group's thumbnail unset.
		if(albumArt != null)
		{
			Uri groupThumnailPath = Uri.parse(albumArt);
			group.setThumbnailPath(groupThumnailPath);
		}

		group.setId(groupId);
		group.setName(groupName);
		group.setItemCount(itemCount);
		group.setType(2);
		group.addMeta("ALBUM_KEY", String.valueOf(groupKey));
		group.addMeta("ALBUM_NAME", groupName);
		group.addMeta("ARTIST", groupArtist);

		return group;
	}

	private static MediaItem getMediaItemFromCursor(Cursor cursor,
			MediaGroup group)
	{
		MediaItem item = new MediaItem();
		long id;
		String path;
		String artist;
		long duration;
		long size;
		Uri thumnailPath;
		String title;

		id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
		path = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.DATA));
		artist = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.ARTIST));
		duration = cursor.getLong(cursor
				.getColumnIndex(MediaStore.Audio.Media.DURATION));
		size = cursor.getLong(cursor
				.getColumnIndex(MediaStore.Audio.Media.SIZE));

		// Tracks get no thumbnail of their own here. They share the album art of the group passed
		// in, which may be unset.
		thumnailPath = group.getThumbnailPath();

		title = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));

		item.setId(id);
		item.setPath(path);
		item.setSize(size);
		item.setName(title);
		item.setThumbnailPath(thumnailPath);
		item.setType(2);
		item.addMeta("TITLE", title);
		item.addMeta("ARTIST", artist);
		item.addMeta("DURATION", String.valueOf(duration));

		return item;
	}

	/**
	 * Counts tracks of album bId whose file still exists. It starts from the cursor row count and
	 * subtracts one per row whose path is missing, e.g. 5 rows with 2 missing files give 3.
	 * Returns 0 when the query yields no cursor.
	 */
	private static int getMediaItemCount(Context context, long bId)
	{
		int mediaCount = 0;

		String projection[] = { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA };
		String selectionArgs[] = { String.valueOf(bId) };
		Uri uriFolder = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
				.buildUpon().build();

		Cursor cursor = context.getContentResolver().query(uriFolder,
				projection, MediaStore.Audio.Media.ALBUM_ID + " = ?",
				selectionArgs, null);

		String path = null;
		if (cursor != null) 
		{
			mediaCount = cursor.getCount();
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			while (cursor.moveToNext())
			{
				if (cursor.getColumnCount() > 0)
				{
					path = cursor.getString(columnIndex);
					if(!new File(path).exists())
						mediaCount--;
				}
			}
			cursor.close();
		}
		return mediaCount;
	}
}
