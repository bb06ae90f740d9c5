/*
 * Drives the app's launcher and sign-in screens under Robolectric against a shared test server and
 * checks where each path ends: the update prompt for a given server version, the metered-network
 * question, the form and network checks, the server's errors, auto sign-in that reuses or renews a
 * session, accounts of another service sent to verification or to terms and a join form, and
 * changed terms accepted after sign-in. setUp takes the shared server, clears the stored country
 * code and makes a fresh AppHost. tearDown removes the upgrade version and closes the current
 * host, so one test's settings don't carry into the next. Logins built from System.nanoTime keep
 * accounts apart on the shared server.
 */
package com.lge.lgcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.activity.member.OtherServiceJoinActivity;
import com.lge.lgcloud.activity.member.OtherServiceTermsActivity;
import com.lge.lgcloud.activity.member.OtherServiceVerificationActivity;
import com.lge.lgcloud.activity.member.TermsActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.LGCCommonApi;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.api.StandInTestServer;
import com.lge.lgcloud.sdk.response.common.LGCSSPTermResponse;
import com.lge.lgcloud.sdk.response.member.LGCLoginResponse;
import com.lge.lgcloud.sdk.session.LGCSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/**
 * The start-up and sign-in jobs from the launcher: the version check and update prompt, signing in,
 * auto sign-in, the routing of the server's sign-in errors, the linked account of another service,
 * joining as a user of another service, and accepting changed terms.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * Password for every account made by signUp and for each sign-in that must succeed; the error
     * test types "wrong123" instead to get the server's rejection.
     */
    private static final String PASSWORD = "pass1234";

    /**
     * Robolectric's application, used for string resources, the session store and the SDK API
     * objects.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The same server object in every test, so anything set on it, such as the upgrade version,
     * outlives a test unless tearDown undoes it.
     */
    private StandInServer mServer;
    /**
     * The auto sign-in test replaces this host more than once, so tearDown closes whichever host
     * is current.
     */
    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mServer = StandInTestServer.get();
        // Resets the session's country code to null before each test, so a value stored by an
        // earlier test is gone.
        LGCSession.getInstance().setCountryCode(mApp, null);
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        // Null removes the version a test set, so later launches don't meet this test's update
        // prompt.
        mServer.setUpgradeVersion(null);
        mHost.close();
    }

    private String signUp(String country, boolean confirm) throws Exception {
        String login = "signin." + System.nanoTime() + "@example.com";
        assertTrue(StandInTestServer.signUp(mApp, login, PASSWORD, country, confirm).isSuccess());
        return login;
    }

    /**
     * The cast requires the id to name a TextView or a subclass, such as the form's EditText
     * fields.
     */
    private void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    // ---- 1. version check and update prompt ----

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdateAndLaterGoesOnToLogin() {
        // With this version the prompt must offer the update together with a visible negative
        // (Later) button.
        mServer.setUpgradeVersion("1.00.1");
        mHost.launchApp();

        assertEquals(mApp.getString(R.string.message_update), AppHost.message(mHost.waitForDialog()));
        assertTrue(AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_negative).isShown());
        // Declining the update must still let start-up go on to the login form.
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_negative).performClick();

        mHost.waitForTop(LoginActivity.class);
    }

    @Test
    public void aForcedUpdateOnlyOpensTheMarket() {
        // With this version the prompt has no negative button, so the market is the only way on.
        mServer.setUpgradeVersion("1.10");
        mHost.launchApp();

        mHost.waitForDialog();
        assertFalse(AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_negative).isShown());
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();
        // The positive click must send an intent out of the app; wait up to 5000 ms for the host
        // to record it.
        mHost.waitFor(() -> !mHost.externalIntents.isEmpty(), 5000);
        // Advances the main looper by three seconds so any delayed step after the click runs
        // before the top screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        mHost.pump();

        assertEquals("market://details?id=" + mApp.getPackageName(), mHost.externalIntents.get(0).getDataString());
        // After a forced update the app stays on the splash screen instead of reaching the login
        // form.
        assertEquals(SplashActivity.class, mHost.top().getClass());
    }

    @Test
    public void anUnreadableServerVersionGoesOnToLogin() {
        // An unreadable version string must neither prompt nor block start-up.
        mServer.setUpgradeVersion("1.x");
        mHost.launchApp();

        mHost.waitForTop(LoginActivity.class);
        assertNull(AppHost.shownDialog());
    }

    // ---- 2. sign in; 4. sign-in errors ----

    @Test
    public void signingInOnAMeteredNetworkAsksFirst() throws Exception {
        String login = signUp("US", true);
        // With Wi-Fi off the sign-in runs on a metered network, so the app must ask before it goes
        // on.
        mHost.setWifi(false);

        mHost.signIn(login, PASSWORD);
        // The question is already showing when signIn returns, and the main screen appears only
        // after it is confirmed.
        assertEquals(mApp.getString(R.string.alert_network_pay), AppHost.message(AppHost.shownDialog()));
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();

        mHost.waitForTop(MainActivity.class);
        // Checks that the right member signed in: the session's member number equals the name of
        // the account's folder on the server.
        assertEquals(mServer.filesOf(login).getName(), LGCSession.getInstance().getMemberNum(mApp));
    }

    @Test
    public void signingInChecksTheFormAndTheNetworkFirst() {
        mHost.launchApp();
        LoginActivity form = mHost.waitForTop(LoginActivity.class);
        // Only the account is filled in, so the form stops with the password toast before any
        // network check.
        type(form, R.id.activity_login_EditText_account, "someone@example.com");
        form.findViewById(R.id.activity_login_Button_login).performClick();
        assertEquals(mApp.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());

        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the info for both Wi-Fi and mobile leaves the app with no connection at all.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        type(form, R.id.activity_login_EditText_password, PASSWORD);
        form.findViewById(R.id.activity_login_Button_login).performClick();

        // The no-connection dialog is shown and no session is created.
        assertEquals(mApp.getString(R.string.account_error_not_connect_connection_msg), AppHost.message(AppHost.shownDialog()));
        assertFalse(LGCSession.getInstance().isValidSession(mApp));
    }

    @Test
    public void signInErrorsOfTheServerAreShownOnTheForm() throws Exception {
        String login = signUp("US", true);

        // A wrong password keeps the form on top and shows the retry message.
        Activity screen = mHost.signIn(login, "wrong123");
        assertEquals(LoginActivity.class, screen.getClass());
        assertEquals(mApp.getString(R.string.please_retry_enter), AppHost.message(AppHost.shownDialog()));
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();

        // With the server stopped the next request fails outright, which must show the common
        // error; finally restarts it so later tests on the shared server can still reach it.
        mServer.stop();
        try {
            type(screen, R.id.activity_login_EditText_password, PASSWORD);
            screen.findViewById(R.id.activity_login_Button_login).performClick();
            assertEquals(mApp.getString(R.string.error_common), AppHost.message(mHost.waitForDialog()));
        } finally {
            mServer.start();
        }
        // Neither failure may leave a valid session behind.
        assertFalse(LGCSession.getInstance().isValidSession(mApp));
    }

    // ---- 3. auto sign-in ----

    @Test
    public void autoSignInSkipsTheFormAndSignsInAgainWithoutASession() throws Exception {
        String login = signUp("US", true);
        mHost.launchApp();
        LoginActivity form = mHost.waitForTop(LoginActivity.class);
        type(form, R.id.activity_login_EditText_account, login);
        type(form, R.id.activity_login_EditText_password, PASSWORD);
        // Ticking auto sign-in before the click is what lets the later launches skip the form.
        form.findViewById(R.id.activity_login_CheckBox_autoLogin).performClick();
        form.findViewById(R.id.activity_login_Button_login).performClick();
        mHost.waitForTop(MainActivity.class);
        String firstSession = LGCSession.getInstance().getSessionKey(mApp);
        // Closing and making a new host stands for a fresh launch; the stored session key must
        // then be reused unchanged.
        mHost.close();

        mHost = new AppHost();
        mHost.launchApp();
        mHost.waitForTop(MainActivity.class);
        assertEquals(firstSession, LGCSession.getInstance().getSessionKey(mApp));
        mHost.close();

        // Once the session is cleared, the launch must still reach the main screen by signing in
        // again, which the new, valid key shows.
        LGCSession.getInstance().clearSession(mApp, false);
        mHost = new AppHost();
        mHost.launchApp();
        mHost.waitForTop(MainActivity.class);
        assertNotEquals(firstSession, LGCSession.getInstance().getSessionKey(mApp));
        assertTrue(LGCSession.getInstance().isValidSession(mApp));
    }

    // ---- 8. the linked account of another service ----

    @Test
    public void anUnverifiedAccountOfAnotherServiceIsShownWithItsService() throws Exception {
        // The server knows this login as an unverified account of another service, so sign-in ends
        // on the verification screen.
        mHost.signIn("shop.user@example.com", "shoppass123");
        OtherServiceVerificationActivity review = mHost.waitForTop(OtherServiceVerificationActivity.class);

        // The screen names the service and shows the account's email as the field's hint.
        assertTrue(AppHost.visibleTexts(review.getWindow().getDecorView()).contains("Online Shop"));
        assertEquals("shop.user@example.com",
                ((EditText) review.findViewById(R.id.activity_other_service_vertification_EditText_email)).getHint());
        // The service link must open a browser intent whose address the server answers with HTTP
        // status 200.
        review.findViewById(R.id.activity_other_service_vertification_TextView_serviceUrl).performClick();
        mHost.pump();
        Intent browse = mHost.externalIntents.get(0);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(200, StandInTestServer.status(browse.getDataString()));

        // OK returns to the login form.
        review.findViewById(R.id.activity_other_service_vertification_Button_ok).performClick();
        mHost.pump();
        assertEquals(LoginActivity.class, mHost.top().getClass());
    }

    // ---- 9. join as a user of another service ----

    private OtherServiceJoinActivity openJoinForm(String login, String password) {
        // Signing in with another service's account lands on that service's terms screen, which
        // shows the login.
        mHost.signIn(login, password);
        OtherServiceTermsActivity terms = mHost.waitForTop(OtherServiceTermsActivity.class);
        assertTrue(AppHost.visibleTexts(terms.getWindow().getDecorView()).toString().contains(login));
        // The button is refused with the please-agree dialog until a term is ticked; dismiss the
        // dialog, then tick all-agree to go on.
        terms.findViewById(R.id.view_terms_Button).performClick();
        assertEquals(mApp.getString(R.string.please_agree_lg_cloud_term), AppHost.message(AppHost.shownDialog()));
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();

        terms.findViewById(R.id.view_terms_ImageButton_allAgree).performClick();
        terms.findViewById(R.id.view_terms_Button).performClick();
        OtherServiceJoinActivity join = mHost.waitForTop(OtherServiceJoinActivity.class);
        // Fills second email and phone only; each caller types the password confirmation itself.
        type(join, R.id.activity_other_service_join_EditText_secondEmail, "second@example.com");
        type(join, R.id.activity_other_service_join_EditText_phone, "0101234567");
        return join;
    }

    @Test
    public void aUserOfAnotherServiceJoinsAndIsSignedIn() throws Exception {
        OtherServiceJoinActivity join = openJoinForm("tv.user@example.com", "tvpass123");
        // A confirmation one character off is refused with a toast and no join.
        type(join, R.id.activity_other_service_join_EditText_vertifyPassword, "tvpass124");
        join.findViewById(R.id.activity_other_service_join_Button_signup).performClick();
        assertEquals(mApp.getString(R.string.not_same_new_password), ShadowToast.getTextOfLatestToast());

        type(join, R.id.activity_other_service_join_EditText_vertifyPassword, "tvpass123");
        join.findViewById(R.id.activity_other_service_join_Button_signup).performClick();

        mHost.waitForTop(MainActivity.class);
        // The joined account now signs in directly through the member API with the same password.
        assertTrue(new LGCMemberApi(mApp).loginSync("tv.user@example.com", "tvpass123").isSuccess());
    }

    @Test
    public void joiningWithAnIdThatJoinedMeanwhileShowsItIsTaken() throws Exception {
        OtherServiceJoinActivity join = openJoinForm("tab.user@example.com", "tabpass123");
        type(join, R.id.activity_other_service_join_EditText_vertifyPassword, "tabpass123");
        // Joins the same login through the API while the form is still open, so the form's own
        // join finds the id taken.
        LGCSSPTermResponse terms = new LGCCommonApi(mApp).serviceGetSSPTermsSync("US", "ENG");
        assertTrue(new LGCMemberApi(mApp).serviceJoinSync("tab.user@example.com", "tabpass123", "0101234567",
                "second@example.com", 1, terms).isSuccess());

        join.findViewById(R.id.activity_other_service_join_Button_signup).performClick();

        assertEquals(mApp.getString(R.string.unavailable_email), AppHost.message(mHost.waitForDialog()));
        // No dialog other than the unavailable-email one may be showing, and the join form stays
        // on top.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown.isShowing() && shown != AppHost.shownDialog()));
        assertEquals(OtherServiceJoinActivity.class, mHost.top().getClass());
    }

    // ---- 10. changed terms after sign-in ----

    @Test
    public void changedTermsAreAcceptedAfterSignIn() throws Exception {
        // The account is added directly through the API and confirmed through its mailed link,
        // then signed in through the form.
        String login = "terms." + System.nanoTime() + "@example.com";
        LGCSSPTermResponse sspTerms = new LGCCommonApi(mApp).serviceGetSSPTermsSync("US", "ENG");
        assertTrue(new LGCMemberApi(mApp).addUserSync(login, PASSWORD, "US", "second@example.com", "0101234567", 0,
                sspTerms).isSuccess());
        StandInTestServer.openMailedLink(login);

        mHost.signIn(login, PASSWORD);
        // Sign-in stops on the changed-terms dialog; confirming it opens the terms screen.
        assertEquals(mApp.getString(R.string.change_terms), AppHost.message(AppHost.shownDialog()));
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();
        TermsActivity terms = mHost.waitForTop(TermsActivity.class);
        // Only two of the three terms are ticked, so the button is refused until the privacy
        // policy is ticked too.
        terms.findViewById(R.id.view_terms_ImageButton_agreeServiceTerm).performClick();
        terms.findViewById(R.id.view_terms_ImageButton_agreeAccountTerm).performClick();
        terms.findViewById(R.id.view_terms_Button).performClick();
        assertEquals(mApp.getString(R.string.please_agree_privacy_policy), AppHost.message(AppHost.shownDialog()));
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();

        terms.findViewById(R.id.view_terms_ImageButton_agreePrivacyPolicy).performClick();
        terms.findViewById(R.id.view_terms_Button).performClick();

        mHost.waitForTop(MainActivity.class);
        // A fresh login through the API reports the terms agreement as 1, which shows the
        // acceptance reached the server.
        LGCLoginResponse again = new LGCMemberApi(mApp).loginSync(login, PASSWORD);
        assertEquals(1, again.getLgCloudTermsAgreed());
    }
}
