package standin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Part of the stand-in server (see StandInServer): the storage commands on the account's file
 * tree (see Store). ls lists a folder, or one of the views the app lists under /Pictures/,
 * /Video/ and /Audio/ (All/, Folders/, By Date/, Artists/, Albums/, Favorites/), which are built
 * from the whole tree by file type; their files carry their real path in origin, their folders
 * are view paths. Listings are sorted (folders first) and paged; count is the total.
 */
final class StorageCommands {

    private static final Pattern VIEW = Pattern.compile("/(Pictures|Video|Audio)/(All|Folders|By Date|Artists|Albums|Favorites)/(.*)");
    private static final Map<String, String> VIEW_TYPES = Map.of("Pictures", "image", "Video", "video", "Audio", "audio");

    /** One row of a listing: a file or folder of the tree (with origin in a view), or a view's folder. */
    private static final class Entry {
        final String name;
        final String origin;
        final File file;
        final long modified;

        Entry(String name, String origin, File file, long modified) {
            this.name = name;
            this.origin = origin;
            this.file = file;
            this.modified = modified;
        }

        boolean isFolder() {
            return file == null || file.isDirectory();
        }

        String type() {
            return file == null ? "folder" : Store.type(file);
        }

        String shownName() {
            String trimmed = name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
            return trimmed.substring(trimmed.lastIndexOf('/') + 1).toLowerCase();
        }
    }

    private StorageCommands() {
    }

    static void register(StandInServer server) {
        server.command("ls", StorageCommands::ls);
        server.command("search", StorageCommands::search);
        server.command("get_favorites", StorageCommands::favorites);
        server.command("add_to_favorites", call -> favorite(call, "true"));
        server.command("remove_from_favorites", call -> favorite(call, null));
        server.command("mkdir", StorageCommands::mkdir);
        server.command("mv", call -> moveOrCopy(call, true));
        server.command("cp", call -> moveOrCopy(call, false));
        server.command("rm", StorageCommands::rm);
        server.command("get_storage_info", StorageCommands::storageInfo);
    }

    private static Entry entry(StandInServer server, Accounts.Account account, File file) {
        return new Entry(Store.path(server, account, file), null, file, file.lastModified());
    }

    private static Reply ls(Call call) throws Exception {
        Accounts.Account account = call.account();
        String name = call.require("name");
        Matcher view = VIEW.matcher(name);
        List<Entry> entries = new ArrayList<>();
        long modified;
        if (view.matches()) {
            modified = view(call, account, view.group(1), view.group(2), view.group(3), entries);
        } else {
            File folder = Store.file(call.server, account, name);
            File[] children = folder.listFiles();
            if (children == null) {
                throw Reply.fail("Folder not found").failure();
            }
            for (File child : children) {
                entries.add(entry(call.server, account, child));
            }
            modified = folder.lastModified();
        }
        String fileType = call.param("file_type");
        if (fileType != null) {
            entries.removeIf(entry -> !fileType.equals(entry.type()));
        }
        return page(call, account, entries, !"0".equals(call.param("meta"))).set("modtime", modified / 1000);
    }

