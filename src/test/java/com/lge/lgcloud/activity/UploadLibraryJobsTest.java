package com.lge.lgcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.db.adapter.UploadHistoryDbAdapter;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.StandInTestServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/** The upload library: its tabs, its start/stop and clear buttons, and how each upload ended. */
@RunWith(RobolectricTestRunner.class)
public class UploadLibraryJobsTest {

    /**
     * Holds the files the share hands to the app; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder mDevice = new TemporaryFolder();

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final AppHost mHost = new AppHost();
    /**
     * The quota read before the test lowers it; it stays 0 until then, so tearDown restores only a
     * value actually read.
     */
    private long mQuota;

    @After
    public void tearDown() throws Exception {
        mHost.close();
        if (mQuota > 0) {
            StandInTestServer.get().setStorageQuotaKB(mQuota);
        }
    }

    /**
     * Fills the file with zero bytes, so only its length matters to the upload.
     */
    private File deviceFile(String name, int size) throws Exception {
        File file = mDevice.newFile(name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * Two shared files: one the server already has (done), one past the storage quota (not enough
     * storage). Clear completed drops the first; stop and start retries the second once there is room.
     */
    @Test
    public void theLibraryShowsHowUploadsEndedAndStartsStopsAndClearsThem() throws Exception {
        String login = StandInTestServer.newAccount("library", "pass1234");
        StandInServer server = StandInTestServer.get();
        File serverFiles = server.filesOf(login);
        serverFiles.mkdirs();
        // Seeding dup.txt with three bytes lets the test later prove the server copy was not
        // replaced by the 100-byte device file.
        Files.write(new File(serverFiles, "dup.txt").toPath(), "old".getBytes("UTF-8"));
        mQuota = server.getStorageQuotaKB();
        // 4 KB is below big.txt's 20000 bytes, so that upload must end as not-enough-storage while
        // dup.txt does not.
        server.setStorageQuotaKB(4);
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(mApp, SplashActivity.class).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(
                        Uri.fromFile(deviceFile("dup.txt", 100)), Uri.fromFile(deviceFile("big.txt", 20000)))));

        mHost.launch(share);
        MainActivity main = (MainActivity) mHost.signInOnForm(login, "pass1234");
        View library = main.findViewById(R.id.activity_main_FrameLayout_content);
        // The failure is shown as two strings joined by a newline, so the expected text is built
        // the same way.
        String noStorage = main.getString(R.string.upload_fail) + "\n" + main.getString(R.string.not_enough_storage);
        mHost.waitFor(() -> AppHost.visibleTexts(library).containsAll(Arrays.asList("dup.txt", "100 B", "big.txt", noStorage)), 20000);
        assertEquals("old", new String(Files.readAllBytes(new File(serverFiles, "dup.txt").toPath()), "UTF-8"));
        View toggle = main.findViewById(R.id.fragment_upload_history_Button_uploadToggle);
        View clear = main.findViewById(R.id.fragment_upload_history_Button_clearComplete);
        assertTrue(clear.isEnabled());

        // Clearing completed rows hides dup.txt and leaves one history row in the database,
        // big.txt's failure, so clear goes disabled.
        clear.performClick();
        mHost.pump();
        assertFalse(AppHost.visibleTexts(library).contains("dup.txt"));
        assertFalse(clear.isEnabled());
        assertEquals(1, new UploadHistoryDbAdapter(mApp).getAllData().size());
        assertTrue(toggle.isEnabled());
        // Stop first, restore the quota, then start, so the retry runs only after there is room.
        mHost.tap(library, main.getString(R.string.cancel_upload_btn));
        server.setStorageQuotaKB(mQuota);
        mHost.tap(library, main.getString(R.string.start_upload_btn));
        // 20000 / 1024 = 19.53, so the finished big.txt shows as 19.5 KB.
        mHost.waitFor(() -> AppHost.visibleTexts(library).contains("19.5 KB"), 20000);
        assertEquals(20000, new File(serverFiles, "big.txt").length());
        assertTrue(clear.isEnabled());

        // The auto-upload tab has no history, so both buttons are disabled there.
        mHost.tap(library, main.getString(R.string.auto_upload));
        assertTrue(AppHost.visibleTexts(library).contains(main.getString(R.string.no_upload_history)));
        assertFalse(toggle.isEnabled());
        assertFalse(clear.isEnabled());
    }
}
