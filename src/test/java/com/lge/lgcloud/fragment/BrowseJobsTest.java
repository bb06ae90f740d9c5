/*
 * Drives the main storage screen and the search screen through Robolectric as a user would. Each
 * test puts files on the test server, signs in waiting for one named row, then opens menus,
 * presses back, pulls, pages or searches. It checks the rows, the sort bar text, toasts and the
 * server's files. The main activity, host and server folder are inherited from StorageScreens, and
 * signIn must run before main is used. Loads finish asynchronously, so checks wait through
 * host.waitFor with timeouts, on a screen 5000dp tall.
 */
package com.lge.lgcloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.lge.lgcloud.activity.storage.SearchViewActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.view.EditTextBackEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.Arrays;

/** Menus, folders, sort, pull to refresh, paging and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h5000dp")
public class BrowseJobsTest extends StorageScreens {

    @Test
    public void homeOpensTheMenuAndItsRowsOpenTheirScreens() throws Exception {
        put("notes.txt", "hello".getBytes());
        signIn("notes.txt");

        // The action bar home item opens the sliding menu; pump lets the open settle before
        // isOpenSlideMenu is read.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        host.pump();
        assertTrue(main.isOpenSlideMenu());
        // Choosing a menu row closes the menu and switches the list. Favorites is still empty, so
        // notes.txt is absent, and the menu row tagged FAVORITE stays selected until FOLDER brings
        // the files back.
        openMenu("FAVORITE");
        assertFalse(main.isOpenSlideMenu());

        assertEquals("Favorites", sortBarText(true));
        assertFalse(rows().contains("notes.txt"));
        assertTrue(main.findViewById(R.id.activity_main_LinearLayout_menu).findViewWithTag("FAVORITE").isSelected());
        openMenu("FOLDER");
        waitForRow("notes.txt");
        assertEquals("Folders", sortBarText(true));
    }

    @Test
    public void backAtTheRootWarnsFirstAndLeavesOnASecondPressWithinThreeSeconds() throws Exception {
        put("notes.txt", "hello".getBytes());
        signIn("notes.txt");

        // The first back at the root only shows the warning toast and keeps the task in front. The
        // second press, right after and so within the three seconds, moves the task to the back.
        main.onBackPressed();
        assertEquals("Press Back again to exit.", toast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void foldersOpenAndGoUpByTheHeaderAndByBack() throws Exception {
        put("Holidays/beach.txt", "sand".getBytes());
        put("notes.txt", "hello".getBytes());
        signIn("notes.txt");

        tap("Holidays");
        waitForRow("beach.txt");
        assertEquals("Holidays", sortBarText(true));
        assertFalse(rows().contains("notes.txt"));
        // Going up works both by clicking the up-to-folder header and by the back key. Back inside
        // a folder goes up without showing the exit warning, hence no toast.
        main.findViewById(R.id.view_up_to_folder_LinearLayout_group).performClick();
        waitForRow("notes.txt");
        assertEquals("Folders", sortBarText(true));
        tap("Holidays");
        waitForRow("beach.txt");
        main.onBackPressed();
        waitForRow("notes.txt");
        assertEquals(null, toast());
    }

    @Test
    public void theUpHeaderIsHiddenAtTheRootAndAFolderThatFailsToLoadShowsTheError() throws Exception {
        put("Gone/a.txt", "a".getBytes());
        put("notes.txt", "hello".getBytes());
        signIn("notes.txt");
        // At the root the up row is hidden, both as the list header and in the empty view.
        assertTrue(rows().contains("Gone"));
        assertFalse(upShown());

        // The folder is removed on the server after the root list was loaded, so opening it fails.
        // The empty view shows its error, the list has no rows, and the up row still shows so the
        // user can go back.
        new File(files, "Gone/a.txt").delete();
        new File(files, "Gone").delete();
        tap("Gone");
        host.waitFor(() -> main.findViewById(R.id.view_empty_TextView_error).isShown(), 10000);
        assertTrue(rows().isEmpty());
        assertTrue(upShown());
    }

    @Test
    public void theSortBarSortsByNameAndByDate() throws Exception {
        put("b.txt", "b".getBytes());
        put("c.txt", "c".getBytes());
        put("a.txt", "a".getBytes());
        signIn("a.txt");
        // Before any choice the order matches the one "By date modified" restores below: b, c, a,
        // the order the files were written, not their names.
        assertEquals(Arrays.asList("b.txt", "c.txt", "a.txt"), rows());

        sortBar(false, "By name");
        // Resorting is awaited rather than asserted at once; the sort bar then shows the chosen
        // label.
        host.waitFor(() -> rows().equals(Arrays.asList("a.txt", "b.txt", "c.txt")), 5000);
        assertEquals("By name", sortBarText(false));
        sortBar(false, "By date modified");
        host.waitFor(() -> rows().equals(Arrays.asList("b.txt", "c.txt", "a.txt")), 5000);
    }

    @Test
    public void pullingTheListDownReloadsItFromTheServer() throws Exception {
        put("notes.txt", "hello".getBytes());
        signIn("notes.txt");
        // later.txt is written only after sign-in, so it can appear only when the pull reloads the
        // list from the server.
        put("later.txt", "new".getBytes());

        pull();
        waitForRow("later.txt");
        assertEquals(2, rows().size());
    }

    @Test
    public void inEditModeThePullAndTheMoreButtonAreOff() throws Exception {
        // 31 files is one more than the 30-row page, so the More button shows before edit mode
        // hides it.
        for (int i = 1; i <= 31; i++) {
            put(String.format("f%02d.txt", i), "f".getBytes());
        }
        signIn("f01.txt");
        assertTrue(main.findViewById(R.id.view_more_Button).isShown());
        menuItem("Edit");
        assertFalse(main.findViewById(R.id.view_more_Button).isShown());
        // A new file stamped with the current time is put on the server; after the pull the list
        // still holds the same 30 rows without it, so the pull did not reload in edit mode.
        put("later.txt", "new".getBytes()).setLastModified(System.currentTimeMillis());

        pull();
        // An absence cannot be awaited, so the test idles 500 ms to give any reload time to happen
        // before checking.
        host.idle(500);
        assertFalse(rows().contains("later.txt"));
        assertEquals(30, rows().size());
    }

    @Test
    public void theMoreButtonLoadsTheNextPage() throws Exception {
        // 35 files fill a 30-row first page ending at f30.txt. More loads the last 5, after which
        // the button hides because nothing is left.
        for (int i = 1; i <= 35; i++) {
            put(String.format("f%02d.txt", i), "f".getBytes());
        }
        signIn("f01.txt");
        assertEquals(30, rows().size());
        assertEquals("f30.txt", rows().get(29));

        main.findViewById(R.id.view_more_Button).performClick();
        waitForRow("f35.txt");
        assertEquals(35, rows().size());
        assertFalse(main.findViewById(R.id.view_more_Button).isShown());
    }

    @Test
    public void searchFindsFilesByNameWithMoreAndClears() throws Exception {
        // Forty matching files sit in Docs beside other.txt. The upper-case word "NOTE" still
        // finds the lower-case names. The first result page holds 36 rows, More adds the last 4 to
        // make 40, and then the button hides.
        for (int i = 1; i <= 40; i++) {
            put(String.format("Docs/note%02d.txt", i), "n".getBytes());
        }
        put("other.txt", "o".getBytes());
        signIn("other.txt");

        host.tapSearchIcon(main);
        SearchViewActivity search = host.waitForTop(SearchViewActivity.class);
        EditText field = (EditText) search.findViewById(R.id.activity_search_EditText_SearchText);
        field.setText("NOTE");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) search.findViewById(R.id.activity_search_ListView_SearchResult);
        host.waitFor(() -> rows(results).size() == 36, 5000);
        assertEquals("note01.txt", rows(results).get(0));
        search.findViewById(R.id.view_more_Button).performClick();
        host.waitFor(() -> rows(results).size() == 40, 5000);
        assertEquals("note40.txt", rows(results).get(39));
        assertFalse(search.findViewById(R.id.view_more_Button).isShown());

        // The clear button beside the field empties the typed word.
        search.findViewById(R.id.activity_search_ImageButton_TextDeleteButton).performClick();
        assertEquals("", field.getText().toString());
    }

    @Test
    public void aSearchResultIsRenamedFromItsPopup() throws Exception {
        put("Docs/draft.txt", "d".getBytes());
        put("notes.txt", "hello".getBytes());
        signIn("notes.txt");
        host.tapSearchIcon(main);
        SearchViewActivity search = host.waitForTop(SearchViewActivity.class);
        EditText field = (EditText) search.findViewById(R.id.activity_search_EditText_SearchText);
        // ".TXT" matches both Docs/draft.txt and the root notes.txt. After the rename the results
        // show final.txt and notes.txt, and the file is renamed inside Docs on the server.
        field.setText(".TXT");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRow("draft.txt");

        rowAction("draft.txt", "Rename");
        enterName("final");
        waitForRow("final.txt");
        assertEquals(Arrays.asList("final.txt", "notes.txt"), rows());
        assertTrue(new File(files, "Docs/final.txt").exists());
        assertFalse(new File(files, "Docs/draft.txt").exists());
    }

    @Test
    public void anEmptySearchWordIsRefusedAndBackOnTheEmptyFieldCloses() throws Exception {
        put("notes.txt", "hello".getBytes());
        signIn("notes.txt");
        host.tapSearchIcon(main);
        SearchViewActivity search = host.waitForTop(SearchViewActivity.class);
        EditTextBackEvent field = (EditTextBackEvent) search.findViewById(R.id.activity_search_EditText_SearchText);

        // Searching with the field empty is refused with a toast. A back key delivered through the
        // field's onKeyPreIme then closes the search screen, leaving main on top.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Enter a search word", toast());
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.pump();
        assertEquals(main, host.top());
    }

    /** Pulls the list down with a finger and lets go. */

    private void pull() {
        // A down at y 50 is followed by 34 moves every 30 px from 60 to 1050, timed y ms after the
        // start, and an up at 1050. That drags about a thousand pixels; pump then runs the refresh
        // it posts.
        View view = main.findViewById(R.id.fragment_lgc_list_PullToRefreshListView);
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 1050; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 1100, MotionEvent.ACTION_UP, 100, 1050, 0));
        host.pump();
    }

    /** Whether the "up to folder" row shows, as the list's header or in its empty view. */

    private boolean upShown() {
        // With rows present the up row is the list's header; with an empty list it lives inside
        // the empty view, so either one showing counts.
        return list().findViewById(R.id.view_up_to_folder_LinearLayout_group).isShown() || main.findViewById(R.id.view_empty_ListUpToFolderView)
                .findViewById(R.id.view_up_to_folder_LinearLayout_group).isShown();
    }
}
