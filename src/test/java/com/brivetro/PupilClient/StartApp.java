/*
 * Runs the whole app once from its launcher activity. TestApp.server prepares the stub server and
 * the fake device. follow then starts each screen the previous one starts, until 8 seconds pass
 * with no new start. The final screen's texts are printed, and its window is drawn onto a bitmap
 * and saved as a PNG.
 */
package com.brivetro.PupilClient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stub server and the app under Robolectric from the manifest's launcher,
 * lets each screen route on, then prints the texts of the screen reached and writes it to target/screen.png.
 * Run by name only (its name is outside surefire's test patterns).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sends the app's Log output to the console, so it appears with the printed texts.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TestApp.server();
        Activity screen = TestApp.follow(TestApp.launch(), 8000);
        System.out.println("Screen reached: " + screen.getClass().getName());
        for (String text : TestApp.texts(screen)) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        // A window not yet laid out reports 0 by 0, and createBitmap rejects a zero size, so each
        // side is kept at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painted white first so that transparent parts of the screen come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
