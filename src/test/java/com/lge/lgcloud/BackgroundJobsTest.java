/*
 * Tests the jobs that run beside a signed-in session by driving the whole app under Robolectric
 * against a shared test server. Each test makes its own account, signs in through AppHost, and
 * then sets a job off. It does this either by firing the alarm the session service scheduled or by
 * changing a server setting, and then checks session state, screens and running services. setUp
 * takes the server and a new AppHost. tearDown puts back the maintenance flag and idle limit that
 * the tests change, so later tests don't inherit them.
 */
package com.lge.lgcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import com.lge.lgcloud.activity.LoginActivity;
import com.lge.lgcloud.activity.MainActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCCommonApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.api.StandInTestServer;
import com.lge.lgcloud.sdk.session.LGCSession;
import com.lge.lgcloud.service.LGCloudDownloadService;
import com.lge.lgcloud.service.LGCloudSessionService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.StandInServer;

/** The background jobs (keep-alive, maintenance notice, session expiry, country redirect) as the signed-in user meets them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * One password for every account these tests create and sign in with.
     */
    private static final String PASSWORD = "pass1234";

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Session state is read through this one instance, which account() clears so each sign-in
     * starts from a signed-out device.
     */
    private final LGCSession mSession = LGCSession.getInstance();
    private StandInServer mServer;
    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mServer = StandInTestServer.get();
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        // Undoes maintenanceShowsItsEndAndOkClosesTheApp, passing -1 as the end time while
        // maintenance is off.
        mServer.setMaintenance(false, -1);
        // 30 * 60 * 1000 = 1,800,000 ms (thirty minutes), undoing the zero idle limit set in
        // anExpiredSessionClosesTheScreensAndShowsLogin.
        mServer.setSessionIdleMillis(30 * 60 * 1000L);
        mHost.close();
    }

    /** A confirmed account of the country with a folder and a file; the device then starts fresh, its country from its locale (US). */
    private String account(String country) throws Exception {
        // The nanoTime suffix gives each call a distinct login, so accounts on the shared server
        // never clash between tests.
        String login = "jobs." + System.nanoTime() + "@example.com";
        assertTrue(StandInTestServer.signUp(mApp, login, PASSWORD, country, true).isSuccess());
        File files = mServer.filesOf(login);
        assertTrue(new File(files, "Holidays").mkdirs());
        Files.write(new File(files, "notes.txt").toPath(), "hello".getBytes("UTF-8"));
        // Drops the session the sign-up left behind, so the next sign-in goes through the full
        // login flow.
        mSession.clearSession(mApp, false);
        return login;
    }

    private MainActivity signInToFolders(String login) {
        Activity screen = mHost.signIn(login, PASSWORD);
        assertEquals(MainActivity.class, screen.getClass());
        // Waits up to 10,000 ms until the folder list shows the file account() wrote, which proves
        // the list came from the server.
        mHost.waitFor(() -> AppHost.visibleTexts(screen.findViewById(R.id.activity_main_FrameLayout_content)).contains("notes.txt"), 10000);
        return (MainActivity) screen;
    }

    /** The system fires the keep-alive alarm that the session service scheduled. */
    private void fireKeepAlive() {
        // Robolectric's alarm shadow records scheduled alarms without ever firing them on its own.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A repeat of 60,000 ms (one minute) confirms that the next alarm is the keep-alive before
        // it is fired.
        assertEquals(60 * 1000L, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        // Runs the work the alarm started on the main looper.
        mHost.pump();
    }

    @Test
    public void keepAliveRenewsTheSessionWhileSignedIn() throws Exception {
        signInToFolders(account("US"));
        long signedIn = mSession.getRenewTime(mApp);
        // The 5 ms pause lets the clock move, so a renewal stamps a time strictly greater than the
        // sign-in one.
        Thread.sleep(5);

        fireKeepAlive();

        mHost.waitFor(() -> mSession.getRenewTime(mApp) > signedIn, 10000);
    }

    @Test
    public void keepAliveWaitsForTheTermsToBeAgreed() throws Exception {
        // The account is built here rather than through account(), so that sign-in stops before
        // the folders, as asserted below.
        String login = "terms." + System.nanoTime() + "@example.com";
        LGCMemberApi memberApi = new LGCMemberApi(mApp);
        assertTrue(memberApi.addUserSync(login, PASSWORD, "US", "second@example.com", "0101234567", 0,
                new LGCCommonApi(mApp).serviceGetSSPTermsSync("US", "ENG")).isSuccess());
        // Opens the link the server mailed, which confirms the account.
        StandInTestServer.openMailedLink(login);
        mSession.clearSession(mApp, false);

        Activity screen = mHost.signIn(login, PASSWORD);
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(mSession.isValidSession(mApp));
        assertFalse(mSession.isAgreeCloudTerms(mApp));
        long signedIn = mSession.getRenewTime(mApp);
        Thread.sleep(5);

        fireKeepAlive();
        // The pause and pump give a renewal, had one been sent, time to land; the equality below
        // then shows that none was made.
        Thread.sleep(300);
        mHost.pump();

        assertEquals(signedIn, mSession.getRenewTime(mApp));
    }

    @Test
    public void maintenanceShowsItsEndAndOkClosesTheApp() throws Exception {
        signInToFolders(account("US"));
        // The end is now plus 7,200,000 ms (two hours).
        long end = System.currentTimeMillis() + 2 * 3600 * 1000L;
        mServer.setMaintenance(true, end);

        fireKeepAlive();
        Dialog dialog = mHost.waitForDialog();
        // The expected text uses the same minute-precision pattern and default locale, so it
        // matches the dialog's wording exactly.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(end));
        assertTrue(AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains(mApp.getString(R.string.server_update_desc_format, time)));
        dialog.findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();
        mHost.pump();

        // With no activity on top and the download service stopped, the app has closed.
        assertNull(mHost.top());
        assertNull(mHost.service(LGCloudDownloadService.class));
    }

    @Test
    public void anExpiredSessionClosesTheScreensAndShowsLogin() throws Exception {
        MainActivity main = signInToFolders(account("US"));
        // An idle limit of 0 means the next request meets an expired session, and the pause makes
        // sure some time has passed.
        mServer.setSessionIdleMillis(0);
        Thread.sleep(5);

        // Opening the folder makes a server call, and that call is where the expiry shows.
        mHost.tap(main.findViewById(R.id.activity_main_FrameLayout_content), "Holidays");

        mHost.waitForTop(LoginActivity.class);
        assertTrue(main.isDestroyed());
        assertFalse(mSession.isValidSession(mApp));
        // Expiry also stops the session service.
        assertNull(mHost.service(LGCloudSessionService.class));
    }

    @Test
    public void anAccountOfAnotherRegionIsServedFromItsOwn() throws Exception {
        String login = account("KR");
        // Before sign-in the country still comes from the device locale, not from the account.
        assertEquals("US", mSession.getCountryCode(mApp));

        signInToFolders(login);

        // Signing in moved the session over to the account's own country.
        assertEquals("KR", mSession.getCountryCode(mApp));
    }
}
