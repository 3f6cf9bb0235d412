/*
 * Loads one day's volleyball matches from a server, lists them, and lets the user pick one of two
 * options per match, keeping every pick in the "coupon"/"game" store of AppService and a count on
 * MainActivity's badge. onCreateView looks up the views, sets the date to today and posts the
 * first request; getCoupons turns the reply into Coupons, then marks each match that already has a
 * stored entry. The sort buttons and the filter dialog change the sort, date or league and call
 * getCoupons again. Taps on a row reach OnCustomClickTV, which either toggles a pick through
 * buttonList or opens the detail screen. onEventResume later reapplies the store to the current
 * list and refreshes the badge.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
 * Acts as the adapter's click listener, the activity's filter listener and the application's
 * resume listener, so events from all three arrive on this single instance.
 */
public class VolleyballFragment extends Fragment implements CustomOnClickListenerTV.OnCustomClickListenerTV, OnCustomEventListenerFilter, OnCustomEventListenerResume {

    /**
     * Stays null until a load returns at least one game; onSuccess and onEventResume both test it
     * before using it.
     */
    CouponsAdapter couponsAdapter;
    /**
     * Replaced by a new list on each successful reply; positions passed to OnCustomClickTV and
     * buttonList index into it.
     */
    ArrayList<Coupons> couponsArrayList;
    /**
     * Sent as "sort" in the request; the four menu buttons set it to "time", "league", "mms" or
     * "123".
     */
    String sort = "time";
    FloatingActionMenu fab;
    FloatingActionButton fab_league, fab_time, fab_mms, code;
    ListView listView;
    LinearLayout filterLayout, layoutDialog;
    FrameLayout closeLayout;
    ImageView loading;
    AnimationDrawable animationDrawable;
    TextView allLeagues;
    TextView filterToday;
    FrameLayout couponMainLayout;
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    /**
     * Month names indexed from 0, read from the fragment arguments; onEvent uses the month number
     * minus one as the index.
     */
    String[] monthArray;
    /**
     * Date in yyyy-MM-dd form sent with each request; findView sets it to today and onEvent case 0
     * replaces it.
     */
    String dateMain;
    AppService app;
    /**
     * First visible row index from the previous scroll callback, compared with the new one to
     * decide whether to hide or show the menu.
     */
    private int mPreviousVisibleItem;
    /**
     * "0" asks for all leagues; onEvent stores any other id here and shows it as the league label.
     */
    String league_id = "0";
    /**
     * Date picked in the filter dialog, yyyy-MM-dd, or empty when none is picked; clickView and
     * onEvent compare it with today's date.
     */
    String strDate = "";
    MainActivity activity;
    /**
     * Label built from strDate as day plus month name, also used in upper case as the title of the
     * third dialog tab.
     */
    String newDate = "";
    /**
     * Set only by the sort buttons, so it is null on the first load; onFinish dismisses it only
     * when it is showing.
     */
    ProgressDialog progress;
    /**
     * True while the dialog's tab list holds a third tab for a picked date other than today;
     * decides whether onEvent adds that tab or retitles it.
     */
    boolean dateTabAdded = false;
    TextView tvEmpty, tvMain;

    /**
     * Called on an existing instance but returns a new fragment. monthArray goes in the
     * arguments, and onCreateView takes it from there.
     */
    public VolleyballFragment newInstance(String[] monthArray) {
        VolleyballFragment vf = new VolleyballFragment();
        Bundle args = new Bundle();
        args.putStringArray("month", monthArray);
        vf.setArguments(args);
        return vf;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findView looks up its views by id in this layout, so every id it reads must exist here
        // or the later casts and calls fail.
        View v = inflater.inflate(R.layout.fragment_coupon_football, container, false);
        // The month names come from the arguments, which a recreated fragment keeps.
        monthArray = getArguments().getStringArray("month");
        // The cast needs the application class to be AppService; registering here is what makes
        // onEventResume reach this fragment.
        app = (AppService) getActivity().getApplicationContext();
        app.setOnCustomEventListenerResume(this);
        Log.e("voll", "onCreateView: ");
        // findView must come first: getCoupons' callbacks use loading, animationDrawable and
        // listView, and setListener and clickView attach to views it finds.
        findView(v);
        getCoupons();
        setListener();
        clickView();
        return v;
    }

