/*
 * Records, per member, whether migration has finished, in the BasePreferences store named
 * "Migration". Both methods use the member number from LGCSession as the key itself, so each
 * member has an independent flag and the session must identify the member before either call.
 */
package com.lge.lgcloud.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lge.lgcloud.sdk.session.LGCSession;

public class MigrationPreferences extends BasePreferences {

	private static final String PREFERENCE_NAME = "Migration";

	private static final MigrationPreferences INSTANCE = new MigrationPreferences();

	public static MigrationPreferences getInstance() {
		return MigrationPreferences.INSTANCE;
	}

	private MigrationPreferences() {
		super(PREFERENCE_NAME);
	}
	
	public boolean isMigrationComplete(Context context){
		String memberNum = LGCSession.getInstance().getMemberNum(context);
		SharedPreferences preferences = getPreferences(context);
		
		// A member with no stored entry counts as not yet migrated.
		boolean isComplete = preferences.getBoolean(memberNum, false);
		return isComplete;
	}
	
	public void setMigrationComplete(Context context, boolean isComplete){
		String memberNum = LGCSession.getInstance().getMemberNum(context);
		// Written under the current member's number, so after switching members this marks only
		// the new member.
		setValue(context, memberNum, isComplete);
	}
	
}
