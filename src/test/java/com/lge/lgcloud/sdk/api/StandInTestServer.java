package com.lge.lgcloud.sdk.api;

import android.content.Context;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.common.LGCSSPTermResponse;
import com.lge.lgcloud.sdk.response.common.LGCTermResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** Starts the stand-in server once per test run, on the manifest's port 18080 with a temporary data folder. */
public final class StandInTestServer {

    private static StandInServer sServer;

    private StandInTestServer() {
    }

    public static synchronized StandInServer get() throws IOException {
        return sServer != null ? sServer : start(Files.createTempDirectory("standin").toFile());
    }

    /** Starts it on a data folder of the caller's (the start command keeps its accounts there). */
    public static synchronized StandInServer start(File dataFolder) throws IOException {
        sServer = new StandInServer(dataFolder, StandInServer.DEFAULT_PORT);
        sServer.start();
        return sServer;
    }

    /**
     * Signs up through the app's own calls, agreeing to the country's terms, and opens the mailed
     * confirmation link when asked to. Returns the server's answer to add_user.
     */
    public static LGCResponse signUp(Context context, String login, String password, String country, boolean confirm)
            throws Exception {
        get();
        LGCCommonApi commonApi = new LGCCommonApi(context);
        LGCSSPTermResponse sspTerms = commonApi.serviceGetSSPTermsSync(country, "ENG");
        LGCTermResponse terms = commonApi.serviceGetLgCloudTermsSync(country, "ENG");
        LGCResponse added = new LGCMemberApi(context).addUserSync(login, password, country,
                "second@example.com", "0101234567", terms.getVersion(), sspTerms);
        if (added.isSuccess() && confirm) {
            openMailedLink(login);
        }
        return added;
    }

    /** Opens the link of the mail the server put in its outbox for this address, as its reader would. */
    public static void openMailedLink(String to) throws IOException {
        File[] mails = new File(get().getDataFolder(), "outbox").listFiles();
        for (File mail : mails == null ? new File[0] : mails) {
            String text = new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8);
            if (text.startsWith("To: " + to + "\n")) {
                String link = text.substring(text.indexOf("http")).trim();
                HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    in.readAllBytes();
                }
                return;
            }
        }
        throw new IOException("No mail to " + to);
    }
}
