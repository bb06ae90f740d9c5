/*
 * Reads and writes transfer-history records through a ContentResolver, one subclass per provider
 * URI. Each public method is synchronized on the adapter instance, so calls through one adapter
 * never interleave. Separate adapters do not share that lock, even when they point to the same
 * URI. Records are mapped to ContentValues by getContentValues on the way in and rebuilt by
 * getHistoryData on the way out, using the same column names. Most queries build their WHERE
 * clause with String.format using Locale.ENGLISH, so the numbers come out as ASCII digits.
 */
package com.lge.lgcloud.db.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lge.lgcloud.data.history.HistoryData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseHistoryDbAdapter {
	
	private final Context mContext;
	private final Uri mContentUri;
	private final ContentResolver mContentResolver;
	/**
	 * Not stored in the table; it is stamped onto every record read back by getHistoryData.
	 */
	private boolean mUploadData;

	public BaseHistoryDbAdapter(Context context, Uri uri, boolean uploadData) {
		mContext = context;
		mUploadData = uploadData;
		mContentUri = uri;
		mContentResolver = mContext.getContentResolver();
	}

	/**
	 * check data exist
	 * 
	 * @param data
	 * @return
	 */
	public synchronized boolean isExistData(HistoryData data) {
		HistoryData queryData = null;

		// A record exists when a row matches its KEY; id and state are not compared.
		queryData = getData(data.getKey());

		return (queryData != null) ? true : false;
	}

	/**
	 * insert data
	 * 
	 * @param data
	 * @return
	 */
	public synchronized boolean insertData(HistoryData data) {
		// The new row id is parsed from the last segment of the returned URI, so ".../upload/42"
		// gives 42 and true. A null URI or a non-numeric segment gives -1 and false, and -1 is
		// written into the data either way.
		int id = -1;
		
		ContentValues initialValues = getContentValues(data);
		Uri resultUri = mContentResolver.insert(mContentUri, initialValues);
		
		try {
			id = Integer.valueOf(resultUri.getLastPathSegment());
		} catch (Exception e) {
			id = -1;
		}
		
		data.setId(id);
		
		return (id > 0) ? true : false;
	}

	/**
	 * UPDATE downloadData
	 * 
	 * @param downloadData
	 */
	public synchronized void updateData(HistoryData downloadData) {
		ContentValues initialValues = getContentValues(downloadData);
		
		// Matches by _ID only; a record still holding -1 from a failed insert updates no rows.
		String where = String.format(Locale.ENGLISH, "%s=%d",
				"_ID", downloadData.getId());
		mContentResolver.update(mContentUri, initialValues, where, null);
	}

	/**
	 * get AllData
	 * 
	 * @return
	 */
	public synchronized List<HistoryData> getAllData() {
		
		Cursor c = mContentResolver.query(mContentUri, null, null,
				null, null);

		List<HistoryData> vList = new ArrayList<HistoryData>();

		if (c != null) {
			while (c.moveToNext()) {
				vList.add(getHistoryData(c));
			}

			c.close();
		}

		return vList;
	}
	/**
	 * Returns every row whose state differs from the given one, in the provider's default order.
	 */
	public synchronized List<HistoryData> getAllDataWithOutState(int state) {
		
		String where = String.format(Locale.ENGLISH, "%s!=%d",
				"STATE", state);
		
		Cursor c = mContentResolver.query(mContentUri, null, where,
				null, null);

		List<HistoryData> vList = new ArrayList<HistoryData>();

		if (c != null) {
			while (c.moveToNext()) {
				vList.add(getHistoryData(c));
			}

			c.close();
		}

		return vList;
	}

	/**
	 * get AllData with state
	 * 
	 * @param state
	 * @return
	 */
	public synchronized List<HistoryData> getAllData(int state) {
		
		// Rows come back in ascending _ID order.
		String where = String.format(Locale.ENGLISH, "%s=%d",
				"STATE", state);
		String order = String.format(Locale.ENGLISH, "%s ASC",
				"_ID");

		Cursor c = mContentResolver.query(mContentUri, null, where,
				null, order);

		List<HistoryData> vList = new ArrayList<HistoryData>();

		if (c != null) {
			while (c.moveToNext()) {
				vList.add(getHistoryData(c));
			}
			c.close();
		}

		return vList;
	}

	/**
	 * get Fail AllData
	 * 
	 * @return
	 */
	public synchronized List<HistoryData> getFailAllData() {
		
		// Failure states are the negative STATE values.
		String where = String.format(Locale.ENGLISH, "%s<0",
				"STATE");
		String order = String.format(Locale.ENGLISH, "%s ASC",
				"_ID");

		Cursor c = mContentResolver.query(mContentUri, null, where,
				null, order);

		List<HistoryData> vList = new ArrayList<HistoryData>();

		if (c != null) {
			while (c.moveToNext()) {
				vList.add(getHistoryData(c));
			}
			c.close();
		}

		return vList;
	}
	/**
	 * The LIMIT is appended to the sort clause, so state 1 with limit 10 sends "CREATED ASC LIMIT
	 * 10" and returns the 10 oldest rows by CREATED.
	 */
	public synchronized List<HistoryData> getDataLimit(int state, int limit) {
		
		String where = String.format(Locale.ENGLISH, "%s=%d",
				"STATE", state);
		String order = String.format(Locale.ENGLISH, "%s ASC",
				"CREATED");
		order += " LIMIT " + limit;

		Cursor c = mContentResolver.query(mContentUri, null, where,
				null, order);

		List<HistoryData> vList = new ArrayList<HistoryData>();

		if (c != null) {
			while (c.moveToNext()) {
				vList.add(getHistoryData(c));
			}
			c.close();
		}

		return vList;
	}

	public synchronized HistoryData getData(String key) {
		
		// Single quotes are doubled so the key can sit inside a SQL literal: it's becomes 'it''s'.
		// Only the first matching row is returned, and null means no match.
		String where = String.format(Locale.ENGLISH, "%s='%s'",
				"KEY", key.replace("'", "''"));
		

		Cursor c = mContentResolver.query(mContentUri, null, where,
				null, null);

		HistoryData data = null;

		if (c != null) {
			while (c.moveToNext()) {
				data = getHistoryData(c);
				break;
			}
			c.close();
		}

		return data;
	}

	public synchronized void deleteData(HistoryData downloadData) {
		
		String where = String.format(Locale.ENGLISH, "%s=%d",
				"_ID", downloadData.getId());

		mContentResolver.delete(mContentUri, where, null);
	}

	/**
	 * Removes every row in the given state.
	 */
	public synchronized void deleteByState(int state) {
		
		String where = String.format(Locale.ENGLISH, "%s=%d",
				"STATE", state);
		mContentResolver.delete(mContentUri, where, null);
	}
	/**
	 * DELETE all data
	 */
	public synchronized void clearDB() {
		// A null WHERE clause deletes every row under this URI.
		mContentResolver.delete(mContentUri, null, null);
	}
	
	/**
	 * there is processing data?
	 * 
	 * @return
	 */
	public synchronized boolean existWorkable() {
		
		// states 4 and 5 are finished entries
		String where = String.format(Locale.ENGLISH,
				"%s<>%d AND %s<>%d",
				"STATE",
				4, "STATE",
				5);

		Cursor c = mContentResolver.query(mContentUri, null, where,
				null, null);

		// Any row outside the two finished states counts as work; a null cursor counts as none.
		int count = 0;

		if (c != null) {
			count = c.getCount();
			c.close();
		}

		return count > 0 ? true : false;
	}

	/********************** Cursor to Value **************************/

	private HistoryData getHistoryData(Cursor aC) {
		
		int id = aC.getInt(aC.getColumnIndex("_ID"));
		String key = aC.getString(aC
				.getColumnIndex("KEY"));
		String storagePath = aC.getString(aC
				.getColumnIndex("STORAGE_PATH"));
		String localPath = aC.getString(aC
				.getColumnIndex("LOCAL_PATH"));
		String fileType = aC.getString(aC
				.getColumnIndex("FILE_TYPE"));
		long length = aC.getLong(aC
				.getColumnIndex("LENGTH"));
		long created = aC.getLong(aC
				.getColumnIndex("CREATED"));
		int state = aC.getInt(aC.getColumnIndex("STATE"));
		int partNum = aC.getInt(aC
				.getColumnIndex("PART_NUM"));
        String uploadId = aC.getString(aC
                .getColumnIndex("UPLOAD_ID"));
        String artist = aC.getString(aC
                .getColumnIndex("ARTIST"));
        String title = aC.getString(aC
                .getColumnIndex("TITLE"));
        int mediaStoreId = aC.getInt(aC
                .getColumnIndex("MEDIA_STORE_ID"));
		
		HistoryData data = new HistoryData(key);
		data.setId(id);
		data.setState(state);
		data.setStoragePath(storagePath);
		data.setLocalPath(localPath);
		data.setFileType(fileType);
		data.setFileLength(length);
		data.setCreated(created);
		data.setPartNum(partNum);
        data.setUploadId(uploadId);
        // Comes from the adapter, not from a column.
        data.setUploadData(mUploadData);
        data.setArtist(artist);
        data.setTitle(title);
        data.setMediaStoreId(mediaStoreId);

		return data;
	}

	/**
	 * gen value
	 * 
	 * @param data
	 * @return
	 */
	private ContentValues getContentValues(HistoryData data) {
		
		ContentValues initialValues = new ContentValues();

		// _ID is never put, so updates leave it unchanged and inserts learn it only from the
		// returned URI.
		initialValues.put("KEY", data.getKey());
		initialValues.put("STORAGE_PATH",
				data.getStoragePath());
		initialValues
				.put("LOCAL_PATH", data.getLocalPath());
		initialValues.put("FILE_TYPE",
				data.getFileType());
		initialValues.put("LENGTH",
				data.getFileLength());
		initialValues.put("CREATED", data.getCreated());
		initialValues.put("STATE", data.getState());
		initialValues
				.put("PART_NUM", data.getPartNum());
        initialValues.put("UPLOAD_ID",
                data.getUploadId());
        initialValues.put("ARTIST", data.getArtist());
        initialValues.put("TITLE", data.getTitle());
        // Written as a long and read back with getInt.
        initialValues.put("MEDIA_STORE_ID", (long) data.getMediaStoreId());

		return initialValues;
	}
}
