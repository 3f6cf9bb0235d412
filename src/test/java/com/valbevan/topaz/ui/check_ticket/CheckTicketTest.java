/*
 * Drives the ticket check the way the camera would, by handing CheckTicketFragment a decoded
 * barcode and then reading what FullScreen shows for it. open() builds MainActivity, grants the
 * camera, opens drawer row 3 and optionally picks a game in the toolbar menu, which sets the
 * static MainActivity check position. scan() then feeds a code to the fragment in the container.
 * fullScreen() waits for the started FullScreen intent, checks its "pos" extra and builds that
 * activity to read its text. The static check position outlives a single test, so the test that
 * needs no game chosen resets it by reflection first.
 */
package com.valbevan.topaz.ui.check_ticket;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valbevan.topaz.App;
import com.valbevan.topaz.Await;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.ui.FullScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ticket check: the scanner hands the fragment a decoded code, as the camera would.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckTicketTest {
    private static final String WINNING_IFLEX = "100200300400500600700800900100";

    @Test
    public void aWinningTicketOpensFullScreenWithItsWin() {
        MainActivity activity = open(R.id.check_iflex);
        assertEquals(1, MainActivity.getCheck_pos());
        // The scanned code is the constant with two more characters appended; the shown result
        // follows from gross 150.00 less tax 15.00, giving net 135.00, and pos 1.
        scan(activity, WINNING_IFLEX + "77");
        assertEquals("Gross: 150.00\nTax: 15.00\nNet: 135.00", fullScreen(activity, 1));
    }

    @Test
    public void anUnknownShortCodeOpensFullScreenWithTheServersCode() {
        MainActivity activity = open(R.id.check_lottery);
        assertEquals(4, MainActivity.getCheck_pos());
        scan(activity, "12345");
        // A five-character code ends in FullScreen with pos 0 and the server's refusal code in its
        // text.
        assertEquals("The ticket was not accepted (code 2)", fullScreen(activity, 0));
    }

    @Test
    public void withNoGameChosenAScanIsIgnored() throws Exception {
        // A new process starts with no game chosen.
        Field checkPos = MainActivity.class.getDeclaredField("check_pos");
        checkPos.setAccessible(true);
        // check_pos is static, so the value a previous test picked stays in the same JVM; writing
        // 0 through the null instance resets it.
        checkPos.setInt(null, 0);
        // Game 0 makes open() skip the menu pick, so no check position is set before the scan.
        MainActivity activity = open(0);
        scan(activity, WINNING_IFLEX);
        // The condition only turns true once two seconds of wall time have passed, which gives any
        // background handling of the scan that long to start an activity before the check below.
        final long until = System.nanoTime() + 2_000_000_000L;
        Await.until("a while", () -> System.nanoTime() > until);
        // getNextStartedActivity returns null when nothing was started, so a FullScreen started by
        // the scan would fail here.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Opens the check-ticket screen from the drawer and picks the game in the toolbar's menu.
     */
    private static MainActivity open(int game) {
        // setup() takes the activity through create, start and resume, so its views and drawer
        // exist.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scanner fragment needs the camera permission granted before it is shown.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Drawer row 3 is the entry these tests use to reach the check-ticket screen.
        App.openDrawerRow(activity, 3);
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The fragment adds its game items to the toolbar menu only after it is attached, so the
        // pick below would find no item without this wait.
        Await.until("the game choice", () -> toolbar.getMenu().findItem(R.id.check_iflex) != null);
        if (game != 0) {
            // Running the item's action is what sets MainActivity's check position, for example 1
            // for check_iflex and 4 for check_lottery in the tests above.
            toolbar.getMenu().performIdentifierAction(game, 0);
        }
        return activity;
    }

    private static void scan(MainActivity activity, String code) {
        CheckTicketFragment fragment = (CheckTicketFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // The Result carries only the text and the CODE_128 format; raw bytes and result points
        // are null, as handleResult reads only what these tests need.
        fragment.handleResult(new Result(code, null, null, BarcodeFormat.CODE_128));
    }

    /**
     * Waits for FullScreen to be started with pos, and returns the text it shows.
     */
    private static String fullScreen(final MainActivity activity, int pos) {
        // peek leaves the intent in place, so the wait can poll without consuming it; the next
        // line then takes it.
        Await.until("FullScreen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreen.class.getName(), intent.getComponent().getClassName());
        // The default -1 makes a missing "pos" extra fail the check instead of matching 0.
        assertEquals(pos, intent.getIntExtra("pos", -1));
        // FullScreen is built from the very intent MainActivity sent, so it renders the same
        // extras the app passed.
        FullScreen screen = Robolectric.buildActivity(FullScreen.class, intent).setup().get();
        return ((TextView) screen.findViewById(R.id.full_screen_text)).getText().toString();
    }
}
