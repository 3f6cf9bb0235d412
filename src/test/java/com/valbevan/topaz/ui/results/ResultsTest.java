/*
 * Exercises the results screen from drawer row 5, whose tabs each hold one sport's list. The tests
 * cover sorting by the fab, the filter dialog's date and league pages, a failing tennis endpoint,
 * live score pushes over the socket, and the standings screen from drawer row 13. JUnit creates a
 * new instance for each test, so every test gets the activity built in the field initialisers, and
 * @After tears it down. openResults and the Screens helpers find a sport's tab and wait for its
 * list, which is then read row by row through its adapter. Server behaviour is switched by POST
 * calls and always switched back in finally blocks.
 */
package com.valbevan.topaz.ui.results;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.topaz.App;
import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.ui.coupon_generator.ResultsList;
import com.valbevan.topaz.ui.dashboard.ViewPagerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

import static com.valbevan.topaz.App.call;
import static com.valbevan.topaz.ui.results.Screens.list;
import static com.valbevan.topaz.ui.results.Screens.loaded;
import static com.valbevan.topaz.ui.results.Screens.tab;
import static com.valbevan.topaz.ui.results.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Results screen from the drawer: the five sports' lists, sorting, the filter dialog, a server
 * failure and the live scores; and the Standings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    /**
     * Built and resumed once per test instance, so each test starts from a freshly created
     * activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @After
    public void closeScreen() {
        // Runs the activity down through pause, stop and destroy so nothing from one test's screen
        // carries into the next.
        controller.pause().stop().destroy();
    }

    /**
     * Opens Results and waits until the given sport's tab has a list with an adapter; the tab is
     * looked up again afterwards because tab returns whatever fragment is on screen now.
     */
    private ListView openResults(final Class<? extends android.support.v4.app.Fragment> sport) {
        App.openDrawerRow(activity, 5);
        // tab returns null until the fragment's view exists, and list and loaded pass that null
        // through, so the condition can be polled from the moment the drawer row is tapped.
        Await.until("the list", () -> loaded(list(tab(activity, sport))));
        return list(tab(activity, sport));
    }

    @Test
    public void footballListsTodaysGamesAndTheMenuResorts() {
        final ListView list = openResults(ResultsFragmentFootball.class);
        Calendar today = Calendar.getInstance();
        String month = activity.getResources().getStringArray(R.array.month)[today.get(Calendar.MONTH)];
        // Today's football answer has three games; row 0 is game 1101 at 13:00, its date shown as
        // "13:00 / " followed by the two-digit day and the month name.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1101", text(list, 0, R.id.id));
        assertEquals("ENG", text(list, 0, R.id.league));
        assertEquals(String.format("13:00 / %02d %s", today.get(Calendar.DAY_OF_MONTH), month), text(list, 0, R.id.date));
        assertEquals("Arsenal 2 Chelsea 1", text(list, 0, R.id.first_team) + " " + text(list, 0, R.id.first_team_result)
                + " " + text(list, 0, R.id.second_team) + " " + text(list, 0, R.id.second_team_result));
        // A finished game hides the minute layout, while row 2, a game in play at minute 67, shows
        // it.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.layout_minute).getVisibility());
        assertEquals("67", text(list, 2, R.id.tv_minute));
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.layout_minute).getVisibility());

        // The click uses a null view and position 1; the game there has no betradar_id, so no
        // activity is started.
        list.performItemClick(null, 1, 1);
        assertNull("a game without betradar_id opens nothing", shadowOf(activity).getNextStartedActivity());

        // The first fab re-sorts by league, giving the order 1102, 1101, 1103; the wait uses the
        // first row's id changing as the sign that the list was redrawn.
        tab(activity, ResultsFragmentFootball.class).getView().findViewById(R.id.results_fab1).performClick();
        Await.until("the games by league", () -> text(list, 0, R.id.id).equals("1102"));
        assertEquals("1101", text(list, 1, R.id.id));
        assertEquals("1103", text(list, 2, R.id.id));
    }

    @Test
    public void filterDialogOfBasketballReloadsForADateAndItsLeague() {
        final ListView list = openResults(ResultFragmentBasketball.class);
        final View tab = tab(activity, ResultFragmentBasketball.class).getView();
        tab.findViewById(R.id.results_filter_layout).performClick();
        // Opens the filter dialog and picks a date on its pager; the checks below expect
        // tomorrow's date after pickDate with 1.
        App.pickDate((ViewPager) tab.findViewById(R.id.results_dialog_viewPager), 1);
        tapDateLeague(tab, "22");

        // After the reload only game 2102 is listed; the dialog layout is hidden, and the header
        // shows the chosen league id and the date.
        Await.until("tomorrow's VTB games", () -> text(list, 0, R.id.id).equals("2102"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.layout_dialog_results).getVisibility());
        assertEquals("22", ((TextView) tab.findViewById(R.id.results_all_leagues)).getText().toString());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String month = activity.getResources().getStringArray(R.array.month)[tomorrow.get(Calendar.MONTH)];
        // Unlike the list rows, the header date is not zero-padded: on the 5th it reads "5 "
        // followed by the month name, not "05".
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH) + " " + month,
                ((TextView) tab.findViewById(R.id.results_filter_today)).getText().toString());
    }

    /**
     * Ends with another date on the reopened filter, whose answer has a game without its score:
     * the list keeps the game that it shows, and a tap opens that game.
     */
    @Test
    public void aDateThenTodayThenTheFilterReopenedAddsTheNewDatesTabAndAnAnswerThatDoesNotParseKeepsTheShownGame() {
        // Picks two dates, then closes and reopens the filter and picks a third; tapDateLeague
        // then requires the dialog's pager to have three pages, so the date tab was added on
        // reopening.
        final ListView list = openResults(ResultsFragmentFootball.class);
        View tab = tab(activity, ResultsFragmentFootball.class).getView();
        ViewPager dialog = (ViewPager) tab.findViewById(R.id.results_dialog_viewPager);
        tab.findViewById(R.id.results_filter_layout).performClick();
        App.pickDate(dialog, 1);
        App.pickDate(dialog, 0);
        tab.findViewById(R.id.close_dialog_layout_results).performClick();
        tab.findViewById(R.id.results_filter_layout).performClick();
        App.pickDate(dialog, 2);
        tapDateLeague(tab, "14");
        Await.until("the games of that date", () -> text(list, 0, R.id.id).equals("1105"));
        assertEquals(1, list.getAdapter().getCount());

        // The second reload, for league 13, answers a game with no score. The parse failure is
        // logged under the FirebaseCrash tag, and the list still holds game 1105, so tapping row 0
        // opens it with its betradar_id.
        tab.findViewById(R.id.results_filter_layout).performClick();
        App.pickDate(dialog, 1);
        tapDateLeague(tab, "13");
        Await.until("the answer reported", () -> !ShadowLog.getLogsForTag("FirebaseCrash").isEmpty());
        list.performItemClick(null, 0, 0);
        assertEquals("sr1105", shadowOf(activity).getNextStartedActivity().getStringExtra("betradar_id"));
    }

    /**
     * Taps the league of the given id on the filter's date tab, the third, once its leagues are in.
     */
    private static void tapDateLeague(View tab, String id) {
        // The filter's pager must have exactly three pages; its third page holds the chosen date's
        // league list, which is ready only once that page's view exists and its list has an
        // adapter.
        final ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) tab
                .findViewById(R.id.results_dialog_viewPager)).getAdapter();
        assertEquals(3, pages.getCount());
        Await.until("the date's leagues", () -> pages.getItem(2).getView() != null
                && loaded((ListView) pages.getItem(2).getView().findViewById(R.id.filter_listview)));
        ListView leagues = (ListView) pages.getItem(2).getView().findViewById(R.id.filter_listview);
        int row = -1;
        for (int i = 0; i < leagues.getAdapter().getCount(); i++) {
            // Every row is scanned and row is overwritten on each match, so if the id appears
            // twice the last matching row is tapped; with no match row stays -1 and the assertion
            // below fails.
            row = ((ResultsList) leagues.getAdapter().getItem(i)).getId().equals(id) ? i : row;
        }
        assertTrue("the date's leagues list " + id, row >= 0);
        leagues.performItemClick(null, row, row);
    }

    @Test
    public void aServerFailureShowsTheErrorText() throws Exception {
        // Marks the tennis endpoint down; the third argument is an empty string here where other
        // calls pass null, and finally always marks the endpoint up again.
        call("POST", "https://results.example/standin/outage", "", "{\"endpoint\":\"results/tennis\",\"down\":true}");
        try {
            App.openDrawerRow(activity, 5);
            // Checking tab for null first avoids a NullPointerException while the tennis tab is
            // not built yet; when tab returns a fragment, its view is known to be non-null.
            Await.until("the tennis answer", () -> tab(activity, ResultFragmentTennis.class) != null
                    && tab(activity, ResultFragmentTennis.class).getView().findViewById(R.id.tv_center_results).getVisibility() == View.VISIBLE);
            TextView errorText = (TextView) tab(activity, ResultFragmentTennis.class).getView().findViewById(R.id.tv_center_results);
            assertEquals(activity.getString(R.string.error_with_server_try_again), errorText.getText().toString());
        } finally {
            call("POST", "https://results.example/standin/outage", "", "{\"endpoint\":\"results/tennis\",\"down\":false}");
        }
    }

    @Test
    public void livescoreEventsChangeScoresAndMinutesInEveryTabOnceEachAlsoAfterAReconnection() throws Exception {
        // Both the football and basketball lists must be loaded because one live score push
        // changes rows in both.
        final ListView football = openResults(ResultsFragmentFootball.class);
        Await.until("the basketball list", () -> loaded(list(tab(activity, ResultFragmentBasketball.class))));
        final ListView basketball = list(tab(activity, ResultFragmentBasketball.class));
        // The deadline is kept in a one-element array because the lambda can only capture
        // effectively final variables; starting at 0 makes the first poll send a push at once, and
        // later pushes follow at most every 0.5 s until the socket delivers them.
        final long[] next = {0};
        Await.until("the live scores", () -> {
            if (System.nanoTime() > next[0]) {
                call("POST", "https://sportsbook.example/standin/livescore", "", "");
                next[0] = System.nanoTime() + 500_000_000L;
            }
            // Expected after the events: football row 2 has a first team score of 2, row 1 shows
            // minute 13, and basketball row 0 has a first team score of 80.
            return text(football, 2, R.id.first_team_result).equals("2") && text(football, 1, R.id.tv_minute).equals("13")
                    && text(basketball, 0, R.id.first_team_result).equals("80");
        });
        assertEquals("1", text(football, 2, R.id.second_team_result));
        assertEquals("2", text(football, 0, R.id.first_team_result));

        call("POST", "https://sportsbook.example/standin/socket-restart", "", "");
        // A restart makes the app connect again; a second socketio log entry is taken as the sign
        // that the reconnection happened.
        Await.until("the connection again", () -> ShadowLog.getLogsForTag("socketio").size() == 2);
        final int[] events = {0};
        // Counts the events handed to the results listener after the reconnection; one push is
        // sent and the wait then runs at least a second longer, so any event delivered twice would
        // push the count above 3.
        activity.setOnCustomEventListenerResults(event -> events[0]++);
        call("POST", "https://sportsbook.example/standin/livescore", "", "");
        // 1_000_000_000 ns is one second after the push is sent.
        final long settled = System.nanoTime() + 1_000_000_000L;
        Await.until("the events and a second more", () -> events[0] >= 3 && System.nanoTime() > settled);
        assertEquals("each event once after the reconnection", 3, events[0]);
    }

    @Test
    public void standingsShowTheTableInAlternatingRows() {
        // Standings are opened from drawer row 13 and answer a 13-row table; row 0's team has 51
        // points.
        App.openDrawerRow(activity, 13);
        Await.until("the standings", () -> activity.findViewById(R.id.listViewStandings) != null);
        ListView table = (ListView) activity.findViewById(R.id.listViewStandings);
        assertEquals(13, table.getAdapter().getCount());
        assertEquals("Barcelona", text(table, 0, R.id.team));
        assertEquals("51", text(table, 0, R.id.p));
        // Only row 1's background is checked, and it must be a ColorDrawable in specificBlack; a
        // different drawable type would fail the cast.
        assertEquals(activity.getResources().getColor(R.color.specificBlack),
                ((ColorDrawable) table.getAdapter().getView(1, null, table).getBackground()).getColor());
    }
}
