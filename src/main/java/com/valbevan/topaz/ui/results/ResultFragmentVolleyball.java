/*
 * Shows the volleyball results for one day as a list, with sorting, a league and date filter, and
 * live score updates. onCreateView stores today's date in dateMain, binds the views, registers
 * this fragment with the host MainActivity, and then calls getData. getData posts dateMain, sort
 * and league_id as JSON and turns the "games" array it gets back into the list that arrayListGame
 * and the adapter share. The sort buttons change sort and reload. The filter dialog's pages report
 * back through onEvent, which sets dateMain and league_id and reloads. onEventResults changes
 * entries of arrayListGame in place and asks the adapter to redraw.
 */
package com.valbevan.topaz.ui.results;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.AdapterView;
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
import com.valbevan.topaz.ui.coupon_generator.CouponDateFragment;
import com.valbevan.topaz.ui.coupon_generator.CouponGeneratorDialogListFragment;
import com.valbevan.topaz.ui.coupon_generator.OnCustomEventListenerFilter;
import com.valbevan.topaz.ui.dashboard.ViewPagerAdapter;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works only inside a MainActivity, because findView casts the host to that class and registers
 * this fragment there for both filter events and live result events.
 */
public class ResultFragmentVolleyball extends Fragment implements OnCustomEventListenerFilter, OnCustomEventListenerResults {
    ListView listView;
    FloatingActionButton fab1, fab2, fab3, fab4;
    FloatingActionMenu fab;
    ImageView resultLoading;
    AnimationDrawable animationDrawable;
    /**
     * League filter sent with every request; "0" is the value onEvent sets when all leagues are
     * chosen.
     */
    String league_id = "0";
    LinearLayout layoutDialogResults;
    FrameLayout closeDialogResults;
    LinearLayout resultsFilterLayout;
    FrameLayout resultsMainLayout;
    TabLayout resultsDialogTabLayout;
    ViewPager resultsDialogViewPager;
    TextView resultsAllLeagues;
    TextView resultsFilterToday;
    TextView tvCenterResults, tvCenterResultsMain;
    ViewPagerAdapter adapter;
    ProgressDialog progress;
    /**
     * Date last picked in the filter dialog, as yyyy-MM-dd; empty means no date was picked or the
     * choice was reset to today.
     */
    String strDate = "";
    /**
     * Sort key sent with every request; the four menu buttons each set their own fixed string.
     */
    String sort = "time";
    ArrayList<Results> arraylist;
    MainActivity activity;
    /**
     * Label for the picked date, built in onEvent from the day number and a monthArray entry; used
     * as the title of the extra date tab.
     */
    String newDate = "";
    /**
     * True while the filter pager holds a third tab for a picked date other than today; both
     * clickView and onEvent read it to choose between adding that tab or reusing it.
     */
    boolean dateTabAdded = false;
    /**
     * Games of the latest parsed response; item clicks, live updates and the adapter all read this
     * same list.
     */
    ArrayList<Results.GamesBean> arrayListGame;
    ResultsFragmentAdpter resultsAdapter;
    /**
     * First visible row at the previous scroll callback, compared in onScroll to tell scroll
     * direction.
     */
    int mPreviousVisibleItem;
    /**
     * Month labels indexed from 0; when null, onEvent does not relabel the date or change the date
     * tabs.
     */
    String[] monthArray;
    /**
     * Date sent as "date" in getData, in yyyy-MM-dd form; it starts as today and onEvent changes
     * it.
     */
    String dateMain;

