package com.lge.lgcloud.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lge.lgcloud.db.helper.HistoryDBHelper;

import java.util.HashMap;
import java.util.Set;

@SuppressLint("NewApi") 
public class HistoryProvider extends ContentProvider {

	/**
	 * Base of the URI that insert returns; it uses a history path, not the paths registered below,
	 * which are the only ones getDatabase and getType recognise.
	 */
	private static final Uri CONTENT_URI					= Uri.parse("content://com.lge.lgcloud.nscreen/history");
	
	private static final String DB_NAME_DOWNLOAD			= "lgc_download_history.sqlite";			
	private static final String DB_NAME_UPLOAD				= "lgc_upload_history.sqlite";				
	private static final String DB_NAME_AUTOUPLOAD			= "lgc_autoupload_history.sqlite";
	
	private static final int DOWNLOAD_HISTORY				= 1;
	private static final int UPLOAD_HISTORY					= 2;
	private static final int AUTOUPLOAD_HISTORY				= 3;	
	
	private static final UriMatcher MATCHER;
	
	static
	{
		// NO_MATCH makes unregistered paths return -1, so they hit no case in the switches.
		MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		MATCHER.addURI("com.lge.lgcloud.nscreen", "download", DOWNLOAD_HISTORY);
		MATCHER.addURI("com.lge.lgcloud.nscreen", "upload", UPLOAD_HISTORY);
		MATCHER.addURI("com.lge.lgcloud.nscreen", "autoupload", AUTOUPLOAD_HISTORY);
	}
	
	/**
	 * Keyed by the full name from HistoryDBHelper.getPrefixDbName, so each distinct name keeps one
	 * open handle reused across calls.
	 */
	private HashMap<String, SQLiteDatabase> mDbMap;
	
	@Override
	public synchronized boolean onCreate() {
		
		// A repeated onCreate closes any databases already open before replacing the map.
		if(mDbMap != null)
			shutdownImp();
		
		mDbMap = new HashMap<String, SQLiteDatabase>();
		
		return true;
	}

	@Override
	public void shutdown() {
		
		shutdownImp();
		
		super.shutdown();
	}
	
	private synchronized void shutdownImp() {
		
		if(mDbMap != null) {
			
			Set<String> keySet = mDbMap.keySet();
			for(String key : keySet) {
				try {
					// Each handle is closed separately, so one failing close does not stop the
					// rest.
					mDbMap.get(key).close();
				} catch(Exception e) {
					// close failures are ignored
				}
			}
			
			mDbMap = null;
		}
	}
	
	private synchronized SQLiteDatabase getDatabase(Uri uri) {
		Context context = getContext();
		String fullDbName = null;
		String dbName = null;
		
		switch(MATCHER.match(uri)){
		case DOWNLOAD_HISTORY:
			dbName = DB_NAME_DOWNLOAD;
			break;
		case UPLOAD_HISTORY:
			dbName = DB_NAME_UPLOAD;
			break;
		case AUTOUPLOAD_HISTORY:
			dbName = DB_NAME_AUTOUPLOAD;
			break;
		}
		
		// The cache key is the name returned here rather than dbName, so two calls with the same
		// URI share a handle only when this returns the same name.
		fullDbName = HistoryDBHelper.getPrefixDbName(context, dbName);
		
		SQLiteDatabase db = mDbMap.get(fullDbName);
		if(null == db)
		{
			// Opened once and kept open; later calls take the handle from mDbMap.
			db = new HistoryDBHelper(context, dbName).getWritableDatabase();
			mDbMap.put(fullDbName, db);
		}	
		return db;
	}
	
	@Override
	public String getType(Uri uri) {
		String result = null;
		
		switch(MATCHER.match(uri)){
		case DOWNLOAD_HISTORY:
			result = "vnd.LGCNS.Data.Cursor.history.download";
			break;
		case UPLOAD_HISTORY:
			result = "vnd.LGCNS.Data.Cursor.history.upload";
			break;
		case AUTOUPLOAD_HISTORY:
			result = "vnd.LGCNS.Data.Cursor.history.autoupload";
			break;
		}
		// Returns null for unmatched URIs.
		return result;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = getDatabase(uri);
		Uri notiUri = null;

		db.execSQL("PRAGMA cache_size=6000");
		db.execSQL("PRAGMA synchronous=OFF");
		db.execSQL("PRAGMA count_changes=OFF");
		db.beginTransaction();

		long row = db.insert("T_HISTORY", null, values);

		// SQLiteDatabase.insert returns -1 on failure, so no URI is built, no change is sent and
		// the method returns null.
		if (row > 0) {
			// The returned URI uses CONTENT_URI while the notification uses the caller's URI; for
			// row 5 the result is the history path with /5 appended, and observers of the caller's
			// upload or download URI with /5 are notified.
			notiUri = ContentUris.withAppendedId(CONTENT_URI, row);
            getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(uri, row), null);
        }
		
		db.setTransactionSuccessful();
		db.endTransaction();
		
		return notiUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getDatabase(uri);
		int count;
		
		db.execSQL("PRAGMA cache_size=6000");
		db.execSQL("PRAGMA synchronous=OFF");
		db.execSQL("PRAGMA count_changes=OFF");
		db.beginTransaction();
		
		try {
			count = db.delete("T_HISTORY", selection, selectionArgs);
			// Observers are notified even when no row matched.
			getContext().getContentResolver().notifyChange(uri, null);
			
			db.setTransactionSuccessful();
		} finally {
			// The finally block ends the transaction on error too, rolling it back because
			// setTransactionSuccessful was not reached.
			db.endTransaction();
		}
		
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getDatabase(uri);
		int count;

		db.execSQL("PRAGMA cache_size=6000");
		db.execSQL("PRAGMA synchronous=OFF");
		db.execSQL("PRAGMA count_changes=OFF");
		db.beginTransaction();
		
		try {
			// Unlike insert and delete, update sends no change notification.
			count = db.update("T_HISTORY", values, selection, selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		return count;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = getDatabase(uri);
		// No grouping or having clauses are used; the cursor is returned open for the caller to
		// close.
		Cursor cursor = db.query("T_HISTORY", projection, selection, selectionArgs, null, null, sortOrder);
		
		return cursor;
	}
}
