/*
 * Shows one match's bet options and lets the user put one pick for that match on a stored coupon,
 * either a header cell (one, x, two) or an option in a grid row. onCreate reads the match list and
 * index from the intent, findView binds the views, and getUrlData fetches the options. The header,
 * the adapter and every click listener exist only after its onSuccess. Picks are kept by
 * appService under "coupon"/"game" as one JSON array with an entry per game_id, rewritten whole on
 * each change. The fields detect, count, groupCount, childCount and counted hold the current pick
 * and are shared by the header listeners, setCoupon, deleteCoupon and the grid listener.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.core.AppService;
import com.valbevan.topaz.ui.BadgeView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CouponGeneratorDetalActivity extends AppCompatActivity {
    /**
     * Static, so it holds the action bar of whichever instance ran findView last. It is assigned
     * there right after setSupportActionBar, and it stays null until then.
     */
    public static ActionBar supportAB;
    /**
     * Created in onSuccess, and only when at least one group was parsed, so it is null before the
     * response arrives. The header listeners and the grid listener call notifyDataSetChanged on it
     * after they change the Group and Child objects it shows.
     */
    private CouponExpandableAdapterIn ExpAdapter;
    private TextView titleCouponDetal;
    AppService appService;
    MainActivity activity;
    AnimationDrawable animationDrawable;
    ArrayList<Coupons> arrayList;
    LinearLayout xDetal, oneDetal, twoDetal, couponGeneratorScroll,viewMainDetal;
    FrameLayout layoutBadgeDetal;
    ImageView loading;
    BadgeView badge;
    ArrayList<Group> gpList;
    ArrayList<Child.OptionsBean>chListOption;
    ArrayList<Child> chList;
    CustomGridViewAdapter customGridViewAdapter;
    /**
     * pos indexes arrayList for the match on screen and defaults to 0. won defaults to -1, and
     * only then are header and grid clicks accepted. The values 0, 1 and 2 colour option1, option2
     * or option3 red and leave the screen read-only.
     */
    int pos, won;
    /**
     * strOptions is the JSON array string from the "option" extra. The values of its first three
     * entries fill the header labels, and setCoupon stores the parsed array as "object" in
     * header-pick entries.
     */
    String game_id, strOptions, league_short_name, title;
    int mms;
    private ExpandableListView expandableDetal;
    String[] monthArray;
    /**
     * detect is 0 when the match has no header pick. The values 1, 2 and 3 mean that oneDetal,
     * xDetal or twoDetal is picked. It is restored from the match's opt when a stored entry exists
     * and is cleared whenever a grid pick replaces the header pick.
     */
    boolean flag =false;
    int detect = 0;
    /**
     * Replaced in onCreate by the "badge_count" extra. The empty string and "0" both leave the
     * badge hidden.
     */
    String badgeCount = "";
    /**
     * These three describe a grid pick and change together: the option index inside the grid, the
     * group index and the child index. They are all -1 when there is no grid pick. Code that
     * clears a pick resets all three, and code that reads them checks count first.
     */
    int count = -1,groupCount=-1,childCount=-1;
    /**
     * Records whether this match is already included in the badge number. A header pick and a grid
     * pick for the same match therefore raise the badge only once, and switching between them
     * leaves it unchanged. A stored entry found on load sets it, and deleting the pick clears it.
     */
    boolean counted=false;
    /**
     * Order matters: the layout must be set before findView looks up views, and findView must run
     * before the badge is built on layoutBadgeDetal and before setData starts the request whose
     * callbacks use the loading animation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_generator_detal);
        appService = (AppService) getApplicationContext();
        monthArray = getResources().getStringArray(R.array.month);
        findView();

        // The badge area opens the screen that lists the selected coupon entries, whatever state
        // this match is in.
        layoutBadgeDetal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(CouponGeneratorDetalActivity.this, CouponGeneratorSelected.class);
                startActivity(in);
            }
        });


        Intent intent = getIntent();
        if (intent != null) {
            // The parcelable list and pos must agree, because everything below reads
            // arrayList.get(pos). A missing "pos" extra falls back to the first match.
            arrayList = intent.getParcelableArrayListExtra("array");
            pos = intent.getIntExtra("pos", 0);
            won = intent.getIntExtra("won", -1);
            badgeCount = intent.getStringExtra("badge_count");
            title = intent.getStringExtra("title");
            strOptions = intent.getStringExtra("option");

            titleCouponDetal.setText(title);

            badge = new BadgeView(this, layoutBadgeDetal);
            badge.setTextSize(8);

            // When there is no count to show, the text is still set to "0". deleteCoupon and the
            // grid listener parse the badge text with Integer.parseInt, so it must always hold a
            // number. For example, badge_count "0" gives text "0" and no visible badge.
            if(!badgeCount.equals("") && !badgeCount.equals("0")) {
                badge.setText(badgeCount);
                badge.show(true);
            }else{
                badge.setText("0");
            }


            // setData only forwards to getUrlData, so every load goes through the single HTTP
            // request below.
            setData();
        }
    }

    public void setData() {
        getUrlData();
    }

    /**
     * Builds the request URL from the url_get_matches string resource, the match's event_id and a
     * trailing slash. The handler's callbacks run in the order onStart, then onSuccess or
     * onFailure, then onFinish, so the loading animation is stopped and hidden on both outcomes.
     */
    public void getUrlData() {

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(getString(R.string.url_get_matches)+ arrayList.get(pos).getEvent_id()+ "/", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                animationDrawable.stop();
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Rebuilds gpList from "bet_options". Each entry becomes one Group with type 1 and
                // exactly one Child. The Child carries the match fields copied from
                // arrayList.get(pos), the parsed options and the raw options array. Because each
                // group has a single child, childPosition is 0 in every grid click and in every
                // stored grid entry.
                gpList = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    JSONArray jsonArray = object.getJSONArray("bet_options");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        Group g = new Group();
                        JSONObject o = jsonArray.getJSONObject(i);
                        g.setTitle(o.getString("title"));
                        g.setMms(o.getInt("mms"));
                        g.setType(1);
                        chList = new ArrayList<>();

                            // The Child is created empty and then filled from the match. Grid,
                            // group and child positions start at -1, meaning that no option of
                            // this row is picked yet.
                            Child c = new Child("", "", -1, -1);
                            c.setGame_id(arrayList.get(pos).getGame_id());
                            c.setLeague_short_name(arrayList.get(pos).getLeague_short_name());
                            c.setStart_date_time_minute(arrayList.get(pos).getStart_date_time_minute());
                            c.setMms(arrayList.get(pos).getMms());
                            c.setDate(arrayList.get(pos).getDate());
                            c.setTime(arrayList.get(pos).getTime());
                            c.setHome(arrayList.get(pos).getHome_team());
                            c.setAway(arrayList.get(pos).getAway_team());
                            c.setGridP(-1);
                            c.setGroupP(-1);
                            c.setChildP(-1);

                            // Each option keeps its title, value and status. The grid listener
                            // later refuses an option whose value is empty or whose status is
                            // "won". The same JSONArray is also kept whole on the Child through
                            // setJsonArray and stored as "object" when a grid pick is saved.
                            JSONArray ja = o.getJSONArray("options");
                            JSONObject item;
                            chListOption = new ArrayList<>();
                            for (int k = 0; k < ja.length(); k++) {
                                item = ja.getJSONObject(k);
                                Child.OptionsBean co = new Child.OptionsBean();
                                co.setTitle(item.getString("title"));
                                co.setValue(item.getString("value"));
                                co.setStatus(item.getString("status"));

                                chListOption.add(co);
                            }
                            c.setOptionsBeen(chListOption);

                            c.setJsonArray(ja);
                            chList.add(c);
                        g.setItems(chList);
                        gpList.add(g);
                    }

                        // Restores an earlier pick for this match from the stored coupon. A
                        // matching entry with position other than -1 was a grid pick, so its three
                        // indices are copied. For example, position 2, groupPosition 1 and
                        // childPosition 0 give count 2, groupCount 1 and childCount 0. Position -1
                        // marks a header pick, taken from the match's opt into detect. Either way
                        // counted becomes true, so re-picking does not raise the badge again.
                        String arrStr = appService.getList("coupon", "game");
                        if (!arrStr.equals("")) {
                            JSONArray shareArray = new JSONArray(arrStr);
                            if (shareArray.length() != 0) {
                                for (int j = 0; j < shareArray.length(); j++) {
                                    JSONObject oshare = shareArray.getJSONObject(j);

                                        if (arrayList.get(pos).getGame_id() == oshare.getInt("game_id")) {
                                            if (oshare.getInt("position") != -1) {
                                                count=oshare.getInt("position");
                                                groupCount=oshare.getInt("groupPosition");
                                                childCount=oshare.getInt("childPosition");
                                            }else{
                                                detect = arrayList.get(pos).getOpt();
                                            }
                                            counted=true;
                                        }

                                }
                            }
                        }

                    // With no parsed groups the header and list are skipped, and only the empty
                    // scroll area is made visible below.
                    if (gpList.size() != 0) {
                        ExpAdapter = new CouponExpandableAdapterIn(CouponGeneratorDetalActivity.this, gpList);
                        final LayoutInflater inflater = (LayoutInflater) CouponGeneratorDetalActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // The header view is inflated without a parent and later attached through
                        // addHeaderView. The header cells and viewMainDetal are kept in fields
                        // because the header listeners and the grid listener both recolour them.
                        View v = inflater.inflate(R.layout.detal_header_fb, null);

                        final ImageView mms = (ImageView) v.findViewById(R.id.imageView18);
                        final TextView league_name = (TextView) v.findViewById(R.id.textView15);
                        final TextView game_idT = (TextView) v.findViewById(R.id.textView10);
                        final TextView home_team = (TextView) v.findViewById(R.id.textView21);
                        final TextView away_team = (TextView) v.findViewById(R.id.textView22);
                        final TextView date = (TextView) v.findViewById(R.id.textView14);
                        final TextView option1 = (TextView) v.findViewById(R.id.textView30);
                        final TextView option2 = (TextView) v.findViewById(R.id.textView31);
                        final TextView option3 = (TextView) v.findViewById(R.id.textView32);
                        viewMainDetal= (LinearLayout) v.findViewById(R.id.layout_main_detal);


                        oneDetal = (LinearLayout) v.findViewById(R.id.one_detal);
                        xDetal = (LinearLayout) v.findViewById(R.id.x_detal);
                        twoDetal = (LinearLayout) v.findViewById(R.id.two_detal);

                        // Highlights the restored header pick. A detect value of 0 leaves all
                        // three cells with their layout background.
                        switch(detect){
                            case 1:oneDetal.setBackgroundResource(R.color.pressed_color);
                                break;
                            case 2:xDetal.setBackgroundResource(R.color.pressed_color);
                                break;
                            case 3:twoDetal.setBackgroundResource(R.color.pressed_color);
                                break;
                        }


                        // Colours the winning result red and the other two black. For example, won
                        // 1 makes option2 red. With won -1 no case matches and the layout colours
                        // stay.
                        switch (won) {
                            case 0:
                                option1.setTextColor(getResources().getColor(R.color.red));
                                option2.setTextColor(getResources().getColor(R.color.black_color));
                                option3.setTextColor(getResources().getColor(R.color.black_color));
                                break;
                            case 1:
                                option1.setTextColor(getResources().getColor(R.color.black_color));
                                option2.setTextColor(getResources().getColor(R.color.red));
                                option3.setTextColor(getResources().getColor(R.color.black_color));
                                break;
                            case 2:
                                option1.setTextColor(getResources().getColor(R.color.black_color));
                                option2.setTextColor(getResources().getColor(R.color.black_color));
                                option3.setTextColor(getResources().getColor(R.color.red));
                                break;
                        }



                        // The three header listeners are attached only while the match has no
                        // result, so with won 0, 1 or 2 the header cells ignore taps.
                        if (won == -1) {
                            oneDetal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                    // A tap on a cell that is not picked highlights it and whitens
                                    // the others. If a grid pick exists, its option is deactivated
                                    // and its group title goes back to black. setCoupon(1) then
                                    // saves the header pick and resets count, groupCount and
                                    // childCount, so this clearing must happen before that call. A
                                    // tap on the picked cell removes the pick instead.
                                    if (detect != 1) {
                                        oneDetal.setBackgroundColor(getResources().getColor(R.color.pressed_color));
                                        xDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        twoDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        viewMainDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        if(count!=-1){
                                            ArrayList<Child> ch = gpList.get(groupCount).getItems();
                                            Child c = ch.get(childCount);
                                            ArrayList<Child.OptionsBean> arr =c.getOptionsBeen();
                                            arr.get(count).setActive(0);
                                            c.setGridP(-1);
                                            Group g =(Group) ExpAdapter.getGroup(groupCount);
                                            g.setHeaderTextColor(0);
                                            viewMainDetal.setBackgroundResource(R.color.white);
                                            ExpAdapter.notifyDataSetChanged();
                                        }
                                       setCoupon(1);
                                    } else {
                                        // detect is set to 0 before deleteCoupon because
                                        // deleteCoupon copies detect into the match's opt, so the
                                        // match ends up with opt 0.
                                        detect =0;
                                        oneDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        xDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        twoDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        viewMainDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        deleteCoupon();
                                    }
                                }
                            });
                            // Same steps as the oneDetal listener with value 2: select the x cell,
                            // drop any grid pick and save through setCoupon(2), or on a second tap
                            // clear detect and remove the entry.
                            xDetal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                    if (detect != 2) {
                                        xDetal.setBackgroundColor(getResources().getColor(R.color.pressed_color));
                                        oneDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        twoDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        viewMainDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        if(count!=-1){
                                            ArrayList<Child> ch = gpList.get(groupCount).getItems();
                                            Child c = ch.get(childCount);
                                            ArrayList<Child.OptionsBean> arr =c.getOptionsBeen();
                                            arr.get(count).setActive(0);
                                            c.setGridP(-1);
                                            Group g =(Group) ExpAdapter.getGroup(groupCount);
                                            g.setHeaderTextColor(0);
                                            viewMainDetal.setBackgroundResource(R.color.white);
                                            ExpAdapter.notifyDataSetChanged();
                                        }
                                        setCoupon(2);
                                    } else {
                                            detect=0;
                                            oneDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                            xDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                            twoDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        viewMainDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        deleteCoupon();
                                    }
                                }
                            });
                            // Same steps as the oneDetal listener with value 3 for the two cell.
                            twoDetal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {


                                    if (detect != 3) {
                                        twoDetal.setBackgroundColor(getResources().getColor(R.color.pressed_color));
                                        oneDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        xDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        viewMainDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        if(count!=-1){
                                            ArrayList<Child> ch = gpList.get(groupCount).getItems();
                                            Child c = ch.get(childCount);
                                            ArrayList<Child.OptionsBean> arr =c.getOptionsBeen();
                                            arr.get(count).setActive(0);
                                            c.setGridP(-1);
                                            Group g =(Group) ExpAdapter.getGroup(groupCount);
                                            g.setHeaderTextColor(0);
                                            viewMainDetal.setBackgroundResource(R.color.white);
                                            ExpAdapter.notifyDataSetChanged();
                                        }
                                        setCoupon(3);
                                    } else {
                                            detect = 0;
                                            oneDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                            xDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                            twoDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        viewMainDetal.setBackgroundColor(getResources().getColor(R.color.white));
                                        deleteCoupon();
                                    }
                                }
                            });
                        }


                        // The header shows the values of the first three option entries. If
                        // strOptions has fewer entries, the getJSONObject call for the missing
                        // index throws and the labels after it stay empty. For example, two
                        // entries fill option1 and option2 and leave option3 blank. A strOptions
                        // that cannot be parsed at all reaches the outer catch, so the list is not
                        // shown.
                        String stroption1 = "";
                        String stroption2 = "";
                        String stroption3 = "";


                        JSONArray options = new JSONArray(strOptions);
                        try {
                            stroption1 = options.getJSONObject(0).getString("value");
                            stroption2 = options.getJSONObject(1).getString("value");
                            stroption3 = options.getJSONObject(2).getString("value");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Splits the match date on dots, skips the first token, and takes the
                        // month and then the day. The month becomes a zero-based index into
                        // monthArray and the day loses one leading zero. For example, tokens X, 05
                        // and 07 give monthinttwo 4 and daytwo "7". An empty date keeps index 0
                        // and an empty day.
                        int monthinttwo = 0;
                        String daytwo = "";
                        if (!arrayList.get(pos).getDate().isEmpty()) {
                            StringTokenizer tokensoclock = new StringTokenizer(arrayList.get(pos).getDate(), ".");
                            tokensoclock.nextToken();

                            String month = tokensoclock.nextToken();
                            String day = tokensoclock.nextToken();
                            if (month.substring(0, 1).equals("0")) {
                                monthinttwo = Integer.parseInt(month.substring(1)) - 1;
                            } else {
                                monthinttwo = Integer.parseInt(month) - 1;
                            }
                            if (day.substring(0, 1).equals("0")) {

                                daytwo = day.substring(1);
                            } else {
                                daytwo = day;
                            }
                        }


                        league_name.setText(arrayList.get(pos).getLeague_short_name());
                        game_idT.setText(String.valueOf(arrayList.get(pos).getGame_id()));
                        home_team.setText(arrayList.get(pos).getHome_team());
                        away_team.setText(arrayList.get(pos).getAway_team());
                        // The label reads as the time, a slash, the day and the month name, for
                        // example "time / 7 " followed by monthArray[4].
                        date.setText(arrayList.get(pos).getTime() + " / " + daytwo + " " + monthArray[monthinttwo]);
                        option1.setText(stroption1);
                        option2.setText(stroption2);
                        option3.setText(stroption3);
                        // mms values 1, 2 and 3 pick one of three images, and any other value
                        // leaves the layout image in place.
                        if (arrayList.get(pos).getMms() == 1) {
                            mms.setImageResource(R.drawable.mms1);
                        } else if (arrayList.get(pos).getMms() == 2) {
                            mms.setImageResource(R.drawable.mms2);
                        } else if (arrayList.get(pos).getMms() == 3) {
                            mms.setImageResource(R.drawable.mms3);
                        }
                        // The header is added before setAdapter, which ListView requires on older
                        // platform levels.
                        expandableDetal.addHeaderView(v);
                        expandableDetal.setAdapter(ExpAdapter);

                            // Reapplies a restored grid pick once the adapter is attached. The
                            // option is marked active, gridP points at it, its group's title turns
                            // green through headerTextColor 1, and viewMainDetal gets the pressed
                            // colour, which is the cue for a grid pick. detect is then refreshed
                            // from the match's opt.
                            if(count!=-1) {
                                ArrayList<Child> ch = gpList.get(groupCount).getItems();
                                Child c = ch.get(childCount);
                                ArrayList<Child.OptionsBean> arr =c.getOptionsBeen();
                                arr.get(count).setActive(1);
                                c.setGridP(count);
                                Group g =(Group) ExpAdapter.getGroup(groupCount);
                                g.setHeaderTextColor(1);
                                viewMainDetal.setBackgroundResource(R.color.pressed_color);
                                ExpAdapter.notifyDataSetChanged();
                                detect = arrayList.get(pos).getOpt();
                            }

                    }
                    // Content is revealed only when parsing and view setup finished without an
                    // exception. Any failure earlier leaves it hidden behind the stopped loader.
                    couponGeneratorScroll.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    // Every exception from parsing or view setup is sent to FirebaseCrash, and
                    // nothing is shown to the user.
                    FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only failures with a nonzero status code show the server error toast. Status 0
                // is passed over silently.
                if (statusCode != 0) {
                    try {
                        Toast.makeText(CouponGeneratorDetalActivity.this, getResources().getString(R.string.error_with_server_try_again), Toast.LENGTH_SHORT).show();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * Saves a header pick with value cDetect, from 1 to 3, for the current match. With no grid
     * pick and no header pick yet, a new entry is appended and the badge may go up. Otherwise the
     * stored array is rebuilt so that this game's entry becomes a header entry with positions -1,
     * and all other games are kept. The grid state is cleared and detect is set at the end in both
     * cases.
     */
    public void setCoupon(int cDetect) {
             JSONArray jaShare=null;
        try {
            String arr = appService.getList("coupon", "game");
            if (!arr.equals("")) {
                jaShare = new JSONArray(arr);
                if (jaShare.length() == 0) {
                    jaShare = new JSONArray();
                }
            } else {
                jaShare = new JSONArray();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // This branch covers a match with no pick of either kind. For example, a first tap on
        // xDetal appends an entry with opt 2 and position -1 and raises the badge by one. A later
        // tap on twoDetal has detect 2, so it takes the rebuild branch and leaves the badge
        // unchanged.
        if(count==-1  && detect==0){
            try{
                JSONArray jsonOption = new JSONArray(strOptions);
                JSONObject newJ = new JSONObject();
                newJ.put("game_id", arrayList.get(pos).getGame_id());
                newJ.put("league_short_name", arrayList.get(pos).getLeague_short_name());
                newJ.put("start_date_time_minute", arrayList.get(pos).getStart_date_time_minute());
                newJ.put("home", arrayList.get(pos).getHome_team());
                newJ.put("away", arrayList.get(pos).getAway_team());
                newJ.put("mms", arrayList.get(pos).getMms());
                newJ.put("title", arrayList.get(pos).getTitle());
                newJ.put("object", jsonOption);
                newJ.put("opt", cDetect);
                newJ.put("date", arrayList.get(pos).getDate());
                newJ.put("time", arrayList.get(pos).getTime());
                newJ.put("position",-1);
                newJ.put("groupPosition",-1);
                newJ.put("childPosition",-1);
                jaShare.put(newJ);
                if (jaShare.length() != 0) {
                    // The full array is written back as one string under the same "coupon"/"game"
                    // keys that getList reads, so the stored coupon is always replaced as a whole.
                    appService.addList("coupon", "game", jaShare.toString());
                } else {
                    appService.listRemove("coupon", "game");
                }
                arrayList.get(pos).setOpt(cDetect);
                // Raises the badge only if this match was not counted yet, for example when a grid
                // pick had already counted it.
                if(!counted) {
                    badge.hide(true);
                    badge.increment(1);
                    badge.show(true);
                    counted=true;
                }
            }catch(Exception e){

            }

        }else {

        // Rebuilds the stored array entry by entry. The entry with this game_id is replaced by
        // fresh match data carrying opt cDetect and positions -1, which turns a grid entry into a
        // header entry. Entries of other games are copied field by field. A missing field in any
        // stored entry throws, and the empty catch then skips the save.
        try {
            JSONArray jsonOption = new JSONArray(strOptions);

            int countJa = jaShare.length();
            if (countJa != 0) {
                JSONArray jaNew = new JSONArray();
                for (int j = 0; j < countJa; j++) {
                    JSONObject jDelete = jaShare.getJSONObject(j);
                    if (arrayList.get(pos).getGame_id() == jDelete.getInt("game_id")) {
                        JSONObject newJ = new JSONObject();
                        newJ.put("game_id", arrayList.get(pos).getGame_id());
                        newJ.put("league_short_name", arrayList.get(pos).getLeague_short_name());
                        newJ.put("start_date_time_minute", arrayList.get(pos).getStart_date_time_minute());
                        newJ.put("home", arrayList.get(pos).getHome_team());
                        newJ.put("away", arrayList.get(pos).getAway_team());
                        newJ.put("mms", arrayList.get(pos).getMms());
                        newJ.put("title", arrayList.get(pos).getTitle());
                        newJ.put("object", jsonOption);
                        newJ.put("opt", cDetect);
                        newJ.put("date", arrayList.get(pos).getDate());
                        newJ.put("time", arrayList.get(pos).getTime());
                        newJ.put("position",-1);
                        newJ.put("groupPosition",-1);
                        newJ.put("childPosition",-1);
                        jaNew.put(newJ);
                    } else {
                        JSONObject newJ = new JSONObject();
                        newJ.put("game_id", jDelete.getInt("game_id"));
                        newJ.put("league_short_name", jDelete.getString("league_short_name"));
                        newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                        newJ.put("home", jDelete.getString("home"));
                        newJ.put("away", jDelete.getString("away"));
                        newJ.put("mms", jDelete.getInt("mms"));
                        newJ.put("title", jDelete.getString("title"));
                        newJ.put("object", jDelete.getJSONArray("object"));
                        newJ.put("opt", jDelete.getInt("opt"));
                        newJ.put("date", jDelete.getString("date"));
                        newJ.put("time", jDelete.getString("time"));
                        newJ.put("position", jDelete.getInt("position"));
                        newJ.put("groupPosition", jDelete.getInt("groupPosition"));
                        newJ.put("childPosition", jDelete.getInt("childPosition"));
                        jaNew.put(newJ);
                    }
                }
                if (jaNew.length() != 0) {
                    appService.addList("coupon", "game", jaNew.toString());
                } else {
                    appService.listRemove("coupon", "game");
                }
                // detect is set here and again after the branches, so it holds the new pick
                // whichever path ran.
                detect=cDetect;
            } else {
                // An empty stored array has no entry to replace, so the header pick is appended as
                // a new entry.
                try {
                    JSONObject newJ = new JSONObject();
                    newJ.put("game_id", arrayList.get(pos).getGame_id());
                    newJ.put("league_short_name", arrayList.get(pos).getLeague_short_name());
                    newJ.put("start_date_time_minute", arrayList.get(pos).getStart_date_time_minute());
                    newJ.put("home", arrayList.get(pos).getHome_team());
                    newJ.put("away", arrayList.get(pos).getAway_team());
                    newJ.put("mms", arrayList.get(pos).getMms());
                    newJ.put("title", arrayList.get(pos).getTitle());
                    newJ.put("object", jsonOption);
                    newJ.put("opt", cDetect);
                    newJ.put("date", arrayList.get(pos).getDate());
                    newJ.put("time", arrayList.get(pos).getTime());
                    newJ.put("position",-1);
                    newJ.put("groupPosition",-1);
                    newJ.put("childPosition",-1);
                    jaShare.put(newJ);
                } catch (Exception e) {

                }

                if (jaShare.length() != 0) {
                    appService.addList("coupon", "game", jaShare.toString());
                } else {
                    appService.listRemove("coupon", "game");
                }
            }
        } catch (Exception e) {

        }



    }
            // Any grid pick is cleared because a header pick replaces it, and detect takes the new
            // header value. For example, after setCoupon(3), detect is 3 and count, groupCount and
            // childCount are -1.
            count=-1;
            groupCount=-1;
            childCount=-1;
            detect=cDetect;
    }


    /**
     * Removes this game's entry, lowers the badge by one and clears counted.
     */
    public void deleteCoupon() {
        JSONArray jaShare=null;
        try {
            String arr = appService.getList("coupon", "game");
            if (!arr.equals("")) {
                jaShare = new JSONArray(arr);
                if (jaShare.length() == 0) {
                    jaShare = new JSONArray();
                }
            } else {
                jaShare = new JSONArray();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Keeps only entries whose game_id differs from the current match. If none remain, the key
        // is removed through listRemove rather than stored as an empty array.
        try {

            int countJa = jaShare.length();
            JSONArray jaNew = new JSONArray();
            for (int j = 0; j < countJa; j++) {
                JSONObject jDelete = jaShare.getJSONObject(j);
                if(arrayList.get(pos).getGame_id() != jDelete.getInt("game_id")){
                    JSONObject newJ = new JSONObject();
                    newJ.put("game_id", jDelete.getInt("game_id"));
                    newJ.put("league_short_name", jDelete.getString("league_short_name"));
                    newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                    newJ.put("home", jDelete.getString("home"));
                    newJ.put("away", jDelete.getString("away"));
                    newJ.put("mms", jDelete.getInt("mms"));
                    newJ.put("title", jDelete.getString("title"));
                    newJ.put("object", jDelete.getJSONArray("object"));
                    newJ.put("opt", jDelete.getInt("opt"));
                    newJ.put("date", jDelete.getString("date"));
                    newJ.put("time", jDelete.getString("time"));
                    newJ.put("position", jDelete.getInt("position"));
                    newJ.put("groupPosition", jDelete.getInt("groupPosition"));
                    newJ.put("childPosition", jDelete.getInt("childPosition"));
                    jaNew.put(newJ);
                }

            }
            if(jaNew.length()!=0){
                appService.addList("coupon","game",jaNew.toString());
            }else{
                appService.listRemove("coupon","game");
            }
        }catch(Exception e){

        }

        // The badge text is parsed as a number. At 1 the badge is hidden and set to "0" directly,
        // and at 0 nothing changes. For example, "3" takes the decrement(1) path and stays shown.
        if(Integer.parseInt(badge.getText().toString())==1){
            badge.hide();
            badge.setText("0");
        }
        else if(Integer.parseInt(badge.getText().toString())!=0){
            badge.decrement(1);
            badge.show(true);
        }
        counted=false;
        // Writes detect back to the match object, so callers set detect before calling. The header
        // listeners pass 0 this way.
        arrayList.get(pos).setOpt(detect);
    }

    /**
     * setSupportActionBar must come before getSupportActionBar, or supportAB would be null. The
     * loading view's background must be an AnimationDrawable for the cast, and the badge frame and
     * title are looked up inside the toolbar.
     */
    public void findView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detal_coupon_generator);
        setSupportActionBar(toolbar);
        supportAB = getSupportActionBar();
        supportAB.setHomeAsUpIndicator(R.drawable.back);
        supportAB.setDisplayHomeAsUpEnabled(true);
        expandableDetal = (ExpandableListView) findViewById(R.id.expandable_detal);
        couponGeneratorScroll = (LinearLayout) findViewById(R.id.coupon_generator_scroll);
        loading = (ImageView) findViewById(R.id.loading_coupon_detal);
        animationDrawable = (AnimationDrawable) loading.getBackground();
        layoutBadgeDetal = (FrameLayout) toolbar.findViewById(R.id.layout_badge_detal);
        titleCouponDetal = (TextView) toolbar.findViewById(R.id.title_coupon_detal);
    }


    /**
     * Both exits, the back key and the toolbar's home button, finish the screen and then call
     * couponChangeResume(1) on the application object.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        appService.couponChangeResume(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here. Every item still goes on to the superclass, whose
        // result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                appService.couponChangeResume(1);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one Child per entry of the given child's options array, using its title and value and
     * passing 0 for the other two arguments. Entries missing a title or value are skipped after
     * their exception is printed, so the result can be shorter than the array.
     */
    public ArrayList<Child> getChildArray(Child child) {
        JSONObject o;
        ArrayList<Child> arrayList = new ArrayList<>();
        JSONArray jsonArray = child.getJsonArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                o = jsonArray.getJSONObject(i);
                arrayList.add(new Child(o.getString("title"), o.getString("value"), 0,0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }




    /**
     * Wraps the base context with Calligraphy so that the fonts it applies reach every view this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }








    /**
     * An inner, non-static class, so its grid listener reads and changes the activity's pick
     * fields, badge and header views directly. It holds the same gpList object passed in, so
     * changes made through getItems are visible to the activity's code as well.
     */
    public class CouponExpandableAdapterIn extends BaseExpandableListAdapter {
        private ArrayList<Group> groups;
        LayoutInflater lf;
        private Context context;


        public CouponExpandableAdapterIn(Context context, ArrayList<Group> groups) {
            this.context = context;
            this.groups = groups;
            lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        /**
         * Replaces the contents of the held list with the given list, then redraws.
         */
        public void update(ArrayList<Group> list) {
            groups.clear();
            groups.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ArrayList<Child> chList = groups.get(groupPosition).getItems();
            return chList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            ArrayList<Child> chList = groups.get(groupPosition).getItems();
            return chList.get(childPosition);
        }

        /**
         * Ids are just positions and hasStableIds returns false, so the list does not keep row
         * identity across data changes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Uses a tag-cached holder so findViewById runs only when a row is first inflated. Every
         * property is set on every bind because a recycled view keeps the previous group's arrow,
         * divider, background and title colour.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderGroup mHolder;
            final Group group = (Group) getGroup(groupPosition);

            if (convertView == null) {
                mHolder = new ViewHolderGroup();
                LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.sub_group, null);

                mHolder.expTitle = (TextView) convertView.findViewById(R.id.exp_title);
                mHolder.groupDividerLine = convertView.findViewById(R.id.group_divider_line);
                mHolder.expMms = (ImageView) convertView.findViewById(R.id.exp_mms);
                mHolder.expArrow = (ImageView) convertView.findViewById(R.id.exp_arrow);
                mHolder.layoutHeaderDetal=(LinearLayout)convertView.findViewById(R.id.layout_header_detal);
                convertView.setTag(mHolder);
            } else {

                mHolder = (ViewHolderGroup) convertView.getTag();
            }

            mHolder.expTitle.setText(group.getTitle());
            if (group.getMms() == 1) {
                mHolder.expMms.setImageResource(R.drawable.mms1);
            } else if (group.getMms() == 2) {
                mHolder.expMms.setImageResource(R.drawable.mms2);
            } else if (group.getMms() == 3) {
                mHolder.expMms.setImageResource(R.drawable.mms3);
            }

            if (isExpanded) {
                mHolder.expArrow.setImageResource(R.drawable.triangle_black_up);
                mHolder.groupDividerLine.setVisibility(View.GONE);

                mHolder.layoutHeaderDetal.setBackgroundResource(R.drawable.header_open_border);
            } else {
                mHolder.expArrow.setImageResource(R.drawable.triangle_black);
                mHolder.groupDividerLine.setVisibility(View.VISIBLE);

                mHolder.layoutHeaderDetal.setBackgroundResource(R.drawable.exp_header_border);
            }

            // headerTextColor 1 marks the group holding the grid pick and shows a green title, and
            // any other value shows black. Both branches are needed because group views are
            // recycled.
            if(group.getHeaderTextColor()==1){
                mHolder.expTitle.setTextColor(getResources().getColor(R.color.green));
            }else {
                mHolder.expTitle.setTextColor(getResources().getColor(R.color.black_color));
            }

            return convertView;
        }

        /**
         * Each child row holds a GridView of the child's options. A new grid adapter is created on
         * every bind and also stored in the activity field, so that field refers to the last bound
         * row. The click listener is set again on each bind and captures this row's child and
         * positions.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final Child child = (Child) getChild(groupPosition, childPosition);

            ViewHolderChild mHolderChild;
            if (convertView == null) {
                mHolderChild = new ViewHolderChild();
                LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.sub_row, null);

                mHolderChild.gridView = (GridView) convertView.findViewById(R.id.gridView1);
                convertView.setTag(mHolderChild);
            } else {
                mHolderChild = (ViewHolderChild) convertView.getTag();
            }

            customGridViewAdapter = new CustomGridViewAdapter(context, child);
            mHolderChild.gridView.setAdapter(customGridViewAdapter);
            mHolderChild.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {


                    // A grid option is accepted only while the match has no result, and only if
                    // the option has a value and its status is not "won".
                    if (won == -1) {
                        final ArrayList<Child.OptionsBean> optionsBeen = child.getOptionsBeen();
                        if (!optionsBeen.get(position).getValue().isEmpty() && !optionsBeen.get(position).getStatus().equals("won")) {



                            // A grid pick replaces any header pick visually: the picked header
                            // cell is whitened and viewMainDetal gets the pressed colour. detect
                            // itself is cleared further down when the stored entry is rewritten.
                            switch(detect){
                                case 1:oneDetal.setBackgroundResource(R.color.white);
                                    viewMainDetal.setBackgroundResource(R.color.pressed_color);
                                    break;
                                case 2:xDetal.setBackgroundResource(R.color.white);
                                    viewMainDetal.setBackgroundResource(R.color.pressed_color);
                                    break;
                                case 3:twoDetal.setBackgroundResource(R.color.white);
                                    viewMainDetal.setBackgroundResource(R.color.pressed_color);
                                    break;
                            }



                            final Group g = (Group) getGroup(groupPosition);
                            // ja is the stored coupon as a JSON array, with an empty array
                            // standing in when nothing is stored. All three branches below read it
                            // and write it back.
                            JSONArray ja = null;

                            try {
                                String arr = appService.getList("coupon", "game");
                                if (!arr.equals("")) {
                                    ja = new JSONArray(arr);
                                    if (ja.length() == 0) {
                                        ja = new JSONArray();
                                    }
                                } else {
                                    ja = new JSONArray();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // Tapping the already picked option removes the pick. The entry for
                            // this game_id is left out of the rebuilt array, the child's positions
                            // and the group title are reset, the badge goes down as in
                            // deleteCoupon, and all grid and count state returns to -1 and false.
                            if (child.getGridP() == position) {
                                child.setGridP(-1);
                                ExpAdapter.notifyDataSetChanged();
                                int countJa = ja.length();

                                JSONArray jaNew = new JSONArray();
                                for (int j = 0; j < countJa; j++) {
                                    try {
                                        JSONObject jDelete = ja.getJSONObject(j);
                                        if (child.getGame_id() == jDelete.getInt("game_id")) {
                                            child.setGridP(-1);
                                            child.setChildP(-1);
                                            child.setGroupP(-1);
                                            viewMainDetal.setBackgroundResource(R.color.white);
                                        } else {
                                            JSONObject newJ = new JSONObject();
                                            newJ.put("game_id", jDelete.getInt("game_id"));
                                            newJ.put("league_short_name", jDelete.getString("league_short_name"));
                                            newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                                            newJ.put("home", jDelete.getString("home"));
                                            newJ.put("away", jDelete.getString("away"));
                                            newJ.put("mms", jDelete.getInt("mms"));
                                            newJ.put("title", jDelete.getString("title"));
                                            newJ.put("object", jDelete.getJSONArray("object"));
                                            newJ.put("opt", jDelete.getInt("opt"));
                                            newJ.put("date", jDelete.getString("date"));
                                            newJ.put("time", jDelete.getString("time"));
                                            newJ.put("position", jDelete.getInt("position"));
                                            newJ.put("groupPosition", jDelete.getInt("groupPosition"));
                                            newJ.put("childPosition", jDelete.getInt("childPosition"));
                                            jaNew.put(newJ);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (jaNew.length() != 0) {
                                    appService.addList("coupon", "game", jaNew.toString());
                                } else {
                                    appService.listRemove("coupon", "game");
                                }
                                g.setHeaderTextColor(0);

                                if(Integer.parseInt(badge.getText().toString())==1){
                                    badge.hide();
                                    badge.setText("0");
                                }
                                else if(Integer.parseInt(badge.getText().toString())!=0){
                                    badge.decrement(1);
                                    badge.show(true);
                                }
                                counted=false;
                                count=-1;
                                groupCount=-1;
                                childCount=-1;
                            } else {

                                // Another option in the group that already holds the pick. The
                                // old option is cleared, count and the stored entry for this game
                                // get the new position and opt, and the badge is unchanged.
                                if (groupCount == groupPosition) {

                                    // Since every group holds one child, the old pick at count
                                    // belongs to this same child, so deactivating arrM.get(count)
                                    // and activating the tapped option moves the pick within the
                                    // row.
                                    child.setGroupP(groupPosition);
                                    child.setChildP(childPosition);
                                    child.setGridP(position);

                                    ArrayList<Child.OptionsBean> arrM = child.getOptionsBeen();
                                    arrM.get(count).setActive(-1);
                                    arrM.get(position).setActive(1);
                                    count=position;

                                    ExpAdapter.notifyDataSetChanged();
                                    g.setHeaderTextColor(1);
                                    viewMainDetal.setBackgroundResource(R.color.pressed_color);
                                    int countJa = ja.length();
                                    JSONArray jaNew = new JSONArray();
                                    for (int j = 0; j < countJa; j++) {
                                        try {
                                            JSONObject jDelete = ja.getJSONObject(j);
                                            if (child.getGame_id() == jDelete.getInt("game_id")) {

                                                JSONObject newJ = new JSONObject();
                                                newJ.put("game_id", jDelete.getInt("game_id"));
                                                newJ.put("league_short_name", jDelete.getString("league_short_name"));
                                                newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                                                newJ.put("home", jDelete.getString("home"));
                                                newJ.put("away", jDelete.getString("away"));
                                                newJ.put("mms", jDelete.getInt("mms"));
                                                newJ.put("title", jDelete.getString("title"));
                                                newJ.put("object", jDelete.getJSONArray("object"));
                                                // opt is stored as the grid index plus one. For
                                                // example, picking the first option, position 0,
                                                // stores opt 1, next to its position, group and
                                                // child indices.
                                                newJ.put("opt", child.getGridP() + 1);
                                                newJ.put("date", jDelete.getString("date"));
                                                newJ.put("time", jDelete.getString("time"));
                                                newJ.put("position", position);
                                                newJ.put("groupPosition", groupPosition);
                                                newJ.put("childPosition", childPosition);
                                                jaNew.put(newJ);
                                            } else {
                                                JSONObject newJ = new JSONObject();
                                                newJ.put("game_id", jDelete.getInt("game_id"));
                                                newJ.put("league_short_name", jDelete.getString("league_short_name"));
                                                newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                                                newJ.put("home", jDelete.getString("home"));
                                                newJ.put("away", jDelete.getString("away"));
                                                newJ.put("mms", jDelete.getInt("mms"));
                                                newJ.put("title", jDelete.getString("title"));
                                                newJ.put("object", jDelete.getJSONArray("object"));
                                                newJ.put("opt", jDelete.getInt("opt"));
                                                newJ.put("date", jDelete.getString("date"));
                                                newJ.put("time", jDelete.getString("time"));
                                                newJ.put("position", jDelete.getInt("position"));
                                                newJ.put("groupPosition", jDelete.getInt("groupPosition"));
                                                newJ.put("childPosition", jDelete.getInt("childPosition"));
                                                jaNew.put(newJ);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (jaNew.length() != 0) {
                                        appService.addList("coupon", "game", jaNew.toString());
                                    } else {
                                        appService.listRemove("coupon", "game");
                                    }
                                } else {

                                    // Reached when the tap is in a different group from the
                                    // current grid pick, or when there is no grid pick yet. The
                                    // new group's title turns green, and a pick in another group
                                    // is cleared first.
                                    g.setHeaderTextColor(1);
                                    viewMainDetal.setBackgroundResource(R.color.pressed_color);
                                    if(count!=-1){
                                        ArrayList<Child> ch = groups.get(groupCount).getItems();
                                        // Every group holds one child, so childPosition is 0 here
                                        // and indexes the only child of the previously picked
                                        // group.
                                        Child c = ch.get(childPosition);
                                        c.setGridP(-1);
                                        ArrayList<Child.OptionsBean> arr =c.getOptionsBeen();
                                        arr.get(count).setActive(-1);
                                        Group gin =(Group) getGroup(groupCount);
                                        gin.setHeaderTextColor(0);
                                    }
                                    child.setGridP(position);

                                    ArrayList<Child.OptionsBean> arrM = child.getOptionsBeen();
                                    arrM.get(position).setActive(1);

                                    ExpAdapter.notifyDataSetChanged();
                                    // The game already had a grid pick in another group. The
                                    // indices move to the new option, and this game's stored entry
                                    // is rewritten with the new positions and opt. Its mms and
                                    // title are taken from the tapped Group rather than the match.
                                    // An empty stored array gets the entry appended instead.
                                    if(count!=-1){
                                        count=position;
                                        groupCount=groupPosition;
                                        childCount=childPosition;
                                        int countJa = ja.length();
                                        if (countJa != 0) {
                                            JSONArray jaNew = new JSONArray();
                                            for (int j = 0; j < countJa; j++) {
                                                try {
                                                    JSONObject jDelete = ja.getJSONObject(j);
                                                    if (child.getGame_id() == jDelete.getInt("game_id")) {

                                                        JSONObject newJ = new JSONObject();
                                                        newJ.put("game_id", child.getGame_id());
                                                        newJ.put("league_short_name", child.getLeague_short_name());
                                                        newJ.put("start_date_time_minute", child.getStart_date_time_minute());
                                                        newJ.put("home", child.getHome());
                                                        newJ.put("away", child.getAway());
                                                        newJ.put("mms", g.getMms());
                                                        newJ.put("title", g.getTitle());
                                                        newJ.put("object", child.getJsonArray());
                                                        newJ.put("opt", child.getGridP() + 1);
                                                        newJ.put("date", child.getDate());
                                                        newJ.put("time", child.getTime());
                                                        newJ.put("position", position);
                                                        newJ.put("groupPosition", groupPosition);
                                                        newJ.put("childPosition", childPosition);
                                                        jaNew.put(newJ);

                                                    } else {
                                                        JSONObject newJ = new JSONObject();
                                                        newJ.put("game_id", jDelete.getInt("game_id"));
                                                        newJ.put("league_short_name", jDelete.getString("league_short_name"));
                                                        newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                                                        newJ.put("home", jDelete.getString("home"));
                                                        newJ.put("away", jDelete.getString("away"));
                                                        newJ.put("mms", jDelete.getInt("mms"));
                                                        newJ.put("title", jDelete.getString("title"));
                                                        newJ.put("object", jDelete.getJSONArray("object"));
                                                        newJ.put("opt", jDelete.getInt("opt"));
                                                        newJ.put("date", jDelete.getString("date"));
                                                        newJ.put("time", jDelete.getString("time"));
                                                        newJ.put("position", jDelete.getInt("position"));
                                                        newJ.put("groupPosition", jDelete.getInt("groupPosition"));
                                                        newJ.put("childPosition", jDelete.getInt("childPosition"));
                                                        jaNew.put(newJ);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (jaNew.length() != 0) {
                                                appService.addList("coupon", "game", jaNew.toString());
                                            } else {
                                                appService.listRemove("coupon", "game");
                                            }
                                        }else{
                                            try {
                                                JSONObject newJ = new JSONObject();
                                                newJ.put("game_id", child.getGame_id());
                                                newJ.put("league_short_name", child.getLeague_short_name());
                                                newJ.put("start_date_time_minute", child.getStart_date_time_minute());
                                                newJ.put("home", child.getHome());
                                                newJ.put("away", child.getAway());
                                                newJ.put("mms", g.getMms());
                                                newJ.put("title", g.getTitle());
                                                newJ.put("object", child.getJsonArray());
                                                newJ.put("opt", child.getGridP() + 1);
                                                newJ.put("date", child.getDate());
                                                newJ.put("time", child.getTime());
                                                newJ.put("position", position);
                                                newJ.put("groupPosition", groupPosition);
                                                newJ.put("childPosition", childPosition);
                                                ja.put(newJ);
                                            } catch (Exception e) {

                                            }

                                            if (ja.length() != 0) {
                                                appService.addList("coupon", "game", ja.toString());
                                            } else {
                                                appService.listRemove("coupon", "game");
                                            }

                                        }
                                    }else{
                                        // This is the first grid pick for the game. The badge goes
                                        // up only if no header pick has already counted it, which
                                        // counted records.
                                        if(!counted) {
                                            badge.hide(true);
                                            badge.increment(1);
                                            badge.show(true);
                                            counted=true;
                                        }
                                        // The new position is recorded before the write, so the
                                        // stored entry and the fields agree.
                                        count=position;
                                        groupCount=groupPosition;
                                        childCount=childPosition;
                                        int countJa = ja.length();
                                        // A header pick existed for this game and the stored array
                                        // is not empty, so its entry is replaced by the grid entry
                                        // instead of adding a second one. With detect 0 a new
                                        // entry is appended, even when other games are stored.
                                        if (countJa != 0 && detect != 0) {
                                            JSONArray jaNew = new JSONArray();
                                            for (int j = 0; j < countJa; j++) {
                                                try {
                                                    JSONObject jDelete = ja.getJSONObject(j);
                                                    if (child.getGame_id() == jDelete.getInt("game_id")) {

                                                        JSONObject newJ = new JSONObject();
                                                        newJ.put("game_id", child.getGame_id());
                                                        newJ.put("league_short_name", child.getLeague_short_name());
                                                        newJ.put("start_date_time_minute", child.getStart_date_time_minute());
                                                        newJ.put("home", child.getHome());
                                                        newJ.put("away", child.getAway());
                                                        newJ.put("mms", g.getMms());
                                                        newJ.put("title", g.getTitle());
                                                        newJ.put("object", child.getJsonArray());
                                                        newJ.put("opt", child.getGridP() + 1);
                                                        newJ.put("date", child.getDate());
                                                        newJ.put("time", child.getTime());
                                                        newJ.put("position", position);
                                                        newJ.put("groupPosition", groupPosition);
                                                        newJ.put("childPosition", childPosition);
                                                        jaNew.put(newJ);

                                                    } else {
                                                        JSONObject newJ = new JSONObject();
                                                        newJ.put("game_id", jDelete.getInt("game_id"));
                                                        newJ.put("league_short_name", jDelete.getString("league_short_name"));
                                                        newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                                                        newJ.put("home", jDelete.getString("home"));
                                                        newJ.put("away", jDelete.getString("away"));
                                                        newJ.put("mms", jDelete.getInt("mms"));
                                                        newJ.put("title", jDelete.getString("title"));
                                                        newJ.put("object", jDelete.getJSONArray("object"));
                                                        newJ.put("opt", jDelete.getInt("opt"));
                                                        newJ.put("date", jDelete.getString("date"));
                                                        newJ.put("time", jDelete.getString("time"));
                                                        newJ.put("position", jDelete.getInt("position"));
                                                        newJ.put("groupPosition", jDelete.getInt("groupPosition"));
                                                        newJ.put("childPosition", jDelete.getInt("childPosition"));
                                                        jaNew.put(newJ);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (jaNew.length() != 0) {
                                                appService.addList("coupon", "game", jaNew.toString());
                                            } else {
                                                appService.listRemove("coupon", "game");
                                            }
                                            // The header pick has just been replaced by the grid
                                            // pick, so detect returns to 0 and a later header tap
                                            // takes setCoupon's rebuild branch.
                                            detect = 0;
                                        }else{


                                            try {
                                                JSONObject newJ = new JSONObject();
                                                newJ.put("game_id", child.getGame_id());
                                                newJ.put("league_short_name", child.getLeague_short_name());
                                                newJ.put("start_date_time_minute", child.getStart_date_time_minute());
                                                newJ.put("home", child.getHome());
                                                newJ.put("away", child.getAway());
                                                newJ.put("mms", g.getMms());
                                                newJ.put("title", g.getTitle());
                                                newJ.put("object", child.getJsonArray());
                                                newJ.put("opt", child.getGridP() + 1);
                                                newJ.put("date", child.getDate());
                                                newJ.put("time", child.getTime());
                                                newJ.put("position", position);
                                                newJ.put("groupPosition", groupPosition);
                                                newJ.put("childPosition", childPosition);
                                                ja.put(newJ);
                                            } catch (Exception e) {
                                            }

                                            // Cleared on this path as well, so in every
                                            // first-grid-pick case detect ends at 0.
                                            detect = 0;


                                            if(ja.length()!=0){
                                                appService.addList("coupon","game",ja.toString());
                                            }else{
                                                appService.listRemove("coupon","game");
                                            }
                                        }
                                    }

                                }
                            }

                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Child rows report as selectable, so the list does not block touches on the grid inside
         * each row.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolderHeader {
            ImageView mms;
            TextView league_name, game_id, home_team, away_team, date, option1, option2, option3;
            LinearLayout one, two, x;
        }

        /**
         * Caches the row's GridView so a recycled child view skips findViewById.
         */
        class ViewHolderChild {
            GridView gridView;
        }

        /**
         * Caches a group row's title, divider, images and header layout, stored as the view tag
         * when the row is inflated.
         */
        class ViewHolderGroup {
            ImageView expMms, expArrow;
            TextView expTitle;
            View groupDividerLine;
            LinearLayout layoutHeaderDetal;
        }
    }
}
