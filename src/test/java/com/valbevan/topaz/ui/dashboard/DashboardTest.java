/*
 * Checks MainActivity's first screen: which fragment is in the container, which drawer row is
 * marked, the banner pager filled from the server, and the tiles that open other screens. Fragment
 * transactions are flushed before each check because a screen change is queued. The coupon,
 * lottery and check-ticket tiles replace the fragment and mark their drawer row. The greyhound and
 * horse tiles instead start DashboardWebView with a page number that selects the page it loads.
 */
package com.valbevan.topaz.ui.dashboard;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.ui.check_ticket.CheckTicketFragment;
import com.valbevan.topaz.ui.coupon_generator.CouponGeneratorFragment;
import com.valbevan.topaz.ui.lottery.LotteryFragment;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard, MainActivity's first screen: its banners from the server and its tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void theFirstScreenShowsTheBannersAndAWebviewBannerOpensItsUrl() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dashboard fragment is added by a queued transaction; flushing it makes
        // findFragmentById return it.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(DashboardFragment.class, screen(activity));
        assertMarked(activity, 0);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager_dashboard);
        // Banner images arrive asynchronously. The first banner's ImageView is found by its tag 0
        // and waited on until it has a drawable.
        Await.until("the first banner's image", () -> pager.findViewWithTag(0) != null
                && ((ImageView) pager.findViewWithTag(0)).getDrawable() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // The indicator has one dot per banner, so three pages give three children.
        assertEquals(3, ((CircleIndicator) activity.findViewById(R.id.circleIndicator)).getChildCount());
        // Click handling and the title belong to the banner page, which is the ImageView's parent.
        View first = (View) pager.findViewWithTag(0).getParent();
        assertEquals("Weekend football coupons", ((TextView) first.findViewById(R.id.viewpager_title)).getText().toString());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.loading_dashboard).getVisibility());

        first.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://betting.example/promo/football", view.getDataString());
        ((View) pager.findViewWithTag(1).getParent()).performClick();
        // Clicking the second banner starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tilesOpenTheirScreensWithTheirDrawerRowOrTheirPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Camera permission is held for the whole loop, so every tile, Check ticket included,
        // opens with it granted.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ListView menu = (ListView) activity.findViewById(R.id.list_menu);
        // Each entry holds the tile's view id, the expected fragment class and the drawer row that
        // must be marked.
        Object[][] tiles = {{R.id.layout_coupon, CouponGeneratorFragment.class, 1},
                {R.id.layout_lottery, LotteryFragment.class, 2}, {R.id.layout_check, CheckTicketFragment.class, 3}};
        for (Object[] tile : tiles) {
            // Flushed before looking up the tile, so the dashboard restored in the previous round
            // is in place.
            activity.getSupportFragmentManager().executePendingTransactions();
            activity.findViewById((Integer) tile[0]).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            assertEquals(tile[1], screen(activity));
            assertMarked(activity, (Integer) tile[2]);
            // Back to the dashboard through drawer row 0.
            menu.getAdapter().getView(0, null, menu).performClick();
        }
        // Page positions start at 1: pos 1 is greyhound and pos 2 is horse, so pages is indexed by
        // pos - 1.
        String[] pages = {"greyhound", "horse"};
        int[] ids = {R.id.layout_greyhound, R.id.layout_horse};
        for (int pos = 1; pos <= 2; pos++) {
            activity.getSupportFragmentManager().executePendingTransactions();
            activity.findViewById(ids[pos - 1]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(DashboardWebView.class.getName(), intent.getComponent().getClassName());
            assertEquals(pos, intent.getIntExtra("pos", 0));
            // The started intent is replayed on a real DashboardWebView, whose WebView must load
            // the file-content URL ending in that page's name.
            DashboardWebView page = Robolectric.buildActivity(DashboardWebView.class, intent).setup().get();
            WebView web = (WebView) page.findViewById(R.id.webview_dashboard);
            assertEquals("http://betting.example/api/1.0/filecontent/" + pages[pos - 1], shadowOf(web).getLastLoadedUrl());
        }
    }

    private static Class<?> screen(MainActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // A null lookup would throw here, so this also asserts that some fragment sits in the
        // container.
        return manager.findFragmentById(R.id.container).getClass();
    }

    private static void assertMarked(MainActivity activity, int row) {
        ListView menu = (ListView) activity.findViewById(R.id.list_menu);
        // A fresh row view is built from the adapter; the row counts as marked when its line_menu
        // is VISIBLE.
        assertEquals(View.VISIBLE, menu.getAdapter().getView(row, null, menu).findViewById(R.id.line_menu).getVisibility());
    }
}
