/*
 * Drives MainActivity under Robolectric to check My coupons. Picks are made on the first tab of
 * the coupon generator and sent through the selected-coupon screen, then read back from the My
 * coupons list and from the detail screen it opens. Each test gets a fresh random device id before
 * it starts, so its list begins empty. Both tests use the shared controller, so pausing and
 * resuming reloads the list of that same activity. The helpers wait on loading views and adapters
 * because the lists fill in asynchronously.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.topaz.App;
import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.UUID;

import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.game;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.list;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.openGenerator;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.row;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * My coupons (MyCouponsFragment, drawer row 6) and a coupon's detail (MyCouponDetal), for a device
 * of its own so that the list starts empty.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsTest {
    /**
     * Built once per test instance; resumed() pauses and resumes this same controller, so a test
     * must set up this controller rather than build a second MainActivity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private String[] months;

    @Before
    public void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString());
        // Month names come from the resources and are indexed by month number minus one, so the
        // expected dates below match whatever names the resources give.
        months = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.month);
    }

    @Test
    public void aCouponSentWhileTheListIsEmptyShowsOnResumeAndOpensWithItsGames() {
        MainActivity activity = controller.setup().get();
        ListView football = list(openGenerator(activity).getItem(0));
        row(football, 0).findViewById(R.id.one).performClick();
        row(football, 2).findViewById(R.id.one).performClick();
        Coupons everton = game(football, 2);
        ListView coupons = openMyCoupons(activity);
        // An empty list shows as no adapter at all rather than an empty one, with the tv_center_my
        // text visible beside it.
        assertNull(coupons.getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_center_my).getVisibility());

        send(activity);
        // The list was already open when the coupon was sent; it only shows the coupon after
        // MainActivity resumes and reloads.
        ListView shown = resumed(1);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_center_my).getVisibility());
        LocalDate today = LocalDate.now();
        // The two picks multiply to 5.25: the Everton pick is 2.50, so the other is 2.10. The day
        // is zero-padded here, so the 5th gives "05 ", then the month name and " / 2 ".
        assertEquals(String.format("%02d %s / 2 |5.25|Max win 5.25", today.getDayOfMonth(), months[today.getMonthValue() - 1]),
                texts(row(shown, 0), R.id.date, R.id.coupon_value, R.id.max_win));

        shown.performItemClick(row(shown, 0), 0, 0);
        MyCouponDetal detail = started(activity, MyCouponDetal.class);
        // Unlike the list row, the detail title uses the day without padding, so the 5th reads
        // "Coupon / 5 " followed by the month name.
        assertEquals("Coupon / " + today.getDayOfMonth() + " " + months[today.getMonthValue() - 1] + "|5.25|Max win 5.25",
                texts(detail.findViewById(android.R.id.content), R.id.title_mycoupon_detal, R.id.mycoupon_value_detal,
                        R.id.my_max_win_detal));
        ListView games = (ListView) detail.findViewById(R.id.my_listview_detal);
        assertEquals(2, games.getAdapter().getCount());
        // The game's date is split on dots, with index 1 read as the month and index 2 as the day,
        // to build the "time / day month" text the detail row shows.
        String[] date = everton.getDate().split("\\.");
        assertEquals("102|Everton-Fulham|1-2.50|" + everton.getTime() + " / " + date[2] + " " + months[Integer.parseInt(date[1]) - 1],
                texts(row(games, 1), R.id.game_id_select, R.id.home_select, R.id.value_select,
                        R.id.start_date_time_minute_select));
    }

    @Test
    public void deleteInTheDetailDropsTheCouponFromTheList() {
        MainActivity activity = controller.setup().get();
        row(list(openGenerator(activity).getItem(0)), 0).findViewById(R.id.one).performClick();
        send(activity);
        ListView coupons = openMyCoupons(activity);
        // openMyCoupons only waits for the loading view, so the adapter is polled separately
        // before a row can be clicked.
        Await.until("the sent coupon", () -> coupons.getAdapter() != null);
        coupons.performItemClick(row(coupons, 0), 0, 0);
        MyCouponDetal detail = started(activity, MyCouponDetal.class);
        detail.findViewById(R.id.img_mycoupon_detal).performClick();
        // Deleting finishes the detail screen; resumed(0) then waits until the reloaded list holds
        // no coupons.
        Await.until("the coupon deleted", detail::isFinishing);
        resumed(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_center_my).getVisibility());
    }

    /**
     * My coupons opened from the drawer, once its first load has ended.
     */
    private static ListView openMyCoupons(MainActivity activity) {
        // Row 6 of the drawer is My coupons; the loading view turns INVISIBLE once the first load
        // has ended, whatever that load returned.
        App.openDrawerRow(activity, 6);
        View loading = activity.findViewById(R.id.my_coupon_loading);
        Await.until("my coupons loaded", () -> loading.getVisibility() == View.INVISIBLE);
        return (ListView) activity.findViewById(R.id.my_listview);
    }

    /**
     * The stored picks sent from the selected-coupon screen that the badge opens.
     */
    private static void send(MainActivity activity) {
        activity.findViewById(R.id.layout_badge).performClick();
        CouponGeneratorSelected selected = started(activity, CouponGeneratorSelected.class);
        selected.findViewById(R.id.layout_save).performClick();
        // Sending is asynchronous, and the selected screen finishes only after the send has gone
        // through.
        Await.until("the coupon sent", selected::isFinishing);
    }

    /**
     * My coupons' list after MainActivity comes back to the front and the list reloads.
     */
    private ListView resumed(int count) {
        // Calling pause().resume() on the controller triggers the reload. The wait needs both an
        // adapter and exactly count rows, so a stale list still showing the old count keeps it
        // polling.
        controller.pause().resume();
        ListView coupons = (ListView) controller.get().findViewById(R.id.my_listview);
        Await.until(count + " coupons", () -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == count);
        return coupons;
    }

    /**
     * Joins the texts of the given TextViews with "|". Whether a separator is added depends on the
     * builder's length, so if the first view's text is empty, no separator goes before the second.
     */
    private static String texts(View view, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : "|").append(((TextView) view.findViewById(id)).getText());
        }
        return texts.toString();
    }
}
