/*
 * Launches the app as startHome does and prints every visible text of the home screen. It then
 * draws the decor view into an ARGB_8888 bitmap and writes it as a PNG to the path in the
 * screenshot system property, target/home.png by default, and finally prints the stub server's
 * URL.
 */
package com.privetia.listenhigh;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the stand-in server and the launcher under Robolectric, the host here.
 * Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        HomeGroupActivity home = AppRun.startHome().get();
        View root = home.getWindow().getDecorView();
        System.out.println("== The home screen shows:\n" + AppRun.texts(root));
        // setup has already laid out the decor view, so its width and height give the bitmap size.
        // The class's native graphics mode makes the draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        String out = System.getProperty("screenshot", "target/home.png");
        try (FileOutputStream f = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // pointAtStub reuses the running server, so the printed URL is the one the app was pointed
        // at.
        System.out.println("== Screenshot: " + out + "\n== Stand-in server: " + AppRun.pointAtStub());
    }
}