    public void findView(View v) {
        // Today's date in yyyy-MM-dd form becomes dateMain, so the first request asks for today's
        // games.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        dateMain = df.format(c.getTime());
        activity = (MainActivity) getActivity();
        // Registers this fragment so the activity delivers filter dialog results to onEvent.
        activity.setOnCustomEventListenerFilter(this);
        listView = (ListView) v.findViewById(R.id.listView4);
        fab = (FloatingActionMenu) v.findViewById(R.id.coupon_fab);
        fab_league = (FloatingActionButton) v.findViewById(R.id.coupon_fab1);
        fab_time = (FloatingActionButton) v.findViewById(R.id.coupon_fab2);
        fab_mms = (FloatingActionButton) v.findViewById(R.id.coupon_fab3);
        code = (FloatingActionButton) v.findViewById(R.id.coupon_fab4);
        filterLayout = (LinearLayout) v.findViewById(R.id.filter_layout);
        layoutDialog = (LinearLayout) v.findViewById(R.id.layout_dialog);
        closeLayout = (FrameLayout) v.findViewById(R.id.close_dialog_layout);
        loading = (ImageView) v.findViewById(R.id.loading);
        // The loading view's background must be an AnimationDrawable or this cast throws; the
        // request callbacks start and stop it.
        animationDrawable = (AnimationDrawable) loading.getBackground();
        allLeagues = (TextView) v.findViewById(R.id.all_leagues);
        filterToday = (TextView) v.findViewById(R.id.filter_today);
        couponMainLayout = (FrameLayout) v.findViewById(R.id.coupon_main_layout);
        tabLayout = (TabLayout) v.findViewById(R.id.coupon_dialog_tabLayout);
        viewPager = (ViewPager) v.findViewById(R.id.coupon_dialog_viewPager);
        tvEmpty = (TextView) v.findViewById(R.id.tv_center_generator);
        tvMain = (TextView) v.findViewById(R.id.tv_center_generator_main);
    }

    public void clickView() {

        // Opening the filter builds a new ViewPagerAdapter each time, so the dialog always
        // restarts with tab 0 (date picker, icon only) and tab 1 (today's list).
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialog.setVisibility(View.VISIBLE);
                couponMainLayout.setVisibility(View.GONE);
                Calendar c = Calendar.getInstance();
                final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());

