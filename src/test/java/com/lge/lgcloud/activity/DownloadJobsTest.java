/*
 * Tests downloads through the app's own screens against a fresh server account. setUp writes four
 * server files and signs in, then waits until the list shows them. The files are a 40,000-byte
 * random photo, a short text file, a 1,048,576-byte binary and a 100-byte ".ts" file. listen()
 * binds to the download service as a client would. Its delegate appends "<event> <key>" strings to
 * mHeard and keeps the last complete list, and downloaded() polls mHeard until every given key has
 * completed. Keys are server paths such as "/Holiday.JPG". The row helpers find a row by its
 * visible text and act through its popup.
 */
package com.lge.lgcloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.constSet.FilePathConstSet;
import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.db.adapter.DownloadHistoryDbAdapter;
import com.lge.lgcloud.manager.DownloadServiceManager;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.row.HistoryChildRow;
import com.lge.lgcloud.row.LGCListRow;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Downloads from the storage list and the download library, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    @Rule
    public TemporaryFolder mDevice = new TemporaryFolder();

    private final Application mApp = RuntimeEnvironment.getApplication();
    private AppHost mHost;
    private String mLogin;
    private File mServerFiles;
    /**
     * Filled from Random(7), so the bytes are the same on every run and can be compared exactly
     * after download.
     */
    private byte[] mPhoto = new byte[40000];
    private MainActivity mMain;
    /** What a client bound to the download service hears, as "<event> <key>". */
    private final List<String> mHeard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by onLoadHistoryList; it stays null until the service answers loadHistory.
     */
    private List<HistoryData> mCompleteList;

    @Before
    public void setUp() throws Exception {
        mLogin = StandInTestServer.newAccount("download", "pass1234");
        mServerFiles = StandInTestServer.get().filesOf(mLogin);
        // Makes sure the account folder exists before the files are written into it.
        mServerFiles.mkdirs();
        new Random(7).nextBytes(mPhoto);
        Files.write(new File(mServerFiles, "Holiday.JPG").toPath(), mPhoto);
        Files.write(new File(mServerFiles, "notes.txt").toPath(), "hello".getBytes("UTF-8"));
        Files.write(new File(mServerFiles, "big.bin").toPath(), new byte[1024 * 1024]);
        Files.write(new File(mServerFiles, "clip.ts").toPath(), new byte[100]);
        mHost = new AppHost();
        mMain = (MainActivity) mHost.signIn(mLogin, "pass1234");
        // clip.ts is written last, so its row appearing means the list has loaded before any test
        // acts on it.
        mHost.waitFor(() -> AppHost.visibleTexts(content()).contains("clip.ts"), 10000);
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    private View content() {
        return mMain.findViewById(R.id.activity_main_FrameLayout_content);
    }

    /** The row that shows the name, in the current screen. */
    private View row(String name, Class<? extends View> rowClass) {
        // find returns the view holding the text, so this climbs parents until it reaches the row
        // class. The name must be shown inside such a row.
        View view = AppHost.find(content(), name);
        while (!rowClass.isInstance(view)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A storage list row's popup, then one of its actions. */
    private void listAction(String name, String action) {
        // The row's popup icon opens its quick actions, and quickAction then picks one by label.
        row(name, LGCListRow.class).findViewById(R.id.row_list_ImageView_popup).performClick();
        mHost.quickAction(action);
        mHost.pump();
    }

    /** A download library row's popup, then one of its actions. */
    private void libraryAction(String name, String action) {
        row(name, HistoryChildRow.class).findViewById(R.id.row_history_child_ImageView_popup).performClick();
        mHost.quickAction(action);
        mHost.pump();
    }

    /** Binds to the download service as a client does, and records what its callback hears. */
    private DownloadServiceManager listen() {
        DownloadServiceManager manager = new DownloadServiceManager(mApp);
        // Each callback records its event with the key it was given; unbind and progress are not
        // recorded.
        manager.setDelegate(new DownloadServiceManager.DownloadServiceManagerDelegate() {
            public void onUnbind() { }
            public void onBind() { mHeard.add("bind"); }
            public void onStartDownload(String key) { mHeard.add("start " + key); }
            public void onFaileDownload(String key) { mHeard.add("fail " + key); }
            public void onEnqueue(String key) { mHeard.add("enqueue " + key); }
            public void onCompleteDownload(String key) { mHeard.add("complete " + key); }
            public void onCancelDownload(String key) { mHeard.add("cancel " + key); }
            public void onUpdateProgress(String key, long current, long total) { }
            public void onLoadHistoryList(List<HistoryData> none, List<HistoryData> pause, List<HistoryData> waiting,
                    List<HistoryData> fail, List<HistoryData> complete) {
                // Only the complete list is kept, since it is the only one the tests read.
                mCompleteList = complete;
            }
        });
        // Binding finishes only once the looper runs, so the bind event is checked before any
        // download is started.
        manager.bindService();
        mHost.pump();
        assertTrue(mHeard.contains("bind"));
        return manager;
    }

    private void downloaded(String... keys) {
        // The keys may complete in any order; the wait gives up after 20,000 ms.
        mHost.waitFor(() -> {
            for (String key : keys) {
                if (!mHeard.contains("complete " + key)) {
                    return false;
                }
            }
            return true;
        }, 20000);
    }

    /** Row popup "Download": the service writes the file under the account's download folder and asks the media scanner. */
    @Test
    public void aFileDownloadedFromTheListIsWrittenAndScanned() throws Exception {
        DownloadServiceManager client = listen();

        listAction("Holiday.JPG", "Download");
        assertEquals(mMain.getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
        downloaded("/Holiday.JPG");
        // The service reports the enqueue before the start.
        assertTrue(mHeard.indexOf("enqueue /Holiday.JPG") < mHeard.indexOf("start /Holiday.JPG"));

        // Asks the service for its history, which answers through onLoadHistoryList.
        client.loadHistory();
        mHost.waitFor(() -> mCompleteList != null, 5000);
        assertEquals(1, mCompleteList.size());
        String local = mCompleteList.get(0).getLocalPath();
        // The file lands under the download root, in a folder named after the login, and keeps its
        // server name.
        assertTrue(local, local.startsWith(FilePathConstSet.DIR_DOWNLOAD_ROOT + mLogin + "/") && local.endsWith("/Holiday.JPG"));
        assertArrayEquals(mPhoto, Files.readAllBytes(new File(local).toPath()));
        // The first media-scanner broadcast must point at the downloaded file.
        Intent scan = shadowOf(mApp).getBroadcastIntents().stream()
                .filter(intent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())).findFirst().get();
        assertEquals(local, scan.getData().getPath());
        client.unbindService();
    }

    /** A ".ts" file is not downloaded, nor a file that is already queued. */
    @Test
    public void aTsFileOrOneAlreadyQueuedIsNotDownloadedAgain() throws Exception {
        listen();

        listAction("clip.ts", "Download");
        // A ".ts" file is refused with a toast before it is ever enqueued.
        assertEquals(mMain.getString(R.string.not_support_ts_file), ShadowToast.getTextOfLatestToast());
        row("big.bin", LGCListRow.class).findViewById(R.id.row_list_ImageView_popup).performClick();
        // The popup's "Download" item is clicked directly, and twice, so the second click finds
        // big.bin already queued.
        View download = (View) AppHost.find(shadowOf(mApp).getLatestPopupWindow().getContentView(), "Download").getParent();
        download.performClick();
        download.performClick();
        assertEquals(mMain.getString(R.string.already_start_download), ShadowToast.getTextOfLatestToast());

        downloaded("/big.bin");
        // Only big.bin has a history row: neither the ".ts" file nor the second click added one.
        assertEquals(1, new DownloadHistoryDbAdapter(mApp).getAllData().size());
        assertFalse(mHeard.toString(), mHeard.contains("enqueue /clip.ts"));
    }

    /** The library lists complete downloads; Open, Share, the row itself, Delete and Edit act on them. */
    @Test
    public void theDownloadLibraryOpensSharesAndDeletesDownloads() throws Exception {
        listen();
        listAction("Holiday.JPG", "Download");
        listAction("notes.txt", "Download");
        downloaded("/Holiday.JPG", "/notes.txt");
        // The downloaded photo's local path comes from the history row for its key.
        File photo = new File(new DownloadHistoryDbAdapter(mApp).getData("/Holiday.JPG").getLocalPath());

        mHost.tap(mMain.findViewById(R.id.activity_main_LinearLayout_menu), mMain.getString(R.string.download_library));
        assertTrue(AppHost.visibleTexts(content()).containsAll(java.util.Arrays.asList("Holiday.JPG", "notes.txt")));
        libraryAction("Holiday.JPG", mMain.getString(R.string.open));
        // The last intent that left the app is the Open request.
        Intent open = mHost.externalIntents.get(mHost.externalIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(photo), open.getData());
        assertEquals("image/jpeg", open.getType());
        libraryAction("Holiday.JPG", mMain.getString(R.string.share));
        // the device's one share target here is the app itself
        Activity target = mHost.waitForTop(SplashActivity.class);
        assertEquals(Intent.ACTION_SEND, target.getIntent().getAction());
        assertEquals(Uri.fromFile(photo), target.getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
        target.finish();
        mHost.pump();
        // After the share target closes, the library is back in front with the row still listed.
        assertTrue(AppHost.visibleTexts(content()).contains("Holiday.JPG"));

        // Tapping a downloaded image opens the image viewer.
        mHost.tap(content(), "Holiday.JPG");
        Activity viewer = mHost.waitForTop(com.lge.lgcloud.activity.viewer.ImageViewerActivity.class);
        viewer.finish();
        mHost.pump();

        libraryAction("Holiday.JPG", mMain.getString(R.string.delete));
        // Confirms the delete on the app's dialog with its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();
        mHost.pump();
        // Deleting removes the local file as well as the row.
        assertFalse(photo.exists());
        assertFalse(AppHost.visibleTexts(content()).contains("Holiday.JPG"));

        // Edit mode turns taps into checks, so this tap checks notes.txt instead of opening it.
        mHost.chooseMenu(mMain, mMain.getString(R.string.edit));
        mHost.tap(content(), "notes.txt");
        // another screen comes and goes; the library reloads on resume and keeps the check
        mHost.launch(new Intent(mApp, com.lge.lgcloud.activity.setting.VersionInfoActivity.class)).finish();
        mHost.pump();
        assertTrue(row("notes.txt", HistoryChildRow.class).findViewById(R.id.row_history_child_View_check).isSelected());
        // Deletes the checked rows through the edit-mode delete button.
        mHost.tap(content(), mMain.getString(R.string.delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();
        mHost.pump();
        // Both history rows are gone: the photo's from the single delete and the text file's from
        // this one.
        assertTrue(new DownloadHistoryDbAdapter(mApp).getAllData().isEmpty());
        assertFalse(AppHost.visibleTexts(content()).contains("notes.txt"));
    }

    /** When transfers end, the download and the upload notification each open their own library. */
    @Test
    public void eachTransferNotificationOpensItsOwnLibrary() throws Exception {
        listen();
        listAction("notes.txt", "Download");
        downloaded("/notes.txt");
        File report = mDevice.newFile("report.pdf");
        // A 700-byte device file for the upload.
        Files.write(report.toPath(), new byte[700]);
        mHost.chooseMenu(mMain, "Upload");
        // The upload dialog's fourth item sends an intent out of the app, and the next line
        // answers it with the report file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        mHost.pump();
        mHost.answer(mHost.externalIntents.get(mHost.externalIntents.size() - 1), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(report)));
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for two notifications, one when the download ends and one when the upload ends.
        mHost.waitFor(() -> shadowOf(manager).size() == 2, 20000);
        // Switches to the folder view first, so a library showing afterwards proves the
        // notification opened it.
        mHost.tap(mMain.findViewById(R.id.activity_main_LinearLayout_menu), mMain.getString(R.string.folder));

        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            boolean download = title.equals(mMain.getString(R.string.noti_down_title));
            // The only titles expected are "Download" and "Upload".
            assertEquals(download ? "Download" : "Upload", title);
            // Sends the notification's intent as tapping it would.
            notification.contentIntent.send();
            mHost.pump();
            List<String> texts = AppHost.visibleTexts(content());
            assertTrue(texts.toString(), texts.contains(mMain.getString(download ? R.string.download_library : R.string.upload_library)));
            // Each library lists the file from its own transfer.
            assertTrue(texts.toString(), texts.contains(download ? "notes.txt" : "report.pdf"));
        }
    }

    /** A download whose file is gone leaves the library; a file no app opens says so. */
    @Test
    public void aMissingDownloadIsDroppedAndAnUnopenableOneSaysSo() throws Exception {
        listen();
        listAction("Holiday.JPG", "Download");
        listAction("notes.txt", "Download");
        downloaded("/Holiday.JPG", "/notes.txt");
        // Deletes the local file behind the photo's row while its history row stays.
        new File(new DownloadHistoryDbAdapter(mApp).getData("/Holiday.JPG").getLocalPath()).delete();

        mHost.tap(mMain.findViewById(R.id.activity_main_LinearLayout_menu), mMain.getString(R.string.download_library));
        mHost.tap(content(), "Holiday.JPG");
        // Tapping the missing file shows a toast, and it removes both the row and its history
        // entry.
        assertEquals(mMain.getString(R.string.not_found_file), ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.visibleTexts(content()).contains("Holiday.JPG"));
        assertEquals(null, new DownloadHistoryDbAdapter(mApp).getData("/Holiday.JPG"));

        // With this set, Robolectric throws on any activity start that no activity resolves, so
        // opening the text file finds no app.
        shadowOf(mApp).checkActivities(true);
        libraryAction("notes.txt", mMain.getString(R.string.open));
        // The failed open is reported with the not-supported toast.
        assertEquals(mMain.getString(R.string.not_support_file), ShadowToast.getTextOfLatestToast());
    }
}
