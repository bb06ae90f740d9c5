package com.lge.lgcloud.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.PostingWebView;
import com.lge.lgcloud.activity.LoginActivity;
import com.lge.lgcloud.activity.MainActivity;
import com.lge.lgcloud.activity.term.PrivateInfoTermActivity;
import com.lge.lgcloud.activity.term.ServiceTermActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.preference.LGCloudPreferences;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.api.StandInTestServer;
import com.lge.lgcloud.sdk.data.LGCAppCategoryData;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.service.LGCloudSessionService;
import com.lge.lgcloud.service.LGCloudUploadService;
import com.lge.lgcloud.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.StandInServer;

/**
 * The jobs of the Settings menu, signed in from the launcher: user info with the storage bars,
 * changing the password, the auto sign-in and subtitle rows, signing out, notices, FAQ, version
 * info, and the terms pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class SettingsJobsTest {

    private static final String PASSWORD = "pass1234";
    // the row ids SettingFragment gives its menus
    private static final int USER_INFO = 1;
    private static final int CHANGE_PASSWORD = 2;
    private static final int AUTO_LOGIN = 3;
    private static final int LOGOUT = 4;
    private static final int NOTICES = 5;
    private static final int FAQ = 6;
    private static final int VERSION_INFO = 7;
    private static final int SUBTITLE = 8;
    private static final int SERVICE_TERM = 16;
    private static final int INFO_TERM = 17;

    private final Application mApp = RuntimeEnvironment.getApplication();
    private StandInServer mServer;
    private AppHost mHost;
    private String mLogin;
    private MainActivity mMain;

    /**
     * The country code is cleared each time, so the pages below are expected with country=US.
     */
    @Before
    public void setUp() throws Exception {
        mServer = StandInTestServer.get();
        LGCSession.getInstance().setCountryCode(mApp, null);
        mLogin = StandInTestServer.newAccount("settings", PASSWORD);
        mHost = new AppHost();
        mMain = (MainActivity) mHost.signIn(mLogin, PASSWORD);
        // Opens the Settings tab from the main menu so the rows exist in the content frame.
        mMain.findViewById(R.id.activity_main_LinearLayout_menu).findViewWithTag(MainActivity.TAG_SETTING).performClick();
        mHost.pump();
    }

    @After
    public void tearDown() {
        // Clears the upgrade version the version test sets, so it does not carry over on the
        // shared server.
        mServer.setUpgradeVersion(null);
        mHost.close();
    }

    private View row(int menuId) {
        return mMain.findViewById(R.id.activity_main_FrameLayout_content).findViewById(menuId);
    }

    /** Taps a row of the Settings menu and returns the screen it opens. */
    private <T extends Activity> T open(int menuId, Class<T> screen) {
        row(menuId).performClick();
        return mHost.waitForTop(screen);
    }

    private void back() {
        mHost.top().onBackPressed();
        mHost.pump();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fetches the URL directly, asserts HTTP 200 and returns the body as UTF-8.
     */
    private static String body(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The URL the page's web view was given, which the server must serve. */
    private String pageUrl(Activity page) throws Exception {
        WebView web = AppHost.find(page.getWindow().getDecorView(), WebView.class);
        mHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);
        String url = shadowOf(web).getLastLoadedUrl();
        // The query after '?'; with no '?' indexOf gives -1 and the whole URL is used.
        String params = url.substring(url.indexOf('?') + 1);
        assertEquals(params, new String(((PostingWebView) shadowOf(web)).getLastPostData(), StandardCharsets.US_ASCII));
        assertTrue(url, url.startsWith(mServer.getAddress() + "/mcloud/"));
        // Called only for its status check.
        body(url);
        return url;
    }

    // ---- 48. user info ----

    @Test
    public void userInfoShowsTheProfileAndTheStorageUseAfterAFailedTry() throws Exception {
        // A 2048-byte jpg in the account's files, later shown in the Pictures bar.
        Files.write(new File(mServer.filesOf(mLogin), "beach.jpg").toPath(), new byte[2048]);
        // The first open runs with the server stopped; finally restarts it even if the wait times
        // out.
        mServer.stop();
        UserInfoActivity info;
        try {
            info = open(USER_INFO, UserInfoActivity.class);
            mHost.waitFor(() -> !info.findViewById(R.id.activity_user_info_LGCloudProgressView_userInfo).isShown()
                    && !info.findViewById(R.id.activity_user_info_LGCloudProgressView_storageInfo).isShown(), 20000);
        } finally {
            mServer.start();
        }
        // After the failed load the ID is empty and the screen stays open.
        assertEquals("", text(info, R.id.activity_user_info_TextView_valueId));
        assertEquals(UserInfoActivity.class, mHost.top().getClass());
        back();

        UserInfoActivity again = open(USER_INFO, UserInfoActivity.class);
        mHost.waitFor(() -> mLogin.equals(text(again, R.id.activity_user_info_TextView_valueId))
                && AppHost.visibleTexts(again.findViewById(R.id.activity_user_info_LinearLayout_storageInfo)).contains("Pictures"), 20000);
        assertEquals("second@example.com", text(again, R.id.activity_user_info_TextView_valueSecondaryEmail));
        assertEquals("BASIC", text(again, R.id.activity_user_info_TextView_valueGrade));
        assertEquals("0101234567", text(again, R.id.activity_user_info_TextView_valuePhone));
        List<String> storage = AppHost.visibleTexts(again.findViewById(R.id.activity_user_info_LinearLayout_storageInfo));
        // The size is the text right after the "Pictures" label, formatted by FileUtils from 2048
        // bytes.
        assertEquals(FileUtils.convertFileSizeFormat(2048), storage.get(storage.indexOf("Pictures") + 1));
    }

    // ---- 49. change password ----

    @Test
    public void thePasswordIsChangedOnTheServer() throws Exception {
        // A wrong old password comes first: the server refuses it and the retry toast appears.
        ChangePasswordActivity change = open(CHANGE_PASSWORD, ChangePasswordActivity.class);
        ((TextView) change.findViewById(R.id.activity_change_password_EditText_oldPassword)).setText("pass0000");
        ((TextView) change.findViewById(R.id.activity_change_password_EditText_newPassword)).setText("word5678");
        ((TextView) change.findViewById(R.id.activity_change_password_EditText_newPassword2)).setText("word5678");
        change.findViewById(R.id.activity_change_password_Button_change).performClick();
        String retry = mApp.getString(R.string.please_retry_password);
        mHost.waitFor(() -> retry.equals(ShadowToast.getTextOfLatestToast()), 20000);

        ((TextView) change.findViewById(R.id.activity_change_password_EditText_oldPassword)).setText(PASSWORD);
        change.findViewById(R.id.activity_change_password_Button_change).performClick();

        assertEquals(mApp.getString(R.string.complete_password_change), AppHost.message(mHost.waitForDialog()));
        // On success the stored password becomes the new one, and the confirm button returns to
        // the main screen.
        assertEquals("word5678", LGCloudPreferences.getInstance().getLoginPassword(mApp));
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();
        mHost.pump();
        assertEquals(MainActivity.class, mHost.top().getClass());
        assertFalse(new LGCMemberApi(mApp).loginSync(mLogin, PASSWORD).isSuccess());
        assertTrue(new LGCMemberApi(mApp).loginSync(mLogin, "word5678").isSuccess());
    }

    // ---- 50. auto sign-in toggle; 55. video subtitles toggle; 51. sign out ----

    @Test
    public void theCheckRowsFlipTheirSettingsAndSigningOutReturnsToTheLoginForm() {
        LGCloudPreferences preferences = LGCloudPreferences.getInstance();
        boolean subtitles = preferences.isSubtitleEnabled(mApp);
        // Auto sign-in starts off after this sign-in; one click on each row flips both the
        // preference and the row's checkbox.
        assertFalse(preferences.isAutoLoginEnabled(mApp));
        row(AUTO_LOGIN).performClick();
        row(SUBTITLE).performClick();
        assertTrue(preferences.isAutoLoginEnabled(mApp));
        assertTrue(AppHost.find(row(AUTO_LOGIN), CheckBox.class).isChecked());
        assertEquals(!subtitles, preferences.isSubtitleEnabled(mApp));
        assertEquals(!subtitles, AppHost.find(row(SUBTITLE), CheckBox.class).isChecked());

        row(LOGOUT).performClick();
        // The negative button cancels sign-out: the session stays valid and the session service
        // keeps running.
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_negative).performClick();
        mHost.pump();
        assertTrue(LGCSession.getInstance().isValidSession(mApp));
        assertNotNull(mHost.service(LGCloudSessionService.class));

        row(LOGOUT).performClick();
        // The positive button signs out: the session ends, auto sign-in is cleared, both services
        // stop and the login form is shown.
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();

        LoginActivity form = mHost.waitForTop(LoginActivity.class);
        assertFalse(LGCSession.getInstance().isValidSession(mApp));
        assertFalse(preferences.isAutoLoginEnabled(mApp));
        assertNull(mHost.service(LGCloudSessionService.class));
        assertNull(mHost.service(LGCloudUploadService.class));
        assertTrue(form.findViewById(R.id.activity_login_Button_login).isShown());
    }

    // ---- 52. notices; 56. terms from settings ----

    @Test
    public void noticesTermsAndPrivacyPagesAreServed() throws Exception {
        // Notices, service terms and privacy each load their own page, with back between them to
        // return to Settings.
        assertTrue(pageUrl(open(NOTICES, NoticesActivity.class)).endsWith("/mcloud/m_notice?country=US&lang=ENG"));
        back();
        assertTrue(pageUrl(open(SERVICE_TERM, ServiceTermActivity.class)).endsWith("/mcloud/m_terms?country=US&lang=ENG"));
        back();
        assertTrue(pageUrl(open(INFO_TERM, PrivateInfoTermActivity.class)).endsWith("/mcloud/m_private?country=US&lang=ENG"));
    }

    // ---- 53. FAQ ----

    @Test
    public void faqCategoriesOpenTheirQuestionsAfterAFailedLoad() throws Exception {
        String error = mApp.getString(R.string.error_common);
        // With the server stopped the FAQ row shows the common error toast and no new screen
        // opens; finally restarts the server.
        mServer.stop();
        try {
            row(FAQ).performClick();
            mHost.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 20000);
        } finally {
            mServer.start();
        }
        assertEquals(mMain, mHost.top());

        FAQCategoryActivity categories = open(FAQ, FAQCategoryActivity.class);
        ListView list = AppHost.find(categories.getWindow().getDecorView(), ListView.class);
        mHost.waitFor(() -> list.getAdapter() != null, 20000);
        // Three categories, the third (index 2) being Playback; clicking it loads the FAQ page
        // with category_id=3.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Playback", ((LGCAppCategoryData) list.getAdapter().getItem(2)).getCategory());
        list.performItemClick(null, 2, 2);

        String url = pageUrl(mHost.waitForTop(FAQActivity.class));
        assertTrue(url.endsWith("/mcloud/m_faq?country=US&lang=ENG&category_id=3"));
        assertTrue(body(url).contains("Why does a video not play yet?"));
    }

    // ---- 54. version info ----

    @Test
    public void versionInfoOffersTheUpdateOnlyForANewerNumber() {
        // "1.x" is not offered as an update, while "1.00.1" over "Version 1.00" shows the update
        // button.
        mServer.setUpgradeVersion("1.x");
        VersionInfoActivity info = open(VERSION_INFO, VersionInfoActivity.class);
        assertEquals("Version 1.00", text(info, R.id.activity_version_info_TextView_version));
        mHost.waitFor(() -> !info.findViewById(R.id.activity_version_info_LGCloudProgressView).isShown(), 20000);
        assertFalse(info.findViewById(R.id.activity_version_info_Button_update).isShown());
        back();

        mServer.setUpgradeVersion("1.00.1");
        VersionInfoActivity newer = open(VERSION_INFO, VersionInfoActivity.class);
        mHost.waitFor(() -> newer.findViewById(R.id.activity_version_info_Button_update).isShown(), 20000);
        newer.findViewById(R.id.activity_version_info_Button_update).performClick();
        mHost.pump();

        // The update button sends a market details URI for this package, recorded as the first
        // external intent.
        assertEquals("market://details?id=" + mApp.getPackageName(), mHost.externalIntents.get(0).getDataString());
    }
}
