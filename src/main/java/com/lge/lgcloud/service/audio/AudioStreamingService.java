/*
 * Plays a music play list in the background through AudioStreamingManager, lets bound clients
 * control it over a binder interface, and pushes player and download events back to registered
 * callbacks. onStartCommand takes the play list and start index from TransactionManager and hands
 * them to the manager. It also registers a headset-plug receiver and a call-state listener, both
 * of which pause playback. onCreate builds the manager, wires its listeners and binds a
 * DownloadServiceManager. Every event is posted onto mHandler and broadcast through mCallbacks
 * only while a client is bound. The play state also drives an ongoing foreground notification,
 * which is shown on connect or play and removed on pause, completion and destroy.
 */
package com.lge.lgcloud.service.audio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lge.lgcloud.activity.viewer.MusicPlayerActivity;
import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.data.viewer.AudioViewerData;
import com.lge.lgcloud.data.viewer.BaseViewerData;
import com.lge.lgcloud.manager.AudioStreamingManager;
import com.lge.lgcloud.manager.DownloadServiceManager;
import com.lge.lgcloud.manager.TransactionManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.sdk.utils.Trace;
import com.lge.lgcloud.utils.LGCListUtils;

import java.io.File;
import java.util.List;

public class AudioStreamingService extends Service {
	public static final String DATA_PLAY_POSITION = "DATA_PLAY_POSITION";
	public static final String DATA_PLAY_LIST = "DATA_PLAY_LIST";
	/**
	 * Download state codes 1 to 6 passed to clients through onDawnloadState by
	 * setDownloadStateChange.
	 */
	public static final int DOWNLOAD_STATE_IN_QUEUE = 1;
	public static final int DOWNLOAD_STATE_COMPLETE = 2;
	public static final int DOWNLOAD_STATE_CANCEL = 3;
	public static final int DOWNLOAD_STATE_START = 4;
	public static final int DOWNLOAD_STATE_FAIL = 5;
	public static final int DOWNLOAD_STATE_NONE = 6;
	/**
	 * Read when a headset unplug or an incoming ring pauses playback; when true, the manager's
	 * music play state is also set to 7.
	 */
	public static boolean mIsActivtiyDestroy = false;


	/**
	 * One id is shared by notify, startForeground and cancel, so each new track replaces the same
	 * notification and one cancel removes it.
	 */
	private static final int PLAY_NOTIFICATION = 1234;
	/**
	 * Cycle order used by setNextRepeatMode, with currentRepeatModeIndex pointing into it: index 0
	 * (mode 0) goes to index 1 (mode 2), then index 2 (mode 1), then back to index 0.
	 */
	private int[] REPEAT_MODES = { 0, 2, 1 };
	private int currentRepeatModeIndex = 0;

	private AudioStreamingManager mAudioStreamingManager;
	/**
	 * Stays null until onStartCommand receives a hand-off; setDownloadMusicFile, setFavorite and
	 * removeFavorite index into it by position.
	 */
	private List<AudioViewerData> mMusicPlayList;
	private DownloadServiceManager mDownloadServiceManager;
	private NotificationManager mNotificationManager;
	/**
	 * Created without a looper argument, so it uses the looper of the thread that constructs the
	 * service; every broadcast and the error retry run there one at a time, whatever thread
	 * reported the event.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Index of the current track, written by onStartCommand, setStartPlayByPosition and every
	 * play-list position change, and replayed by onBindService when a client binds.
	 */
	private int mPlayStartPosition = 0;
	/**
	 * True from bind or rebind until unbind; each broadcast helper checks it when its runnable
	 * runs and drops the event while no client is bound.
	 */
	private volatile boolean isActivityBind = false;

	@Override
	public IBinder onBind(Intent intent) {
		onBindService();
		return mInterface;
	}

	@Override
	public void onRebind(Intent intent) {
		onBindService();
		super.onRebind(intent);
	}