    /**
     * Fills a view's rows and returns its time. Each file of the view's type has a group, a view
     * folder path relative to the view ("" for the flat All/ and Favorites/, the real folder for
     * Folders/, the day for By Date/, the tag for Artists/ and Albums/): a file whose group is the
     * listed path is a row, and a group below it shows as the folder on the way.
     */
    private static long view(Call call, Accounts.Account account, String base, String view, String listed,
            List<Entry> entries) throws Exception {
        String type = VIEW_TYPES.get(base);
        Properties meta = Store.meta(call.server, account);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, Long> folders = new LinkedHashMap<>();
        long modified = 0;
        for (File file : Store.walk(Store.root(call.server, account).toFile())) {
            String path = Store.path(call.server, account, file);
            if (!type.equals(Store.type(file)) || (view.equals("Favorites") && !Store.isFavorite(meta, path))) {
                continue;
            }
            String group;
            if (view.equals("Folders")) {
                group = path.substring(1, path.lastIndexOf('/') + 1);
            } else if (view.equals("By Date")) {
                group = day.format(file.lastModified()) + "/";
            } else if (view.equals("Artists") || view.equals("Albums")) {
                String[] tags = MediaCommands.tags(file);
                String tag = tags == null ? null : tags[view.equals("Artists") ? 0 : 2];
                group = (tag == null || tag.trim().isEmpty() ? "Unknown" : tag.replace('/', '_')) + "/";
            } else {
                group = "";
            }
            String prefix = "/" + base + "/" + view + "/" + listed;
            if (group.equals(listed)) {
                entries.add(new Entry(prefix + file.getName(), path, file, file.lastModified()));
            } else if (group.startsWith(listed)) {
                String below = group.substring(listed.length());
                folders.merge(prefix + below.substring(0, below.indexOf('/') + 1), file.lastModified(), Math::max);
            } else {
                continue;
            }
            modified = Math.max(modified, file.lastModified());
        }
        for (Map.Entry<String, Long> folder : folders.entrySet()) {
            entries.add(new Entry(folder.getKey(), null, null, folder.getValue()));
        }
        return modified;
    }

    /**
     * Sorts the rows (folders first, then by sort_by name or modified, in sort_order, by default
     * ascending for name and descending for modified), takes offset and limit, and answers them
     * with the total as count.
     */
    private static Reply page(Call call, Accounts.Account account, List<Entry> entries, boolean fullMeta) throws Exception {
        boolean byName = "name".equals(call.param("sort_by"));
        Comparator<Entry> order = byName ? Comparator.comparing(Entry::shownName) : Comparator.comparingLong(e -> e.modified);
        if ("desc".equals(call.param("sort_order")) || (call.param("sort_order") == null && !byName)) {
            order = order.reversed();
        }
        entries.sort(Comparator.comparing((Entry e) -> !e.isFolder()).thenComparing(order));
        int offset = Math.min(entries.size(), number(call, "offset", 0));
        int limit = number(call, "limit", entries.size());
        long usedKB = call.server.usedBytes(account) / 1024;
        Reply reply = Reply.ok().set("available_size", Math.max(0, call.server.getStorageQuotaKB() - usedKB))
                .set("limit", limit).set("offset", offset).set("count", entries.size());
        Properties meta = Store.meta(call.server, account);
        String previewResolution = call.param("preview_resolution") == null ? "150x150" : call.param("preview_resolution");
        String coverResolution = call.param("cover_resolution") == null ? "150x150" : call.param("cover_resolution");
        for (Entry entry : entries.subList(offset, Math.min(entries.size(), offset + limit))) {
            Reply row = new Reply("file").set("name", entry.name).set("origin", entry.origin);
            long seconds = entry.modified / 1000;
            if (entry.file == null) {
                reply.add(row.item("modtime", seconds).item("created", seconds).item("size", 0).item("type", "folder").item("favorite", false));
                continue;
            }
            String path = entry.origin == null ? entry.name : entry.origin;
            BasicFileAttributes attributes = Files.readAttributes(entry.file.toPath(), BasicFileAttributes.class);
            row.item("modtime", seconds).item("created", attributes.creationTime().toMillis() / 1000)
                    .item("size", entry.isFolder() ? 0 : entry.file.length()).item("type", entry.type())
                    .item("favorite", Store.isFavorite(meta, path));
            if (!entry.isFolder()) {
                MediaCommands.meta(call.server, account, row, entry.file, path, previewResolution, coverResolution, fullMeta);
            }
            reply.add(row);
        }
        return reply;
    }

    private static int number(Call call, String param, int fallback) throws Reply.Failure {
        try {
            return call.param(param) == null ? fallback : Math.max(0, Integer.parseInt(call.param(param)));
        } catch (NumberFormatException e) {
            throw Reply.fail("Invalid " + param).failure();
        }
    }

    /** Files and folders whose name contains the keyword, ignoring case. */
    private static Reply search(Call call) throws Exception {
        Accounts.Account account = call.account();
        String keyword = call.require("name").toLowerCase();
        Path root = Store.root(call.server, account);
        List<Entry> entries;
        try (Stream<Path> walk = Files.walk(root)) {
            entries = walk.filter(path -> !path.equals(root) && path.getFileName().toString().toLowerCase().contains(keyword))
                    .map(path -> entry(call.server, account, path.toFile())).collect(Collectors.toList());
        }
        return page(call, account, entries, true);
    }

