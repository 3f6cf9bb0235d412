/*
 * Sends push messages along the same route a device uses and checks what the app posts and where a
 * tapped notification leads. deliver sends the RECEIVE broadcast, runs the messaging service and
 * waits until the running total of posted notifications reaches the given number. data fills the
 * extras of a data message, while find and assertDetail look up a posted notification and check
 * the detail intent it leads to.
 */
package com.valbevan.topaz.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valbevan.topaz.App;
import com.valbevan.topaz.Await;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.core.AppService;
import com.valbevan.topaz.ui.results.ResultDetal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushed matches, delivered as Firebase Cloud Messaging delivers them: the RECEIVE broadcast to
 * the library's receiver, which starts the app's messaging service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void eachNotificationOpensItsOwnMatchsDetail() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        deliver(data(new Intent(), "Goal! Arsenal 2-1", "sound", "9101", "sr1101"), 1);
        deliver(data(new Intent(), "Kick-off in Madrid", "text", "9201", "sr2101"), 2);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        Notification goal = find(posted, "Goal! Arsenal 2-1");
        Notification kickOff = find(posted, "Kick-off in Madrid");
        assertEquals("Topaz", shadowOf(goal).getContentTitle());
        // A sound type turns on all default alerts, while a text type turns on none.
        assertEquals(Notification.DEFAULT_ALL, goal.defaults & Notification.DEFAULT_ALL);
        assertEquals(0, kickOff.defaults);

        // The second notification, tapped while MainActivity runs, reaches it as a new intent.
        main.newIntent(shadowOf(kickOff.contentIntent).getSavedIntent());
        // Each path ends in a ResultDetal intent carrying that notification's own match, so two
        // notifications never share one intent.
        assertDetail(shadowOf(main.get()).getNextStartedActivity(), 9201, "sr2101");
        // The first one, tapped when the app is not running, starts MainActivity.
        MainActivity started = Robolectric.buildActivity(MainActivity.class,
                shadowOf(goal.contentIntent).getSavedIntent()).setup().get();
        Intent detail = shadowOf(started).getNextStartedActivity();
        assertDetail(detail, 9101, "sr1101");

        // Back from the detail refreshes MainActivity's badge from the stored coupon.
        ((AppService) app).addList("coupon", "game", "[{\"game_id\":1}]");
        Robolectric.buildActivity(ResultDetal.class, detail).setup().get().onBackPressed();
        // The MainActivity that started the detail shows 1 after back, read from the stored
        // one-game array.
        assertEquals("1", started.getBadge().getText().toString());
    }

    @Test
    public void aMessageWithoutDataPostsNothingAndOneWithoutTypeAPlainNotification() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Zero means no wait, since this message is expected to post nothing.
        deliver(new Intent().putExtra("gcm.notification.body", "Only a notification"), 0);
        deliver(data(new Intent(), "After it", null, "9102", "sr1102"), 1);
        // Had the first message posted anything, the count would be 2 instead of 1.
        assertEquals(1, shadowOf(manager).size());
        // A null type gives a plain notification with no default alerts.
        assertEquals(0, find(shadowOf(manager).getAllNotifications(), "After it").defaults);
    }

    /**
     * Ids go in as strings, as data-message values do, while assertDetail reads match_id back from
     * the detail intent as an int.
     */
    private static Intent data(Intent intent, String message, String type, String matchId, String betradarId) {
        return intent.putExtra("message", message).putExtra("type", type)
                .putExtra("match_id", matchId).putExtra("betradar_id", betradarId);
    }

    private void deliver(Intent payload, final int notifications) {
        // RECEIVE is the action the messaging library's receiver listens for, and the payload's
        // extras are copied onto that broadcast.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(payload)
                .putExtra("from", "123456789012").addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // The broadcast is only queued here; runMessagingService delivers it.
        app.sendOrderedBroadcast(receive, null);
        App.runMessagingService();
        if (notifications > 0) {
            // The count is the manager's running total, so a second message in the same test waits
            // for 2.
            Await.until(notifications + " notifications", () -> shadowOf(manager).size() == notifications);
        }
    }

    private static Notification find(List<Notification> posted, String text) {
        for (Notification notification : posted) {
            // getContentText returns a CharSequence; String.valueOf turns it into a String, so
            // equals compares the text rather than failing on the type.
            if (text.equals(String.valueOf(shadowOf(notification).getContentText()))) {
                return notification;
            }
        }
        // The message lists everything posted, to show why no notification matched.
        throw new AssertionError("no notification " + text + " in " + posted);
    }

    private static void assertDetail(Intent detail, int matchId, String betradarId) {
        assertEquals(ResultDetal.class.getName(), detail.getComponent().getClassName());
        assertEquals(matchId, detail.getIntExtra("match_id", 0));
        assertEquals(betradarId, detail.getStringExtra("betradar_id"));
        // The detail intent must also carry push set to 1; the 0 default is what is read when the
        // extra is absent.
        assertEquals(1, detail.getIntExtra("push", 0));
    }
}
