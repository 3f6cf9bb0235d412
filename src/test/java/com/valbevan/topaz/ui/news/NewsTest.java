/*
 * Opens the news screen from drawer row 7 and checks the dated items, each row's image, and the
 * detail activity that a tap starts. It then checks an empty answer and a failing one. open builds
 * and resumes the main activity and taps the drawer row. emptyNews and the outage call switch what
 * the server answers for news, and each test that switches one puts it back in a finally block so
 * the tests do not depend on each other.
 */
package com.valbevan.topaz.ui.news;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valbevan.topaz.App;
import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.valbevan.topaz.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsFromTheDrawerListsDatedItemsAndATapOpensTheDetail() {
        MainActivity activity = open(7);
        final ListView list = (ListView) activity.findViewById(R.id.news_listview);
        Await.until("the news", () -> list.getAdapter() != null);
        // Two news items are answered; row 0 is built with no recycled view, so it reflects the
        // adapter's current data.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Coupon generator now covers volleyball", text(row, R.id.news_title));
        // The expected date comes from the clock, not a fixed value: the first item is dated
        // yesterday, shown as a two-digit day and the month name from R.array.month, indexed by
        // the zero-based Calendar.MONTH; on the 3rd of a month this gives "02" followed by that
        // month's name.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String date = String.format("%02d %s", yesterday.get(Calendar.DAY_OF_MONTH),
                activity.getResources().getStringArray(R.array.month)[yesterday.get(Calendar.MONTH)]);
        assertEquals(date, text(row, R.id.news_date));
        final ImageView image = (ImageView) row.findViewById(R.id.news_image);
        // The row's image is set after the row is built; by the time it is set, the row's loading
        // indicator must be GONE.
        Await.until("the row's image", () -> image.getDrawable() != null);
        assertEquals(View.GONE, row.findViewById(R.id.news_item_loading).getVisibility());

        // The click runs the list's item listener with position 0; the shadow records the started
        // intent without launching it, so the test builds NewsMoreActivity from that intent
        // itself.
        list.performItemClick(row, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NewsMoreActivity more = Robolectric.buildActivity(NewsMoreActivity.class, intent).setup().get();
        View detail = more.getWindow().getDecorView();
        assertEquals("Coupon generator now covers volleyball", text(detail, R.id.news_title_detal));
        assertEquals("From today the coupon generator also builds coupons from volleyball games.",
                text(detail, R.id.news_description_detal));
        // The detail shows the same formatted date as the list row.
        assertEquals(date, text(detail, R.id.news_date_detal));
        final ImageView big = (ImageView) detail.findViewById(R.id.news_image_detal);
        Await.until("the detail image", () -> big.getDrawable() != null);
    }

    @Test
    public void anEmptyNewsListShowsTheNoNewsText() throws Exception {
        // The news answer is switched to empty before the activity is built, and switched back in
        // finally even when an assertion fails.
        emptyNews(true);
        try {
            MainActivity activity = open(7);
            final View loading = activity.findViewById(R.id.news_loading);
            // The loading view turning GONE marks the answer as handled; with no items the no-news
            // text is shown and no adapter is set at all, hence assertNull rather than a count of
            // zero.
            Await.until("the answer", () -> loading.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_news).getVisibility());
            assertNull(((ListView) activity.findViewById(R.id.news_listview)).getAdapter());
        } finally {
            emptyNews(false);
        }
    }

    @Test
    public void aFailedNewsRequestShowsTheServerError() throws Exception {
        // Marks the news endpoint down so the request fails; the finally block marks it up again
        // for the other tests.
        App.call("POST", "https://lottery.example/standin/outage", null, "{\"endpoint\":\"news\",\"down\":true}");
        try {
            MainActivity activity = open(7);
            Await.until("the error", () -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.error_with_server_try_again), ShadowToast.getTextOfLatestToast());
        } finally {
            App.call("POST", "https://lottery.example/standin/outage", null, "{\"endpoint\":\"news\",\"down\":false}");
        }
    }

    private static MainActivity open(int row) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.openDrawerRow(activity, row);
        return activity;
    }

    private static void emptyNews(boolean empty) throws Exception {
        // Builds the body by concatenating the boolean, giving {"empty":true} or {"empty":false}.
        App.call("POST", "https://lottery.example/standin/info/news", null, "{\"empty\":" + empty + "}");
    }
}