	private void onBindService() {
		isActivityBind = true;

		// The manager is dereferenced here and below without a fresh check because onCreate, which
		// creates it, always runs before any bind.
		if (mAudioStreamingManager != null && !mAudioStreamingManager.isPlaying()) {
			// In play-list mode the track at mPlayStartPosition restarts unless the play state is
			// 5 or the manager reports the loop end; in selection mode it always restarts when a
			// client binds and nothing is playing.
			if(!MusicPlayerActivity.mIsSelectPosition) { // PlayList mode. -> play when replaying.
				if(mAudioStreamingManager.getMusicPlayState() != 5 && !mAudioStreamingManager.getIsLoopEnd()){
					mAudioStreamingManager.selectMusicPlay(mPlayStartPosition);
				} 
			} else {  // Selection Mode. -> play when replaying.
				mAudioStreamingManager.selectMusicPlay(mPlayStartPosition);
			}
		}

		mAudioStreamingManager.getRepeatMode();
		// Linear search for the manager's current mode, so a later setNextRepeatMode steps from
		// the right place; for example, mode 2 gives index 1. An unknown mode leaves the old
		// index.
		int cnt = REPEAT_MODES.length;
		for (int i = 0; i < cnt; i++) {
			if (REPEAT_MODES[i] == mAudioStreamingManager.getRepeatMode()) {
				currentRepeatModeIndex = i;
				break;
			}
		}
	}

	/**
	 * Returns an index, not a mode, and wraps past the end, so with three entries index 2 yields
	 * 0. currentRepeatModeIndex itself moves only when the manager reports the change back through
	 * onRepateModeChanged.
	 */
	private int getNextRepeatMode() {
		int mode = currentRepeatModeIndex + 1;
		if (mode >= REPEAT_MODES.length) {
			mode = 0;
		}

		return mode;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		isActivityBind = false;

		return true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The hand-off is acted on only when both keys are present; otherwise the command changes
		// nothing.
		if (TransactionManager.contains(AudioViewerData.INTENT_FILTER_LIST)
				&& TransactionManager.contains("itemPosition")) {
			mMusicPlayList = (List<AudioViewerData>) TransactionManager.getData(AudioViewerData.INTENT_FILTER_LIST);
			mPlayStartPosition = (Integer) TransactionManager.getData("itemPosition");

			// Removing both keys keeps a later or redelivered start command from replaying the
			// same list and index.
			TransactionManager.remove(AudioViewerData.INTENT_FILTER_LIST);
			TransactionManager.remove("itemPosition");
			
			mAudioStreamingManager.setPlayListData(mMusicPlayList, mPlayStartPosition);

			// The receiver and the call listener are registered on each start command that carries
			// a play list, not in onCreate.
			IntentFilter filter = new IntentFilter();

			filter.addAction(Intent.ACTION_HEADSET_PLUG);

			registerReceiver(receiver, filter);
			// Listen for call state changes to pause playback when the phone rings.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		// If the process is killed, the system restarts the service and redelivers the last
		// intent, but the play list is still read only from TransactionManager.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (mAudioStreamingManager == null) {
			mAudioStreamingManager = new AudioStreamingManager(getApplicationContext());
			mAudioStreamingManager.setOnMusicPlayStateChangeListener(new AudioStreamingManager.MusicPlayStateChangeDelegate() {
				@Override
				public void onMusicPlayStateChanged(int state) {

					// Every play state is forwarded to clients first; the switch then adds side
					// effects for particular states.
					setMusicPlayStateChanged(state);

					switch (state) {

					// This state also goes through setPlayerStateChange, which re-sends the
					// current track's download state when the value is 1.
					case AudioStreamingManager.PLAY_STATE_INIT:
						setPlayerStateChange(state);
						break;
					// Connecting to a track shows the foreground notification with that track's
					// title and artist.
					case AudioStreamingManager.PLAY_STATE_CONNECT:
						StartNotification(mAudioStreamingManager.getAudioViewerData());
						break;
					case AudioStreamingManager.PLAY_STATE_PAUSE:
						StopNotification();
						break;
					case AudioStreamingManager.PLAY_STATE_ERROR:
						// Move on to the next music after a short delay.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mInterface != null) {
									try {
										mInterface.nextMusicPlay();
									} catch (RemoteException e) {
									}
								}
							}
						}, 1000);
						break;
					default:
						break;
					}
				}

