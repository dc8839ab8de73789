/*
 * Helpers that drive the app in the simulator as a user or the system would. They share the one
 * test application, so the queues of started activities and started services that they read are
 * the ones the code under test fills.
 */
package com.oppo.powermanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the screens as a user does. */
final class Screens {

    static PowerMgrFragment openMainScreen() {
        PowerMgrFragment screen = Robolectric.buildActivity(PowerMgrFragment.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs the work the screen posted in its first two seconds, so callers see it settled.
        idle(2);
        return screen;
    }

    /** The service the app started, created as the system does. */
    static PowerMgrService startedService() {
        // Takes the intent off the application's queue of started services, so the next call gets
        // the next one. create() runs only onCreate, not onStartCommand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(PowerMgrService.class, intent).create().get();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle(int seconds) {
        // Advances the paused main looper's clock and runs each message that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void click(PreferenceActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        // Searches only the rows of the top-level list. The first Preference whose key matches is
        // clicked with a null view, and one second of idle lets the click's work run.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                idle(1);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    static int system(String name) {
        // Gives -1 when the setting was never written.
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), name, -1);
    }

    static void putSystem(String name, int value) {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), name, value);
    }
}
