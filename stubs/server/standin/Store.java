package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Part of the stand-in server (see StandInServer): an account's file tree as the storage,
 * transfer and media commands see it. Storage paths are absolute and "/"-separated, folders end
 * in "/"; they map onto the account's folder filesOf(account). Beside that folder,
 * files/<mbrNum>.properties keeps by path the account's favorites, play positions and the
 * transcoding state of videos not playable yet. Links to a file's bytes, preview or cover carry a
 * token signed with the server's secret, so they stay valid as long as the file does.
 */
final class Store {

    /** Extension, file type, Content-Type. */
    private static final String[] KINDS = {
        "jpg image image/jpeg", "jpeg image image/jpeg", "png image image/png", "gif image image/gif",
        "bmp image image/bmp", "webp image image/webp",
        "mp3 audio audio/mpeg", "m4a audio audio/mp4", "aac audio audio/aac", "wav audio audio/wav",
        "ogg audio audio/ogg", "flac audio audio/flac", "wma audio audio/x-ms-wma", "au audio audio/basic",
        "mp4 video video/mp4", "m4v video video/mp4", "3gp video video/3gpp", "avi video video/x-msvideo",
        "mkv video video/x-matroska", "mov video video/quicktime", "wmv video video/x-ms-wmv", "ts video video/mp2t",
        "smi subtitle text/plain", "srt subtitle text/plain",
        "txt document text/plain", "pdf document application/pdf", "doc document application/msword",
        "docx document application/msword", "xls document application/vnd.ms-excel",
        "xlsx document application/vnd.ms-excel", "ppt document application/vnd.ms-powerpoint",
        "pptx document application/vnd.ms-powerpoint", "hwp document application/x-hwp"};
    private static final Map<String, String[]> BY_EXTENSION = new HashMap<>();

    static {
        for (String kind : KINDS) {
            String[] fields = kind.split(" ");
            BY_EXTENSION.put(fields[0], fields);
        }
    }

    private Store() {
    }

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** folder, image, audio, video, subtitle, document or file. */
    static String type(File file) {
        if (file.isDirectory()) {
            return "folder";
        }
        String[] kind = BY_EXTENSION.get(extension(file.getName()));
        return kind == null ? "file" : kind[1];
    }

    static String contentType(File file) {
        String[] kind = BY_EXTENSION.get(extension(file.getName()));
        return kind == null ? "application/octet-stream" : kind[2];
    }

    /** The account's folder, made when missing. */
    static Path root(StandInServer server, Accounts.Account account) {
        Path root = server.filesOf(account).toPath().toAbsolutePath().normalize();
        root.toFile().mkdirs();
        return root;
    }

    /** The file a storage path names, which need not exist; a path out of the tree fails. */
    static File file(StandInServer server, Accounts.Account account, String path) throws Reply.Failure {
        Path root = root(server, account);
        Path file = path.startsWith("/") ? root.resolve(path.substring(1)).normalize() : null;
        if (file == null || !file.startsWith(root)) {
            throw Reply.fail("Invalid path " + path).failure();
        }
        return file.toFile();
    }

    /** The file or folder of a parameter, which must exist and not be the root. */
    static File existing(Call call, Accounts.Account account, String param) throws Reply.Failure {
        File file = file(call.server, account, call.require(param));
        if (!file.exists() || file.toPath().equals(root(call.server, account))) {
            throw Reply.fail("File not found").failure();
        }
        return file;
    }

    /** The storage path of a file of the account's tree: "/a/b.jpg", folders "/a/". */
    static String path(StandInServer server, Accounts.Account account, File file) {
        String relative = root(server, account).relativize(file.toPath().toAbsolutePath().normalize()).toString();
        String path = "/" + relative.replace(File.separatorChar, '/');
        return file.isDirectory() && !path.endsWith("/") ? path + "/" : path;
    }

    /** Every file (not folder) under a folder, at any depth. */
    static List<File> walk(File folder) throws IOException {
        if (!folder.isDirectory()) {
            return new ArrayList<>();
        }
        try (Stream<Path> walk = Files.walk(folder.toPath())) {
            return walk.map(Path::toFile).filter(File::isFile).collect(Collectors.toList());
        }
    }

    // ---- favorites and play positions: "favorite <path>" and "position <path>" ----

    private static File metaFile(StandInServer server, Accounts.Account account) {
        return new File(server.getDataFolder(), "files/" + account.memberNumber() + ".properties");
    }

    static synchronized Properties meta(StandInServer server, Accounts.Account account) throws IOException {
        Properties meta = new Properties();
        File file = metaFile(server, account);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                meta.load(in);
            }
        }
        return meta;
    }

    /** Sets (or with null removes) one entry. */
    static synchronized void setMeta(StandInServer server, Accounts.Account account, String key, String value) throws IOException {
        Properties meta = meta(server, account);
        if (value == null) {
            meta.remove(key);
        } else {
            meta.setProperty(key, value);
        }
        save(server, account, meta);
    }

    /** Moves the entries of a path and everything under it to a new path, or drops them when to is null. */
    static synchronized void moveMeta(StandInServer server, Accounts.Account account, String from, String to) throws IOException {
        Properties meta = meta(server, account);
        for (String key : meta.stringPropertyNames()) {
            int space = key.indexOf(' ');
            String path = key.substring(space + 1);
            if (path.equals(from) || (from.endsWith("/") && path.startsWith(from))) {
                String value = (String) meta.remove(key);
                if (to != null) {
                    meta.setProperty(key.substring(0, space + 1) + to + path.substring(from.length()), value);
                }
            }
        }
        save(server, account, meta);
    }

    private static void save(StandInServer server, Accounts.Account account, Properties meta) throws IOException {
        File file = metaFile(server, account);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            meta.store(out, "stand-in favorites and play positions");
        }
    }

    static boolean isFavorite(Properties meta, String path) {
        return meta.getProperty("favorite " + path) != null;
    }

    // ---- signed links: http://127.0.0.1:<port>/media/<signature>/<token> ----

    /** A link of a kind ("file", "preview 150x150", "cover 500x500") to a file of the account. */
    static String link(StandInServer server, Accounts.Account account, String kind, String path) {
        String token = kind + "\n" + account.memberNumber() + "\n" + path;
        return server.getAddress() + "/media/" + sign(token) + "/"
                + Base64.getUrlEncoder().withoutPadding().encodeToString(token.getBytes(StandardCharsets.UTF_8));
    }

    /** The kind, member number and path of a link's path, or null when its signature is wrong. */
    static String[] unlink(String linkPath) {
        String[] parts = linkPath.split("/");
        if (parts.length != 4) {
            return null;
        }
        String token = new String(Base64.getUrlDecoder().decode(parts[3]), StandardCharsets.UTF_8);
        boolean signed = MessageDigest.isEqual(sign(token).getBytes(StandardCharsets.UTF_8), parts[2].getBytes(StandardCharsets.UTF_8));
        return signed ? token.split("\n", 3) : null;
    }

    /** Hex HMAC-SHA1 of a text with the server's secret. */
    static String sign(String text) {
        return String.format("%040x", new java.math.BigInteger(1, StandInServer.hmac(text)));
    }

    /** Sends a file's bytes with its length and Content-Type. */
    static void sendFile(HttpExchange exchange, File file, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
