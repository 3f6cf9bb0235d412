/*
 * Checks the live screen from drawer row 4 against a live service whose answers are set through
 * its control endpoints. It covers the pages of live games, paging by pulling either end of the
 * list, the empty and error states, a game's detail with bet groups, socket updates and the
 * tracker page. Every activity is built through open(), which records its controller so the @After
 * teardown can pause, stop and destroy it. The helpers read game ids and detail headers as strings
 * and wait on the list's refresh state, since loads are asynchronous.
 */
package com.valbevan.topaz.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valbevan.topaz.App;
import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import io.socket.client.Socket;

import static com.valbevan.topaz.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live screen from the drawer, against the stand-in's live games (4 a page: 7001-7004, then
 * 7005-7006) and its socket endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * Game ids of the two pages the service returns by default: four on the first, two on the
     * second.
     */
    private static final List<String> PAGE_1 = Arrays.asList("7001", "7002", "7003", "7004");
    private static final List<String> PAGE_2 = Arrays.asList("7005", "7006");
    /**
     * Controllers built by open(), taken down after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity activity;
    private PullToRefreshListView list;

    @Before
    public void resetGames() throws IOException {
        // Posting an empty object to the games control restores the default games before each
        // test.
        control("games", "{}");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void drawerOpensLiveWithTheFirstPage() {
        ListView rows = openLive(PAGE_1);
        // Position 1 is the first game, because position 0 is taken by a list header; shown()
        // skips header rows the same way.
        View row = rows.getAdapter().getView(1, null, rows);
        Calendar today = Calendar.getInstance();
        String month = activity.getResources().getStringArray(R.array.month)[today.get(Calendar.MONTH)];
        // The date uses today's day and month name, so it tracks the day the test runs.
        assertEquals("18:00 / " + today.get(Calendar.DAY_OF_MONTH) + " " + month, text(row, R.id.date_live));
        assertEquals("Arsenal 1 Chelsea 0 63", text(row, R.id.home_live) + " " + text(row, R.id.fulltime_home)
                + " " + text(row, R.id.away_live) + " " + text(row, R.id.fulltime_away) + " " + text(row, R.id.start_at));
        // Position 4 is the fourth game; its start_at shows a clock time instead of a minute count
        // such as 63.
        assertEquals("21:00", text(rows.getAdapter().getView(4, null, rows), R.id.start_at));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_live).getVisibility());
    }

    @Test
    public void pullsPageForwardAndBackNeverPastTheEnds() {
        ListView rows = openLive(PAGE_1);
        // PULL_FROM_END asks for the next page and PULL_FROM_START for the previous one.
        pull(PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals(PAGE_2, shown(rows));
        pull(PullToRefreshBase.Mode.PULL_FROM_END);
        assertEquals("an empty page keeps the rows", PAGE_2, shown(rows));
        pull(PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(PAGE_1, shown(rows));
        pull(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pulling back from page 1 keeps page 1, and the absence of a toast shows that no page 0
        // was requested.
        assertEquals(PAGE_1, shown(rows));
        assertNull("no page 0 asked for", ShadowToast.getLatestToast());
    }

    @Test
    public void noGamesTextUntilRowsComeAndServerFailureToast() throws IOException {
        // An empty games array makes the no-games text appear.
        control("games", "{\"games\":[]}");
        openLive(null);
        final View empty = activity.findViewById(R.id.tv_live);
        Await.until("the no games text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_live_games), ((TextView) empty).getText().toString());
        // After the default games are restored, pulling again fills the rows and hides the text.
        control("games", "{}");
        pull(PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(PAGE_1, shown(list.getRefreshableView()));
        assertEquals(View.INVISIBLE, empty.getVisibility());
        // Marking the live endpoint as down makes the next pull fail: a server-error toast appears
        // and the rows already shown stay.
        App.call("POST", "https://livebet-service.example/standin/outage", null, "{\"endpoint\":\"live\",\"down\":true}");
        pull(PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(activity.getString(R.string.error_with_server_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(PAGE_1, shown(list.getRefreshableView()));
    }

    @Test
    public void rowOpensTheGamesDetailWithItsBetGroups() {
        ListView rows = openLive(PAGE_1);
        LiveDetal detal = openDetal(rows, 1);
        // The header text is the id, league, minute, home score and away score.
        assertEquals("7001 Premier League 63 1 0", header(detal));
        ExpandableListView groups = (ExpandableListView) detal.findViewById(R.id.expandable_live_detal);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Total goals 2.5", text(adapter.getGroupView(1, false, null, groups), R.id.exp_title));
        // Each group's first child holds a grid of options; group 0 has three cells, and cell 2 is
        // titled 2 with odds of 7.50.
        GridView grid = (GridView) adapter.getChildView(0, 0, true, null, groups).findViewById(R.id.gridView1);
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("2 7.50", text(cell, R.id.grid_title) + " " + text(cell, R.id.grid_value));

        // Position 3 is game 7003, which has no bet options.
        LiveDetal noOptions = openDetal(rows, 3);
        assertEquals("a game with no bet options still shows its header",
                "7003 Serie A 78 2 2", header(noOptions));
        ExpandableListView none = (ExpandableListView) noOptions.findViewById(R.id.expandable_live_detal);
        assertEquals(0, none.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void livebetEventReloadsThePageAndRefreshesTheOpenGameEvenWhenItMoved() throws Exception {
        ListView rows = openLive(PAGE_1);
        // The fragment's socket field is private, so it is read by reflection from the fragment in
        // the container.
        Field field = LiveFragment.class.getDeclaredField("socket");
        field.setAccessible(true);
        final Socket socket = (Socket) field.get(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        // The game update is posted only after the livebet listener is registered, so the event
        // cannot arrive before anything listens.
        Await.until("the livebet listener", () -> socket.hasListeners("livebet"));
        final LiveDetal detal = openDetal(rows, 1);
        // The update gives 7001 minute 70, a 2-0 score and index 1; the reloaded page then lists
        // 7001 second, behind 7002.
        control("game", "{\"game_id\":\"7001\",\"index\":1,\"game_time\":{\"minute\":\"70\"},"
                + "\"scores\":{\"full_time\":{\"home\":2,\"away\":0},\"first_half\":{\"home\":1,\"away\":0}}}");
        Await.until("the page reloaded", () -> shown(rows).equals(Arrays.asList("7002", "7001", "7003", "7004")));
        // The detail opened before the move still refreshes to the new score.
        Await.until("the detail refreshed", () -> header(detal).endsWith(" 2 0"));
        assertEquals("7001 Premier League 70 2 0", header(detal));
    }

    @Test
    public void squareImageOpensTheTrackerOfItsGame() {
        ListView rows = openLive(PAGE_1);
        // Position 2 is game 7002. The started intent is replayed on a LiveWebView, whose WebView
        // must load that game's tracker URL.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.img_square).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LiveWebView tracker = open(Robolectric.buildActivity(LiveWebView.class, intent));
        WebView web = (WebView) tracker.findViewById(R.id.webView_live);
        assertEquals("https://livebet-service.example/api/1.0/live/tracker/91002/", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Builds and sets up a MainActivity, opens drawer row 4 and stores activity and list for the
     * other helpers. With expected null it returns without waiting, for tests whose first page is
     * not the default one.
     */
    private ListView openLive(final List<String> expected) {
        activity = open(Robolectric.buildActivity(MainActivity.class));
        App.openDrawerRow(activity, 4);
        list = (PullToRefreshListView) activity.findViewById(R.id.listview_live);
        final ListView rows = list.getRefreshableView();
        if (expected != null) {
            Await.until("the first page", () -> rows.getAdapter() != null && shown(rows).equals(expected));
        }
        return rows;
    }

    private void pull(PullToRefreshBase.Mode end) {
        // The mode sets the direction. setRefreshing(false) then starts a refresh without
        // scrolling, and the wait lasts until the list reports that the load has finished.
        list.setMode(end);
        list.setRefreshing(false);
        Await.until("the page", () -> !list.isRefreshing());
    }

    private LiveDetal openDetal(ListView rows, int position) {
        // The row view is built fresh for the click. The started intent is then replayed on a
        // LiveDetal through open(), so it is torn down with the other screens.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return open(Robolectric.buildActivity(LiveDetal.class, shadowOf(activity).getNextStartedActivity()));
    }

    private <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        return controller.setup().get();
    }

    private static List<String> shown(ListView rows) {
        List<String> ids = new ArrayList<>();
        // Header and footer rows are skipped, so the result holds only game ids, such as 7001 to
        // 7004 on page 1.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            ids.add(text(rows.getAdapter().getView(i, null, rows), R.id.game_id_live));
        }
        return ids;
    }

    private static String header(LiveDetal detal) {
        ExpandableListView list = (ExpandableListView) detal.findViewById(R.id.expandable_live_detal);
        // Position 0 of the list's flat adapter is the header. Returning an empty string while
        // there is no adapter lets Await poll this before the detail loads.
        View header = list.getAdapter() == null ? null : list.getAdapter().getView(0, null, list);
        return header == null ? "" : text(header, R.id.game_id_live_detal) + " " + text(header, R.id.league_live_detal)
                + " " + text(header, R.id.start_at_detal) + " " + text(header, R.id.fulltime_home_detal)
                + " " + text(header, R.id.fulltime_away_detal);
    }

    private static void control(String what, String body) throws IOException {
        // Posts the body to the service's control path for what, such as games or game.
        App.call("POST", "https://livebet-service.example/standin/live/" + what, null, body);
    }
}
