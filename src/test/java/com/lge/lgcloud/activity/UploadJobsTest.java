/*
 * Signs in to a new account whose server folder holds notes.txt, then uploads device files by
 * several routes and checks the outcome in three places: the account's folder on the server, the
 * upload history database and the main screen's content. Device files are written under a JUnit
 * TemporaryFolder and registered with DeviceMedia so the pickers list them; menus, dialog entries
 * and pickers are driven through AppHost. Uploads finish after the click returns, so tests wait on
 * each file's size on the server. Shares enter as intents to SplashActivity and are handled once
 * sign-in on the form succeeds.
 */
package com.lge.lgcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.DeviceMedia;
import com.lge.lgcloud.db.adapter.UploadHistoryDbAdapter;
import com.lge.lgcloud.activity.picker.BasePickerActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.row.PickerGridRow;
import com.lge.lgcloud.sdk.api.StandInTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Uploads from the storage lists' upload menu, from the system chooser and through Share, to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

    /**
     * Serves as the device's storage; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder mDevice = new TemporaryFolder();

    private AppHost mHost;
    private String mLogin;
    /**
     * The account's folder on the server; tests read uploaded files straight from it and write
     * names into it that the app must find already there.
     */
    private File mServerFiles;

    @Before
    public void setUp() throws Exception {
        // Installed at the start of every test, before any entry is added to DeviceMedia.
        DeviceMedia.install();
        mLogin = StandInTestServer.newAccount("upload", "pass1234");
        mServerFiles = StandInTestServer.get().filesOf(mLogin);
        mServerFiles.mkdirs();
        // notes.txt gives signIn a name to wait for, which shows the folder list has loaded.
        Files.write(new File(mServerFiles, "notes.txt").toPath(), "hello".getBytes("UTF-8"));
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    /** Signs in and waits for the Folder list. */
    private MainActivity signIn() {
        // The cast fails if sign-in ends anywhere but the main screen.
        MainActivity main = (MainActivity) mHost.signIn(mLogin, "pass1234");
        mHost.waitFor(() -> AppHost.visibleTexts(content(main)).contains("notes.txt"), 10000);
        return main;
    }

    private static View content(Activity main) {
        return main.findViewById(R.id.activity_main_FrameLayout_content);
    }

    /**
     * Writes size zero bytes at path under the temporary folder, making parent folders first;
     * tests later compare that size on the server, e.g. 3000 for beach.jpg.
     */
    private File deviceFile(String path, int size) throws Exception {
        File file = new File(mDevice.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** Upload menu of the current list, then the dialog's entry: 0 photo, 1 video, 2 music, 3 file. */
    private void openUploadEntry(MainActivity main, int entry) {
        mHost.chooseMenu(main, "Upload");
        // Takes the newest alert dialog as the upload dialog, so no other dialog may open between
        // the menu and the item click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(entry);
        mHost.pump();
    }

    /** Ticks the grid's first photos in the open picker group. */
    private static void tickGridItems(BasePickerActivity picker, int count) {
        ListView list = (ListView) picker.findViewById(R.id.activity_base_picker_PullToRefreshListView);
        // Only the first PickerGridRow among the list's visible children is used; columns 0 to
        // count-1 are clicked, so count must not exceed that row's columns.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof PickerGridRow) {
                PickerGridRow row = (PickerGridRow) list.getChildAt(i);
                for (int column = 0; column < count; column++) {
                    row.getChildAt(column).performClick();
                }
                return;
            }
        }
        // Reached when no visible child is a grid row.
        throw new AssertionError("No grid in the picker");
    }

    /**
     * Folder list → Upload → Photo: the picker lists the device's image folders; the photos ticked
     * in one come back to the list, which queues them with the upload service and shows the Upload library.
     */
    @Test
    public void photosPickedFromTheDeviceAreUploadedToTheFolder() throws Exception {
        File beach = deviceFile("DCIM/Camera/beach.jpg", 3000);
        // Two images in Camera and one in Shots, so the picker must list Camera with 2 and Shots
        // with 1.
        DeviceMedia.add(RuntimeEnvironment.getApplication(), "images", beach, "Camera", 1000L);
        DeviceMedia.add(RuntimeEnvironment.getApplication(), "images", deviceFile("DCIM/Camera/dunes.jpg", 2000), "Camera", 2000L);
        DeviceMedia.add(RuntimeEnvironment.getApplication(), "images", deviceFile("Pictures/Shots/screen.png", 10), "Shots", 3000L);
        MainActivity main = signIn();

        openUploadEntry(main, 0);
        BasePickerActivity picker = mHost.waitForTop(BasePickerActivity.class);
        View pickerList = picker.findViewById(R.id.activity_base_picker_PullToRefreshListView);
        assertTrue(AppHost.visibleTexts(pickerList).containsAll(Arrays.asList("Camera", "2", "Shots", "1")));
        mHost.tap(pickerList, "Camera");
        // Ticks both Camera photos; screen.png is in another group and must not reach the server.
        tickGridItems(picker, 2);
        View upload = picker.findViewById(R.id.activity_base_picker_Button_upload);
        assertTrue(upload.isEnabled());
        upload.performClick();
        mHost.pump();

        // Upload returns to the main screen; wait up to 20 s for both photos at their full sizes,
        // then expect one history row per queued photo.
        assertEquals(main, mHost.top());
        mHost.waitFor(() -> new File(mServerFiles, "beach.jpg").length() == 3000 && new File(mServerFiles, "dunes.jpg").length() == 2000, 20000);
        assertFalse(new File(mServerFiles, "screen.png").exists());
        assertEquals(2, new UploadHistoryDbAdapter(main).getAllData().size());
        assertTrue(AppHost.visibleTexts(content(main)).contains(main.getString(R.string.upload_library)));
        assertTrue(AppHost.visibleTexts(content(main)).toString(), AppHost.visibleTexts(content(main)).contains("beach.jpg"));
    }

    /** The video and music pickers, from the Videos and Music lists, upload into /Video/ and /Audio/. */
    @Test
    public void videosAndMusicArePickedIntoTheirMediaFolders() throws Exception {
        // Switching to the Videos and Music lists before each upload is what sends the files into
        // Video/ and Audio/ instead of the root.
        DeviceMedia.add(RuntimeEnvironment.getApplication(), "video", deviceFile("DCIM/Camera/party.mp4", 4000), "Camera", 1000L);
        DeviceMedia.add(RuntimeEnvironment.getApplication(), "audio", deviceFile("Music/song.mp3", 5000), "Road Trip", 0L);
        MainActivity main = signIn();
        View menu = main.findViewById(R.id.activity_main_LinearLayout_menu);

        mHost.tap(menu, "Videos");
        openUploadEntry(main, 1);
        pickFromList("Camera", "party");
        mHost.tap(menu, "Music");
        openUploadEntry(main, 2);
        pickFromList("Road Trip", "song");

        // Both uploads are checked together, since they are queued back to back.
        mHost.waitFor(() -> new File(mServerFiles, "Video/party.mp4").length() == 4000
                && new File(mServerFiles, "Audio/song.mp3").length() == 5000, 20000);
    }

    /** A ".ts" video can't be chosen; a name the folder already lists is not queued. */
    @Test
    public void aTsVideoIsRefusedAndANameTheFolderHasIsNotQueued() throws Exception {
        DeviceMedia.add(RuntimeEnvironment.getApplication(), "video", deviceFile("DCIM/Camera/clip.ts", 100), "Camera", 1000L);
        DeviceMedia.add(RuntimeEnvironment.getApplication(), "images", deviceFile("DCIM/Camera/beach.jpg", 3000), "Camera", 1000L);
        // The server already holds a 4-byte beach.jpg, which must be left unchanged.
        Files.write(new File(mServerFiles, "beach.jpg").toPath(), "sand".getBytes("UTF-8"));
        MainActivity main = signIn();

        openUploadEntry(main, 1);
        BasePickerActivity picker = mHost.waitForTop(BasePickerActivity.class);
        View list = picker.findViewById(R.id.activity_base_picker_PullToRefreshListView);
        mHost.tap(list, "Camera");
        // Tapping the .ts item only shows a toast and leaves Upload disabled; the two back presses
        // return to the main screen.
        mHost.tap(list, "clip");
        assertEquals(picker.getString(R.string.not_support_ts_file), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.findViewById(R.id.activity_base_picker_Button_upload).isEnabled());
        picker.onBackPressed();
        picker.onBackPressed();
        mHost.pump();

        openUploadEntry(main, 0);
        picker = mHost.waitForTop(BasePickerActivity.class);
        mHost.tap(picker.findViewById(R.id.activity_base_picker_PullToRefreshListView), "Camera");
        tickGridItems(picker, 1);
        picker.findViewById(R.id.activity_base_picker_Button_upload).performClick();
        mHost.pump();

        assertEquals(main, mHost.top());
        // The existing name is refused with a toast: no history row, the list is still shown and
        // the server copy keeps its 4 bytes.
        assertEquals(main.getString(R.string.already_exist_file), ShadowToast.getTextOfLatestToast());
        assertTrue(new UploadHistoryDbAdapter(main).getAllData().isEmpty());
        assertTrue(AppHost.visibleTexts(content(main)).contains("notes.txt"));
        assertEquals(4, new File(mServerFiles, "beach.jpg").length());
    }

    /** "File" opens the system chooser; the file it returns is uploaded, a path it can't resolve is refused. */
    @Test
    public void aFileFromTheChooserIsUploadedAndAnUnresolvableOneRefused() throws Exception {
        File report = deviceFile("Documents/report.pdf", 700);
        MainActivity main = signIn();

        openUploadEntry(main, 3);
        // The chooser is the last intent sent out of the app, and its EXTRA_INTENT is the
        // GET_CONTENT request.
        Intent chooser = mHost.externalIntents.get(mHost.externalIntents.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // Answering the chooser with the file's URI starts the upload; wait for all 700 bytes on
        // the server.
        mHost.answer(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        mHost.waitFor(() -> new File(mServerFiles, "report.pdf").length() == 700, 20000);
        assertTrue(AppHost.visibleTexts(content(main)).contains("report.pdf"));

        // Back to the Folders list before the second try.
        mHost.tap(main.findViewById(R.id.activity_main_LinearLayout_menu), "Folders");
        openUploadEntry(main, 3);
        chooser = mHost.externalIntents.get(mHost.externalIntents.size() - 1);
        // A content URI with no file behind it is refused with the common error, so the history
        // keeps only the earlier row.
        mHost.answer(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        assertEquals(main.getString(R.string.error_common), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new UploadHistoryDbAdapter(main).getAllData().size());
    }

    /** Another app shares files: after sign-in they are queued to "/" and the Upload library opens; app-private files are left out. */
    @Test
    public void filesSharedFromAnotherAppAreUploadedAfterSignIn() throws Exception {
        File photo = deviceFile("DCIM/Camera/photo.jpg", 1500);
        // A file in the app's own files directory, shared next to the photo but never to be
        // uploaded.
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.db");
        Files.write(own.toPath(), new byte[10]);
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        new ArrayList<Uri>(Arrays.asList(Uri.fromFile(photo), Uri.fromFile(own))));

        mHost.launch(share);
        // The shared intent waits behind the login form; signInOnForm signs in there and returns
        // the screen reached.
        MainActivity main = (MainActivity) mHost.signInOnForm(mLogin, "pass1234");

        mHost.waitFor(() -> new File(mServerFiles, "photo.jpg").length() == 1500, 20000);
        assertFalse(new File(mServerFiles, "own.db").exists());
        // Only the photo is queued, so the history holds exactly one row.
        assertEquals(1, new UploadHistoryDbAdapter(main).getAllData().size());
        List<String> texts = AppHost.visibleTexts(content(main));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.upload_library)) && texts.contains("photo.jpg"));
    }

    /** A share that carries no stream at all still opens the app after sign-in. */
    @Test
    public void aShareWithoutStreamsOpensTheAppAfterSignIn() throws Exception {
        // ACTION_SEND with text/plain and no EXTRA_STREAM at all.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class).setType("text/plain");

        mHost.launch(share);
        assertTrue(mHost.signInOnForm(mLogin, "pass1234") instanceof MainActivity);
    }

    /** A shared stream that has no file behind it ends the share with "upload failed". */
    @Test
    public void aSharedStreamWithoutAFileFailsTheShare() throws Exception {
        // A single stream whose content URI has no file behind it.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/99"));

        mHost.launch(share);
        Activity reached = mHost.signInOnForm(mLogin, "pass1234");

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upload_fail), ShadowToast.getTextOfLatestToast());
        // The failed share may leave no screen at all, or one that is already finishing.
        assertTrue(reached == null || reached.isFinishing());
        assertTrue(new UploadHistoryDbAdapter(RuntimeEnvironment.getApplication()).getAllData().isEmpty());
    }

    /** In the open picker: the group, then the item row, then Upload. */
    private void pickFromList(String group, String item) {
        // Taps the group, then the item, by their visible text, then Upload; pump lets the result
        // reach the main screen before the caller goes on.
        BasePickerActivity picker = mHost.waitForTop(BasePickerActivity.class);
        View list = picker.findViewById(R.id.activity_base_picker_PullToRefreshListView);
        mHost.tap(list, group);
        mHost.tap(list, item);
        picker.findViewById(R.id.activity_base_picker_Button_upload).performClick();
        mHost.pump();
    }
}
