/*
 * Plays one video, either a local file or a stream from server storage, with optional SMI
 * subtitles, auto-hiding control bars and 10-second skip buttons. onCreate builds the views, then
 * plays a local file directly through VideoFilePlay, or hands the viewer data to the streaming
 * manager, whose delegate sets the URI and calls VideoStart. Four main-thread Handlers repost
 * runnables that refresh the seek bar and times every 250 ms, look up subtitles every 250 ms, show
 * buffer progress every second, and hide the bars after a delay. For streamed videos the last play
 * position is read on a background thread before playback starts. mCurrentPosition, kept current
 * by the play runnable and onPause, is sent back on background threads from onSaveInstanceState
 * and onDestroy.
 */
package com.lge.lgcloud.activity.viewer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseActivity;
import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.data.viewer.VideoSmiData;
import com.lge.lgcloud.data.viewer.VideoViewerData;
import com.lge.lgcloud.dialog.LGCloudDialog;
import com.lge.lgcloud.manager.DownloadServiceManager;
import com.lge.lgcloud.manager.VideoStreamingManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.preference.LGCloudPreferences;
import com.lge.lgcloud.sdk.Exception.ServerCheckException;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.storage.LGCLastPlayPositionResponse;
import com.lge.lgcloud.sdk.utils.Trace;
import com.lge.lgcloud.service.audio.AudioStreamingService;
import com.lge.lgcloud.utils.LGCListUtils;
import com.lge.lgcloud.view.LGCloudProgressView;
import com.lge.lgcloud.view.VideoViewerView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for every button, the touch listener for the video surface, and the
 * audio focus listener.
 */
public class VideoViewerActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AudioManager.OnAudioFocusChangeListener {

	/**
	 * Loading indicator; VideoFilePlay and VideoStart hide it once playback is being set up.
	 */
	private LGCloudProgressView mProgressView;

	// 동영상 스트리밍 상태
	private boolean mIsStreaming = true;

	/**
	 * Subtitle line; mVideoSmiRunnable fills it with the matching cue or clears it when no cue
	 * matches.
	 */
	private TextView mVideoSmiText;

	private ImageButton mVideoPlayButton, mVideoBackButton, mVideoNextButton;

	private ImageButton mBackButton;
	private ImageButton mVideoFavoritesButton, mVideoDownloadButton;

	private SeekBar mVideoPlayBar;
	private VideoViewerView mVideoViewer;
	private TextView mVideoTitle, mVideoNowPlayTime, mVideoTotalPlayTime;
	/**
	 * Favorite state shown on the button. A click flips it before the server answers, and
	 * mResponseDelegate copies it into mViewerData only on a successful response.
	 */
	private boolean mIsFavorties = false;
	/**
	 * True while the user drags the seek bar. It stops mVideoPlayRunnable from overwriting the
	 * bar's progress, and it gates the seekTo calls in both seek listeners.
	 */
	private boolean mIsSeekBarTouch;
	
	private LinearLayout topActionBar;
	private LinearLayout bottomActionBar;

	/**
	 * Runs only mVideoLayoutRunnable. removeCallbacksAndMessages(null) on this handler cancels a
	 * pending hide, and postDelayed schedules a new one.
	 */
	private Handler mVideoLayoutHandler = new Handler();
	/**
	 * Drives mVideoPlayRunnable every 250 ms. mVideoPercentHandler drives mSecondaryRunnable every
	 * second, and mVideoSmiHandler drives mVideoSmiRunnable every 250 ms.
	 */
	private Handler mVideoPlayHandler = new Handler();
	private Handler mVideoPercentHandler = new Handler();
	private Handler mVideoSmiHandler = new Handler();

	private VideoViewerData mViewerData;

	private LGCStorageApi mLGCStorageApi;

	// 동영상 파일 여부 확인
	private boolean mIsLocalFile;

	/**
	 * Playback position in milliseconds. onPause and the play runnable update it, onResume seeks
	 * back to it, and setLastPosition sends it to the server in whole seconds.
	 */
	private int mCurrentPosition;

	/**
	 * Subtitle cues in file order. getSyncIndex runs a binary search on them, so their times must
	 * ascend. The list comes from the local SMI parse or from the streaming manager's
	 * onVideoStart.
	 */
	private ArrayList<VideoSmiData> mVideoSmiInfoData;

	private DownloadServiceManager mDownloadServiceManager;

	// Favorites 변경 결과를 알기 위해
	public static final int ADD_FAVORITES = 1;
	/**
	 * Used as request tags for the favorite calls; mResponseDelegate handles both tags the same
	 * way.
	 */
	public static final int REMOVE_FAVORITES = 2;

	private Animation mTopActionbarDown, mTopActionBarUp;
	private Animation mBottomActionbarDown, mBottomActionbarUp;

	/**
	 * ACTION_HEADSET_PLUG is a sticky broadcast, so registering the receiver delivers the current
	 * headset state at once. This flag lets that first delivery pass without pausing the video.
	 */
	private boolean mIsVideoStart = false;

	// SMI 동영상 재생 및 스트리밍 상태 체크
	private boolean mIsVideoSmiData = false;

	/**
	 * Last index returned by getSyncIndex, or -1 when no cue covers the current time.
	 */
	int countSmi;
	private AudioManager mAudioManager;

