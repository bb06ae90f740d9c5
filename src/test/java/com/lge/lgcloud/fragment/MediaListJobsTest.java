package com.lge.lgcloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.lge.lgcloud.activity.viewer.MusicPlayerActivity;
import com.lge.lgcloud.activity.viewer.VideoViewerActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.StandInTestServer;
import com.lge.lgcloud.row.LGCGridColumn;
import com.lge.lgcloud.row.LGCGridRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The photo, video, music and favorites lists, with the photo list's views and gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MediaListJobsTest extends StorageScreens {

    @Test
    public void thePhotoListShowsItsPicturesInEachView() throws Exception {
        // hill goes in first, so it is a second newer than beach, which matches the expected order
        // hill then beach; signIn waits for the Trip folder, which the root folder list shows.
        put("Trip/hill.png", png(40, 30));
        put("beach.png", png(40, 30));
        signIn("Trip");

        openMenu("PHOTO");
        waitForRow("hill");
        assertEquals(Arrays.asList("hill", "beach"), rows());
        // The left sort bar picks the view; Folders groups photos by folder, so the Trip folder
        // takes hill's place while the root-level beach stays.
        sortBar(true, "Folders");
        waitForRow("Trip");
        assertEquals(Arrays.asList("Trip", "beach"), rows());
        tap("Trip");
        waitForRow("hill");
        assertEquals(Arrays.asList("hill"), rows());
        // By date shows one row per day; both files are dated a second or two before now, so the
        // only row is today's date in yyyy-MM-dd.
        sortBar(true, "By date");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        waitForRow(today);
        assertEquals(Arrays.asList(today), rows());
        assertEquals("By date", sortBarText(true));
    }

    @Test
    public void viewsOtherThanAllDropTheGalleryAndGoBackToTheList() throws Exception {
        put("beach.png", png(40, 30));
        signIn("beach.png");
        openMenu("PHOTO");
        waitForRow("beach");
        // The gallery fills the list with LGCGridRow views instead of LGCListRow, so rows() finds
        // nothing.
        menuItem("View as gallery");
        assertTrue(rows().isEmpty());

        // Picking another view leaves the gallery for a list again, and the options menu built
        // after that offers neither the gallery, the list nor Edit.
        sortBar(true, "By date");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        waitForRow(today);
        List<String> menu = titles(optionsMenu());
        assertFalse(menu.contains("View as gallery"));
        assertFalse(menu.contains("View as list"));
        assertFalse(menu.contains("Edit"));
    }

    /** The gallery through LGCListFragment and LGCGridAdapter, with the previews loaded. */
    @Test
    public void theGalleryShowsThePhotosInRowsOfCellsWithTheirPreviews() throws Exception {
        // p4 is put first and so is the newest; widths 44 down to 41 let each preview show which
        // file it came from.
        for (int i = 4; i >= 1; i--) {
            put("p" + i + ".png", png(40 + i, 30));
        }
        signIn("p1.png");
        openMenu("PHOTO");
        waitForRow("p1");

        menuItem("View as gallery");
        // Waits until four cells hold data and every one shows its loaded preview rather than the
        // placeholder.
        host.waitFor(() -> cells().size() == 4 && cells().stream().allMatch(c -> preview(c) != null), 10000);
        ListView list = list();
        List<LGCGridRow> gridRows = new ArrayList<LGCGridRow>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof LGCGridRow) {
                gridRows.add((LGCGridRow) list.getChildAt(i));
            }
        }
        // Four photos take two grid rows, with three cell views in the first; cells() skips cells
        // without data, so its count is of photos.
        assertEquals(2, gridRows.size());
        assertEquals(3, gridRows.get(0).getChildCount());
        List<String> shown = new ArrayList<String>();
        for (LGCGridColumn cell : cells()) {
            assertTrue(thumb(cell).isShown());
            shown.add(cell.getData().getName() + " " + preview(cell).getWidth() + "x" + preview(cell).getHeight());
        }
        // Names carry the server path's leading slash, and each cell's preview width matches its
        // own file, newest first.
        assertEquals(Arrays.asList("/p4.png 44x30", "/p3.png 43x30", "/p2.png 42x30", "/p1.png 41x30"), shown);

        menuItem("View as list");
        waitForRow("p4");
        assertEquals(4, rows().size());
    }

    @Test
    public void onlyThePhotoListOffersTheGallery() throws Exception {
        put("beach.png", png(40, 30));
        signIn("beach.png");
        assertFalse(titles(optionsMenu()).contains("View as gallery"));
        openMenu("PHOTO");
        waitForRow("beach");
        assertTrue(titles(optionsMenu()).contains("View as gallery"));
    }

    /**
     * Walks each grid row's children in layout order, casts each one to LGCGridColumn, and keeps
     * those that hold data.
     */
    private List<LGCGridColumn> cells() {
        List<LGCGridColumn> cells = new ArrayList<LGCGridColumn>();
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof LGCGridRow) {
                LGCGridRow row = (LGCGridRow) list.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    LGCGridColumn cell = (LGCGridColumn) row.getChildAt(j);
                    if (cell.getData() != null) {
                        cells.add(cell);
                    }
                }
            }
        }
        return cells;
    }

    /** The picture the cell shows once its preview came from the server (until then, the placeholder). */
    private static Bitmap preview(LGCGridColumn cell) {
        Drawable drawable = thumb(cell).getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        // Every test picture is 30 pixels tall, so a bitmap of any other height counts as not
        // loaded yet and gives null.
        return bitmap != null && bitmap.getHeight() == 30 ? bitmap : null;
    }

    private static ImageView thumb(LGCGridColumn cell) {
        return (ImageView) cell.findViewById(R.id.column_grid_ImageView_thumb);
    }

    @Test
    public void theFavoritesListShowsTheServersFavoritesWithoutUploadNewFolderOrSort() throws Exception {
        put("beach.png", png(40, 30));
        put("notes.txt", "hello".getBytes());
        // Writes favorite /notes.txt=true into the account's properties file on the server before
        // sign-in, so the favorites list finds it; beach.png stays unmarked and must not show.
        StandInTestServer.setMeta(login, "favorite /notes.txt", "true");
        signIn("notes.txt");

        openMenu("FAVORITE");
        waitForRow("notes.txt");
        assertEquals(Arrays.asList("notes.txt"), rows());
        assertTrue(row("notes.txt").findViewById(R.id.row_list_View_favorite).isShown());
        List<String> menu = titles(optionsMenu());
        assertFalse(menu.contains("Upload"));
        assertFalse(menu.contains("New folder"));
        // The right sort bar holds the sort choice, and the favorites list hides it.
        assertFalse(main.findViewById(R.id.view_sort_bar_LinearLayout_right).isShown());
    }

    @Test
    public void aVideoOfTheVideoListOpensInThePlayer() throws Exception {
        put("clip.mp4", new byte[64]);
        signIn("clip.mp4");
        openMenu("VIDEO");
        waitForRow("clip");

        tap("clip");
        assertEquals(VideoViewerActivity.class, host.top().getClass());
    }

    @Test
    public void videosOf2GBOrStillConvertingOrFailedAreRefused() throws Exception {
        // put returns the file, and setLength grows it to 1L << 31 = 2,147,483,648 bytes, exactly
        // the 2 GB boundary the refusal names.
        try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(put("big.mp4", new byte[0]), "rw")) {
            big.setLength(1L << 31);
        }
        put("converting.mp4", new byte[64]);
        put("failed.mp4", new byte[64]);
        StandInTestServer.setMeta(login, "transcoding /converting.mp4", "progress");
        StandInTestServer.setMeta(login, "transcoding /failed.mp4", "fail");
        signIn("big.mp4");
        openMenu("VIDEO");
        waitForRow("failed");

        tap("big");
        assertTrue(dialogText().contains("Videos of 2 GB or larger cannot be played."));
        // Each refusal dialog is closed with OK before the next tap, so dialogText reads the
        // newest dialog.
        ok();
        tap("converting");
        assertTrue(dialogText().contains("This video is still being converted. Please try again later."));
        ok();
        tap("failed");
        assertTrue(dialogText().contains("This video cannot be played."));
        ok();
        // None of the refusals opened a player, so the main screen is still on top.
        assertEquals(main, host.top());
    }

    @Test
    public void aTrackOfTheMusicListOpensThePlayerWithEveryTrack() throws Exception {
        put("one.mp3", new byte[64]);
        put("two.mp3", new byte[64]);
        signIn("one.mp3");
        openMenu("MUSIC");
        // Music rows for these files read "two - Unknown" and "one - Unknown".
        waitForRow("two - Unknown");

        tap("two - Unknown");
        MusicPlayerActivity player = (MusicPlayerActivity) host.top();
        assertTrue(texts(player).contains("two"));
        // The toggle shows the player's track list; waiting for "one" checks that the player got
        // the other track too.
        player.findViewById(R.id.view_top_action_bar_Button_ListToggle).performClick();
        host.waitFor(() -> texts(player).contains("one"), 5000);
    }

    @Test
    public void anAuTrackIsRefused() throws Exception {
        // The name has an upper-case AU extension; the file still lists under music, but tapping
        // it gives the refusal and leaves the main screen on top.
        put("VOICE.AU", new byte[64]);
        signIn("VOICE.AU");
        openMenu("MUSIC");
        waitForRow("VOICE - Unknown");

        tap("VOICE - Unknown");
        assertTrue(dialogText().contains("This audio format is not supported."));
        assertEquals(main, host.top());
    }
}
