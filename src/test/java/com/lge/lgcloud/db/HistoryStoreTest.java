/*
 * Exercises the download and upload history adapters on a Robolectric application. Each test first
 * sets the session member number, then writes HistoryData rows keyed by a string and reads them
 * back by key, by state or as a whole. It also updates and deletes rows and checks that the two
 * kinds never see each other's rows.
 */
package com.lge.lgcloud.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.lge.lgcloud.constSet.ConstSet;
import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.db.adapter.DownloadHistoryDbAdapter;
import com.lge.lgcloud.db.adapter.UploadHistoryDbAdapter;
import com.lge.lgcloud.sdk.session.LGCSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The transfer history store: rows go through HistoryProvider, one database per member and kind. */
@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {

    private Application mContext;

    /**
     * Runs before every test, so LGCSession holds member "1001" before any adapter is constructed;
     * no test changes it afterwards.
     */
    @Before
    public void signIn() {
        mContext = RuntimeEnvironment.getApplication();
        LGCSession.getInstance().setMemberNum(mContext, "1001");
    }

    /**
     * Builds a download record whose local path is the storage path behind "/sdcard/LGCloud". For
     * example, "/Pictures/a.jpg" gives "/sdcard/LGCloud/Pictures/a.jpg". Type and length 1234 are
     * fixed so read-back values can be compared.
     */
    private static HistoryData download(String key, String path) {
        HistoryData data = new HistoryData(key);
        data.setStoragePath(path);
        data.setLocalPath("/sdcard/LGCloud" + path);
        data.setFileType("image");
        data.setFileLength(1234);
        return data;
    }

    @Test
    public void rowIsAddedReadBackAndChangesState() {
        DownloadHistoryDbAdapter adapter = new DownloadHistoryDbAdapter(mContext);
        HistoryData data = download("k1", "/Pictures/a.jpg");

        // insertData reports true for a new key; the row read back by that key keeps the storage
        // path and length and is not marked as upload data.
        assertTrue(adapter.insertData(data));
        HistoryData read = adapter.getData("k1");
        assertEquals("/Pictures/a.jpg", read.getStoragePath());
        assertEquals(1234, read.getFileLength());
        assertFalse(read.isUploadData());
        assertTrue(adapter.existWorkable());

        // The state is changed on the read copy and written back. The state queries then split on
        // it: one row is COMPLETE and none is outside COMPLETE.
        read.setState(ConstSet.HistoryState.COMPLETE);
        adapter.updateData(read);
        assertEquals(1, adapter.getAllData(ConstSet.HistoryState.COMPLETE).size());
        assertTrue(adapter.getAllDataWithOutState(ConstSet.HistoryState.COMPLETE).isEmpty());
    }

    @Test
    public void keysAreUniqueAndKindsAreApart() {
        DownloadHistoryDbAdapter downloads = new DownloadHistoryDbAdapter(mContext);
        // The key contains an apostrophe, so insert, lookup and delete all run with a quote
        // character in the key.
        assertTrue(downloads.insertData(download("it's", "/a.txt")));
        // the same key again is refused by the table's unique constraint
        assertFalse(downloads.insertData(download("it's", "/b.txt")));
        assertTrue(downloads.isExistData(new HistoryData("it's")));

        // The upload adapter for the same member finds neither this key nor any row at all, so
        // each kind keeps its own rows.
        UploadHistoryDbAdapter uploads = new UploadHistoryDbAdapter(mContext);
        assertNull(uploads.getData("it's"));
        assertTrue(uploads.getAllData().isEmpty());

        // Delete takes the row as read back; after it the key resolves to null.
        downloads.deleteData(downloads.getData("it's"));
        assertNull(downloads.getData("it's"));
    }
}