				@Override
				public void onMusicPlayPositionChanged(long position,
						long duration) {
					setMusicPlayPositionChanged(position, duration);
				}

				@Override
				public void onMusicPlayInit() {
					setMusicPlayInit();
				}

				@Override
				public void onMusicPlayComplete() {
					// Completion leaves the foreground the same way a pause does.
					setMusicPlayComplete();
					StopNotification();
				}
			});

			mAudioStreamingManager
					.setOnPlayerPositionChangeListener(new AudioStreamingManager.PlayPositionChangedDelegate() {
						@Override
						public void onPositionChanged(int index) {
							// setPlayListPositionChanged also records the index in
							// mPlayStartPosition.
							setPlayListPositionChanged(index);
						}
					});

			mAudioStreamingManager
					.setOnPlayerStateChangeListener(new AudioStreamingManager.PlayerStateChangeDelegte() {
						@Override
						public void onStateChanged(int state) {
							setPlayerStateChange(state);
						}
					});

			mAudioStreamingManager
					.setOnRepeateModeChangeListener(new AudioStreamingManager.PlayerRepeateModeChangeDelegate() {
						@Override
						public void onRepateModeChanged(int mode) {
							// The player's mode is kept as its index in REPEAT_MODES for
							// getNextRepeatMode.
							for (int i = 0; i < REPEAT_MODES.length; i++) {
								if (REPEAT_MODES[i] == mode) {
									currentRepeatModeIndex = i;
								}
							}
							// Clients hear of the mode only after the manager confirms it. This
							// callback is also how a setNextRepeatMode request reaches
							// currentRepeatModeIndex.
							setRepateModeChanged(mode);
						}
					});

			mAudioStreamingManager.startPlayer();
		}

		if (mDownloadServiceManager == null) {
			// The delegate compares each download key with the key of the track now playing before
			// telling clients anything.
			mDownloadServiceManager = new DownloadServiceManager(this);
			mDownloadServiceManager.setDelegate(mServiceManagerDelegate);
			mDownloadServiceManager.bindService();
		}
	}

	/**
	 * Binder API handed to clients. Most calls forward to the manager behind a null check, so once
	 * onDestroy has cleared it they return 0, false or null instead of throwing.
	 */
	private final IAudioStreamingServiceInterface.Stub mInterface = new IAudioStreamingServiceInterface.Stub() {
		@Override
		public boolean registerCallback(IAudioStreamingServiceCallback callback)
				throws RemoteException {
			boolean result = false;

			// A null callback is rejected here. After onDestroy kills mCallbacks, register also
			// returns false.
			if (callback != null) {
				result = mCallbacks.register(callback);
			}

			return result;
		}

		@Override
		public boolean unregisterCallback(IAudioStreamingServiceCallback callback)
				throws RemoteException {
			boolean result = false;

			if (callback != null) {
				result = mCallbacks.unregister(callback);
			}

			return result;
		}

		@Override
		public void setMusicList(List<AudioViewerData> list)
				throws RemoteException {
		}

		@Override
		public List<AudioViewerData> getMusicList() throws RemoteException {
			// Reads the list from the manager, not mMusicPlayList.
			return mAudioStreamingManager != null ? mAudioStreamingManager
					.getOriginPlayList() : null;
		}

		@Override
		public AudioViewerData getNowPlayMusicData() throws RemoteException {
			return mAudioStreamingManager != null ? mAudioStreamingManager
					.getAudioViewerData() : null;
		}

		@Override
		public int getRepeatMode() throws RemoteException {
			return mAudioStreamingManager != null ? mAudioStreamingManager
					.getRepeatMode() : 0;
		}

		@Override
		public int getMusicPlayState() throws RemoteException {
			return mAudioStreamingManager != null ? mAudioStreamingManager
					.getMusicPlayState() : 0;
		}

		@Override
		public int getPlayPosition() throws RemoteException {
			// Returns the index of the current track in the list, kept up to date by
			// setPlayListPositionChanged.
			return mPlayStartPosition;
		}

		@Override
		public boolean isPlaying() throws RemoteException {
			return mAudioStreamingManager != null ? mAudioStreamingManager
					.isPlaying() : false;
		}

		@Override
		public boolean isRandomMode() throws RemoteException {
			return mAudioStreamingManager != null ? mAudioStreamingManager
					.isRandomMode() : false;
		}

		@Override
		public void setDownloadMusicFile(int position) throws RemoteException {
			// A download is queued only for a server-stored track that isNotSupportTsFile accepts,
			// that is not already queued and whose file is not already at its download path. Each
			// of these outcomes shows a toast, while local tracks are ignored without one. A
			// position outside the list throws from List.get.
			if (mMusicPlayList != null) {
				AudioViewerData viewerData = mMusicPlayList.get(position);

				if (viewerData.isServerStorage()) {
					if (LGCListUtils.isNotSupportTsFile(viewerData.getStoragePath()) == false) {
						if (mDownloadServiceManager.contains(viewerData) == false) {
							File file = new File(
									mDownloadServiceManager
											.getDownloadPath(viewerData));

							if (file.exists() == false) {
								mDownloadServiceManager.add(viewerData);
								Toast.makeText(getApplicationContext(),
										R.string.start_download,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										R.string.already_download,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.already_start_download,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.not_support_ts_file, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}

		@Override
		public void setFavorite(int position) throws RemoteException {
			if (mMusicPlayList != null) {
				AudioViewerData viewerData = mMusicPlayList.get(position);

				// Only server-stored items change; local items keep their favorite flag.
				if (viewerData.isServerStorage()) {
					viewerData.setFavorite(true);
				}
			}
		}

		@Override
		public void removeFavorite(int position) throws RemoteException {
			if (mMusicPlayList != null) {
				AudioViewerData viewerData = mMusicPlayList.get(position);

				if (viewerData.isServerStorage()) {
					viewerData.setFavorite(false);
				}
			}
		}

		@Override
		public void setNextRepeatMode() throws RemoteException {
			// Requests the next mode in the cycle; for example, current mode 2 (index 1) requests
			// mode 1.
			if (mAudioStreamingManager != null) {
				mAudioStreamingManager.setPlayRepeateMode(REPEAT_MODES[getNextRepeatMode()]);
			}
		}

		@Override
		public void setRandomPlay(boolean random) throws RemoteException {
			if (mAudioStreamingManager != null) {
				mAudioStreamingManager.setRandomMode(random);
			}
		}

		@Override
		public void nextMusicPlay() throws RemoteException {
			if (mAudioStreamingManager != null) {
				mAudioStreamingManager.nextMusic();
			}
		}

		@Override
		public void prevMusicPlay() throws RemoteException {
			if (mAudioStreamingManager != null) {
				mAudioStreamingManager.prevMusic();
			}
		}

		@Override
		public void setMusicPause() throws RemoteException {
			if (mAudioStreamingManager != null) {
				// Pausing also drops the notification and the foreground state.
				mAudioStreamingManager.setPause();
				StopNotification();
			}
		}

		@Override
		public void setStartPlayByPosition(int position) throws RemoteException {

			// Recorded before playing, so a later onBindService restarts this same track.
			mPlayStartPosition = position;

			if (mAudioStreamingManager != null) {
				mAudioStreamingManager.selectMusicPlay(position);
			}
		}

		@Override
		public void setMusicPositionSeek(int position) throws RemoteException {
			if (mAudioStreamingManager != null) {
				mAudioStreamingManager.setPlayPositionSeek(position);
			}
		}

		@Override
		public void setMusicPlay() throws RemoteException {
			if (mAudioStreamingManager != null) {
				// Resuming puts the service back in the foreground with the current track's
				// notification.
				mAudioStreamingManager.setPlay();
				StartNotification(mAudioStreamingManager.getAudioViewerData());
			}
		}

		@Override
		public void setMusicPlayState(int state) throws RemoteException {
			if (mAudioStreamingManager != null) {
				mAudioStreamingManager.setMusicPlayState(state);
			}
		}

		@Override
		public void setIsLoopEnd(boolean isLoop) throws RemoteException {
			if (mAudioStreamingManager != null) {
				mAudioStreamingManager.setIsLoopEnd(isLoop);
			}
		}

		@Override
		public int getPlayLocation() throws RemoteException {
			return mAudioStreamingManager != null ? mAudioStreamingManager
					.getPlayLocation() : 0;
		}

		@Override
		public boolean getIsLoopEnd() throws RemoteException {
			return mAudioStreamingManager.getIsLoopEnd();
		}
	};

	/**
	 * Each download event carries a key. A state is forwarded only when that key equals, ignoring
	 * case, the key of the track now playing, so events for other tracks stay silent.
	 */
	private DownloadServiceManager.DownloadServiceManagerDelegate mServiceManagerDelegate = new DownloadServiceManager.DownloadServiceManagerDelegate() {
		@Override
		public void onCompleteDownload(String downloadKey) {
			if (mAudioStreamingManager != null) {
				BaseViewerData viewerData = mAudioStreamingManager
						.getAudioViewerData();
				if (viewerData != null) {
					String nowPlayKey = mDownloadServiceManager
							.getKey(viewerData);
					if (nowPlayKey.equalsIgnoreCase(downloadKey)) {
						setDownloadStateChange(DOWNLOAD_STATE_COMPLETE);
					}
				}
			}
		}

		@Override
		public void onCancelDownload(String downloadKey) {
			if (mAudioStreamingManager != null) {
				BaseViewerData viewerData = mAudioStreamingManager
						.getAudioViewerData();

				if (viewerData != null) {
					String nowPlayKey = mDownloadServiceManager
							.getKey(viewerData);

					if (nowPlayKey.equalsIgnoreCase(downloadKey)) {
						setDownloadStateChange(DOWNLOAD_STATE_CANCEL);
					}
				}
			}
		}

		@Override
		public void onEnqueue(String downloadKey) {
			if (mAudioStreamingManager != null) {
				BaseViewerData viewerData = mAudioStreamingManager
						.getAudioViewerData();
				if (viewerData != null) {
					String nowPlayKey = mDownloadServiceManager
							.getKey(viewerData);

					if (nowPlayKey.equalsIgnoreCase(downloadKey)) {
						setDownloadStateChange(DOWNLOAD_STATE_IN_QUEUE);
					}
				}
			}
		}

		@Override
		public void onFaileDownload(String downloadKey) {
			if (mAudioStreamingManager != null) {
				BaseViewerData viewerData = mAudioStreamingManager
						.getAudioViewerData();
				if (viewerData != null) {
					String nowPlayKey = mDownloadServiceManager
							.getKey(viewerData);

					if (nowPlayKey.equalsIgnoreCase(downloadKey)) {
						setDownloadStateChange(DOWNLOAD_STATE_FAIL);
					}
				}
			}
		}

		@Override
		public void onBind() {
			// When the download service connects, clients get the current track's state: IN_QUEUE
			// if it is already queued, otherwise NONE, which is also sent when no track is set.
			if (mAudioStreamingManager != null) {
				BaseViewerData viewerData = mAudioStreamingManager
						.getAudioViewerData();
				if (viewerData != null && mDownloadServiceManager.contains(viewerData) == true) {
					setDownloadStateChange(DOWNLOAD_STATE_IN_QUEUE);
				} else {
					setDownloadStateChange(DOWNLOAD_STATE_NONE);
				}
			}
		}

		@Override
		public void onUnbind() {

		}

		@Override
		public void onLoadHistoryList(List<HistoryData> allList,
				List<HistoryData> pauseList, List<HistoryData> waitList,
				List<HistoryData> failList, List<HistoryData> completeList) {

		}

		@Override
		public void onStartDownload(String downloadKey) {

		}

		@Override
		public void onUpdateProgress(String downloadKey, long currentLength,
				long totalLength) {

		}

	};

	/**
	 * Receives only ACTION_HEADSET_PLUG, registered in onStartCommand and unregistered in
	 * onDestroy.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registering replays the last, sticky plug state; only a later change is acted on.
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG) && !isInitialStickyBroadcast()) {
				// The framework sends state 0 on unplug and 1 on plug; a missing extra gives -1
				// and, like a plug, changes nothing.
				int state = intent.getIntExtra("state", -1);
				switch (state) {
				case 0:
					// unplug headset. play pause.
					mAudioStreamingManager.setPause();
					if(mIsActivtiyDestroy == true) {
						mAudioStreamingManager.setMusicPlayState(7);
					}
					
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Only RINGING pauses. OFFHOOK and IDLE do nothing, so playback is not resumed after the call.
	 */
	PhoneStateListener mCallListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:// Pause when ringing
				mAudioStreamingManager.setPause();
				if(mIsActivtiyDestroy == true) {
					mAudioStreamingManager.setMusicPlayState(7);
				}
				
				
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Drops callbacks whose client process dies. beginBroadcast and finishBroadcast must be paired
	 * and cannot nest, which holds here because every broadcast runs as a separate runnable on
	 * mHandler's thread.
	 */
	private RemoteCallbackList<IAudioStreamingServiceCallback> mCallbacks = new RemoteCallbackList<IAudioStreamingServiceCallback>();

	/**
	 * synchronized guards only the post. The broadcast runs later, and isActivityBind is checked
	 * when it runs, not when it is posted.
	 */
	private synchronized void setDownloadStateChange(final int downloadState) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isActivityBind == true) {
					int cnt = mCallbacks.beginBroadcast();
					for (int i = 0; i < cnt; i++) {
						try {
							mCallbacks.getBroadcastItem(i).onDawnloadState(
									downloadState);
						} catch (RemoteException e) {
						}
					}
					mCallbacks.finishBroadcast();
				}
			}
		});
	}

	// Notifies bound clients of the player state and, when preparing, of the download state.
	private synchronized void setPlayerStateChange(final int state) {
		// The download-state lookup comes after finishBroadcast, and setDownloadStateChange posts
		// another runnable, so the second broadcast starts only after this one has ended.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isActivityBind) {
					int cnt = mCallbacks.beginBroadcast();
					for (int i = 0; i < cnt; i++) {
						try {
							mCallbacks.getBroadcastItem(i).onPlayerStateChanged(
									state);
						} catch (RemoteException e) {
						}
					}
					mCallbacks.finishBroadcast();

					if (1 == state) {
						BaseViewerData viewerData = mAudioStreamingManager
								.getAudioViewerData();
						if (mDownloadServiceManager.contains(viewerData) == true) {
							setDownloadStateChange(DOWNLOAD_STATE_IN_QUEUE);
						} else {
							setDownloadStateChange(DOWNLOAD_STATE_NONE);
						}
					}
				}
			}
		});
	}

	private synchronized void setMusicPlayInit() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(isActivityBind) {
					int cnt = mCallbacks.beginBroadcast();
					for (int i = 0; i < cnt; i++) {
						try {
							mCallbacks.getBroadcastItem(i).onMusicPlayInit();
						} catch (RemoteException e) {
						}
					}
					mCallbacks.finishBroadcast();
				}
			}
		});
	}

	private synchronized void setMusicPlayStateChanged(final int state) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(isActivityBind) {
					int cnt = mCallbacks.beginBroadcast();
					for (int i = 0; i < cnt; i++) {
						try {
							mCallbacks.getBroadcastItem(i).onMusicPlayStateChanged(
									state);
						} catch (RemoteException e) {
						}
					}
					mCallbacks.finishBroadcast();
				}
			}
		});
	}

	private synchronized void setMusicPlayComplete() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isActivityBind == true) {
					int cnt = mCallbacks.beginBroadcast();
					for (int i = 0; i < cnt; i++) {
						try {
							mCallbacks.getBroadcastItem(i).onMusicPlayComplete();
						} catch (RemoteException e) {
						}
					}
					mCallbacks.finishBroadcast();
				}
			}
		});
	}

	/**
	 * Called on every position update from the manager, so one runnable is posted per update.
	 */
	private synchronized void setMusicPlayPositionChanged(final long currentLenght,
			final long totalLength) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(isActivityBind == true) {
					int cnt = mCallbacks.beginBroadcast();
					for (int i = 0; i < cnt; i++) {
						try {
							mCallbacks.getBroadcastItem(i)
									.onMusicPlayPositionChanged(currentLenght,
											totalLength);
						} catch (RemoteException e) {
						}
					}
					mCallbacks.finishBroadcast();
				}
			}
		});
	}

	private synchronized void setPlayListPositionChanged(final int position) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Written before the bind check, so the index stays current for onBindService and
				// getPlayPosition even while no client is bound.
				mPlayStartPosition = position;
				if(isActivityBind == true) {
					int cnt = mCallbacks.beginBroadcast();
					for (int i = 0; i < cnt; i++) {
						try {
							mCallbacks.getBroadcastItem(i).onPlayListPositionChanged(
									position);
						} catch (RemoteException e) {
						}
					}
					mCallbacks.finishBroadcast();
				}
			}
		});
	}

	private synchronized void setRepateModeChanged(final int mode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(isActivityBind == true) {
					int cnt = mCallbacks.beginBroadcast();
					for (int i = 0; i < cnt; i++) {
						try {
							mCallbacks.getBroadcastItem(i).onRepateModeChanged(mode);
						} catch (RemoteException e) {
						}
					}
					mCallbacks.finishBroadcast();
				}
			}
		});
	}

	/**
	 * vd must not be null. Tapping the notification opens MusicPlayerActivity, and setOngoing
	 * keeps the user from swiping it away.
	 */
	private void StartNotification(AudioViewerData vd) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		AudioViewerData viewerData = vd;

		Intent intent = new Intent(this, MusicPlayerActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
				intent, 0);

		String title, artist, mTickerText;

		// An empty title falls back to the file name from the path, and an empty artist falls back
		// to the unknown string.
		if (StringUtils.isEmpty(viewerData.getTitle())) {

			title = LGCListUtils.getFileName(viewerData.getFilePath(), false, false);
		} else {
			title = viewerData.getTitle();
		}

		if (StringUtils.isEmpty(viewerData.getArtist())) {
			artist = this.getResources().getString(R.string.unknown);
		} else {
			artist = viewerData.getArtist();
		}

		// For example, title "Song" and artist "Band" give the ticker "Song\nBand".
		mTickerText = title + "\n" + artist;

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);	

		mBuilder.setSmallIcon(R.drawable.control_music_img)
				.setContentTitle(title).setContentText(artist)
				.setTicker(mTickerText).setOngoing(true);
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setAutoCancel(false);
		mNotificationManager.notify(PLAY_NOTIFICATION, mBuilder.build());
		// Posts the same notification a second time under the same id and makes the service a
		// foreground service, so the system is less likely to kill it during playback.
		startForeground(PLAY_NOTIFICATION, mBuilder.build());
	}

	private void StopNotification() {
		// The manager is set only by StartNotification, so before any play only stopForeground
		// runs; stopForeground(true) also removes the notification.
		if (mNotificationManager != null) {
			mNotificationManager.cancel(PLAY_NOTIFICATION);
		}
		stopForeground(true);
	}

	@Override
	public void onDestroy() {
		// The teardown order is: notification, player, play list, callbacks, download binding,
		// receiver and call listener.
		Trace.Error("Destroy");

		super.onDestroy();

		StopNotification();

		if (mAudioStreamingManager != null) {
			mAudioStreamingManager.stopPlayer();
			mAudioStreamingManager.release();
		}
		mAudioStreamingManager = null;

		if (mMusicPlayList != null) {
			mMusicPlayList.clear();
		}

		mMusicPlayList = null;

		if (mCallbacks != null) {
			// kill unregisters every callback, and any later register call returns false.
			mCallbacks.kill();
		}

		mNotificationManager = null;

		if (mDownloadServiceManager != null) {
			mDownloadServiceManager.unbindService();
			mDownloadServiceManager = null;
		}

		// unregisterReceiver throws IllegalArgumentException if onStartCommand never registered
		// the receiver, so any exception here is ignored.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_NONE stops call-state callbacks for this listener; this also runs when listen was
		// never called.
		tm.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
	}
}
