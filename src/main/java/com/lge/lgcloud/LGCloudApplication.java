/*
 * Sets up process-wide state at startup and ties the background services to session broadcasts.
 * onCreate stores the instance, configures the Universal Image Loader singleton and two display
 * option sets, then registers receivers that accept only senders holding the broadcast permission.
 * A SESSION_SET broadcast clears the list cache and starts the session, download, upload and
 * auto-upload services. SESSION_CLEAR stops the session service and then the worker services,
 * while FORCE_FINISH stops only the worker services and leaves the session service running.
 */
package com.lge.lgcloud;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.lge.lgcloud.manager.ListDataCacheManager;
import com.lge.lgcloud.sdk.constSet.LGCConstSet;
import com.lge.lgcloud.sdk.utils.Trace;
import com.lge.lgcloud.service.LGCloudAutoUploadService;
import com.lge.lgcloud.service.LGCloudDownloadService;
import com.lge.lgcloud.service.LGCloudSessionService;
import com.lge.lgcloud.service.LGCloudUploadService;
import com.lge.lgcloud.service.audio.AudioStreamingService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class LGCloudApplication extends Application {

	/**
	 * Holds the running application once onCreate has run, and getInstance returns it from then
	 * on.
	 */
	public static LGCloudApplication mInstance;
	/**
	 * Display options for full images, built in setDisplayOption; they stay null until onCreate
	 * has reached that call.
	 */
	public DisplayImageOptions mDisplayImageOptions;
	/**
	 * Display options for thumbnails, built with the same settings as mDisplayImageOptions.
	 */
	public DisplayImageOptions mDisplayImageOptionsThumbnail;

	/**
	 * Synchronized, so concurrent callers read and set the static field one at a time.
	 */
	public synchronized static LGCloudApplication getInstance() {
		if (mInstance == null) {
			mInstance = new LGCloudApplication();
		}
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This must come before initImageLoader, which reads the instance through getInstance for
		// its cache directory and context.
		mInstance = this;

		initImageLoader();
		setDisplayOption();

		Trace.Error("::: Application onCreate :::");
		// Both session actions share one receiver, which tells them apart by action string; the
		// permission argument limits which apps can deliver them.
		registerReceiver(mSessionTimeOutReceiver, new IntentFilter("com.lge.lgcloud.sdk.action.SESSION_SET"), LGCConstSet.ActionSet.PERMISSION_BROADCAST, null);
		registerReceiver(mSessionTimeOutReceiver, new IntentFilter("com.lge.lgcloud.sdk.action.SESSION_CLEAR"), LGCConstSet.ActionSet.PERMISSION_BROADCAST, null);
		registerReceiver(mForceFinishReceiver, new IntentFilter("com.lge.lgcloud.sdk.action.FORCE_FINISH"), LGCConstSet.ActionSet.PERMISSION_BROADCAST, null);

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Trace.Error("::: Application onTerminate :::");
		unregisterReceiver(mSessionTimeOutReceiver);
		unregisterReceiver(mForceFinishReceiver);
		// Only the worker services are stopped here; the session service is stopped just on
		// SESSION_CLEAR.
		stopServices();
	}

	private BroadcastReceiver mSessionTimeOutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String sAction = intent.getAction();
			if ("com.lge.lgcloud.sdk.action.SESSION_SET".equalsIgnoreCase(sAction)) {
				// Cached list data is emptied on each new session before the services start.
				ListDataCacheManager.getInstance().clearAll();
				startService();
			} else if ("com.lge.lgcloud.sdk.action.SESSION_CLEAR".equalsIgnoreCase(sAction)) {

				// The session service is stopped separately because stopServices does not include
				// it.
				Intent renewServiceIntent = new Intent(getApplicationContext(), LGCloudSessionService.class);
				stopService(renewServiceIntent);

				stopServices();
			}
		}
	};

	private BroadcastReceiver mForceFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String sAction = intent.getAction();
			if ("com.lge.lgcloud.sdk.action.FORCE_FINISH".equalsIgnoreCase(sAction)) {
				stopServices();
			}
		}
	};

	/**
	 * Starts the session service first, then download, upload and auto-upload;
	 * AudioStreamingService is stopped in stopServices but is not started here.
	 */
	private void startService() {
		Intent renewServiceIntent = new Intent(getApplicationContext(), LGCloudSessionService.class);
		startService(renewServiceIntent);

		Intent thumbDownloadServiceIntent = new Intent(getApplicationContext(), LGCloudDownloadService.class);
		startService(thumbDownloadServiceIntent);

		Intent uploadServiceIntent = new Intent(getApplicationContext(), LGCloudUploadService.class);
		startService(uploadServiceIntent);
		
		Intent autouploadServiceIntent = new Intent(getApplicationContext(), LGCloudAutoUploadService.class);
		startService(autouploadServiceIntent);
	}

	private void stopServices() {
		Intent thumbDownloadServiceIntent = new Intent(getApplicationContext(), LGCloudDownloadService.class);
		stopService(thumbDownloadServiceIntent);

		Intent uploadServiceIntent = new Intent(getApplicationContext(), LGCloudUploadService.class);
		stopService(uploadServiceIntent);

		Intent audioServiceIntent = new Intent(getApplicationContext(), AudioStreamingService.class);
		stopService(audioServiceIntent);
		
		Intent autouploadServiceIntent = new Intent(getApplicationContext(), LGCloudAutoUploadService.class);
		stopService(autouploadServiceIntent);

	}

	/**
	 * ImageLoader
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void initImageLoader() {
		File cacheDir = null;

		// External storage is used only when it is mounted; otherwise cached images go to the
		// internal cache directory from getCacheDir.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), "lgcloud_temp");
		} else {
			cacheDir = LGCloudApplication.getInstance().getCacheDir();
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		// Three loader threads run one step below normal priority, and LIFO order serves the most
		// recent request first. The memory cache is capped at 10 MB (1024*1024*10) with weakly
		// held bitmaps, only one decoded size per image is kept in memory, and disk files are
		// named by an MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(LGCloudApplication.getInstance())
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.threadPoolSize(3)
		.memoryCacheSize(1024*1024*10)
		.memoryCache(new WeakMemoryCache())
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(1024*1024*1000)
		.diskCacheFileCount(1000)
		.discCache(new UnlimitedDiscCache(cacheDir))
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.build();
		
		ImageLoader.getInstance().init(config);
	}
	
	private void setDisplayOption(){
		// Both option sets cache in memory and on disk, decode at ARGB_8888 (4 bytes per pixel),
		// apply EXIF orientation and subsample by a whole factor. For example, a 4000x3000 source
		// shown at 1000x750 decodes at 1/4 size.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(true)
		.build();

		mDisplayImageOptionsThumbnail = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(true)
		.build();
		
	}
	
}
