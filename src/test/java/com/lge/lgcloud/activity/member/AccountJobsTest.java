package com.lge.lgcloud.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.PostingWebView;
import com.lge.lgcloud.activity.LoginActivity;
import com.lge.lgcloud.activity.term.ServiceTermActivity;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.preference.LGCloudPreferences;
import com.lge.lgcloud.sdk.api.LGCMemberApi;
import com.lge.lgcloud.sdk.api.StandInTestServer;
import com.lge.lgcloud.sdk.data.LGCCountryCodeData;
import com.lge.lgcloud.sdk.response.member.LGCLoginResponse;
import com.lge.lgcloud.sdk.session.LGCSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.StandInServer;

/**
 * The account jobs before sign-in, from the login form: resending the verification mail, changing
 * the login ID, changing an old ID to an e-mail ID, signing up with a country, finding the ID,
 * resetting the password by mail, and reading the terms pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class AccountJobsTest {

    private static final String PASSWORD = "pass1234";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private StandInServer mServer;
    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mServer = StandInTestServer.get();
        // With no country set, the sign-up button opens LocaleSelectActivity, which signUpForm
        // depends on.
        LGCSession.getInstance().setCountryCode(mApp, null);
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    private static String newLogin(String kind) {
        return kind + "." + System.nanoTime() + "@example.com";
    }

    /**
     * confirm false leaves the account unverified, so signing in lands on
     * AccountVerificationActivity; true gives a verified account.
     */
    private String signUp(String login, boolean confirm) throws Exception {
        assertTrue(StandInTestServer.signUp(mApp, login, PASSWORD, "US", confirm).isSuccess());
        return login;
    }

    /**
     * Polls for up to 20 seconds because the toast follows a server reply, not the click itself.
     */
    private void waitForToast(int stringId) {
        String text = mApp.getString(stringId);
        mHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    /** Types into a field, which takes the focus. */
    private static void type(Activity activity, int id, String text) {
        // Focus is taken first so that later moving it away, as the tests do with the password
        // field, runs the form's check of the typed value.
        activity.findViewById(id).requestFocus();
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the queued main-looper work so the click's effects show before the next assertion.
        mHost.pump();
    }

    private LoginActivity loginForm() {
        mHost.launchApp();
        return mHost.waitForTop(LoginActivity.class);
    }

    /**
     * Signs in through the API, not the UI, to check the server's own view of the credentials.
     */
    private boolean canSignIn(String login, String password) throws Exception {
        LGCLoginResponse response = new LGCMemberApi(mApp).loginSync(login, password);
        return response.isSuccess();
    }

    // ---- 5. resend the verification mail; 6. change the login e-mail ID ----

    @Test
    public void anUnverifiedAccountGetsTheVerificationMailAgain() throws Exception {
        String login = signUp(newLogin("verify"), false);
        mHost.signIn(login, PASSWORD);
        AccountVerificationActivity verify = mHost.waitForTop(AccountVerificationActivity.class);
        assertEquals(login, ((TextView) verify.findViewById(R.id.activity_accout_vertification_EditText_ChangeEmail)).getText().toString());

        click(verify, R.id.activity_accout_vertification_Button_AgainVerification);

        mHost.waitForTop(AuthMailSendActivity.class);
        // Two mails: the one sent at sign-up and the resend.
        assertEquals(2, StandInTestServer.mailsTo(login).size());
        // Opening the mailed link (status 200) verifies the account, after which a direct sign-in
        // succeeds.
        assertEquals(200, StandInTestServer.openMailedLink(login));
        assertTrue(canSignIn(login, PASSWORD));
    }

    @Test
    public void resendingToAnUnknownAddressFails() throws Exception {
        String login = signUp(newLogin("verify"), false);
        mHost.signIn(login, PASSWORD);
        AccountVerificationActivity verify = mHost.waitForTop(AccountVerificationActivity.class);
        // Prefixing "no." gives an address the server does not know, so the resend fails and the
        // screen stays.
        type(verify, R.id.activity_accout_vertification_EditText_ChangeEmail, "no." + login);

        click(verify, R.id.activity_accout_vertification_Button_AgainVerification);

        waitForToast(R.string.fail_send_verification);
        assertEquals(AccountVerificationActivity.class, mHost.top().getClass());
    }

    @Test
    public void theLoginIdOfAnUnverifiedAccountIsChanged() throws Exception {
        String login = signUp(newLogin("change"), false);
        String changed = newLogin("changed");
        mHost.signIn(login, PASSWORD);
        // Clicking the e-mail field on the verification screen is what opens the change-ID screen.
        click(mHost.waitForTop(AccountVerificationActivity.class), R.id.activity_accout_vertification_EditText_ChangeEmail);
        ChangeIdActivity change = mHost.waitForTop(ChangeIdActivity.class);
        type(change, R.id.activity_change_id_EditText_emailId, changed);
        // Moving focus off the e-mail field starts the availability check whose toast is awaited
        // next.
        change.findViewById(R.id.activity_change_id_EditText_password).requestFocus();
        waitForToast(R.string.available_email);
        // A wrong password is refused with a toast before anything changes on the server.
        type(change, R.id.activity_change_id_EditText_password, "pass9999");
        click(change, R.id.activity_change_id_Button_changeId);
        assertEquals(mApp.getString(R.string.please_reenter_the_password), ShadowToast.getTextOfLatestToast());

        type(change, R.id.activity_change_id_EditText_password, PASSWORD);
        click(change, R.id.activity_change_id_Button_changeId);

        mHost.waitForTop(AuthMailSendActivity.class);
        // The stored login is now the new ID, the old one no longer signs in, and the new one
        // works only after its mailed link is opened.
        assertEquals(changed, LGCloudPreferences.getInstance().getLoginAccount(mApp));
        assertFalse(canSignIn(login, PASSWORD));
        assertEquals(200, StandInTestServer.openMailedLink(changed));
        assertTrue(canSignIn(changed, PASSWORD));
    }

    // ---- 7. change an old ID to an e-mail ID ----

    @Test
    public void anOldIdBecomesAnEmailId() throws Exception {
        // An ID without "@" is the old style; confirm true makes sign-in reach the conversion
        // dialog rather than verification.
        String oldId = signUp("old" + System.nanoTime(), true);
        String emailId = newLogin("converted");
        mHost.signIn(oldId, PASSWORD);
        assertEquals(mApp.getString(R.string.change_to_frequently_email), AppHost.message(mHost.waitForDialog()));
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();
        ChangeEmailIDActivity change = mHost.waitForTop(ChangeEmailIDActivity.class);
        assertEquals(oldId, ((TextView) change.findViewById(R.id.activity_change_to_email_id_TextView_UserID)).getText().toString());
        type(change, R.id.activity_change_to_email_id_EditText_Email, emailId);
        change.findViewById(R.id.activity_change_to_email_id_EditText_Password).requestFocus();
        waitForToast(R.string.available_email);
        type(change, R.id.activity_change_to_email_id_EditText_Password, PASSWORD);
        // A secondary e-mail equal to the new ID is refused with incorrect_second_email.
        type(change, R.id.activity_change_to_email_id_EditText_SecondaryEmail, emailId);
        type(change, R.id.activity_change_to_email_id_EditText_PhoneNum, "0101234567");
        click(change, R.id.activity_change_to_email_id_Button_ChangeId);
        assertEquals(mApp.getString(R.string.incorrect_second_email), ShadowToast.getTextOfLatestToast());

        type(change, R.id.activity_change_to_email_id_EditText_SecondaryEmail, "second@example.com");
        // Editing the secondary field runs the availability check again, so its toast is awaited
        // before submitting.
        waitForToast(R.string.available_email);
        click(change, R.id.activity_change_to_email_id_Button_ChangeId);

        mHost.waitForTop(AuthMailSendActivity.class);
        assertEquals(200, StandInTestServer.openMailedLink(emailId));
        assertTrue(canSignIn(emailId, PASSWORD));
    }

    // ---- 11. sign up; 12. choosing a country when the device gives none ----

    private MemberJoinActivity signUpForm(String country) {
        click(loginForm(), R.id.activity_login_Button_signUp);
        LocaleSelectActivity countries = mHost.waitForTop(LocaleSelectActivity.class);
        ListView list = AppHost.find(countries.getWindow().getDecorView(), ListView.class);
        mHost.waitFor(() -> list.getAdapter() != null, 20000);
        // Clicks each row whose country code matches; if none matches, nothing is clicked and
        // waitForTop does not find the join form.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (country.equals(((LGCCountryCodeData) list.getAdapter().getItem(i)).getCountryCode())) {
                list.performItemClick(null, i, i);
            }
        }
        return mHost.waitForTop(MemberJoinActivity.class);
    }

    private void fillSignUp(MemberJoinActivity join, String login) {
        type(join, R.id.activity_member_join_EditText_emailId, login);
        join.findViewById(R.id.activity_member_join_EditText_password).requestFocus();
        type(join, R.id.activity_member_join_EditText_password, PASSWORD);
        type(join, R.id.activity_member_join_EditText_vertifyPassword, PASSWORD);
        type(join, R.id.activity_member_join_EditText_secondEmail, "second@example.com");
        type(join, R.id.activity_member_join_EditText_phone, "0101234567");
        // Ticks all terms so the terms button can submit the form.
        click(join, R.id.view_terms_ImageButton_allAgree);
    }

    @Test
    public void signingUpWithTheChosenCountryMailsTheConfirmation() throws Exception {
        String taken = signUp(newLogin("taken"), true);
        String login = newLogin("joined");
        MemberJoinActivity join = signUpForm("US");
        fillSignUp(join, taken);
        // A registered address gets the already-registered toast, and submitting then is refused
        // with unavailable_email.
        waitForToast(R.string.already_registered_lgcloud);
        click(join, R.id.view_terms_Button);
        assertEquals(mApp.getString(R.string.unavailable_email), ShadowToast.getTextOfLatestToast());

        type(join, R.id.activity_member_join_EditText_emailId, login);
        join.findViewById(R.id.activity_member_join_EditText_password).requestFocus();
        waitForToast(R.string.available_email);
        click(join, R.id.view_terms_Button);

        mHost.waitForTop(AuthMailSendActivity.class);
        // Sign-in is refused until the mailed confirmation link is opened.
        assertFalse(canSignIn(login, PASSWORD));
        assertEquals(200, StandInTestServer.openMailedLink(login));
        assertTrue(canSignIn(login, PASSWORD));
    }

    @Test
    public void koreaAsksForTheBirthdayAndTurnsAwayChildren() throws Exception {
        MemberJoinActivity join = signUpForm("KR");
        // Only Korea shows the birthday row; fillSignUp leaves it unset, so submitting gives the
        // age toast and the form stays.
        assertEquals(View.VISIBLE, join.findViewById(R.id.activity_member_join_LinearLayout_ageLayout).getVisibility());
        fillSignUp(join, newLogin("child"));
        waitForToast(R.string.available_email);

        click(join, R.id.view_terms_Button);

        assertEquals(mApp.getString(R.string.toast_signup_age), ShadowToast.getTextOfLatestToast());
        assertEquals(MemberJoinActivity.class, mHost.top().getClass());
    }

    @Test
    public void backingOutOfTheCountryListLeavesSignUp() {
        click(loginForm(), R.id.activity_login_Button_signUp);
        LocaleSelectActivity countries = mHost.waitForTop(LocaleSelectActivity.class);

        // Backing out of the country list returns straight to the login form.
        countries.onBackPressed();
        mHost.pump();

        assertEquals(LoginActivity.class, mHost.top().getClass());
    }

    // ---- 13. find my ID; 14. reset the password by mail ----

    @Test
    public void theIdIsMailedToTheSecondaryAddress() throws Exception {
        String login = signUp(newLogin("forgot"), true);
        click(loginForm(), R.id.activity_login_Button_find);
        IDPasswordFindActivity find = mHost.waitForTop(IDPasswordFindActivity.class);
        // An unknown secondary address gets the unknown-ID dialog; its positive button closes it
        // so the same form can be retried.
        type(find, R.id.activity_id_password_find_EditText_secondaryEmailForIdFind, "nobody@example.com");
        click(find, R.id.activity_id_password_find_Button_findButtonForIdFind);
        assertEquals(mApp.getString(R.string.remind_email_id_unknown), AppHost.message(mHost.waitForDialog()));
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();

        type(find, R.id.activity_id_password_find_EditText_secondaryEmailForIdFind, "second@example.com");
        click(find, R.id.activity_id_password_find_Button_findButtonForIdFind);

        assertEquals(mApp.getString(R.string.has_been_sent_lg_id), AppHost.message(mHost.waitForDialog()));
        List<String> mails = StandInTestServer.mailsTo("second@example.com");
        // The newest mail to the secondary address carries the login.
        assertTrue(mails.get(mails.size() - 1).contains(login));
        AppHost.shownDialog().findViewById(R.id.dialog_lg_cloud_Button_positive).performClick();
        mHost.pump();
        assertEquals(LoginActivity.class, mHost.top().getClass());
    }

    @Test
    public void aTemporaryPasswordIsMailedToTheId() throws Exception {
        String login = signUp(newLogin("reset"), true);
        click(loginForm(), R.id.activity_login_Button_find);
        IDPasswordFindActivity find = mHost.waitForTop(IDPasswordFindActivity.class);
        type(find, R.id.activity_id_password_find_EditText_idForPwFind, login);

        click(find, R.id.activity_id_password_find_Button_findButtonForPwFind);

        assertEquals(mApp.getString(R.string.has_been_sent_lg_pw), AppHost.message(mHost.waitForDialog()));
        List<String> mails = StandInTestServer.mailsTo(login);
        String mail = mails.get(mails.size() - 1);
        // The temporary password runs from the first "tmp" to the end of the newest mail, trimmed;
        // a mail without "tmp" gives indexOf -1 and substring throws.
        String temporary = mail.substring(mail.indexOf("tmp")).trim();
        // Issuing the temporary password makes the old one stop working.
        assertFalse(canSignIn(login, PASSWORD));
        assertTrue(canSignIn(login, temporary));
    }

    @Test
    public void theIdFieldTakesOnlyAKnownIdOrEmail() throws Exception {
        click(loginForm(), R.id.activity_login_Button_find);
        IDPasswordFindActivity find = mHost.waitForTop(IDPasswordFindActivity.class);
        // Text that is not an ID or e-mail form is refused on the device with a toast; a
        // well-formed unknown e-mail reaches the server and gets the not_exist_id dialog.
        type(find, R.id.activity_id_password_find_EditText_idForPwFind, "\ud64d\uae38\ub3d9");
        click(find, R.id.activity_id_password_find_Button_findButtonForPwFind);
        assertEquals(mApp.getString(R.string.incorrect_email_id), ShadowToast.getTextOfLatestToast());

        type(find, R.id.activity_id_password_find_EditText_idForPwFind, newLogin("unknown"));
        click(find, R.id.activity_id_password_find_Button_findButtonForPwFind);

        assertEquals(mApp.getString(R.string.not_exist_id), AppHost.message(mHost.waitForDialog()));
    }

    // ---- 15. terms and privacy pages ----

    @Test
    public void theTermsRowOpensTheServersTermsPage() throws Exception {
        MemberJoinActivity join = signUpForm("US");
        click(join, R.id.view_terms_LinearLayout_serviceTerm);
        ServiceTermActivity page = mHost.waitForTop(ServiceTermActivity.class);
        WebView web = AppHost.find(page.getWindow().getDecorView(), WebView.class);
        mHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);

        String url = shadowOf(web).getLastLoadedUrl();
        // The terms page is loaded by POST: the URL carries the query, and the post body repeats
        // it byte for byte.
        assertEquals(mServer.getAddress() + "/mcloud/m_terms?country=US&lang=ENG", url);
        assertEquals("country=US&lang=ENG", new String(((PostingWebView) shadowOf(web)).getLastPostData(), StandardCharsets.US_ASCII));
        assertEquals(200, StandInTestServer.status(url));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Simulates a refused connection in the web view; the app shows the unstable-network toast
        // and the terms screen closes, leaving sign-up on top.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", url);
        mHost.pump();
        assertEquals(mApp.getString(R.string.unstable_network), ShadowToast.getTextOfLatestToast());
        assertEquals(MemberJoinActivity.class, mHost.top().getClass());
    }
}
