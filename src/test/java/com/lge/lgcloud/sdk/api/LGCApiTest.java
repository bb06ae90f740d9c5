package com.lge.lgcloud.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lge.lgcloud.sdk.Exception.ServerCheckException;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.common.LGCUpgradeResponse;
import com.lge.lgcloud.sdk.response.member.LGCLoginResponse;
import com.lge.lgcloud.sdk.session.LGCSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The SDK's requests through the app's own api classes, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LGCApiTest {

    private static final String PASSWORD = "pass1234";
    private static int sAccounts;

    private Application mContext;
    private StandInServer mServer;
    private LGCSession mSession = LGCSession.getInstance();

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mServer = StandInTestServer.get();
        // The session is a singleton, so without this a login from an earlier test would still be
        // stored.
        mSession.clearSession(mContext, false);
        // US is the baseline region; the region test signs up in KR and expects the country to
        // change.
        mSession.setCountryCode(mContext, "US");
    }

    /** Signs up through the app's calls with the terms of the country, and confirms the mailed link. */
    private String signUp(String country, boolean confirm) throws Exception {
        String login = "user" + (++sAccounts) + "." + System.nanoTime() + "@example.com";
        LGCResponse added = StandInTestServer.signUp(mContext, login, PASSWORD, country, confirm);
        // Passing the server's message makes a failed sign-up report why it failed.
        assertTrue(added.getMessage(), added.isSuccess());
        return login;
    }

    @Test
    public void upgradeIsASignedRoundTrip() throws Exception {
        LGCUpgradeResponse response = new LGCCommonApi(mContext).upgradeSync();

        assertTrue(response.getMessage(), response.isSuccess());
        assertEquals("1.00", response.getUpgradeVersion());
    }

    @Test
    public void loginOfAConfirmedAccountStoresTheSession() throws Exception {
        LGCMemberApi memberApi = new LGCMemberApi(mContext);
        // While unconfirmed, the account's login is refused with SSP error CLS.4008, and nothing
        // is stored in the session.
        String login = signUp("US", false);
        LGCLoginResponse unconfirmed = memberApi.loginSync(login, PASSWORD);
        assertEquals("CLS.4008", unconfirmed.getSSPErrorCode());
        assertFalse(mSession.isValidSession(mContext));

        // Opens the link in the newest mail to this login, which confirms the account so the
        // second login succeeds.
        StandInTestServer.openMailedLink(login);
        LGCLoginResponse response = memberApi.loginSync(login, PASSWORD);

        assertTrue(response.getMessage(), response.isSuccess());
        assertEquals(response.getSessionKey(), mSession.getSessionKey(mContext));
        assertEquals(response.getMbrNum(), mSession.getMemberNum(mContext));
        assertEquals(login, mSession.getEmail(mContext));
        // Both sets of terms were agreed to at sign-up, so the session records them on login.
        assertTrue(mSession.isAgreeCloudTerms(mContext));
        assertTrue(mSession.isAgreeAccountTerms(mContext));
    }

    @Test
    public void anExpireAnswerClearsTheSession() throws Exception {
        LGCMemberApi memberApi = new LGCMemberApi(mContext);
        String login = signUp("US", true);
        assertTrue(memberApi.loginSync(login, PASSWORD).isSuccess());
        // With an idle limit of 0 and a 5 ms sleep, the stored session is already past its idle
        // time when the profile request arrives.
        mServer.setSessionIdleMillis(0);
        try {
            Thread.sleep(5);
            LGCResponse response = memberApi.getProfileSync();

            assertTrue(response.getMessage().toLowerCase().contains("expire"));
            assertFalse(mSession.isValidSession(mContext));
        } finally {
            // Restores 30 * 60 * 1000 = 1,800,000 ms, thirty minutes, for later tests on the
            // shared server.
            mServer.setSessionIdleMillis(30 * 60 * 1000L);
        }
    }

    @Test
    public void usr2410ResendsOnceToTheAccountsRegion() throws Exception {
        String login = signUp("KR", true);
        // The account lives in KR while the session points at US; the test expects the login to
        // succeed anyway and the session's country to become KR.
        mSession.setCountryCode(mContext, "US");

        LGCLoginResponse response = new LGCMemberApi(mContext).loginSync(login, PASSWORD);

        assertTrue(response.getMessage(), response.isSuccess());
        assertEquals("KR", mSession.getCountryCode(mContext));
    }

    @Test
    public void http503BecomesTheServerCheckBroadcast() throws Exception {
        // Maintenance ends 3,600,000 ms, one hour, from now; the same end time must come back in
        // both the exception and the broadcast.
        long end = System.currentTimeMillis() + 3600000L;
        mServer.setMaintenance(true, end);
        try {
            new LGCCommonApi(mContext).upgradeSync();
            fail("no server check");
        } catch (ServerCheckException e) {
            assertEquals(end, e.getEndTime());
        } finally {
            // Maintenance is turned off even if an assertion fails, so later tests can reach the
            // server.
            mServer.setMaintenance(false, -1);
        }
        List<Intent> broadcasts = shadowOf(mContext).getBroadcastIntents();
        // The newest broadcast must be the server-check one; the default 0 of getLongExtra makes a
        // missing extra fail.
        Intent check = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.lge.lgcloud.sdk.action.SERVER_CHECK", check.getAction());
        assertEquals(end, check.getLongExtra("BUNDLE_LONG_TIME", 0));
    }

    @Test
    public void cancelRequestGivesOnCanceled() throws Exception {
        final List<String> calls = new ArrayList<String>();
        LGCCommonApi commonApi = new LGCCommonApi(mContext);
        commonApi.upgradeAsync(7, new LGCBaseApi.LGCApiDelegate<LGCUpgradeResponse>() {
            @Override
            public void onResponse(int requestTag, LGCUpgradeResponse response) {
                calls.add("response " + requestTag);
            }

            @Override
            public void onError(int requestTag, Exception error) {
                calls.add("error " + requestTag);
            }

            @Override
            public void onCanceled(int requestTag) {
                calls.add("canceled " + requestTag);
            }
        });
        // Cancels the request right after it is queued, before any answer can be delivered.
        commonApi.cancelRequest(7);

        // Runs up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
        // that posted callbacks run; it stops as soon as any call arrives.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Expects exactly one call, onCanceled with tag 7, and neither a response nor an error.
        assertEquals("[canceled 7]", calls.toString());
    }
}
