/*
 * Plays a playlist of audio items through one MediaPlayer at a time: local items get their file
 * path as data source, while server items are first resolved to a stream URL by the storage API.
 * It keeps the caller's original list and a play list that is either a copy of it or a shuffled
 * copy with the selected item moved to the front; mSelectPosition indexes the play list while
 * mSelectItemOriginPosition holds the item's origin position. The player's prepared, completion,
 * error and seek listeners move the music play state, and every change is pushed to the registered
 * delegates; completion advances through nextMusic. Callers load a list with setPlayListData,
 * begin position polling with startPlayer, pick tracks with selectMusicPlay, and tear down with
 * stopPlayer and release. Repeat and random modes are read from preferences at construction and
 * written back when changed.
 */
package com.lge.lgcloud.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.lge.lgcloud.data.viewer.AudioViewerData;
import com.lge.lgcloud.preference.AudioViewerPreferences;
import com.lge.lgcloud.sdk.api.LGCBaseApi;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.response.storage.LGCGetterResponse;
import com.lge.lgcloud.sdk.utils.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AudioStreamingManager implements AudioManager.OnAudioFocusChangeListener {

    public interface AudioStreamingManagerDelegate {
        void onPlayStart(long id, boolean isRandom, long position);
        void onMusicSetting(AudioViewerData data);
        void onPlayerSetting(boolean isRandom, int repeatMode);
    }

    public interface PlayPositionChangedDelegate {
        void onPositionChanged(int position);
    }

    public interface PlayerStateChangeDelegte {
        void onStateChanged(int state);
    }

    public interface MusicPlayStateChangeDelegate {
        void onMusicPlayStateChanged(int state);
        void onMusicPlayInit();
        void onMusicPlayPositionChanged(long currentPosition, long duration);
        void onMusicPlayComplete();
    }

    public interface PlayerRepeateModeChangeDelegate {
        void onRepateModeChanged(int repeateMode);
    }

    /**
     * Player states reported through setPlayerStateChange by startPlayer and stopPlayer.
     */
    public static final int PLAYER_STATE_START = 1;
    public static final int PLAYER_STATE_STOP = 2;
    /**
     * Music play states passed to setMusicPlayStateChange; INIT and END also trigger their own
     * delegate callbacks.
     */
    public static final int PLAY_STATE_INIT = 1;
    public static final int PLAY_STATE_CONNECT = 2;
    public static final int PLAY_STATE_BUFFERING = 3;
    public static final int PLAY_STATE_PLAY = 4;
    public static final int PLAY_STATE_PAUSE = 5;
    public static final int PLAY_STATE_ERROR = 6;
    public static final int PLAY_STATE_END = 7;

    /**
     * Milliseconds, compared with getCurrentPosition in prevMusic: within the first 10 s it moves
     * to the previous track, later it restarts the current one.
     */
    private static final int PREV_TIME_LIMIT = 10000;

    /**
     * The no-argument Handler binds to the Looper of the thread that initialises this class, so
     * position polls run there; being static, it is shared by all instances.
     */
    private static final Handler mMediaCurrentCheckHandler = new Handler();
    /**
     * Guards swaps and reads of mPlayDataList, since setRandomMode rebuilds the list on a separate
     * thread.
     */
    private static final Object ShuffleLockObj = new Object();

    private Context mContext;
    private PlayerStateChangeDelegte mPlayerStateChangeDelegate;
    private PlayerRepeateModeChangeDelegate mRepeateModeChangeDelegate;
    private MusicPlayStateChangeDelegate mMusicPlayStateChangeDelegate;
    private PlayPositionChangedDelegate mPlayerPositionChangeDelegate;
    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    private List<AudioViewerData> mPlayDataList;
    private List<AudioViewerData> mOriginDataList;
    private AudioViewerData mAudioViewerData;
    private AudioViewerPreferences mAudioViewerPreferences;

    /**
     * Index into mPlayDataList of the current item, not its origin position.
     */
    private int mSelectPosition;
    /**
     * Origin position of the current item, -1 until one is selected; used to find the item again
     * after the play order changes.
     */
    private int mSelectItemOriginPosition = -1;
    /**
     * 1 repeats the current item, 2 repeats the whole list; other values stop at the end of the
     * list (see nextMusic).
     */
    private volatile int mPlayRepeat;
    private volatile boolean mIsPlayRandom;
    private volatile int mPlayerState;
    private volatile int mMusicPlayState;
    private LGCStorageApi mLGCStorageApi;
    private Thread mShuffleThread= null;

    /**
     * Set when playback ran past the last item without repeat-all; setPlay then restarts from the
     * selected item instead of resuming.
     */
    private boolean isLoopEnd = false;

    /**
     * Returning false makes MediaPlayer also call the completion listener, so an error is followed
     * by END and an advance to the next track.
     */
    MediaPlayer.OnErrorListener mediaPlayErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            setMusicPlayStateChange(PLAY_STATE_ERROR);
            return false;
        }
    };

    /**
     * PLAY is reported before start(); focus is requested for permanent gain so later losses reach
     * onAudioFocusChange.
     */
    MediaPlayer.OnPreparedListener mediaPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

            setMusicPlayStateChange(PLAY_STATE_PLAY);
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
                mAudioManager.requestAudioFocus(AudioStreamingManager.this,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }

        }
    };

    /**
     * A seek made while paused reports PAUSE again rather than PLAY.
     */
    MediaPlayer.OnSeekCompleteListener mediaSeekingListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {

            if(mMediaPlayer.isPlaying()) {
                setMusicPlayStateChange(PLAY_STATE_PLAY);
            } else {
                setMusicPlayStateChange(PLAY_STATE_PAUSE);
            }
        }
    };

    /**
     * bNextClick false lets the end of the list stop playback unless repeat-all is set.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            setMusicPlayStateChange(PLAY_STATE_END);
            nextMusic(false);
        }
    };

    /**
     * Reports position and duration in milliseconds every 500 ms while playing; it reposts itself
     * unconditionally, so polling continues until stopPlayer removes it.
     */
    private Runnable runMediaPositionChecke = new Runnable() {

        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {

                long currentPosition = mMediaPlayer.getCurrentPosition();
                long duration = (long) mMediaPlayer.getDuration();
                if (mMusicPlayStateChangeDelegate != null) {
                    mMusicPlayStateChangeDelegate.onMusicPlayPositionChanged(
                            currentPosition,
                            duration);
                }
            }
            mMediaCurrentCheckHandler.postDelayed(runMediaPositionChecke, 500);
        }
    };

    /**
     * mOriginDataList stays null until setPlayListData, and setRandomMode dereferences it, so a
     * list must be set before random mode is changed.
     */
    public AudioStreamingManager(Context $context) {

        this.mContext = $context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mPlayDataList = new ArrayList<AudioViewerData>();
        mAudioViewerPreferences = AudioViewerPreferences.getInstance();
        mIsPlayRandom = mAudioViewerPreferences.getIsPlayerRandom($context);
        mPlayRepeat = mAudioViewerPreferences.getItemPlayerRepeat($context);
        mLGCStorageApi = new LGCStorageApi($context);
    }

    public void setOnPlayerPositionChangeListener(PlayPositionChangedDelegate pPositionChangedDelegate) {
       this.mPlayerPositionChangeDelegate = pPositionChangedDelegate;
    }

    public void setOnPlayerStateChangeListener(PlayerStateChangeDelegte pStateChangeDelegate) {
        this.mPlayerStateChangeDelegate = pStateChangeDelegate;

    }

    public void setOnMusicPlayStateChangeListener(MusicPlayStateChangeDelegate pStateChangeDelegate) {
        this.mMusicPlayStateChangeDelegate = pStateChangeDelegate;
    }

    public void setOnRepeateModeChangeListener(PlayerRepeateModeChangeDelegate pRepeateModeChangeDelegate) {
        this.mRepeateModeChangeDelegate = pRepeateModeChangeDelegate;
    }


    private void setPlayerStateChange(int playerState) {
        mPlayerState = playerState;

        if (mPlayerStateChangeDelegate != null) {
            mPlayerStateChangeDelegate.onStateChanged(playerState);
        }
    }

    /**
     * INIT and END first fire their dedicated callbacks, then every state, including those two,
     * goes to onMusicPlayStateChanged.
     */
    private void setMusicPlayStateChange(int playerState) {

        mMusicPlayState = playerState;
        if (mMusicPlayStateChangeDelegate != null) {
            if(playerState == PLAY_STATE_INIT) {
                mMusicPlayStateChangeDelegate.onMusicPlayInit();
            } else if(playerState == PLAY_STATE_END) {
                mMusicPlayStateChangeDelegate.onMusicPlayComplete();
            }
            mMusicPlayStateChangeDelegate.onMusicPlayStateChanged(playerState);
        }
    }

    /**
     * Saved to preferences so the next instance restores the mode in its constructor.
     */
    private void setRepeateMode(int repeatMode) {
        mPlayRepeat = repeatMode;
        mAudioViewerPreferences.setItemPlayerRepeat(mContext, mPlayRepeat);
        if (mRepeateModeChangeDelegate != null) {
            mRepeateModeChangeDelegate.onRepateModeChanged(repeatMode);
        }
    }

    /**
     * The delegate receives the origin position, which differs from the play-list index once the
     * list is shuffled.
     */
    private void setPlayPosition(int position) {
        mSelectPosition = position;

        final AudioViewerData data = getPlayData(position);
        if (data != null) {
            mSelectItemOriginPosition = data.getOriginPosition();
        }

        if (mPlayerPositionChangeDelegate != null) {
            mPlayerPositionChangeDelegate.onPositionChanged(mSelectItemOriginPosition);
        }
    }

    /**
     * Request tag 0 is the tag every getterAsync call here uses, so cancelling it drops a pending
     * stream-URL lookup.
     */
    public void release() {
        releasePlayer();
        mAudioViewerPreferences = null;
        if (mLGCStorageApi != null) {
            mLGCStorageApi.cancelRequest(0);
        }
        mLGCStorageApi = null;
        mAudioManager = null;
        if (mPlayDataList != null)
            mPlayDataList.clear();
        mPlayDataList = null;
        if (mOriginDataList != null)
            mOriginDataList.clear();
        mOriginDataList = null;
    }

    /**
     * Releasing first keeps a single player alive; the new one has no listeners or data source
     * until setMusicPlay sets them.
     */
    private void getMediaPlayer() {
        releasePlayer();
        mMediaPlayer = new MediaPlayer();

    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            // A player still waiting for its stream URL is idle, where stop() throws.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // Listeners are detached before release so callbacks for a discarded player do not
            // change this manager's state.
            mMediaPlayer.setOnBufferingUpdateListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnSeekCompleteListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * mSelectPosition is set before setPlayData because setPlayData reads the item at that index;
     * setPlayPosition then records its origin position, which setRandomMode uses to keep that item
     * first when shuffling.
     */
    public void setPlayListData(List<AudioViewerData> list, int position) {

        mOriginDataList = list;

        mSelectPosition = position;
        setPlayData(mOriginDataList);

        setPlayPosition(position);

        setRandomMode(mIsPlayRandom);

        if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Cleared last because setPlayData and setRandomMode both assign it during the steps
        // above.
        mAudioViewerData = null;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    public boolean isRandomMode() {
        return mIsPlayRandom;
    }

    /**
     * Resumes only a paused existing player; after a loop end it starts afresh from the selected
     * origin position, which nextMusic set to the first item of the play order.
     */
    public void setPlay() {
        Trace.Debug("setPlay() called");

        if(!isLoopEnd) {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying() && mMusicPlayState == PLAY_STATE_PAUSE) {
                mMediaPlayer.start();
                mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                setMusicPlayStateChange(PLAY_STATE_PLAY);
            }
        } else {
            selectMusicPlay(mSelectItemOriginPosition);
        }
    }

    /**
     * Changes the state without notifying delegates.
     */
    public void setIsLoopEnd(boolean isLoopEnd) {
        mMusicPlayState = PLAY_STATE_PAUSE;
        this.isLoopEnd = isLoopEnd;
    }

    public boolean getIsLoopEnd() {
        return isLoopEnd;
    }

    public void setPause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mMusicPlayState = PLAY_STATE_PAUSE;
            setMusicPlayStateChange(PLAY_STATE_PAUSE);
        }
    }

    /**
     * Read under the lock because the shuffle thread may be swapping the list.
     */
    public int getPlayListCount() {
        int playerListCount = 0;
        if (mPlayDataList != null) {
            synchronized (ShuffleLockObj) {
                playerListCount = mPlayDataList.size();
            }
        }

        return playerListCount;
    }

    /**
     * ArrayList.get throws for a position outside the list; null comes back only when the list is
     * null.
     */
    public AudioViewerData getPlayData(int position) {
        AudioViewerData audioViewerData = null;
        if (mPlayDataList != null) {
            synchronized (ShuffleLockObj) {
                audioViewerData =  mPlayDataList.get(position);

            }
        }
        return audioViewerData;
    }

    /**
     * Linear search of the play order for the item with this origin position; the first match is
     * played, and a miss is only logged.
     */
    public void selectMusicPlay(int orignPosition) {

        final int cnt = mPlayDataList.size();

        int findPos = -1;

        isLoopEnd = false;

        for(int i=0; i<cnt; i++) {
            AudioViewerData data = mPlayDataList.get(i);
            if (data.getOriginPosition() == orignPosition) {
                if(!isLoopEnd) {
                    setMusicPlay(i);
                    findPos = i;
                }
                break;
            }
        }

        if(findPos == -1) {
            Trace.Error("Music Not Found ... " + orignPosition);
            Trace.Error("Music Play List Count :: " + cnt);
        }
    }

    /**
     * Selecting the track already playing just rewinds it; anything else gets a new player, a new
     * data source and asynchronous preparation, and the prepared listener starts playback.
     */
    private void setMusicPlay(int pos) {

            if (mSelectPosition == pos && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(0);
            } else {
                setPlayPosition(pos);
                final int count = getPlayListCount();
                Trace.Error("Play List Count :: " + count);
                if (count > pos) {
                    getMediaPlayer();
                    mAudioViewerData = getPlayData(pos);
                    isLoopEnd = false;
                    setMusicPlayStateChange(PLAY_STATE_INIT);
                    try {
                        // Local items use their file path directly; listeners are attached before
                        // prepareAsync so onPrepared cannot be missed.
                        if(!mAudioViewerData.isServerStorage()){
                            setMusicPlayStateChange(PLAY_STATE_CONNECT);
                            setListener();
                            mMediaPlayer.setDataSource(mAudioViewerData.getFilePath());
                            mMediaPlayer.prepareAsync();
                        } else {
                            // Server files are streamed from the URL returned by the storage API
                            final MediaPlayer requestPlayer = mMediaPlayer;
                            mLGCStorageApi.getterAsync(0, mAudioViewerData.getFilePath(), true, new LGCBaseApi.LGCApiDelegate<LGCGetterResponse>() {
                                @Override
                                public void onResponse(int requestTag, LGCGetterResponse response) {
                                    if (requestPlayer != mMediaPlayer) {
                                        return;
                                    }
                                    try {
                                        // A failed response is thrown so it shares the ERROR path
                                        // with setDataSource and prepareAsync failures.
                                        if (!response.isSuccess()) {
                                            throw new Exception(response.getMessage());
                                        }
                                        setMusicPlayStateChange(PLAY_STATE_CONNECT);
                                        Trace.Debug("test : " + response.getUrl());
                                        setListener();
                                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                        mMediaPlayer.setDataSource(response.getUrl());
                                        mMediaPlayer.prepareAsync();
                                    } catch (Exception e) {
                                        setMusicPlayStateChange(PLAY_STATE_ERROR);
                                    }
                                }

                                @Override
                                public void onError(int requestTag, Exception exception) {
                                    if (requestPlayer != mMediaPlayer) {
                                        return;
                                    }
                                    setMusicPlayStateChange(PLAY_STATE_ERROR);
                                }

                                @Override
                                public void onCanceled(int requestTag) {

                                }
                            });
                        }
                    } catch (Exception e) {
                        // setDataSource and prepareAsync can throw, for example on an unreadable
                        // path or a player in the wrong state; this reports ERROR instead of
                        // propagating.
                        setMusicPlayStateChange(PLAY_STATE_ERROR);
                    }
                }
            }
    }

    private void setListener() {
        mMediaPlayer.setOnCompletionListener(completionListener);
        mMediaPlayer.setOnErrorListener(mediaPlayErrorListener);
        mMediaPlayer.setOnPreparedListener(mediaPreparedListener);
        mMediaPlayer.setOnSeekCompleteListener(mediaSeekingListener);
    }

    /**
     * User-driven skip: END is reported first, then the list wraps to the start even without
     * repeat-all.
     */
    public void nextMusic() {
        setMusicPlayStateChange(PLAY_STATE_END);
        nextMusic(true);
    }

    /**
     * Example with 5 items at index 4: repeat 0 from completion gives pos 5 >= 5, so -1 and
     * playback stops; from a click, or with repeat 2, pos wraps to 0; repeat 1 keeps 4, and
     * because the finished player is no longer playing, setMusicPlay reloads that track.
     */
    public void nextMusic(boolean bNextClick) {

        int pos = mSelectPosition + 1;
        // repeat mode 1: repeat the current item
        if (mPlayRepeat == 1) {
            pos = mSelectPosition;
        }
        if (getPlayListCount() <= pos) {
            // repeat mode 2: repeat the whole list
            pos = (bNextClick || (mPlayRepeat == 2)) ? 0 : -1;
        }
        if (pos != -1) {
            setMusicPlay(pos);
        } else {
            // End of list without wrap: the selection moves to the first item, state becomes PAUSE
            // and isLoopEnd makes the next setPlay start from there.
            setPlayPosition(0);
            mMusicPlayState = PLAY_STATE_PAUSE;
            setMusicPlayStateChange(mMusicPlayState);
            mPlayerPositionChangeDelegate.onPositionChanged(0);
            isLoopEnd = true;
        }
    }

    /**
     * Only acts while playing: at 4000 ms it moves to the previous index, clamped to 0, where
     * setMusicPlay just rewinds the first track; at 15000 ms it rewinds. When not playing, only
     * END is reported.
     */
    public void prevMusic() {

        setMusicPlayStateChange(PLAY_STATE_END);

        if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            long position = mMediaPlayer.getCurrentPosition();
            if (position < PREV_TIME_LIMIT) {

                int pos = Math.max(mSelectPosition - 1, 0);

                setMusicPlay(pos);
            } else {
                mMediaPlayer.seekTo(0);
            }
        }
    }

    /**
     * Mode values follow nextMusic: 1 repeats one item, 2 repeats the list.
     */
    public void setPlayRepeateMode(int currentRepeate) {
        setRepeateMode(currentRepeate);
    }

    /**
     * Waits for any running shuffle before starting another, so two threads never replace the play
     * order at once. The shuffle itself finishes before this method returns.
     */
    public void setRandomMode(boolean bRandom) {

        mIsPlayRandom = bRandom;
        if(mShuffleThread != null) {
            try {
                if(mShuffleThread.isAlive()) {
                    mShuffleThread.join();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Shuffling needs more than one item; otherwise, or when random is off, the play order is
        // the original order.
        if(bRandom && mOriginDataList.size() > 1) {
            mShuffleThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    ArrayList<AudioViewerData> dataList = new ArrayList<>(mOriginDataList);
                    Random rnd = new Random();
                    rnd.setSeed(System.currentTimeMillis());

                    AudioViewerData rData = null;
                    // The origin position is used as an index into the copy, so origin positions
                    // are treated as indexes in mOriginDataList. Example: [A,B,C,D] with C
                    // selected (2) becomes [A,B,D], shuffles to [D,A,B], then [C,D,A,B] with
                    // mSelectPosition 0.
                    if(mSelectItemOriginPosition != -1) {
                        rData = dataList.remove(mSelectItemOriginPosition);
                    }

                    Collections.shuffle(dataList, rnd);

                    // Keep the selected item at the head of the shuffled list
                    if(rData != null) {

                        dataList.add(0, rData);
                        mSelectPosition = 0;
                    }

                    setPlayData(dataList);
                }
            });
            mShuffleThread.start();
            try {
                mShuffleThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } else {
            // Un-shuffled order equals origin order, so the current item's origin position becomes
            // its index again.
            if(mAudioViewerData != null) {
                mSelectPosition = mAudioViewerData.getOriginPosition();
            }
            setPlayData(mOriginDataList);
        }
        mAudioViewerPreferences.setIsPlayerRandom(mContext, mIsPlayRandom);
    }

    /**
     * The new copy is swapped in under the lock and the old list is cleared, so anyone still
     * holding the old reference from getPlayDataList sees it empty. The item at mSelectPosition
     * must exist: an empty list or an index past the end makes get throw.
     */
    private void setPlayData(List<AudioViewerData> dataList) {
        synchronized (ShuffleLockObj) {
            List<AudioViewerData> tempData = mPlayDataList;
            mPlayDataList = new ArrayList<AudioViewerData>(dataList);
            if (tempData != null) {
                tempData.clear();
            }
            mAudioViewerData = mPlayDataList.get(mSelectPosition);
        }
    }

    /**
     * With the current item cleared, a later setRandomMode(false) keeps mSelectPosition unchanged.
     */
    public void refreshPlayData() {
        mAudioViewerData = null;
    }

    /**
     * Starts the 500 ms position poll, which runs until stopPlayer removes it.
     */
    public void startPlayer() {
        setPlayerStateChange(PLAYER_STATE_START);
        mMediaCurrentCheckHandler.postDelayed(runMediaPositionChecke, 500);
    }

    /**
     * Releases the player, gives up audio focus, stops the poll and reports STOP, in that order.
     */
    public void stopPlayer() {
        releasePlayer();
        mAudioManager.abandonAudioFocus(this);
        mMediaCurrentCheckHandler.removeCallbacks(runMediaPositionChecke);
        setPlayerStateChange(PLAYER_STATE_STOP);
    }
    /**
     * Position is in milliseconds; the seek listener then reports PLAY or PAUSE.
     */
    public void setPlayPositionSeek(int position) {
        if(mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
    }
    public int getPlayerState() {
        return mPlayerState;
    }

    public int getMusicPlayState() {
        return mMusicPlayState;
    }
    public int getRepeatMode() {
        return mPlayRepeat;
    }

    /**
     * Reads the play list at mSelectPosition with a bounds check, returning null past the end; it
     * does not use the mAudioViewerData field.
     */
    public AudioViewerData getAudioViewerData() {
        return mSelectPosition < mPlayDataList.size() ? mPlayDataList.get(mSelectPosition) : null;
    }

    /**
     * Returns the live list, which setPlayData later clears and replaces.
     */
    public List<AudioViewerData> getPlayDataList() {
        return mPlayDataList;
    }

    public boolean getIsPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    public List<AudioViewerData> getOriginPlayList() {
        return mOriginDataList;
    }

    /**
     * -1 until an item has been selected.
     */
    public int getOriginPosition() {
      return mSelectItemOriginPosition;
    }
    /**
     * Sets the state without notifying delegates.
     */
    public void setMusicPlayState(int musicPlayState) {
        mMusicPlayState = musicPlayState;
    }

    /**
     * Milliseconds, 0 when there is no player.
     */
    public int getPlayLocation() {
        return  mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Every kind of focus loss pauses; gain does nothing, so playback does not resume on its own
     * after a transient loss.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                setPause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // Pause MediaPlayer
                setPause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                setPause();
                break;
        }
    }
}
