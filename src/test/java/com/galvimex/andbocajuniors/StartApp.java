/*
 * Follows each activity started from Launcher until one starts nothing, then renders the last
 * screen at the configured 360 by 640 dp xhdpi size. Its visible texts go to standard output, and
 * an ARGB_8888 draw of its decor view goes to the PNG. Native graphics mode is what makes that
 * draw produce real pixels.
 */
package com.galvimex.andbocajuniors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as its user does, with Robolectric as its host and the feed stand-in as its
 * servers: the launcher, the splash, then home once its data has arrived. Prints the screen's
 * texts and writes a PNG of it to target/start-home.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        AppHost.feeds();
        Activity screen = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent next;
        // Robolectric only records a started activity, so the loop builds each one by hand. It
        // stops at the first screen that starts nothing.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            System.out.println("-> " + next.getComponent().getShortClassName());
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            // Three seconds of main-looper time let delayed posts run before the next started
            // intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        AppHost.settle();

        final View root = screen.getWindow().getDecorView();
        // Measuring and laying out the decor view with EXACTLY at its own size keeps the drawn
        // pixels at the window size. createBitmap needs that width and height to be non-zero.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        printTexts(root);
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File png = new File("target/start-home.png");
        // Creates the target directory if it is absent; each run overwrites the PNG.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Relies on every followed intent naming its component. Otherwise getComponent returns
            // null and this line throws.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with all their children. What remains is
        // printed depth first, in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
