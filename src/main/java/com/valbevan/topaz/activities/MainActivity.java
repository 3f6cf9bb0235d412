/*
 * Hosts every screen of the app in one content area and switches between them: a drawer row calls
 * onNavigationItemSelected, which highlights the row through MenuAdapter and hands a new fragment
 * to changeFragment, while some rows open their own activity instead. changeFragment empties the
 * three listener lists, so the tabs of the new screen register afresh, and has the toolbar menu
 * rebuilt from whichever fragment sits in the container. Screens publish coupon, result and map
 * events through the coupon* methods, which fan out to every registered listener. Toolbar game
 * choices reach the screen through the one OnCustomEventListener or the static check_pos. The
 * badge counts the coupon's stored games and is refreshed on resume and whenever AppService
 * signals.
 */
package com.valbevan.topaz.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.valbevan.topaz.R;
import com.valbevan.topaz.core.AppService;
import com.valbevan.topaz.core.OnCustomEventListenerBadge;
import com.valbevan.topaz.ui.BadgeView;
import com.valbevan.topaz.ui.check_ticket.CheckTicketFragment;
import com.valbevan.topaz.ui.community.AddTopic;
import com.valbevan.topaz.ui.coupon_generator.CouponGeneratorFragment;
import com.valbevan.topaz.ui.coupon_generator.CouponGeneratorSelected;
import com.valbevan.topaz.ui.coupon_generator.MyCouponsFragment;
import com.valbevan.topaz.ui.coupon_generator.OnCustomEventListenerFilter;
import com.valbevan.topaz.ui.dashboard.DashboardFragment;
import com.valbevan.topaz.ui.faq.FAQFragment;
import com.valbevan.topaz.ui.game_rules.RulesFragment;
import com.valbevan.topaz.ui.live.LiveFragment;
import com.valbevan.topaz.ui.lottery.LotteryFragment;
import com.valbevan.topaz.ui.news.NewsFragment;
import com.valbevan.topaz.ui.results.OnCustomEventListenerResults;
import com.valbevan.topaz.ui.results.ResultDetal;
import com.valbevan.topaz.ui.results.ResultStandingFragment;
import com.valbevan.topaz.ui.results.SelectedResults;
import com.valbevan.topaz.ui.results.StandingsFootballFragment;
import com.valbevan.topaz.ui.sale_points.OnCustomEventListenerMapList;
import com.valbevan.topaz.ui.sale_points.SalePointsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's host: a toolbar with the coupon badge, a navigation drawer of the screens and the
 * content area that shows one screen at a time. It relays the events that the screens' fragments
 * exchange.
 */
