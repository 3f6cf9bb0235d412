/*
 * Shows one day's tennis matches in a list and lets the user add a pick from each match to a
 * selection list kept in the application object under "coupon"/"game". getCoupons posts a JSON
 * body built from the shared fields dateMain, sort and league_id, parses the "games" array into
 * Coupons, reapplies the saved picks and passes the list to CouponsAdapter. Taps on a row's two
 * option cells go through OnCustomClickTV into buttonList, which rewrites the saved JSON array and
 * adjusts MainActivity's badge count. A filter panel with a ViewPager of date and list pages
 * reports choices through onEvent, which updates the shared fields and the date tab before
 * fetching again. onEventResume matches row state and the badge to the saved array again.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.crash.FirebaseCrash;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.core.AppService;
import com.valbevan.topaz.core.OnCustomEventListenerResume;
import com.valbevan.topaz.ui.dashboard.ViewPagerAdapter;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives three kinds of callbacks: row taps from CouponsAdapter, filter events from MainActivity
 * (registered in findView) and resume events from AppService (registered in onCreateView).
 */
public class TennisFragment extends Fragment implements CustomOnClickListenerTV.OnCustomClickListenerTV, OnCustomEventListenerFilter, OnCustomEventListenerResume {

    MainActivity activity;
    AppService app;
    FloatingActionMenu fab;
    /**
     * Sent as "sort" in every request; the four menu buttons set it to "league", "time", "mms" or
     * "123" before fetching again.
     */
    String sort = "time";
    /**
     * "0" stands for all leagues; onEvent action 0 sets any other id string and fetches again.
     */
    String league_id = "0";
    /**
     * Date sent with every request, in yyyy-MM-dd form; it is set to today in onCreateView and
     * changed only by onEvent action 0.
     */
    String dateMain;
    /**
     * Only the sort buttons create this dialog, so the first load has none; onFinish dismisses it
     * if it is still showing.
     */
    ProgressDialog progress;
    /**
     * Replaced with a new list on each successful response, and row positions passed to
     * OnCustomClickTV and buttonList are indexes into it.
     */
    ArrayList<Coupons> couponsArrayList;
    /**
     * Created once, on the first response that has at least one game; later responses reuse it
     * through updateList.
     */
    CouponsAdapter couponsAdapter;
    ListView listView;
    LinearLayout layoutDialog;
    FrameLayout closeLayout;
    TextView allLeagues;
    ImageView loading;
    TextView filterToday;
    LinearLayout filterLayout;
    FrameLayout couponMainLayout;
    TextView tvEmpty;
    TextView tvMain;
    /**
     * First visible row index from the last scroll callback, used to tell scrolling down from
     * scrolling up.
     */
    private int mPreviousVisibleItem;

    FloatingActionButton fab_league;
    FloatingActionButton fab_time;
    FloatingActionButton fab_mms;
    FloatingActionButton code;
    AnimationDrawable animationDrawable;

    ViewPagerAdapter adapter;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Date picked on the filter panel's date page, in the same yyyy-MM-dd form; an empty string
     * means no date other than today is picked.
     */
    String strDate = "";

    /**
     * Tab and label text for strDate, built in onEvent as the day number, a space and a name from
     * monthArray.
     */
    String newDate = "";
    /**
     * True while the dialog adapter has a third tab for strDate; onEvent reads it to decide
     * whether to add that tab or reuse it.
     */
    boolean dateTabAdded = false;
    /**
     * Month names indexed from 0 for January, read from the "month" argument.
     */
    String[] monthArray;

    /**
     * Builds a different fragment instead of setting up this one; the month array goes into its
     * arguments under "month", where onCreateView reads it back.
     */
    public TennisFragment newInstance(String[] monthArray) {
        TennisFragment fragment = new TennisFragment();
        Bundle args = new Bundle();
        args.putStringArray("month", monthArray);
        fragment.setArguments(args);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coupon_football, container, false);
        // The month names come from the arguments, which a recreated fragment keeps.
        monthArray = getArguments().getStringArray("month");


        // Registering here makes AppService call onEventResume on this fragment.
        app = (AppService) getActivity().getApplicationContext();
        app.setOnCustomEventListenerResume(this);

        // Today in yyyy-MM-dd form becomes the first request date, so the list opens on today's
        // matches.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());

