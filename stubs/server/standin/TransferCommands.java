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
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in server (see StandInServer): uploads and downloads. poster gives a one-time
 * URL (/upload/<ticket>) that takes a multipart form with the field "key" (the storage path) and
 * the file. A file of several parts goes through initiate_multipart_upload, upload_part_sign for
 * each part (1-based) with its PUT to /multipart/<upload id>/<part>, complete_multipart_upload_sign
 * and the completion POST to /multipart/<upload id>/complete, both checked against the
 * authorization the signing command gave; the parts wait in uploads/<upload id>/ of the data
 * folder. getter gives a link to the file's bytes (see Store.link).
 */
final class TransferCommands {

    private static final Pattern FIELD_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** The one-time upload URLs: ticket, member number and storage path. */
    private static final Map<String, String[]> TICKETS = new ConcurrentHashMap<>();

    private TransferCommands() {
    }

    static void register(StandInServer server) {
        server.command("poster", TransferCommands::poster);
        server.command("initiate_multipart_upload", TransferCommands::initiate);
        server.command("list_parts", TransferCommands::listParts);
        server.command("upload_part_sign", call -> sign(call, "PUT", call.require("part_number")));
        server.command("complete_multipart_upload_sign", call -> sign(call, "POST", "complete"));
        server.command("loaded", call -> {
            Store.existing(call, call.account(), "name");
            return Reply.ok();
        });
        server.command("getter", call -> {
            Accounts.Account account = call.account();
            File file = Store.existing(call, account, "name");
            return Reply.ok().set("url", Store.link(call.server, account, "file", Store.path(call.server, account, file)));
        });
        server.page("/upload/", exchange -> upload(server, exchange));
        server.page("/multipart/", exchange -> multipart(server, exchange));
    }

    /** The target of an upload: "File already exists" unless force_rewrite, "User exceeded storage size" past the quota. */
    private static File target(Call call, Accounts.Account account) throws Exception {
        File file = Store.file(call.server, account, call.require("name"));
        if (file.isDirectory() || (file.exists() && !"1".equals(call.param("force_rewrite")))) {
            throw Reply.fail("File already exists").failure();
        }
        long sizeKB = Long.parseLong(call.require("filesize"));
        if (call.server.usedBytes(account) / 1024 + sizeKB > call.server.getStorageQuotaKB()) {
            throw Reply.fail("User exceeded storage size").failure();
        }
        return file;
    }

    private static Reply poster(Call call) throws Exception {
        Accounts.Account account = call.account();
        String name = call.require("name");
        target(call, account);
        String ticket = UUID.randomUUID().toString().replace("-", "");
        TICKETS.put(ticket, new String[] {account.memberNumber(), name});
        return Reply.ok().set("url", call.server.getAddress() + "/upload/" + ticket).item("key", name);
    }

