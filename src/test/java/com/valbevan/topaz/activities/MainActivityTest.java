/*
 * Checks MainActivity under Robolectric: its first state, how coupon changes fan out to filter
 * listeners, how the badge follows the stored coupon count, and how a language choice survives the
 * screen being recreated. Each test builds a fresh activity with setup on a new application. The
 * last test also opens ResultDetal to see the chosen language in its request headers.
 */
package com.valbevan.topaz.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.topaz.App;
import com.valbevan.topaz.R;
import com.valbevan.topaz.core.AppService;
import com.valbevan.topaz.ui.coupon_generator.OnCustomEventListenerFilter;
import com.valbevan.topaz.ui.results.ResultDetal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithToolbarHiddenZeroBadgeAndDrawerOfScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof AppService);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        assertTrue(activity.getSupportActionBar() != null);
        assertEquals("0", activity.getBadge().getText().toString());
        assertFalse(activity.getBadge().isShown());
        ListView menu = (ListView) activity.findViewById(R.id.list_menu);
        String[] titles = activity.getResources().getStringArray(R.array.menu);
        assertEquals(titles.length, menu.getAdapter().getCount());
        // Measuring and laying out the list at 600 by 2000 gives it a size before rows are built
        // from its adapter.
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 2000);
        // Row 3 is built straight from the adapter, so its title and underline can be checked
        // without scrolling.
        View row = menu.getAdapter().getView(3, null, menu);
        assertEquals(titles[3], ((TextView) row.findViewById(R.id.title_menu)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.under_line).getVisibility());
    }

    @Test
    public void couponChangeReachesEveryRegisteredFilterListenerUntilTheScreenChanges() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> seen = new ArrayList<>();
        // Two listeners, tagged 0 and 1, are registered to show that the activity keeps every
        // registration instead of replacing the last one.
        for (final int sport : new int[]{0, 1}) {
            activity.setOnCustomEventListenerFilter(new OnCustomEventListenerFilter() {
                @Override
                public void onEvent(int type, String id, int action, String date) {
                    seen.add(sport + ":" + type + "," + id + "," + action + "," + date);
                }
            });
        }
        activity.couponChange(1, "7", 0, "");
        // Both listeners got the call, in registration order; the empty date leaves a trailing
        // comma in each entry.
        assertEquals("[0:1,7,0,, 1:1,7,0,]", seen.toString());
        // Changing the screen drops the registrations, so the next change reaches no listener and
        // the count stays at 2.
        activity.changeFragment(new android.support.v4.app.Fragment());
        activity.couponChange(1, "8", 0, "");
        assertEquals(2, seen.size());
    }

    @Test
    public void getCountCountsTheStoredArrayAndTheBadgeFollowsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppService app = (AppService) RuntimeEnvironment.getApplication();
        assertEquals(0, activity.getCount("coupon", "game"));
        // A two-element array counts as 2, and text that is not a JSON array counts as 0 instead
        // of throwing.
        app.addList("coupon", "game", "[{\"game_id\":1},{\"game_id\":2}]");
        assertEquals(2, activity.getCount("coupon", "game"));
        app.addList("coupon", "game", "not json");
        assertEquals(0, activity.getCount("coupon", "game"));
        app.addList("coupon", "game", "[{\"game_id\":1}]");
        // The badge does not show the argument 0: it reads the stored one-element array and shows
        // 1.
        activity.onEventBage(0);
        assertEquals("1", activity.getBadge().getText().toString());
        assertTrue(activity.getBadge().isShown());
    }

    @Test
    public void aLanguageChoiceIsSavedRecreatesTheScreenWithItsDrawerRowAndRequestsCarryIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        // Row 5 is opened first so the test can later see which row is highlighted after
        // recreation.
        App.openDrawerRow(first, 5);
        shadowOf(first).clickMenuItem(R.id.action_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the language list is the choice expected to be stored as ru.
        dialog.getListView().performItemClick(null, 1, 1);
        // Running the looper lets the save and the recreation it triggers finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ru", ((AppService) RuntimeEnvironment.getApplication()).getLang());
        // Either the old instance is finishing or the controller already holds a new one; both
        // mean the screen was recreated.
        assertTrue(first.isFinishing() || first != controller.get());
        // Only row 5, the one open before the change, is highlighted in the new instance.
        assertEquals("[5]", highlightedRows(controller.get()));
        ResultDetal detail = Robolectric.buildActivity(ResultDetal.class, new Intent()
                .putExtra("betradar_id", "sr1101").putExtra("match_id", 9101)).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webView_result);
        // The stored language reaches a later screen as the Content-Language header of its WebView
        // load.
        assertEquals("ru", shadowOf(web).getLastAdditionalHttpHeaders().get("Content-Language"));
    }

    /**
     * Lists the indexes of rows whose line_menu is visible, building each row from the adapter;
     * for example, it gives [5] when only the sixth row is marked.
     */
    private static String highlightedRows(MainActivity activity) {
        ListView menu = (ListView) activity.findViewById(R.id.list_menu);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getView(i, null, menu).findViewById(R.id.line_menu).getVisibility() == View.VISIBLE) {
                rows.add(i);
            }
        }
        return rows.toString();
    }
}
