/*
 * Exercises the coupon generator that drawer row 1 opens: five sport tabs, each a fragment with a
 * game list, a sort menu, a filter dialog and per-game pick cells. CouponScreens helpers open the
 * screen and wait until all five lists have adapters; picks are checked through the stored coupon
 * string and MainActivity's badge. The filter is a second ViewPager inside a tab whose page 2
 * lists a date's leagues; picking a date moves through App.pickDate, and a league tap reloads the
 * tab's list. Server failures come from toggling a football outage on the test server, which must
 * be switched back in a finally block.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.valbevan.topaz.App;
import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.ui.BadgeView;
import com.valbevan.topaz.ui.dashboard.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.valbevan.topaz.App.text;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.color;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.game;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.generator;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.list;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.openGenerator;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.row;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The coupon generator screen as drawer row 1 opens it: its sport tabs, their filter and the picks.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponGeneratorTest {

    @Test
    public void drawerRowOneListsTodaysGamesOfEachSportAndTheSortMenuReordersThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPagerAdapter tabs = openGenerator(activity);
        // One bracket per tab in tab order; the football tab holds three games in server order
        // 101, 103, 102, the other tabs one each.
        assertEquals("[101, 103, 102] [201] [301] [401] [501]", ids(tabs));
        final ListView football = list(tabs.getItem(0));
        // coupon_fab1 orders by league; the wait is on the first row, since the list reloads
        // asynchronously.
        tabs.getItem(0).getView().findViewById(R.id.coupon_fab1).performClick();
        Await.until("the games by league", () -> game(football, 0).getGame_id() == 103);
        assertEquals("[103, 101, 102]", ids(football));
        // coupon_fab4 orders by game number, so 101, 102, 103.
        tabs.getItem(0).getView().findViewById(R.id.coupon_fab4).performClick();
        Await.until("the games by number", () -> game(football, 0).getGame_id() == 101);
        assertEquals("[101, 102, 103]", ids(football));
    }

    @Test
    public void aServerFailureOfATabsListShowsTheServerErrorAndNothingOnceTheScreenIsLeft() throws Exception {
        // Turns the football matches endpoint off on the test server; every later test relies on
        // the finally block turning it back on.
        App.call("POST", "https://sports.example/standin/outage", null, "{\"endpoint\":\"matches/football\",\"down\":true}");
        try {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            App.openDrawerRow(activity, 1);
            ViewPager pager = (ViewPager) activity.findViewById(R.id.coupongenerator_viewPager);
            Fragment football = ((ViewPagerAdapter) pager.getAdapter()).getItem(0);
            // generator() would wait for every list to load, which never happens here, so
            // main-looper tasks run one at a time only until the football fragment has a view.
            while (football.getView() == null) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            final View loading = football.getView().findViewById(R.id.loading);
            // Leaving for drawer row 0 while the football request is still pending is the case
            // under test.
            App.openDrawerRow(activity, 0);
            // The loading view goes INVISIBLE when the failed answer arrives, even though the
            // screen is no longer shown.
            Await.until("the failure after leaving", () -> loading.getVisibility() == View.INVISIBLE);
            // Arriving after the screen was left, the failure shows no toast.
            assertNull(ShadowToast.getTextOfLatestToast());
            App.openDrawerRow(activity, 1);
            // Opening the generator again requests football again, and this time the server error
            // toast appears.
            Await.until("the server error", () -> activity.getString(R.string.error_with_server_try_again)
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            App.call("POST", "https://sports.example/standin/outage", null, "{\"endpoint\":\"matches/football\",\"down\":false}");
        }
    }

    @Test
    public void aPickIsStoredAndCountedAnotherOptionChangesItAndATapAgainRemovesIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPagerAdapter tabs = openGenerator(activity);
        ListView football = list(tabs.getItem(0));
        BadgeView badge = activity.getBadge();
        // Stored entries read "game_id:opt:position"; the "one" cell gives opt 1 and position -1,
        // as no grid option is involved.
        row(football, 0).findViewById(R.id.one).performClick();
        assertEquals("101:1:-1", stored());
        assertEquals("1 true", badge.getText() + " " + badge.isShown());
        // Tapping another cell of the same game replaces its entry, here opt 2 for the "x" cell,
        // instead of adding a second one.
        row(football, 0).findViewById(R.id.x).performClick();
        assertEquals("101:2:-1", stored());
        // row() builds a fresh view each call, so the colors reflect the stored pick: the chosen
        // cell pressed_color, the others white.
        assertEquals(color(R.color.pressed_color), color(row(football, 0).findViewById(R.id.x)));
        assertEquals(color(R.color.white), color(row(football, 0).findViewById(R.id.one)));
        // Tab 2 is tennis, whose cell layout_two_tv also stores opt 2; entries keep the order they
        // were picked in.
        row(list(tabs.getItem(2)), 0).findViewById(R.id.layout_two_tv).performClick();
        assertEquals("101:2:-1 301:2:-1", stored());
        assertEquals("2", badge.getText().toString());
        // A second tap on the cell already chosen removes the game, dropping the badge from 2 to
        // 1.
        row(football, 0).findViewById(R.id.x).performClick();
        assertEquals("301:2:-1", stored());
        assertEquals("1", badge.getText().toString());

        // In server order row 2 is game 102 and row 1 is game 103; neither tap below adds to the
        // coupon.
        row(football, 2).findViewById(R.id.x).performClick();
        View won = row(football, 1);
        won.findViewById(R.id.one).performClick();
        assertEquals("301:2:-1", stored());
        // Instead a tap here started the game's detail screen, checked by class name of the next
        // started intent.
        assertEquals(CouponGeneratorDetalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(list(tabs.getItem(2)), 0).findViewById(R.id.layout_two_tv).performClick();
        assertEquals("", stored());
        assertEquals("0", badge.getText().toString());
        // With the coupon empty the badge reads 0 and is hidden.
        assertFalse(badge.isShown());
    }

    @Test
    public void aLeagueOfTheFilterReloadsTheListForItsDateAlsoAfterTodayWasPickedAndTheFilterReopened() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View football = openGenerator(activity).getItem(0).getView();
        final ListView games = (ListView) football.findViewById(R.id.listView4);
        // The filter's page 1 lists the leagues of today; the leading id 0 entry precedes the
        // leagues 11 and 12.
        final ViewPagerAdapter dialog = openFilter(football);
        assertEquals("[0, 11, 12]", leagues(dialog.getItem(1)));
        ((ListView) dialog.getItem(1).getView().findViewById(R.id.filter_listview)).performItemClick(null, 1, 1);
        // Position 1 is league 11, which has two of today's football games.
        Await.until("the league's games", () -> games.getAdapter().getCount() == 2);
        assertEquals("[101, 102] 11", ids(games) + " " + text(football, R.id.all_leagues));
        // Choosing a league closes the filter, whose layout becomes GONE, and shows the league id
        // in all_leagues.
        assertEquals(View.GONE, football.findViewById(R.id.layout_dialog).getVisibility());

        openFilter(football);
        // One day ahead moves the filter to its page 2, listing that date's leagues.
        pickDate(football, 1);
        assertEquals("[0, 13]", leagues(dates(football).getItem(2)));
        ((ListView) dates(football).getItem(2).getView().findViewById(R.id.filter_listview)).performItemClick(null, 1, 1);
        // League 13 of the next day holds only game 104.
        Await.until("the games of the date", () -> game(games, 0).getGame_id() == 104);
        assertEquals("[104]", ids(games));
        openFilter(football);
        // Returning to today and closing without choosing a league leaves the filter open to a new
        // date choice.
        pickDate(football, 0);
        football.findViewById(R.id.close_dialog_layout).performClick();
        openFilter(football);
        pickDate(football, 2);
        // After that round trip, two days ahead still lists its own league 14 and loads game 105.
        assertEquals("[0, 14]", leagues(dates(football).getItem(2)));
        ((ListView) dates(football).getItem(2).getView().findViewById(R.id.filter_listview)).performItemClick(null, 1, 1);
        Await.until("the games of the second date", () -> game(games, 0).getGame_id() == 105);
    }

    @Test
    public void aRecreatedGeneratorTakesAPickedDate() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openGenerator(controller.get());
        // recreate() gives a new MainActivity, and generator() waits for its restored tabs to load
        // again before the filter is used.
        View football = generator(controller.recreate().get()).getItem(0).getView();
        openFilter(football);
        pickDate(football, 1);
        assertEquals("[0, 13]", leagues(dates(football).getItem(2)));
        // A picked date replaces the "today" label of filter_today, also on the recreated screen.
        assertFalse(text(football, R.id.filter_today).equals(controller.get().getString(R.string.today)));
    }

    @Test
    public void theDateTabOfTennisAndIceHockeyListsTheirOwnLeagues() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPagerAdapter tabs = openGenerator(activity);
        View tennis = tabs.getItem(2).getView();
        openFilter(tennis);
        pickDate(tennis, 1);
        // Closing and reopening the tennis filter keeps the picked date, so page 2 still lists
        // league 32.
        tennis.findViewById(R.id.close_dialog_layout).performClick();
        assertEquals("[0, 32]", leagues(openFilter(tennis).getItem(2)));
        // Tab 4 is ice hockey, whose next two dates list leagues 52 and 53.
        View hockey = tabs.getItem(4).getView();
        openFilter(hockey);
        pickDate(hockey, 1);
        assertEquals("[0, 52]", leagues(dates(hockey).getItem(2)));
        // Picking a further date while the filter is open refreshes page 2 in place.
        pickDate(hockey, 2);
        assertEquals("[0, 53]", leagues(dates(hockey).getItem(2)));
    }

    /**
     * Opens a tab's filter and waits until its last page has a view, so every page can be queried
     * at once.
     */
    private static ViewPagerAdapter openFilter(View tab) {
        tab.findViewById(R.id.filter_layout).performClick();
        final ViewPagerAdapter dialog = dates(tab);
        Await.until("the filter's pages", () -> dialog.getItem(dialog.getCount() - 1).getView() != null);
        return dialog;
    }

    private static ViewPagerAdapter dates(View tab) {
        // The filter dialog's pager lives inside the tab's own view, so each tab has its own.
        return (ViewPagerAdapter) ((ViewPager) tab.findViewById(R.id.coupon_dialog_viewPager)).getAdapter();
    }

    private static void pickDate(View tab, int days) {
        // days counts forward from today; 0 is today itself.
        App.pickDate((ViewPager) tab.findViewById(R.id.coupon_dialog_viewPager), days);
    }

    /**
     * The league ids that a page of the filter lists, once loaded.
     */
    private static String leagues(final Fragment page) {
        // The page's list gets its adapter only when the leagues answer arrives, so both the view
        // and the adapter are awaited.
        Await.until("the leagues", () -> page.getView() != null
                && ((ListView) page.getView().findViewById(R.id.filter_listview)).getAdapter() != null);
        ListView list = (ListView) page.getView().findViewById(R.id.filter_listview);
        StringBuilder ids = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item of the league list is a ResultsList whose id is printed, giving strings
            // like "[0, 11, 12]".
            ids.append(i == 0 ? "" : ", ").append(((ResultsList) list.getAdapter().getItem(i)).getId());
        }
        return ids.append(']').toString();
    }

    /**
     * Joins the game ids of all tabs with single spaces, in tab order.
     */
    private static String ids(ViewPagerAdapter tabs) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < tabs.getCount(); i++) {
            all.append(i == 0 ? "" : " ").append(ids(list(tabs.getItem(i))));
        }
        return all.toString();
    }

    /**
     * Lists the game ids of one list in display order, for example "[101, 103, 102]".
     */
    private static String ids(ListView list) {
        StringBuilder ids = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.append(i == 0 ? "" : ", ").append(game(list, i).getGame_id());
        }
        return ids.append(']').toString();
    }
}
