/*
 * Opens a per-account SQLite database file whose name comes from the logged-in account. onCreate
 * and onUpgrade are empty, so this helper creates no tables itself.
 */
package com.lge.lgcloud.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lge.lgcloud.preference.LGCloudPreferences;

public class AutoUploadDBHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 5;

    public AutoUploadDBHelper(Context context) {
		super(context, getDBFileName(context), null, DATABASE_VERSION);
	}
    
	/**
	 * The account is lowercased before hashing, so accounts that differ only in case share one
	 * file, named "lgcloud_" + hash + ".db". A null login account throws NullPointerException
	 * here.
	 */
	private static String getDBFileName(Context context) {
		String loginAccount = LGCloudPreferences.getInstance().getLoginAccount(context);
		return "lgcloud_" + String.valueOf(loginAccount.toLowerCase().hashCode()) + ".db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
