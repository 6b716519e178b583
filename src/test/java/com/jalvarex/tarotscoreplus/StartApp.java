/*
 * Builds MainActivity through its full start-up and draws its window into an ARGB bitmap with
 * native graphics, writing it as target/start.png. It then prints the shown activity and every
 * activity it asked to start, and tears the activity down. It asserts nothing; it serves to show
 * the first screen of a fresh run.
 */
package com.jalvarex.tarotscoreplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalvarex.tarotscoreplus.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches ui.MainActivity as Android would on a fresh install, with Robolectric as the host.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so setup must have laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Shown: " + activity.getClass().getName() + " (screenshot: target/start.png)");
        // This drains the queue of started intents, printing each target class.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("Started: " + next.getComponent().getClassName());
        }
        controller.pause().stop().destroy();
    }
}