    /** /upload/<ticket>: the form POST of a poster ticket, used once. */
    private static void upload(StandInServer server, HttpExchange exchange) throws IOException {
        String[] ticket = TICKETS.remove(exchange.getRequestURI().getPath().substring("/upload/".length()));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (ticket == null || !boundary.find()) {
            StandInServer.send(exchange, 403, "text/plain", "Not a valid upload ticket");
            return;
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, byte[]> form = form(body, boundary.group(1));
        byte[] key = form.get("key");
        byte[] content = form.get("file");
        if (key == null || content == null || !ticket[1].equals(new String(key, StandardCharsets.UTF_8))) {
            StandInServer.send(exchange, 400, "text/plain", "The form needs the ticket's key and a file");
            return;
        }
        try {
            File file = Store.file(server, server.accounts.find("mbrNum", ticket[0]), ticket[1]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content);
        } catch (Reply.Failure failure) {
            StandInServer.send(exchange, 400, "text/plain", failure.getMessage());
            return;
        }
        StandInServer.send(exchange, 200, "text/xml; charset=utf-8", Reply.ok().set("name", ticket[1]).toXml());
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> form(byte[] body, String boundary) {
        Map<String, byte[]> fields = new ConcurrentHashMap<>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (position >= 0) {
            position += delimiter.length - 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), position);
            if (headersEnd < 0 || body[position] == '-') {
                break;
            }
            int end = indexOf(body, delimiter, headersEnd + 4);
            Matcher name = FIELD_NAME.matcher(new String(body, position, headersEnd - position, StandardCharsets.UTF_8));
            if (end < 0 || !name.find()) {
                break;
            }
            fields.put(name.group(1), java.util.Arrays.copyOfRange(body, headersEnd + 4, end));
            position = end + 2;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- multipart uploads: uploads/<id>/upload.properties (mbrNum, name) and part files 1, 2, ... ----

    private static File uploadFolder(StandInServer server, String uploadId) {
        return new File(server.getDataFolder(), "uploads/" + uploadId.replaceAll("[^0-9a-f]", ""));
    }

    private static Properties upload(File folder) throws IOException {
        Properties upload = new Properties();
        try (InputStream in = new FileInputStream(new File(folder, "upload.properties"))) {
            upload.load(in);
        }
        return upload;
    }

    private static Reply initiate(Call call) throws Exception {
        Accounts.Account account = call.account();
        target(call, account);
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        File folder = uploadFolder(call.server, uploadId);
        folder.mkdirs();
        Properties upload = new Properties();
        upload.setProperty("mbrNum", account.memberNumber());
        upload.setProperty("name", call.require("name"));
        try (OutputStream out = new FileOutputStream(new File(folder, "upload.properties"))) {
            upload.store(out, "stand-in multipart upload");
        }
        return Reply.ok().set("upload_id", uploadId);
    }

    /** The upload's folder; it must be the account's upload of that name. */
    private static File openUpload(Call call) throws Exception {
        Accounts.Account account = call.account();
        File folder = uploadFolder(call.server, call.require("upload_id"));
        if (!new File(folder, "upload.properties").isFile() || !account.memberNumber().equals(upload(folder).getProperty("mbrNum"))
                || !call.require("name").equals(upload(folder).getProperty("name"))) {
            throw Reply.fail("No such upload").failure();
        }
        return folder;
    }

    /** The parts received in a row from 1. */
    private static int parts(File folder) {
        int parts = 0;
        while (new File(folder, String.valueOf(parts + 1)).isFile()) {
            parts++;
        }
        return parts;
    }

    /** The bytes of the parts received in a row from 1. */
    private static long received(File folder) {
        long size = 0;
        for (int part = 1; part <= parts(folder); part++) {
            size += new File(folder, String.valueOf(part)).length();
        }
        return size;
    }

    /** etag is the number of parts received, size their bytes. */
    private static Reply listParts(Call call) throws Exception {
        File folder = openUpload(call);
        return Reply.ok().set("etag", parts(folder)).set("size", received(folder));
    }

    private static String authorization(String method, String path, String date) {
        return "STANDIN " + Store.sign(method + "\n" + path + "\n" + date);
    }

    /** The host, path, date and authorization for a part's PUT or the completion POST. */
    private static Reply sign(Call call, String method, String target) throws Exception {
        File folder = openUpload(call);
        if (!target.equals("complete") && !target.matches("[1-9][0-9]{0,4}")) {
            throw Reply.fail("Invalid part_number " + target).failure();
        }
        String path = "/multipart/" + folder.getName() + "/" + target;
        String date = StandInServer.httpDate();
        Reply reply = Reply.ok().set("host", call.server.getAddress()).set("path", path).set("date", date)
                .set("authorization", authorization(method, path, date));
        return target.equals("complete") ? reply.set("size", received(folder)) : reply;
    }

    /** /multipart/<id>/<part> PUT stores a part; /multipart/<id>/complete POST joins the parts into the file. */
    private static void multipart(StandInServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] segments = path.split("/");
        String method = exchange.getRequestMethod();
        File folder = segments.length == 4 ? uploadFolder(server, segments[2]) : null;
        if (folder == null || !new File(folder, "upload.properties").isFile() || !authorization(method, path,
                String.valueOf(exchange.getRequestHeaders().getFirst("Date"))).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            StandInServer.send(exchange, 403, "text/plain", "Not a signed upload request");
            return;
        }
        if (method.equals("PUT")) {
            File part = new File(folder, segments[3]);
            File received = new File(folder, segments[3] + ".part");
            try (InputStream in = exchange.getRequestBody()) {
                Files.copy(in, received.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(received.toPath(), part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            StandInServer.send(exchange, 200, "text/plain", "");
            return;
        }
        Properties upload = upload(folder);
        try {
            File file = Store.file(server, server.accounts.find("mbrNum", upload.getProperty("mbrNum")), upload.getProperty("name"));
            file.getParentFile().mkdirs();
            int parts = parts(folder);
            if (folder.list((dir, name) -> name.matches("\\d+")).length != parts) {
                StandInServer.send(exchange, 400, "text/plain", "Parts are missing");
                return;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                for (int part = 1; part <= parts; part++) {
                    Files.copy(new File(folder, String.valueOf(part)).toPath(), out);
                }
            }
            for (File done : folder.listFiles()) {
                done.delete();
            }
            folder.delete();
            StandInServer.send(exchange, 200, "text/xml; charset=utf-8",
                    Reply.ok().set("name", upload.getProperty("name")).set("size", file.length()).toXml());
        } catch (Reply.Failure failure) {
            StandInServer.send(exchange, 400, "text/plain", failure.getMessage());
        }
    }
}
