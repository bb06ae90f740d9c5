/*
 * Shows the track the audio service is playing and lets the user control it. onCreateEx wires the
 * views, reads the start position from the intent and starts AudioStreamingService. onResume binds
 * to the service, and onServiceConnected registers mCallback and fills the title, cover, seek bar
 * and buttons from the service. From then on, service callbacks drive the display, while button
 * clicks, seek-bar drags and list taps call back into the service through mInterface. mInterface
 * is only set between connection and onPause, and each call into it is skipped while it is null.
 * Favorites requests go to LGCStorageApi, and mResponseDelegate applies or reverts them.
 */
package com.lge.lgcloud.activity.viewer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.data.viewer.AudioViewerData;
import com.lge.lgcloud.downloader.CoverDownloader;
import com.lge.lgcloud.fragment.viewer.MusicListFragment;
import com.lge.lgcloud.manager.AudioStreamingManager;
import com.lge.lgcloud.manager.TransactionManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.Exception.ServerCheckException;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.storage.LGCCoverResponse;
import com.lge.lgcloud.sdk.utils.StringUtils;
import com.lge.lgcloud.service.audio.AudioStreamingService;
import com.lge.lgcloud.service.audio.IAudioStreamingServiceCallback;
import com.lge.lgcloud.service.audio.IAudioStreamingServiceInterface;
import com.lge.lgcloud.utils.LGCListUtils;
import com.lge.lgcloud.view.LGCloudProgressView;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class MusicPlayerActivity extends BaseTopActionActivity implements View.OnClickListener {

    // UI
    private ImageButton mAudioRandomButton;
    private ImageButton mAudioRepeatButton;
    private ImageButton mAudioFavoritesButton;
    private ImageButton mAudioDownloadButton;
    private ImageButton mAudioPlayButton;
    private ImageButton mAudioBackButton;
    private ImageButton mAudioNextButton;
    private RelativeLayout mCoverImageLayout;
    private ImageView mAudioCoverImage;
    private TextView mAudioTotalPlayText;
    private TextView mAudioNowPlayText;
    private SeekBar mPlaySeekBar;
    private FrameLayout mFrameLayout;
    private LGCloudProgressView mProgressView;

    /**
     * Background thread that fetches the cover of a server track. setCoverImage interrupts it on
     * every track change, and onDestroy interrupts it when the activity ends.
     */
    private Thread mGetCoverThread;
    /**
     * Static, so it is shared by every instance. It is set only when the intent asks for a
     * position above 0, and onPause clears it, so play state 7 is sent only on the first
     * connection after launch.
     */
    public static boolean mIsSelectPosition = false;
    /**
     * Favorite state the button shows. A click flips it before the server answers, and onError
     * flips it back.
     */
    private boolean mIsPressFavorites = false;
    /**
     * Track position captured when favorites is clicked, so the response updates that track even
     * if playback has moved on.
     */
    private int mFavoritePosition;
    /**
     * Playlist position on screen. It starts from the intent and is then replaced by every
     * onPlayListPositionChanged callback.
     */
    private int mSelectPosition;

    private MusicListFragment mMusicListFragment;
    private FragmentManager mFragmentManger;

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. It makes drags send seeks
     * and stops callbacks from moving the bar.
     */
    private boolean mIsSeekMove = false;
    private boolean mIsSeekBarControl = true;

    /**
     * Proxy to the bound service, null before onServiceConnected and after onPause.
     */
    private IAudioStreamingServiceInterface mInterface;
    /**
     * Set for each track in musicDisplayUpdate. When true, the favorites and download clicks only
     * show a toast.
     */
    private boolean mIsLocalFile;

    private LGCStorageApi mLGCStorageApi;
    private CoverDownloader mCoverDownloader;
    /**
     * Playlist read from the service on connection. A null list ends the activity.
     */
    private List<AudioViewerData> mOriginDataList;

    /**
     * Last play state applied by playButtonUpdate. It starts at 1, so a first reported state of 1
     * causes no update.
     */
    private int currentMusicPlayState = 1;
    /**
     * Bitmap decoded from a local file's embedded cover. This activity owns it and recycles it on
     * the next track and in onDestroy.
     */
    private Bitmap mLocalCreatedBitmap;
    /**
     * Data of the track whose cover was last set, passed back into setCoverImage on the next
     * change.
     */
    private AudioViewerData mLastAudioViewerData;

    /**
     * Request ids sent with the favorites calls and echoed back as requestId or requestTag in
     * mResponseDelegate.
     */
    public static final int ADD_FAVORITES = 0x1;
    public static final int REMOVE_FAVORITES = 0x2;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        super.onCreateEx(savedInstanceState);
        setContentView(R.layout.activity_audio_viewer);
        // Views must be found before any other code touches the fields that UIsetting fills.
        UIsetting();
        mLGCStorageApi = new LGCStorageApi(this);
        mCoverDownloader = CoverDownloader.getInstance();
        // A missing extra gives 0, which leaves mIsSelectPosition false, so state 7 is not sent
        // for the first item.
        mSelectPosition = getIntent().getIntExtra("itemPosition", 0);
        TransactionManager.putData("itemPosition", mSelectPosition);
        if(mSelectPosition > 0) {
            mIsSelectPosition = true;
        }

        Intent musicService = new Intent(MusicPlayerActivity.this, AudioStreamingService.class);
        // Starting the service, and not only binding to it, keeps playback running after onPause
        // unbinds.
        startService(musicService);

        setTitleSize(14f);
        setSubTitleSize(12f);

        mFragmentManger = getSupportFragmentManager();
        // After a recreation the restored list is kept and given the delegate.
        mMusicListFragment = (MusicListFragment) mFragmentManger.findFragmentByTag("LIST");
        if (mMusicListFragment == null) {
            mMusicListFragment = new MusicListFragment();
        }
        // The delegate is set on both a restored and a new fragment, so list taps reach
        // onMusicChange either way.
        mMusicListFragment.setDelegate(mListDelegate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The same release steps as a track change, so no decoded bitmap or cover thread outlives
        // the activity.
        if(mLocalCreatedBitmap != null && !mLocalCreatedBitmap.isRecycled()) {
            mLocalCreatedBitmap.recycle();
            mLocalCreatedBitmap = null;
        }

        if(mGetCoverThread != null && !mGetCoverThread.isInterrupted()) {
            mGetCoverThread.interrupt();
            mGetCoverThread = null;
        }
        if(mLastAudioViewerData != null) {
            mLastAudioViewerData.getFilePath();
            mLastAudioViewerData.getCreated();
        }
        // Tells the service the screen is gone. onResume sets it back to false.
        AudioStreamingService.mIsActivtiyDestroy = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only a back key-down resets the list icon. The event still goes to super, so normal back
        // handling follows.
        switch (event.getAction())
        {
            case KeyEvent.ACTION_DOWN:
            {
                if ( keyCode == KeyEvent.KEYCODE_BACK)
                {
                    setListToggleImage(R.drawable.player_list_selector);
                }
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds on every resume. The result is kept so onPause unbinds only after a bind that
        // succeeded.
        mIsBindService = bindService(new Intent(MusicPlayerActivity.this, AudioStreamingService.class), mConnection , BIND_AUTO_CREATE);
        AudioStreamingService.mIsActivtiyDestroy = false;
    }

    private boolean mIsBindService;
    @Override
    protected void onPause() {
        super.onPause();
        if(mIsBindService){
            // The callback is unregistered before unbinding, so the service stops calling into a
            // paused screen, and mInterface is nulled so clicks are ignored until the next
            // connection.
            if(mInterface != null){
                try {
                    mInterface.unregisterCallback(mCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                mInterface = null;
            }
            unbindService(mConnection);
        }
        mIsSelectPosition = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Locations of 1000000000 or more leave the bar and text as they were. For example, 65000 sets
     * progress 65000 and shows "01:05".
     */
    private void setSeekBar(int playLocation){

        if(playLocation < 1000000000) {
            mPlaySeekBar.setProgress(playLocation);
            mAudioNowPlayText.setText(humanDuration(playLocation));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_audio_viewer_ImageButton_Random:
                try {
                    if(mInterface != null) {
                        // After the toggle, randomButtonUpdate reads the mode back from the
                        // service, so the icon follows the service's answer.
                        mInterface.setRandomPlay(mInterface.isRandomMode()? false : true);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                randomButtonUpdate();
                break;

            case R.id.activity_audio_viewer_ImageButton_Repeat:
                try {
                    if(mInterface != null) {
                        // The repeat icon is not changed here. It changes when the service calls
                        // onRepateModeChanged.
                        mInterface.setNextRepeatMode();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.activity_audio_viewer_ImageButton_Favorites:
                // The button flips at once, before the request completes. If the service gives no
                // track data, no request is sent, but the button still flips.
                if(!mIsLocalFile) {
                    boolean favor = !mIsPressFavorites;
                    mFavoritePosition = mSelectPosition;
                    AudioViewerData vd = null;
                    try {
                        if(mInterface != null) {
                            vd = mInterface.getNowPlayMusicData();
                        }
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }

                    if(favor) {
                        if(vd != null) {
                            mLGCStorageApi.addToFavoritesAsync(ADD_FAVORITES, vd.getFilePath(), mResponseDelegate);
                        }
                    } else {
                        if(vd != null) {
                            mLGCStorageApi.removeFromFavoritesAsync(REMOVE_FAVORITES, vd.getFilePath(), mResponseDelegate);
                        }
                    }
                    mIsPressFavorites = favor;
                    favoriteButtonUpdate();
                } else {
                    showToast(R.string.not_support_local_favorites);
                }

                break;

            case R.id.activity_audio_viewer_ImageButton_Download:
                if(!mIsLocalFile) {
                    try {
                        if(mInterface != null) {
                            // Downloads the track at mSelectPosition. The button's selected state
                            // follows onDawnloadState, not this click.
                            mInterface.setDownloadMusicFile(mSelectPosition);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(R.string.already_download);
                }

                break;

            case R.id.view_player_ImageButton_PlayerBack:
                try {
                    if(mInterface != null) {
                        mInterface.prevMusicPlay();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.view_player_ImageButton_PlayerPlay:
                try {
                    if(mInterface != null) {
                        if(mInterface.isPlaying()) {
                            mInterface.setMusicPause();
                        } else {
                            // After the loop end flag, play restarts from position 0 instead of
                            // resuming, and the flag is cleared in both branches.
                            if(mInterface.getIsLoopEnd()) {
                                mInterface.setIsLoopEnd(false);
                                mInterface.setStartPlayByPosition(0);
                            } else {
                                mInterface.setIsLoopEnd(false);
                                mInterface.setMusicPlay();
                            }
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.view_player_ImageButton_PlayerNext:
                try {
                    if(mInterface != null) {
                        mInterface.nextMusicPlay();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Receives events from the service. Each event is handed to one update method, and the init,
     * complete and player-state events do nothing.
     */
    private IAudioStreamingServiceCallback mCallback = new IAudioStreamingServiceCallback.Stub() {

        @Override
        public void onRepateModeChanged(int repeatmode) throws RemoteException {
            // The mode argument is not used. repeatButtonUpdate asks the service for the current
            // mode.
            repeatButtonUpdate();
        }

        @Override
        public void onPlayerStateChanged(int playstate) throws RemoteException {

        }

        @Override
        public void onPlayListPositionChanged(int position) throws RemoteException {
            musicDisplayUpdate(position);
        }

        @Override
        public void onMusicPlayStateChanged(int state) throws RemoteException {
            playButtonUpdate(state);
        }

        @Override
        public void onMusicPlayPositionChanged(long position, long length)
                throws RemoteException {
            playerSeekbarUpdate(position, length);
        }

        @Override
        public void onMusicPlayInit() throws RemoteException {
        }

        @Override
        public void onMusicPlayComplete() throws RemoteException {
        }

        @Override
        public void onDawnloadState(int state) throws RemoteException {
            // State 1 marks the download button selected, states 2 to 6 clear it, and any other
            // value leaves it as it is.
            switch (state) {
                case 1:
                    mAudioDownloadButton.setSelected(true);
                    break;

                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    mAudioDownloadButton.setSelected(false);
                    break;
                default :
                    break;
            }
        }
    };


    /**
     * onServiceDisconnected does nothing, so mInterface keeps its old proxy until onPause clears
     * it.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mInterface = IAudioStreamingServiceInterface.Stub.asInterface(service);
            try{
                // Registering first lets changes after this point reach the callbacks while the
                // screen below is filled.
                mInterface.registerCallback(mCallback);
                if(mIsSelectPosition) {
                    mInterface.setMusicPlayState(7);
                }
                mOriginDataList = mInterface.getMusicList();

                if(mOriginDataList != null) {
                    repeatButtonUpdate();
                    randomButtonUpdate();
                    // The list fragment gets the data and current position even when it is not
                    // shown, so it is ready when toggled on.
                    mMusicListFragment.setData(mOriginDataList , mInterface.getPlayPosition());
                    musicDisplayUpdate(mInterface.getPlayPosition());
                    // At loop end the screen shows zero time rather than the service's stored
                    // location.
                    if(mInterface.getIsLoopEnd()){
                        mAudioNowPlayText.setText("00:00");
                        mPlaySeekBar.setProgress(0);
                    }else{
                        setSeekBar( mInterface.getPlayLocation());
                    }

                    // The seek bar is usable only while playing. playButtonUpdate changes this
                    // later as states arrive.
                    if(mInterface.isPlaying()) {
                        mAudioPlayButton.setImageResource(R.drawable.player_pause_selector);
                        mPlaySeekBar.setEnabled(true);
                    }else{
                        mAudioPlayButton.setImageResource(R.drawable.player_play_selector);
                        mPlaySeekBar.setEnabled(false);
                    }
                } else {
                    showToast(R.string.error_common);
                    finish();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Repeated states are dropped. For example, PLAY followed by PLAY updates the views once. The
     * icon change is posted with runOnUiThread, while the progress view below is set on the
     * calling thread.
     */
    private void playButtonUpdate( final int state) {
        if(currentMusicPlayState != state) {
            currentMusicPlayState = state;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The cases fall through on purpose. END also sets mIsSeekBarControl and then
                    // does what ERROR does; ERROR disables the seek bar and then does what PAUSE
                    // does; PAUSE only shows the play icon. PLAY enables seeking and shows pause,
                    // and any unlisted state shows pause.
                    switch (state) {
                        case AudioStreamingManager.PLAY_STATE_PLAY:
                            mIsSeekBarControl = false;
                            mPlaySeekBar.setEnabled(true);
                            mAudioPlayButton.setImageResource(R.drawable.player_pause_selector);
                            break;

                        case AudioStreamingManager.PLAY_STATE_END:
                            mIsSeekBarControl = true;
                            // fall through
                        case AudioStreamingManager.PLAY_STATE_ERROR:
                            mPlaySeekBar.setEnabled(false);
                            // fall through
                        case AudioStreamingManager.PLAY_STATE_PAUSE:
                            mAudioPlayButton.setImageResource(R.drawable.player_play_selector);
                            break;

                        default:
                            mAudioPlayButton.setImageResource(R.drawable.player_pause_selector);
                            break;
                    }
                }
            });

            // INIT, CONNECT and BUFFERING show the progress view, and every other state hides it.
            if(state == AudioStreamingManager.PLAY_STATE_INIT || state == AudioStreamingManager.PLAY_STATE_CONNECT
                    || state == AudioStreamingManager.PLAY_STATE_BUFFERING) {
                mProgressView.setVisibility(View.VISIBLE);
            } else {
                mProgressView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Posted with runOnUiThread because both clicks and mResponseDelegate.onError call it.
     */
    private void favoriteButtonUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAudioFavoritesButton.setSelected(mIsPressFavorites);
            }
        });
    }

    /**
     * When random is on the icon is the selected drawable, otherwise it is the normal selector.
     */
    private void randomButtonUpdate() {
        try {
            if(mInterface != null) {
                if(mInterface.isRandomMode()) {
                    mAudioRandomButton.setImageResource(R.drawable.player_music_random_btn_s);
                }
                else {
                    mAudioRandomButton.setImageResource(R.drawable.player_random_selector);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Modes 0, 1 and 2 each pick their own drawable, and any other value leaves the icon
     * unchanged.
     */
    private void repeatButtonUpdate() {
        try {
            if(mInterface != null) {
                switch(mInterface.getRepeatMode()) {
                    case 0:
                        mAudioRepeatButton.setImageResource(R.drawable.player_repeat_none_selector);
                        break;

                    case 1:
                        mAudioRepeatButton.setImageResource(R.drawable.player_repeat_1_selector);
                        break;

                    case 2:
                        mAudioRepeatButton.setImageResource(R.drawable.player_repeat_a_selector);
                        break;

                    default:
                        break;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void playerSeekbarUpdate(long playTime, long totlTime) {
        // The bar is left to the user's drag; a position set here would come back as a seek.
        if(mIsSeekMove) {
            return;
        }

        // The max is reset on every update, so a new track length rescales the bar. For example,
        // position 90500 and length 180000 show "01:30" of "03:00".
        mPlaySeekBar.setMax((int)totlTime);
        mAudioTotalPlayText.setText(humanDuration(totlTime));
        mAudioNowPlayText.setText(humanDuration(playTime));
        mPlaySeekBar.setProgress((int)playTime);
    }

    private void musicDisplayUpdate(int position) {

        // Stored first, because the download button and the favorite request both act on this
        // position.
        mSelectPosition = position;
        AudioViewerData audioViewData = null;
        try {
            if(mInterface != null) {
                audioViewData = mInterface.getNowPlayMusicData();
            }
            // Both texts are cleared first, so a field that is not set below does not keep the
            // last track's text.
            setTitleText("");
            setSubTitleText("");
            // Only an empty title falls back to the file name.
            if (StringUtils.isEmpty(audioViewData.getTitle())) {
                // if Title is empty then display filename on title
                setTitleText(LGCListUtils.getFileName(audioViewData.getFilePath(), false, false));
            } else {
                setTitleText(audioViewData.getTitle());
            }

            // Only a null artist hides the subtitle, so an empty artist string still leaves it
            // visible.
            if (audioViewData.getArtist() == null) {
                setHiddenSubTitle(true);
            } else {
                setHiddenSubTitle(false);
                setSubTitleText(audioViewData.getArtist());
            }

            // The total comes from the track's runtime, and the current time and bar restart at
            // zero until position callbacks arrive.
            mAudioTotalPlayText.setText(humanDuration(audioViewData.getRuntime()));
            mAudioNowPlayText.setText(humanDuration(0));
            mPlaySeekBar.setProgress(0);
            // The previous track's data goes in as the last data, and setCoverImage then records
            // this one.
            setCoverImage(mLastAudioViewerData, audioViewData);

            // Server tracks set the seek max and favorite state from the track data. Local tracks
            // instead get the disabled favorites and download drawables.
            if(audioViewData.isServerStorage()) {
                mIsLocalFile = false;
                mMusicListFragment.setChangeMusic(audioViewData.getOriginPosition());
                mPlaySeekBar.setMax((int)audioViewData.getRuntime());

                mIsPressFavorites = audioViewData.isFavorite();
                favoriteButtonUpdate();
            } else {
                mIsLocalFile = true;
                mMusicListFragment.setChangeMusic(audioViewData.getOriginPosition());
                mAudioFavoritesButton.setImageResource(R.drawable.player_music_favorites_btn_d);
                mAudioDownloadButton.setImageResource(R.drawable.player_music_download_btn_d);
            }

            if(mInterface != null) {
                // Refreshes the play icon for the new track. A state equal to the current one is
                // skipped inside playButtonUpdate.
                playButtonUpdate(mInterface.getMusicPlayState());
            }

        } catch (RemoteException e) {
        }
    }

    /**
     * Turns milliseconds into "mm:ss" with whole seconds. Minutes do not wrap at an hour: 3725000
     * ms gives 3725 seconds, so 62 minutes and 5 seconds, shown as "62:05".
     */
    public String humanDuration(long duration) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter();
        int totalSeconds = (int)(duration / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Finds every view and sets this activity as the click listener. The progress view starts
     * visible and the seek bar disabled until the first play state arrives.
     */
    private void UIsetting() {
        mAudioRandomButton = (ImageButton) findViewById(R.id.activity_audio_viewer_ImageButton_Random);
        mAudioRepeatButton = (ImageButton) findViewById(R.id.activity_audio_viewer_ImageButton_Repeat);
        mAudioFavoritesButton = (ImageButton) findViewById(R.id.activity_audio_viewer_ImageButton_Favorites);
        mAudioDownloadButton = (ImageButton) findViewById(R.id.activity_audio_viewer_ImageButton_Download);
        mAudioPlayButton = (ImageButton) findViewById(R.id.view_player_ImageButton_PlayerPlay);
        mAudioBackButton = (ImageButton) findViewById(R.id.view_player_ImageButton_PlayerBack);
        mAudioNextButton = (ImageButton) findViewById(R.id.view_player_ImageButton_PlayerNext);
        mCoverImageLayout = (RelativeLayout) findViewById(R.id.activity_audio_viewer_RelativeLayout_CoverImageLayout);
        mAudioCoverImage = (ImageView) findViewById(R.id.activity_audio_viewer_ImageView_CoverImage);
        mAudioTotalPlayText = (TextView) findViewById(R.id.view_player_TextView_TotlaPlayTime);
        mAudioNowPlayText = (TextView) findViewById(R.id.view_player_TextView_NowPlayTime);
        mPlaySeekBar = (SeekBar) findViewById(R.id.view_player_SeekBar_PlayBar);
        mFrameLayout = (FrameLayout) findViewById(R.id.activity_audio_viewer_FrameLayout);
        mProgressView = (LGCloudProgressView) findViewById(R.id.activity_audio_viewer_ImageView_Progress);

        mAudioRandomButton.setOnClickListener(this);
        mAudioRepeatButton.setOnClickListener(this);
        mAudioFavoritesButton.setOnClickListener(this);
        mAudioDownloadButton.setOnClickListener(this);
        mAudioPlayButton.setOnClickListener(this);
        mAudioBackButton.setOnClickListener(this);
        mAudioNextButton.setOnClickListener(this);

        mProgressView.setVisibility(View.VISIBLE);
        mPlaySeekBar.setEnabled(false);

        // The touch start and stop callbacks only set mIsSeekMove, which both seekbar updates and
        // seek sends depend on.
        mPlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                mIsSeekMove = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                mIsSeekMove = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user, between start and stop tracking, send a seek. Progress
                // set by the service callbacks is not set during a drag, so none of it is sent
                // back to the service and no seek loop forms.
                if(mIsSeekMove) {
                    try {
                        if(mInterface != null) {
                            // Seeks to the bar's current progress and shows that time at once,
                            // without waiting for the next position callback.
                            mInterface.setMusicPositionSeek(mPlaySeekBar.getProgress());
                            mAudioNowPlayText.setText(humanDuration(mPlaySeekBar.getProgress()));

                            if(mInterface.isPlaying()) {
                                mAudioPlayButton.setImageResource(R.drawable.player_pause_selector);
                            } else {
                                mAudioPlayButton.setImageResource(R.drawable.player_play_selector);
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Swaps the cover for a new track. Server covers load on a background thread, and local covers
     * are decoded from the track's embedded bytes on the calling thread.
     */
    private void setCoverImage(AudioViewerData lastViewerData, final AudioViewerData audioViewerData) {

        if(mLocalCreatedBitmap != null && !mLocalCreatedBitmap.isRecycled()) {
            // The view lets go of the bitmap before it is recycled, so it never draws a recycled
            // bitmap.
            mAudioCoverImage.setImageBitmap(null);
            mLocalCreatedBitmap.recycle();
            mLocalCreatedBitmap = null;
        }

        if(mGetCoverThread != null && !mGetCoverThread.isInterrupted()) {
            // Interrupting the previous fetch keeps an old cover request from being started for a
            // track that has been left.
            mGetCoverThread.interrupt();
            mGetCoverThread = null;
        }

        if(lastViewerData != null) {
            lastViewerData.getFilePath();
            lastViewerData.getCreated();
        }

        mAudioCoverImage.setVisibility(View.VISIBLE);

        final String storagePath = audioViewerData.getFilePath();
        final long created = audioViewerData.getCreated();
        // The path and created time are read into finals before the thread starts, so the thread
        // keeps the values of this track.
        if(audioViewerData.isServerStorage()) {
            mGetCoverThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Blocking request for a 500x500 cover URL. It runs only on this
                        // background thread, never on the UI thread.
                        LGCCoverResponse coverResponse = mLGCStorageApi.getAlbumCoverSync(storagePath, "500x500");
                        // The loaded bitmap is posted to the UI thread before it is put in the
                        // view, and a failed load changes nothing.
                        mCoverDownloader.download(MusicPlayerActivity.this, storagePath, created, coverResponse.getUrl(), mAudioCoverImage, new CoverDownloader.OnImageDownloadListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View imageView, final Bitmap loadedImage) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAudioCoverImage.setImageBitmap(loadedImage);
                                    }
                                });
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }});
                    } catch (InterruptedException e) {
                    } catch (ServerCheckException e) {
                    } catch (Exception e) {
                    }
                }
            });
            mGetCoverThread.start();
        } else {
            // With no embedded bytes, no new image is set.
            byte[] coverDatas = audioViewerData.getCorverImage();
            if(coverDatas != null) {
                mLocalCreatedBitmap = BitmapFactory.decodeByteArray(coverDatas, 0, coverDatas.length);
                mAudioCoverImage.setImageBitmap(mLocalCreatedBitmap);
                mAudioCoverImage.setVisibility(View.VISIBLE);
            }
        }

        // Recorded last, so the next call gets this track as its previous data.
        mLastAudioViewerData = audioViewerData;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Makes the cover area a square whose side is the smaller frame dimension minus 30. For
        // example, a 1080x1500 frame gives a 1050x1050 cover. It runs on each focus change.
        RelativeLayout.LayoutParams paramsCoverImgLayout = (RelativeLayout.LayoutParams) mCoverImageLayout.getLayoutParams();
        int with = mFrameLayout.getWidth();
        int height = mFrameLayout.getHeight();

        if(with < height) {
            paramsCoverImgLayout.height = paramsCoverImgLayout.width = with - 30;
        } else {
            paramsCoverImgLayout.height = paramsCoverImgLayout.width = height - 30;
        }

        mCoverImageLayout.setLayoutParams(paramsCoverImgLayout);
    }

    @Override
    protected boolean onClickBackButton() {
        boolean isAdd = false;

        if(mMusicListFragment.isAdded()) {
            FragmentTransaction mFragmentTranscation = mFragmentManger.beginTransaction();
            mFragmentTranscation.remove(mMusicListFragment);
            mFragmentTranscation.commit();
            setListToggleImage(R.drawable.player_list_selector);
            isAdd = true;
        } else {
            Intent intent = new Intent();
            try {
                if(mInterface != null) {
                    // The service list is copied into an ArrayList to go out as the result extra.
                    ArrayList<AudioViewerData> dataList = new ArrayList<AudioViewerData>(mInterface.getMusicList());
                    intent.putExtra(AudioViewerData.INTENT_FILTER_LIST, dataList);

                    // State 5 is turned into state 1 before leaving, the same step onBackPressed
                    // takes.
                    if(mInterface.getMusicPlayState() == 5) {
                        mInterface.setMusicPlayState(1);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            setResult(RESULT_OK, intent);
        }
        return isAdd;
    }

    @Override
    public void onBackPressed() {

        try {
            if(mInterface != null) {
                if(mInterface.getMusicPlayState() == 5) {
                    mInterface.setMusicPlayState(1);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onClickListToggleButton() {
        FragmentTransaction mFragmentTranscation = mFragmentManger.beginTransaction();
        if(mMusicListFragment.isAdded()) {
            mFragmentTranscation.remove(mMusicListFragment);
            mFragmentTranscation.commit();
            mFragmentManger.executePendingTransactions();
            setListToggleImage(R.drawable.player_list_selector);
        } else {
            mFragmentTranscation.add(R.id.activity_audio_viewer_FrameLayout, mMusicListFragment, "LIST");
            mFragmentTranscation.addToBackStack("LIST");
            mFragmentTranscation.commit();
            mFragmentManger.executePendingTransactions();
            setListToggleImage(R.drawable.player_playlist_selector);
        }
    }

    /**
     * A tapped row starts that track by its origin position. The seek bar stays disabled until the
     * service reports PLAY, which enables it again.
     */
    private MusicListFragment.MusicListFragmentDelegate mListDelegate = new  MusicListFragment.MusicListFragmentDelegate() {

        @Override
        public void onMusicChange(int originPosition) {
            try {
                mPlaySeekBar.setEnabled(false);
                if(mInterface != null) {
                    mInterface.setStartPlayByPosition(originPosition);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    private LGCBaseApi.LGCApiDelegate<LGCResponse> mResponseDelegate = new LGCBaseApi.LGCApiDelegate<LGCResponse>() {

        @Override
        public void onResponse(int requestId, LGCResponse response) {
            try {
                // Only a successful response updates the service's favorite state. The position
                // used is the one playing when the request was sent.
                if (response.isSuccess()) {
                    if(mInterface != null) {
                        if(requestId == ADD_FAVORITES) {
                            mInterface.setFavorite(mFavoritePosition);
                        } else if(requestId == REMOVE_FAVORITES) {
                            mInterface.removeFavorite(mFavoritePosition);
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int requestTag, Exception e) {
            // A failed request puts the button back, unless another track is showing by now.
            if(mFavoritePosition == mSelectPosition) {
                // A failed add sets the state back to false, and a failed remove sets it back to
                // true.
                mIsPressFavorites = requestTag != ADD_FAVORITES;
                favoriteButtonUpdate();
            }
        }

        @Override
        public void onCanceled(int requestTag) {
        }
    };
}
