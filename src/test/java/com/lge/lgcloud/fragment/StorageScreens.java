package com.lge.lgcloud.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.activity.MainActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.row.LGCListRow;
import com.lge.lgcloud.sdk.api.StandInTestServer;
import com.lge.lgcloud.view.LGCloudPullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the storage job tests: an account with files on the stand-in server, signed in through the app. */
public abstract class StorageScreens {

    protected AppHost host;
    protected String login;
    protected File files;
    protected MainActivity main;

    @Before
    public void signUp() throws Exception {
        login = StandInTestServer.newAccount(getClass().getSimpleName().toLowerCase(), "pass1234");
        files = StandInTestServer.get().filesOf(login);
        files.mkdirs();
        host = new AppHost();
    }

    @After
    public void close() {
        host.close();
    }

    private int mPuts;

    /** Puts a file into the account's folder on the server; each one put is a second older than the one before. */
    protected File put(String path, byte[] bytes) throws Exception {
        File file = new File(files, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        file.setLastModified(System.currentTimeMillis() - 1000L * ++mPuts);
        return file;
    }

    /** Closes the dialog on top with its OK button. */
    protected void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();
        host.pump();
    }

    /** Signs in and waits for the folder list to show the given row. */
    protected MainActivity signIn(String row) {
        main = (MainActivity) host.signIn(login, "pass1234");
        waitForRow(row);
        return main;
    }

    /** Taps the row of the sliding menu with the given tag (MainActivity.TAG_*). */
    protected void openMenu(String tag) {
        main.findViewById(R.id.activity_main_LinearLayout_menu).findViewWithTag(tag).performClick();
        host.pump();
    }

    /** The storage list of the screen on top (the main screen's, the folder picker's or the search results). */
    protected ListView list() {
        View list = host.top().findViewById(R.id.fragment_lgc_list_PullToRefreshListView);
        return list == null ? (ListView) host.top().findViewById(R.id.activity_search_ListView_SearchResult)
                : ((LGCloudPullToRefreshListView) list).getRefreshableView();
    }

    /** The titles of the list's rows, top to bottom. */
    protected List<String> rows() {
        return rows(list());
    }

    /** The titles of a list's rows as they show, top to bottom. */
    protected static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof LGCListRow && child.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) child.findViewById(R.id.row_list_TextView_title)).getText().toString());
            }
        }
        return titles;
    }

    protected LGCListRow row(String title) {
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof LGCListRow
                    && title.equals(((TextView) child.findViewById(R.id.row_list_TextView_title)).getText().toString())) {
                return (LGCListRow) child;
            }
        }
        throw new AssertionError("no row " + title + " in " + rows());
    }

    protected void waitForRow(String title) {
        host.waitFor(() -> rows().contains(title), 10000);
    }

    /** The options menu the screen's fragments build, as the action bar shows it. */
    protected Menu optionsMenu() {
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    protected static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                titles.addAll(titles(item.getSubMenu()));
            } else if (item.getTitle() != null) {
                titles.add(item.getTitle().toString());
            }
        }
        return titles;
    }

    /** Taps a row as a finger does: the list reports the item click. */
    protected void tap(String title) {
        host.tap(list(), title);
    }

    /** Picks an item of the options menu by its title. */
    protected void menuItem(String title) {
        host.chooseMenu(main, title);
    }

    /** Opens the sort bar's left (view) or right (sort) dialog and picks the item with the given label. */
    protected void sortBar(boolean left, String label) {
        main.findViewById(left ? R.id.view_sort_bar_LinearLayout_left : R.id.view_sort_bar_LinearLayout_right).performClick();
        host.pickItem(label);
    }

    protected String sortBarText(boolean left) {
        return ((TextView) main.findViewById(left ? R.id.view_sort_bar_TextView_leftText : R.id.view_sort_bar_TextView_rightText)).getText().toString();
    }

    /** A small PNG picture of the given size. */
    protected static byte[] png(int width, int height) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the dialog on top, or "" when none shows. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : AppHost.visibleTexts(dialog.getWindow().getDecorView()).toString();
    }

    /** Opens a row's popup by its arrow and picks an action, inline or under "More". */
    protected void rowAction(String title, String action) {
        row(title).findViewById(R.id.row_list_ImageView_popup).performClick();
        host.quickAction(action);
        host.pump();
    }

    /** The name dialog that shows (new folder, rename). */
    protected static Dialog nameDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.dialog_enter_EditText_input) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no name dialog");
    }

    /** Types a name into the name dialog and presses its OK button; returns the dialog. */
    protected Dialog enterName(String name) {
        Dialog dialog = nameDialog();
        ((EditText) dialog.findViewById(R.id.dialog_enter_EditText_input)).setText(name);
        dialog.findViewById(R.id.dialog_enter_Button_ok).performClick();
        host.pump();
        return dialog;
    }

    /** The texts a screen shows. */
    protected static String texts(Activity activity) {
        return AppHost.visibleTexts(activity.getWindow().getDecorView()).toString();
    }
}
