/*
 * Starts MainActivity through its full lifecycle and runs the main looper for three seconds so the
 * first screen's requests can answer. It then prints every non-empty text in the visible view
 * tree, depth first.
 */
package com.valbevan.topaz;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevan.topaz.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the app's start. Robolectric creates AppService and MainActivity, with the stand-in
 * servers running, lets the first screen load, and prints the texts that it shows.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A device has its own id, which the app sends as the user of its coupons.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // setup runs create, start and resume and makes the window visible, so the isShown checks
        // in print reflect what a user would see.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 3_000_000_000 ns is three seconds, well inside Await's 20-second limit, so the wait
        // always ends through the condition rather than failing.
        final long until = System.nanoTime() + 3_000_000_000L;
        Await.until("the first screen to load", () -> System.nanoTime() > until);
        System.out.println("=== " + activity.getTitle() + ": what the first screen shows ===");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view cuts off its whole subtree, since nothing below it is printed.
        if (!view.isShown()) {
            return;
        }
        // Buttons extend TextView, so their labels are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
