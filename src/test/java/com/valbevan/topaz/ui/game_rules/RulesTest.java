package com.valbevan.topaz.ui.game_rules;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void rulesFromTheDrawerListTitlesAndARowWithContentOpensItsVideo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.list_menu);
        menu.getAdapter().getView(9, null, menu).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ListView list = rules(activity);
        assertEquals("How a coupon is built",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView6)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://www.youtube.com/watch?v=coupon101", video.getDataString());
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theRulesIdOutlivesTheScreensRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().changeFragment(new RulesFragment().newInstance(2));
        controller.get().getSupportFragmentManager().executePendingTransactions();
        rules(controller.get());
        controller.recreate();
        ListView list = rules(controller.get());
        assertEquals("How the lottery draw works", ((GameRules) list.getAdapter().getItem(0)).getTitle());
    }

    private static ListView rules(MainActivity activity) {
        final ListView list = (ListView) activity.findViewById(R.id.rules_listview);
        Await.until("the rules", () -> list.getAdapter() != null);
        return list;
    }
}
