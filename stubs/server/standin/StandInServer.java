package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the cloud service's API server, which can't be had here: a small working
 * replacement on loopback that answers the app's SDK as its code expects (POST /1/<command>/ with
 * form parameters, signed requests, XML replies) and serves the web pages the app's web views open.
 * Its state (accounts, the outbox of mails it would have sent, the files of each account)
 * lives in the data folder it is given; the data it ships (terms, countries, FAQ, pages, accounts
 * of another service of the account provider, the upgrade version) is read from stubs/server/data.
 *
 * Commands are registered by name in a registry (command()); each group lives in its own class
 * with a static register(StandInServer): MemberCommands, CommonCommands, StorageCommands,
 * TransferCommands, MediaCommands (the last three on each account's file tree, see Store).
 *
 * Run: java standin.StandInServer <data folder> [port]  (see README.md).
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 18080;
    /** The app key and secret the app's manifest holds. */
    public static final String APP_KEY = "standin-app-key";
    public static final String SECRET_KEY = "standin-secret-key";

    /** One API command: it answers from the call, or throws Reply.Failure. */
    public interface Command {
        Reply run(Call call) throws Exception;
    }

    final Accounts accounts;
    private final File dataFolder;
    private final File shippedFolder = new File("stubs/server/data");
    private final int port;
    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> pages = new LinkedHashMap<>();
    private final AtomicInteger mailCount = new AtomicInteger();
    private HttpServer http;
    private ExecutorService executor;

    private volatile boolean maintenance;
    private volatile long maintenanceEnd = -1;
    private volatile long sessionIdleMillis = 30 * 60 * 1000L;
    private volatile long storageQuotaKB = 5L * 1024 * 1024;
    private volatile String upgradeVersion;

    public StandInServer(File dataFolder, int port) throws IOException {
        this.dataFolder = dataFolder;
        this.port = port;
        this.accounts = new Accounts(new File(dataFolder, "accounts"));
        page("/1/", this::api);
        MemberCommands.register(this);
        CommonCommands.register(this);
        StorageCommands.register(this);
        TransferCommands.register(this);
        MediaCommands.register(this);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StandInServer <data folder> [port]");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT);
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port + "/ with data in " + args[0]);
    }

    // ---- programmatic API ----

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (Map.Entry<String, HttpHandler> page : pages.entrySet()) {
            http.createContext(page.getKey(), page.getValue());
        }
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** While on, every API request is answered HTTP 503 with the end time (epoch ms; none if < 0). */
    public void setMaintenance(boolean on, long endMillis) {
        maintenanceEnd = endMillis;
        maintenance = on;
    }

    public long getSessionIdleMillis() {
        return sessionIdleMillis;
    }

    /** A session unused for longer than this expires. */
    public void setSessionIdleMillis(long millis) {
        sessionIdleMillis = millis;
    }

    public long getStorageQuotaKB() {
        return storageQuotaKB;
    }

    public void setStorageQuotaKB(long kilobytes) {
        storageQuotaKB = kilobytes;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    /** The version the upgrade command offers in place of the shipped one; null offers the shipped one again. */
    public void setUpgradeVersion(String version) {
        upgradeVersion = version;
    }

    /** The address the app and its links reach the server at. */
    public String getAddress() {
        return "http://127.0.0.1:" + port;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    // ---- registry and shared helpers for the command classes ----

    /** Registers a command under its name without slashes, e.g. "login"; returns the one it replaces. */
    public Command command(String name, Command command) {
        return commands.put(name, command);
    }

    /** Registers a handler for a path prefix of the host; takes effect at start(). */
    public void page(String pathPrefix, HttpHandler handler) {
        pages.put(pathPrefix, handler);
    }

    /** The folder of an account's files. */
    public File filesOf(Accounts.Account account) {
        return new File(dataFolder, "files/" + account.memberNumber());
    }

    /** The folder of the files of the account signed up as this login (where tests and users may put files). */
    public File filesOf(String login) {
        return filesOf(accounts.find("mbrId", login));
    }

    public long usedBytes(Accounts.Account account) throws IOException {
        long used = 0;
        for (File file : Store.walk(filesOf(account))) {
            used += file.length();
        }
        return used;
    }

    public File shipped(String name) {
        return new File(shippedFolder, name);
    }

    /** The rows of a shipped data file: '|'-separated fields, '#' lines and blank lines skipped. */
    public List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(shipped(name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    /** NA, EU or AS for a country code as the shipped country list has it; unknown ones are NA. */
    public String region(String country) {
        try {
            for (String[] row : table("countries.txt")) {
                if (row[0].equals(country)) {
                    return row[3];
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "NA";
    }

    /** Writes a mail the real service would send as a file in the outbox of the data folder. */
    public void mail(String to, String subject, String body) throws IOException {
        File outbox = new File(dataFolder, "outbox");
        outbox.mkdirs();
        String name = System.currentTimeMillis() + "-" + mailCount.incrementAndGet() + ".txt";
        String text = "To: " + to + "\nSubject: " + subject + "\n\n" + body + "\n";
        Files.write(new File(outbox, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0128x", new java.math.BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Query and form-encoded body parameters, in the order they came. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- the API endpoint ----

    private void api(HttpExchange exchange) throws IOException {
        try {
            if (maintenance) {
                if (maintenanceEnd >= 0) {
                    exchange.getResponseHeaders().set("lgcloud-server-check-end", String.valueOf(maintenanceEnd));
                }
                send(exchange, 503, "text/plain", "");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String name = path.substring("/1/".length()).replaceAll("/+$", "");
            Map<String, String> params = params(exchange);
            Headers headers = exchange.getRequestHeaders();
            Command command = commands.get(name);
            Reply reply;
            if (command == null) {
                reply = Reply.fail("Unknown command " + name);
            } else if (!name.equals("datetime") && !signed(path, params, headers)) {
                reply = Reply.fail("Invalid signature");
            } else {
                try {
                    reply = command.run(new Call(this, params, headers));
                } catch (Reply.Failure failure) {
                    reply = failure.reply;
                }
            }
            send(exchange, 200, "text/xml; charset=utf-8", reply.toXml());
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /**
     * Checks lgcloud-x-signature: HMAC-SHA1 with the app's secret, Base64, over the path from /1/,
     * "?", the sorted URL-encoded name=value pairs (with the client's %20, %2A and marker
     * replacements), a newline and the date header.
     */
    private static boolean signed(String path, Map<String, String> params, Headers headers) throws Exception {
        String signature = headers.getFirst("lgcloud-x-signature");
        String date = headers.getFirst("date");
        if (!APP_KEY.equals(headers.getFirst("lgcloud-x-app-key")) || signature == null || date == null) {
            return false;
        }
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            pairs.add(encode(param.getKey()) + "=" + encode(param.getValue()));
        }
        Collections.sort(pairs);
        String query = String.join("&", pairs).replace("+", "%20").replace("*", "%2A").replace("1O5YA0", "%7E")
                .replace("1O5YA1", "%26").replace("1O5YA2", "%3D").replace("1O5YA3", "%3F");
        byte[] expected = hmac(path + "?" + query + "\n" + date);
        return MessageDigest.isEqual(Base64.getEncoder().encode(expected), signature.getBytes(StandardCharsets.UTF_8));
    }

    /** HMAC-SHA1 of a text with the secret the app shares with the server. */
    static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    /** The server's time as the datetime command gives it, in the HTTP date form. */
    static String httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
