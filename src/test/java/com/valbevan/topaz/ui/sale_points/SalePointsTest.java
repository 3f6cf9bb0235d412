package com.valbevan.topaz.ui.sale_points;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SalePointsTest {

    @Test
    public void listLoadsTheFirstRegionThePickerReloadsItAndAPickShowsOnTheMap() {
        final MainActivity activity = openList();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.news_tabLayout);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.news_viewPager);
        assertEquals("Map", tabs.getTabAt(0).getText().toString());
        assertEquals("List", tabs.getTabAt(1).getText().toString());
        final ListView points = (ListView) activity.findViewById(R.id.listView3);
        TextView region = (TextView) activity.findViewById(R.id.textView19);
        Await.until("the first region's points", () -> points.getAdapter() != null);
        assertEquals("Central", region.getText().toString());
        assertEquals(2, points.getAdapter().getCount());

        activity.findViewById(R.id.relativeLayout4).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("North, Hills", region.getText().toString());
        Await.until("the child's points", () -> "Hills Road shop".equals(((Point) points.getAdapter().getItem(0)).getName()));
        assertEquals(2, points.getAdapter().getCount());

        points.performItemClick(null, 0, 0);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Sale point at 40.60120, 49.77050",
                ((TextView) activity.findViewById(R.id.map_point)).getText().toString());
    }

    @Test
    public void withTheRegionsDownOrNoneThePickerStaysClosedAndTheListEmpty() throws Exception {
        App.call("POST", "https://sports.example/standin/outage", null, "{\"endpoint\":\"regions\",\"down\":true}");
        try {
            openList().findViewById(R.id.relativeLayout4).performClick();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            App.call("POST", "https://sports.example/standin/outage", null, "{\"endpoint\":\"regions\",\"down\":false}");
        }
        App.call("POST", "https://sports.example/standin/info/regions", null, "{\"empty\":true}");
        try {
            MainActivity activity = openList();
            final long until = System.nanoTime() + 2_000_000_000L;
            Await.until("a while", () -> System.nanoTime() > until);
            assertEquals("", App.text(activity, R.id.textView19));
            assertNull(((ListView) activity.findViewById(R.id.listView3)).getAdapter());
        } finally {
            App.call("POST", "https://sports.example/standin/info/regions", null, "{\"empty\":false}");
        }
    }

    /**
     * Opens the sale points from the drawer and their list tab.
     */
    private static MainActivity openList() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.openDrawerRow(activity, 8);
        ((TabLayout) activity.findViewById(R.id.news_tabLayout)).getTabAt(1).select();
        Await.until("the list tab", () -> activity.findViewById(R.id.listView3) != null);
        return activity;
    }
}
