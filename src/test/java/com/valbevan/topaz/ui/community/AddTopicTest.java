/*
 * Covers the add-topic screen from two ways in: drawer row 11, which starts AddTopic, and AddTopic
 * built on its own with empty fields. A filled form submitted from the add_reply menu item shows a
 * success dialog and the topic is read back from the server through App.call, checking its title,
 * content and authorization value. The OK button of that dialog finishes AddTopic. With both
 * fields empty the screen shows a toast and the server's topic count stays the same.
 */
package com.valbevan.topaz.ui.community;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valbevan.topaz.App;
import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddTopicTest {

    @Test
    public void addTopicFromTheDrawerPostsTheTopicWithoutASessionAndOkClosesTheScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.openDrawerRow(activity, 11);
        // Opening row 11 only records the start of AddTopic; the intent is taken here and the
        // activity built from it next.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AddTopic topic = Robolectric.buildActivity(AddTopic.class, intent).setup().get();
        ((EditText) topic.findViewById(R.id.editText)).setText("Weekend tips");
        ((EditText) topic.findViewById(R.id.editText2)).setText("Share yours here");
        shadowOf(topic).clickMenuItem(R.id.add_reply);
        // Sending happens off the main thread, so the dialog appears only once the server
        // answered.
        Await.until("the success dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your topic Weekend tips has been saved.",
                ((TextView) dialog.findViewById(R.id.topic_tv)).getText().toString());
        // The new topic is expected last in the server's list, so only the final element is read.
        JSONArray kept = topics();
        JSONObject last = kept.getJSONObject(kept.length() - 1);
        // The authorization field holds "Token", which is what the screen sends when no session
        // exists.
        assertEquals("Weekend tips|Share yours here|Token",
                last.getString("title") + "|" + last.getString("content") + "|" + last.getString("authorization"));
        dialog.findViewById(R.id.ok_topic).performClick();
        // isFinishing turns true once finish() was called, which is how the OK click closes the
        // screen.
        assertTrue(topic.isFinishing());
    }

    @Test
    public void bothFieldsEmptyShowTheToastAndSendNothing() throws Exception {
        // The count is taken first so the end of the test can tell whether a topic was added.
        int before = topics().length();
        // Built without an intent and with nothing typed, so both fields stay empty.
        AddTopic topic = Robolectric.buildActivity(AddTopic.class).setup().get();
        shadowOf(topic).clickMenuItem(R.id.add_reply);
        assertEquals(topic.getString(R.string.fill_blank_areas), ShadowToast.getTextOfLatestToast());
        // Gives a request that might have been sent half a second to reach the server before the
        // list is counted again.
        Thread.sleep(500);
        assertEquals(before, topics().length());
    }

    private static JSONArray topics() throws Exception {
        // App.call takes the method, address, a null third argument and a null body here, and
        // returns the response text, which is parsed as a JSON array of topics.
        return new JSONArray(App.call("GET", "https://api.example/standin/info/topics", null, null));
    }
}
