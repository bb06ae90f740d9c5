/*
 * Exercises single-file actions on the main list and on the folder picker. Each test puts files on
 * the test server, signs in and starts an action from a row's popup or the options menu. It then
 * answers the name or confirm dialog and checks the list, toasts and the server's files. Move and
 * copy pass through FileLocationActivity, which is awaited as the top activity, browsed by tapping
 * folders and closed with OK, after which main is back on top. Server calls finish after the tap,
 * so results are awaited with timeouts.
 */
package com.lge.lgcloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.lgcloud.activity.storage.FileInfoActivity;
import com.lge.lgcloud.activity.storage.FileLocationActivity;
import com.lge.lgcloud.nscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** New folder, rename, delete, move and copy, favorites and file information, from a row's popup or the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FileActionJobsTest extends StorageScreens {

    @Test
    public void aNewFolderIsMadeOnTheServerAndShownFirst() throws Exception {
        put("notes.txt", "hello".getBytes());
        signIn("notes.txt");

        // The new folder is listed before files, exists as a directory on the server, and closes
        // its dialog.
        menuItem("New folder");
        Dialog dialog = enterName("Trips");
        waitForRow("Trips");
        assertEquals(Arrays.asList("Trips", "notes.txt"), rows());
        assertTrue(new File(files, "Trips").isDirectory());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void folderNamesThatAreEmptyOrHaveSpecialCharactersOrExistAreRefused() throws Exception {
        put("Old/a.txt", "a".getBytes());
        signIn("Old");
        menuItem("New folder");

        // An empty name, a name with special characters and a name already in the list are each
        // refused with their own toast.
        enterName("");
        assertEquals("Enter a folder name", toast());
        enterName("a?b");
        assertEquals("Names cannot contain special characters such as \\ / : * ? \" < > |.", toast());
        enterName("Old");
        assertEquals("A folder with this name already exists.", toast());
        // "Late" is created on the server after the list loaded, so the list does not know it. The
        // refusal arrives only after a server call, awaited as a rise in the toast count; the
        // dialog stays open and the list is unchanged.
        assertTrue(new File(files, "Late").mkdir());
        int shown = ShadowToast.shownToastCount();
        Dialog dialog = enterName("Late");
        host.waitFor(() -> ShadowToast.shownToastCount() > shown, 5000);
        assertEquals("A folder with this name already exists.", toast());
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("Old"), rows());
    }

    @Test
    public void renameKeepsTheExtensionAndRenamesTheFileOnTheServer() throws Exception {
        put("draft.txt", "d".getBytes());
        signIn("draft.txt");

        rowAction("draft.txt", "Rename");
        // The rename dialog is prefilled with the name minus its extension; entering "final"
        // yields final.txt.
        assertEquals("draft", ((EditText) nameDialog().findViewById(R.id.dialog_enter_EditText_input)).getText().toString());
        enterName("final");
        waitForRow("final.txt");
        assertEquals(Arrays.asList("final.txt"), rows());
        assertTrue(new File(files, "final.txt").exists());
        assertFalse(new File(files, "draft.txt").exists());
    }

    @Test
    public void renamingToNothingOrToATakenNameOrATsFileIsRefused() throws Exception {
        put("a.txt", "a".getBytes());
        put("b.txt", "b".getBytes());
        put("movie.ts", "m".getBytes());
        signIn("movie.ts");

        // A .ts file is refused with a toast when Rename is chosen.
        rowAction("movie.ts", "Rename");
        assertEquals(".ts files are not supported.", toast());
        rowAction("a.txt", "Rename");
        enterName("");
        assertEquals("Enter a file name", toast());
        // "b" gets the kept extension and collides with b.txt already in the list.
        enterName("b");
        assertEquals("A file with this name already exists.", toast());
        // c.txt is put on the server only after sign-in, so that clash is caught by the server.
        // The unchanged contents of a.txt and c.txt show neither file was renamed or overwritten.
        put("c.txt", "c".getBytes());
        int shown = ShadowToast.shownToastCount();
        enterName("c");
        host.waitFor(() -> ShadowToast.shownToastCount() > shown, 5000);
        assertEquals("A file with this name already exists.", toast());
        assertEquals("a", new String(java.nio.file.Files.readAllBytes(new File(files, "a.txt").toPath())));
        assertEquals("c", new String(java.nio.file.Files.readAllBytes(new File(files, "c.txt").toPath())));
    }

    @Test
    public void deleteAsksFirstAndThenRemovesTheFileFromTheServer() throws Exception {
        put("keep.txt", "k".getBytes());
        put("old.txt", "o".getBytes());
        signIn("old.txt");

        rowAction("old.txt", "Delete");
        assertTrue(dialogText().contains("Do you want to delete?"));
        ok();
        host.waitFor(() -> !rows().contains("old.txt"), 5000);
        assertEquals(Arrays.asList("keep.txt"), rows());
        assertFalse(new File(files, "old.txt").exists());
    }

    @Test
    public void cancellingTheDeleteKeepsTheFile() throws Exception {
        put("old.txt", "o".getBytes());
        signIn("old.txt");

        rowAction("old.txt", "Delete");
        // The negative button closes the confirm dialog without deleting anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lg_cloud_Button_negative).performClick();
        host.pump();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("old.txt"), rows());
        assertTrue(new File(files, "old.txt").exists());
    }

    @Test
    public void moveTakesTheFileIntoTheFolderPickedInTheFolderList() throws Exception {
        put("Archive/old.txt", "o".getBytes());
        put("Beta/b.txt", "b".getBytes());
        put("report.txt", "r".getBytes());
        signIn("report.txt");

        rowAction("report.txt", "Move");
        FileLocationActivity picker = host.waitForTop(FileLocationActivity.class);
        waitForRow("Beta");
        // The picker lists only folders, not report.txt, under the root title "LG Cloud". Opening
        // Archive shows an empty folder list, because it holds only a file, and changes the title.
        // OK then moves into the folder being shown.
        assertEquals(Arrays.asList("Archive", "Beta"), rows());
        assertEquals("LG Cloud", ((TextView) picker.findViewById(R.id.activity_file_location_TextView_FolderName)).getText().toString());
        tap("Archive");
        host.waitFor(() -> rows().isEmpty(), 5000);
        assertEquals("Archive", ((TextView) picker.findViewById(R.id.activity_file_location_TextView_FolderName)).getText().toString());
        picker.findViewById(R.id.activity_file_location_Button_OK).performClick();

        // After OK the picker closes, main returns with the completion toast, and the file has
        // moved on the server.
        host.waitFor(() -> host.top() == main, 5000);
        assertEquals("Move completed.", toast());
        host.waitFor(() -> !rows().contains("report.txt"), 5000);
        assertTrue(new File(files, "Archive/report.txt").exists());
        assertFalse(new File(files, "report.txt").exists());
    }

    @Test
    public void copyGoesIntoAFolderMadeInThePicker() throws Exception {
        put("report.txt", "r".getBytes());
        signIn("report.txt");

        rowAction("report.txt", "Copy");
        FileLocationActivity picker = host.waitForTop(FileLocationActivity.class);
        // The picker's create button uses the same name dialog. The new folder is opened and
        // picked, so the copy lands there, while the original stays at the root and is listed
        // after Copies.
        picker.findViewById(R.id.activity_file_location_Button_CreateFolder).performClick();
        enterName("Copies");
        waitForRow("Copies");
        tap("Copies");
        host.waitFor(() -> rows().isEmpty(), 5000);
        picker.findViewById(R.id.activity_file_location_Button_OK).performClick();

        host.waitFor(() -> host.top() == main, 5000);
        assertEquals("Copy completed.", toast());
        waitForRow("Copies");
        assertEquals(Arrays.asList("Copies", "report.txt"), rows());
        assertTrue(new File(files, "Copies/report.txt").exists());
        assertTrue(new File(files, "report.txt").exists());
    }

    @Test
    public void aFolderCantBeMovedIntoItself() throws Exception {
        put("Archive/Inner/old.txt", "o".getBytes());
        signIn("Archive");

        rowAction("Archive", "Move");
        FileLocationActivity picker = host.waitForTop(FileLocationActivity.class);
        // The picker lists Archive itself. Opening it and pressing OK targets the folder being
        // moved, so a two-line refusal toast appears, the picker stays on top and the contents are
        // untouched.
        waitForRow("Archive");
        tap("Archive");
        waitForRow("Inner");
        picker.findViewById(R.id.activity_file_location_Button_OK).performClick();

        host.waitFor(() -> "Could not move.\nA folder cannot be put inside itself.".equals(toast()), 5000);
        assertEquals(picker, host.top());
        assertTrue(new File(files, "Archive/Inner/old.txt").exists());
    }

    @Test
    public void aFavoriteIsStarredAndListedInTheFavoritesUntilUnfavorited() throws Exception {
        put("notes.txt", "hello".getBytes());
        signIn("notes.txt");

        // The Favorites popup entry toggles. The first press shows the star and lists the file
        // under Favorites; the second clears the star and empties Favorites.
        rowAction("notes.txt", "Favorites");
        host.waitFor(() -> row("notes.txt").findViewById(R.id.row_list_View_favorite).isShown(), 5000);
        openMenu("FAVORITE");
        waitForRow("notes.txt");
        openMenu("FOLDER");
        waitForRow("notes.txt");
        rowAction("notes.txt", "Favorites");
        host.waitFor(() -> !row("notes.txt").findViewById(R.id.row_list_View_favorite).isShown(), 5000);
        openMenu("FAVORITE");
        host.waitFor(() -> rows().isEmpty(), 5000);
        assertEquals(Collections.emptyList(), rows());
    }

    @Test
    public void aFavoriteTheServerRefusesShowsTheError() throws Exception {
        put("notes.txt", "hello".getBytes());
        signIn("notes.txt");
        // The file is deleted on the server after the list loaded, so the favorite request fails
        // and the error dialog appears.
        assertTrue(new File(files, "notes.txt").delete());

        rowAction("notes.txt", "Favorites");
        host.waitFor(() -> dialogText().contains("Something went wrong. Please try again."), 5000);
    }

    @Test
    public void informationShowsTheFilesDetailsAndItsPreview() throws Exception {
        // The Photo screen lists the picture as "beach", without its extension. Information shows
        // name, location, the 60x40 size and the MIME type, and its thumbnail is awaited until it
        // holds a 60 by 40 bitmap.
        put("beach.png", png(60, 40));
        signIn("beach.png");
        openMenu("PHOTO");
        waitForRow("beach");

        rowAction("beach", "Information");
        FileInfoActivity info = host.waitForTop(FileInfoActivity.class);
        String texts = texts(info);
        for (String row : new String[] {"Name : ", "beach.png", "Location : ", "/beach.png", "60x40", "image/png"}) {
            assertTrue(row + " in " + texts, texts.contains(row));
        }
        ImageView thumbnail = (ImageView) info.findViewById(R.id.activity_file_info_ImageView);
        host.waitFor(() -> {
            Drawable drawable = thumbnail.getDrawable();
            Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            return bitmap != null && bitmap.getWidth() == 60 && bitmap.getHeight() == 40;
        }, 10000);
        assertTrue(info.findViewById(R.id.activity_file_info_ImageView_frame).isShown());
    }

    @Test
    public void informationWithoutAFileClosesAtOnce() throws Exception {
        put("notes.txt", "hello".getBytes());
        signIn("notes.txt");

        // The intent carries no file, so FileInfoActivity closes at once and main stays on top.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), FileInfoActivity.class));
        assertEquals(main, host.top());
    }
}
