/*
 * Copies finished auto-upload rows from the Transmission table into the auto-upload history,
 * guarded by a completion flag in MigrationPreferences. doMigration queries the table through
 * AutoUploadDBHelper for rows whose TRANSMISSION_TYPE is TYPE_AUTO_UPLOAD and whose STATE is
 * STATE_COMPLETED or STATE_ALEADY_EXISTS. It turns each row into a HistoryData keyed by an MD5 of
 * the row's local path and creation time, and inserts it through AutoUploadHistoryDbAdapter. The
 * flag is set in a finally block, so it is written after a failed run as well as after a normal
 * one.
 */
package com.lge.lgcloud.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.db.adapter.AutoUploadHistoryDbAdapter;
import com.lge.lgcloud.db.helper.AutoUploadDBHelper;
import com.lge.lgcloud.encrypt.MD5Hash;
import com.lge.lgcloud.preference.MigrationPreferences;

/**
 * Migrates completed auto-upload entries from the Transmission table into the auto-upload history.
 */
public class AutoUploadMigrationer {

	/**
	 * Column names of the Transmission table; values are read by name through getColumnIndex, so
	 * the order in COLUMNS does not affect the reads.
	 */
	public static final String CREATED = "CREATED";
	public static final String ETAG = "ETAG";
	public static final String FILE_PATH = "FILE_PATH";
	public static final String FILE_SIZE = "FILE_SIZE";
	public static final String FILE_TYPE = "FILE_TYPE";
	public static final String MODIFIED = "MODIFIED";
	public static final String ORIGIN_PATH = "ORIGIN_PATH";
	public static final String PART_NUMBER = "PART_NUMBER";
	public static final String STATE = "STATE";
	/**
	 * STATE values the migration selects; rows in any other state are left out.
	 */
	public final static int STATE_ALEADY_EXISTS = 27;
	public final static int STATE_COMPLETED = 25;
	public static final String TITLE = "TITLE";
	public static final String TRANSMISSION_TABLE_NAME = "Transmission";
	public static final String TRANSMISSION_TYPE = "TRANSMISSION_TYPE";
	/**
	 * File-type strings written to HistoryData; the migration produces only audio, document,
	 * image, video or file.
	 */
	public final static String TYPE_AUDIO = "audio";
	/**
	 * TRANSMISSION_TYPE value that marks a row as an auto-upload.
	 */
	public final static int TYPE_AUTO_UPLOAD = 13;
	public final static String TYPE_DOCUMENT = "document";
	public final static String TYPE_FILE = "file";
	public final static String TYPE_FOLDER = "folder";
	public final static String TYPE_IMAGE = "image";
	public final static String TYPE_VIDEO = "video";
	public static final String _ID = "_ID";

    public final static String[] COLUMNS = new String [] {
    	_ID,
    	ORIGIN_PATH,
        TITLE,
        TRANSMISSION_TYPE,
        STATE,
        FILE_TYPE,
        FILE_SIZE,
        CREATED,
        MODIFIED,
        FILE_PATH,
        PART_NUMBER,
        ETAG
    };

	private Context mContext;
	private AutoUploadDBHelper mAutoUploadDBHelper;
	private AutoUploadHistoryDbAdapter mAutoUploadDBAdapter;

	/** Constructor
	 * 
	 * @param context
	 */
    public AutoUploadMigrationer(Context context) {
        // Both database helpers are only constructed here; the Transmission database is opened
        // inside doMigration.
        mContext = context;
        mAutoUploadDBHelper = new AutoUploadDBHelper(context);
        mAutoUploadDBAdapter = new AutoUploadHistoryDbAdapter(context);
    }

    /**
     * Migration logic
     */
    public void doMigration() {

        MigrationPreferences pref = MigrationPreferences.getInstance();
        try {
            // Skips all work once the flag reports the migration done.
            if (!pref.isMigrationComplete(mContext)) {
                // TRANSMISSION_TYPE = 13 AND (STATE = 25 OR STATE = 27)
                String selectSql = TRANSMISSION_TYPE + " = " + TYPE_AUTO_UPLOAD + " AND ("
                        + STATE + " = " + STATE_COMPLETED + " OR " + STATE + " = " + STATE_ALEADY_EXISTS + ")";

                SQLiteDatabase db = mAutoUploadDBHelper.getReadableDatabase();
                // The selection is built from int constants, so no selection arguments are bound.
                Cursor c = db.query(TRANSMISSION_TABLE_NAME, COLUMNS, selectSql, null, null, null, null);
                // An empty result inserts nothing, yet the flag is still set in the finally block.
                while (c.moveToNext()) {
                    c.getInt(c.getColumnIndex(_ID));
                    String storagePath = c.getString(c.getColumnIndex(ORIGIN_PATH));
                    String title = c.getString(c.getColumnIndex(TITLE));
                    long fileLength = c.getLong(c.getColumnIndex(FILE_SIZE));
                    long created = c.getLong(c.getColumnIndex(CREATED));
                    int partNum = c.getInt(c.getColumnIndex(PART_NUMBER));
                    String fileTypeString = c.getString(c.getColumnIndex(FILE_TYPE));
                    String localPath = c.getString(c.getColumnIndex(FILE_PATH));

                    String FileType = null;

                    // Matching ignores case, so a stored "IMAGE" becomes TYPE_IMAGE; a null or
                    // unrecognised value such as "zip" falls through to TYPE_FILE.
                    if ("audio".equalsIgnoreCase(fileTypeString)) {
                        FileType = TYPE_AUDIO;
                    } else if ("document".equalsIgnoreCase(fileTypeString)) {
                        FileType = TYPE_DOCUMENT;
                    } else if ("image".equalsIgnoreCase(fileTypeString)) {
                        FileType = TYPE_IMAGE;
                    } else if ("video".equalsIgnoreCase(fileTypeString)) {
                        FileType = TYPE_VIDEO;
                    } else {
                        FileType = TYPE_FILE;
                    }

                    // insert new item
                    // Key의 경우, localPath + created 일 경우 유일성 보장
                    String md5KeyString = MD5Hash.hash(localPath + created);
                    // For localPath "/sdcard/a.jpg" and created 1000 the hashed text is
                    // "/sdcard/a.jpg1000"; a null localPath is concatenated as "null".
                    HistoryData data = new HistoryData(md5KeyString);
                    data.setStoragePath(storagePath);
                    data.setLocalPath(localPath);
                    data.setTitle(title);
                    data.setFileLength(fileLength);
                    data.setCreated(created);
                    data.setPartNum(partNum);
                    // completed transfer
                    data.setState(4);
                    data.setFileType(FileType);

                    mAutoUploadDBAdapter.insertData(data);
                }
                // The cursor is closed before the database that owns it.
                c.close();
                db.close();

            }
        } catch (Exception e) {
            // Any exception during the query or the inserts ends the migration here; nothing
            // undoes rows already inserted, and the finally block still runs.
            return;
        } finally {
            // Runs on every path, including the return from the catch and the case where the flag
            // was already set.
            pref.setMigrationComplete(mContext, true);
        }
    }
}
