/*
 * Signs in from the launcher to a new account whose server folder holds one folder and one file,
 * and checks that the main screen lists both under a valid session.
 */
package com.lge.lgcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.StandInTestServer;
import com.lge.lgcloud.sdk.session.LGCSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The start: launcher, version check, sign-in, and the main screen with the account's folder list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void signingInFromTheLauncherShowsTheAccountsFolders() throws Exception {
        String login = StandInTestServer.newAccount("start", "pass1234");
        File files = StandInTestServer.get().filesOf(login);
        // mkdirs returns false when it creates nothing, for example when the folder already
        // exists, so the assert fails then.
        assertTrue(new File(files, "Holidays").mkdirs());
        Files.write(new File(files, "notes.txt").toPath(), "hello".getBytes("UTF-8"));

        AppHost host = new AppHost();
        Activity screen = host.signIn(login, "pass1234");

        assertEquals(MainActivity.class, screen.getClass());
        assertTrue(LGCSession.getInstance().isValidSession(screen));
        // The list fills in after sign-in returns, so wait up to 10 s for the file before checking
        // for the folder.
        host.waitFor(() -> AppHost.visibleTexts(screen.findViewById(R.id.activity_main_FrameLayout_content)).contains("notes.txt"), 10000);
        assertTrue(AppHost.visibleTexts(screen.getWindow().getDecorView()).contains("Holidays"));
        host.close();
    }
}
