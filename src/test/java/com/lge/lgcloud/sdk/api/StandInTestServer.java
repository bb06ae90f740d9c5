package com.lge.lgcloud.sdk.api;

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
        if (sServer == null) {
            sServer = new StandInServer(Files.createTempDirectory("standin").toFile(), StandInServer.DEFAULT_PORT);
            sServer.start();
        }
        return sServer;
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