	/**
	 * Position in milliseconds picked from the resume dialog. mSecondaryRunnable enables seeking
	 * once the buffer has reached this point; 0 means playback did not resume from a saved point.
	 */
	private int mStartPosition = 0;
	/**
	 * Gates the seek listener installed in VideoStart. It becomes true when playback starts
	 * through getLastPosition, when play is pressed, or when the buffer passes mStartPosition.
	 */
	private boolean mScrollFlag;
	private boolean mIsVideoPlay;

	/**
	 * getLastPosition and setLastPosition each interrupt the previous thread of their kind before
	 * replacing it.
	 */
	private Thread mGetLastPositionThread;
	private Thread mSetLastPositionThread;

	/**
	 * Read once from preferences in onCreate; subtitle runnables are posted only when it is true.
	 */
	private boolean mIsSubtitle;

	private VideoStreamingManager mVideoStreamingManager;

	/**
	 * Formats milliseconds as hours:minutes:seconds. For example, 3725000 gives 3725 s, so seconds
	 * = 5, minutes = 62 % 60 = 2 and hours = 1, which yields "01:02:05". Hours are not wrapped. A
	 * duration of -1 divides to 0 and shows "00:00:00".
	 */
	public String humanDuration(long duration) {
		Formatter formatter = new Formatter();
		int seconds = (int) (duration / 1000) % 60;
		int minutes = (int) ((duration / (1000 * 60)) % 60);
		int hours = (int) ((duration / (1000 * 60 * 60)));

		String time = formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();

		formatter.close();

		return time;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_viewer);

		// Stops the audio streaming service so its audio does not play alongside the video.
		stopService(new Intent(this, AudioStreamingService.class));

		Intent receivedIntent = getIntent();

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The whole activity dereferences mViewerData, so the intent must carry this extra.
		mViewerData = (VideoViewerData) receivedIntent.getSerializableExtra(VideoViewerData.INTENT_FILTER);
		mLGCStorageApi = new LGCStorageApi(this);

		LGCloudPreferences preferences = LGCloudPreferences.getInstance();
		mIsSubtitle = preferences.isSubtitleEnabled(this);

		// Has to run after mViewerData is set, because it reads the storage flag. It also creates
		// the views that PlayerSetting and the play paths use.
		UIsetting();
		mVideoStreamingManager = new VideoStreamingManager(this, mViewerData);
		mVideoStreamingManager.setDelegate(mDelegate);

		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
		// Registered here and unregistered in onDestroy.
		registerReceiver(receiver, filter);

		mIsLocalFile = !mViewerData.isServerStorage();

		mDownloadServiceManager = new DownloadServiceManager(this);
		mDownloadServiceManager.setDelegate(mServiceManagerDelegate);

		// Once bound, the onBind delegate marks the download button if this video is already
		// queued.
		mDownloadServiceManager.bindService();
		PlayerSetting();

