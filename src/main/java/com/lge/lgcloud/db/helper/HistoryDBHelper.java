/*
 * Opens a SQLite database named from the session member number plus a given member number, holding
 * one table, T_HISTORY. The public KEY_ constants are its column names, for callers building
 * queries. Creation and every version upgrade both drop and recreate the table, so an upgrade
 * discards all stored history rows.
 */
package com.lge.lgcloud.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lge.lgcloud.sdk.session.LGCSession;

public class HistoryDBHelper extends SQLiteOpenHelper {
    
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing files, which wipes the
     * table.
     */
    private static final int DATABASE_VERSION = 2;
    
    public static final String TABLE            				= "T_HISTORY";
    public static final String KEY_ID           				= "_ID";
    public static final String KEY_KEY          				= "KEY";
    public static final String KEY_STORAGE_PATH 				= "STORAGE_PATH";
    public static final String KEY_LOCAL_PATH   				= "LOCAL_PATH";
    public static final String KEY_FILE_TYPE    				= "FILE_TYPE";
    public static final String KEY_FILE_LENGTH  				= "LENGTH";
    public static final String KEY_CRAETED      				= "CREATED";
    public static final String KEY_PART_NUM     				= "PART_NUM";
    public static final String KEY_UPLOAD_ID    				= "UPLOAD_ID";
    public static final String KEY_ARTIST       				= "ARTIST";
    public static final String KEY_TITLE        				= "TITLE";
    public static final String KEY_STATE        				= "STATE";
	public static final String KEY_MEDIA_STORE_ID   			= "MEDIA_STORE_ID";
	
    /**
     * KEY and STORAGE_PATH are each unique, so inserting a second row with an existing key or
     * storage path violates a constraint. Numeric columns default to 0 and UPLOAD_ID, ARTIST and
     * TITLE may be null.
     */
    private static final String SQL_CREATE =
    		"create table " + TABLE
    		
    		+ " ("
    		+ KEY_ID + " integer primary key autoincrement, "
    		+ KEY_KEY + " text not null unique, "
    		+ KEY_STORAGE_PATH + " text not null unique, "
    		+ KEY_LOCAL_PATH + " text not null, "
    		+ KEY_FILE_TYPE + " text not null, "
    		+ KEY_FILE_LENGTH + " long default 0, "
    		+ KEY_CRAETED + " long default 0, "
    		+ KEY_PART_NUM + " integer default 0, "
    		+ KEY_UPLOAD_ID + " text, "
    		+ KEY_ARTIST + " text, "
    		+ KEY_TITLE + " text, "
    		+ KEY_STATE + " integer default 0, "
    		+ KEY_MEDIA_STORE_ID + " integer default 0"
    		+ ")";
    
    public HistoryDBHelper(Context context, String memberNum) {
        super(context, getPrefixDbName(context, memberNum), null, DATABASE_VERSION);
    }
    
    /**
     * Joins the current session's member number and the given one with an underscore: session
     * "100" and member "200" give "100_200", with no ".db" suffix added.
     */
    public static String getPrefixDbName(Context context, String memberNum) {
        String sessionMemberNum = LGCSession.getInstance().getMemberNum(context);
        return sessionMemberNum + "_" + memberNum;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets onUpgrade reuse this method to rebuild the table on a file that
        // already has it.
        db.execSQL("drop table if exists " + TABLE);
        db.execSQL(SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old rows are thrown away rather than migrated, whatever oldVersion and newVersion are.
        onCreate(db);
    }

}
