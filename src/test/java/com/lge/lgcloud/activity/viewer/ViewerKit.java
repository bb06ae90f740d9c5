package com.lge.lgcloud.activity.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.constSet.FilePathConstSet;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.sdk.api.StandInTestServer;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/** What the viewer job tests share: an account with media on the server, and the taps a user makes. */
final class ViewerKit {

    static final String PASSWORD = "pass1234";

    private ViewerKit() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static File filesOf(String login) throws Exception {
        return StandInTestServer.get().filesOf(login);
    }

    /** A small one-coloured picture in the format of the file's extension. */
    static byte[] picture(File file, int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, file == null ? "jpg" : file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(), bytes);
        if (file != null) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes.toByteArray());
        }
        return bytes.toByteArray();
    }

    /** An mp3 of 100 silent frames (32 kbit/s, 44.1 kHz: 2.6 s) tagged with mp3agic, with a cover picture. */
    static void mp3(File file, String title, String artist) throws Exception {
        byte[] frame = new byte[104];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC4;
        File raw = File.createTempFile("frames", ".mp3");
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (int i = 0; i < 100; i++) {
            frames.write(frame);
        }
        Files.write(raw.toPath(), frames.toByteArray());
        Mp3File mp3 = new Mp3File(raw);
        ID3v24Tag tag = new ID3v24Tag();
        tag.setTitle(title);
        tag.setArtist(artist);
        tag.setAlbumImage(picture(null, 8, 8, Color.ORANGE), "image/jpeg");
        mp3.setId3v2Tag(tag);
        file.getParentFile().mkdirs();
        mp3.save(file.getPath());
        raw.delete();
    }

    /** The file list of a storage screen (a MainActivity list or the folder chooser). */
    static AbsListView storageList(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.fragment_lgc_list_PullToRefreshListView)).getRefreshableView();
    }

    /** Waits for a row that shows the text, and taps it. */
    static void tapRow(AppHost host, final AbsListView list, final String text) {
        host.waitFor(() -> AppHost.find(list, text) != null, 10000);
        host.tap(list, text);
    }

    /** Taps a menu entry of the main screen's sliding menu. */
    static void openMenu(AppHost host, Activity main, int label) {
        host.tap(main.findViewById(R.id.activity_main_LinearLayout_menu), main.getString(label));
    }

    /** Installs another app's activity that takes files of the type for the action (view, send), as the package manager then resolves it. */
    static void installApp(String action, String mimeType) throws Exception {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer." + action);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        filter.addDataType(mimeType);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** Waits for a download to land under the app's download folder (<sdcard>/LGCloud/<account>/<time>/name), and returns the file. */
    static File waitForDownload(AppHost host, String name) {
        File[] found = new File[1];
        host.waitFor(() -> {
            try (Stream<Path> walk = Files.walk(new File(FilePathConstSet.DIR_DOWNLOAD_ROOT).toPath())) {
                found[0] = walk.map(Path::toFile).filter(f -> f.getName().equals(name) && !f.getPath().contains("/.Cache/"))
                        .findFirst().orElse(null);
            } catch (IOException e) {
                return false;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }
}
