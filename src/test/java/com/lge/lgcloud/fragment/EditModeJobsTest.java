/*
 * Checks multi-select edit mode on the main list. After signIn, the Edit menu item shows the
 * modify bar, hides each row's popup icon and makes row taps toggle check marks. The bar's Select
 * all, Move, Copy, Download and Delete are then read for their enabled state or pressed, and the
 * results are checked in the list, the server folder and the download library. Bar controls are
 * looked up inside the bar view itself, because the list's spacer footer reuses the same layout
 * and ids.
 */
package com.lge.lgcloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

/** Edit mode (multi-select) with its bar, and the bar's delete and download of several rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EditModeJobsTest extends StorageScreens {

    @Test
    public void editModeChecksTappedRowsAndSelectAllTogglesToDeselectAll() throws Exception {
        put("a.txt", "a".getBytes());
        put("b.txt", "b".getBytes());
        signIn("b.txt");

        menuItem("Edit");
        assertTrue(main.findViewById(R.id.fragment_base_storage_list_ModifyControlView).isShown());
        assertFalse(row("a.txt").findViewById(R.id.row_list_ImageView_popup).isShown());
        tap("a.txt");
        assertTrue(checked("a.txt"));
        assertFalse(checked("b.txt"));
        assertTrue(bar(R.id.view_list_modify_control_LinearLayout_delete).isEnabled());
        // Select all checks every row and relabels itself "Deselect all"; a second press clears
        // every check and restores "Select all".
        bar(R.id.view_list_modify_control_LinearLayout_allSelect).performClick();
        assertTrue(checked("a.txt") && checked("b.txt"));
        assertEquals("Deselect all", selectLabel());
        bar(R.id.view_list_modify_control_LinearLayout_allSelect).performClick();
        assertFalse(checked("a.txt") || checked("b.txt"));
        assertEquals("Select all", selectLabel());

        // Back leaves edit mode: the bar hides and the row's popup icon shows again.
        main.onBackPressed();
        host.pump();
        assertFalse(main.findViewById(R.id.fragment_base_storage_list_ModifyControlView).isShown());
        assertTrue(row("a.txt").findViewById(R.id.row_list_ImageView_popup).isShown());
    }

    @Test
    public void theBarsActionsAreOffWithNothingSelectedAndDownloadIsOffWithAFolder() throws Exception {
        put("Docs/d.txt", "d".getBytes());
        put("a.txt", "a".getBytes());
        signIn("a.txt");

        menuItem("Edit");
        // Select all stays pressable with nothing selected, while all four actions are off.
        assertTrue(bar(R.id.view_list_modify_control_LinearLayout_allSelect).isEnabled());
        assertEquals(Arrays.asList(false, false, false, false), actionsEnabled());
        tap("a.txt");
        assertEquals(Arrays.asList(true, true, true, true), actionsEnabled());
        // Adding the folder Docs to the selection turns off only Download. Tapping both rows again
        // unchecks them, and all four actions go off again.
        tap("Docs");
        assertEquals(Arrays.asList(true, true, false, true), actionsEnabled());
        tap("a.txt");
        tap("Docs");
        assertEquals(Arrays.asList(false, false, false, false), actionsEnabled());
    }

    @Test
    public void deleteInEditModeRemovesEverySelectedRowFromTheServer() throws Exception {
        put("a.txt", "a".getBytes());
        put("b.txt", "b".getBytes());
        put("keep.txt", "k".getBytes());
        signIn("keep.txt");

        menuItem("Edit");
        tap("a.txt");
        tap("b.txt");
        // Delete asks for confirmation first. Once confirmed, both selected files leave the list
        // and the server, and only keep.txt remains.
        bar(R.id.view_list_modify_control_LinearLayout_delete).performClick();
        assertTrue(dialogText().contains("Do you want to delete?"));
        ok();
        host.waitFor(() -> rows().equals(Arrays.asList("keep.txt")), 5000);
        assertFalse(new File(files, "a.txt").exists());
        assertFalse(new File(files, "b.txt").exists());
        assertTrue(new File(files, "keep.txt").exists());
    }

    @Test
    public void downloadInEditModeQueuesEverySelectedFileButTheTsOne() throws Exception {
        put("a.txt", "a".getBytes());
        put("movie.ts", "m".getBytes());
        put("b.txt", "b".getBytes());
        signIn("b.txt");

        menuItem("Edit");
        // Select all also checks movie.ts, yet only a.txt and b.txt reach the download library, so
        // the .ts file is left out of the queue.
        bar(R.id.view_list_modify_control_LinearLayout_allSelect).performClick();
        bar(R.id.view_list_modify_control_LinearLayout_download).performClick();
        assertEquals("Download started.", toast());
        openMenu("DOWNLOAD_LIBRARY");
        host.waitFor(() -> texts(main).contains("a.txt") && texts(main).contains("b.txt"), 10000);
        assertFalse(texts(main).contains("movie.ts"));
    }

    /** A control of the edit bar (the list's spacer footer has the same layout). */
    private View bar(int id) {
        // The search starts from the bar view, so a footer control with the same id is never
        // matched instead.
        return main.findViewById(R.id.fragment_base_storage_list_ModifyControlView).findViewById(id);
    }

    private String selectLabel() {
        return ((TextView) bar(R.id.view_list_modify_control_TextView_allSelect)).getText().toString();
    }

    /**
     * A row counts as checked only when its check view is both shown and selected.
     */
    private boolean checked(String title) {
        View check = row(title).findViewById(R.id.row_list_View_check);
        return check.isShown() && check.isSelected();
    }

    /** Whether Move, Copy, Download and Delete can be pressed. */
    private java.util.List<Boolean> actionsEnabled() {
        // The list order, Move, Copy, Download, Delete, is the order the tests' expected lists
        // use.
        return Arrays.asList(bar(R.id.view_list_modify_control_LinearLayout_move).isEnabled(),
                bar(R.id.view_list_modify_control_LinearLayout_copy).isEnabled(),
                bar(R.id.view_list_modify_control_LinearLayout_download).isEnabled(),
                bar(R.id.view_list_modify_control_LinearLayout_delete).isEnabled());
    }
}
