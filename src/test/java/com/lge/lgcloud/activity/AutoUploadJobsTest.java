/*
 * Tests auto-upload end to end for a fresh server account, with DeviceMedia installed as the
 * device's media store. The first test works the settings screen row by row and reads the stored
 * options back. The other tests set options directly through AutoUploadPreferences before signIn,
 * so they are in place when the app starts. Device events are simulated: newMedia adds a file and
 * its media row, and wifi and battery send the system broadcasts for network and power changes.
 * Results are read both from the account's "My Mobile Gallery" folder on the server and from the
 * upload history, through stateOf.
 */
package com.lge.lgcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.View;

import com.lge.lgcloud.AppHost;
import com.lge.lgcloud.DeviceMedia;
import com.lge.lgcloud.activity.setting.AutoUploadSettingActivity;
import com.lge.lgcloud.data.history.HistoryData;
import com.lge.lgcloud.db.adapter.AutoUploadHistoryDbAdapter;
import com.lge.lgcloud.nscreen.R;
import com.lge.lgcloud.preference.AutoUploadPreferences;
import com.lge.lgcloud.sdk.api.StandInTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** Auto-upload: its settings screen, and the service that uploads new device media to /My Mobile Gallery/. */
@RunWith(RobolectricTestRunner.class)
public class AutoUploadJobsTest {

    @Rule
    public TemporaryFolder mDevice = new TemporaryFolder();

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Options are read and written through this instance, both to set preconditions and to check
     * what the screen stored.
     */
    private final AutoUploadPreferences mOptions = AutoUploadPreferences.getInstance();
    private AppHost mHost;
    private String mLogin;
    private File mGallery;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // Must run before sign-in so the app's media queries and observers find the provider.
        DeviceMedia.install();
        mLogin = StandInTestServer.newAccount("auto", "pass1234");
        // The server-side folder where uploaded files land.
        mGallery = new File(StandInTestServer.get().filesOf(mLogin), "My Mobile Gallery");
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    private void signIn() {
        mMain = (MainActivity) mHost.signIn(mLogin, "pass1234");
    }

    private View menu() {
        return mMain.findViewById(R.id.activity_main_LinearLayout_menu);
    }

    /** A new photo on the device, as the camera and the media scanner add it. */
    private File newMedia(String kind, String name) throws Exception {
        File file = new File(mDevice.getRoot(), name);
        // The file holds 1200 zero bytes, so a server copy of length 1200 shows a complete upload.
        Files.write(file.toPath(), new byte[1200]);
        // The row goes into the "Camera" bucket, dated 60,000 ms ahead of now.
        DeviceMedia.add(mApp, kind, file, "Camera", System.currentTimeMillis() + 60000);
        // Delivers the insert notification to the app's media observers.
        mHost.pump();
        return file;
    }

    /** Wi-Fi goes off or on, as the system reports it. */
    private void wifi(boolean connected) {
        // setWifi changes what the system reports; the broadcast then tells the app's receivers to
        // look again.
        mHost.setWifi(connected);
        mApp.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        mHost.pump();
    }

