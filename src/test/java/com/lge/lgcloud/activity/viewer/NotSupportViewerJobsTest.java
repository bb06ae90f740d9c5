/*
 * Covers files the app has no viewer for, here a 3000-byte Report.PDF written into a fresh
 * account. Tests sign in and either tap the file in the storage list or launch
 * NotSupportViewerActivity directly with a NotSupportViewerData built from the server's listing.
 * Whether an app for application/pdf was installed beforehand decides the path: with one, the file
 * is copied into the not-supported cache and an ACTION_VIEW intent for that copy is recorded by
 * the host; without one, the viewer screen stays and nothing is cached.
 */
package com.lge.lgcloud.activity.viewer;

import static com.lge.lgcloud.activity.viewer.ViewerKit.app;
import static com.lge.lgcloud.activity.viewer.ViewerKit.storageList;
import static com.lge.lgcloud.activity.viewer.ViewerKit.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.activity.MainActivity;
import com.lge.lgcloud.constSet.FilePathConstSet;
import com.lge.lgcloud.data.viewer.NotSupportViewerData;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.api.StandInTestServer;
import com.lge.lgcloud.sdk.data.LGCListData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** A file the app has no viewer for, downloaded to the cache and handed to an app that opens its type. */
@RunWith(RobolectricTestRunner.class)
public class NotSupportViewerJobsTest {

    private final AppHost host = new AppHost();
    /**
     * Contents of Report.PDF, filled with the letter r in signInWithReport; the cached copy is
     * compared with it byte for byte.
     */
    private final byte[] report = new byte[3000];
    private Activity main;

    @After
    public void close() {
        host.close();
    }

    private void signInWithReport() throws Exception {
        String login = StandInTestServer.newAccount("files", ViewerKit.PASSWORD);
        File files = ViewerKit.filesOf(login);
        files.mkdirs();
        Arrays.fill(report, (byte) 'r');
        Files.write(new File(files, "Report.PDF").toPath(), report);
        main = host.signIn(login, ViewerKit.PASSWORD);
    }

    @Test
    public void fileIsDownloadedToTheCacheAndHandedToAnAppThatOpensItsType() throws Exception {
        ViewerKit.installApp(Intent.ACTION_VIEW, "application/pdf");
        signInWithReport();
        tapRow(host, storageList(main), "Report.PDF");
        // The open is done once an external intent has been recorded and the app is back on the
        // main screen.
        host.waitFor(() -> !host.externalIntents.isEmpty() && host.top() == main, 10000);
        File cached = new File(FilePathConstSet.getNotSupportCachePath(app()), "Report.PDF");
        assertArrayEquals(report, Files.readAllBytes(cached.toPath()));
        Intent open = host.externalIntents.get(0);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(cached), open.getData());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void withNoAppForTheTypeTheFileIsShownAsNotSupported() throws Exception {
        signInWithReport();
        tapRow(host, storageList(main), "Report.PDF");
        NotSupportViewerActivity viewer = host.waitForTop(NotSupportViewerActivity.class);
        // 3000 bytes show as 2K: whole kilobytes with the rest dropped, since 3000 / 1024 is about
        // 2.9.
        assertTrue(AppHost.visibleTexts(viewer.findViewById(R.id.activity_notsupport_viewer_FrameLayout))
                .containsAll(Arrays.asList("Report.PDF", "2K", app().getString(R.string.not_support_file))));
        // Without an app to open it, the file is not downloaded into the cache.
        assertFalse(new File(FilePathConstSet.getNotSupportCachePath(app()), "Report.PDF").exists());
    }

    @Test
    public void aTitleThatLeavesTheCacheIsNotWritten() throws Exception {
        ViewerKit.installApp(Intent.ACTION_VIEW, "application/pdf");
        signInWithReport();
        // Lists the root newest first; the account holds only Report.PDF, so item 0 is its row.
        LGCListData row = new LGCStorageApi(app()).lsSync("/", false, 0, 30, "", "150x150", "150x150", "modified", "desc").getItem(0);
        NotSupportViewerData data = new NotSupportViewerData(row, 0);
        // The title names the cached file; ../ would put it in the cache's parent folder.
        data.setTitle("../Escaped.pdf");
        host.launch(new Intent(app(), NotSupportViewerActivity.class).putExtra(NotSupportViewerData.INTENT_FILTER, data));
        host.waitFor(() -> host.top() == main, 10000);
        // No Escaped.pdf beside the cache, no intent sent and main back on top: the viewer gave up
        // without writing.
        assertFalse(new File(new File(FilePathConstSet.getNotSupportCachePath(app())).getParentFile(), "Escaped.pdf").exists());
        assertTrue(host.externalIntents.isEmpty());
        assertEquals(MainActivity.class, host.top().getClass());
    }
}
