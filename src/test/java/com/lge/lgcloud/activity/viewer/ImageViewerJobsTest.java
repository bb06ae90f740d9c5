/*
 * Drives the image viewer end to end under Robolectric. Each test creates an account on
 * StandInTestServer, writes pictures into that account's folder on disk, signs in through the
 * shared AppHost and taps list rows as a user would. openCity sets up the usual start: two
 * pictures with City.png newest, so City.png is page 0 and Beach.png page 1. Actions are fired
 * through host.quickAction by their label text. Their effects are then checked on screen, in the
 * account's files and in its server metadata, after host.pump or host.waitFor lets the app's
 * background work finish.
 */
package com.lge.lgcloud.activity.viewer;

import static com.lge.lgcloud.activity.viewer.ViewerKit.app;
import static com.lge.lgcloud.activity.viewer.ViewerKit.storageList;
import static com.lge.lgcloud.activity.viewer.ViewerKit.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.activity.MainActivity;
import com.lge.lgcloud.activity.storage.FileInfoActivity;
import com.lge.lgcloud.activity.storage.FileLocationActivity;
import com.lge.lgcloud.data.viewer.ImageViewerData;
import com.lge.lgcloud.fragment.LGCListFragment;
import com.lge.lgcloud.image.ImageUtil;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.StandInTestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The image viewer on the account's pictures, and on a downloaded copy. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerJobsTest {

    /**
     * Drives the app for one test instance; close releases it after each test.
     */
    private final AppHost host = new AppHost();
    /**
     * Login of the account the current test created; checks on favorites read that account's
     * server metadata through it.
     */
    private String login;
    /**
     * Folder on disk behind the account's storage: pictures written here appear in the app's list,
     * and files checked here show what the server did.
     */
    private File files;

    @After
    public void close() {
        host.close();
    }

    /** Signs in to an account with Beach.png, City.png and the given folders, and opens City.png from the folder list. */
    private ImageViewerActivity openCity(String... folders) throws Exception {
        login = StandInTestServer.newAccount("images", ViewerKit.PASSWORD);
        files = ViewerKit.filesOf(login);
        // The two pictures differ in size and colour (40x30 blue, 30x40 red), so the two pages
        // hold different images.
        ViewerKit.picture(new File(files, "Beach.png"), 40, 30, Color.BLUE);
        ViewerKit.picture(new File(files, "City.png"), 30, 40, Color.RED);
        // the list shows the newest first: City.png, Beach.png
        assertTrue(new File(files, "Beach.png").setLastModified(System.currentTimeMillis() - 60000));
        // Extra folders are created empty; the copy and move test passes Album and Trips as
        // destinations.
        for (String folder : folders) {
            assertTrue(new File(files, folder).mkdirs());
        }
        Activity main = host.signIn(login, ViewerKit.PASSWORD);
        // Tapping City.png, the first row, opens the viewer on it with the folder's pictures as
        // its pages.
        tapRow(host, storageList(main), "City.png");
        return host.waitForTop(ImageViewerActivity.class);
    }

    private static String title(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.activity_image_viewer_TextView_Title)).getText().toString();
    }

    /**
     * Opens the rename action, fills the dialog's field and confirms. The dialog is found through
     * ShadowDialog.getLatestDialog, so it must be the one the action just opened; pump lets the
     * app handle the confirm before the caller checks toasts, the title or the disk.
     */
    private void rename(String name) {
        host.quickAction(app().getString(R.string.rename));
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter_EditText_input);
        input.setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter_Button_ok).performClick();
        host.pump();
    }

    /**
     * Picks a destination in the location chooser opened by copy or move. Tapping a row opens that
     * folder asynchronously, so OK is pressed only once the list's path reads /Album/ for Album;
     * the wait makes the confirmed location the tapped folder rather than the one listed before
     * the tap. The last wait holds until the chooser is no longer on top.
     */
    private void chooseFolder(String folder) {
        FileLocationActivity chooser = host.waitForTop(FileLocationActivity.class);
        tapRow(host, storageList(chooser), folder);
        host.waitFor(() -> ("/" + folder + "/").equals(currentPath(chooser)), 10000);
        chooser.findViewById(R.id.activity_file_location_Button_OK).performClick();
        host.waitFor(() -> host.top() != chooser, 10000);
    }

    /**
     * Path of the list fragment the chooser registers under the tag ListFragment; it starts and
     * ends with a slash, as /Album/.
     */
    private static String currentPath(FileLocationActivity chooser) {
        return ((LGCListFragment) chooser.getSupportFragmentManager().findFragmentByTag("ListFragment")).getCurrentStoragePath();
    }

    @Test
    public void serverPicturesPageAndTheirActionsReachTheServer() throws Exception {
        ImageViewerActivity viewer = openCity();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        // Both pictures of the folder are pages, and the tapped City.png is the one shown first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("City", title(viewer));
        // the original fetched for the page on screen: a 1180x720 preview link of the server
        host.waitFor(() -> ImageUtil.containOriginImageKey("/City.png"), 10000);
        String link = ImageUtil.getOriginImageUrl("/City.png");
        // The link's last path segment is URL-safe Base64; decoded as UTF-8 text, its first line
        // must be the preview request, and the message shows the whole text if it is not.
        String token = new String(Base64.getUrlDecoder().decode(link.substring(link.lastIndexOf('/') + 1)), StandardCharsets.UTF_8);
        assertTrue(token, token.startsWith("preview 1180x720\n"));

        host.quickAction(app().getString(R.string.information));
        // The information screen receives the viewed picture's ImageViewerData as a serializable
        // extra; its path must be that of the page on screen.
        assertEquals("/City.png", ((ImageViewerData) host.waitForTop(FileInfoActivity.class).getIntent()
                .getSerializableExtra(ImageViewerData.INTENT_FILTER)).getFilePath());
        // Finishing the information screen returns to the same viewer, whose pager and title the
        // later steps keep using.
        host.top().finish();
        host.waitForTop(ImageViewerActivity.class);

        // Page 1 is Beach.png; after pump the title follows the page, and the actions below apply
        // to it.
        pager.setCurrentItem(1);
        host.pump();
        assertEquals("Beach", title(viewer));
        host.quickAction(app().getString(R.string.favorites));
        // The server records a favorite as a metadata key made of the word favorite and the file's
        // path.
        host.waitFor(() -> StandInTestServer.meta(login).containsKey("favorite /Beach.png"), 10000);

        // The name typed has no extension and the .png is kept: the title becomes Sunset and the
        // file on disk Sunset.png.
        rename("Sunset");
        host.waitFor(() -> "Sunset".equals(title(viewer)), 10000);
        assertTrue(new File(files, "Sunset.png").isFile());
        assertFalse(new File(files, "Beach.png").exists());

        // Deleting the renamed picture leaves one page, and the viewer shows City, the picture
        // that remains.
        host.quickAction(app().getString(R.string.delete));
        host.waitForDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();
        host.waitFor(() -> pager.getAdapter().getCount() == 1, 10000);
        assertFalse(new File(files, "Sunset.png").exists());
        assertEquals("City", title(viewer));
    }

    /** A picture the server makes no preview of still has its own page, so the pages and titles stay in step. */
    @Test
    public void aPictureWithoutAPreviewKeepsItsPage() throws Exception {
        login = StandInTestServer.newAccount("images", ViewerKit.PASSWORD);
        files = ViewerKit.filesOf(login);
        ViewerKit.picture(new File(files, "City.png"), 30, 40, Color.RED);
        // Three bytes that form no valid PNG, dated a minute back so City.png, written just
        // before, lists first.
        java.nio.file.Files.write(new File(files, "Broken.png").toPath(), new byte[] {1, 2, 3});
        assertTrue(new File(files, "Broken.png").setLastModified(System.currentTimeMillis() - 60000));
        tapRow(host, storageList(host.signIn(login, ViewerKit.PASSWORD)), "Broken.png");
        ImageViewerActivity viewer = host.waitForTop(ImageViewerActivity.class);
        // Tapping Broken.png, the second row, still gives two pages, and the title is the tapped
        // picture's, not its neighbour's.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("Broken", title(viewer));
    }

    @Test
    public void copyLeavesTheViewedPictureWhereItIsAndMoveFollowsIt() throws Exception {
        openCity("Album", "Trips");
        host.quickAction(app().getString(R.string.copy));
        chooseFolder("Album");
        host.waitForTop(ImageViewerActivity.class);
        // Only the copy's presence is checked here; the original's staying in the root shows in
        // the move step, which takes it from there.
        assertTrue(new File(files, "Album/City.png").isFile());

        // the move takes the picture on screen, which is still /City.png after the copy
        host.quickAction(app().getString(R.string.move));
        chooseFolder("Trips");
        host.waitForTop(ImageViewerActivity.class);
        assertTrue(new File(files, "Trips/City.png").isFile());
        assertTrue(new File(files, "Album/City.png").isFile());
        assertFalse(new File(files, "City.png").exists());

        // and the viewer now acts on the moved picture
        host.quickAction(app().getString(R.string.favorites));
        host.waitFor(() -> StandInTestServer.meta(login).containsKey("favorite /Trips/City.png"), 10000);
    }

    @Test
    public void renameChecksTheNameBeforeAskingTheServer() throws Exception {
        openCity();
        // City is the picture's own name, so the app refuses it with a toast and the dialog stays
        // open for another try.
        rename("City");
        assertEquals(app().getString(R.string.already_exist_file), ShadowToast.getTextOfLatestToast());
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter_EditText_input);
        // An empty name is refused as well, with its own message.
        input.setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter_Button_ok).performClick();
        host.pump();
        assertEquals(app().getString(R.string.input_file_name), ShadowToast.getTextOfLatestToast());
        // Neither attempt reached the server: City.png is still on disk under its name.
        assertTrue(new File(files, "City.png").isFile());
    }

    @Test
    public void downloadedPictureOpensSharesAndLeavesTheLibraryButNotTheDisk() throws Exception {
        ImageViewerActivity viewer = openCity();
        host.quickAction(app().getString(R.string.download));
        assertEquals(app().getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
        // waitForDownload returns the downloaded file; it must still exist after the library entry
        // is deleted at the end.
        File copy = ViewerKit.waitForDownload(host, "City.png");
        viewer.findViewById(R.id.activity_image_viewer_ImageButton_Back).performClick();
        Activity main = host.waitForTop(MainActivity.class);
        ViewerKit.openMenu(host, main, R.string.download_library);
        AbsListView library = (AbsListView) main.findViewById(R.id.fragment_download_history_list_ExpandableListView);

        // no app opens pictures: the viewer closes
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(host, library, "City.png");
        ImageViewerActivity local = host.waitForTop(ImageViewerActivity.class);
        assertEquals("City", title(local));
        // the actions show above the bottom bar from their first showing on
        host.pump();
        // bar[1] is the top of the bottom bar on screen; the popup window's y plus its scroll
        // view's height must not pass it, and a height of 0 would mean the actions were not laid
        // out.
        int[] bar = new int[2];
        local.findViewById(R.id.activity_image_viewer_View_dummyBar).getLocationOnScreen(bar);
        View actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int top = ((WindowManager.LayoutParams) actions.getRootView().getLayoutParams()).y;
        int height = AppHost.find(actions, HorizontalScrollView.class).getHeight();
        assertTrue(top + "+" + height + " over " + bar[1], height > 0 && top + height <= bar[1]);
        host.quickAction(app().getString(R.string.open));
        host.waitFor(() -> host.top() == main, 10000);

        // Now an app handles ACTION_VIEW for image/png, so open hands it the downloaded file's
        // Uri; the host records such intents in externalIntents.
        ViewerKit.installApp(Intent.ACTION_VIEW, "image/png");
        tapRow(host, library, "City.png");
        local = host.waitForTop(ImageViewerActivity.class);
        host.quickAction(app().getString(R.string.open));
        host.pump();
        // The last recorded external intent is the one open just sent.
        Intent open = host.externalIntents.get(host.externalIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(copy), open.getData());
        assertEquals("image/png", open.getType());
        host.quickAction(app().getString(R.string.share));
        // the user leaves the chooser without picking an app
        Intent share = shadowOf(local).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Deleting from the library closes the viewer and removes the row, while the downloaded
        // file stays on disk.
        host.quickAction(app().getString(R.string.delete));
        host.waitForDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();
        host.waitFor(() -> host.top() == main, 10000);
        host.waitFor(() -> !AppHost.visibleTexts(library).contains("City.png"), 10000);
        assertTrue(copy.isFile());
    }
}
