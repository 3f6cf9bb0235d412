/*
 * Shows the bet options for one match and lets the user keep one pick for that match in a coupon
 * list stored as JSON text in the application object. onCreate reads the match list, the match
 * index and the header labels from the launching Intent. getUrlData then fetches the match's bet
 * option groups and builds an expandable list. The list's header row offers two fixed options, and
 * each group holds a grid of options. The header handlers save through setCoupon and deleteCoupon,
 * while the grid click handler inside CouponExpandableAdapterIn rewrites the same stored list
 * itself. All of them share detect, count, groupCount, childCount and counted, which record the
 * current pick and whether the toolbar badge already counts this game.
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
import android.util.Log;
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

public class CouponGeneratorDetalTVActivity extends AppCompatActivity {

    /**
     * won comes from the "won" extra and defaults to -1. Only at -1 are the header options and
     * grid cells given click handling; 0 or 1 paints the first or second header option red
     * instead.
     */
    int mms,id,won;
    /**
     * Holds one Group per element of the response's bet_options array and is rebuilt on each
     * successful fetch. The adapter receives this same list, so edits to its Child objects appear
     * after notifyDataSetChanged.
     */
    ArrayList<Group> gpList;
    /**
     * Scratch lists that are refilled for each bet option group. Every group gets fresh instances,
     * so no two groups share a list.
     */
    ArrayList<Child> chList;
    ArrayList<Child.OptionsBean> chListOption;
    private ExpandableListView expandableDetal;
    private CouponExpandableAdapterIn ExpAdapter;
    /**
     * Match list passed in the launching Intent. pos selects the match shown here, and every
     * header field and every stored entry for this game is taken from arrayList.get(pos), so pos
     * must be a valid index.
     */
    ArrayList<Coupons> arrayList;
    int pos;
    MainActivity activity;
    boolean flag = false;
    //detect kakoy position activniy
    int detect = 0;
    /**
     * Badge over the toolbar's coupon icon. Its text is parsed as an integer when a pick is
     * removed, so it always holds a number, with "0" whenever it is hidden.
     */
    BadgeView   badge;
    String badgeCount = "";
    /**
     * count is the chosen grid cell position, and groupCount and childCount locate the Child that
     * cell belongs to. All three are -1 when no grid cell is chosen, and the handlers set and
     * clear them together.
     */
    int count = -1;
    int groupCount = -1;
    int childCount = -1;
    /**
     * strOptions is JSON array text whose elements 0 and 1 supply the two header labels through
     * their "value" keys. A header pick also saves it whole as that entry's "object".
     */
    String title, strOptions;
    private TextView titleCouponDetal;
    /**
     * Month names indexed from 0, so a date whose month token is "01" maps to index 0.
     */
    String[] monthArray;
    /**
     * The application object seen as AppService. getList, addList and listRemove with the keys
     * "coupon" and "game" read, overwrite and delete the stored coupon list text that every
     * handler here edits.
     */
    AppService appService;
    /**
     * Frame animation taken from the loading image's background. It runs between the request's
     * onStart and onFinish callbacks.
     */
    AnimationDrawable   animationDrawable;
    LinearLayout  couponGeneratorScroll;
    ImageView loading;
    /**
     * Reassigned on every getChildView call, so it refers to the grid adapter of the child row
     * bound most recently.
     */
    CustomGridViewAdapter customGridViewAdapter;
    FrameLayout layoutBadgeDetal;
    /**
     * Header option rows and the header container. They are assigned only when the header view is
     * inflated after a successful fetch, and the grid click handler also repaints them.
     */
    LinearLayout layputOneTV,layoutTwoTV,headerLayoutTV;
    String   league_short_name,game_id;
    ActionBar   supportAB;
    /**
     * counted is true once this game has been counted in the badge.
     */
    boolean counted = false;

    /**
     * Sets up the views and the badge click, then reads the match data from the Intent and starts
     * the fetch. With a null Intent no badge is created and no request is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_generator_detal_tv);
        // The cast throws ClassCastException unless the application object is an AppService.
        appService = (AppService) getApplicationContext();
        monthArray = getResources().getStringArray(R.array.month);
        findView();

        // Tapping the badge area opens CouponGeneratorSelected with no extras, and this screen
        // stays underneath it.
        layoutBadgeDetal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  in = new Intent(CouponGeneratorDetalTVActivity.this,CouponGeneratorSelected.class);
                startActivity(in);
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // getUrlData and every later handler index arrayList.get(pos), so both extras must
            // describe an existing match.
            arrayList = intent.getParcelableArrayListExtra("array");
            pos       = intent.getIntExtra("pos",0);
            won       = intent.getIntExtra("won",-1);
            badgeCount      = intent.getStringExtra("badge_count");
            title           = intent.getStringExtra("title");
            strOptions      = intent.getStringExtra("option");

            titleCouponDetal.setText(title);

            // The badge is created before the fetch because setCoupon, deleteCoupon and the grid
            // handler all adjust it. With an empty or "0" count it gets the text "0" but stays
            // hidden, and later increments count up from that 0.
            badge   = new BadgeView(this,layoutBadgeDetal);
            badge.setTextSize(8);
            if (!badgeCount.equals("") && !badgeCount.equals("0")){
                badge.setText(badgeCount);
                badge.show(true);
            } else {
                badge.setText("0");
            }

            setData();
        }
    }

    /**
     * Only starts the fetch. The list and header are built later, in the success callback.
     */
    public void setData(){
        getUrlData();
    }

    /**
     * Requests the match's bet options by appending the event id and a slash to the
     * url_get_matches string. The handler is created on the main thread, so the AsyncHttpClient
     * callbacks are delivered there and may touch views directly.
     */
    public void getUrlData() {

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(getString(R.string.url_get_matches)+arrayList.get(pos).getEvent_id()+"/", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either success or failure, so the loading image is hidden in
                // both cases. INVISIBLE keeps the space it takes in the layout.
                animationDrawable.stop();
                loading.setVisibility(View.INVISIBLE);
            }

            // new String(responseBody) decodes with the platform default charset, which is UTF-8
            // on Android.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Log.e("get arra", "onCreate: " + new String(responseBody));

                gpList = new ArrayList<Group>();
                JSONObject o = null;
                try {
                    o = new JSONObject(new String(responseBody));

                    // Expects an object whose "bet_options" array holds objects with "title",
                    // "mms" and an "options" array. A missing key throws JSONException. The outer
                    // catch only logs it, so couponGeneratorScroll is never made visible.
                    JSONArray a = o.getJSONArray("bet_options");
                    for (int i = 0; i < a.length(); i++) {
                        Group g = new Group();
                        JSONObject groupItem = a.getJSONObject(i);

                        g.setTitle(groupItem.getString("title"));
                        g.setMms(groupItem.getInt("mms"));
                        g.setType(1);

                        // Each group gets exactly one Child, so child positions in every group are
                        // always 0. That Child copies the match fields from arrayList.get(pos) and
                        // starts with grid, group and child positions at -1, meaning nothing is
                        // picked.
                        chList = new ArrayList<>();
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

                        // The options become beans for the grid to display. The raw array is also
                        // kept on the child because a saved grid pick stores that array as its
                        // "object".
                        JSONArray ja = groupItem.getJSONArray("options");
                        chListOption = new ArrayList<Child.OptionsBean>();
                        for (int k = 0; k < ja.length(); k++) {
                            JSONObject item = null;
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

                    // The saved list is read only after all groups exist. A grid pick restored
                    // here sets count, groupCount and childCount, which are applied to gpList once
                    // the adapter is built further down.
                    String arrStr = appService.getList("coupon","game");
                    if (!arrStr.equals("")){
                        JSONArray  shareArray = new JSONArray(arrStr);
                        if (shareArray.length() != 0){
                            for (int j=0;j < shareArray.length();j++){
                                JSONObject  oshare = shareArray.getJSONObject(j);
                                // Restores an earlier pick for this game from storage. A saved
                                // position other than -1 means a grid cell was chosen, and its
                                // three indices are reloaded. A position of -1 means one of the
                                // two header options was chosen, taken from the match's opt.
                                // Either way counted is set so the badge is not incremented again for
                                // a game already in the coupon.
                                if (arrayList.get(pos).getGame_id() == oshare.getInt("game_id")){
                                    if (oshare.getInt("position") != -1){
                                        count = oshare.getInt("position");
                                        groupCount = oshare.getInt("groupPosition");
                                        childCount = oshare.getInt("childPosition");
                                    } else {
                                        detect = arrayList.get(pos).getOpt();
                                    }
                                    counted = true;
                                }
                                Log.e("count", "onSuccess: " + count);
                            }
                        }
                    }

                    Log.e("array size", "onSuccess: "+gpList );
                    // When the response has no groups, no adapter, header or click handlers are
                    // created, but the content area is still made visible below.
                    if (gpList.size() != 0 ) {
                        ExpAdapter = new CouponExpandableAdapterIn(CouponGeneratorDetalTVActivity.this, gpList);

                        // The header is inflated without a parent and added as a list header, so
                        // it scrolls together with the groups.
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.detal_header_tv, null);

                        ImageView mmsTV = (ImageView) v.findViewById(R.id.img_header_mms_tv);
                        TextView leaguenameTV = (TextView) v.findViewById(R.id.header_league_name_tv);
                        TextView gameIdTV = (TextView) v.findViewById(R.id.header_game_id_tv);
                        TextView awayTV = (TextView) v.findViewById(R.id.header_away_tv);
                        TextView homeTV = (TextView) v.findViewById(R.id.header_home_tv);
                        TextView dateTV = (TextView) v.findViewById(R.id.header_date_time_tv);
                        TextView optionOneTV = (TextView) v.findViewById(R.id.header_option_one_tv);
                        TextView optionTwoTV = (TextView) v.findViewById(R.id.header_option_two_tv);
                        layputOneTV = (LinearLayout) v.findViewById(R.id.header_layout_one_tv);
                        layoutTwoTV = (LinearLayout) v.findViewById(R.id.header_layout_two_tv);
                        headerLayoutTV = (LinearLayout) v.findViewById(R.id.header_layout_tv);



                        // Highlights a restored header pick. Up to this point detect is non-zero
                        // only when a saved entry for this game had position -1.
                        switch (detect){
                            case 1:
                                layputOneTV.setBackgroundResource(R.color.pressed_color);
                                break;
                            case 2:
                                layoutTwoTV.setBackgroundResource(R.color.pressed_color);
                                break;
                        }

                        // won 0 or 1 marks the first or second header option red. Any other value
                        // leaves both colours as inflated.
                        switch (won) {
                            case 0:
                                optionOneTV.setTextColor(getResources().getColor(R.color.red));
                                optionTwoTV.setTextColor(getResources().getColor(R.color.black_color));
                                break;
                            case 1:
                                optionOneTV.setTextColor(getResources().getColor(R.color.black_color));
                                optionTwoTV.setTextColor(getResources().getColor(R.color.red));
                                break;
                        }

                        // Header options get click handlers only while won is -1, so for any other
                        // value they ignore taps.
                        if (won == -1) {

                            // Tapping option one when it is not already chosen highlights it,
                            // clears any chosen grid cell, and saves the pick through
                            // setCoupon(1). Tapping it while it is chosen whitens the rows and
                            // removes this game's entry through deleteCoupon. detect is set to 0
                            // first because deleteCoupon copies detect into the match's opt.
                            layputOneTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (detect != 1) {
                                        layputOneTV.setBackgroundColor(getResources().getColor(R.color.pressed_color));
                                        layoutTwoTV.setBackgroundColor(getResources().getColor(R.color.white));
                                        headerLayoutTV.setBackgroundColor(getResources().getColor(R.color.white));
                                        // count != -1 means a grid cell is chosen. Its bean goes
                                        // inactive and the child's grid position is reset before
                                        // setCoupon runs, because setCoupon sets count, groupCount
                                        // and childCount to -1 and the cell could not be located
                                        // afterwards.
                                        if (count != -1) {
                                            ArrayList<Child> ch = gpList.get(groupCount).getItems();
                                            Child c = ch.get(childCount);
                                            ArrayList<Child.OptionsBean> arr = c.getOptionsBeen();
                                            arr.get(count).setActive(0);
                                            c.setGridP(-1);
                                            Group g = (Group) ExpAdapter.getGroup(groupCount);
                                            g.setHeaderTextColor(0);
                                            headerLayoutTV.setBackgroundResource(R.color.white);
                                            ExpAdapter.notifyDataSetChanged();
                                        }
                                        setCoupon(1);
                                    } else {
                                        detect = 0;
                                        layputOneTV.setBackgroundColor(getResources().getColor(R.color.white));
                                        layoutTwoTV.setBackgroundColor(getResources().getColor(R.color.white));
                                        headerLayoutTV.setBackgroundColor(getResources().getColor(R.color.white));
                                        deleteCoupon();
                                    }

                                }
                            });

                            // Same steps as the option one handler, with option number 2. The two
                            // handlers differ only in which row is highlighted and which number
                            // reaches setCoupon.
                            layoutTwoTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (detect != 2) {
                                        layputOneTV.setBackgroundColor(getResources().getColor(R.color.white));
                                        layoutTwoTV.setBackgroundColor(getResources().getColor(R.color.pressed_color));
                                        headerLayoutTV.setBackgroundColor(getResources().getColor(R.color.white));
                                        if (count != -1) {
                                            ArrayList<Child> ch = gpList.get(groupCount).getItems();
                                            Child c = ch.get(childCount);
                                            ArrayList<Child.OptionsBean> arr = c.getOptionsBeen();
                                            arr.get(count).setActive(0);
                                            c.setGridP(-1);
                                            Group g = (Group) ExpAdapter.getGroup(groupCount);
                                            g.setHeaderTextColor(0);
                                            headerLayoutTV.setBackgroundResource(R.color.white);
                                            ExpAdapter.notifyDataSetChanged();
                                        }
                                        setCoupon(2);
                                    } else {
                                        detect = 0;
                                        layputOneTV.setBackgroundColor(getResources().getColor(R.color.white));
                                        layoutTwoTV.setBackgroundColor(getResources().getColor(R.color.white));
                                        headerLayoutTV.setBackgroundColor(getResources().getColor(R.color.white));
                                        deleteCoupon();
                                    }
                                }
                            });

                        }

                        // The labels default to empty strings. If element 0 or 1 is missing, the
                        // JSONException is caught here and the labels read so far are kept; for
                        // example, a one-element array labels only option one.
                        String stroptionTV1 = "";
                        String stroptionTV2 = "";

                        JSONArray options = new JSONArray(strOptions);

                        try {
                            stroptionTV1 = options.getJSONObject(0).getString("value");
                            stroptionTV2 = options.getJSONObject(1).getString("value");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The defaults "" and 0 mean an empty date shows the time, the separator
                        // and the first month name.
                        String daytwo = "";
                        int    monthinttwo = 0;

                        if (!arrayList.get(pos).getDate().isEmpty()) {
                            // The date is split on dots. The second token is the month and the
                            // third is the day. A month token "03" gives index 2, and a day token
                            // "05" is shown as "5". With fewer than three tokens,
                            // NoSuchElementException reaches the outer catch.
                            StringTokenizer tokensoclock = new StringTokenizer(arrayList.get(pos).getDate(), ".");
                            // skip the year
                            tokensoclock.nextToken();
                            String month = tokensoclock.nextToken();
                            daytwo = tokensoclock.nextToken();
                            if (month.substring(0,1).equals("0")){
                                monthinttwo = (Integer.parseInt(month.substring(1))-1);
                            } else {
                                monthinttwo = (Integer.parseInt(month)-1);
                            }

                            if (daytwo.substring(0,1).equals("0")){
                                daytwo = daytwo.substring(1);
                            }
                        }

                        leaguenameTV.setText(arrayList.get(pos).getLeague_short_name());
                        gameIdTV.setText(String.valueOf(arrayList.get(pos).getGame_id()));
                        homeTV.setText(arrayList.get(pos).getHome_team());
                        awayTV.setText(arrayList.get(pos).getAway_team());
                        dateTV.setText(arrayList.get(pos).getTime()+" / "+daytwo+" "+monthArray[monthinttwo]);
                        optionOneTV.setText(stroptionTV1);
                        optionTwoTV.setText(stroptionTV2);

                        // mms values other than 1, 2 or 3 leave the image set by the layout.
                        if (arrayList.get(pos).getMms() == 1) {
                            mmsTV.setImageResource(R.drawable.mms1);
                        } else if (arrayList.get(pos).getMms() == 2) {
                            mmsTV.setImageResource(R.drawable.mms2);
                        } else if (arrayList.get(pos).getMms() == 3) {
                            mmsTV.setImageResource(R.drawable.mms3);
                        }

                        // The header is added before setAdapter because ListView on older platform
                        // versions throws if a header is added after the adapter is set.
                        expandableDetal.addHeaderView(v);
                        expandableDetal.setAdapter(ExpAdapter);

                        // Applies a restored grid pick at this point because it needs
                        // ExpAdapter.getGroup and notifyDataSetChanged. Afterwards detect holds
                        // the match's opt value, which the header handlers compare against 1 and
                        // 2.
                        if (count != -1) {
                            ArrayList<Child> ch = gpList.get(groupCount).getItems();
                            Child c = ch.get(childCount);
                            ArrayList<Child.OptionsBean> arr = c.getOptionsBeen();
                            arr.get(count).setActive(1);
                            c.setGridP(count);
                            Group g = (Group) ExpAdapter.getGroup(groupCount);
                            g.setHeaderTextColor(1);
                            headerLayoutTV.setBackgroundResource(R.color.pressed_color);

                            ExpAdapter.notifyDataSetChanged();
                            detect = arrayList.get(pos).getOpt();
                        }
                    }

                    // Reached only when every step above succeeded. Any exception skips it, and
                    // the content keeps the visibility the layout gives it.
                    couponGeneratorScroll.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A status code of 0 means no HTTP response arrived, and no toast is shown. Any server
            // status shows the retry message.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (statusCode != 0) {
                    try {
                        Toast.makeText(CouponGeneratorDetalTVActivity.this, getResources().getString(R.string.error_with_server_try_again), Toast.LENGTH_SHORT).show();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Saves header option cDetect as this game's pick, with position, groupPosition and
     * childPosition at -1 to mark it as a header pick. When nothing is picked on this screen, it
     * appends a new entry and raises the badge once; otherwise it rewrites this game's existing
     * entry. It always ends by clearing the grid selection and setting detect to cDetect.
     */
    public void setCoupon(int cDetect){
        // Parses the stored text, or uses an empty array when nothing is stored. If the text fails
        // to parse, jaShare stays null, and the later steps throw into their empty catch blocks:
        // nothing is saved and the badge is left alone, though the final resets still run.
        JSONArray  jaShare = null;
        try {
            String arr = appService.getList("coupon","game");
            if (!arr.equals("")){
                jaShare     = new JSONArray(arr);
                if (jaShare.length() == 0){
                    jaShare = new JSONArray();
                }
            } else {
                jaShare = new JSONArray();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // count == -1 and detect == 0 together mean neither a grid cell nor a header option is
        // chosen for this game on this screen, so the pick is new.
        if (count == -1 && detect == 0) {
            try {
                JSONArray  jsonOption = new JSONArray(strOptions);

                Log.e("json array", "setCoupon: "+jsonOption.toString());

                JSONObject  newJ = new JSONObject();
                // A header pick stores the match's own title and mms and the strOptions array as
                // "object". Grid picks store the group's title and mms and that group's raw
                // options instead.
                newJ.put("game_id",arrayList.get(pos).getGame_id());
                newJ.put("league_short_name",arrayList.get(pos).getLeague_short_name());
                newJ.put("start_date_time_minute",arrayList.get(pos).getStart_date_time_minute());
                newJ.put("home",arrayList.get(pos).getHome_team());
                newJ.put("away",arrayList.get(pos).getAway_team());
                newJ.put("mms",arrayList.get(pos).getMms());
                newJ.put("title",arrayList.get(pos).getTitle());
                newJ.put("object",jsonOption);
                newJ.put("opt",cDetect);
                newJ.put("date",arrayList.get(pos).getDate());
                newJ.put("time",arrayList.get(pos).getTime());
                newJ.put("position",-1);
                newJ.put("groupPosition",-1);
                newJ.put("childPosition",-1);
                jaShare.put(newJ);

                if (jaShare.length() != 0  ){
                    appService.addList("coupon","game",jaShare.toString());
                } else {
                    appService.listRemove("coupon","game");
                }

                // The in-memory match keeps the new opt, so deleteCoupon and a later restore see
                // the same number that was saved.
                arrayList.get(pos).setOpt(cDetect);
                // counted prevents a second increment when this game was already found in storage
                // during the restore or was counted by a grid pick.
                if (!counted){
                    badge.hide(true);
                    badge.increment(1);
                    badge.show(true);
                    counted = true;
                }
            } catch (Exception e){}
        } else {
            // The game already has a stored pick. The list is rebuilt so this game's entry carries
            // the new opt cDetect with grid indices -1. Other entries are copied as they are.
            try {
                JSONArray  jsonOption = new JSONArray(strOptions);

                // Only an existing entry for this game is replaced. If the list holds other games
                // but none for this one, nothing is added. An empty list gets a new entry appended
                // instead, and the badge is not changed in that case.
                int countJa = jaShare.length();
                JSONArray jaNew = null;
                if (countJa != 0){
                    JSONObject  newJ;
                    JSONObject  jDelete;
                    jaNew = new JSONArray();
                    for (int j=0;j < countJa;j++){
                        jDelete = jaShare.getJSONObject(j);
                        if (arrayList.get(pos).getGame_id() == jDelete.getInt("game_id")){
                            newJ = new JSONObject();
                            newJ.put("game_id", arrayList.get(pos).getGame_id());
                            newJ.put("league_short_name", arrayList.get(pos).getLeague_short_name());
                            newJ.put("start_date_time_minute", arrayList.get(pos).getStart_date_time_minute());
                            newJ.put("home", arrayList.get(pos).getHome_team());
                            newJ.put("away", arrayList.get(pos).getAway_team());
                            newJ.put("mms", arrayList.get(pos).getMms());
                            newJ.put("title", arrayList.get(pos).getTitle());
                            newJ.put("object", jsonOption);
                            newJ.put("opt", cDetect);
                            newJ.put("date",arrayList.get(pos).getDate());
                            newJ.put("time",arrayList.get(pos).getTime());
                            newJ.put("position", -1);
                            newJ.put("groupPosition", -1);
                            newJ.put("childPosition", -1);
                            jaNew.put(newJ);
                        } else {
                            // Other entries are copied key by key. An entry missing any of its
                            // fourteen keys throws JSONException, and because the catch wraps the
                            // whole loop, nothing is written back.
                            newJ = new JSONObject();
                            newJ.put("game_id", jDelete.getInt("game_id"));
                            newJ.put("league_short_name", jDelete.getString("league_short_name"));
                            newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                            newJ.put("home", jDelete.getString("home"));
                            newJ.put("away", jDelete.getString("away"));
                            newJ.put("mms", jDelete.getInt("mms"));
                            newJ.put("title", jDelete.getString("title"));
                            newJ.put("object",jDelete.getJSONArray("object"));
                            newJ.put("opt",jDelete.getInt("opt"));
                            newJ.put("date",jDelete.getString("date"));
                            newJ.put("time",jDelete.getString("time"));
                            newJ.put("position", jDelete.getInt("position"));
                            newJ.put("groupPosition", jDelete.getInt("groupPosition"));
                            newJ.put("childPosition", jDelete.getInt("childPosition"));
                            jaNew.put(newJ);
                        }
                    }

                    if (jaNew.length() != 0  ){
                        appService.addList("coupon","game",jaNew.toString());
                    } else {
                        appService.listRemove("coupon","game");
                    }

                    detect = cDetect;
                } else {
                    try {
                        JSONObject  newJ = new JSONObject();
                        newJ.put("game_id",arrayList.get(pos).getGame_id());
                        newJ.put("league_short_name",arrayList.get(pos).getLeague_short_name());
                        newJ.put("start_date_time_minute",arrayList.get(pos).getStart_date_time_minute());
                        newJ.put("home",arrayList.get(pos).getHome_team());
                        newJ.put("away",arrayList.get(pos).getAway_team());
                        newJ.put("mms",arrayList.get(pos).getMms());
                        newJ.put("title",arrayList.get(pos).getTitle());
                        newJ.put("object",jsonOption);
                        newJ.put("opt",cDetect);
                        newJ.put("date",arrayList.get(pos).getDate());
                        newJ.put("time",arrayList.get(pos).getTime());
                        newJ.put("position", -1);
                        newJ.put("groupPosition", -1);
                        newJ.put("childPosition", -1);
                        jaShare.put(newJ);
                    } catch (Exception e){}

                    if (jaShare.length() != 0  ){
                        appService.addList("coupon","game",jaShare.toString());
                    } else {
                        appService.listRemove("coupon","game");
                    }
                }
            }catch (Exception e){}
        }
        // These resets sit outside the try blocks, so they run whether or not saving succeeded.
        // Afterwards the grid selection is empty and detect names the header option.
        count = -1;
        groupCount = -1;
        childCount = -1;
        detect = cDetect;
    }

    /**
     * Removes every stored entry whose game_id matches this game, writes the rest back, or deletes
     * the key when none remain. It then takes one off the badge and clears counted. Callers set
     * detect to 0 first, and that value is copied into the match's opt at the end.
     */
    public void deleteCoupon(){
        JSONArray  jaShare = null;
        try {
            String arr = appService.getList("coupon","game");
            if (!arr.equals("")){
                jaShare     = new JSONArray(arr);
                if (jaShare.length() == 0){
                    jaShare = new JSONArray();
                }
            } else {
                jaShare = new JSONArray();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            int countJa = jaShare.length();
            JSONArray jaNew = null;
            JSONObject  newJ;
            JSONObject  jDelete;
            jaNew = new JSONArray();
            for (int j = 0;j < countJa;j++){
                jDelete = jaShare.getJSONObject(j);
                // Filtering by game_id removes duplicates for this game as well. A malformed entry
                // for another game aborts the whole rewrite through the outer catch, leaving
                // storage unchanged.
                if (arrayList.get(pos).getGame_id() != jDelete.getInt("game_id")){
                    newJ = new JSONObject();
                    newJ.put("game_id",jDelete.getInt("game_id"));
                    newJ.put("league_short_name",jDelete.getString("league_short_name"));
                    newJ.put("start_date_time_minute",jDelete.getString("start_date_time_minute"));
                    newJ.put("home",jDelete.getString("home"));
                    newJ.put("away",jDelete.getString("away"));
                    newJ.put("mms",jDelete.getInt("mms"));
                    newJ.put("title",jDelete.getString("title"));
                    newJ.put("object",jDelete.getJSONArray("object"));
                    newJ.put("opt",jDelete.getInt("opt"));
                    newJ.put("date",jDelete.getString("date"));
                    newJ.put("time",jDelete.getString("time"));
                    newJ.put("position",jDelete.getInt("position"));
                    newJ.put("groupPosition",jDelete.getInt("groupPosition"));
                    newJ.put("childPosition",jDelete.getInt("childPosition"));
                    jaNew.put(newJ);
                }
            }

            if (jaNew.length() != 0  ){
                appService.addList("coupon","game",jaNew.toString());
            } else {
                appService.listRemove("coupon","game");
            }
        }catch (Exception e){}

        // At "1" the badge hides and resets to "0". Above 1 it drops by one and stays shown. At
        // "0" nothing changes, so repeated removals stop at zero.
        if (Integer.parseInt(badge.getText().toString()) == 1){
            badge.hide();
            badge.setText("0");
        } else if (Integer.parseInt(badge.getText().toString()) != 0) {
            badge.decrement(1);
            badge.show(true);
        }
        // Clearing counted lets the next pick for this game increment the badge again.
        counted = false;
        arrayList.get(pos).setOpt(detect);
    }
    /**
     * Binds the toolbar as the action bar with a back indicator, then looks up the list, the
     * content container and the loading image. The badge frame and the title are found inside the
     * toolbar. The loading image's background must be an AnimationDrawable or the cast throws.
     */
    public void findView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_detal_coupon_generator_tv);
        setSupportActionBar(toolbar);
        supportAB = getSupportActionBar();
        supportAB.setHomeAsUpIndicator(R.drawable.back);
        supportAB.setDisplayHomeAsUpEnabled(true);
        expandableDetal         = (ExpandableListView) findViewById(R.id.expandable_detal_tv);
        couponGeneratorScroll   = (LinearLayout) findViewById(R.id.coupon_generator_scroll_tv);
        loading                 = (ImageView) findViewById(R.id.loading_coupon_detal_tv);
        animationDrawable           = (AnimationDrawable)loading.getBackground();
        layoutBadgeDetal        = (FrameLayout) toolbar.findViewById(R.id.layout_badge_detal_tv);
        titleCouponDetal        = (TextView)toolbar.findViewById(R.id.title_coupon_detal_tv);
    }

    /**
     * Both back and the home button finish the screen and then call couponChangeResume(1), so the
     * app service is told on either way out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        appService.couponChangeResume(1);
    }

    /**
     * Home finishes the screen and still returns the superclass result. Every other item goes
     * straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            appService.couponChangeResume(1);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over gpList. Each group shows a title row, and its single child row is a grid of
     * that group's options. As an inner class it reads and writes the activity's selection fields,
     * header views and badge, so the grid handler and the header handlers work on the same state.
     */
    public class CouponExpandableAdapterIn extends BaseExpandableListAdapter {

        private ArrayList<Group> groups;
        private Context context;
        LayoutInflater lf;

        public CouponExpandableAdapterIn(Context context, ArrayList<Group> groups) {
            this.context = context;
            this.groups = groups;
            lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns the Child at childPosition of the group's items. Since each group has one child,
         * only index 0 exists.
         */
        public Object getChild(int groupPosition, int childPosition) {
            ArrayList<Child> chList = groups.get(groupPosition).getItems();

            return chList.get(childPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        public void update(ArrayList<Group> list) {
            this.groups.clear();
            this.groups.addAll(list);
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

        /**
         * Ids are plain positions and hasStableIds is false, so the list view does not rely on ids
         * to keep rows across data changes.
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
         * Caches the group row's views in the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolderGroup {

            TextView expTitle;
            View groupDividerLine;
            ImageView expMms;
            ImageView expArrow;
            LinearLayout layoutHeaderDetal;


        }

        /**
         * Reuses convertView when one is given. It then sets the title, the mms icon, and the
         * arrow and border for the expanded state, and colours the title green when the group
         * holds the chosen grid cell, which is header text colour 1.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            //get Group:
            Group group = (Group) getGroup(groupPosition);

            final ViewHolderGroup mHolder;
            if (convertView == null) {
                mHolder = new ViewHolderGroup();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.sub_group, null);
                mHolder.expTitle = (TextView) convertView.findViewById(R.id.exp_title);
                mHolder.groupDividerLine = (View)convertView.findViewById(R.id.group_divider_line);
                mHolder.expMms = (ImageView) convertView.findViewById(R.id.exp_mms);
                mHolder.expArrow = (ImageView) convertView.findViewById(R.id.exp_arrow);
                mHolder.layoutHeaderDetal = (LinearLayout) convertView.findViewById(R.id.layout_header_detal);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolderGroup) convertView.getTag();
            }

            mHolder.expTitle.setText(group.getTitle());

            // Because rows are recycled, an mms value outside 1 to 3 leaves whatever icon the row
            // showed before.
            if (group.getMms() == 1) {

                mHolder.expMms.setImageResource(R.drawable.mms1);
            } else if (group.getMms() == 2) {
                mHolder.expMms.setImageResource(R.drawable.mms2);
            } else if (group.getMms() == 3) {
                mHolder.expMms.setImageResource(R.drawable.mms3);
            }


            // Expanded rows hide the divider and use the open border drawable. Collapsed rows
            // restore both, which must happen every time because recycled rows keep their last
            // state.
            if (isExpanded) {

                mHolder.expArrow.setImageResource(R.drawable.triangle_black_up);
                mHolder.groupDividerLine.setVisibility(View.GONE);
                mHolder.layoutHeaderDetal.setBackgroundResource(R.drawable.header_open_border);


            } else {

                mHolder.expArrow.setImageResource(R.drawable.triangle_black);
                mHolder.groupDividerLine.setVisibility(View.VISIBLE);
                mHolder.layoutHeaderDetal.setBackgroundResource(R.drawable.exp_header_border);
            }


            if (group.getHeaderTextColor() == 1) mHolder.expTitle.setTextColor(getResources().getColor(R.color.green));
            else                                 mHolder.expTitle.setTextColor(getResources().getColor(R.color.black_color));


            return convertView;
        }

        class ViewHolderChild {
            GridView gridView;
        }

        /**
         * Binds the grid for a group's option beans and installs the handler that makes, moves or
         * clears the grid pick for this game. A new grid adapter and a new listener are created on
         * every bind, so the handler always sees the group and child positions of the current row.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final Child child = (Child) getChild(groupPosition, childPosition);
            final ViewHolderChild mHolderChild;

            if (convertView == null) {

                mHolderChild = new ViewHolderChild();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.sub_row, null);
                mHolderChild.gridView = (GridView) convertView.findViewById(R.id.gridView1);

                convertView.setTag(mHolderChild);

            } else {
                mHolderChild = (ViewHolderChild) convertView.getTag();
            }


            customGridViewAdapter = new CustomGridViewAdapter(context, child);
            mHolderChild.gridView.setAdapter(customGridViewAdapter);

            mHolderChild.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid taps change nothing unless won is -1.
                    if (won == -1){
                        // If a header option is chosen, it is visually cleared and the header
                        // container highlighted before the grid pick is processed.
                        switch (detect){
                            case 1: layputOneTV.setBackgroundResource(R.color.white);
                                headerLayoutTV.setBackgroundResource(R.color.pressed_color);
                                break;
                            case 2: layoutTwoTV.setBackgroundResource(R.color.white);
                                headerLayoutTV.setBackgroundResource(R.color.pressed_color);
                                break;
                        }

                        Group g = (Group)getGroup(groupPosition);
                        // Loads the saved list, or an empty array when nothing is stored. This is
                        // the same step as in setCoupon.
                        JSONArray  ja = null;
                        try {
                            String arr = appService.getList("coupon","game");
                            if (!arr.equals("")){
                                ja     = new JSONArray(arr);
                                if (ja.length() == 0){
                                    ja = new JSONArray();
                                }
                            } else {
                                ja = new JSONArray();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Tapping the cell that is already chosen clears the pick. This game's
                        // entry is dropped from storage, the group title returns to black, the
                        // badge goes down by one, and every selection field resets, so the next
                        // tap counts as a first pick again.
                        if (child.getGridP() == position) {
                            child.setGridP(-1);
                            ExpAdapter.notifyDataSetChanged();
                            int countJa = ja.length();
                            JSONArray jaNew = new JSONArray();
                            for (int j=0;j < countJa;j++){
                                JSONObject  jDelete = null;
                                try {
                                    jDelete = ja.getJSONObject(j);
                                    if (child.getGame_id() == jDelete.getInt("game_id")){
                                        child.setGridP(-1);
                                        child.setChildP(-1);
                                        child.setGroupP(-1);
                                        headerLayoutTV.setBackgroundResource(R.color.white);
                                    } else {
                                        // Unlike in deleteCoupon, the try sits inside the loop
                                        // here. An entry with a missing key is skipped and
                                        // therefore left out of what is written back.
                                        JSONObject  newJ = new JSONObject();
                                        newJ.put("game_id", jDelete.getInt("game_id"));
                                        newJ.put("league_short_name", jDelete.getString("league_short_name"));
                                        newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                                        newJ.put("home", jDelete.getString("home"));
                                        newJ.put("away", jDelete.getString("away"));
                                        newJ.put("mms", jDelete.getInt("mms"));
                                        newJ.put("title", jDelete.getString("title"));
                                        newJ.put("object",jDelete.getJSONArray("object"));
                                        newJ.put("opt",jDelete.getInt("opt"));
                                        newJ.put("date",jDelete.getString("date"));
                                        newJ.put("time",jDelete.getString("time"));
                                        newJ.put("position", jDelete.getInt("position"));
                                        newJ.put("groupPosition", jDelete.getInt("groupPosition"));
                                        newJ.put("childPosition", jDelete.getInt("childPosition"));
                                        jaNew.put(newJ);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (jaNew.length() != 0  ){
                                appService.addList("coupon","game",jaNew.toString());
                            } else {
                                appService.listRemove("coupon","game");
                            }
                            g.setHeaderTextColor(0);
                            if (Integer.parseInt(badge.getText().toString()) == 1){
                                badge.hide();
                                badge.setText("0");
                            } else if (Integer.parseInt(badge.getText().toString()) != 0) {
                                badge.decrement(1);
                                badge.show(true);
                            }
                            counted = false;
                            count = -1;
                            groupCount = -1;
                            childCount = -1;
                            detect = 0;
                        } else if (groupCount == groupPosition) {
                            child.setGroupP(groupPosition);
                            child.setChildP(childPosition);
                            child.setGridP(position);
                            ArrayList<Child.OptionsBean> arrM = child.getOptionsBeen();
                            // The previous cell is read through count before count is overwritten
                            // two lines below. Reversing that order would deactivate the new cell
                            // instead.
                            arrM.get(count).setActive(-1);
                            arrM.get(position).setActive(1);
                            count = position;
                            ExpAdapter.notifyDataSetChanged();
                            g.setHeaderTextColor(1);
                            headerLayoutTV.setBackgroundResource(R.color.pressed_color);
                            int countJa = ja.length();
                            JSONArray jaNew = new JSONArray();
                            for (int j=0;j < countJa;j++){
                                JSONObject  jDelete = null;
                                try {
                                    jDelete = ja.getJSONObject(j);
                                    // Only the existing entry for this game is rewritten, and its
                                    // other saved fields are kept. If storage has no entry for
                                    // this game, this branch creates none.
                                    if (child.getGame_id() == jDelete.getInt("game_id")){
                                        JSONObject  newJ = new JSONObject();
                                        newJ.put("game_id", jDelete.getInt("game_id"));
                                        newJ.put("league_short_name", jDelete.getString("league_short_name"));
                                        newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                                        newJ.put("home", jDelete.getString("home"));
                                        newJ.put("away", jDelete.getString("away"));
                                        newJ.put("mms", jDelete.getInt("mms"));
                                        newJ.put("title", jDelete.getString("title"));
                                        newJ.put("object",jDelete.getJSONArray("object"));
                                        // opt is the cell index plus one, so cell 2 is saved as
                                        // opt 3. Header picks also use 1 and 2, and a position of
                                        // -1 is what tells those entries apart.
                                        newJ.put("opt",child.getGridP()+1);
                                        newJ.put("date",jDelete.getString("date"));
                                        newJ.put("time",jDelete.getString("time"));
                                        newJ.put("position", position);
                                        newJ.put("groupPosition", groupPosition);
                                        newJ.put("childPosition", childPosition);
                                        jaNew.put(newJ);
                                    } else {
                                        JSONObject  newJ = new JSONObject();
                                        newJ.put("game_id", jDelete.getInt("game_id"));
                                        newJ.put("league_short_name", jDelete.getString("league_short_name"));
                                        newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                                        newJ.put("home", jDelete.getString("home"));
                                        newJ.put("away", jDelete.getString("away"));
                                        newJ.put("mms", jDelete.getInt("mms"));
                                        newJ.put("title", jDelete.getString("title"));
                                        newJ.put("object",jDelete.getJSONArray("object"));
                                        newJ.put("opt",jDelete.getInt("opt"));
                                        newJ.put("date",jDelete.getString("date"));
                                        newJ.put("time",jDelete.getString("time"));
                                        newJ.put("position", jDelete.getInt("position"));
                                        newJ.put("groupPosition", jDelete.getInt("groupPosition"));
                                        newJ.put("childPosition", jDelete.getInt("childPosition"));
                                        jaNew.put(newJ);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (jaNew.length() != 0  ){
                                appService.addList("coupon","game",jaNew.toString());
                            } else {
                                appService.listRemove("coupon","game");
                            }
                        } else {
                            // This branch handles a pick in a different group, or the first grid
                            // pick for this game. The new group's title turns green first, and the
                            // old group's colour is reset after it.
                            g.setHeaderTextColor(1);
                            headerLayoutTV.setBackgroundResource(R.color.pressed_color);
                            // The old pick is cleared by reading the child at childPosition of the
                            // old group. Every group has exactly one child, so that is index 0,
                            // the same as childCount.
                            if (count != -1) {
                                ArrayList<Child> ch = groups.get(groupCount).getItems();
                                Child c = ch.get(childPosition);
                                c.setGridP(-1);
                                ArrayList<Child.OptionsBean> arr = c.getOptionsBeen();
                                arr.get(count).setActive(-1);
                                Group gin = (Group) getGroup(groupCount);
                                gin.setHeaderTextColor(0);
                            }
                            child.setGridP(position);
                            ArrayList<Child.OptionsBean> arrM = child.getOptionsBeen();
                            arrM.get(position).setActive(1);
                            ExpAdapter.notifyDataSetChanged();
                            // count != -1 here means the pick is moving between groups. The
                            // selection fields move to the new cell, and the game's entry is
                            // rewritten with the child's match fields plus the new group's title,
                            // mms and raw options. The badge is not changed in this branch.
                            if (count != -1){
                                count = position;
                                groupCount = groupPosition;
                                childCount = childPosition;
                                int countJa = ja.length();
                                JSONArray jaNew = null;
                                // countJa is 0 only when nothing is saved at all, and then a new
                                // entry is appended. A non-empty list that lacks this game's entry
                                // gets nothing added here.
                                if (countJa != 0){
                                    JSONObject  jDelete;
                                    jaNew = new JSONArray();
                                    for (int j=0;j < countJa;j++){
                                        jDelete = null;
                                        try {
                                            jDelete = ja.getJSONObject(j);
                                            if (child.getGame_id() == jDelete.getInt("game_id")){
                                                JSONObject  newJ = new JSONObject();
                                                newJ.put("game_id", child.getGame_id());
                                                newJ.put("league_short_name", child.getLeague_short_name());
                                                newJ.put("start_date_time_minute", child.getStart_date_time_minute());
                                                newJ.put("home", child.getHome());
                                                newJ.put("away", child.getAway());
                                                newJ.put("mms", g.getMms());
                                                newJ.put("title", g.getTitle());
                                                newJ.put("object",child.getJsonArray());
                                                newJ.put("opt",child.getGridP()+1);
                                                newJ.put("date",child.getDate());
                                                newJ.put("time",child.getTime());
                                                newJ.put("position",position);
                                                newJ.put("groupPosition",groupPosition);
                                                newJ.put("childPosition", childPosition);
                                                jaNew.put(newJ);
                                            } else {
                                                JSONObject  newJ = new JSONObject();
                                                newJ.put("game_id", jDelete.getInt("game_id"));
                                                newJ.put("league_short_name", jDelete.getString("league_short_name"));
                                                newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                                                newJ.put("home", jDelete.getString("home"));
                                                newJ.put("away", jDelete.getString("away"));
                                                newJ.put("mms", jDelete.getInt("mms"));
                                                newJ.put("title", jDelete.getString("title"));
                                                newJ.put("object",jDelete.getJSONArray("object"));
                                                newJ.put("opt",jDelete.getInt("opt"));
                                                newJ.put("date",jDelete.getString("date"));
                                                newJ.put("time",jDelete.getString("time"));
                                                newJ.put("position", jDelete.getInt("position"));
                                                newJ.put("groupPosition", jDelete.getInt("groupPosition"));
                                                newJ.put("childPosition", jDelete.getInt("childPosition"));
                                                jaNew.put(newJ);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (jaNew.length() != 0  ){
                                        appService.addList("coupon","game",jaNew.toString());
                                    } else {
                                        appService.listRemove("coupon","game");
                                    }
                                } else {
                                    try {
                                        JSONObject  newJ = new JSONObject();
                                        newJ.put("game_id", child.getGame_id());
                                        newJ.put("league_short_name", child.getLeague_short_name());
                                        newJ.put("start_date_time_minute", child.getStart_date_time_minute());
                                        newJ.put("home", child.getHome());
                                        newJ.put("away", child.getAway());
                                        newJ.put("mms", g.getMms());
                                        newJ.put("title", g.getTitle());
                                        newJ.put("object",child.getJsonArray());
                                        newJ.put("opt",child.getGridP()+1);
                                        newJ.put("date",child.getDate());
                                        newJ.put("time",child.getTime());
                                        newJ.put("position",position);
                                        newJ.put("groupPosition",groupPosition);
                                        newJ.put("childPosition", childPosition);
                                        ja.put(newJ);
                                    } catch (Exception e){

                                    }
                                    if (ja.length() != 0  ){
                                        appService.addList("coupon","game",ja.toString());
                                    } else {
                                        appService.listRemove("coupon","game");
                                    }
                                }
                            } else {
                                // counted guards the badge so each game adds one to the count only
                                // once, however many times the pick changes.
                                if (!counted){
                                    badge.hide(true);
                                    badge.increment(1);
                                    badge.show(true);
                                    counted = true;
                                }
                                count = position;
                                groupCount = groupPosition;
                                childCount = childPosition;
                                int countJa = ja.length();
                                JSONArray jaNew = null;
                                // When a header option was chosen (detect != 0) and storage is not
                                // empty, this game's entry is replaced. Otherwise a new entry is
                                // appended; for example, with two other games saved and detect 0,
                                // the list grows to three entries. detect ends at 0 in both cases
                                // because the grid pick replaces the header option.
                                if (countJa != 0 && detect != 0){
                                    JSONObject  jDelete = null;
                                    jaNew = new JSONArray();
                                    for (int j=0;j < countJa;j++){
                                        jDelete = null;
                                        try {
                                            jDelete = ja.getJSONObject(j);
                                            if (child.getGame_id() == jDelete.getInt("game_id")){
                                                JSONObject  newJ = new JSONObject();
                                                newJ.put("game_id", child.getGame_id());
                                                newJ.put("league_short_name", child.getLeague_short_name());
                                                newJ.put("start_date_time_minute", child.getStart_date_time_minute());
                                                newJ.put("home", child.getHome());
                                                newJ.put("away", child.getAway());
                                                newJ.put("mms", g.getMms());
                                                newJ.put("title", g.getTitle());
                                                newJ.put("object",child.getJsonArray());
                                                newJ.put("opt",child.getGridP()+1);
                                                newJ.put("date",child.getDate());
                                                newJ.put("time",child.getTime());
                                                newJ.put("position",position);
                                                newJ.put("groupPosition",groupPosition);
                                                newJ.put("childPosition", childPosition);
                                                jaNew.put(newJ);
                                            } else {
                                                JSONObject  newJ = new JSONObject();
                                                newJ.put("game_id", jDelete.getInt("game_id"));
                                                newJ.put("league_short_name", jDelete.getString("league_short_name"));
                                                newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                                                newJ.put("home", jDelete.getString("home"));
                                                newJ.put("away", jDelete.getString("away"));
                                                newJ.put("mms", jDelete.getInt("mms"));
                                                newJ.put("title", jDelete.getString("title"));
                                                newJ.put("object",jDelete.getJSONArray("object"));
                                                newJ.put("opt",jDelete.getInt("opt"));
                                                newJ.put("date",jDelete.getString("date"));
                                                newJ.put("time",jDelete.getString("time"));
                                                newJ.put("position", jDelete.getInt("position"));
                                                newJ.put("groupPosition", jDelete.getInt("groupPosition"));
                                                newJ.put("childPosition", jDelete.getInt("childPosition"));
                                                jaNew.put(newJ);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (jaNew.length() != 0  ){
                                        appService.addList("coupon","game",jaNew.toString());
                                    } else {
                                        appService.listRemove("coupon","game");
                                    }
                                    detect = 0;
                                } else {
                                    try {
                                        JSONObject  newJ = new JSONObject();
                                        newJ.put("game_id", child.getGame_id());
                                        newJ.put("league_short_name", child.getLeague_short_name());
                                        newJ.put("start_date_time_minute", child.getStart_date_time_minute());
                                        newJ.put("home", child.getHome());
                                        newJ.put("away", child.getAway());
                                        newJ.put("mms", g.getMms());
                                        newJ.put("title", g.getTitle());
                                        newJ.put("object",child.getJsonArray());
                                        newJ.put("opt",child.getGridP()+1);
                                        newJ.put("date",child.getDate());
                                        newJ.put("time",child.getTime());
                                        newJ.put("position",position);
                                        newJ.put("groupPosition",groupPosition);
                                        newJ.put("childPosition", childPosition);
                                        ja.put(newJ);
                                    } catch (Exception e){

                                    }
                                    detect = 0;
                                    if (ja.length() != 0  ){
                                        appService.addList("coupon","game",ja.toString());
                                    } else {
                                        appService.listRemove("coupon","game");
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
         * Children report as selectable. Taps on grid cells are handled by the grid's own item
         * listener, not by a child click on the list.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }

        class ViewHolderHeader {
            ImageView mms;
            TextView league_name, game_id, away_team, home_team, date;
            TextView option1, option2, option3;
            LinearLayout one, x, two;
        }

    }

    /**
     * Builds one Child per element of the given child's raw options array, taking "title" and
     * "value" and passing 0 for both ints. An element missing either key is logged and skipped, so
     * the result can be shorter than the array. Inside this method the local arrayList shadows the
     * match list field.
     */
    public ArrayList<Child> getChildArray(Child child) {

        JSONArray jsonArray = null;
        ArrayList<Child> arrayList = new ArrayList<>();

        jsonArray = child.getJsonArray();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject o = jsonArray.getJSONObject(i);
                arrayList.add(new Child(o.getString("title"), o.getString("value"), 0, 0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arrayList;
    }

    /**
     * Wraps the base context with Calligraphy's context wrapper, so views inflated by this screen
     * get the fonts Calligraphy is configured with.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
