/*
 * Gathers static helpers shared by the Robolectric tests for driving the screens and the network.
 * openDrawerRow and pickDate act as a user would, then run pending fragment work or wait through
 * Await, so the next assertion sees the new screen. text reads a TextView by id.
 * runMessagingService completes the push route that a test's broadcast begins, and call makes a
 * plain HTTP request and returns its body.
 */
package com.valbevan.topaz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.fcm.MyFirebaseMessagingService;
import com.valbevan.topaz.ui.dashboard.ViewPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a tap on a row of MainActivity's drawer, the texts shown, a date picked in
 * a filter dialog, the messaging service's start, and calls to the stand-in servers.
 */
public final class App {
    private App() {
    }

    /**
     * Taps the drawer's row and lets the screen it opens come in.
     */
    public static void openDrawerRow(MainActivity activity, int row) {
        ListView menu = (ListView) activity.findViewById(R.id.list_menu);
        // The row is built through the adapter instead of taken from the list, so this works
        // before the list has laid out children; it relies on the adapter attaching the row's
        // click handling in getView.
        menu.getAdapter().getView(row, null, menu).performClick();
        // Fragment transactions committed by the click would otherwise run later; executing them
        // now puts the new screen's views in place for the very next call.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * The text of a TextView of the view or of the activity.
     */
    public static String text(View view, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view has that id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        // The decor view covers the whole window, toolbar included, not just the content layout.
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Picks the day that many days from today on the date tab of a filter dialog's pager, as a user
     * does: that tab first (moved to at once, as at the end of the pager's scroll, which
     * Robolectric does not run).
     */
    public static void pickDate(ViewPager dialog, int days) {
        final ViewPagerAdapter pages = (ViewPagerAdapter) dialog.getAdapter();
        // false skips the smooth scroll, so the pager switches pages at once.
        dialog.setCurrentItem(0, false);
        // The page's fragment may not have created or attached its view yet after the switch, so
        // the helper waits until it is on screen.
        Await.until("the date tab", () -> pages.getItem(0).getView() != null && pages.getItem(0).getView().isShown());
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, and a negative count picks a past day.
        day.add(Calendar.DATE, days);
        View page = pages.getItem(0).getView();
        ((MaterialCalendarView) page.findViewById(R.id.calendarView)).setSelectedDate(day.getTime());
        // OK is clicked only after the selection, so the dialog reads the new date.
        page.findViewById(R.id.btn_ok_date).performClick();
    }

    /**
     * Lets the library's receiver take what Firebase broadcast and runs the app's messaging service
     * with the intent that the receiver started it with.
     */
    public static void runMessagingService() {
        // Idling the main looper delivers the queued broadcast, whose receiver starts the service;
        // getNextStartedService then takes that start off the list, so each call handles the next
        // message.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services on its own, so the service is built here from
        // that intent and given one start command with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, service).create().startCommand(0, 1);
    }

    /**
     * Sends a request to a stand-in server, with a Device-Token header unless the token is null,
     * and returns the body of its answer, which must be a success.
     */
    public static String call(String method, String url, String deviceToken, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (deviceToken != null) {
            connection.setRequestProperty("Device-Token", deviceToken);
        }
        if (body != null) {
            // getOutputStream throws unless output is enabled first.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws IOException for an error status of 400 or above, so an
        // unsuccessful answer fails the calling test.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so the single token is the
            // whole body; an empty body has no token and gives an empty string.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
