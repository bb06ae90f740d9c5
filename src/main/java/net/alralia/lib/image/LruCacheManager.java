/*
 * Connects Java callers to a native image cache whose library is loaded when the class
 * initializes. A request stores its delegate in the observer map under its id and then starts the
 * native fetch. The native side reports back through onFetchImage or onFetchFail, which post
 * delivery to the main looper. There, onFetchComplete looks up the shared instance, removes the
 * delegate and notifies it once. Callers share one instance through getInstance, and destory
 * releases the native cache and clears it, so callbacks that arrive later are dropped.
 */
package net.alralia.lib.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class LruCacheManager {

	/**
	 * Runs on the main thread; bitmap is null whenever success is false.
	 */
	public interface LruCacheFetchDelegate {
		void onFetchImageComplate(boolean success, String observerId, Bitmap bitmap);
	}
	
	/**
	 * Bound to the main looper so delegates run on the UI thread whatever thread the native side
	 * reports from.
	 */
	private static Handler CallbackHandler = new Handler(Looper.getMainLooper());
	public static LruCacheManager _instance;
	/**
	 * One delegate per observer id: a second request with the same id replaces the earlier
	 * delegate. releaseCache sets this to null.
	 */
	private HashMap<String, LruCacheFetchDelegate> observers = new HashMap<String, LruCacheFetchDelegate>();
	
	
	
	/**
	 * Synchronized so concurrent first callers all receive the same lazily created instance.
	 */
	public static synchronized LruCacheManager getInstance() {
		if (_instance == null)
			_instance = new LruCacheManager();
		return _instance;
	}
	
	/**
	 * After this, posted callbacks read a null _instance and skip delivery.
	 */
	public static void destory() {
		if (_instance != null)
			_instance.releaseCache();
		_instance = null;
	}
	
	
	
	
	/**
	 * The delegate is stored before the fetch starts, so a completion for this id finds it.
	 */
	public void requestImage(final String observerId, final String url, LruCacheFetchDelegate response) {
		synchronized (observers) {
			observers.put(observerId, response);
		}
		Log.e("CacheLoader", "requestImage :: " + url);
		fetchImage(observerId, url);
	}
	
	/**
	 * Removing the delegate first means a completion that still arrives for this id is ignored.
	 */
	public void cancelRequest(String observerId) {
		synchronized (observers) {
			observers.remove(observerId);
		}
		cancel(observerId);
	}
	
	public void cancelAllRequest() {
		synchronized (observers) {
			observers.clear();
		}
		cancelAll();
	}
	
	/**
	 * Synchronous read: preload, ask the native side for the size, allocate an ARGB_8888 bitmap of
	 * that size and let loadBitmap fill it. Returns null when either dimension is not positive.
	 */
	public Bitmap getBitmap(String obsId){
		preLoadBitmap(obsId);
		
		int w = imageWidth(obsId);
		int h = imageHeight(obsId);

		Bitmap rbmp = null;
		if (w > 0 && h > 0) {
			rbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			loadBitmap(obsId, rbmp, true);
		}
		
		return rbmp;
	}
	
	public boolean existsBitmap(String obsId){
		return exists(obsId);
	}
	
	public void initCache(int minThread, int maxThread, String folder) {
		init(minThread, maxThread, folder);
	}
	
	/**
	 * observers becomes null, so this instance must take no further requests; onFetchComplete
	 * checks for null and does nothing.
	 */
	public void releaseCache() {
		synchronized (observers) {
			observers.clear();
		}
		observers = null;
		release();
	}
	
	// Called from native code when a fetch fails.
	static void onFetchFail(final String observerId) {
		Log.e("CacheLoader", "onFetchFail :: " + observerId);
		CallbackHandler.post(new Runnable() {
			@Override
			public void run() {
				LruCacheManager instance = _instance;
				if (instance != null) {
					synchronized (instance) {
						instance.onFetchComplete(false, observerId, null);
					}
				}
			}
		});
	}
	
	// Called from native code when an image has been fetched.
	static void onFetchImage(final String observerId, int width, int height){
		// The bitmap is created and filled on the calling thread; only the delegate call is posted
		// to the main thread. A non-positive size is reported as a failure.
		Log.e("CacheLoader", "onFetchImage :: " + observerId);
		Bitmap mbmp = null;
		if (width > 0 && height > 0) {
			mbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			loadBitmap(observerId, mbmp, true);
			final Bitmap rbmp = mbmp;
			CallbackHandler.post(new Runnable() {
				@Override
				public void run() {
					// _instance is read once into a local, so a destory that runs between the null
					// check and the call cannot null it out.
					LruCacheManager instance = _instance;
					if (instance != null) {
						synchronized (instance) {
							instance.onFetchComplete(true, observerId, rbmp);
						}
					}
				}
			});
		} else {
			CallbackHandler.post(new Runnable() {
				@Override
				public void run() {
					LruCacheManager instance = _instance;
					if (instance != null) {
						synchronized (instance) {
							instance.onFetchComplete(false, observerId, null);
						}
					}
				}
			});
		}
	}
	
	public void onFetchComplete(boolean success, String observerId, Bitmap bitmap) {
		// The field is copied to a local because releaseCache may set it to null.
		HashMap<String, LruCacheFetchDelegate> obs = observers;
		if (obs != null) {
			synchronized (obs) {
				// remove rather than get, so each request is answered at most once.
				LruCacheFetchDelegate delegate = obs.remove(observerId);
				if (delegate != null)
					delegate.onFetchImageComplate(success, observerId, bitmap);
			}
		}
	}
	
	
	
	
	
	static native void init(int minThread, int maxThread, String folder);
	
	static native void release();
	
	static native void fetchImage(String observerId, String url);
	
	static native void cancel(String observerId);
	
	static native void cancelAll();
	
	static native boolean exists(String observerId);
	
	static native void clearCache();
	
	static native Bitmap get(String observerId);
	
	static native int imageWidth(String observerId);
	
	static native int imageHeight(String observerId);
	
	/**
	 * Fills the caller-supplied bitmap with the cached pixels for the given id; callers size it
	 * from imageWidth and imageHeight first.
	 */
	static native void loadBitmap(String observerId, Bitmap bitmap, boolean isDeleteFile);
	
	static native void preLoadBitmap(String observerId);
	
	
	static {
		// Loads libAlraliaImageCache; if loading fails, class initialization throws
		// UnsatisfiedLinkError and none of the native methods can be used.
		System.loadLibrary("AlraliaImageCache");
	}
	
}
