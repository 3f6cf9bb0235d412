/*
 * Helpers shared by the coupon generator tests that walk the screens the way a user does and read
 * back their state. openGenerator opens drawer row 1 and, through generator, waits until every one
 * of the pager's tabs has a view and a loaded list. row, game and color read a list's rows, items
 * and background colors. stored turns the coupon saved in AppService into a compact
 * "game_id:opt:position" string, and started consumes the next started intent and builds that
 * activity.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.valbevan.topaz.App;
import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.core.AppService;
import com.valbevan.topaz.ui.dashboard.ViewPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Ways through the coupon generator's screens as a user takes them.
 */
final class CouponScreens {
    /**
     * Only static helpers, so no instances.
     */
    private CouponScreens() {
    }

    /**
     * MainActivity with the coupon generator opened from drawer row 1 and the games of its five
     * tabs loaded.
     */
    static ViewPagerAdapter openGenerator(MainActivity activity) {
        App.openDrawerRow(activity, 1);
        // The wait in generator() is what guarantees the returned tabs have views and adapters.
        return generator(activity);
    }

    /**
     * The coupon generator that the activity shows, once the games of its five tabs are loaded.
     */
    static ViewPagerAdapter generator(MainActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.coupongenerator_viewPager);
        final ViewPagerAdapter tabs = (ViewPagerAdapter) pager.getAdapter();
        // Every tab must have a view and an adapter, since tests index lists of any tab right
        // away.
        Await.until("the games of the five tabs", () -> {
            for (int i = 0; i < tabs.getCount(); i++) {
                if (tabs.getItem(i).getView() == null || list(tabs.getItem(i)).getAdapter() == null) {
                    return false;
                }
            }
            return true;
        });
        return tabs;
    }

    static ListView list(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.listView4);
    }

    /**
     * A row of a list as the list draws it, for taps on it and its cells.
     */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so each call reflects the current
        // picks and taps go to the row's own listeners.
        return list.getAdapter().getView(position, null, list);
    }

    static Coupons game(ListView list, int position) {
        return (Coupons) list.getAdapter().getItem(position);
    }

    static int color(View view) {
        // Works only for backgrounds that are a ColorDrawable; any other background throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static int color(int colorId) {
        return RuntimeEnvironment.getApplication().getResources().getColor(colorId);
    }

    /**
     * The stored coupon: "game_id:opt:position" per game.
     */
    static String stored() throws Exception {
        // The coupon is kept as a JSON array under the "coupon" and "game" keys.
        String list = ((AppService) RuntimeEnvironment.getApplication()).getList("coupon", "game");
        StringBuilder games = new StringBuilder();
        // An empty stored string is read as an empty array, so an empty coupon gives "".
        JSONArray array = new JSONArray(list.isEmpty() ? "[]" : list);
        for (int i = 0; i < array.length(); i++) {
            JSONObject game = array.getJSONObject(i);
            // Entries are joined with single spaces, in stored order, for example "101:2:-1
            // 301:2:-1".
            games.append(i == 0 ? "" : " ").append(game.getInt("game_id")).append(':').append(game.getInt("opt"))
                    .append(':').append(game.getInt("position"));
        }
        return games.toString();
    }

    /**
     * The activity that the given one started last, created and shown.
     */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // Getting the intent removes it from the queue, so a second call sees the activity started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent or one for another class fails with the intent in the message.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // The activity is built from the intent sent, so it sees the same extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
