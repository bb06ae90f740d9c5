package com.lge.lgcloud.sdk.api;

import android.content.Context;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.response.common.LGCSSPTermResponse;
import com.lge.lgcloud.sdk.response.common.LGCTermResponse;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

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

    /** Signs up a new confirmed account in the US, its login made from the prefix, and gives the login. */
    public static String newAccount(String prefix, String password) throws Exception {
        String login = prefix + "." + System.nanoTime() + "@example.com";
        LGCResponse added = signUp(RuntimeEnvironment.getApplication(), login, password, "US", true);
        if (!added.isSuccess()) {
            throw new AssertionError(added.getMessage());
        }
        return login;
    }

    /** The mails the server put in its outbox for this address, oldest first. */
    public static List<String> mailsTo(String to) throws IOException {
        File[] files = new File(get().getDataFolder(), "outbox").listFiles();
        List<String> mails = new ArrayList<String>();
        if (files != null) {
            Arrays.sort(files, Comparator.comparing(File::lastModified).thenComparing(File::getName));
            for (File file : files) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (text.startsWith("To: " + to + "\n")) {
                    mails.add(text);
                }
            }
        }
        return mails;
    }

    /** Opens the link of the newest mail to this address, as its reader would, and gives the HTTP status. */
    public static int openMailedLink(String to) throws IOException {
        List<String> mails = mailsTo(to);
        if (mails.isEmpty()) {
            throw new IOException("No mail to " + to);
        }
        String mail = mails.get(mails.size() - 1);
        return status(mail.substring(mail.indexOf("http")).trim());
    }

    /** Fetches the URL as a browser does, and gives the HTTP status. */
    public static int status(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    /** The favorites and media states the server keeps for the account ("favorite /a.jpg", "position /b.mp4"). */
    public static Properties meta(String login) {
        Properties meta = new Properties();
        try (InputStream in = new FileInputStream(metaFile(login))) {
            meta.load(in);
        } catch (IOException e) {
            // none kept yet
        }
        return meta;
    }

    /** Sets one of the account's favorites and media states in the server's data. */
    public static void setMeta(String login, String key, String value) throws IOException {
        Properties meta = meta(login);
        meta.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(metaFile(login))) {
            meta.store(out, null);
        }
    }

    private static File metaFile(String login) throws IOException {
        File files = get().filesOf(login);
        return new File(files.getParentFile(), files.getName() + ".properties");
    }
}
