/*
 * Builds the launcher intent by hand, waits in real time for SplashScreen to start the next
 * screen, and builds MainScreen from the very intent it started. It then draws MainScreen's decor
 * view into a bitmap. NATIVE graphics mode makes that drawing produce real pixels rather than an
 * empty canvas.
 */
package com.altelor.fakecallprankhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app on Robolectric from its launcher activity on to MainScreen and saves a
 * picture of that screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER and the class name is what a tap on the launcher icon
        // sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.altelor.fakecallprankhd", SplashScreen.class.getName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) Thread.sleep(100);
        // MainScreen is built from the started intent, so it gets whatever extras the splash put
        // on it.
        Activity main = Robolectric.buildActivity(MainScreen.class, next).setup().get();

        View screen = main.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup() having laid out
        // the window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not already exist.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + file.getAbsolutePath());
    }
}