    /**
     * Builds a separate fragment and gives it the month labels; the instance this is called on is
     * left unchanged.
     */
    public ResultFragmentVolleyball newInstance(String[] monthArray) {
        ResultFragmentVolleyball rv = new ResultFragmentVolleyball();
        rv.monthArray = monthArray;
        return rv;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets dateMain before getData so the first request asks for today's results. listenerFab
        // runs after this method's click listener is set, and a ListView keeps one item click
        // listener, so the listener set in listenerFab is the one that stays.
        View view = inflater.inflate(R.layout.fragment_results, null);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        dateMain = df.format(c.getTime());
        findView(view);
        getData();
        clickView();
        listenerFab();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!arrayListGame.get(position).getBetradar_id().isEmpty()) {
                    Intent intent = new Intent(getActivity(), ResultDetal.class);
                    intent.putExtra("pos", 1);
                    intent.putExtra("betradar_id", arrayListGame.get(position).getBetradar_id());
                    intent.putExtra("match_id", arrayListGame.get(position).getPk());
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    public void listenerFab() {

        // Replaces the click listener set in onCreateView: every row opens ResultDetal with the
        // betradar id and the match pk, with no check for an empty betradar id and no "pos" extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ResultDetal.class);
                intent.putExtra("betradar_id", arrayListGame.get(position).getBetradar_id());
                intent.putExtra("match_id", arrayListGame.get(position).getPk());
                startActivity(intent);
            }
        });
        // Gives the menu button a darker color while the menu is open and the primary color when
        // it is closed.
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
        // Each sort button closes the menu, sets its sort key and shows a blocking progress
        // dialog; getData's onFinish or onFailure dismisses it.
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.close(true);
                sort = "league";
                progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
                getData();
            }
        });
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.close(true);
                sort = "time";
                progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
                getData();
            }
        });
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.close(true);
                sort = "mms";
                progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
                getData();
            }
        });
        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.close(true);
                sort = "123";
                progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
                getData();
            }
        });
        // Hides the menu at once with no animation, so the delayed showMenu below can animate it
        // in. The show and hide animations are set only after that first reveal.
        fab.hideMenu(false);
        createCustomAnimation();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have left its activity within the 300 ms.
                if (getActivity() == null) {
                    return;
                }
                fab.showMenu(true);
                // These animations are used from then on by the hideMenu and showMenu calls in the
                // scroll listener.
                fab.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
                fab.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom));
            }
        }, 300);
        // hide the sort menu while scrolling down, show it again when scrolling up
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A larger first visible index means the user scrolled down, so the menu hides; a
                // smaller one shows it; an equal index leaves it unchanged. For example, rows 3
                // then 5 hide it, and rows 5 then 4 show it again.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    fab.hideMenu(true);
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    fab.showMenu(true);
                }
                // Stored after the comparison so the next callback compares against this position.
                mPreviousVisibleItem = firstVisibleItem;
            }
        });

    }

    public void findView(View v) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Sets dateMain to today a second time, with the same result as the assignment in
        // onCreateView.
        dateMain = df.format(c.getTime());

        activity = (MainActivity) getActivity();
        // Registers this fragment for live result pushes (onEventResults) and filter events
        // (onEvent).
        activity.setOnCustomEventListenerResults(this);
        activity.setOnCustomEventListenerFilter(this);

        layoutDialogResults = (LinearLayout) v.findViewById(R.id.layout_dialog_results);
        resultsFilterLayout = (LinearLayout) v.findViewById(R.id.results_filter_layout);
        closeDialogResults = (FrameLayout) v.findViewById(R.id.close_dialog_layout_results);
        resultsMainLayout = (FrameLayout) v.findViewById(R.id.results_main_layout);
        resultsDialogTabLayout = (TabLayout) v.findViewById(R.id.results_dialog_tabLayout);
        resultsDialogViewPager = (ViewPager) v.findViewById(R.id.results_dialog_viewPager);
        resultsAllLeagues = (TextView) v.findViewById(R.id.results_all_leagues);
        resultsFilterToday = (TextView) v.findViewById(R.id.results_filter_today);
        tvCenterResults = (TextView) v.findViewById(R.id.tv_center_results);
        tvCenterResultsMain = (TextView) v.findViewById(R.id.tv_center_results_main);
        listView = (ListView) v.findViewById(R.id.results_listview);
        resultLoading = (ImageView) v.findViewById(R.id.result_loading);
        // The loading image's background must be an AnimationDrawable, or this cast fails; getData
        // starts and stops it.
        animationDrawable = (AnimationDrawable) resultLoading.getBackground();

        fab = (FloatingActionMenu) v.findViewById(R.id.results_fab);
        fab1 = (FloatingActionButton) v.findViewById(R.id.results_fab1);
        fab2 = (FloatingActionButton) v.findViewById(R.id.results_fab2);
        fab3 = (FloatingActionButton) v.findViewById(R.id.results_fab3);
        fab4 = (FloatingActionButton) v.findViewById(R.id.results_fab4);

    }

    public void clickView() {
        resultsFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the filter dialog again each time it opens: a new adapter with the date
                // picker page and the today page, so pages added on an earlier opening are gone.
                layoutDialogResults.setVisibility(View.VISIBLE);
                resultsMainLayout.setVisibility(View.GONE);
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());
                adapter = new ViewPagerAdapter(getChildFragmentManager());
                adapter.addFragment(new CouponDateFragment().newInstance(3), "");
                adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(3, formattedDate), getResources().getString(R.string.today_up));
                resultsDialogViewPager.setAdapter(adapter);
                resultsDialogTabLayout.setupWithViewPager(resultsDialogViewPager);
                // Tab 0 shows only an icon. Its tab view is the first child of the tab strip,
                // which is the TabLayout's first child, and its padding is set to zero.
                resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                LinearLayout layout = (LinearLayout) ((LinearLayout) resultsDialogTabLayout.getChildAt(0)).getChildAt(0);

                layout.setPadding(0, 0, 0, 0);
                // Opens on the today page unless the block below adds and selects a page for a
                // picked date.
                resultsDialogTabLayout.getTabAt(1).select();
                // dateTabAdded tells onEvent whether the date tab below is there again.
                dateTabAdded = !strDate.isEmpty() && !formattedDate.equals(strDate);
                // A picked date that is not today gets its own third page, titled with the
                // upper-cased label from onEvent, so reopening the dialog shows the earlier
                // choice.
                if (!strDate.isEmpty()) {
                    if (!formattedDate.equals(strDate)) {
                        adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(3, strDate), newDate.toUpperCase());
                        adapter.notifyDataSetChanged();
                        resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                        LinearLayout layoutmain = (LinearLayout) ((LinearLayout) resultsDialogTabLayout.getChildAt(0)).getChildAt(0);
                        layoutmain.setPadding(0, 0, 0, 0);
                        resultsDialogTabLayout.getTabAt(2).select();
                    }
                }
            }
        });
        // Closing the dialog only swaps the two layouts back; the filters and the list stay as
        // they were.
        closeDialogResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialogResults.setVisibility(View.GONE);
                resultsMainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the current filters to the results service and loads the reply into the list. The
     * response handler runs later, so the view fields and getActivity may have changed by the time
     * it does.
     */
    public void getData() {
        final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("date", dateMain);
            object.put("sort", sort);
            object.put("league_id", league_id);
            // If building the JSON or the entity throws, the error is only logged and the post
            // still runs with a null entity.
            entity = new StringEntity(object.toString(), "UTF-8");
            Log.d("arr ", object.toString());
        } catch (Exception e1) {
            Log.e("ex", "getCoupons: ");
        }
        // The progress dialog from a sort button is dismissed in onFinish, and onFailure dismisses
        // it as well; the isShowing check makes the second call do nothing.
        asyncHttpClient.post(getActivity(), "https://results-api.example/api/1.0/results/voleybol/", entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                animationDrawable.stop();
                resultLoading.setVisibility(View.INVISIBLE);
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    // New lists are built on every response. A missing key or a wrong type in any
                    // game throws, which aborts the whole parse and reports it. arrayListGame
                    // takes the new list only after the loop, so then it and the adapter keep the
                    // previous games.
                    ArrayList<Results.GamesBean> games = new ArrayList<>();
                    // Each game is read from nested objects period_1, current, game_time,
                    // team_names and league, plus the top-level game_id, is_started, betradar_id
                    // and pk. getString, getInt and getBoolean throw on a missing or mistyped key,
                    // and the catch below sends that to FirebaseCrash.
                    arraylist = new ArrayList<>();
                    JSONObject jmain = new JSONObject(new String(responseBody));
                    JSONArray arrayMain = jmain.getJSONArray("games");
                    for (int i = 0; i < arrayMain.length(); i++) {
                        JSONObject item = arrayMain.getJSONObject(i);
                        Results results = new Results();
                        Results.GamesBean rg = new Results.GamesBean();
                        Results.GamesBean.Period1Bean rpb = new Results.GamesBean.Period1Bean();
                        JSONObject periodArray = item.getJSONObject("period_1");
                        rpb.setAway(periodArray.getString("away"));
                        rpb.setHome(periodArray.getString("home"));
                        Results.GamesBean.CurrentBean rgc = new Results.GamesBean.CurrentBean();
                        JSONObject currentArray = item.getJSONObject("current");
                        rgc.setAway(currentArray.getString("away"));
                        rgc.setHome(currentArray.getString("home"));
                        Results.GamesBean.GameTimeBean rgg = new Results.GamesBean.GameTimeBean();
                        JSONObject gametimeArray = item.getJSONObject("game_time");
                        rgg.setM(gametimeArray.getString("m"));
                        rgg.setMinute(gametimeArray.getString("minute"));
                        rgg.setStart_at(gametimeArray.getString("start_at"));
                        rgg.setStart_date_time_minute(gametimeArray.getString("start_date_time_minute"));
                        rgg.setStart_date(gametimeArray.getString("start_date"));
                        Results.GamesBean.TeamNamesBean rgt = new Results.GamesBean.TeamNamesBean();
                        JSONObject timenameArray = item.getJSONObject("team_names");
                        rgt.setAway(timenameArray.getString("away"));
                        rgt.setHome(timenameArray.getString("home"));
                        Results.GamesBean.LeagueBean rgl = new Results.GamesBean.LeagueBean();
                        JSONObject leagueArray = item.getJSONObject("league");
                        rgl.setLeague_id(leagueArray.getInt("league_id"));
                        rgl.setLeague_name(leagueArray.getString("league_name"));
                        rgl.setLeague_short_name(leagueArray.getString("league_short_name"));
                        rg.setPeriod_1(rpb);
                        rg.setCurrent(rgc);
                        rg.setGame_time(rgg);
                        rg.setTeam_names(rgt);
                        rg.setLeague(rgl);
                        rg.setGame_id(item.getString("game_id"));
                        rg.setIs_started(item.getBoolean("is_started"));
                        rg.setBetradar_id(item.getString("betradar_id"));
                        rg.setPk(item.getInt("pk"));
                        games.add(rg);
                        results.setGames(games);
                    }
                    // arrayListGame changes only here, after a parse with no errors.
                    arrayListGame = games;
                    if (getActivity() != null) {
                        // The adapter is created on the first response that has at least one game.
                        // Later responses go to update, even when they are empty, and the list
                        // view keeps the same adapter.
                        if (resultsAdapter == null && arrayListGame.size() != 0) {
                            resultsAdapter = new ResultsFragmentAdpter(getActivity(), arrayListGame);
                            listView.setAdapter(resultsAdapter);
                            if (tvCenterResults.isEnabled()) {
                                tvCenterResults.setVisibility(View.INVISIBLE);
                            }
                            if (tvCenterResultsMain.isEnabled()) {
                                tvCenterResultsMain.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (resultsAdapter != null) {
                                resultsAdapter.update(arrayListGame);
                                if (tvCenterResults.isEnabled()) {
                                    tvCenterResults.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // No adapter yet and an empty response: the main center message is
                                // shown in place of the list.
                                tvCenterResultsMain.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("failure", "onFailure: " + statusCode);
                // A status of 0 means no HTTP status was received, so the server error text is
                // shown only when the server did answer.
                if (statusCode != 0) {
                    try {
                        if (getActivity() != null){
                            tvCenterResults.setVisibility(View.VISIBLE);
                            tvCenterResults.setText(getString(R.string.error_with_server_try_again));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }
        });
    }

    @Override
    public void onEvent(int type, String id, int action, String dateStr) {
        // Only events with type 3 are handled; the dialog pages in this fragment are created with
        // 3 as their first argument.
        if (type == 3) {
            switch (action) {
                // Action 0 applies the dialog: it sets the date, then the league, closes the
                // dialog and reloads.
                case 0:
                    // On the today page (tab 1) the picked date is cleared and dateMain goes back
                    // to today; on any other page dateMain takes strDate as it stands.
                    if (resultsDialogViewPager.getCurrentItem() == 1) {
                        strDate = "";
                        if (dateTabAdded) {
                            dateTabAdded = false;
                        }
                        resultsFilterToday.setText(getResources().getString(R.string.today));
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        dateMain = df.format(c.getTime());
                    } else {
                        dateMain = strDate;
                    }
                    layoutDialogResults.setVisibility(View.GONE);
                    resultsMainLayout.setVisibility(View.VISIBLE);
                    // A non-zero id becomes the league filter and is shown as the label; "0"
                    // brings back the all-leagues text.
                    if (!id.equals("0")) {
                        league_id = id;
                        resultsAllLeagues.setText(id);
                        getData();
                    } else {
                        resultsAllLeagues.setText(getResources().getString(R.string.all_leagues));
                        league_id = "0";
                        getData();
                    }
                    break;
                // Action 1 records a picked date and updates the label and the date tab to match.
                case 1:
                    strDate = dateStr;
                    int monthint = 0;
                    String day = "";
                    // Splits yyyy-MM-dd on "-". A month token of 03 becomes 3 and then index 2. A
                    // day token of 07 becomes 7. The label is then "7 " followed by monthArray[2].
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
                    // With an empty strDate, day stays "" and monthint stays 0, so the label
                    // becomes a space followed by monthArray[0], and the tab logic below is
                    // skipped.
                    if (monthArray != null) {
                        newDate = day + " " + monthArray[monthint];
                        resultsFilterToday.setText(newDate);
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate = df.format(c.getTime());
                        if (!strDate.isEmpty()) {
                            if (!formattedDate.equals(strDate)) {
                                // dateTabAdded records whether a third tab for a chosen date exists. The
                                // first date other than today adds it; later dates reuse tab 2 by
                                // changing its title and its fragment's arguments.
                                if (!dateTabAdded) {
                                    adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(3, dateStr), newDate.toUpperCase());
                                    adapter.notifyDataSetChanged();
                                    resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                                    LinearLayout layout = (LinearLayout) ((LinearLayout) resultsDialogTabLayout.getChildAt(0)).getChildAt(0);
                                    layout.setPadding(0, 0, 0, 0);
                                    resultsDialogTabLayout.getTabAt(2).select();
                                    dateTabAdded = true;
                                } else {
                                    // The date page already exists, so this reuses it: the tab
                                    // gets a new title and the page's fragment gets new arguments
                                    // with type 3 and the new date. The fragment itself is not
                                    // replaced.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 3);
                                    bundle.putString("date", dateStr);
                                    resultsDialogTabLayout.getTabAt(2).setText(newDate.toUpperCase());
                                    adapter.getItem(2).setArguments(bundle);
                                    resultsDialogTabLayout.getTabAt(2).select();
                                }

                            } else if (formattedDate.equals(strDate)) {
                                // Picking today selects the today page and puts back the "today"
                                // label; any extra date tab stays in place.
                                resultsDialogTabLayout.getTabAt(1).select();
                                resultsFilterToday.setText(getResources().getString(R.string.today));
                            }
                        }
                    }
                    break;
                // Action 2 selects the page that matches the current date state: the extra date
                // tab when it exists, otherwise the today tab with the "today" label.
                case 2:
                    if (dateTabAdded) {
                        resultsDialogTabLayout.getTabAt(2).select();
                    } else {
                        resultsDialogTabLayout.getTabAt(1).select();
                        resultsFilterToday.setText(getResources().getString(R.string.today));
                    }
                    break;
            }
        }
    }

    /**
     * Applies one pushed live update to the loaded games, matched by game_id; games with no match
     * are left alone.
     */
    @Override
    public void onEventResults(JSONObject object) {
        try {
            Log.e("sok res1", "onEventResults: ");
            boolean beep = object.getBoolean("beep");
            // When beep is true the message carries a new score, and current.home and current.away
            // replace the score of every matching game.
            if (beep) {
                String code = object.getString("game_id");
                JSONObject currentSock = object.getJSONObject("current");
                String sockethome = currentSock.getString("home");
                String socketaway = currentSock.getString("away");
                for (int k = 0; k < arrayListGame.size(); k++) {
                    if (arrayListGame.get(k).getGame_id().equals(code)) {
                        arrayListGame.get(k).getCurrent().setHome(sockethome);
                        arrayListGame.get(k).getCurrent().setAway(socketaway);
                    }
                }
            } else {
                String code = object.getString("game_id");
                // The value is read only so that a message without a boolean is_started throws
                // here, which stops the update before any game is changed.
                object.getBoolean("is_started");
                // Updates without a beep carry the clock, and only game_time.minute of the
                // matching games changes.
                String minuteSocket = object.getJSONObject("game_time").getString("minute");
                for (int k = 0; k < arrayListGame.size(); k++) {
                    if (arrayListGame.get(k).getGame_id().equals(code)) {
                        arrayListGame.get(k).getGame_time().setMinute(minuteSocket);
                    }
                }
            }
            // The redraw runs only while the fragment is attached. Any exception, including from a
            // list or adapter not yet created, is caught and ignored.
            if (getActivity() != null) {
                if (isAdded()) {
                    resultsAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the menu icon toggle animation. The icon shrinks from full size to 0.2 over 50 ms,
     * then grows back to full size over 150 ms.
     */
    public void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // The icon changes at the start of the grow step, while it is at its smallest: a close
        // icon when the menu is open, a sort icon when it is closed.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fab.getMenuIconView().setImageResource(fab.isOpened()
                        ? R.drawable.ic_close : R.drawable.ic_sort);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // The grow pair starts only after the shrink pair ends. Both pairs use the same overshoot
        // interpolator with tension 2, so the icon briefly grows past full size before it settles.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        // The menu runs this set on every open and close.
        fab.setIconToggleAnimatorSet(set);
    }

}