                // Child fragment manager is used because the pages live inside this fragment's own
                // dialog layout.
                adapter = new ViewPagerAdapter(getChildFragmentManager());
                adapter.addFragment(new CouponDateFragment().newInstance(3), "");
                adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(3, formattedDate), getResources().getString(R.string.today_up));
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);

                // Tab 0 shows only an icon; the tab layout's first child is the tab strip and that
                // strip's first child is tab 0's view, whose padding is cleared so the icon fills
                // it.
                tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                LinearLayout layout = ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0));
                layout.setPadding(0, 0, 0, 0);
                // The today tab is selected by default; the block below moves the selection to tab
                // 2 when a different date was picked earlier.
                tabLayout.getTabAt(1).select();

                // dateTabAdded tells onEvent whether the date tab below is there again.
                dateTabAdded = !strDate.isEmpty() && !formattedDate.equals(strDate);
                // Rebuilds the picked-date tab that the fresh adapter dropped: only when strDate
                // is set and is not today, it appends tab 2 titled with newDate and selects it.
                if (!strDate.isEmpty()) {
                    if (!formattedDate.equals(strDate)) {
                        adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(3, strDate), newDate.toUpperCase());
                        adapter.notifyDataSetChanged();
                        // Adding a tab and calling notifyDataSetChanged rebuilds the tab views, so
                        // the icon and padding of tab 0 are set again here.
                        tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                        LinearLayout layoutmain = ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0));
                        layoutmain.setPadding(0, 0, 0, 0);
                        tabLayout.getTabAt(2).select();
                    }
                }
            }
        });
        // Closing the dialog only swaps the two layouts back; it does not reload or change the
        // filter.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialog.setVisibility(View.GONE);
                couponMainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setListener() {
        // The menu button turns black while open and returns to the primary colour when closed.
        fab.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened)
                    fab.setMenuButtonColorNormalResId(R.color.specificBlack);
                else
                    fab.setMenuButtonColorNormalResId(R.color.colorPrimary);
            }
        });
        // Each sort button closes the menu, stores its sort key, shows a loading dialog that
        // onFinish dismisses, and reloads with the current date and league.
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

        // The menu starts hidden without animation and is shown 300 ms later with animation; the
        // show and hide animations are set afterwards, so scroll-driven hiding uses them.
        fab.hideMenu(false);
        createCustomAnimation();
        // The delayed block runs whatever state the fragment is in by then, and any exception it
        // throws, for example from a null activity passed to loadAnimation, is swallowed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    fab.showMenu(true);
                    fab.setMenuButtonShowAnimation(
                            AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
                    fab.setMenuButtonHideAnimation(
                            AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom));
                } catch (Exception ignored) {
                }
            }
        }, 300);
        // Only onScroll is used; scroll state changes need no handling.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A growing first visible index means the list moved down, so the menu hides; a
                // shrinking one shows it; equal indexes leave it. Example: 3 then 5 hides, 5 then
                // 4 shows.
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
     * Posts the filter as JSON and rebuilds the list from the reply; every reload, whatever
     * triggered it, goes through here.
     */
    private void getCoupons() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 90000 ms, that is 90 seconds.
        client.setTimeout(90000);
        // If building the JSON body throws, entity stays null and the post is still made with it.
        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            // The "type" value is sent exactly as written; the server reads these four keys.
            object.put("type", "voleyball");
            object.put("date", dateMain);
            object.put("sort", sort);
            object.put("league_id", league_id);
            entity = new StringEntity(object.toString());
            Log.d("arr ", object.toString());
        } catch (Exception e1) {
        }
        // The endpoint comes from the url_get_matches string resource; the body is sent as
        // application/json.
        client.post(getActivity(), getString(R.string.url_get_matches), entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading animation runs from the start of the request until onFinish, which
                // runs after both success and failure.
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                animationDrawable.stop();
                // INVISIBLE keeps the loading view's space in the layout while hiding it; nothing
                // here makes it visible again for later loads.
                loading.setVisibility(View.INVISIBLE);
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // A new list is built on each reply; the adapter receives it through the
                    // constructor or updateList below.
                    couponsArrayList = new ArrayList<>();
                    Log.e("vol", "onSuccess: " + new String(responseBody));
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    JSONArray jsonArray = jsonObject.getJSONArray("games");
                    // Each game must carry every nested key read here; a missing key or wrong type
                    // throws JSONException, which ends the whole parse, reports to FirebaseCrash
                    // and skips the adapter update.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.d("", "onSuccess jsonLen: " + jsonArray.length());
                        JSONObject o = jsonArray.getJSONObject(i);
                        JSONArray bet_options = o.getJSONArray("bet_options");
                        JSONObject league = o.getJSONObject("league");
                        JSONObject game_time = o.getJSONObject("game_time");
                        JSONObject team_names = o.getJSONObject("team_names");
                        JSONObject main_bet_options = o.getJSONObject("main_bet_option");
                        JSONArray options = main_bet_options.getJSONArray("options");
                        // The list index i is passed as the first value, and the last three values
                        // are starting values; the store pass below may overwrite opt and gridPos
                        // through the setters.
                        Coupons coupons = new Coupons(i, bet_options, league.getString("league_name"), league.getInt("league_id"),
                                league.getString("league_short_name"), game_time.getString("time"), game_time.getString("start_date_time_minute"),
                                game_time.getString("date"), team_names.getString("home"), team_names.getString("away"), o.getInt("game_id"), o.getString("event_id"), options,
                                main_bet_options.getInt("mms"), main_bet_options.getString("title"), 0, -1, -1);
                        couponsArrayList.add(coupons);
                    }
                    // An empty string means nothing is stored; otherwise each stored entry is
                    // matched to games by game_id, comparing every entry with every game.
                    String arrStr = app.getList("coupon", "game");
                    if (!arrStr.equals("")) {
                        JSONArray shareArray = new JSONArray(arrStr);
                        if (shareArray.length() != 0) {
                            for (int j = 0; j < shareArray.length(); j++) {
                                JSONObject o = shareArray.getJSONObject(j);
                                for (int k = 0; k < couponsArrayList.size(); k++) {
                                    if (couponsArrayList.get(k).getGame_id() == o.getInt("game_id")) {
                                        // An entry with position -1 was written by buttonList in
                                        // this screen, so its opt is restored; any other position
                                        // only marks the game with gridPos 1 and leaves its opt.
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
                    // The reply can arrive after the fragment has left its activity; then the
                    // parsed list is kept but no view is touched.
                    if (getActivity() != null) {
                        // The adapter is created on the first non-empty result only. An empty
                        // first result shows tvMain and keeps the adapter null, so a later
                        // non-empty load still creates it. After that, tvEmpty is the empty-list
                        // message.
                        if (couponsAdapter == null && couponsArrayList.size() != 0) {
                            Log.e("onSuccess bask1", +couponsArrayList.size() + "");
                            // The last argument 1 is passed to CouponsAdapter as it stands; the
                            // adapter calls back into this fragment through OnCustomClickTV.
                            couponsAdapter = new CouponsAdapter(getContext(), couponsArrayList, VolleyballFragment.this, 1);
                            listView.setAdapter(couponsAdapter);
                            // Each message view is hidden only when it is enabled.
                            if (tvEmpty.isEnabled()) tvEmpty.setVisibility(View.INVISIBLE);
                            if (tvMain.isEnabled()) tvMain.setVisibility(View.INVISIBLE);
                        } else if (couponsAdapter != null) {
                            Log.e("onSuccess eventzzzzz2", "onSuccess: " + couponsArrayList.size());
                            // Later loads reuse the adapter and swap its data, so list position
                            // and listeners stay attached.
                            couponsAdapter.updateList(couponsArrayList);
                            if (couponsArrayList.size() == 0)
                                tvEmpty.setVisibility(View.VISIBLE);
                            else
                                tvEmpty.setVisibility(View.INVISIBLE);
                        } else {
                            tvMain.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // Only JSON errors are caught here; the reply is otherwise dropped and the old
                    // list stays on screen.
                    FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Builds the menu icon toggle: the icon shrinks from 1.0 to 0.2 in 50 ms, then grows back to
     * 1.0 in 150 ms.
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

        // The image swaps when the grow phase starts, while the icon is at its smallest: close
        // icon when the menu is open, sort icon when closed.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fab.getMenuIconView().setImageResource(fab.isOpened()
                        ? R.drawable.ic_close : R.drawable.ic_sort);
            }
        });

        // Both axes of each phase play together, and the grow phase waits for the shrink phase to
        // end.
        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        // The overshoot interpolator with tension 2 applies to every animator in the set, so the
        // grow phase briefly passes full size before settling.
        set.setInterpolator(new OvershootInterpolator(2));

        // The set is handed to the menu, which plays it on each open and close.
        fab.setIconToggleAnimatorSet(set);
    }

    @Override
    public void OnCustomClickTV(View aView, View oneTV, View twoTV, int position, int opt, int won) {
        try {
            JSONArray options = couponsArrayList.get(position).getOptions();
            if (won == -1) {
                switch (aView.getId()) {
                    case R.id.layout_one_tv:
                        // The first and second option views map to picks 1 and 2; a tap is ignored
                        // when that option's "disabled" flag is true.
                        if (!options.getJSONObject(0).getBoolean("disabled")) {
                            buttonList(position, opt, 1);
                            // update() redraws the rows after buttonList has changed the pick and
                            // the store.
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
                        // Any other tapped view opens the detail screen with the whole list, the
                        // row position, that row's options and the current badge text.
                        Intent in = new Intent(getActivity(), CouponGeneratorDetalTVActivity.class);
                        in.putExtra("title", getResources().getString(R.string.volleyball_smoll));
                        in.putExtra("pos", position);
                        in.putExtra("option", options.toString());
                        in.putExtra("badge_count", activity.getBadge().getText().toString());
                        in.putParcelableArrayListExtra("array", couponsArrayList);
                        in.putExtra("won", won);
                        startActivity(in);
                        break;
                }
            } else {
                // With a won value other than -1 no pick can change, so every tap opens the detail
                // screen.
                Intent in = new Intent(getActivity(), CouponGeneratorDetalTVActivity.class);
                in.putExtra("title", getResources().getString(R.string.volleyball_smoll));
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
     * Applies a tap on option detect (1 or 2) to the match at position, keeping the Coupons
     * object, the "coupon"/"game" store and the badge in step; opt 0 means no pick. Tapping the
     * picked side removes the pick, tapping the other side switches it, and a match marked by
     * another screen is taken over.
     */
    public void buttonList(int position, int opt, int detect) {
        JSONArray ja = null;
        try {
            // An empty store, or a stored array with no entries, yields an empty array, so the
            // branches below start from a JSONArray; if parsing throws, ja remains null.
            String arr = app.getList("coupon", "game");
            if (!arr.equals("")) {
                ja = new JSONArray(arr);
                if (ja.length() == 0)
                    ja = new JSONArray();
            } else
                ja = new JSONArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // gridPos other than -1 means a stored entry for this game has a different position; the
        // pick moves here, the entry is rewritten with position -1 and the new opt, and the badge
        // is left unchanged since the game was already counted.
        if (couponsArrayList.get(position).getGridPos() != -1) {
            couponsArrayList.get(position).setGridPos(-1);
            couponsArrayList.get(position).setOpt(detect);
            // The store is rebuilt entry by entry; an entry lacking any key throws inside the loop
            // and is left out of the new array.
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
            // An array that ends up empty removes the key instead of storing an empty list, which
            // is what getCoupons and onEventResume treat as nothing stored.
            if (jaNew.length() != 0)
                app.addList("coupon", "game", jaNew.toString());
            else
                app.listRemove("coupon", "game");
        } else {
            // Tapping the side already picked removes the pick. Badge example: text "3" becomes 2
            // and is shown; "1" becomes "0" and stays hidden; "0" stays hidden.
            if (couponsArrayList.get(position).getOpt() == detect) {
                Log.e("opt", "buttonList: " + opt);
                if (activity.getBadge().isShown()) activity.getBadge().hide();
                // The badge text must parse as an integer or parseInt throws here.
                if (Integer.parseInt(activity.getBadge().getText().toString()) == 1) {
                    activity.getBadge().hide();
                    activity.getBadge().setText("0");
                } else if (Integer.parseInt(activity.getBadge().getText().toString()) != 0) {
                    activity.getBadge().decrement(1);
                    activity.getBadge().show(true);
                }
                // Clearing opt to 0 before the rebuild marks the game as unpicked; the loop then
                // copies every entry except the one with this game_id.
                couponsArrayList.get(position).setOpt(0);
                int count = ja.length();
                JSONArray jaNew = new JSONArray();
                for (int j = 0; j < count; j++) {
                    try {
                        JSONObject jDelete = ja.getJSONObject(j);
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
                if (jaNew.length() != 0)
                    app.addList("coupon", "game", jaNew.toString());
                else
                    app.listRemove("coupon", "game");
                Log.e("json count", "buttonList: " + ja.length());
            } else if (couponsArrayList.get(position).getOpt() != detect) {
                // opt 0 is a new pick: the badge is raised by one and a new entry with position -1
                // is appended to the existing array.
                if (couponsArrayList.get(position).getOpt() == 0) {
                    couponsArrayList.get(position).setOpt(detect);
                    if (activity.getBadge().isShown()) activity.getBadge().hide();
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
                    // The whole array, old entries plus the new one, replaces the stored string.
                    app.addList("coupon", "game", ja.toString());
                    Log.e("json count", "buttonList: " + ja.length());
                } else {
                    // Switching sides, for example opt 1 to detect 2: the count stays the same and
                    // only this game's stored opt changes to the new side.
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
                                // The new opt comes from the Coupons object, which was set to
                                // detect just above; the other fields are copied from the stored
                                // entry.
                                newJ.put("opt", couponsArrayList.get(position).getOpt());
                                newJ.put("date", jDelete.getString("date"));
                                newJ.put("time", jDelete.getString("time"));
                                // Position, groupPosition and childPosition are reset to -1, so
                                // the entry is marked as belonging to this screen.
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
                    if (jaNew.length() != 0)
                        app.addList("coupon", "game", jaNew.toString());
                    else
                        app.listRemove("coupon", "game");
                }
            }
        }
    }

    @Override
    public void onEvent(int type, String id, int action, String dateStr) {
        if (type == 3) {
            // action 0 applies the filter and reloads, 1 reports a picked date, and 2 returns to
            // the current list tab.
            switch (action) {
                case 0:
                    // Applying from tab 1 (today) drops any picked date, so the next clickView
                    // builds no third tab. dateTabAdded tracks whether a third date tab has been added.
                    if (viewPager.getCurrentItem() == 1) {
                        strDate = "";
                        if (dateTabAdded) {
                            dateTabAdded = false;
                        }
                        filterToday.setText(getResources().getString(R.string.today));
                        Calendar c = Calendar.getInstance();
                        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        dateMain = df.format(c.getTime());
                    } else {
                        dateMain = strDate;
                    }
                    layoutDialog.setVisibility(View.GONE);
                    couponMainLayout.setVisibility(View.VISIBLE);
                    // Both branches reload; the label shows the raw id for a chosen league and the
                    // all-leagues text for "0".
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
                    String monthstr;
                    // dateStr is expected as yyyy-MM-dd: the year token is skipped, the month
                    // becomes a 0-based index and the day loses a leading zero. Example: month
                    // "03" and day "07" give monthint 2 and day "7", so newDate is "7 " plus
                    // monthArray[2].
                    strDate = dateStr;
                    int monthint = 0;
                    String day = "";
                    // With an empty date the tokens are not read, so newDate becomes a space
                    // followed by monthArray[0] and the tab checks below are skipped.
                    if (!strDate.isEmpty()) {
                        StringTokenizer tokensoclock = new StringTokenizer(strDate, "-");
                        tokensoclock.nextToken();
                        monthstr = tokensoclock.nextToken();
                        day = tokensoclock.nextToken();
                        if (monthstr.substring(0, 1).equals("0")) {
                            monthint = Integer.parseInt(monthstr.substring(1)) - 1;
                        } else {
                            monthint = Integer.parseInt(monthstr) - 1;
                        }
                        if (day.substring(0, 1).equals("0")) {
                            day = day.substring(1);
                        }
                    }

                    // When monthArray is null, no label or tab change happens.
                    if (monthArray != null) {
                        newDate = day + " " + monthArray[monthint];
                        filterToday.setText(newDate);
                        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        String formattedDate = df.format(c.getTime());

                        // A picked date other than today adds tab 2 the first time; once
                        // dateTabAdded is true, the existing tab is retitled and given new
                        // arguments instead of adding a fourth tab.
                        if (!strDate.isEmpty()) {
                            if (!formattedDate.equals(strDate)) {
                                if (!dateTabAdded) {
                                    adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(3, dateStr), newDate.toUpperCase());
                                    adapter.notifyDataSetChanged();
                                    tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                                    LinearLayout layout = ((LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0));
                                    layout.setPadding(0, 0, 0, 0);
                                    tabLayout.getTabAt(2).select();
                                    dateTabAdded = true;
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 3);
                                    bundle.putString("date", dateStr);
                                    tabLayout.getTabAt(2).setText(newDate.toUpperCase());
                                    // The new type and date arguments are set on the fragment
                                    // already at tab 2.
                                    adapter.getItem(2).setArguments(bundle);
                                    tabLayout.getTabAt(2).select();
                                }
                            } else if (formattedDate.equals(strDate)) {
                                tabLayout.getTabAt(1).select();
                                filterToday.setText(getResources().getString(R.string.today));
                            }
                        }
                    }
                    break;
                case 2:
                    // Returns to the picked-date tab if there is one, otherwise to the today tab
                    // with the label reset.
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

    @Override
    public void onEventResume(int pos) {
        if (pos == 0) {
            try {
                // Every game is first reset to no pick, so games removed from the store elsewhere
                // lose their marks; if no load has finished yet, couponsArrayList is null, size()
                // throws and the catch skips the whole resync.
                if (couponsArrayList.size() != 0) {
                    for (int k = 0; k < couponsArrayList.size(); k++) {
                        couponsArrayList.get(k).setOpt(0);
                        couponsArrayList.get(k).setGridPos(-1);
                    }
                }
                // With no adapter nothing is reapplied, since there are no rows on screen yet.
                if (couponsAdapter != null) {
                    String arrStr = app.getList("coupon", "game");
                    if (!arrStr.equals("")) {
                        JSONArray shareArray = new JSONArray(arrStr);
                        for (int j = 0; j < shareArray.length(); j++) {
                            JSONObject o = shareArray.getJSONObject(j);
                            for (int k = 0; k < couponsArrayList.size(); k++) {
                                if (couponsArrayList.get(k).getGame_id() == o.getInt("game_id")) {
                                    // Unlike getCoupons, an entry with another position also
                                    // clears opt to 0 here, so only entries with position -1 show
                                    // a chosen side in this list.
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
                        // An empty store means nothing is picked, so the badge is hidden before
                        // its text is reset below.
                        activity.getBadge().hide();
                    }
                    int bCount = activity.getCount("coupon", "game");
                    // The badge text always takes the count from the activity, but it is shown
                    // only when that count is not zero.
                    activity.getBadge().setText(String.valueOf(bCount));
                    if (bCount != 0)
                        activity.getBadge().show(true);
                    couponsAdapter.notifyDataSetChanged();
                    // Runs after the list and badge are refreshed, and only in the pos 0 case.
                    app.listRemove("coupon", "remove");
                }
            } catch (Exception ignored) {
            }
        } else {
            // Same resync without the adapter check: the list is updated even with no adapter, and
            // the adapter is notified only if it exists.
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
                    }
                }
                if (couponsAdapter != null) couponsAdapter.notifyDataSetChanged();
                int bCount = activity.getCount("coupon", "game");
                activity.getBadge().setText(String.valueOf(bCount));
                if (bCount != 0)
                    activity.getBadge().show(true);
            } catch (Exception ignored) {
            }
        }
    }
}