        dateMain = formattedDate;
        // findView must run before the other three steps, because the listeners and the response
        // callbacks use the views it binds.
        findView(v);
        getCoupons();
        clickView();
        setListener();
        Log.e("innnnt", "onCreateView: ");

        return v;
    }

    /**
     * Besides binding views, this registers the fragment with MainActivity so that filter choices
     * arrive in onEvent.
     */
    public void findView(View v) {
        activity = (MainActivity) getActivity();
        activity.setOnCustomEventListenerFilter(this);

        listView = (ListView) v.findViewById(R.id.listView4);
        fab = (FloatingActionMenu) v.findViewById(R.id.coupon_fab);
        fab_league = (FloatingActionButton)v.findViewById(R.id.coupon_fab1);
        fab_time = (FloatingActionButton)v.findViewById(R.id.coupon_fab2);
        fab_mms = (FloatingActionButton)v.findViewById(R.id.coupon_fab3);
        code = (FloatingActionButton)v.findViewById(R.id.coupon_fab4);
        filterLayout = (LinearLayout)v.findViewById(R.id.filter_layout);
        layoutDialog = (LinearLayout)v.findViewById(R.id.layout_dialog);
        closeLayout = (FrameLayout)v.findViewById(R.id.close_dialog_layout);
        loading = (ImageView) v.findViewById(R.id.loading);
        // The cast requires the loading image's background to be an AnimationDrawable; getCoupons
        // starts and stops it.
        animationDrawable = (AnimationDrawable) loading.getBackground();
        allLeagues = (TextView) v.findViewById(R.id.all_leagues);
        filterToday = (TextView) v.findViewById(R.id.filter_today);
        couponMainLayout = (FrameLayout) v.findViewById(R.id.coupon_main_layout);
        tabLayout = (TabLayout) v.findViewById(R.id.coupon_dialog_tabLayout);
        viewPager = (ViewPager) v.findViewById(R.id.coupon_dialog_viewPager);
        tvEmpty=(TextView)v.findViewById(R.id.tv_center_generator);
        tvMain=(TextView)v.findViewById(R.id.tv_center_generator_main);
    }

    /**
     * Wires the filter row, which opens the panel over the list, and the close area, which hides
     * the panel again without applying anything.
     */
    public void clickView(){
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialog.setVisibility(View.VISIBLE);
                couponMainLayout.setVisibility(View.GONE);

                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());

                // Each opening builds a new adapter, so tabs from an earlier opening are dropped
                // and rebuilt from strDate.
                adapter = new ViewPagerAdapter(getChildFragmentManager());
                // Page 0 is the date picker page; page 1 lists today's matches, and 2 is the same
                // type value that onEvent accepts.
                adapter.addFragment(new CouponDateFragment().newInstance(2), "");
                adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(2,formattedDate), getResources().getString(R.string.today_up));
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);

                // Page 0 has an icon and no title; its tab view is reached through the tab strip,
                // the TabLayout's first child, to clear its padding.
                tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                LinearLayout layout = (LinearLayout)((LinearLayout)tabLayout.getChildAt(0)).getChildAt(0);
                layout.setPadding(0, 0, 0, 0);

                // Today's page is the default selection unless a different date tab is added
                // below.
                tabLayout.getTabAt(1).select();

                // dateTabAdded tells onEvent whether the date tab below is there again.
                dateTabAdded = !strDate.isEmpty() && !formattedDate.equals(strDate);
                // A date picked earlier, when it is not today, comes back as tab 2 with its label
                // and is selected; picking today leaves just two tabs.
                if (!strDate.isEmpty()) {
                    if (!(formattedDate.equals(strDate))) {

                        adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(2,strDate), newDate.toUpperCase());
                        adapter.notifyDataSetChanged();
                        tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                        LinearLayout layoutmain = (LinearLayout)((LinearLayout)tabLayout.getChildAt(0)).getChildAt(0);
                        layoutmain.setPadding(0, 0, 0, 0);

                        // Index 2 exists only after the addFragment and notifyDataSetChanged calls
                        // above.
                        tabLayout.getTabAt(2).select();

                    }

                }
            }
        });


        // Closing only swaps the panel and the list back; league and date take effect only through
        // onEvent action 0.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                layoutDialog.setVisibility(View.GONE);
                couponMainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Wires the sort menu, its delayed first appearance and hiding it on scroll;
     * createCustomAnimation must run while fab is bound.
     */
    public void setListener() {
        // The menu button is drawn in specificBlack while open and colorPrimary while closed.
        fab.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    fab.setMenuButtonColorNormalResId(R.color.specificBlack);
                } else {
                    fab.setMenuButtonColorNormalResId(R.color.colorPrimary);
                }
            }
        });

        // Each sort button follows the same steps: close the menu, set sort, show a blocking
        // progress dialog, then fetch again with the current date and league.
        fab_league.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.close(true);
                sort = "league";
                progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
                getCoupons();
            }
        });

        fab_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.close(true);
                sort = "time";
                progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
                getCoupons();
            }
        });

        fab_mms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.close(true);
                sort = "mms";
                progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
                getCoupons();
            }
        });

        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.close(true);
                sort = "123";
                progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
                getCoupons();
            }
        });

        // The menu starts hidden and shows with animation 300 ms later; the custom show and hide
        // animations are set only after that first show.
        fab.hideMenu(false);
        createCustomAnimation();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable can run after the fragment has left its activity, when
                // getActivity() returns null; the catch then drops the error.
                try {
                    fab.showMenu(true);
                    fab.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
                    fab.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom));
                }catch (Exception ex){

                }
            }
        }, 300);


        // Tracks the first visible row on each scroll callback and toggles the menu by direction.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, moving from row 3 to row 4 at the top hides the menu and moving
                // back to 3 shows it; an unchanged index leaves it alone.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    fab.hideMenu(true);
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    fab.showMenu(true);
                }
                mPreviousVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Posts {"type":"tennis","date":dateMain,"sort":sort,"league_id":league_id} as JSON and waits
     * up to 90000 ms, which is 90 seconds.
     */
    @SuppressLint("LongLogTag")
    private void getCoupons() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(90000);

        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("type", "tennis");
            object.put("date", dateMain);
            object.put("sort", sort);
            object.put("league_id", league_id);


            entity = new StringEntity(object.toString());
            Log.d("arr ", object.toString());

        } catch (Exception ignored) {

        }
        client.post(getActivity(), getString(R.string.url_get_matches), entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                animationDrawable.stop();
                // Nothing in this class makes the loading image visible again, so after the first
                // request only the sort buttons' progress dialog shows activity.
                loading.setVisibility(View.INVISIBLE);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    // A new list is built on each success, so selections are rebuilt from storage
                    // below and not carried over from the previous list.
                    couponsArrayList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(new String(responseBody));

                    JSONArray jsonArray = jsonObject.getJSONArray("games");

                    // A missing key in any game throws JSONException, which ends the whole parse;
                    // the catch reports it and the adapter is not updated.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.d("", "onSuccess jsonLen: " + jsonArray.length());
                        JSONObject object = jsonArray.getJSONObject(i);
                        JSONArray bet_options = object.getJSONArray("bet_options");
                        JSONObject league = object.getJSONObject("league");
                        JSONObject game_time = object.getJSONObject("game_time");
                        JSONObject team_names = object.getJSONObject("team_names");
                        JSONObject main_bet_options = object.getJSONObject("main_bet_option");
                        JSONArray options = main_bet_options.getJSONArray("options");

                        // The loop index i goes in as the first argument, so it matches the row's
                        // position in couponsArrayList.
                        Coupons coupons = new Coupons(i, bet_options, league.getString("league_name"),
                                league.getInt("league_id"),
                                league.getString("league_short_name"),
                                game_time.getString("time"),
                                game_time.getString("start_date_time_minute"),
                                game_time.getString("date"),
                                team_names.getString("home"),
                                team_names.getString("away"),
                                object.getInt("game_id"),
                                object.getString("event_id"),
                                options,
                                main_bet_options.getInt("mms"),
                                main_bet_options.getString("title"), 0, -1, -1);

                        couponsArrayList.add(coupons);
                    }

                    // restore selections already saved in the coupon list
                    String arrStr = app.getList("coupon", "game");
                    // Saved entries are matched to rows by game_id. Position -1 is what buttonList
                    // writes, so those entries restore the picked option; any other position sets
                    // gridPos to 1, which makes the next tap in buttonList replace that entry.
                    if (!arrStr.equals("")) {
                        JSONArray shareArray = new JSONArray(arrStr);
                        if (shareArray.length() != 0) {
                            for (int j = 0; j < shareArray.length(); j++) {
                                JSONObject o = shareArray.getJSONObject(j);
                                for (int k = 0; k < couponsArrayList.size(); k++) {
                                    if (couponsArrayList.get(k).getGame_id() == o.getInt("game_id")) {
                                        if (o.getInt("position") == -1) {
                                            couponsArrayList.get(k).setOpt(o.getInt("opt"));
                                            couponsArrayList.get(k).setGridPos(-1);
                                        } else {
                                            couponsArrayList.get(k).setGridPos(1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The response can arrive after the fragment has left its activity; in that
                    // case the list and empty-state views are not touched.
                    if (getActivity() != null) {
                        // The first non-empty response creates the adapter and hides both
                        // empty-state texts. Later responses go through updateList and toggle tvEmpty.
                        // While no adapter exists, an empty result shows tvMain.
                        if (couponsAdapter == null && couponsArrayList.size() != 0) {
                            Log.e("onSuccess bask1", "" + couponsArrayList.size());
                            couponsAdapter = new CouponsAdapter(getContext(), couponsArrayList, TennisFragment.this, 1);
                            listView.setAdapter(couponsAdapter);
                            if(tvEmpty.isEnabled()){
                                tvEmpty.setVisibility(View.INVISIBLE);
                            }
                            if (tvMain.isEnabled()){
                                tvMain.setVisibility(View.INVISIBLE);
                            }

                        } else if (couponsAdapter != null) {
                            Log.e("onSuccess eventzzzzz2", "onSuccess: " + couponsArrayList.size());
                            // updateList gets the new list, which keeps the adapter rows and the
                            // positions used by OnCustomClickTV aligned.
                            couponsAdapter.updateList(couponsArrayList);
                           if(couponsArrayList.size()==0){
                               tvEmpty.setVisibility(View.VISIBLE);
                            }else{
                               tvEmpty.setVisibility(View.INVISIBLE);
                           }

                        } else {
                            tvMain.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {
                    FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


            }
        });
    }

    /**
     * Builds the menu icon toggle: the icon shrinks to 20% in 50 ms, then grows back in 150 ms
     * with an overshoot of 2.
     */
    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // The image is swapped as the grow phase starts, while the icon is at its smallest; an
        // open menu shows ic_close and a closed one ic_sort.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fab.getMenuIconView().setImageResource(fab.isOpened()
                        ? R.drawable.ic_close : R.drawable.ic_sort);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // after(scaleOutX) makes the grow pair start only when the shrink pair ends.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        fab.setIconToggleAnimatorSet(set);
    }

    /**
     * With won equal to -1, a tap on an enabled option cell toggles that pick. A tap on a disabled
     * cell does nothing, and a tap elsewhere opens the detail screen. Any other won value always
     * opens the detail screen. Any exception, such as a position outside the list, is swallowed.
     */
    @Override
    public void OnCustomClickTV(View aView, View oneTV, View twoTV, int position, int opt, int won) {
        try {

            JSONArray options = couponsArrayList.get(position).getOptions();
            if (won == -1) {
                switch (aView.getId()) {
                    case R.id.layout_one_tv:
                        // Option index 0 matches cell one and pick value 1; index 1 matches cell
                        // two and pick value 2.
                        if (!options.getJSONObject(0).getBoolean("disabled")) {
                            buttonList(position, opt, 1);
                            couponsAdapter.update();
                        }
                        break;
                    case R.id.layout_two_tv:
                        if (!options.getJSONObject(1).getBoolean("disabled")) {
                            buttonList(position, opt, 2);
                            couponsAdapter.update();
                        }
                        break;
                    default:
                        // The detail screen gets the title, game id, position, the row's options
                        // as JSON text, the current badge text, the whole list and won.
                        Intent in = new Intent(getActivity(), CouponGeneratorDetalTVActivity.class);
                        in.putExtra("title", getResources().getString(R.string.tennis_smoll));
                        in.putExtra("game_id", couponsArrayList.get(position).getGame_id());
                        in.putExtra("pos", position);
                        in.putExtra("option", options.toString());
                        in.putExtra("badge_count", activity.getBadge().getText().toString());
                        in.putParcelableArrayListExtra("array", couponsArrayList);
                        in.putExtra("won", won);
                        startActivity(in);
                        break;
                }
            } else {
                Intent in = new Intent(getActivity(), CouponGeneratorDetalTVActivity.class);
                in.putExtra("title", getResources().getString(R.string.tennis_smoll));
                in.putExtra("game_id", couponsArrayList.get(position).getGame_id());
                in.putExtra("pos", position);
                in.putExtra("option", options.toString());
                in.putExtra("badge_count", activity.getBadge().getText().toString());
                in.putParcelableArrayListExtra("array", couponsArrayList);
                in.putExtra("won", won);
                startActivity(in);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Applies one tap to the saved selection array and the badge. detect is 1 or 2, the tapped
     * option, and a row's opt of 0 means no pick. There are four cases: take over an entry saved
     * with another position, remove a pick, add a pick, or switch a pick's option.
     */
    @SuppressLint("LongLogTag")
    public void buttonList(int position, int opt, int detect) {
        JSONArray ja = null;
        try {
            // A missing or empty saved list starts as an empty array, so the branches below can
            // append to or rebuild it.
            String arr = app.getList("coupon", "game");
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
        // gridPos other than -1 means the game is saved with a position other than -1, as set when
        // responses or resumes are matched. The row takes detect as its pick and the game's entry
        // is written again with position -1; the badge is unchanged because the game is already
        // counted.
        if (couponsArrayList.get(position).getGridPos() != -1) {
            couponsArrayList.get(position).setGridPos(-1);
            couponsArrayList.get(position).setOpt(detect);
            // Each rebuild copies entries field by field, so an entry lacking any of these keys
            // throws inside the try and is left out of jaNew.
            int count = ja.length();
            JSONArray jaNew = new JSONArray();
            for (int j = 0; j < count; j++) {
                try {
                    JSONObject jDelete = ja.getJSONObject(j);
                    if (couponsArrayList.get(position).getGame_id() == jDelete.getInt("game_id")) {
                        JSONObject newJ = new JSONObject();
                        newJ.put("game_id", couponsArrayList.get(position).getGame_id());
                        newJ.put("league_short_name", couponsArrayList.get(position).getLeague_short_name());
                        newJ.put("start_date_time_minute", couponsArrayList.get(position).getStart_date_time_minute());
                        newJ.put("home", couponsArrayList.get(position).getHome_team());
                        newJ.put("away", couponsArrayList.get(position).getAway_team());
                        newJ.put("mms", couponsArrayList.get(position).getMms());
                        newJ.put("title", couponsArrayList.get(position).getTitle());
                        newJ.put("object", couponsArrayList.get(position).getOptions());
                        newJ.put("opt", couponsArrayList.get(position).getOpt());
                        newJ.put("date", couponsArrayList.get(position).getDate());
                        newJ.put("time", couponsArrayList.get(position).getTime());
                        newJ.put("position", -1);
                        newJ.put("groupPosition", -1);
                        newJ.put("childPosition", -1);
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
            // An empty result removes the key instead of storing "[]", the same state as before
            // any pick.
            if (jaNew.length() != 0) {
                app.addList("coupon", "game", jaNew.toString());
            } else {
                app.listRemove("coupon", "game");
            }
        } else if (couponsArrayList.get(position).getOpt() == detect) {
            Log.e("opt", "buttonList: " + opt);
            if (activity.getBadge().isShown()) {
                activity.getBadge().hide();
            }
            // Badge text "1" hides the badge and sets it to "0"; for example "3" becomes 2 and is
            // shown again, and "0" is left as it is.
            if (Integer.parseInt(activity.getBadge().getText().toString()) == 1) {
                activity.getBadge().hide();
                activity.getBadge().setText("0");
            } else if (Integer.parseInt(activity.getBadge().getText().toString()) != 0) {
                activity.getBadge().decrement(1);
                activity.getBadge().show(true);
            }
            couponsArrayList.get(position).setOpt(0);
            int count = ja.length();
            JSONArray jaNew = new JSONArray();
            for (int j = 0; j < count; j++) {
                try {
                    JSONObject jDelete = ja.getJSONObject(j);
                    // Only entries for other games are kept, which removes every saved entry for
                    // this game_id.
                    if (couponsArrayList.get(position).getGame_id() != jDelete.getInt("game_id")) {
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
                app.addList("coupon", "game", jaNew.toString());
            } else {
                app.listRemove("coupon", "game");
            }
            Log.e("json count", "buttonList: " + ja.length());
        } else if (couponsArrayList.get(position).getOpt() != detect) {
            // A row with no pick gets detect as its pick, the badge is shown and goes up by one,
            // and a new entry with position -1 is added to the end of the array.
            if (couponsArrayList.get(position).getOpt() == 0) {
                couponsArrayList.get(position).setOpt(detect);
                if (activity.getBadge().isShown()) {
                    activity.getBadge().hide();
                }
                activity.getBadge().show(true);
                activity.getBadge().increment(1);
                Log.e("opt2", "buttonList: " + opt);
                JSONObject jo = new JSONObject();
                try {
                    jo.put("game_id", couponsArrayList.get(position).getGame_id());
                    jo.put("league_short_name", couponsArrayList.get(position).getLeague_short_name());
                    jo.put("start_date_time_minute", couponsArrayList.get(position).getStart_date_time_minute());
                    jo.put("home", couponsArrayList.get(position).getHome_team());
                    jo.put("away", couponsArrayList.get(position).getAway_team());
                    jo.put("mms", couponsArrayList.get(position).getMms());
                    jo.put("title", couponsArrayList.get(position).getTitle());
                    jo.put("object", couponsArrayList.get(position).getOptions());
                    jo.put("opt", couponsArrayList.get(position).getOpt());
                    jo.put("date", couponsArrayList.get(position).getDate());
                    jo.put("time", couponsArrayList.get(position).getTime());
                    jo.put("position", -1);
                    jo.put("groupPosition", -1);
                    jo.put("childPosition", -1);
                    ja.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole array is stored again, including entries for other games read above.
                app.addList("coupon", "game", ja.toString());
                Log.e("json count", "buttonList: " + ja.length());
            } else {
                Log.e("opt3", "buttonList: " + opt);
                couponsArrayList.get(position).setOpt(detect);
                int count = ja.length();
                JSONArray jaNew = new JSONArray();
                for (int j = 0; j < count; j++) {
                    try {
                        JSONObject jDelete = ja.getJSONObject(j);
                        if (couponsArrayList.get(position).getGame_id() == jDelete.getInt("game_id")) {
                            JSONObject newJ = new JSONObject();
                            newJ.put("game_id", jDelete.getInt("game_id"));
                            newJ.put("league_short_name", jDelete.getString("league_short_name"));
                            newJ.put("start_date_time_minute", jDelete.getString("start_date_time_minute"));
                            newJ.put("home", jDelete.getString("home"));
                            newJ.put("away", jDelete.getString("away"));
                            newJ.put("mms", jDelete.getInt("mms"));
                            newJ.put("title", jDelete.getString("title"));
                            newJ.put("object", jDelete.getJSONArray("object"));
                            // The new pick comes from the row, not from the saved entry, and
                            // position is reset to -1 for this screen.
                            newJ.put("opt", couponsArrayList.get(position).getOpt());
                            newJ.put("date", jDelete.getString("date"));
                            newJ.put("time", jDelete.getString("time"));
                            newJ.put("position", -1);
                            newJ.put("groupPosition", -1);
                            newJ.put("childPosition", -1);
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
                    app.addList("coupon", "game", jaNew.toString());
                } else {
                    app.listRemove("coupon", "game");
                }
            }
        }
    }


    /**
     * Action 0 applies the panel's choice and fetches again, action 1 records a picked date and
     * sets up its tab, and action 2 reselects the date tab or today's tab; any other action does
     * nothing.
     */
    @Override
    public void onEvent(int type, String id, int action, String dateStr) {

        // Only events with type 2 are handled; any other value is ignored.
        if (type == 2) {

            switch (action){
                case 0:
                    // Page 1 is today's list: applying from it clears the picked date and goes
                    // back to today. From any other page strDate is used as the request date.
                    if (viewPager.getCurrentItem() == 1) {
                        // With strDate cleared, the next opening of the panel builds only the date
                        // and today tabs.
                        strDate = "";
                        if (dateTabAdded) {
                            dateTabAdded = false;
                        }
                        filterToday.setText(getResources().getString(R.string.today));

                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate = df.format(c.getTime());

                        dateMain = formattedDate;
                    } else {
                        dateMain = strDate;
                    }
                    layoutDialog.setVisibility(View.GONE);
                    couponMainLayout.setVisibility(View.VISIBLE);

                    // "0" resets the league label to all leagues; any other id is sent as
                    // league_id and shown as it is in the label.
                    if (!id.equals("0")) {

                        league_id = id;
                        allLeagues.setText(id);
                        getCoupons();
                    } else {
                        allLeagues.setText(getResources().getString(R.string.all_leagues));
                        league_id = "0";
                        getCoupons();
                    }

                    break;
                case 1:

                    // Splits a yyyy-MM-dd string on "-". The year is skipped, a month token "03"
                    // gives index 2, and a day token "07" becomes "7", giving the label "7 " plus
                    // monthArray[2].
                    strDate = dateStr;
                    int monthint = 0;
                    String day = "";
                    if (!strDate.isEmpty()) {

                        StringTokenizer tokensoclock = new StringTokenizer(strDate, "-");
                        tokensoclock.nextToken();
                        String month = tokensoclock.nextToken();
                        day = tokensoclock.nextToken();
                     	if (month.substring(0, 1).equals("0")) {
                            monthint = Integer.parseInt(month.substring(1)) - 1;
                        } else {
                            monthint = Integer.parseInt(month) - 1;
                        }
                        if (day.substring(0, 1).equals("0")) {
                            day = day.substring(1);
                        }

                    }
                    // When monthArray is null, the label and tabs are left untouched.
                    if (monthArray != null) {
                        // monthint is 0-based, so it indexes monthArray directly.
                        newDate = day + " " + monthArray[monthint];
                        filterToday.setText(newDate);

                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate = df.format(c.getTime());

						// Today's date selects tab 1 and restores the today label; any other date
						// gets tab 2.
						if (!strDate.isEmpty()) {
                            if (!(formattedDate.equals(strDate))) {

                                // dateTabAdded is true once this method has added a third tab. The first
                                // other day adds that tab. Later days reuse it by replacing its
                                // title and arguments instead of adding another.
                                if (!dateTabAdded) {
                                    adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(2,dateStr), newDate.toUpperCase());
                                    adapter.notifyDataSetChanged();

                                    tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                                    LinearLayout layout = (LinearLayout)((LinearLayout)tabLayout.getChildAt(0)).getChildAt(0);
                                    layout.setPadding(0, 0, 0, 0);
                                    tabLayout.getTabAt(2).select();
									dateTabAdded = true;
                                } else {
                                    // The reused tab 2 gets the new title and a Bundle with type 2
                                    // and the new date, then is selected.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 2);
                                    bundle.putString("date",dateStr);
                                    tabLayout.getTabAt(2).setText(newDate.toUpperCase());
                                    adapter.getItem(2).setArguments(bundle);
                                    tabLayout.getTabAt(2).select();
                                }
                            }else if(formattedDate.equals(strDate)){

                                tabLayout.getTabAt(1).select();

                                filterToday.setText(getResources().getString(R.string.today));
                            }

                        }

                    }
                    break;
                case 2:

                    // Goes back to the picked date's tab if it exists, otherwise to today's tab
                    // with the today label.
                    if (dateTabAdded) {
                        tabLayout.getTabAt(2).select();
                    } else {

                        tabLayout.getTabAt(1).select();

                        filterToday.setText(getResources().getString(R.string.today));

                    }

                    break;

            }



        }


    }

    /**
     * Both branches clear every row's pick and reapply the saved array, with the same position -1
     * rule as onSuccess but also clearing opt for other positions, then set the badge from
     * MainActivity.getCount. pos 0 does this only once an adapter exists and also deletes the
     * "coupon"/"remove" entry. Before the first response couponsArrayList is null, and the catch
     * leaves everything as it was.
     */
    @Override
    public void onEventResume(int pos) {
        if (pos==0){
            try {

                // Clearing first makes rows whose games are no longer saved end up with no pick.
                if (couponsArrayList.size() != 0) {
                    for (int k = 0; k < couponsArrayList.size(); k++) {
                        couponsArrayList.get(k).setOpt(0);
                        couponsArrayList.get(k).setGridPos(-1);
                    }
                }

                if (couponsAdapter != null) {

                    String arrStr = app.getList("coupon", "game");
                    if (!arrStr.equals("")) {
                        JSONArray shareArray = new JSONArray(arrStr);

                        for (int j = 0; j < shareArray.length(); j++) {
                            JSONObject o = shareArray.getJSONObject(j);
                            for (int k = 0; k < couponsArrayList.size(); k++) {
                                if (couponsArrayList.get(k).getGame_id() == o.getInt("game_id")) {
                                    if (o.getInt("position") == -1) {
                                        couponsArrayList.get(k).setOpt(o.getInt("opt"));
                                        couponsArrayList.get(k).setGridPos(-1);
                                    } else {
                                        couponsArrayList.get(k).setGridPos(1);
                                        couponsArrayList.get(k).setOpt(0);
                                    }
                                }
                            }
                        }

                    } else {
                        for (int k = 0; k < couponsArrayList.size(); k++) {
                            couponsArrayList.get(k).setOpt(0);
                            couponsArrayList.get(k).setGridPos(-1);
                        }
                        // With nothing saved the badge is hidden, and getCount below sets its
                        // text.
                        activity.getBadge().hide();
                    }


                    // The badge text always matches the stored count, but it is shown only when
                    // the count is not zero.
                    int bCount = activity.getCount("coupon", "game");
                    activity.getBadge().setText(String.valueOf(bCount));
                    if (bCount != 0) {
                        activity.getBadge().show(true);
                    }
                    couponsAdapter.notifyDataSetChanged();
                    // Only this branch deletes the "coupon"/"remove" entry, and only after the
                    // rows and badge are refreshed.
                    app.listRemove("coupon", "remove");
                }

            }catch (Exception e){

            }
        }else {

            try {

                if (couponsArrayList.size() != 0) {
                    for (int k = 0; k < couponsArrayList.size(); k++) {
                        couponsArrayList.get(k).setOpt(0);
                        couponsArrayList.get(k).setGridPos(-1);
                    }
                }

                String arrStr = app.getList("coupon", "game");
                if (!arrStr.equals("")) {
                    JSONArray shareArray = new JSONArray(arrStr);
                    // A stored empty array is handled like no stored list: all picks are cleared
                    // and the badge is hidden.
                    if (shareArray.length() != 0) {
                        for (int j = 0; j < shareArray.length(); j++) {
                            JSONObject o = shareArray.getJSONObject(j);
                            for (int k = 0; k < couponsArrayList.size(); k++) {
                                if (couponsArrayList.get(k).getGame_id() == o.getInt("game_id")) {
                                    if (o.getInt("position") == -1) {
                                        couponsArrayList.get(k).setOpt(o.getInt("opt"));
                                        couponsArrayList.get(k).setGridPos(-1);
                                    } else {
                                        couponsArrayList.get(k).setGridPos(1);
                                        couponsArrayList.get(k).setOpt(0);
                                    }
                                }
                            }
                        }
                    } else {
                        for (int k = 0; k < couponsArrayList.size(); k++) {
                            couponsArrayList.get(k).setOpt(0);
                            couponsArrayList.get(k).setGridPos(-1);
                        }
                        activity.getBadge().hide();
                    }

                } else {
                    for (int k = 0; k < couponsArrayList.size(); k++) {
                        couponsArrayList.get(k).setOpt(0);
                        couponsArrayList.get(k).setGridPos(-1);
                    }
                    activity.getBadge().hide();
                }
                // Unlike the pos 0 branch, rows and the badge are updated even without an adapter;
                // only the redraw waits for one.
                if (couponsAdapter != null) {
                    couponsAdapter.notifyDataSetChanged();
                }
                int bCount = activity.getCount("coupon", "game");
                activity.getBadge().setText(String.valueOf(bCount));
                if (bCount != 0) {
                    activity.getBadge().show(true);
                }
            } catch (Exception ignored) {

            }
        }

    }
}
