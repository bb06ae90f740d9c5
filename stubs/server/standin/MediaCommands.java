package standin;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Part of the stand-in server (see StandInServer): the media of the account's files. Previews are
 * images scaled with ImageIO to fit the asked resolution (there is none for a video, which this
 * server can't take a frame from), album covers the pictures of mp3 tags read with mp3agic
 * (500x500 when no resolution is asked), subtitles the .smi beside a video with its base name,
 * and play positions seconds kept per account and file. The links these commands and ls give
 * are served under /media/ (see Store.link).
 */
final class MediaCommands {

    private static final String RESOLUTION = "\\d+x\\d+";

    private MediaCommands() {
    }

    static void register(StandInServer server) {
        server.command("get_preview", MediaCommands::preview);
        server.command("get_albumcover", MediaCommands::cover);
        server.command("view_file_rts", MediaCommands::viewFile);
        server.command("get_subtitle", MediaCommands::subtitle);
        server.command("get_last_play_position", call -> {
            Accounts.Account account = call.account();
            String path = Store.path(call.server, account, Store.existing(call, account, "name"));
            return Reply.ok().set("position", Store.meta(call.server, account).getProperty("position " + path, "0"));
        });
        server.command("set_last_play_position", call -> {
            Accounts.Account account = call.account();
            String path = Store.path(call.server, account, Store.existing(call, account, "name"));
            String position = String.valueOf(Long.parseLong(call.require("position")));
            Store.setMeta(call.server, account, "position " + path, position);
            return Reply.ok().set("position", position);
        });
        server.page("/media/", exchange -> media(server, exchange));
    }

    /** Width x height of an image ImageIO can read, else null. */
    static String resolution(File file) {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers == null || !readers.hasNext()) {
                return null;
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                return reader.getWidth(0) + "x" + reader.getHeight(0);
            } finally {
                reader.dispose();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static Mp3File mp3(File file) {
        try {
            return "mp3".equals(Store.extension(file.getName())) ? new Mp3File(file) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static ID3v1 tag(Mp3File mp3) {
        return mp3 == null ? null : mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.hasId3v1Tag() ? mp3.getId3v1Tag() : null;
    }

    private static byte[] picture(Mp3File mp3) {
        return mp3 != null && mp3.hasId3v2Tag() ? mp3.getId3v2Tag().getAlbumImage() : null;
    }

    /** Artist, title and album of a tagged mp3, else null. */
    static String[] tags(File file) {
        ID3v1 tag = tag(mp3(file));
        return tag == null ? null : new String[] {tag.getArtist(), tag.getTitle(), tag.getAlbum()};
    }

    /**
     * The meta of a file's row: its Content-Type (the app opens and describes files by it in every
     * list) and preview (images) or cover (tagged audio) link, and with full meta the resolution of
     * an image, artist and title of an mp3, and the transcoding state (see transcoding) and run time
     * in seconds (runtitme, as the app spells it) where known.
     */
    static void meta(StandInServer server, Accounts.Account account, Reply row, File file, String path,
            String previewResolution, String coverResolution, boolean full) {
        String type = Store.type(file);
        row.item("Content-Type", Store.contentType(file));
        if (type.equals("image")) {
            String resolution = resolution(file);
            if (resolution != null) {
                row.item("preview", Store.link(server, account, "preview " + previewResolution, path));
                if (full) {
                    row.item("resolution", resolution);
                }
            }
        } else if (type.equals("audio")) {
            Mp3File mp3 = mp3(file);
            if (picture(mp3) != null) {
                row.item("cover", Store.link(server, account, "cover " + coverResolution, path));
            }
            ID3v1 tag = tag(mp3);
            if (full && mp3 != null) {
                row.item("runtitme", mp3.getLengthInMilliseconds() / 1000.0);
                if (tag != null && tag.getArtist() != null) {
                    row.item("artist", tag.getArtist());
                }
                if (tag != null && tag.getTitle() != null) {
                    row.item("title", tag.getTitle());
                }
            }
        } else if (type.equals("video") && full) {
            row.item("transcoding", transcoding(server, account, path));
            Double seconds = movieSeconds(file);
            if (seconds != null) {
                row.item("runtitme", seconds);
            }
        }
    }

    /** A video's state as the account's data keeps it ("transcoding <path>": progress or fail), else complete. */
    private static String transcoding(StandInServer server, Accounts.Account account, String path) {
        try {
            return Store.meta(server, account).getProperty("transcoding " + path, "complete");
        } catch (IOException e) {
            return "complete";
        }
    }

    /** The duration of an MP4 or QuickTime file from its movie header (moov/mvhd), else null. */
    static Double movieSeconds(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long position = 0;
            long end = in.length();
            while (position + 8 <= end) {
                in.seek(position);
                long size = in.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                in.readFully(type);
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - position;
                }
                String name = new String(type, "ISO-8859-1");
                if (name.equals("moov")) {
                    end = position + size;
                    position += header;
                } else if (name.equals("mvhd")) {
                    boolean wide = in.read() == 1;
                    in.skipBytes(3 + (wide ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = wide ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? null : (double) duration / timescale;
                } else if (size < header) {
                    return null;
                } else {
                    position += size;
                }
            }
        } catch (IOException e) {
            // not a movie this reader knows
        }
        return null;
    }

    private static String resolutionParam(Call call, String fallback) throws Reply.Failure {
        String resolution = call.param("resolution") == null ? fallback : call.param("resolution").toLowerCase();
        if (!resolution.matches(RESOLUTION)) {
            throw Reply.fail("Invalid resolution " + resolution).failure();
        }
        return resolution;
    }

    private static Reply preview(Call call) throws Exception {
        Accounts.Account account = call.account();
        File file = Store.existing(call, account, "name");
        String resolution = resolutionParam(call, "150x150");
        if (!Store.type(file).equals("image") || resolution(file) == null) {
            throw Reply.fail("No preview for this file").failure();
        }
        return Reply.ok().set("url", Store.link(call.server, account, "preview " + resolution, Store.path(call.server, account, file)));
    }

    private static Reply cover(Call call) throws Exception {
        Accounts.Account account = call.account();
        File file = Store.existing(call, account, "name");
        String resolution = resolutionParam(call, "500x500");
        if (picture(mp3(file)) == null) {
            throw Reply.fail("No album cover for this file").failure();
        }
        return Reply.ok().set("url", Store.link(call.server, account, "cover " + resolution, Store.path(call.server, account, file)));
    }

    /** Status 1 and a link to the bytes; status 0 for a video still transcoding, as the app takes it, and -1 for a missing one. */
    private static Reply viewFile(Call call) throws Exception {
        Accounts.Account account = call.account();
        File file = Store.file(call.server, account, call.require("name"));
        if (!file.isFile()) {
            throw Reply.fail("File not found").set("status", "-1").failure();
        }
        if (!"complete".equals(transcoding(call.server, account, Store.path(call.server, account, file)))) {
            throw Reply.fail("Transcoding not complete").set("status", "0").failure();
        }
        return Reply.ok().set("url", Store.link(call.server, account, "file", Store.path(call.server, account, file)));
    }

    private static Reply subtitle(Call call) throws Exception {
        Accounts.Account account = call.account();
        File video = Store.existing(call, account, "name");
        String base = video.getName().contains(".") ? video.getName().substring(0, video.getName().lastIndexOf('.')) : video.getName();
        File[] siblings = video.getParentFile().listFiles();
        for (File sibling : siblings == null ? new File[0] : siblings) {
            if (sibling.isFile() && sibling.getName().equalsIgnoreCase(base + ".smi")) {
                return Reply.ok().set("subtitle", sibling.getName())
                        .set("url", Store.link(call.server, account, "file", Store.path(call.server, account, sibling)));
            }
        }
        throw Reply.fail("No subtitle for this file").failure();
    }

    /** /media/<signature>/<token>: a file's bytes, or its preview or cover as a JPEG. */
    private static void media(StandInServer server, HttpExchange exchange) throws IOException {
        try {
            String[] link = Store.unlink(exchange.getRequestURI().getPath());
            Accounts.Account account = link == null ? null : server.accounts.find("mbrNum", link[1]);
            File file = account == null ? null : Store.file(server, account, link[2]);
            if (file == null || !file.isFile()) {
                StandInServer.send(exchange, 404, "text/plain", "Not found");
                return;
            }
            String[] kind = link[0].split(" ");
            BufferedImage image = null;
            if (kind[0].equals("preview")) {
                image = ImageIO.read(file);
            } else if (kind[0].equals("cover")) {
                byte[] picture = picture(mp3(file));
                image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
            } else {
                Store.sendFile(exchange, file, Store.contentType(file));
                return;
            }
            if (image == null) {
                StandInServer.send(exchange, 404, "text/plain", "No image");
                return;
            }
            StandInServer.send(exchange, 200, "image/jpeg", scaled(image, kind[1]));
        } catch (Exception e) {
            StandInServer.send(exchange, 404, "text/plain", "Not found");
        }
    }

    /** The image scaled down to fit width x height, as a JPEG. */
    private static byte[] scaled(BufferedImage image, String resolution) throws IOException {
        String[] size = resolution.split("x");
        double scale = Math.min(1.0, Math.min(Double.parseDouble(size[0]) / image.getWidth(), Double.parseDouble(size[1]) / image.getHeight()));
        int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, width, height, Color.WHITE, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "jpg", out);
        return out.toByteArray();
    }
}
