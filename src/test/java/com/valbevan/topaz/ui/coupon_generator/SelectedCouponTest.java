/*
 * Checks the selected-coupon screen and the removal screen it opens: the odds product of the
 * picked games, the max win for a stake typed on a keypad dialog, sending, and removing marked
 * games. Picks are made by clicking the "one" button on rows of the generator's tabs, or written
 * straight into the app's stored list with addList before the screen is built. After each change
 * the tests compare the stored picks, the badge on MainActivity and the colour of the pick button,
 * since all three must follow the same list.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.core.AppService;
import com.valbevan.topaz.ui.dashboard.ViewPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.valbevan.topaz.App.text;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.color;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.list;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.openGenerator;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.row;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.started;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The selected coupon (CouponGeneratorSelected) and its removal screen (RemoveCoupon).
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedCouponTest {
    /**
     * Keypad buttons indexed by digit, so KEYS[3] is btn_three; stake() relies on this order.
     */
    private static final int[] KEYS = {R.id.btn_zero, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four,
            R.id.btn_five, R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_nine};

    @Test
    public void theBadgeShowsThePicksWithTheirOddsAStakeGivesTheMaxWinAndSendClearsTheCoupon() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView football = list(openGenerator(activity).getItem(0));
        row(football, 0).findViewById(R.id.one).performClick();
        row(football, 2).findViewById(R.id.one).performClick();
        activity.findViewById(R.id.layout_badge).performClick();
        CouponGeneratorSelected selected = started(activity, CouponGeneratorSelected.class);
        ListView games = (ListView) selected.findViewById(R.id.select_listview);
        // Row 0 and row 2 of the first tab give two games, and row 1 of this list is the Everton
        // pick at 2.50.
        assertEquals(2, games.getAdapter().getCount());
        assertEquals("Everton - Fulham 1-2.50", text(row(games, 1), R.id.home_select) + text(row(games, 1), R.id.away_select)
                + " " + text(row(games, 1), R.id.value_select));
        // 5.25 is the odds product, and with no stake entered yet the max win shows the same
        // figure.
        assertEquals("5.25 Max win 5.25", text(selected, R.id.emsal_value) + " " + text(selected, R.id.qazanc_value));
        // The button toggles the expandable stake area: it is VISIBLE after the first click and
        // GONE after the second.
        selected.findViewById(R.id.button).performClick();
        assertEquals(View.VISIBLE, selected.findViewById(R.id.expandableLayout).getVisibility());
        stake(selected, "20");
        // A stake of 20 times odds of 5.25 gives 105.00.
        assertEquals("20 AZN Max win 105.00", text(selected, R.id.coupon_value) + " " + text(selected, R.id.qazanc_value));
        selected.findViewById(R.id.button).performClick();
        assertEquals(View.GONE, selected.findViewById(R.id.expandableLayout).getVisibility());

        selected.findViewById(R.id.layout_save).performClick();
        Await.until("the coupon sent", selected::isFinishing);
        // Sending empties the stored picks, sets the badge to 0 and hides it.
        assertEquals("", stored());
        assertEquals("0", activity.getBadge().getText().toString());
        assertFalse(activity.getBadge().isShown());
    }

    @Test
    public void sendWithNoGamesSendsNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.layout_badge).performClick();
        CouponGeneratorSelected selected = started(activity, CouponGeneratorSelected.class);
        selected.findViewById(R.id.layout_save).performClick();
        // Nothing finishes the screen here, so the test waits a fixed 1.5 seconds (1_500_000_000
        // ns) to give a send time to come back, then checks that the screen is still open.
        final long until = System.nanoTime() + 1_500_000_000L;
        Await.until("time for an answer", () -> System.nanoTime() > until);
        assertFalse(selected.isFinishing());
    }

    @Test
    public void theOddsSkipAZeroValueAndTheMaxWinFollowsTheStakeAndARemoval() throws Exception {
        ((AppService) RuntimeEnvironment.getApplication()).addList("coupon", "game",
                new JSONArray().put(entry(1, "1.50")).put(entry(2, "0.85")).put(entry(3, "2.00")).toString());
        // The picks are stored before the activity is built, so its first load reads 1.50, 0.85
        // and 2.00. The shown 3.00 equals 1.50 × 2.00, so the 0.85 pick adds no factor.
        CouponGeneratorSelected selected = Robolectric.buildActivity(CouponGeneratorSelected.class).setup().get();
        assertEquals("3.00", text(selected, R.id.emsal_value));
        selected.findViewById(R.id.tv_keyboard).performClick();
        Dialog keypad = ShadowDialog.getLatestDialog();
        keypad.findViewById(R.id.btn_five).performClick();
        // Back closes the keypad and drops the typed 5; the looper is idled so the dismissal
        // completes before the keypad is opened again.
        keypad.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        selected.findViewById(R.id.tv_keyboard).performClick();
        keypad = ShadowDialog.getLatestDialog();
        keypad.findViewById(R.id.btn_two).performClick();
        // OK is already enabled after one digit. Pressing 2 then 0 gives a stake of 20, with no
        // trace of the cancelled 5.
        assertTrue(keypad.findViewById(R.id.btn_ok_dialog).isEnabled());
        keypad.findViewById(R.id.btn_zero).performClick();
        keypad.findViewById(R.id.btn_ok_dialog).performClick();
        // 20 × 3.00 = 60.00.
        assertEquals("20 AZN Max win 60.00", text(selected, R.id.coupon_value) + " " + text(selected, R.id.qazanc_value));

        selected.findViewById(R.id.delete_selected).performClick();
        RemoveCoupon remove = started(selected, RemoveCoupon.class);
        // Row 2 is the third stored pick, the 2.00 one. After it is removed, 1.50 is left and 20 ×
        // 1.50 = 30.00.
        row((ListView) remove.findViewById(R.id.select_listview), 2).findViewById(R.id.img_layout_delete).performClick();
        remove.findViewById(R.id.mycoupon_fab_delete).performClick();
        assertEquals("1.50 Max win 30.00", text(selected, R.id.emsal_value) + " " + text(selected, R.id.qazanc_value));
    }

    @Test
    public void removeDropsTheMarkedGamesAndTheCouponListsAndBadgeFollow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPagerAdapter tabs = openGenerator(activity);
        ListView football = list(tabs.getItem(0));
        row(football, 0).findViewById(R.id.one).performClick();
        // One pick on each of the first two tabs, so the removal screen has two games to work
        // with.
        row(list(tabs.getItem(1)), 0).findViewById(R.id.one).performClick();
        activity.findViewById(R.id.layout_badge).performClick();
        CouponGeneratorSelected selected = started(activity, CouponGeneratorSelected.class);
        selected.findViewById(R.id.delete_selected).performClick();
        RemoveCoupon remove = started(selected, RemoveCoupon.class);
        ListView rows = (ListView) remove.findViewById(R.id.select_listview);
        // Each removal row shows its delete group from the start.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.delete_viewGroup).getVisibility());
        row(rows, 0).findViewById(R.id.img_layout_delete).performClick();
        remove.findViewById(R.id.mycoupon_fab_delete).performClick();
        // Only the pick from the second tab is left in the stored list.
        assertEquals("201:1:-1", stored());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(1, ((ListView) selected.findViewById(R.id.select_listview)).getAdapter().getCount());
        // The removed game's button on the first tab turns back to white, so the generator list
        // follows the removal.
        assertEquals(color(R.color.white), color(row(football, 0).findViewById(R.id.one)));
        assertEquals("1", activity.getBadge().getText().toString());

        // layout_remove then marks what is left. The second delete empties the list, which
        // finishes both the removal and the selected screens and hides the badge.
        remove.findViewById(R.id.layout_remove).performClick();
        remove.findViewById(R.id.mycoupon_fab_delete).performClick();
        assertEquals("", stored());
        assertTrue(remove.isFinishing());
        assertTrue(selected.isFinishing());
        assertFalse(activity.getBadge().isShown());
    }

    /**
     * Opens the keypad, presses one key per character and confirms. Characters must be 0 to 9,
     * since each character minus '0' is used as an index into KEYS; for example, "20" presses
     * btn_two then btn_zero.
     */
    private static void stake(Activity selected, String digits) {
        selected.findViewById(R.id.tv_keyboard).performClick();
        Dialog keypad = ShadowDialog.getLatestDialog();
        for (char digit : digits.toCharArray()) {
            keypad.findViewById(KEYS[digit - '0']).performClick();
        }
        keypad.findViewById(R.id.btn_ok_dialog).performClick();
    }

    /**
     * A game picked on a list, as the lists store it.
     */
    private static JSONObject entry(int gameId, String value) throws Exception {
        // Builds one stored pick with a single "1" option holding the given odds. Only game_id,
        // the option's code and value differ between entries; the position fields are all -1.
        JSONArray options = new JSONArray().put(new JSONObject().put("title", "1").put("value", value).put("code", "c" + gameId));
        return new JSONObject().put("game_id", gameId).put("league_short_name", "ENG").put("start_date_time_minute", "")
                .put("home", "Home").put("away", "Away").put("mms", 1).put("title", "1X2").put("object", options)
                .put("opt", 1).put("date", "2026.01.02").put("time", "15:00").put("position", -1)
                .put("groupPosition", -1).put("childPosition", -1);
    }
}
