/*
 * Tests a game's bet screen, opened by a tap on a coupon generator row:
 * CouponGeneratorDetalActivity for football, and CouponGeneratorDetalTVActivity for the tennis and
 * volleyball tabs. The screen's expandable list holds a header row with the teams, odds and 1/X/2
 * cells, then bet groups whose grids hold the options. Picks on either write to the same stored
 * coupon as the list, at most one entry per game, and the badge and row colors are checked again
 * after going back. A game the server does not know is started directly with hand-made extras and
 * shows the error toast.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.ui.dashboard.ViewPagerAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.color;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.list;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.openGenerator;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.row;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.started;
import static com.valbevan.topaz.ui.coupon_generator.CouponScreens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A game's bets (CouponGeneratorDetalActivity, and CouponGeneratorDetalTVActivity for tennis and
 * volleyball), opened by a tap on the game's row.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailTest {

    @Test
    public void aRowOpensItsGameWhosePicksShowInTheListAndTheBadgeAfterBack() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView football = list(openGenerator(activity).getItem(0));
        row(football, 0).performClick();
        // started() fails unless the row tap started exactly this detail class.
        CouponGeneratorDetalActivity detail = started(activity, CouponGeneratorDetalActivity.class);
        ExpandableListView bets = bets(detail, R.id.expandable_detal);
        // Position 0 of the list is the header row with both teams and the three odds.
        View header = bets.getAdapter().getView(0, null, bets);
        assertEquals("Arsenal Chelsea 2.10 3.40 3.30", texts(header, R.id.textView21, R.id.textView22,
                R.id.textView30, R.id.textView31, R.id.textView32));
        assertEquals("[1X2, Double chance, Total goals]", groups(bets));
        // The header's two_detal cell stores opt 3 with position -1, as no grid is involved.
        header.findViewById(R.id.two_detal).performClick();
        assertEquals("101:3:-1", stored());
        assertTrue(detail.badge.isShown());
        assertEquals("1", detail.badge.getText().toString());
        // A grid pick in group 1, option 0 replaces the header pick of the same game with opt 1
        // and position 0.
        pickOnGrid(bets, 1, 0);
        assertEquals("101:1:0", stored());
        // The group holding the pick gets a green title; the group view is built afresh so it
        // reflects the coupon.
        assertEquals(color(R.color.green), ((TextView) ((CouponGeneratorDetalActivity.CouponExpandableAdapterIn)
                bets.getExpandableListAdapter()).getGroupView(1, false, null, bets).findViewById(R.id.exp_title))
                .getCurrentTextColor());
        assertEquals("1", detail.badge.getText().toString());

        // Going back shows the pick on the list row: the main layout pressed_color and the x cell
        // white, as the pick came from a group.
        detail.onBackPressed();
        assertEquals(color(R.color.pressed_color), color(row(football, 0).findViewById(R.id.layout_copon_main)));
        assertEquals(color(R.color.white), color(row(football, 0).findViewById(R.id.x)));
        assertEquals("1", activity.getBadge().getText().toString());
        assertTrue(activity.getBadge().isShown());
    }

    @Test
    public void aHeaderPickKeepsTheGridPicksOfOtherGames() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPagerAdapter tabs = openGenerator(activity);
        ListView football = list(tabs.getItem(0));
        row(football, 0).performClick();
        CouponGeneratorDetalActivity detail = started(activity, CouponGeneratorDetalActivity.class);
        pickOnGrid(bets(detail, R.id.expandable_detal), 1, 0);
        detail.onBackPressed();
        row(football, 2).performClick();
        detail = started(activity, CouponGeneratorDetalActivity.class);
        ExpandableListView bets = bets(detail, R.id.expandable_detal);
        // Tapping one_detal and then two_detal on game 102 leaves only the second pick, while
        // 101's grid pick stays.
        bets.getAdapter().getView(0, null, bets).findViewById(R.id.one_detal).performClick();
        bets.getAdapter().getView(0, null, bets).findViewById(R.id.two_detal).performClick();
        assertEquals("101:1:0 102:3:-1", stored());

        row(list(tabs.getItem(2)), 0).performClick();
        // The tennis tab opens the TV variant, whose list has its own id.
        CouponGeneratorDetalTVActivity tennis = started(activity, CouponGeneratorDetalTVActivity.class);
        // Group 1, option 1 on tennis stores opt 2 at position 1.
        pickOnGrid(bets(tennis, R.id.expandable_detal_tv), 1, 1);
        tennis.onBackPressed();
        row(list(tabs.getItem(3)), 0).performClick();
        CouponGeneratorDetalTVActivity volleyball = started(activity, CouponGeneratorDetalTVActivity.class);
        bets = bets(volleyball, R.id.expandable_detal_tv);
        // Volleyball's header cells work like the football ones: the second tap replaces the
        // first, leaving opt 2 for game 401.
        bets.getAdapter().getView(0, null, bets).findViewById(R.id.header_layout_one_tv).performClick();
        bets.getAdapter().getView(0, null, bets).findViewById(R.id.header_layout_two_tv).performClick();
        // Entries stay in the order their games were first picked.
        assertEquals("101:1:0 102:3:-1 301:2:1 401:2:-1", stored());
    }

    @Test
    public void aGameTheServerDoesNotKnowShowsTheServerErrorAndNoBets() {
        // Built by hand so the request names a game the server does not list.
        Coupons game = new Coupons(0, new JSONArray(), "", 0, "", "", "", "", "", "", 9, "none", new JSONArray(),
                1, "", 0, -1, -1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponGeneratorDetalActivity.class)
                .putParcelableArrayListExtra("array", new ArrayList<>(Collections.singletonList(game)))
                .putExtra("badge_count", "0").putExtra("option", "[]");
        CouponGeneratorDetalActivity detail = Robolectric.buildActivity(CouponGeneratorDetalActivity.class, intent)
                .setup().get();
        Await.until("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals(detail.getString(R.string.error_with_server_try_again), ShadowToast.getTextOfLatestToast());
        // With no bets to show, the scroll view stays INVISIBLE.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.coupon_generator_scroll).getVisibility());
    }

    private static ExpandableListView bets(Activity detail, int id) {
        final ExpandableListView bets = (ExpandableListView) detail.findViewById(id);
        // Waits for the adapter and for the list's parent to be shown, which happens once the bets
        // are loaded.
        Await.until("the game's bets", () -> bets.getExpandableListAdapter() != null && ((View) bets.getParent()).isShown());
        return bets;
    }

    private static void pickOnGrid(ExpandableListView bets, int group, int option) {
        // Each group's grid is in its first child; position and id are both the option index.
        View row = bets.getExpandableListAdapter().getChildView(group, 0, false, null, bets);
        ((GridView) row.findViewById(R.id.gridView1)).performItemClick(null, option, option);
    }

    private static String groups(ExpandableListView bets) {
        StringBuilder titles = new StringBuilder("[");
        for (int i = 0; i < bets.getExpandableListAdapter().getGroupCount(); i++) {
            // Group items carry the titles, giving "[1X2, Double chance, Total goals]" for game
            // 101.
            titles.append(i == 0 ? "" : ", ").append(((Group) bets.getExpandableListAdapter().getGroup(i)).getTitle());
        }
        return titles.append(']').toString();
    }

    private static String texts(View view, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // Texts are joined with single spaces in the order of the ids.
            texts.append(texts.length() == 0 ? "" : " ").append(((TextView) view.findViewById(id)).getText());
        }
        return texts.toString();
    }
}
