/*
 * Exercises the music player and the video player on server files and on their downloaded copies.
 * Robolectric plays nothing real: a MediaPlayer only prepares if its data source was registered
 * with ShadowMediaPlayer.addMediaInfo first, so registerStream must run before a track is tapped.
 * The create listener set before each test collects each MediaPlayer created, and player() takes
 * the newest. openClip gives each video screen a fixed 120000 ms length, and seek moves the play
 * bar through its change listener as a drag would. Favorites, saved positions and conversion state
 * are read from or seeded into the account's server metadata.
 */
package com.lge.lgcloud.activity.viewer;

import static com.lge.lgcloud.activity.viewer.ViewerKit.app;
import static com.lge.lgcloud.activity.viewer.ViewerKit.storageList;
import static com.lge.lgcloud.activity.viewer.ViewerKit.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.activity.MainActivity;
import com.lge.lgcloud.activity.storage.SearchViewActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.StandInTestServer;
import com.lge.lgcloud.preference.AudioViewerPreferences;
import com.lge.lgcloud.preference.LGCloudPreferences;
import com.lge.lgcloud.sdk.api.LGCStorageApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The music player with its streaming service, and the video player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * Drives the app for one test instance; close releases it after each test.
     */
    private final AppHost host = new AppHost();
    /** The MediaPlayers the app creates, in order; Robolectric plays what is registered for their data source. */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    /**
     * Login of the current test's account, used to read and seed its server metadata.
     */
    private String login;
    private File files;
    /**
     * Main screen after sign-in; menus and lists are opened on it, and tests wait for the app to
     * come back to it.
     */
    private Activity main;

    @Before
    public void watchPlayers() {
        // Set before each test so the list holds every player from the first one the app makes; a
        // player created before this call would be missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void close() {
        host.close();
    }

    /** Signs in to an account with the tracks Song1.mp3 "Morning" and Song2.mp3 "Evening" by "Band", as many as asked. */
    private void signInWithTracks(int count) throws Exception {
        login = StandInTestServer.newAccount("player", ViewerKit.PASSWORD);
        files = ViewerKit.filesOf(login);
        String[] titles = {"Morning", "Evening"};
        // count can be 1 or 2, the number of entries in titles.
        for (int i = 0; i < count; i++) {
            File track = new File(files, "Song" + (i + 1) + ".mp3");
            ViewerKit.mp3(track, titles[i], "Band");
            // the lists show the newest first: Song1, Song2
            assertTrue(track.setLastModified(System.currentTimeMillis() - 60000 * (i + 1)));
        }
        main = host.signIn(login, ViewerKit.PASSWORD);
    }

    /** Registers ten minutes of media for the URL the server's getter gives for a file, as Robolectric's MediaPlayer asks. */
    private void registerStream(String path) throws Exception {
        String url = new LGCStorageApi(app()).getterSync(path, true).getUrl();
        // The second argument, 0, lets preparation finish without the test's help, unlike the -1
        // used for the downloaded track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(600000, 0));
    }

    private MediaPlayer player() {
        // The most recently created player; earlier ones stay in the list.
        return players.get(players.size() - 1);
    }

    private void waitForPlaying(String title) {
        // Both conditions must hold together, so a started player of the previous track does not
        // pass while the title already shows the new one, nor the reverse.
        host.waitFor(() -> !players.isEmpty() && shadowOf(player()).getState() == State.STARTED
                && title.equals(text(host.top(), R.id.view_top_action_bar_TextView_Title)), 10000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int drawable(Activity activity, int id) {
        // The resource id the shadow recorded for the image's drawable, compared with R.drawable
        // values.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        // Clicks on whatever activity is on top, then pumps so the click's work has run before the
        // caller asserts.
        host.top().findViewById(id).performClick();
        host.pump();
    }

    @Test
    public void serverTracksStreamAndTheControlsDriveThePlayer() throws Exception {
        signInWithTracks(2);
        registerStream("/Song1.mp3");
        registerStream("/Song2.mp3");
        ViewerKit.openMenu(host, main, R.string.music);
        // Music rows read title - artist, from the tags signInWithTracks writes.
        tapRow(host, storageList(main), "Morning - Band");
        MusicPlayerActivity screen = host.waitForTop(MusicPlayerActivity.class);
        waitForPlaying("Morning");
        assertEquals("Band", text(screen, R.id.view_top_action_bar_TextView_SubTitle));

        // The play button toggles: this press pauses and swaps in the play image.
        click(R.id.view_player_ImageButton_PlayerPlay);
        assertEquals(State.PAUSED, shadowOf(player()).getState());
        assertEquals(R.drawable.player_play_selector, drawable(screen, R.id.view_player_ImageButton_PlayerPlay));
        // a drag of the seek bar seeks the player
        SeekBar bar = (SeekBar) screen.findViewById(R.id.view_player_SeekBar_PlayBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is called by hand around setProgress, as a touch drag would; a progress of
        // 1500 must become the player's position 1500.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(1500);
        drag.onStopTrackingTouch(bar);
        host.pump();
        assertEquals(1500, player().getCurrentPosition());
        click(R.id.view_player_ImageButton_PlayerPlay);
        assertEquals(State.STARTED, shadowOf(player()).getState());

        // With two tracks, next goes from Morning to Evening and back returns to Morning.
        click(R.id.view_player_ImageButton_PlayerNext);
        waitForPlaying("Evening");
        click(R.id.view_player_ImageButton_PlayerBack);
        waitForPlaying("Morning");
        // a second skip while the next track's address is still on its way; stop() on that idle player is invalid
        host.top().findViewById(R.id.view_player_ImageButton_PlayerNext).performClick();
        // From here Robolectric fails the test on any call the player's current state does not
        // allow, rather than letting it pass.
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        click(R.id.view_player_ImageButton_PlayerNext);
        // Two skips from Morning wrap round the two tracks: Evening, then Morning again.
        waitForPlaying("Morning");

        // random, and repeat through none, all, one
        click(R.id.activity_audio_viewer_ImageButton_Random);
        assertEquals(R.drawable.player_music_random_btn_s, drawable(screen, R.id.activity_audio_viewer_ImageButton_Random));
        // Each click moves the repeat mode one step; images and stored values go in step, the
        // stored value running 2, 1, 0, so three clicks bring it back to 0.
        int[] repeatImages = {R.drawable.player_repeat_a_selector, R.drawable.player_repeat_1_selector, R.drawable.player_repeat_none_selector};
        int[] repeatModes = {2, 1, 0};
        for (int i = 0; i < repeatModes.length; i++) {
            click(R.id.activity_audio_viewer_ImageButton_Repeat);
            assertEquals(repeatImages[i], drawable(screen, R.id.activity_audio_viewer_ImageButton_Repeat));
            assertEquals(repeatModes[i], AudioViewerPreferences.getInstance().getItemPlayerRepeat(app()));
        }

        // the play list jumps to the track tapped
        click(R.id.view_top_action_bar_Button_ListToggle);
        // Evening is the second row of the play list; tapping it starts that track.
        tapRow(host, (AbsListView) screen.findViewById(R.id.view_player_music_list_ListView), "Evening");
        waitForPlaying("Evening");
        click(R.id.activity_audio_viewer_ImageButton_Favorites);
        // The favorite marks the playing track, /Song2.mp3, on the server, and the button turns
        // selected.
        host.waitFor(() -> StandInTestServer.meta(login).containsKey("favorite /Song2.mp3"), 10000);
        assertTrue(screen.findViewById(R.id.activity_audio_viewer_ImageButton_Favorites).isSelected());
    }

    @Test
    public void downloadedTrackPlaysWithItsTagsAndCoverAndIsNoServerTrack() throws Exception {
        signInWithTracks(1);
        registerStream("/Song1.mp3");
        ViewerKit.openMenu(host, main, R.string.music);
        tapRow(host, storageList(main), "Morning - Band");
        waitForPlaying("Morning");
        click(R.id.activity_audio_viewer_ImageButton_Download);
        assertEquals(app().getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
        // The download of the playing server track starts with a toast; waitForDownload returns
        // the finished copy.
        File copy = ViewerKit.waitForDownload(host, "Song1.mp3");
        // prepared only when the test says so, to read the screen before the player reports its own length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getPath()), new MediaInfo(2600, -1));
        click(R.id.view_top_action_bar_Button_Back);
        host.waitForTop(MainActivity.class);
        ViewerKit.openMenu(host, main, R.string.download_library);
        // The copy opened from the download library gets a player whose data source is its file
        // path, not a server URL.
        tapRow(host, (AbsListView) main.findViewById(R.id.fragment_download_history_list_ExpandableListView), "Song1.mp3");
        MusicPlayerActivity screen = host.waitForTop(MusicPlayerActivity.class);
        host.waitFor(() -> shadowOf(player()).getState() == State.PREPARING, 10000);
        assertEquals(DataSource.toDataSource(copy.getPath()), shadowOf(player()).getDataSource());
        assertEquals("Band", text(screen, R.id.view_top_action_bar_TextView_SubTitle));
        // MyID3 read the length (2.6 s, as mp3agic rounds it) and the cover of the file
        assertEquals("00:03", text(screen, R.id.view_player_TextView_TotlaPlayTime));
        assertEquals(8, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.activity_audio_viewer_ImageView_CoverImage)).getDrawable()).getBitmap().getWidth());
        // Finishing preparation by hand lets the player start and the title show the track.
        shadowOf(player()).invokePreparedListener();
        waitForPlaying("Morning");

        // A track opened from its copy counts as downloaded already, and favorites are refused for
        // it with their own toast.
        click(R.id.activity_audio_viewer_ImageButton_Download);
        assertEquals(app().getString(R.string.already_download), ShadowToast.getTextOfLatestToast());
        click(R.id.activity_audio_viewer_ImageButton_Favorites);
        assertEquals(app().getString(R.string.not_support_local_favorites), ShadowToast.getTextOfLatestToast());
    }

    /** A tiny .mp4 (only its ftyp box) and its SAMI subtitles beside it, on the server. */
    private void putClip(File folder) throws Exception {
        folder.mkdirs();
        Files.write(new File(folder, "Clip.mp4").toPath(), new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        // SAMI cues at 0, 90000, 100000 and 110000 ms: Hello, Again, Bye, then a blank cue that
        // clears the caption.
        Files.write(new File(folder, "Clip.smi").toPath(), ("<SAMI><BODY>\n<SYNC Start=0><P>Hello\n<SYNC Start=90000><P>Again\n"
                + "<SYNC Start=100000><P>Bye\n<SYNC Start=110000><P>&nbsp;\n</BODY></SAMI>\n").getBytes(StandardCharsets.UTF_8));
    }

    private VideoViewerActivity openClip(AbsListView list) {
        tapRow(host, list, "Clip.mp4");
        VideoViewerActivity viewer = host.waitForTop(VideoViewerActivity.class);
        // the host's VideoView reports the length of the media it plays
        shadowOf((VideoView) viewer.findViewById(R.id.activity_video_viewer_VideoView)).setDuration(120000);
        return viewer;
    }

    private static ShadowVideoView video(Activity viewer) {
        return shadowOf((VideoView) viewer.findViewById(R.id.activity_video_viewer_VideoView));
    }

    private static int position(Activity viewer) {
        return ((VideoView) viewer.findViewById(R.id.activity_video_viewer_VideoView)).getCurrentPosition();
    }

    /** Drags the play bar to the given time, as the user does. */
    private void seek(Activity viewer, int time) {
        SeekBar bar = (SeekBar) viewer.findViewById(R.id.activity_video_viewer_SeekBar_PlayBar);
        // The bar's max becomes 120000 once the viewer has read the length set in openClip;
        // setProgress clamps to max, so dragging earlier could cut the time short.
        host.waitFor(() -> bar.getMax() == 120000, 10000);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(time);
        drag.onStopTrackingTouch(bar);
    }

    private static String caption(Activity viewer) {
        // Caption text without surrounding whitespace; an empty string means no caption shows.
        return text(viewer, R.id.activity_video_viewer_TextView_SmiText).trim();
    }

    @Test
    public void serverVideoStreamsWithItsSubtitlesAndResumesWhereItWasLeft() throws Exception {
        login = StandInTestServer.newAccount("video", ViewerKit.PASSWORD);
        files = ViewerKit.filesOf(login);
        putClip(files);
        main = host.signIn(login, ViewerKit.PASSWORD);
        // URL the server gives for streaming the clip; the viewer must play exactly this URI.
        String url = new LGCStorageApi(app()).getViewFileRTSSync("/Clip.mp4").getRTSUrl();

        VideoViewerActivity viewer = openClip(storageList(main));
        host.waitFor(() -> video(viewer).getCurrentVideoState() == ShadowVideoView.START, 10000);
        assertEquals(url, video(viewer).getVideoURIString());
        // the subtitle setting is on (as it is at first): the caption follows the position
        host.waitFor(() -> "Hello".equals(caption(viewer)), 10000);
        // the file's last line, followed only by its clearing cue, shows at its time
        seek(viewer, 105000);
        // 105000 lies between Bye at 100000 and the blank cue at 110000.
        host.waitFor(() -> "Bye".equals(caption(viewer)), 10000);
        // 95000 lies after Again at 90000 and before Bye at 100000.
        seek(viewer, 95000);
        host.waitFor(() -> "Again".equals(caption(viewer)), 10000);
        // Back steps ten seconds: 95000 becomes 85000, before the 90000 cue, so the caption
        // returns to Hello.
        click(R.id.activity_video_viewer_ImageButton_PlayerBack);
        assertEquals(85000, position(viewer));
        host.waitFor(() -> "Hello".equals(caption(viewer)), 10000);
        // Next steps ten seconds forward, 85000 back to 95000.
        click(R.id.activity_video_viewer_ImageButton_PlayerNext);
        assertEquals(95000, position(viewer));
        click(R.id.activity_video_viewer_ImageButton_PlayerPlay);
        assertEquals(ShadowVideoView.PAUSE, video(viewer).getCurrentVideoState());
        click(R.id.activity_video_viewer_ImageButton_PlayerPlay);
        assertEquals(ShadowVideoView.START, video(viewer).getCurrentVideoState());
        click(R.id.activity_video_viewer_ImageButton_Favorites);
        host.waitFor(() -> StandInTestServer.meta(login).containsKey("favorite /Clip.mp4"), 10000);
        click(R.id.activity_video_viewer_ImageButton_Back);
        // Leaving stores the position in whole seconds: 95000 ms is saved as 95 under position
        // /Clip.mp4.
        host.waitFor(() -> "95".equals(StandInTestServer.meta(login).getProperty("position /Clip.mp4")), 10000);

        // opened again with the setting off: the position is offered, and no caption shows
        LGCloudPreferences.getInstance().setSubtitleEnabled(app(), false);
        VideoViewerActivity again = openClip(storageList(main));
        // Accepting the dialog's offer resumes at the saved 95 seconds, 95000 ms.
        host.waitForDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();
        host.waitFor(() -> video(again).getCurrentVideoState() == ShadowVideoView.START, 10000);
        assertEquals(95000, position(again));
        // Pausing and playing again gives the caption a chance to update; with the setting off it
        // stays empty.
        click(R.id.activity_video_viewer_ImageButton_PlayerPlay);
        click(R.id.activity_video_viewer_ImageButton_PlayerPlay);
        assertEquals("", caption(again));
    }

    @Test
    public void aVideoWhosePositionCannotBeReadPlaysFromTheStartWithNoCaptionBeforeTheFirst() throws Exception {
        login = StandInTestServer.newAccount("video", ViewerKit.PASSWORD);
        files = ViewerKit.filesOf(login);
        putClip(files);
        // A single cue, Hello from 1000 ms, cleared at 2000 ms, so position 0 falls before any
        // caption.
        Files.write(new File(files, "Clip.smi").toPath(), "<SAMI><BODY>\n<SYNC Start=1000><P>Hello\n<SYNC Start=2000><P>&nbsp;\n</BODY></SAMI>\n"
                .getBytes(StandardCharsets.UTF_8));
        main = host.signIn(login, ViewerKit.PASSWORD);
        StandInServer server = StandInTestServer.get();
        // Replaces the server's handler for get_last_play_position with one that fails; command
        // returns the handler it replaced, kept in position.
        StandInServer.Command position = server.command("get_last_play_position", call -> {
            throw new IOException("disk failure");
        });
        try {
            VideoViewerActivity viewer = openClip(storageList(main));
            host.waitFor(() -> video(viewer).getCurrentVideoState() == ShadowVideoView.START, 10000);
            // With no saved position readable, the clip starts at 0 without a resume dialog to
            // answer.
            assertEquals(0, position(viewer));
            // idle gives the caption logic time to run; at position 0, before the 1000 ms cue,
            // nothing may show.
            host.idle(500);
            assertEquals("", caption(viewer));
            // 1500 lies between the Hello cue at 1000 and its clearing cue at 2000.
            seek(viewer, 1500);
            host.waitFor(() -> "Hello".equals(caption(viewer)), 10000);
        } finally {
            // Puts the replaced handler back even when an assertion fails, so the failure does not
            // reach other tests on the same server.
            server.command("get_last_play_position", position);
        }
    }

    @Test
    public void downloadedVideoPlaysFromItsFileWithTheSubtitlesBesideIt() throws Exception {
        login = StandInTestServer.newAccount("video", ViewerKit.PASSWORD);
        files = ViewerKit.filesOf(login);
        putClip(files);
        main = host.signIn(login, ViewerKit.PASSWORD);
        openClip(storageList(main));
        click(R.id.activity_video_viewer_ImageButton_Download);
        assertEquals(app().getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
        File copy = ViewerKit.waitForDownload(host, "Clip.mp4");
        // The subtitles are copied by hand next to the downloaded clip, under the same base name.
        Files.copy(new File(files, "Clip.smi").toPath(), new File(copy.getParentFile(), "Clip.smi").toPath());
        click(R.id.activity_video_viewer_ImageButton_Back);
        host.waitForTop(MainActivity.class);

        ViewerKit.openMenu(host, main, R.string.download_library);
        VideoViewerActivity local = openClip((AbsListView) main.findViewById(R.id.fragment_download_history_list_ExpandableListView));
        // The local copy plays from its file URI, not a server stream, and starts at once with no
        // resume dialog.
        assertEquals(Uri.fromFile(copy).toString(), video(local).getVideoURIString());
        assertEquals(ShadowVideoView.START, video(local).getCurrentVideoState());
        host.waitFor(() -> "Hello".equals(caption(local)), 10000);
        seek(local, 105000);
        host.waitFor(() -> "Bye".equals(caption(local)), 10000);
        // paused and played again, the caption goes on following the position
        click(R.id.activity_video_viewer_ImageButton_PlayerPlay);
        // Seeking while paused to 95000, after the Again cue at 90000; the caption must update
        // once play resumes.
        seek(local, 95000);
        click(R.id.activity_video_viewer_ImageButton_PlayerPlay);
        host.waitFor(() -> "Again".equals(caption(local)), 10000);

        // opened again with the subtitle setting off, no caption shows
        click(R.id.activity_video_viewer_ImageButton_Back);
        host.waitForTop(MainActivity.class);
        LGCloudPreferences.getInstance().setSubtitleEnabled(app(), false);
        // With the subtitle setting off, even the start, where Hello would show, gives no caption.
        VideoViewerActivity quiet = openClip((AbsListView) main.findViewById(R.id.fragment_download_history_list_ExpandableListView));
        host.idle(500);
        assertEquals("", caption(quiet));
    }

    @Test
    public void aVideoStillConvertingOpenedFromSearchSaysSoAndCloses() throws Exception {
        login = StandInTestServer.newAccount("converting", ViewerKit.PASSWORD);
        files = ViewerKit.filesOf(login);
        putClip(files);
        // Marks the clip in the server's metadata as still being converted.
        StandInTestServer.setMeta(login, "transcoding /Clip.mp4", "progress");
        main = host.signIn(login, ViewerKit.PASSWORD);
        host.tapSearchIcon(main);
        SearchViewActivity search = host.waitForTop(SearchViewActivity.class);
        EditText field = (EditText) search.findViewById(R.id.activity_search_EditText_SearchText);
        field.setText("Clip");
        // Submits the search through the editor action, as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        tapRow(host, (AbsListView) search.findViewById(R.id.activity_search_ListView_SearchResult), "Clip.mp4");
        // The converting clip gives the video_incoding toast instead of a player, and the search
        // screen is left on top.
        host.waitFor(() -> app().getString(R.string.video_incoding).equals(ShadowToast.getTextOfLatestToast()), 10000);
        host.waitForTop(SearchViewActivity.class);
    }
}
