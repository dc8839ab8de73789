/*
 * Drives the app's launch path under Robolectric with native graphics. After Phone.setUp() and
 * Phone.battery(76), it builds the launcher activity. It then hands the service Intent that the
 * activity started to a PowerMgrService it creates itself, and runs the main looper's delayed work
 * before reading results. The output is the preference tree, the battery view's last level and a
 * PNG of the rendered window.
 */
package com.oppo.powermanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;

import com.oppo.powermanager.ui.BatteryLevelView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone would: the launcher opens PowerMgrFragment, the system creates
 * PowerMgrService for the action the screen starts, the screen's delayed work runs; then it prints
 * the preference titles and the battery level shown, and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.setUp();
        Phone.battery(76);

        PowerMgrFragment screen = Robolectric.buildActivity(PowerMgrFragment.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Robolectric only queues the Intents passed to startService; this takes the first one off
        // that queue, or null if the activity started none.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is not created by the startService call, so it is built here with that
        // Intent; startCommand passes flags 0 and start id 1 to onStartCommand.
        Robolectric.buildService(PowerMgrService.class, started).create().startCommand(0, 1);
        // Advances the paused main looper's clock by three seconds, running every task posted with
        // a delay up to that point; later tasks stay queued and do not show in the output.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        print(screen.getPreferenceScreen(), "");
        BatteryLevelView battery = screen.findViewById(R.id.battery_level_view);
        System.out.println("Battery level shown: " + battery.mLastLevel + "%");

        View decor = screen.getWindow().getDecorView();
        // The decor view gets no screen size of its own here, so it is measured and laid out at
        // exactly the bitmap's 1080 by 1920 before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Depth first: an untitled group prints nothing but still indents its children, so a category
     * under the root screen prints at two spaces and its items at four.
     */
    private static void print(Preference preference, String indent) {
        if (preference.getTitle() != null) {
            System.out.println(indent + preference.getTitle());
        }
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) preference;
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                print(group.getPreference(i), indent + "  ");
            }
        }
    }
}
