/*
 * Checks the two filter pages on their own, outside the coupon generator: the league list of a
 * date and the date picker. Each test puts the page into MainActivity with changeFragment,
 * recreates the activity so the page comes back from saved state, and only then registers a filter
 * listener on the new activity. listen() records every event as "type,id,action,date", so the
 * asserted list strings show exactly what the page reported.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.widget.ListView;

import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The filter dialog's pages, shared by the coupon generator and the results: the leagues of a
 * date and the date picker report to MainActivity's filter listeners, also once recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterDialogTest {

    @Test
    public void leagueListShowsTheDatesLeaguesAndATapReportsTheLeagueAlsoWhenRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Type 2 with today's date in yyyy-MM-dd form; recreating next checks that these arguments
        // survive.
        controller.get().changeFragment(new CouponGeneratorDialogListFragment().newInstance(2, today));
        MainActivity activity = controller.recreate().get();
        // The listener has to be set on the recreated activity, because the old one was destroyed.
        final List<String> seen = listen(activity);
        final ListView list = (ListView) activity.findViewById(R.id.filter_listview);
        Await.until("the leagues", () -> list.getAdapter() != null);
        // Two entries: the first with id 0 and a games count of 1, then one league.
        assertEquals(2, list.getAdapter().getCount());
        ResultsList first = (ResultsList) list.getAdapter().getItem(0);
        assertEquals("0", first.getId());
        assertEquals("1", first.getGames_count());
        list.performItemClick(null, 1, 1);
        // Position 1 reports type 2, league 31, action 0 and an empty date.
        assertEquals("[2,31,0,]", seen.toString());
    }

    @Test
    public void datePageReportsThePickedDateAndCancelAlsoWhenRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Type 3 is passed to the date page and comes back in every event it reports.
        controller.get().changeFragment(new CouponDateFragment().newInstance(3));
        MainActivity activity = controller.recreate().get();
        List<String> seen = listen(activity);
        activity.findViewById(R.id.btn_ok_date).performClick();
        activity.findViewById(R.id.btn_cancel_date).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // OK reports action 1 with today's date and an empty id; cancel reports action 2 with an
        // empty date.
        assertEquals("[3,,1," + today + ", 3,,2,]", seen.toString());
    }

    private static List<String> listen(MainActivity activity) {
        final List<String> seen = new ArrayList<>();
        // A recreated activity's fragment transactions may still be pending, so they run before
        // the listener is set.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.setOnCustomEventListenerFilter(new OnCustomEventListenerFilter() {
            @Override
            public void onEvent(int type, String id, int action, String date) {
                // Empty strings leave adjacent commas, so missing values show as ",,".
                seen.add(type + "," + id + "," + action + "," + date);
            }
        });
        return seen;
    }
}
