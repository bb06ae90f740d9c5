/*
 * Keeps the login session renewed while the service runs. Each start command cancels and
 * reschedules a wake-up alarm that fires once a minute and broadcasts RENEW_ACTION. The receiver
 * registered in onCreate hears that broadcast and calls renewSync on a new thread, but only when
 * the session is valid and both sets of terms are agreed. Clients cannot bind to it; onDestroy
 * removes the receiver and the alarm.
 */
package com.lge.lgcloud.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.constSet.LGCConstSet;
import com.lge.lgcloud.sdk.session.LGCSession;

public class LGCloudSessionService extends Service {

    /**
     * The same action string names the alarm's broadcast and the receiver's filter, so the two
     * must stay equal.
     */
    private static final String RENEW_ACTION = "com.lge.lgcloud.renew";
	
	private AlarmManager mAlarmManager;
	private LGCMemberApi mMemberApi;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mMemberApi = new LGCMemberApi(this);
		
	    IntentFilter intentFilter = new IntentFilter(RENEW_ACTION);
		// Only senders holding the given permission reach this receiver.
		registerReceiver(mReceiver, intentFilter, LGCConstSet.ActionSet.PERMISSION_BROADCAST, null);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// getRenewPendingIntent returns a matching PendingIntent on every call, so this cancel
		// removes an alarm set by an earlier start and repeated starts never stack alarms.
		PendingIntent pendingIntent = getRenewPendingIntent();
		// clear previous alarm
        mAlarmManager.cancel(pendingIntent);
        
        // schedule repeating renewal
		long interval = 60 * 1000; // 1min
		// The first firing is due at once, then every 60000 ms; RTC_WAKEUP wakes the device each
		// time.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(mReceiver);
		
		mAlarmManager.cancel(getRenewPendingIntent());
	}
	
	private PendingIntent getRenewPendingIntent() {
        Intent intent = new Intent(RENEW_ACTION);
        // Request code -1 and flags 0 give the same PendingIntent on every call, which both cancel
        // calls rely on.
        return PendingIntent.getBroadcast(this, -1, intent, 0);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(final Context context, Intent intent) {
			// Runs on a new thread because renewSync is synchronous. Any exception is swallowed,
			// so a failed renewal is simply tried again on the next alarm.
			new Thread() {
				@Override
				public void run() {
					try {
						LGCSession lgcSession = LGCSession.getInstance();
						if ( lgcSession.isValidSession(context) && lgcSession.isAgreeCloudTerms(context) 
								&& lgcSession.isAgreeAccountTerms(context) ) {
							mMemberApi.renewSync();
						}
					} catch(Exception e) { }
				}
			}.start();
		}
		
	};

}