public class MainActivity extends AppCompatActivity implements
        CustomItemEventListener.OnCustomItemMenuEventListener, OnCustomEventListenerBadge {

    /**
     * The game chosen for a ticket check: 0 none, 1 iflex, 2 greyhound, 3 horse, 4 lottery.
     */
    private static int check_pos;
    /**
     * The check-ticket screen's game choices, in check_pos order from 1.
     */
    private static final int[] CHECK_GAMES = {R.id.check_iflex, R.id.check_greyhound, R.id.check_horse, R.id.check_lottery};

    /**
     * The application object, cast in onCreate, so the cast fails unless the app runs with
     * AppService as its Application class.
     */
    AppService appService;
    /**
     * Created in onCreate around layout_badge; refreshBadge keeps its text at the stored coupon
     * count.
     */
    BadgeView badge;
    DrawerLayout drawerLayout;
    /**
     * Keeps the highlighted drawer row, which onSaveInstanceState stores as menu_row.
     */
    MenuAdapter menuAdapter;
    ListView listMenu;
    /**
     * Every tab of a screen registers its own listeners; each acts only on its own sport, so all of
     * them are kept until the screen is replaced.
     */
    List<OnCustomEventListenerFilter> filterListeners = new ArrayList<>();
    List<OnCustomEventListenerResults> resultsListeners = new ArrayList<>();
    List<OnCustomEventListenerMapList> mapListListeners = new ArrayList<>();
    /**
     * A single listener: each setCustomEventListener call replaces the last, and it stays null
     * until a screen sets one, hence the null check in onOptionsItemSelected.
     */
    OnCustomEventListener customEventListener;

    /**
     * Receives the toolbar's lottery choice from onOptionsItemSelected.
     */
    public interface OnCustomEventListener {
        void onEvent(String id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appService = (AppService) getApplicationContext();
        // Registers for onEventBage, so that AppService can have the badge recounted.
        appService.setOnCustomEventListenerBadge(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the drawer button in the toolbar; syncState matches its icon to whether
        // the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.open_menu, R.string.close_menu);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // The listener goes on layout_badge before BadgeView moves that view into its frame; the
        // view object itself is kept, so the click still works after the move.
        findViewById(R.id.layout_badge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CouponGeneratorSelected.class));
            }
        });
        badge = new BadgeView(this, findViewById(R.id.layout_badge));
        // Size in sp, the default unit of TextView.setTextSize.
        badge.setTextSize(8);

        listMenu = (ListView) findViewById(R.id.list_menu);
        // The drawer rows are the strings of R.array.menu, and their positions are the cases of
        // onNavigationItemSelected; this activity receives the taps.
        menuAdapter = new MenuAdapter(this, getResources().getStringArray(R.array.menu), this);
        listMenu.setAdapter(menuAdapter);
        if (savedInstanceState == null) {
            // The dashboard is the first screen; a recreated activity keeps the screen it showed and
            // its drawer row.
            onNavigationItemSelected(0);
            // Only a fresh start reads the launching Intent, so a recreated activity does not open
            // the same match detail a second time.
            openPushedMatch(getIntent());
        } else {
            // -1 is passed when the bundle holds no menu_row.
            menuAdapter.update(savedInstanceState.getInt("menu_row", -1));
        }
    }

    /**
     * The highlighted drawer row is kept with the screen that it opened.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("menu_row", menuAdapter.highlighted);
    }

    /**
     * The badge follows the stored coupon, which the screens opened from here may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshBadge();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An Intent delivered to the running activity is checked the same way as the one that
        // started it.
        openPushedMatch(intent);
    }

    /**
     * A tapped match notification (success 1, with the match's pk and betradar_id) opens that
     * match's result detail.
     */
    void openPushedMatch(Intent intent) {
        // Only an extra success equal to 1 opens the detail; a missing extra reads as 0 and
        // nothing happens.
        if (intent.getIntExtra("success", 0) == 1) {
            Intent detail = new Intent(this, ResultDetal.class);
            // pk comes as a string extra and is passed on as an int match_id.
            detail.putExtra("match_id", Integer.parseInt(intent.getStringExtra("pk")));
            detail.putExtra("betradar_id", intent.getStringExtra("betradar_id"));
            detail.putExtra("push", 1);
            startActivity(detail);
        }
    }

    @Override
    public void onNavigationItemSelected(int position) {
        // Positions 0 to 10 and 13 replace the screen and highlight their row; 11 and 12 start an
        // activity and leave both as they were; any other position only closes the drawer. For
        // example, position 5 highlights row 5 and shows ResultStandingFragment.
        switch (position) {
            case 0:
                changeDashboardItem(position);
                changeFragment(new DashboardFragment());
                break;
            case 1:
                changeDashboardItem(position);
                changeFragment(new CouponGeneratorFragment());
                break;
            case 2:
                changeDashboardItem(position);
                changeFragment(new LotteryFragment());
                break;
            case 3:
                changeDashboardItem(position);
                changeFragment(new CheckTicketFragment());
                break;
            case 4:
                changeDashboardItem(position);
                changeFragment(new LiveFragment());
                break;
            case 5:
                changeDashboardItem(position);
                changeFragment(new ResultStandingFragment());
                break;
            case 6:
                changeDashboardItem(position);
                changeFragment(new MyCouponsFragment());
                break;
            case 7:
                changeDashboardItem(position);
                changeFragment(new NewsFragment());
                break;
            case 8:
                changeDashboardItem(position);
                changeFragment(new SalePointsFragment());
                break;
            case 9:
                changeDashboardItem(position);
                changeFragment(new RulesFragment().newInstance(1));
                break;
            case 10:
                changeDashboardItem(position);
                changeFragment(new FAQFragment());
                break;
            case 11:
                startActivity(new Intent(this, AddTopic.class));
                break;
            case 12:
                startActivity(new Intent(this, SelectedResults.class));
                break;
            case 13:
                changeDashboardItem(position);
                changeFragment(new StandingsFootballFragment());
                break;
        }
        // Closed here as well for rows 11 and 12, which never call changeFragment.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public BadgeView getBadge() {
        return badge;
    }

    /**
     * The number of entries of the JSON array stored under pref/key, 0 when there is none.
     */
    public int getCount(String pref, String key) {
        String list = appService.getList(pref, key);
        if (list.isEmpty()) {
            return 0;
        }
        // Text that is not a JSON array also counts as 0; "[1,2,3]" gives 3.
        try {
            return new JSONArray(list).length();
        } catch (JSONException e) {
            return 0;
        }
    }

    void refreshBadge() {
        // The games stored under pref coupon, key game; three stored entries show "3".
        int count = getCount("coupon", "game");
        badge.setText(String.valueOf(count));
        // At 0 the text is still set to "0", but the badge is hidden.
        if (count > 0) {
            badge.show(true);
        } else {
            badge.hide();
        }
    }

    @Override
    public void onEventBage(int pushId) {
        // Whatever the pushId, the badge is recounted from storage.
        refreshBadge();
    }

    public void changeFragment(Fragment fragment) {
        // Emptied before the new fragment is attached, so only its tabs register, and events stop
        // reaching the tabs of the screen being replaced.
        filterListeners.clear();
        resultsListeners.clear();
        mapListListeners.clear();
        // commit is asynchronous: the new fragment is in the container only once the transaction
        // runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // The screen's own choices (lottery game, ticket game) come into the toolbar's menu.
        supportInvalidateOptionsMenu();
        drawerLayout.closeDrawer(GravityCompat.START);
        // The ticket scanner needs the camera, which Android 6 and later grant at run time.
        if (fragment instanceof CheckTicketFragment && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 0);
        }
    }

    public void changeDashboardItem(int position) {
        // The highlighted row also decides what onSaveInstanceState keeps.
        menuAdapter.update(position);
    }

    public void setOnCustomEventListenerFilter(OnCustomEventListenerFilter listener) {
        // Duplicates are not filtered, so a listener added twice gets each event twice until
        // changeFragment clears the list.
        filterListeners.add(listener);
    }

    public void couponChange(int type, String id, int action, String date) {
        // A copy is iterated, so a listener may add another or trigger changeFragment during the
        // loop without a ConcurrentModificationException on the list.
        for (OnCustomEventListenerFilter listener : new ArrayList<>(filterListeners)) {
            listener.onEvent(type, id, action, date);
        }
    }

    public void setOnCustomEventListenerResults(OnCustomEventListenerResults listener) {
        resultsListeners.add(listener);
    }

    public void couponChangeResults(JSONObject jsonObject) {
        // Same copy rule as couponChange; every results listener receives the same JSONObject
        // instance.
        for (OnCustomEventListenerResults listener : new ArrayList<>(resultsListeners)) {
            listener.onEventResults(jsonObject);
        }
    }

    public void setOnCustomEventListenerMapList(OnCustomEventListenerMapList listener) {
        mapListListeners.add(listener);
    }

    public void couponChangeMapList(double lng, double lat) {
        // Same copy rule; the arguments go on in the order longitude, latitude.
        for (OnCustomEventListenerMapList listener : new ArrayList<>(mapListListeners)) {
            listener.onEventMapList(lng, lat);
        }
    }

    public void setCustomEventListener(OnCustomEventListener listener) {
        customEventListener = listener;
    }

    public static int getCheck_pos() {
        // Static, so it can be read without the activity instance; it is 0 until a game is picked,
        // and it outlives a recreated activity within the process.
        return check_pos;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu follows the fragment now in the container. Screen items are inflated before
        // main_menu, which every screen gets.
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.container);
        if (screen instanceof LotteryFragment) {
            getMenuInflater().inflate(R.menu.lottery_games, menu);
        } else if (screen instanceof CheckTicketFragment) {
            getMenuInflater().inflate(R.menu.check_ticket_games, menu);
            if (check_pos > 0) {
                // check_pos 1 to 4 maps to index 0 to 3; for example, 2 checks check_greyhound.
                menu.findItem(CHECK_GAMES[check_pos - 1]).setChecked(true);
            }
        }
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.lottery_640 || item.getItemId() == R.id.lottery_536) {
            // "0" loads game 640, any other id game 536.
            if (customEventListener != null) {
                customEventListener.onEvent(item.getItemId() == R.id.lottery_640 ? "0" : "1");
            }
            return true;
        }
        // Index i is stored as i + 1, so check_horse at index 2 sets check_pos 3. The item is
        // checked by hand because Android does not check a checkable item on its own.
        for (int i = 0; i < CHECK_GAMES.length; i++) {
            if (item.getItemId() == CHECK_GAMES[i]) {
                check_pos = i + 1;
                item.setChecked(true);
                return true;
            }
        }
        if (item.getItemId() == R.id.action_language) {
            // codes and R.array.languages are read by the same index, so both arrays must list the
            // languages in the same order.
            final String[] codes = getResources().getStringArray(R.array.language_codes);
            new AlertDialog.Builder(this).setTitle(R.string.language)
                    .setItems(R.array.languages, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            appService.changeLang(codes[which]);
                            // recreate builds the activity again so its views take the language;
                            // the screen and the drawer row come back through the saved state.
                            recreate();
                        }
                    }).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
