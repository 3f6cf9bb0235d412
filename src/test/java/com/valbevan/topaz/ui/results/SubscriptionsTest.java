/*
 * Covers a match's detail screen, its notification bell and the list of subscribed matches, all
 * keyed by the device token the app receives through Firebase messaging. newToken delivers a token
 * and waits until the application keeps it. subscribe and subscriptions call the server directly
 * for a given token, while bell and subscribedToOneMatch go through the screens. The activity is
 * built per test in field initialisers and torn down in @After. The tests compare the bell's icon,
 * the application's stored "result" list and the server's list after each step.
 */
package com.valbevan.topaz.ui.results;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.valbevan.topaz.App;
import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.core.AppService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static com.valbevan.topaz.App.call;
import static com.valbevan.topaz.ui.results.Screens.list;
import static com.valbevan.topaz.ui.results.Screens.loaded;
import static com.valbevan.topaz.ui.results.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A match's detail screen with its notification bell, and the subscribed matches, each device's
 * own by the token that Firebase gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    /**
     * The application, cast to AppService, exposes the kept token and the stored lists that the
     * tests read and seed.
     */
    private final AppService app = (AppService) activity.getApplication();

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    private static String subscriptions(String token) throws Exception {
        // The token goes in as call's third argument, so the answer lists only that device's
        // subscriptions.
        return call("GET", "https://sports.example/api/1.0/results/subscriptions", token, null);
    }

    /**
     * Hands the app's messaging service a new token as firebase-messaging 20.0.1 delivers it: a
     * broadcast to the library's receiver that wraps the NEW_TOKEN intent.
     */
    private void newToken(final String token) {
        app.sendBroadcast(new Intent(app, FirebaseInstanceIdReceiver.class).setAction("com.google.firebase.MESSAGING_EVENT")
                .putExtra("wrapped_intent", new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token)));
        // The broadcast alone does not run the messaging service, so it is run explicitly, and
        // later calls wait until the token is kept so they do not use an older one.
        App.runMessagingService();
        Await.until("the token kept", () -> token.equals(app.getToken()));
    }

    /**
     * Opens Results from the drawer and the detail of its first volleyball match.
     */
    private ResultDetal volleyballDetail() {
        // Volleyball is a tab of Results, so its list has to be loaded before its first match is
        // tapped; the detail activity is then built from the intent that tap started.
        App.openDrawerRow(activity, 5);
        Await.until("the volleyball list", () -> loaded(list(tab(activity, ResultFragmentVolleyball.class))));
        list(tab(activity, ResultFragmentVolleyball.class)).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(ResultDetal.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static void subscribe(String token, int pk) throws Exception {
        // Subscribes on the server directly with status "silent", without going through the bell.
        call("POST", "https://sportsbook.example/api/1.0/subscribe/match", token, "{\"match_id\":" + pk + ",\"status\":\"silent\"}");
    }

    /**
     * Subscribes the device to match 9102 (Barcelona) silently, as its bell does, and opens the
     * subscribed matches once they are listed.
     */
    private SelectedResults subscribedToOneMatch(String token) throws Exception {
        newToken(token);
        subscribe(token, 9102);
        // Seeds the stored list to match the server: status 1 is what the bell leaves after
        // choosing silent, as the volleyball test shows.
        app.addList("result", "res", "[{\"pk\":9102,\"status\":1}]");
        final SelectedResults selected = subscribedMatches();
        Await.until("the subscribed matches", () -> loaded((ListView) selected.findViewById(R.id.select_result_listview)));
        return selected;
    }

    private SelectedResults subscribedMatches() {
        // Drawer row 12 starts SelectedResults rather than swapping a fragment, so it is built
        // here from the started intent.
        App.openDrawerRow(activity, 12);
        return Robolectric.buildActivity(SelectedResults.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static int icon(ResultDetal detail) {
        // Reads which drawable resource the bell's image was created from, so it can be compared
        // with the R.drawable ids.
        return shadowOf(((ImageView) detail.findViewById(R.id.img_result)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps the bell and waits for the message that the change brings.
     */
    private static void bell(ResultDetal detail, final int message) {
        detail.findViewById(R.id.img_layout_push).performClick();
        final String text = detail.getString(message);
        Await.until("the message", () -> ShadowDialog.getLatestDialog() != null && ((TextView) ShadowDialog
                .getLatestDialog().findViewById(R.id.result_dialog_tv)).getText().toString().equals(text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_result).performClick();
        // Resetting clears the latest dialog, so the next bell's wait cannot match a message that
        // is already shown.
        ShadowDialog.reset();
    }

    @Test
    public void volleyballMatchOpensItsStatsAndTheBellCyclesSoundSilentOffKeptAcrossOpeningsAndWhenLeft() throws Exception {
        newToken("bell-token");
        ResultDetal detail = volleyballDetail();
        Intent intent = detail.getIntent();
        // The detail gets match 9401 in its intent and loads the stats page for betradar id sr4101
        // with the Content-Language header set to "az".
        assertEquals(9401, intent.getIntExtra("match_id", 0));
        WebView web = (WebView) detail.findViewById(R.id.webView_result);
        assertEquals("https://sportsbook.example/api/1.0/results/match/stats/sr4101/", shadowOf(web).getLastLoadedUrl());
        assertEquals("az", shadowOf(web).getLastAdditionalHttpHeaders().get("Content-Language"));
        assertEquals(R.drawable.ic_notifications_off, icon(detail));

        // The bell cycles from off to sound: the icon turns active, the stored entry gets status
        // 2, and the server lists 9401.
        bell(detail, R.string.notification_on);
        assertEquals(R.drawable.ic_notifications_active, icon(detail));
        assertEquals("[{\"pk\":9401,\"status\":2}]", app.getList("result", "res"));
        assertTrue(subscriptions("bell-token").contains("\"pk\":9401"));

        bell(detail, R.string.notification_on_silent);
        assertEquals(R.drawable.ic_notifications_on, icon(detail));
        assertEquals("[{\"pk\":9401,\"status\":1}]", app.getList("result", "res"));

        // A second detail built from the same intent shows silent, so the bell's state comes from
        // what is stored and not from the first detail instance.
        ResultDetal again = Robolectric.buildActivity(ResultDetal.class, intent).setup().get();
        assertEquals(R.drawable.ic_notifications_on, icon(again));
        bell(again, R.string.notification_off);
        assertEquals(R.drawable.ic_notifications_off, icon(again));
        // Turning the bell off clears the detail's result and empties the server's games for this
        // token.
        assertNull(again.getResult());
        assertEquals("{\"games\":[]}", subscriptions("bell-token"));

        // Tapping and leaving at once still completes the subscription, as getResult turns
        // non-null, but no message dialog is shown once the screen is gone.
        again.findViewById(R.id.img_layout_push).performClick();
        again.onBackPressed();
        Await.until("the subscription kept", () -> again.getResult() != null);
        assertNull("no message once the screen is left", ShadowDialog.getLatestDialog());
        assertTrue(subscriptions("bell-token").contains("\"pk\":9401"));
    }

    @Test
    public void subscribedMatchesListTheServersAndUnsubscribingThereRefreshesIt() throws Exception {
        SelectedResults selected = subscribedToOneMatch("list-token");
        final ListView list = (ListView) selected.findViewById(R.id.select_result_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Barcelona", Screens.text(list, 0, R.id.first_team));

        // The tap passes the row's position as "pos"; turning the bell off on that detail must
        // make the list refresh to empty.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(selected).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("pos", -1));
        bell(Robolectric.buildActivity(ResultDetal.class, intent).setup().get(), R.string.notification_off);
        Await.until("the refreshed list", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void aRefreshWhoseAnswerDoesNotParseKeepsTheShownMatchOpenable() throws Exception {
        SelectedResults selected = subscribedToOneMatch("broken-token");
        ListView list = (ListView) selected.findViewById(R.id.select_result_listview);
        // meanwhile a match whose answer has no score is subscribed too
        subscribe("broken-token", 9106);

        // Unsubscribing 9102 leaves only 9106 on the server, whose answer cannot be parsed; the
        // failure is logged under FirebaseCrash and the list keeps showing the earlier match,
        // which still opens with betradar id sr1102.
        list.performItemClick(null, 0, 0);
        bell(Robolectric.buildActivity(ResultDetal.class, shadowOf(selected).getNextStartedActivity()).setup().get(),
                R.string.notification_off);
        Await.until("the answer reported", () -> !ShadowLog.getLogsForTag("FirebaseCrash").isEmpty());
        list.performItemClick(null, 0, 0);
        assertEquals("sr1102", shadowOf(selected).getNextStartedActivity().getStringExtra("betradar_id"));
    }

    @Test
    public void aSecondDeviceListsNoneOfTheMatchesThatTheFirstSubscribed() throws Exception {
        newToken("first-device");
        // The first device turns the bell on for 9401 through the screen, and the server then
        // lists it for that token.
        bell(volleyballDetail(), R.string.notification_on);
        assertTrue(subscriptions("first-device").contains("\"pk\":9401"));

        newToken("second-device");
        final SelectedResults selected = subscribedMatches();
        // For the second token the loading view turns INVISIBLE and no adapter is set, so none of
        // the first device's matches are shown.
        Await.until("the subscribed matches", () ->
                selected.findViewById(R.id.loading_select_result).getVisibility() == View.INVISIBLE);
        assertNull(((ListView) selected.findViewById(R.id.select_result_listview)).getAdapter());
    }
}
