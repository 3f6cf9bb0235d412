/*
 * Shows one live match: a header with its teams, tournament, date, time and score, above an
 * expandable list of bet-option groups parsed from the "coupon"/"live" JSON that AppService
 * returns. onCreate registers the activity as AppService's live-event listener, passes 1 to
 * setLiveSocket, reads the match values from the intent, then builds the screen through setData,
 * and onDestroy passes 0 back. Each onEventLive stores new score, minute and id values, sets
 * liveEvent, and reruns setData, which then refreshes the header text and adapter data in place.
 * findView must run before setData, because setData attaches the header and adapter to the list
 * that findView looks up.
 */
package com.valbevan.topaz.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valbevan.topaz.R;
import com.valbevan.topaz.core.AppService;
import com.valbevan.topaz.core.OnCustomEventListenerLive;
import com.valbevan.topaz.ui.coupon_generator.Child;
import com.valbevan.topaz.ui.coupon_generator.CouponExpandableAdapter;
import com.valbevan.topaz.ui.coupon_generator.Group;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LiveDetal extends AppCompatActivity implements OnCustomEventListenerLive {
    /**
     * Public and static, so it holds the action bar of the most recently created instance and is
     * reachable from other classes.
     */
    public static ActionBar supportAB;
    ExpandableListView expandableListView;
    CouponExpandableAdapter adapter;
    AppService appService;
    ArrayList<Live> arrayList;
    int pos, home, away;
    String game_id, minute;
    ArrayList<Child> chList;
    ArrayList<Group> gpList;
    ArrayList<Child.OptionsBean> chListOption;
    TextView gameIdLiveDetal, leagueLiveDetal,
            dateLiveDetal, startAtDetal, homeLiveDetal,
            awayLiveDetal, fulltimeHomeDetal, fulltimeAwayDetal;
    String[] monthArray;
    /**
     * Set to 1 by onEventLive and reset to 0 at the end of a refresh in setData, so it marks only
     * the call that comes from an event.
     */
    int liveEvent = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_detal);
        appService = ((AppService) getApplicationContext());
        appService.setOnCustomEventListenerLive(this);
        appService.setLiveSocket(1);
        monthArray = getResources().getStringArray(R.array.month);
        // Must come before setData, which uses expandableListView.
        findView();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing int extras default to 0. A missing "minute" leaves it null, so minute.equals
            // in setData throws, and the catch there only logs it.
            pos = intent.getIntExtra("pos", 0);
            home = intent.getIntExtra("home", 0);
            away = intent.getIntExtra("away", 0);
            game_id = intent.getStringExtra("game_id");
            minute = intent.getStringExtra("minute");
        }
        setData();


    }

    /**
     * Rebuilds the groups from the cached "coupon"/"live" JSON. The first call creates the
     * adapter and the header. Later calls from onEventLive only refresh the header text and the
     * adapter data.
     */
    public void setData() {
        // A new group list on every call, handed to the adapter or to adapter.update.
        gpList = new ArrayList<>();
        try {

            Log.e("live pos 1", "onItemClick: " + appService.getList("coupon", "live"));
            // The JSON must contain "bet_options", "date", "team_names", "tournament" and
            // "start_at". Any missing key throws, skips the rest of this pass, and the screen
            // keeps its previous state.
            JSONObject j = new JSONObject(appService.getList("coupon", "live"));
            JSONArray jbet = j.getJSONArray("bet_options");

            for (int i = 0; i < jbet.length(); i++) {

                JSONObject item_bet = jbet.getJSONObject(i);
                Group g = new Group();
                g.setTitle(item_bet.getString("title"));
                g.setMms(0);
                g.setType(1);
                chList = new ArrayList<>();
                // Each group gets exactly one Child. That Child holds every option of the bet as a
                // title and value pair, along with the raw options array.
                Child c = new Child("", "", 0, 0);
                JSONArray ja = item_bet.getJSONArray("options");
                chListOption = new ArrayList<>();
                for (int k = 0; k < ja.length(); k++) {
                    JSONObject item = ja.getJSONObject(k);
                    Child.OptionsBean co = new Child.OptionsBean();
                    co.setTitle(item.getString("title"));
                    co.setValue(item.getString("value"));
                    chListOption.add(co);
                }
                c.setOptionsBeen(chListOption);
                c.setJsonArray(ja);
                chList.add(c);
                g.setItems(chList);
                gpList.add(g);

            }

            // This refresh path needs the adapter and header views from an earlier pass through
            // the else branch, which a game with no bet options yet also takes the first time.
            if (adapter != null && (gpList.size() == 0 || liveEvent == 1)) {
                // The date is parsed the same way as in LiveAdapter: "-"-separated tokens, the
                // first skipped. Month "07" becomes index 6, and day "09" becomes "9".
                int monthinttwo = 0;
                String daytwo = "";
                String date = j.getString("date");
                if (!date.isEmpty()) {
                    StringTokenizer tokensoclock = new StringTokenizer(date, "-");
                    tokensoclock.nextToken();
                    String month = tokensoclock.nextToken();
                    daytwo = tokensoclock.nextToken();
                    if (month.substring(0, 1).equals("0")) {
                        monthinttwo = Integer.parseInt(month.substring(1)) - 1;
                    } else {
                        monthinttwo = Integer.parseInt(month) - 1;
                    }
                    if (daytwo.substring(0, 1).equals("0")) {
                        daytwo = daytwo.substring(1);
                    }
                }

                JSONObject teamName = j.getJSONObject("team_names");
                homeLiveDetal.setText(teamName.getString("home"));
                awayLiveDetal.setText(teamName.getString("away"));

                leagueLiveDetal.setText(j.getString("tournament"));
                // A minute of "0" shows the JSON start time. Any other value shows the minute from
                // the intent or the last event.
                startAtDetal.setText(minute.equals("0") ? j.getString("start_at") : minute);
                dateLiveDetal.setText(j.getString("start_at") + " / " + daytwo + " " + monthArray[monthinttwo]);
                // The score comes from the intent or the event values, not from the JSON.
                fulltimeHomeDetal.setText(String.valueOf(home));
                fulltimeAwayDetal.setText(String.valueOf(away));
                gameIdLiveDetal.setText(game_id);
                adapter.update(gpList);

                // Cleared so that the flag marks only the one call triggered by onEventLive.
                liveEvent = 0;
            } else {
                // The first pass creates the adapter and builds the header.
                adapter = new CouponExpandableAdapter(this, gpList);

                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated without a parent. The header's TextViews are stored in fields so the
                // refresh branch can update them without inflating again.
                View view = inflater.inflate(R.layout.live_detal_header, null);

                gameIdLiveDetal = (TextView) view.findViewById(R.id.game_id_live_detal);
                leagueLiveDetal = (TextView) view.findViewById(R.id.league_live_detal);
                dateLiveDetal = (TextView) view.findViewById(R.id.date_live_detal);
                startAtDetal = (TextView) view.findViewById(R.id.start_at_detal);
                homeLiveDetal = (TextView) view.findViewById(R.id.home_live_detal);
                awayLiveDetal = (TextView) view.findViewById(R.id.away_live_detal);
                fulltimeHomeDetal = (TextView) view.findViewById(R.id.fulltime_home_detal);
                fulltimeAwayDetal = (TextView) view.findViewById(R.id.fulltime_away_detal);


                int monthinttwo = 0;
                String daytwo = "";
                String date = j.getString("date");
                if (!date.isEmpty()) {
                    StringTokenizer tokensoclock = new StringTokenizer(date, "-");
                    tokensoclock.nextToken();
                    String month = tokensoclock.nextToken();
                    daytwo = tokensoclock.nextToken();
                    if (month.substring(0, 1).equals("0")) {
                        monthinttwo = Integer.parseInt(month.substring(1)) - 1;
                    } else {
                        monthinttwo = Integer.parseInt(month) - 1;
                    }
                    if (daytwo.substring(0, 1).equals("0")) {
                        daytwo = daytwo.substring(1);
                    }
                }

                JSONObject teamName = j.getJSONObject("team_names");
                homeLiveDetal.setText(teamName.getString("home"));
                awayLiveDetal.setText(teamName.getString("away"));

                leagueLiveDetal.setText(j.getString("tournament"));
                startAtDetal.setText(minute.equals("0") ? j.getString("start_at") : minute);
                dateLiveDetal.setText(j.getString("start_at") + " / " + daytwo + " " + monthArray[monthinttwo]);
                fulltimeHomeDetal.setText(String.valueOf(home));
                fulltimeAwayDetal.setText(String.valueOf(away));
                gameIdLiveDetal.setText(game_id);


                // The header is added before setAdapter, the order that older ListView versions
                // require.
                expandableListView.addHeaderView(view);
                expandableListView.setAdapter(adapter);


            }

        } catch (Exception e) {
            // Every failure in this pass is logged and ignored, including JSON errors, date
            // parsing, a null minute and a month index out of range.
            Log.e("error", "setData: " + e);
        }
    }

    public void findView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detal);
        setSupportActionBar(toolbar);
        supportAB = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above, so the calls on it find a
        // non-null bar.
        supportAB.setHomeAsUpIndicator(R.drawable.back);
        supportAB.setDisplayHomeAsUpEnabled(true);
        expandableListView = (ExpandableListView) findViewById(R.id.expandable_live_detal);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the activity, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to views inflated in this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onEventLive(int pos, int home, int away, String game_id, String minute) {
        // These values replace the ones read from the intent and are read by the setData call
        // below.
        this.pos = pos;
        this.home = home;
        this.away = away;
        this.game_id = game_id;
        this.minute = minute;
        // Once the adapter exists, this makes setData take the refresh branch instead of building
        // a new header.
        liveEvent = 1;
        LiveDetal.this.setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes 0 to setLiveSocket, undoing the 1 passed in onCreate.
        appService.setLiveSocket(0);
    }
}
