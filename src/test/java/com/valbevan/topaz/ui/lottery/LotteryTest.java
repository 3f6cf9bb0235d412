/*
 * Drives the main activity under Robolectric into the lottery screen from drawer row 2. It checks
 * the Results and Jackpot tabs, the draw list, and the toolbar menu that switches between the 640
 * and 536 games, both when the server answers and when the 640 endpoint is down at first load. The
 * draws arrive after the screen is built, so every read of the list waits in Await.until first.
 * The helpers choose and assertRow drive the toolbar menu and read back the first row of the
 * list's adapter.
 */
package com.valbevan.topaz.ui.lottery;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.topaz.App;
import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Test
    public void drawerRowShowsTheDrawsOf640AndTheToolbarSwitchesTheGame() {
        // setup() takes the activity through create, start and resume, so the drawer and toolbar
        // exist before the drawer row is tapped.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.openDrawerRow(activity, 2);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.lottery_tabLayout);
        assertEquals("Results", tabs.getTabAt(0).getText().toString());
        assertEquals("Jackpot", tabs.getTabAt(1).getText().toString());

        // Both the list view and its adapter appear only once the draws are in, so both must be
        // non-null before the cast below; without this wait findViewById could still return null.
        Await.until("the 640 draws", () -> activity.findViewById(R.id.listview) != null
                && ((ListView) activity.findViewById(R.id.listview)).getAdapter() != null);
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        // The 640 game answers three draws; row 0 is draw 1203, whose first ball is 3 and sixth is
        // 40, with the sixth ball's layout shown.
        assertEquals(3, list.getAdapter().getCount());
        assertRow(list, "1203", "3", "40", View.VISIBLE);

        choose(activity, R.id.lottery_536);
        // The same ListView reference is kept across the switch, so the count dropping from 3 to 2
        // is the sign that the 536 answer has replaced the adapter's data.
        Await.until("the 536 draws", () -> list.getAdapter().getCount() == 2);
        // A 536 draw has no sixth ball, so its text is empty and layout_6 is GONE.
        assertRow(list, "845", "4", "", View.GONE);

        // Switching back checks that the row shows the sixth ball again, rather than keeping the
        // GONE state from the 536 rows.
        choose(activity, R.id.lottery_640);
        Await.until("the 640 draws again", () -> list.getAdapter().getCount() == 3);
        assertRow(list, "1203", "3", "40", View.VISIBLE);
    }

    @Test
    public void aFailedFirstLoadShowsTheServerErrorAndTheToolbarStillSwitchesTheGame() throws Exception {
        // The 640 endpoint is marked down before the activity is built, so the very first load
        // fails; the finally block always marks it up again so later tests get their draws.
        App.call("POST", "https://lottery.example/standin/outage", null, "{\"endpoint\":\"lottery/640\",\"down\":true}");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            App.openDrawerRow(activity, 2);
            // The failure surfaces only as a toast, so the test waits for any toast and then
            // compares its text.
            Await.until("the error", () -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.error_with_server_try_again), ShadowToast.getTextOfLatestToast());
            // After the failed load the list may have no adapter yet, which is why the wait below
            // checks the adapter for null before counting the 536 draws.
            choose(activity, R.id.lottery_536);
            final ListView list = (ListView) activity.findViewById(R.id.listview);
            Await.until("the 536 draws", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        } finally {
            App.call("POST", "https://lottery.example/standin/outage", null, "{\"endpoint\":\"lottery/640\",\"down\":false}");
        }
    }

    /**
     * Picks the game in the toolbar's menu once the menu has it.
     */
    private static void choose(MainActivity activity, final int game) {
        // The menu gets its game items after setup, so findItem can return null at first;
        // performIdentifierAction with flags 0 then invokes the item by its id, as a tap on it
        // would.
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        Await.until("the game choice", () -> toolbar.getMenu().findItem(game) != null);
        toolbar.getMenu().performIdentifierAction(game, 0);
    }

    /**
     * Checks row 0 for the given draw number, first and sixth ball texts and the expected
     * visibility of the sixth ball's layout.
     */
    private static void assertRow(ListView list, String draw, String ball1, String ball6, int sixth) {
        ListAdapter adapter = list.getAdapter();
        // A recycled row, as the list hands it back, must show the new draw's balls.
        View row = adapter.getView(0, adapter.getView(1, null, list), list);
        assertEquals(draw, ((TextView) row.findViewById(R.id.textView6)).getText().toString());
        assertEquals(ball1, ((TextView) row.findViewById(R.id.ball1)).getText().toString());
        assertEquals(ball6, ((TextView) row.findViewById(R.id.ball6)).getText().toString());
        assertEquals(sixth, row.findViewById(R.id.layout_6).getVisibility());
    }
}