    private void battery(int plugged, int level) {
        // Sent sticky, so any receiver registered later still reads the latest plug state and
        // level.
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_LEVEL, level));
        mHost.pump();
    }

    /**
     * Scans every upload history row for the file's absolute path and returns its state.
     */
    private static int stateOf(File local) {
        for (HistoryData row : new AutoUploadHistoryDbAdapter(RuntimeEnvironment.getApplication()).getAllData()) {
            if (row.getLocalPath().equals(local.getAbsolutePath())) {
                return row.getState();
            }
        }
        // -100 stands for "no history row"; tests compare against it to tell a file that was never
        // recorded from one that is waiting.
        return -100;
    }

    /** Settings → Auto upload: each row stores its option, shows it and tells the service. */
    @Test
    public void eachAutoUploadOptionIsStoredShownAndBroadcast() {
        signIn();
        mHost.tap(menu(), mMain.getString(R.string.settings));
        mHost.tap(mMain.findViewById(R.id.activity_main_FrameLayout_content), mMain.getString(R.string.auto_upload));
        AutoUploadSettingActivity screen = mHost.waitForTop(AutoUploadSettingActivity.class);
        // the rows' ids are their setting numbers: 1 enable, 2 Wi-Fi only, 3 power, 4 target, 5 start, 6 custom date
        assertFalse(screen.findViewById(3).isEnabled());

        // Turning auto-upload on enables the dependent rows. The custom date row stays off until a
        // start option that needs it is chosen.
        screen.findViewById(1).performClick();
        assertTrue(mOptions.isAutoUploadEnabled(mApp));
        assertTrue(screen.findViewById(3).isEnabled());
        assertFalse(screen.findViewById(6).isEnabled());
        // The click leaves Wi-Fi-only off, so the option was on when the screen opened.
        screen.findViewById(2).performClick();
        assertFalse(mOptions.isOnlyWifi(mApp));
        choose(screen, 3, 3);
        assertEquals(3, mOptions.getPowerOption(mApp));
        choose(screen, 4, 2);
        assertEquals(2, mOptions.getTargetOption(mApp));
        choose(screen, 5, 3);
        assertEquals(3, mOptions.getStartOption(mApp));
        // Start option 3 is the one that enables the custom date row.
        assertTrue(screen.findViewById(6).isEnabled());
        screen.findViewById(6).performClick();
        // The custom date row opens a date picker, which is the latest dialog shown.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, Calendar.MARCH, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.pump();

        // clear() then set() gives local midnight of the chosen day, which is the exact value the
        // screen stores.
        Calendar midnight = Calendar.getInstance();
        midnight.clear();
        midnight.set(2024, Calendar.MARCH, 15);
        assertEquals(midnight.getTimeInMillis(), mOptions.getStartCustomDate(mApp));
        List<String> texts = AppHost.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(screen.getString(R.string.power_option_no_limit),
                screen.getString(R.string.autoupload_target_photo), "2024-03-15")));
        // Six broadcasts, one for each change made: enable, Wi-Fi-only, power, target, start and
        // date.
        assertEquals(6, shadowOf(mApp).getBroadcastIntents().stream().filter(intent -> "ACTION_SET_SETTING".equals(intent.getAction())).count());

        // Turning auto-upload off again disables the dependent rows.
        screen.findViewById(1).performClick();
        assertFalse(screen.findViewById(6).isEnabled());
        assertFalse(screen.findViewById(2).isEnabled());
    }

    private void choose(AutoUploadSettingActivity screen, int row, int option) {
        screen.findViewById(row).performClick();
        // Option numbers start at 1 but list items start at 0, so option 3 clicks item 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option - 1);
        mHost.pump();
    }

    /** A media row without a path is passed over, and the photos after it are still recorded. */
    @Test
    public void aMediaRowWithoutAPathDoesNotStopTheScan() throws Exception {
        mOptions.setAutoUploadEnabled(mApp, true);
        signIn();
        // This row has no _data column and so no path. It is inserted straight through the
        // resolver rather than through DeviceMedia.add.
        ContentValues pathless = new ContentValues();
        pathless.put("_size", 10);
        pathless.put("datetaken", System.currentTimeMillis() + 60000);
        mApp.getContentResolver().insert(Uri.parse("content://media/external/images/media"), pathless);

        File photo = newMedia("images", "after.jpg");
        // Any history row for the later photo shows the scan went past the pathless row.
        mHost.waitFor(() -> stateOf(photo) != -100, 10000);
    }

    /** Only over Wi-Fi: a new photo waits while Wi-Fi is off and is uploaded once it is back. */
    @Test
    public void aNewPhotoIsUploadedToMyMobileGalleryOverWifiOnly() throws Exception {
        mOptions.setAutoUploadEnabled(mApp, true);
        mOptions.setOnlyWifi(mApp, true);
        // Power option 3 is shown on the settings screen as "no limit", so only Wi-Fi holds the
        // upload back here.
        mOptions.setPowerOption(mApp, 3);
        signIn();
        wifi(false);

        File photo = newMedia("images", "sunset.jpg");
        // Six seconds of idling give the service time to act. The photo is recorded with state 0
        // and no copy reaches the server.
        mHost.idle(6000);
        assertEquals(0, stateOf(photo));
        assertFalse(new File(mGallery, "sunset.jpg").exists());

        wifi(true);
        // Waits for all 1200 bytes to land and then for the history state to become 4.
        mHost.waitFor(() -> new File(mGallery, "sunset.jpg").length() == 1200, 20000);
        mHost.waitFor(() -> stateOf(photo) == 4, 5000);
        mHost.tap(menu(), mMain.getString(R.string.upload_library));
        View library = mMain.findViewById(R.id.activity_main_FrameLayout_content);
        // The upload library's auto-upload tab lists the uploaded photo.
        mHost.tap(library, mMain.getString(R.string.auto_upload));
        assertTrue(AppHost.visibleTexts(library).contains("sunset.jpg"));
    }

    /** Power "only while charging": nothing goes up unplugged; once plugged the photos do, never a ".ts" video. */
    @Test
    public void chargingOnlyHoldsPhotosUntilPluggedAndTsVideosStayBehind() throws Exception {
        mOptions.setAutoUploadEnabled(mApp, true);
        mOptions.setOnlyWifi(mApp, false);
        // Power option 1 is "only while charging", as the test's comment names it.
        mOptions.setPowerOption(mApp, 1);
        signIn();
        // A plugged value of 0 means no charger.
        battery(0, 90);

        File first = newMedia("images", "first.jpg");
        File clip = newMedia("video", "clip.ts");
        mHost.idle(6000);
        assertEquals(0, stateOf(first));
        // The ".ts" video gets no history row at all, not even a waiting one.
        assertEquals(-100, stateOf(clip));

        battery(BatteryManager.BATTERY_PLUGGED_AC, 90);
        // A second photo is added after plugging in, and both photos must then reach the server.
        newMedia("images", "second.jpg");
        mHost.waitFor(() -> new File(mGallery, "first.jpg").isFile() && new File(mGallery, "second.jpg").isFile(), 20000);
        assertFalse(new File(mGallery, "clip.ts").exists());
    }
}
