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

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Test
    public void drawerRowShowsTheDrawsOf640AndTheToolbarSwitchesTheGame() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.openDrawerRow(activity, 2);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.lottery_tabLayout);
        assertEquals("Results", tabs.getTabAt(0).getText().toString());
        assertEquals("Jackpot", tabs.getTabAt(1).getText().toString());

        Await.until("the 640 draws", () -> activity.findViewById(R.id.listview) != null
                && ((ListView) activity.findViewById(R.id.listview)).getAdapter() != null);
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        assertRow(list, "1203", "3", "40", View.VISIBLE);

        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        Await.until("the game choice", () -> toolbar.getMenu().findItem(R.id.lottery_536) != null);
        toolbar.getMenu().performIdentifierAction(R.id.lottery_536, 0);
        Await.until("the 536 draws", () -> list.getAdapter().getCount() == 2);
        assertRow(list, "845", "4", "", View.GONE);

        toolbar.getMenu().performIdentifierAction(R.id.lottery_640, 0);
        Await.until("the 640 draws again", () -> list.getAdapter().getCount() == 3);
        assertRow(list, "1203", "3", "40", View.VISIBLE);
    }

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
