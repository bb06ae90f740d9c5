/*
 * Lists video folders (media-store buckets) and the videos inside them as MediaGroup and MediaItem
 * objects. Each bucket row becomes a group through three extra queries on that bucket: one for a
 * thumbnail URI, one for the count of videos whose files exist, and one for a thumbnail id stored
 * as metadata. Groups with a zero count, or equal to one already collected, are dropped. Item
 * listing queries videos by the group id and keeps only existing files. It points each item's
 * thumbnail at the video thumbnails URI with the video's own id appended.
 */
package com.lge.lgcloud.media.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;

import com.lge.lgcloud.data.media.MediaGroup;
import com.lge.lgcloud.data.media.MediaItem;

import java.io.File;
import java.util.ArrayList;

public class VideoMediaLoader
{
	/**
	 * Sorts by the upper-cased date taken, newest first. It is used here when picking a bucket's
	 * thumbnail.
	 */
	public static final String DEFAULT_BUCKET_SORT_ORDER = "upper(" + Video.Media.DATE_TAKEN
			+ ") DESC";
	public static ArrayList<MediaGroup> getMediaGroupList(Context context)
	{
		String projection[] = { Video.Media.BUCKET_ID,
				Video.Media.BUCKET_DISPLAY_NAME, Video.Media.ALBUM,
				Video.Media.ARTIST };
		String sortOrder = Video.Media.BUCKET_DISPLAY_NAME + " ASC";
		Uri uriFolder = Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
				.appendQueryParameter("distinct", "true").build();

		Cursor cursor = context.getContentResolver().query(uriFolder,
				projection, null, null, sortOrder);

		ArrayList<MediaGroup> groupList = new ArrayList<MediaGroup>();

		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				MediaGroup group = getMediaGroupFromCursor(cursor, context);
				// Buckets whose videos are all missing from storage count zero and are skipped.
				// Duplicates are detected through MediaGroup equality.
				if(group.getItemCount() != 0)
					if(!groupList.contains(group))
						groupList.add(group);
			}
			cursor.close();
		}
		groupList.trimToSize();
		return groupList;
	}

	public static ArrayList<MediaItem> getMediaItemList(Context context,
			MediaGroup group)
	{
		String projection[] = { Video.Media.SIZE, Video.Media.MIME_TYPE,
				Video.Media.DESCRIPTION, Video.Media.DURATION, "isprivate",
				Video.Media.TITLE, Video.Media._ID, Video.Media.DATA };
		// The bucket id is written straight into the selection, so it must be the bucket id the
		// group was built with.
		String selection = Video.Media.BUCKET_ID + " == " + group.getId();
		Uri uriFolder = Video.Media.EXTERNAL_CONTENT_URI.buildUpon().build();
		String sortOrder = Video.Media.TITLE + " ASC";

		Cursor cursor = context.getContentResolver().query(uriFolder,
				projection, selection, null, sortOrder);

		ArrayList<MediaItem> itemList = new ArrayList<MediaItem>();
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				MediaItem item = getMediaItemFromCursor(cursor);
				// Skips duplicates and rows whose file no longer exists, so stale index entries
				// never reach the list.
				if (!itemList.contains(item) && new File(item.getPath()).exists())
					itemList.add(item);
			}
			cursor.close();
		}
		itemList.trimToSize();

		return itemList;
	}
	
	/**
	 * Uses the same counting rule as the album loader: row count minus rows whose file is missing,
	 * e.g. 4 rows with 1 missing give 3. Returns 0 when no cursor is returned.
	 */
	private static int getMediaItemCount(Context context, long bId)
	{
		int mediaCount = 0;

		String projection[] = { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA };
		String selectionArgs[] = { String.valueOf(bId) };
		Uri uriFolder = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				.buildUpon().build();

		Cursor cursor = context.getContentResolver().query(uriFolder,
				projection, MediaStore.Video.Media.BUCKET_ID + " = ?",
				selectionArgs, null);
		String path = null;
		if (cursor != null)
		{
			mediaCount = cursor.getCount();
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			while (cursor.moveToNext())
				if (cursor.getColumnCount() > 0){
					path = cursor.getString(columnIndex);
					if(!new File(path).exists())
						mediaCount--;
				}				
			cursor.close();
		}
		return mediaCount;
	}

	/**
	 * Builds the thumbnail URI from a video id in bucket bId. Returns null when the bucket has no
	 * rows or no cursor comes back.
	 */
	private static Uri getMediaGroupThumbUri(Context context, long bId)
	{
		Uri thumbnailUri = null;

		String projection[] = { Video.Media._ID, Video.Media.DATA };
		String selectionArgs[] = { String.valueOf(bId) };
		Uri uriFolder = Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
				.appendQueryParameter("limit", "1").build();

		Cursor cursor = context.getContentResolver().query(uriFolder,
				projection, MediaStore.Video.Media.BUCKET_ID + " = ?",
				selectionArgs,  DEFAULT_BUCKET_SORT_ORDER);

		if (cursor != null)
		{
			// Each row overwrites the URI, so the result comes from the last row read in
			// date-taken descending order.
			while (cursor.moveToNext())
			{
				long imageId = cursor.getLong(cursor
						.getColumnIndex(Video.Media._ID));
				thumbnailUri = Uri.withAppendedPath(
						MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
						String.valueOf(imageId));
			}
			cursor.close();
		}

		return thumbnailUri;
	}

	/**
	 * Returns the _ID of the first row for bucket bId with no sort order, or -1 when there is no
	 * row or no cursor. Because this query is unsorted and getMediaGroupThumbUri's is sorted, the
	 * two can pick different videos.
	 */
	private static long getMediaGroupThumbId(Context context, long bid)
	{
		long thumbId = -1;
        
        String projection[] = {
                Video.Media._ID,
                Video.Media.DATA
        };
        String selectionArgs[] = {
                String.valueOf(bid)
        };
        Uri uriFolder = Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("limit", "1").build();
        
        Cursor cursor = context.getContentResolver().query(uriFolder, projection, Video.Media.BUCKET_ID + " = ?", selectionArgs, null);

        if (cursor != null)
        {
            if (cursor.moveToNext())
            {
                thumbId = cursor.getLong(cursor.getColumnIndex(Video.Media._ID));
            }
            cursor.close();
        }
        
        return thumbId;
	}

	private static MediaGroup getMediaGroupFromCursor(Cursor cursor,
			Context context)
	{
		MediaGroup group = new MediaGroup();
		long id;
		String name;

		id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
		name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

		group.setId(id);
		group.setName(name);
		group.setThumbnailPath(getMediaGroupThumbUri(context, id));
		group.setItemCount(getMediaItemCount(context, id));
		group.setType(3);

		// A missing id is stored as the string -1.
		group.addMeta("THUMBNAIL_ID",
				String.valueOf(getMediaGroupThumbId(context,id)));
		return group;
	}

	private static MediaItem getMediaItemFromCursor(Cursor cursor)
	{
		MediaItem item = new MediaItem();
		long id;
		String description;
		long duration;
		long size;
		String path;
		String title;
		Uri thumbnailPath;
		
		
		id = cursor.getLong(cursor.getColumnIndex(Video.Media._ID));
		description = cursor.getString(cursor
				.getColumnIndex(Video.Media.DESCRIPTION));
		duration = cursor.getLong(cursor
				.getColumnIndex(Video.Media.DURATION));
		size = cursor.getLong(cursor
				.getColumnIndex(Video.Media.SIZE));
		path = cursor.getString(cursor
				.getColumnIndex(Video.Media.DATA));
		title = cursor.getString(cursor
				.getColumnIndex(Video.Media.TITLE));
		// Each item's thumbnail is the thumbnails URI with the video's own _ID appended. The same
		// id is also stored as THUMBNAIL_ID.
		thumbnailPath = Uri.withAppendedPath(Video.Thumbnails.EXTERNAL_CONTENT_URI,
				String.valueOf(id));
		
		item.setId(id);
		item.setPath(path);
		item.setSize(size);
		item.setName(title);
		item.setType(3);
		item.addMeta("TITLE", title);
		item.addMeta("DURATION", String.valueOf(duration));		
		item.addMeta("THUMBNAIL_ID",String.valueOf(id));
		item.addMeta("DESCRIPTION", description);
		item.setThumbnailPath(thumbnailPath);

		return item;
	}
}
