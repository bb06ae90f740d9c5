/*
 * These tests run uploads and downloads end to end against the shared test server, after logging a
 * freshly created account in during setUp. Every delegate callback is recorded in mEvents as "name
 * key". The five terminal callbacks are also queued on mEnds, so a test blocks in end() until one
 * transfer finishes and then checks that key's ordered states from states(). The uploader() and
 * downloader() helpers start each instance at once and track it for tearDown. Source files and
 * downloads live in a TemporaryFolder, and stored() points at the server's own copy so bytes can
 * be compared.
 */
package com.lge.lgcloud.sdk.updown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.api.LGCStorageApi;
import com.lge.lgcloud.sdk.api.StandInTestServer;
import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.sdk.response.storage.LGCListResponse;
import com.lge.lgcloud.sdk.session.LGCSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** Uploads and downloads as the services drive LGCUploader and LGCDownloader, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LGCTransferTest {

    private static final String PASSWORD = "pass1234";

    /**
     * Holds the generated source files and the download folder, and is deleted after each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Application mContext;
    private StandInServer mServer;
    private LGCStorageApi mStorageApi;
    /** Every callback as "<name> <key>", progress as "progress <key> <current>/<total>". */
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Only the terminal callbacks land here, one entry per finished transfer, so each end() call
     * consumes exactly one result.
     */
    private final BlockingQueue<String> mEnds = new LinkedBlockingQueue<String>();
    /**
     * This is volatile because the progress callback reads it, possibly on a different thread from
     * the test that sets it.
     */
    private volatile boolean mCancelOnProgress;
    private String mLogin;
    /**
     * Every helper-created instance is kept here so tearDown can stop it, even when an assertion
     * failed halfway through a test.
     */
    private final List<LGCUploader> mUploaders = new ArrayList<LGCUploader>();
    private final List<LGCDownloader> mDownloaders = new ArrayList<LGCDownloader>();

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mServer = StandInTestServer.get();
        mStorageApi = new LGCStorageApi(mContext);
        // Any earlier session is cleared and the country is set before the login below.
        LGCSession.getInstance().clearSession(mContext, false);
        LGCSession.getInstance().setCountryCode(mContext, "US");
        // The login returned here is kept, because stored() uses it to find this account's files
        // on the server.
        mLogin = StandInTestServer.newAccount("transfer", PASSWORD);
        LGCMemberApi memberApi = new LGCMemberApi(mContext);
        // If the login fails, setUp fails before any transfer is queued.
        assertTrue(memberApi.loginSync(mLogin, PASSWORD).isSuccess());
    }

    @After
    public void tearDown() {
        for (LGCUploader uploader : mUploaders) {
            uploader.stop();
        }
        for (LGCDownloader downloader : mDownloaders) {
            downloader.stop();
        }
    }

    private void event(String name, String key) {
        mEvents.add(name + " " + key);
        // Only these five names end a transfer, so only they are released through end(), while
        // "enqueue", "start", "init" and the "part-N" events are recorded only.
        if (Arrays.asList("complete", "fail", "cancel", "exists", "no-space").contains(name)) {
            mEnds.add(name + " " + key);
        }
    }

    /** The callbacks of a key, progress left out. */
    private List<String> states(String key) {
        List<String> states = new ArrayList<String>();
        // A synchronizedList must be locked by hand while it is iterated, because callbacks may
        // still be appending.
        synchronized (mEvents) {
            for (String event : mEvents) {
                // The match is on a leading space plus the key, so "part-1 big" matches "big" and
                // is cut down to "part-1"; progress lines are skipped.
                if (event.endsWith(" " + key) && !event.startsWith("progress")) {
                    states.add(event.substring(0, event.length() - key.length() - 1));
                }
            }
        }
        return states;
    }

    private String end() throws InterruptedException {
        // This returns null after 30 seconds with no terminal callback, so a stuck transfer fails
        // the assertEquals instead of hanging the test.
        return mEnds.poll(30, TimeUnit.SECONDS);
    }

    private LGCUploader uploader() {
        // The one-element array lets the delegate below reach its own uploader, so it can cancel
        // from inside a progress callback.
        final LGCUploader[] uploader = {new LGCUploader(mContext, 1)};
        uploader[0].setDelegate(new LGCUploader.LGCUploaderDelegate() {
            public void onUpdateProgress(String key, long curr, long total) {
                // Progress bypasses event(), so it never counts as an ending and never shows up in
                // states().
                mEvents.add("progress " + key + " " + curr + "/" + total);
                if (mCancelOnProgress) {
                    // With the flag set, the first progress report cancels the key being reported.
                    uploader[0].cancel(key);
                }
            }
            public void onStartUpload(String key) { event("start", key); }
            public void onCompleteUpload(String key) { event("complete", key); }
            public void onFailUpload(String key) { event("fail", key); }
            public void onCancelUpload(String key) { event("cancel", key); }
            public void onEnqueue(String key) { event("enqueue", key); }
            // Part numbers become states such as "part-1" and "part-2", which keeps their order
            // checkable.
            public void onChangePartNumber(String key, int partNumber) { event("part-" + partNumber, key); }
            public void onCompletePartInit(String key, String uploadId) { event("init", key); }
            public void onAlreadyUploadedFile(String key) { event("exists", key); }
            public void onNotEnoughStorage(String key) { event("no-space", key); }
        });
        // The uploader is started before it is returned, so tests can call add() straight away.
        uploader[0].start();
        mUploaders.add(uploader[0]);
        return uploader[0];
    }

    private LGCDownloader downloader() {
        // Downloads go to a folder inside the temporary root, and add() returns the full local
        // path within it.
        LGCDownloader downloader = new LGCDownloader(mContext, 1, mFolder.getRoot().getPath() + "/LGCloud");
        downloader.setDelegate(new LGCDownloader.LGCDownloaderDelegate() {
            public void onUpdateProgress(String key, long current, long total) { mEvents.add("progress " + key + " " + current + "/" + total); }
            public void onStartDownload(String key) { event("start", key); }
            public void onCompleteDownload(String key) { event("complete", key); }
            public void onFailDownload(String key) { event("fail", key); }
            public void onCancelDownload(String key) { event("cancel", key); }
            public void onEnqueue(String key) { event("enqueue", key); }
        });
        downloader.start();
        mDownloaders.add(downloader);
        return downloader;
    }

    private File randomFile(String name, int length) throws Exception {
        byte[] bytes = new byte[length];
        // Seeding with the length makes the same length give the same bytes in every run.
        new Random(length).nextBytes(bytes);
        File file = mFolder.newFile(name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The file as the server keeps it for the logged-in account. */
    private File stored(String path) {
        // File(parent, child) joins the two strings, so "/docs/big.bin" resolves under the
        // account's folder rather than the filesystem root.
        return new File(mServer.filesOf(mLogin), path);
    }

    @Test
    public void aSmallFileIsPostedAndListedInItsView() throws Exception {
        File photo = mFolder.newFile("photo.png");
        // A real 40x30 PNG is written so that the listing below can report its resolution and a
        // preview.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);

        // A null upload id with part 0 is a fresh upload, and this small file gets no init or part
        // callbacks.
        uploader().add("photo", "/Pictures/photo.png", photo.getPath(), null, 0);

        assertEquals("complete photo", end());
        assertEquals(Arrays.asList("enqueue", "start", "complete"), states("photo"));
        LGCListResponse list = mStorageApi.lsSync("/Pictures/All/", true, 0, 30, null, "150x150", "150x150", "name", "asc");
        assertEquals(1, list.getTotalCount());
        LGCListData item = list.getItem(0);
        // The listing of the "/Pictures/All/" view still names the item by the path it was
        // uploaded to.
        assertEquals("/Pictures/photo.png", item.getName());
        assertEquals("image", item.getType());
        assertEquals(photo.length(), item.getFileSize());
        assertEquals("40x30", item.getMetaValue("resolution"));
        assertNotNull(item.getMetaValue("preview"));
    }

    @Test
    public void aFileOverSixMebibytesIsPutInParts() throws Exception {
        // 6 * 1024 * 1024 + 4096 = 6,295,552 bytes, just past six mebibytes, which the expected
        // states show as init followed by two parts.
        File movie = randomFile("big.bin", 6 * 1024 * 1024 + 4096);

        uploader().add("big", "/docs/big.bin", movie.getPath(), null, 0);

        assertEquals("complete big", end());
        assertEquals(Arrays.asList("enqueue", "start", "init", "part-1", "part-2", "complete"), states("big"));
        assertArrayEquals(Files.readAllBytes(movie.toPath()), Files.readAllBytes(stored("/docs/big.bin").toPath()));
    }

    @Test
    public void aResumeWithAnUnknownUploadIdStartsOverFromTheFirstPart() throws Exception {
        File movie = randomFile("big.bin", 6 * 1024 * 1024 + 4096);

        // A resume asks for part 1 of an upload id the server has never issued, and the expected
        // states still show a fresh init and both parts.
        uploader().add("big", "/docs/big.bin", movie.getPath(), "0123456789abcdef", 1);

        assertEquals("complete big", end());
        assertEquals(Arrays.asList("enqueue", "start", "init", "part-1", "part-2", "complete"), states("big"));
        assertArrayEquals(Files.readAllBytes(movie.toPath()), Files.readAllBytes(stored("/docs/big.bin").toPath()));
    }

    @Test
    public void aDownloadIsWrittenToDiskWithItsProgress() throws Exception {
        // 300 * 1024 = 307,200 bytes, first uploaded so that the download has something to fetch.
        File data = randomFile("data.bin", 300 * 1024);
        uploader().add("up", "/docs/data.bin", data.getPath(), null, 0);
        assertEquals("complete up", end());

        String local = downloader().add("down", "/docs/data.bin", data.length());

        assertEquals("complete down", end());
        assertEquals(Arrays.asList("enqueue", "start", "complete"), states("down"));
        assertArrayEquals(Files.readAllBytes(data.toPath()), Files.readAllBytes(new File(local).toPath()));
        // The callback just before "complete down" must be the last progress report, with current
        // equal to total, for example "progress down 307200/307200".
        assertEquals("progress down " + data.length() + "/" + data.length(), mEvents.get(mEvents.lastIndexOf("complete down") - 1));
    }

    @Test
    public void aCancelMidTransferEndsAsCancelAndStoresNothing() throws Exception {
        File movie = randomFile("big.bin", 6 * 1024 * 1024 + 4096);
        // The flag is set before add() so that the very first progress report cancels the upload.
        mCancelOnProgress = true;

        uploader().add("big", "/docs/big.bin", movie.getPath(), null, 0);

        assertEquals("cancel big", end());
        // No "part-N" state appears, so the cancel lands before the first part change, and no file
        // is left at the target path.
        assertEquals(Arrays.asList("enqueue", "start", "init", "cancel"), states("big"));
        assertFalse(stored("/docs/big.bin").exists());
    }

    @Test
    public void posterRefusalsReachTheirOwnCallbacks() throws Exception {
        File text = randomFile("a.txt", 2048);
        LGCUploader uploader = uploader();
        uploader.add("first", "/a.txt", text.getPath(), null, 0);
        assertEquals("complete first", end());

        // A second upload to the same path ends in "exists", not "complete".
        uploader.add("again", "/a.txt", text.getPath(), null, 0);
        assertEquals("exists again", end());
        long quota = mServer.getStorageQuotaKB();
        // At a quota of 1 KB, the 2 KiB file already stored leaves no room, so the next upload
        // ends in "no-space".
        mServer.setStorageQuotaKB(1);
        try {
            uploader.add("full", "/b.txt", text.getPath(), null, 0);
            assertEquals("no-space full", end());
        } finally {
            // The quota is restored in finally because the server instance comes from
            // StandInTestServer.get() and later tests use it too.
            mServer.setStorageQuotaKB(quota);
        }
        assertEquals(Arrays.asList("enqueue", "start", "exists"), states("again"));
    }

    @Test
    public void aDownloadWithoutAnAddressFails() throws Exception {
        // Nothing was ever uploaded to this path, so the download ends in "fail" and leaves no
        // file at the path add() returned.
        String local = downloader().add("missing", "/nothing.bin", 10);

        assertEquals("fail missing", end());
        assertFalse(new File(local).exists());
    }
}
