package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in server (see StandInServer): the accounts, one properties file each under
 * accounts/ in the server's data folder, named by member number, and the open sessions, kept in
 * memory. Property names follow the profile attributes the client reads (mbrId is the login ID,
 * password the SHA-512 hex, authYn the verified flag, cntryCode the country).
 */
public final class Accounts {

    /** One account; changes are written with save(). */
    public static final class Account {
        private final Properties properties = new Properties();

        public String get(String name) {
            return properties.getProperty(name);
        }

        public String get(String name, String fallback) {
            return properties.getProperty(name, fallback);
        }

        public void set(String name, String value) {
            if (value == null) {
                properties.remove(name);
            } else {
                properties.setProperty(name, value);
            }
        }

        public String memberNumber() {
            return get("mbrNum");
        }
    }

    private static final class Session {
        final String memberNumber;
        volatile long lastUse = System.currentTimeMillis();

        Session(String memberNumber) {
            this.memberNumber = memberNumber;
        }
    }

    private final File folder;
    private final Map<String, Account> byNumber = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    Accounts(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".properties"));
        for (File file : files == null ? new File[0] : files) {
            Account account = new Account();
            try (InputStream in = new FileInputStream(file)) {
                account.properties.load(in);
            }
            byNumber.put(account.memberNumber(), account);
        }
    }

    /** A new account with the next member number, not yet saved. */
    public synchronized Account create(String login) {
        long number = 1000001;
        for (String used : byNumber.keySet()) {
            number = Math.max(number, Long.parseLong(used) + 1);
        }
        Account account = new Account();
        account.set("mbrNum", String.valueOf(number));
        account.set("mbrId", login);
        byNumber.put(account.memberNumber(), account);
        return account;
    }

    public synchronized void save(Account account) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(folder, account.memberNumber() + ".properties"))) {
            account.properties.store(out, "stand-in account");
        }
    }

    /** The account whose property equals the value, ignoring case; null when none. */
    public Account find(String property, String value) {
        for (Account account : byNumber.values()) {
            if (value != null && value.equalsIgnoreCase(account.get(property))) {
                return account;
            }
        }
        return null;
    }

    public Iterable<Account> all() {
        return byNumber.values();
    }

    public String openSession(Account account) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, new Session(account.memberNumber()));
        return key;
    }

    /** The session's account, or null when the key is unknown or was idle longer than idleMillis. */
    public Account session(String key, long idleMillis) {
        Session session = key == null ? null : sessions.get(key);
        if (session == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (now - session.lastUse > idleMillis) {
            sessions.remove(key);
            return null;
        }
        session.lastUse = now;
        return byNumber.get(session.memberNumber);
    }

    public void closeSession(String key) {
        if (key != null) {
            sessions.remove(key);
        }
    }
}