		// Audio focus is held until onDestroy abandons it.
		mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		// Server files go through the streaming manager, which calls back into mDelegate. Local
		// files start playing straight away.
		if (mViewerData.isServerStorage()) {
			mVideoStreamingManager.StartVideoViewer();
		} else {
			VideoFilePlay();
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			break;

		case AudioManager.AUDIOFOCUS_LOSS:
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			break;
		}
	}

	/**
	 * Fills in the title and favorite state. Local files get a fixed favorites image in place of
	 * the selected state, since favorites are server-only.
	 */
	private void PlayerSetting() {
		mVideoTitle.setText(mViewerData.getTitle());
		mIsFavorties = mViewerData.isFavorite();

		if (mViewerData.isServerStorage()) {
			mIsLocalFile = false;
			mVideoFavoritesButton.setSelected(mIsFavorties);
		} else {
			mIsLocalFile = true;
			mVideoFavoritesButton.setImageResource(R.drawable.player_favorites_btn_d);
		}
	}

	/**
	 * Plays a local file. It sets the URI, loads a sibling SMI file into cues if one exists,
	 * starts the subtitle, play and hide runnables, wires the controls and starts the video. The
	 * delegate also calls it for non-server data.
	 */
	private void VideoFilePlay() {

		String filePath = mViewerData.getFilePath();

		mVideoViewer.setVideoURI(Uri.fromFile(new File(filePath)));

		mProgressView.setVisibility(View.GONE);

		// Returns null when no SMI file shares the video's base name.
		File SMIfile = mIsLocalSmi(filePath);
		String line = "";
		if (SMIfile != null) {
			if (SMIfile.isFile() && SMIfile.canRead()) {
				// The cue list is reused across calls: it is cleared if it holds entries and
				// created if it is null.
				if (mVideoSmiInfoData != null) {
					if (mVideoSmiInfoData.size() > 0) {
						mVideoSmiInfoData.clear();
					}
				} else {
					mVideoSmiInfoData = new ArrayList<VideoSmiData>();
				}

				// Reads the whole SMI file into one string.
				line = mVideoStreamingManager.readFileAsStringGuessEncoding(SMIfile.toString());
				// Each match runs from one SYNC tag to the next, or to the end of the file. Group 1 is the caption text.
				Pattern pattern = Pattern.compile("<SYNC[^>]+?>(.+?)(?=$|<SYNC)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
				Matcher m = pattern.matcher(line);

				while (m.find()) {
					String findGroup = m.group(0);
					// Takes the text between the first '=' and the first '>' of the match, removes
					// whitespace and parses it. For example, "<SYNC Start=1500><P>Hi" gives time
					// 1500 with text "<P>Hi". A tag with more than one attribute, or a non-numeric
					// value, throws NumberFormatException here.
					int time = Integer.parseInt(findGroup.substring(findGroup.indexOf("=") + 1, findGroup.indexOf(">")).replaceAll("\\p{Space}", ""));
					// SMI 데이타 담기
					mVideoSmiInfoData.add(new VideoSmiData(time, m.group(1)));
				}
			}
			// 비디오 sync 주기 설정
			mIsVideoSmiData = true;
			// mIsVideoSmiData is set whenever a matching file was found, but the runnable is
			// posted only when subtitles are enabled.
			if (mIsSubtitle) {
				mVideoSmiHandler.post(mVideoSmiRunnable);
			}
		}

		// Marks the state as playing before start() so the play button toggles to pause on the
		// first press.
		mIsVideoPlay = true;
		mVideoPlayButton.setImageResource(R.drawable.player_pause_selector);

		// 동영상 컨트롤 레이어 사라지게
		mVideoLayoutHandler.postDelayed(mVideoLayoutRunnable, 2000L);

		// 동영상 Play 및 관련 데이타 사이즈 적용
		mVideoPlayHandler.post(mVideoPlayRunnable);

		// 동영상 컨트롤 설정
		mVideoPlayButton.setOnClickListener(this);
		mVideoBackButton.setOnClickListener(this);
		mVideoNextButton.setOnClickListener(this);

		// Unlike the listener in VideoStart, this one seeks without checking mScrollFlag.
		mVideoPlayBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mIsSeekBarTouch = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mIsSeekBarTouch = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mIsSeekBarTouch) {
					// Seeks on every progress change during a drag, so the video follows the thumb
					// continuously.
					mVideoViewer.seekTo(seekBar.getProgress());
					mVideoNowPlayTime.setText(humanDuration(seekBar.getProgress()));
				}
			}
		});

		mVideoTotalPlayTime.setText(humanDuration(mVideoViewer.getDuration()));

		mVideoPlayBar.setMax(mVideoViewer.getDuration());

		mVideoViewer.start();
	}

	// SMI 파일 체크
	FilenameFilter fileFilter = new FilenameFilter() {
		@Override
		public boolean accept(File path, String filename) {
			return filename.endsWith("smi");
		}
	};

	private File mIsLocalSmi(String filePath) {
		File file = new File(filePath);
		String str = file.getParent();
		String filec = file.getName().substring(0, file.getName().length() - 4);

		File folder = new File(str);
		File[] filecon = folder.listFiles(fileFilter);

		for (File sepcials : filecon) {
			if (sepcials.getName().substring(0, sepcials.getName().length() - 4).equals(filec)) {
				return sepcials;
			}
		}

		return null;
	}

	private void UIsetting() {
		// 액션바 레이아웃
		topActionBar = (LinearLayout) findViewById(R.id.activity_video_viewer_RelativeLayout_TopActionBar);
		bottomActionBar = (LinearLayout) findViewById(R.id.activity_video_viewer_RelativeLayout_BottomActionBar);

		// 공통(백버튼, 즐겨찾기, 다운로드)
		mBackButton = (ImageButton) findViewById(R.id.activity_video_viewer_ImageButton_Back);
		mVideoPlayButton = (ImageButton) findViewById(R.id.activity_video_viewer_ImageButton_PlayerPlay);
		mVideoFavoritesButton = (ImageButton) findViewById(R.id.activity_video_viewer_ImageButton_Favorites);
		mVideoDownloadButton = (ImageButton) findViewById(R.id.activity_video_viewer_ImageButton_Download);

		// 동영상 관련 데이타
		mVideoTitle = (TextView) findViewById(R.id.activity_video_viewer_TextView_Title);
		mVideoSmiText = (TextView) findViewById(R.id.activity_video_viewer_TextView_SmiText);
		mVideoTotalPlayTime = (TextView) findViewById(R.id.activity_video_viewer_TextView_TotlaPlayTime);
		mVideoNowPlayTime = (TextView) findViewById(R.id.activity_video_viewer_TextView_NowPlayTime);
		mVideoViewer = (VideoViewerView) findViewById(R.id.activity_video_viewer_VideoView);
		// Passing null removes the stock controller; the activity's own bars replace it.
		mVideoViewer.setMediaController(null);

		mVideoPlayBar = (SeekBar) findViewById(R.id.activity_video_viewer_SeekBar_PlayBar);
		mVideoBackButton = (ImageButton) findViewById(R.id.activity_video_viewer_ImageButton_PlayerBack);
		mVideoNextButton = (ImageButton) findViewById(R.id.activity_video_viewer_ImageButton_PlayerNext);

		mProgressView = (LGCloudProgressView) findViewById(R.id.activity_video_viewer_ProgressView);

		// 애니매이션
		mTopActionBarUp = AnimationUtils.loadAnimation(this, R.anim.anim_top_actionbar_up);
		mTopActionbarDown = AnimationUtils.loadAnimation(this, R.anim.anim_top_actionbar_down);
		mBottomActionbarDown = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_actionbar_down);
		mBottomActionbarUp = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_actionbar_up);

		mBackButton.setOnClickListener(this);
		mVideoFavoritesButton.setOnClickListener(this);
		mVideoDownloadButton.setOnClickListener(this);

		mVideoViewer.setOnTouchListener(this);
		mVideoViewer.setOnCompletionListener(mCompletionListener);
		mVideoViewer.setStreammingVideo(mViewerData.isServerStorage());

		// 동영상 스트리밍 캐치 상태 체크 (로컬 및 스트리밍 동영상 스크롤 바 업데이트)
		mVideoPercentHandler.post(mSecondaryRunnable);

		// Touching or dragging the bar cancels the pending hide. Any other action schedules a hide
		// in 3 s. Returning false lets the SeekBar still handle the touch itself.
		mVideoPlayBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					mVideoLayoutHandler.removeCallbacksAndMessages(null);
					break;

				default:
					mVideoLayoutHandler.postDelayed(mVideoLayoutRunnable, 3000L);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Sizes a streamed video from its "resolution" metadata. For "1280x720" on a 1080x1920
	 * portrait screen, the width at full height is 1280*1920/720 = 3413, which is more than 1080,
	 * so the view becomes 1080 wide and 720*1080/1280 = 607 high. On a 1920x1080 screen, the width
	 * is 1920, which fits, so the view is 1920x1080.
	 */
	private void setViewerSize() {
		try {

			if (mViewerData.isServerStorage()) {
				// Local files are never resized here; only server storage reads metadata.
				String data = (String) mViewerData.getMetaMap().get("resolution");

				if (data != null) {
					String[] dataSize = data.split("x");
					int hPixel = getResources().getDisplayMetrics().heightPixels;
					int wPixel = getResources().getDisplayMetrics().widthPixels;

					// Integer division truncates, so the computed sizes can be a pixel short.
					int videoWidth = Integer.valueOf(dataSize[0]) * hPixel / Integer.valueOf(dataSize[1]);

					if (videoWidth > wPixel) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoViewer.getLayoutParams();
						params.width = wPixel;
						params.height = (Integer.valueOf(dataSize[1]) * wPixel / Integer.valueOf(dataSize[0]));
						mVideoViewer.setLayoutParams(params);
					} else {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoViewer.getLayoutParams();
						params.width = videoWidth;
						params.height = hPixel;
						mVideoViewer.setLayoutParams(params);
					}
				} else {

					// 해상도 정보가 없으면 화면 전체 크기로
					int hPixel = getResources().getDisplayMetrics().heightPixels;
					int wPixel = getResources().getDisplayMetrics().widthPixels;

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoViewer.getLayoutParams();
					params.width = wPixel;
					params.height = hPixel;
					mVideoViewer.setLayoutParams(params);
				}
			}
		} catch (NullPointerException nullpoint) {

			if (mViewerData.isServerStorage()) {
				int hPixel = getResources().getDisplayMetrics().heightPixels;
				int wPixel = getResources().getDisplayMetrics().widthPixels;

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoViewer.getLayoutParams();
				params.width = wPixel;
				params.height = hPixel;
				mVideoViewer.setLayoutParams(params);
			}
		}

	}

	@Override
	public void onClick(View v) {
		boolean favorite = false;
		mVideoLayoutHandler.removeMessages(0);
		switch (v.getId()) {

		case R.id.activity_video_viewer_ImageButton_PlayerBack:

			// Steps back 10 s and clamps at 0. For example, a position of 7000 gives -3000, which
			// seeks to 0 and shows "00:00:00".
			int backTime = (mVideoViewer.getCurrentPosition() - 10000);
			if (backTime < 0) {
				mVideoViewer.seekTo(0);
				mVideoPlayBar.setProgress(0);
				mVideoNowPlayTime.setText("00:00:00");
			} else {
				mVideoViewer.seekTo(backTime);
				mVideoPlayBar.setProgress(backTime);
				mVideoNowPlayTime.setText(humanDuration(backTime));
			}
			break;

		case R.id.activity_video_viewer_ImageButton_PlayerPlay:

			// Focus is requested again on each play or pause press.
			mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

			if (mIsVideoPlay) {
				mIsVideoPlay = false;
				mVideoPlayButton.setImageResource(R.drawable.player_play_selector);
				mVideoViewer.pause();
				mVideoPlayHandler.removeMessages(0);
				mVideoSmiHandler.removeMessages(0);
			} else {
				// Resuming restarts the refresh runnable and the subtitle runnable, when cues
				// exist and subtitles are on. It also sets mScrollFlag so the VideoStart seek
				// listener accepts drags.
				mVideoPlayHandler.post(mVideoPlayRunnable);
				mIsVideoPlay = true;
				mVideoPlayButton.setImageResource(R.drawable.player_pause_selector);
				if (mIsVideoSmiData && mIsSubtitle) {
					mVideoSmiHandler.post(mVideoSmiRunnable);
				}
				mVideoViewer.start();
				mScrollFlag = true;
			}

			break;

		case R.id.activity_video_viewer_ImageButton_PlayerNext:

			// Steps forward 10 s and clamps at the duration. For example, at 55000 of 60000 the
			// target is 65000, so the video seeks to 60000.
			int nextTime = (mVideoViewer.getCurrentPosition() + 10000);

			if (nextTime > mVideoViewer.getDuration()) {
				mVideoViewer.seekTo(mVideoViewer.getDuration());
				mVideoPlayBar.setProgress(mVideoViewer.getDuration());
				mVideoNowPlayTime.setText(humanDuration(mVideoViewer.getDuration()));
			} else {
				mVideoViewer.seekTo(nextTime);
				mVideoPlayBar.setProgress(nextTime);
				mVideoNowPlayTime.setText(humanDuration(nextTime));
			}
			break;

		case R.id.activity_video_viewer_ImageButton_Back:
			finish();
			break;

		case R.id.activity_video_viewer_ImageButton_Favorites:

			if (mIsLocalFile) {
				// 로컬 동영상일 경우
				showToast(R.string.not_support_local_favorites);
			} else {

				// Toggles the state. The matching add or remove request goes out, and the button
				// shows the new state before any reply arrives.
				if (!mIsFavorties) {
					favorite = true;
				}

				if (favorite) {
					// Add Favorites
					mLGCStorageApi.addToFavoritesAsync(ADD_FAVORITES, mViewerData.getFilePath(), mResponseDelegate);

				} else {
					// Remove Favorites
					mLGCStorageApi.removeFromFavoritesAsync(REMOVE_FAVORITES, mViewerData.getFilePath(), mResponseDelegate);
				}
				mIsFavorties = favorite;
				favoriteButtonUpdate();
			}
			break;

		case R.id.activity_video_viewer_ImageButton_Download:
			if (mIsLocalFile) {
				showToast(R.string.already_download);
			} else {
				// The checks run in order: unsupported .ts file, already queued, already on disk,
				// then enqueue. Each early break only leaves the switch, so the hide at the end is
				// still scheduled.
				if (LGCListUtils.isNotSupportTsFile(mViewerData.getStoragePath())) {
					showToast(R.string.not_support_ts_file);
					break;
				}

				if (mDownloadServiceManager.contains(mViewerData)) {
					showToast(R.string.already_start_download);
					break;
				}

				String localPath = mDownloadServiceManager.getDownloadPath(mViewerData);
				File file = new File(localPath);

				if (file.exists()) {
					showToast(R.string.already_download);
					break;
				}

				mDownloadServiceManager.add(mViewerData);
				showToast(R.string.start_download);
			}
			break;
		}

		// Every click ends by scheduling the bars to hide after 3 s.
		mVideoLayoutHandler.postDelayed(mVideoLayoutRunnable, 3000L);
	}

	private void favoriteButtonUpdate() {
		// Runs on the UI thread so callers on any thread can update the button.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mVideoFavoritesButton.setSelected(mIsFavorties);
			}
		});
	}

	/**
	 * Only the queued state shows the download button as selected. Complete, start, cancel and
	 * fail clear it, and unknown values change nothing.
	 */
	private void setDownloadStateChange(int state) {
		switch (state) {
		case DOWNLOAD_STATE_IN_QUEUE:
			mVideoDownloadButton.setSelected(true);
			break;
		case DOWNLOAD_STATE_COMPLETE:
		case DOWNLOAD_STATE_START:
		case DOWNLOAD_STATE_CANCEL:
		case DOWNLOAD_STATE_FAIL:
			mVideoDownloadButton.setSelected(false);
			break;
		}
	}

	/**
	 * Starts a streamed video. When mIsLocalFile is set, it first blocks the calling thread,
	 * polling the buffer every 250 ms until it passes 10% or onDestroy clears mIsStreaming. The UI
	 * setup then runs on the main thread.
	 */
	private void VideoStart() {

		if (mIsLocalFile) {
			while (mIsStreaming) {
				if (mVideoViewer.getBufferPercentage() <= 10) {

					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					break;
				}
			}
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 로딩 아이콘 없애기
				mProgressView.setVisibility(View.GONE);

				// The video itself is started inside getLastPosition's callbacks, after the saved
				// position is known.
				getLastPosition();

				mVideoTotalPlayTime.setText(humanDuration(mVideoViewer.getDuration()));

				mVideoPlayBar.setMax(mVideoViewer.getDuration());

				// The pause image is shown even before getLastPosition starts playback.
				mVideoPlayButton.setImageResource(R.drawable.player_pause_selector);

				// 동영상 컨트롤 레이어 사라지게
				mVideoLayoutHandler.postDelayed(mVideoLayoutRunnable, 2000L);

				// 동영상 Play 및 관련 데이타 사이즈 적용
				mVideoPlayHandler.post(mVideoPlayRunnable);

				// 동영상 컨트롤 설정
				mVideoPlayButton.setOnClickListener(VideoViewerActivity.this);
				mVideoBackButton.setOnClickListener(VideoViewerActivity.this);
				mVideoNextButton.setOnClickListener(VideoViewerActivity.this);

				// Every action is gated by mScrollFlag, so drags do nothing until playback has
				// started. Pressing the bar stops the refresh runnable and cancels the hide;
				// releasing it restarts both.
				mVideoPlayBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (mScrollFlag) {
							mIsSeekBarTouch = false;
							mVideoPlayHandler.post(mVideoPlayRunnable);
							mVideoLayoutHandler.postDelayed(mVideoLayoutRunnable, 3000L);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						if (mScrollFlag) {
							mIsSeekBarTouch = true;
							mVideoPlayHandler.removeCallbacksAndMessages(null);
							mVideoLayoutHandler.removeCallbacksAndMessages(null);
						}
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						if (mIsSeekBarTouch) {
							if (mScrollFlag) {
								mVideoViewer.seekTo(seekBar.getProgress());
								mVideoNowPlayTime.setText(humanDuration(seekBar.getProgress()));
							}
						}
					}
				});
			}
		});
	}

	// SMI 영상 Sync 체크
	public int getSyncIndex(long playTime) {
		// Binary search for the cue i where time[i] <= playTime < time[i+1]. With cues at 0, 1000
		// and 3000, a playTime of 2000 gives i = 1 at once. A playTime of 4000 moves h to 2, and
		// then i + 1 = 3 reaches the size, so it returns -1. The final cue has no following time
		// to bound it, so it is never returned. An empty list skips the loop and returns -1.
		int h = 0, l = mVideoSmiInfoData.size() - 1, i = 0;
		while (h <= l) {
			i = (h + l) / 2;
			if ((i + 1) >= mVideoSmiInfoData.size()) {
				return -1;
			}
			if ((mVideoSmiInfoData.get(i).getTime() <= playTime) && (playTime < mVideoSmiInfoData.get(i + 1).getTime())) {
				return i;
			} else if (playTime > mVideoSmiInfoData.get(i + 1).getTime()) {
				h = i + 1;
			} else {
				l = i - 1;
			}
		}
		return -1;
	}

	/**
	 * Returns true for every event so the view keeps receiving the gesture through ACTION_UP,
	 * which toggles the bars.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			setHiddenBarLayout(!isHiddenBarLayout(), true);
			break;
		}
		return true;
	}

	/**
	 * Always cancels a pending hide first. Showing the bars schedules a new hide 3 s later; hiding
	 * schedules nothing.
	 */
	private void setHiddenBarLayout(boolean hidden, boolean withAnim) {
		mVideoLayoutHandler.removeCallbacksAndMessages(null);
		if (hidden) {
			if (withAnim) {
				topActionBar.startAnimation(mTopActionBarUp);
				bottomActionBar.startAnimation(mBottomActionbarDown);
			}

			topActionBar.setVisibility(LinearLayout.GONE);
			bottomActionBar.setVisibility(LinearLayout.GONE);
		} else {
			if (withAnim) {
				topActionBar.startAnimation(mTopActionbarDown);
				bottomActionBar.startAnimation(mBottomActionbarUp);
			}

			topActionBar.setVisibility(LinearLayout.VISIBLE);
			bottomActionBar.setVisibility(LinearLayout.VISIBLE);
			mVideoLayoutHandler.postDelayed(mVideoLayoutRunnable, 3000L);
		}
	}

	/**
	 * Only the top bar's visibility is checked; both bars change together in setHiddenBarLayout.
	 */
	private boolean isHiddenBarLayout() {
		return topActionBar.getVisibility() != View.VISIBLE;
	}

	/**
	 * Saves the position for onResume and for the next setLastPosition, and stops the refresh and
	 * subtitle updates.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		mIsVideoPlay = false;
		mVideoPlayButton.setImageResource(R.drawable.player_play_selector);
		mVideoViewer.pause();
		mCurrentPosition = mVideoViewer.getCurrentPosition();
		mVideoPlayHandler.removeMessages(0);
		mVideoSmiHandler.removeMessages(0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCurrentPosition > 0) {
			mVideoViewer.seekTo(mCurrentPosition);
		}

		// The binding is released in onStop.
		bindService(new Intent(this, AudioStreamingService.class), mConnection, Context.BIND_AUTO_CREATE);
		if (mViewerData != null && mViewerData.isServerStorage() == true) {
			setViewerSize();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Only a change to landscape recomputes the size, and only for server videos.
		if (mViewerData.isServerStorage()) {
			switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				setViewerSize();
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(mConnection);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Sends mCurrentPosition, the value onPause or the play runnable last stored.
		setLastPosition();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);
		mAudioManager.abandonAudioFocus(this);
		// Must run before mViewerData is nulled, because setLastPosition reads the file path
		// synchronously before starting its thread.
		setLastPosition();

		mViewerData = null;
		if (mGetLastPositionThread != null && mGetLastPositionThread.isInterrupted() == false) {
			mGetLastPositionThread.interrupt();
			mGetLastPositionThread = null;
		}

		mVideoLayoutHandler.removeMessages(0);
		mVideoPlayHandler.removeMessages(0);
		mVideoPercentHandler.removeMessages(0);
		mVideoSmiHandler.removeMessages(0);
		// Clearing this releases the buffer-wait loop in VideoStart if it is still polling.
		mIsStreaming = false;

		mVideoStreamingManager.StopVideoViewer();
		mDownloadServiceManager.unbindService();
	}

	/**
	 * Fetches the saved position on a background thread. A positive value opens a dialog offering
	 * to continue or restart. Zero, or a non-success response, starts from the beginning.
	 * InterruptedException and ServerCheckException return without starting playback.
	 */
	private void getLastPosition() {
		if (mGetLastPositionThread != null && mGetLastPositionThread.isInterrupted() == false) {
			mGetLastPositionThread.interrupt();
		}

		mGetLastPositionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final LGCLastPlayPositionResponse response = mLGCStorageApi.lastPlayPostionSync(mViewerData.getFilePath());
					if (response.isSuccess()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (response.getPosition() > 0) {
									showDialogTwoButton(R.string.do_you_want_continue_play, R.string.continue_play, R.string.play_from_start, new LGCloudDialog.LGCloudDialogDelegate() {

										@Override
										public void onClickPositiveButton(LGCloudDialog dialog) {
											// The server stores seconds: a saved value of 95
											// becomes 95000 ms. mStartPosition also receives it,
											// so mSecondaryRunnable can enable seeking once the
											// buffer passes that point.
											long lastPosition = response.getPosition() * 1000;
											mStartPosition = (int) lastPosition;
											mVideoViewer.seekTo((int) lastPosition);
											mVideoViewer.start();
											mIsVideoPlay = true;
											mScrollFlag = true;

										}

										@Override
										public void onClickNegativeButton(LGCloudDialog dialog) {
											mVideoViewer.start();
											mIsVideoPlay = true;
											mScrollFlag = true;
										}
									}, null);
								} else {
									mVideoViewer.start();
									mIsVideoPlay = true;
									mScrollFlag = true;
								}
							}
						});
					} else {
						// This branch calls start() from the worker thread, not through
						// runOnUiThread.
						mVideoViewer.start();
						mIsVideoPlay = true;
						mScrollFlag = true;
					}
				} catch (InterruptedException ie) {
				} catch (ServerCheckException e) {
				} catch (Exception e) {
					// Without the saved position, playback starts from the beginning.
					mVideoViewer.start();
					mIsVideoPlay = true;
					mScrollFlag = true;
				}
			}
		});
		mGetLastPositionThread.start();
	}

	/**
	 * Copies the position and path into finals before starting the thread, so later changes, such
	 * as onDestroy nulling mViewerData, do not affect the request. The position goes out in whole
	 * seconds: 95999 ms is sent as 95.
	 */
	private void setLastPosition() {
		if (mSetLastPositionThread != null && mSetLastPositionThread.isInterrupted() == false) {
			mSetLastPositionThread.interrupt();
		}

		final int currentPosition = mCurrentPosition;
		final String filePath = mViewerData.getFilePath();
		mSetLastPositionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mLGCStorageApi.setLastPlayPostionSync(filePath, currentPosition / 1000);
				} catch (InterruptedException ie) {
				} catch (ServerCheckException e) {
				} catch (Exception e) {
				}
			}
		});
		mSetLastPositionThread.start();
	}

	/**
	 * Download states used only by setDownloadStateChange.
	 */
	public static final int DOWNLOAD_STATE_IN_QUEUE = 1;
	public static final int DOWNLOAD_STATE_COMPLETE = 2;
	public static final int DOWNLOAD_STATE_CANCEL = 3;
	public static final int DOWNLOAD_STATE_START = 4;
	public static final int DOWNLOAD_STATE_FAIL = 5;

	private DownloadServiceManager.DownloadServiceManagerDelegate mServiceManagerDelegate = new DownloadServiceManager.DownloadServiceManagerDelegate() {

		@Override
		public void onUnbind() {

		}

		@Override
		public void onLoadHistoryList(List<HistoryData> noneList, List<HistoryData> pauseList, List<HistoryData> waitList, List<HistoryData> failList,
				List<HistoryData> completeList) {
		}

		// Each state callback acts only when the key matches this video's key, ignoring case. The
		// null check covers callbacks that arrive after onDestroy has nulled mViewerData.
		@Override
		public void onEnqueue(String key) {
			if (mViewerData != null) {
				String currentKey = mDownloadServiceManager.getKey(mViewerData);

				if (currentKey.equalsIgnoreCase(key)) {
					setDownloadStateChange(DOWNLOAD_STATE_IN_QUEUE);
				}
			}
		}

		@Override
		public void onStartDownload(String key) {

		}

		@Override
		public void onUpdateProgress(String key, long currentLength, long totalLength) {
		}

		@Override
		public void onFaileDownload(String key) {
			if (mViewerData != null) {
				String currentKey = mDownloadServiceManager.getKey(mViewerData);

				if (currentKey.equalsIgnoreCase(key)) {
					setDownloadStateChange(DOWNLOAD_STATE_FAIL);
				}
			}
		}

		@Override
		public void onCompleteDownload(String key) {
			if (mViewerData != null) {
				String currentKey = mDownloadServiceManager.getKey(mViewerData);

				if (currentKey.equalsIgnoreCase(key)) {
					setDownloadStateChange(DOWNLOAD_STATE_COMPLETE);
				}
			}
		}

		@Override
		public void onCancelDownload(String key) {
			if (mViewerData != null) {
				String currentKey = mDownloadServiceManager.getKey(mViewerData);

				if (currentKey.equalsIgnoreCase(key)) {
					setDownloadStateChange(DOWNLOAD_STATE_CANCEL);
				}
			}
		}

		// On binding, reflects a download queued before the activity opened.
		@Override
		public void onBind() {
			if (mViewerData != null) {
				if (mDownloadServiceManager.contains(mViewerData)) {
					setDownloadStateChange(DOWNLOAD_STATE_IN_QUEUE);
				}
			}
		}
	};

	private VideoStreamingManager.VideoStreamingManagerDelegate mDelegate = new VideoStreamingManager.VideoStreamingManagerDelegate() {

		// Sets the stream URI on the UI thread. Without SMI data, it starts at once through
		// VideoStart; with SMI data, it waits for onVideoStart, which brings the cues.
		@Override
		public void onVideoStreaming(final Uri videoUri, boolean isSmiData) {

			if (mViewerData.isServerStorage()) {

				// SMI 데이타 설정
				mIsVideoSmiData = isSmiData;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							mVideoViewer.setVideoURI(videoUri);
						} catch (Exception e) {

							// Any code other than 256 shows the general error message and closes
							// the activity.
							onVideoError(1280);

						}
					}
				});

				if (isSmiData == false) {
					VideoStart();
				}
			} else {
				VideoFilePlay();
			}
		}

		// The cue list must be non-null, because its size is read right after VideoStart.
		@Override
		public void onVideoStart(ArrayList<VideoSmiData> videoSmiInfoData) {

			// SMI 정보 설정
			mVideoSmiInfoData = videoSmiInfoData;

			VideoStart();

			// SMI POST 핸들러
			if (mVideoSmiInfoData.size() != 0 && mIsVideoSmiData && mIsSubtitle) {
				mVideoSmiHandler.post(mVideoSmiRunnable);
			}

		}

		@Override
		public void onVideoError(final int errorCode) {

			// Both messages end the activity; only 256 gets its own message.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (errorCode == 256) {
						// 재생 불가
						showToast(R.string.video_incoding);
					} else {
						showToast(R.string.error_common);
					}

					finish();
				}
			});
		}
	};

	// SMI 자막
	Runnable mVideoSmiRunnable = new Runnable() {
		// Finds the cue for the current position and shows it. Html.fromHtml strips the markup,
		// and URLDecoder then decodes it, which also turns '+' into a space. A malformed %
		// sequence throws IllegalArgumentException, in which case the undecoded text is shown. The
		// runnable reposts itself every 250 ms.
		@Override
		public void run() {
			countSmi = getSyncIndex(mVideoViewer.getCurrentPosition());
			if (countSmi < 0) {
				mVideoSmiText.setText("");
			} else {
				Spanned sp = Html.fromHtml(mVideoSmiInfoData.get(countSmi).getText());
				try {
					String encodingText = URLDecoder.decode(sp.toString(), "utf-8");
					mVideoSmiText.setText(encodingText);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					// 디코딩할 수 없는 자막은 그대로 표시
					mVideoSmiText.setText(sp.toString());
				}

			}

			mVideoSmiHandler.postDelayed(mVideoSmiRunnable, 250);
		}
	};

	// 동영상 컨트롤 레이어 삭제를 위한 핸들러
	private Runnable mVideoLayoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Hides both bars with the slide animations.
			setHiddenBarLayout(true, true);
		}
	};

	// 동영상 Play 및 관련 데이터 갱신을 위한 핸들러
	private Runnable mVideoPlayRunnable = new Runnable() {
		@Override
		public void run() {

			if (mVideoViewer.isPlaying()) {
			}

			// The position is recorded only when the player reports a known duration, so an
			// unprepared player does not overwrite mCurrentPosition.
			if (mVideoViewer.getDuration() != -1) {
				mCurrentPosition = mVideoViewer.getCurrentPosition();
			}

			mVideoTotalPlayTime.setText(humanDuration(mVideoViewer.getDuration()));
			mVideoPlayBar.setMax(mVideoViewer.getDuration());
			mVideoNowPlayTime.setText(humanDuration(mVideoViewer.getCurrentPosition()));
			// The bar is left to the user's drag; a position set here would come back as a seek.
			if (!mIsSeekBarTouch) {
				mVideoPlayBar.setProgress(mVideoViewer.getCurrentPosition());
			}

			// Reposts itself every 250 ms until pause, completion, onPause or onDestroy removes
			// it.
			mVideoPlayHandler.postDelayed(mVideoPlayRunnable, 250);

		}
	};

	/**
	 * Both callbacks are empty; the connection only pairs the bind in onResume with the unbind in
	 * onStop.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (mIsVideoStart) {
				if (action.equalsIgnoreCase(AudioManager.ACTION_HEADSET_PLUG)) {
					// The "state" extra is 0 when a headset is unplugged and 1 when it is plugged
					// in. -1 means the extra is missing and matches neither case.
					int state = intent.getIntExtra("state", -1);
					switch (state) {
					case 0:
						// UnPlugged
						mIsVideoPlay = false;
						mVideoPlayButton.setImageResource(R.drawable.player_play_selector);
						mVideoViewer.pause();
						mVideoPlayHandler.removeMessages(0);
						mVideoSmiHandler.removeMessages(0);
						break;
					case 1:
						// Plugged
						break;
					}
				}
			} else {
				mIsVideoStart = true;
			}
		}
	};

	/**
	 * At the end of the video, resets the button to play and stops the refresh and subtitle
	 * runnables. The bars and position are left as they are.
	 */
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mIsVideoPlay = false;
			mVideoPlayButton.setImageResource(R.drawable.player_play_selector);
			mVideoPlayHandler.removeMessages(0);
			mVideoSmiHandler.removeMessages(0);
		}
	};

	/**
	 * Paints the buffered part of the seek bar every second, starting from UIsetting. For example,
	 * a 120000 ms video buffered to 25% gives a secondary progress of 30000. With mStartPosition
	 * at 60000, mPercent is 50, so seeking is enabled only once the buffer passes 50%.
	 */
	private Runnable mSecondaryRunnable = new Runnable() {
		@Override
		public void run() {

			/** 재생 중 Seek Bar를 조절하여 스트리밍 중인 영상을 벗어나는 경우 처리. */
			if (mVideoViewer.getDuration() > 0 && mStartPosition > 0) {
				int mPercent = (int) (((float) mStartPosition / (float) mVideoViewer.getDuration()) * 100);

				/** 시작 위치까지 버퍼링되면 스크롤 기능 사용. */
				if (mVideoViewer.getBufferPercentage() > mPercent) {
					mScrollFlag = true;
				}
			}

			Trace.Print("Percent: " + mVideoViewer.getBufferPercentage());
			mVideoPlayBar.setSecondaryProgress(mVideoViewer.getBufferPercentage() * mVideoViewer.getDuration() / 100);
			mVideoPercentHandler.postDelayed(mSecondaryRunnable, 1000);
		}
	};

	/**
	 * On success, copies the local favorite flag into mViewerData for both tags. Errors and
	 * cancellations leave mViewerData as it was, while the button keeps its toggled state.
	 */
	private LGCBaseApi.LGCApiDelegate<LGCResponse> mResponseDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {
		@Override
		public void onResponse(int requestTag, LGCResponse response) {
			if (response.isSuccess()) {
				mViewerData.setFavorite(mIsFavorties);
			}
		}

		@Override
		public void onError(int requestTag, Exception e) {

		}

		@Override
		public void onCanceled(int requestTag) {

		}
	};
}
