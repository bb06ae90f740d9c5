package com.lge.lgcloud;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lge.lgcloud.sdk.api.StandInTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): brings up the stand-in server on a data folder, opens the app from
 * its launcher under Robolectric and, given -Daccount and -Dpassword, signs in (signing the account
 * up through the app's own calls first when the server doesn't know it). Prints the screen it
 * reaches with its visible texts and writes it to target/start.png. Not a test: run with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInTestServer.start(new File(System.getProperty("data", "target/standin-data")));
        String account = System.getProperty("account");
        String password = System.getProperty("password");
        AppHost host = new AppHost();
        Activity screen;
        if (account != null && password != null) {
            StandInTestServer.signUp(RuntimeEnvironment.getApplication(), account, password, "US", true);
            screen = host.signIn(account, password);
        } else {
            host.launchApp();
            screen = host.waitForTop(com.lge.lgcloud.activity.LoginActivity.class);
        }
        host.idle(3000);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + AppHost.visibleTexts(screen.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + AppHost.visibleTexts(dialog.getWindow().getDecorView()));
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