    /** Every favorite that still exists. */
    private static Reply favorites(Call call) throws Exception {
        Accounts.Account account = call.account();
        List<Entry> entries = new ArrayList<>();
        for (String key : Store.meta(call.server, account).stringPropertyNames()) {
            if (key.startsWith("favorite ")) {
                File file = Store.file(call.server, account, key.substring("favorite ".length()));
                if (file.exists()) {
                    entries.add(entry(call.server, account, file));
                }
            }
        }
        return page(call, account, entries, true);
    }

    private static Reply favorite(Call call, String value) throws Exception {
        Accounts.Account account = call.account();
        File file = Store.existing(call, account, "name");
        Store.setMeta(call.server, account, "favorite " + Store.path(call.server, account, file), value);
        return Reply.ok();
    }

    private static Reply mkdir(Call call) throws Exception {
        Accounts.Account account = call.account();
        File folder = Store.file(call.server, account, call.require("name"));
        if (folder.exists()) {
            throw Reply.fail("Folder already exists").lgc("LGCEC.3007").failure();
        }
        if (!folder.mkdirs()) {
            throw Reply.fail("Can't make the folder").failure();
        }
        return Reply.ok();
    }

    /** mv and cp: the new path must be free, and a folder can't go inside itself. */
    private static Reply moveOrCopy(Call call, boolean move) throws Exception {
        Accounts.Account account = call.account();
        File from = Store.existing(call, account, "old");
        File to = Store.file(call.server, account, call.require("new"));
        if (to.exists()) {
            throw Reply.fail("File names can't be equal").lgc("LGCEC.3022").failure();
        }
        if (to.toPath().startsWith(from.toPath())) {
            throw Reply.fail("A folder can't go inside itself").failure();
        }
        String fromPath = Store.path(call.server, account, from);
        to.getParentFile().mkdirs();
        if (move) {
            Files.move(from.toPath(), to.toPath());
            Store.moveMeta(call.server, account, fromPath, Store.path(call.server, account, to));
        } else {
            try (Stream<Path> walk = Files.walk(from.toPath())) {
                for (Path source : walk.collect(Collectors.toList())) {
                    Files.copy(source, to.toPath().resolve(from.toPath().relativize(source)), StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        return Reply.ok();
    }

    /** Removes a file, or a folder with its content. */
    private static Reply rm(Call call) throws Exception {
        Accounts.Account account = call.account();
        File file = Store.existing(call, account, "name");
        String path = Store.path(call.server, account, file);
        try (Stream<Path> walk = Files.walk(file.toPath())) {
            for (Path doomed : walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(doomed);
            }
        }
        Store.moveMeta(call.server, account, path, null);
        return Reply.ok();
    }

    /**
     * available_size and used_size in KB (from the quota setting), and a child per category with
     * its size in bytes; the last, favorites, holds the rest and the app shows it as "etc".
     */
    private static Reply storageInfo(Call call) throws Exception {
        Accounts.Account account = call.account();
        Map<String, Long> sizes = new LinkedHashMap<>();
        String[][] categories = {{"image", "Pictures"}, {"video", "Video"}, {"audio", "Audio"}, {"document", "Documents"}};
        for (String[] category : categories) {
            sizes.put(category[0], 0L);
        }
        long used = 0;
        for (File file : Store.walk(Store.root(call.server, account).toFile())) {
            sizes.merge(sizes.containsKey(Store.type(file)) ? Store.type(file) : "favorites", file.length(), Long::sum);
            used += file.length();
        }
        Reply reply = Reply.ok().set("available_size", Math.max(0, call.server.getStorageQuotaKB() - used / 1024))
                .set("used_size", used / 1024);
        for (String[] category : categories) {
            reply.add(new Reply("category").set("name", category[1]).item("size", sizes.get(category[0])));
        }
        return reply.add(new Reply("category").set("name", "favorites").item("size", sizes.getOrDefault("favorites", 0L)));
    }
}
