/*
 * Shows a list of tennis results fetched as JSON and lets the user re-sort it, filter it by league
 * and pick a date. onCreateView binds the views, registers this fragment with MainActivity for
 * filter and live-update events, and then calls getData. getData posts the dateMain, sort and
 * league_id fields and rebuilds arrayListGame from the response. The menu buttons change sort, and
 * the filter dialog's child fragments report choices through onEvent, which updates dateMain,
 * league_id and the date tabs before calling getData again. onEventResults patches scores or
 * minutes of already loaded games in place, so live updates have an effect only after a response
 * has filled arrayListGame and resultsAdapter.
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

public class ResultFragmentTennis extends Fragment implements
        OnCustomEventListenerFilter, OnCustomEventListenerResults {
    /**
     * League filter sent with every request; onEvent sets it back to "0" when all leagues are
     * chosen, otherwise it holds the id chosen in the dialog.
     */
    String league_id = "0";
    /**
     * Date picked in the filter dialog, in the yyyy-MM-dd form that onEvent splits on "-"; it is
     * empty while today is selected.
     */
    String strDate = "";
    /**
     * Sort key sent to the server; the four menu buttons set it to "league", "time", "mms" or
     * "123".
     */
    String sort = "time";
    ResultsFragmentAdpter resultsAdapter;
    ViewPagerAdapter adapter;
    /**
     * True while the dialog's pager holds a third tab for a date other than today; onEvent and
     * clickView use it to add that tab once or reuse it.
     */
    boolean dateTabAdded = false;
    /**
     * Label such as "9 " plus a month name, built in onEvent case 1; it is shown in
     * resultsFilterToday and, upper-cased, as the third tab's title.
     */
    String newDate = "";
    /**
     * Date actually sent in the request body; it starts as today and is changed only when onEvent
     * applies a filter.
     */
    String dateMain;
    /**
     * First visible row seen at the last scroll callback, compared with the new one to decide
     * whether to hide or show the menu.
     */
    int mPreviousVisibleItem;
    /**
     * Month names indexed from 0 for January; set only through newInstance, and when it is null
     * onEvent case 1 builds no date label.
     */
    String[] monthArray;
    TextView tvCenterResultsMain;
    TextView tvCenterResults;
    ArrayList<Results> arraylist;
    /**
     * Rows shown by the adapter, indexed by list position in the click listener and searched by
     * game_id in onEventResults.
     */
    ArrayList<Results.GamesBean> arrayListGame;
    LinearLayout layoutDialogResults;
    /**
     * Blocking dialog shown by the sort buttons; onFinish and onFailure dismiss it if it is still
     * showing.
     */
    ProgressDialog progress;
    MainActivity activity;
    /**
     * Builds a separate fragment and stores monthArray directly on that new instance; the fragment
     * this is called on is left unchanged.
     */
    public ResultFragmentTennis newInstance(String monthArray[]) {
        ResultFragmentTennis rt = new ResultFragmentTennis();
        rt.monthArray = monthArray;
        return rt;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_results, null);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The first request asks for today's results because dateMain is today's date in the same
        // format the server receives.
        dateMain = df.format(c.getTime());
        // findView must run before getData. The request callbacks use animationDrawable,
        // resultLoading, tvCenterResults and listView, and findView also registers the event listeners.
        findView(view);
        getData();
        clickView();
        listenerFab();
        // A ListView keeps one item click listener, so this one replaces the listener set in
        // listenerFab; rows whose betradar_id is empty open nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight to arrayListGame because the adapter was built from that
                // same list.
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

    /**
     * Wires the sort menu, its delayed first appearance and the hide-on-scroll behaviour; it
     * relies on findView having bound fab, fab1 to fab4 and listView.
     */
    public void listenerFab(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ResultDetal.class);
                intent.putExtra("betradar_id", arrayListGame.get(position).getBetradar_id());
                startActivity(intent);
            }
        });
        // The menu button turns dark while open and returns to the primary colour when closed.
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
        // Each of the four buttons closes the menu, sets sort, shows a blocking progress dialog
        // and reloads; the dialog is closed again in getData's onFinish or onFailure.
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.close(true);
                sort = "league";
                progress=ProgressDialog.show(getActivity(), "",getResources().getString(R.string.loading), true);
                getData();
            }
        });

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.close(true);
                sort = "time";
                progress=ProgressDialog.show(getActivity(), "",getResources().getString(R.string.loading), true);
                getData();
            }
        });

        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.close(true);
                sort = "mms";
                progress=ProgressDialog.show(getActivity(), "",getResources().getString(R.string.loading), true);
                getData();
            }
        });
        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.close(true);
                sort = "123";
                progress=ProgressDialog.show(getActivity(), "",getResources().getString(R.string.loading), true);
                getData();
            }
        });
        // The menu starts hidden without animation and is shown 300 ms later with animation; the
        // show and hide animations are assigned only after that first showing.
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
                fab.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
                fab.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom));
            }
        }, 300);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling down from first visible row 3 to 5 hides the menu, scrolling back to 4
                // shows it, and an unchanged row leaves it as it is.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    fab.hideMenu(true);
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    fab.showMenu(true);
                }
                mPreviousVisibleItem = firstVisibleItem;
            }
        });
    }
    FloatingActionMenu fab;
    FloatingActionButton fab1, fab2, fab3,fab4;
    FrameLayout closeDialogResults, resultsMainLayout;
    TextView resultsFilterToday, resultsAllLeagues;
    TabLayout resultsDialogTabLayout;
    ViewPager resultsDialogViewPager;
    LinearLayout resultsFilterLayout;
    ListView listView;
    ImageView resultLoading;
    AnimationDrawable animationDrawable;

    /**
     * Casts the host to MainActivity, so this fragment only works inside that activity;
     * registering here is what routes dialog events to onEvent and live updates to onEventResults.
     */
    public void findView(View v) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        dateMain = df.format(c.getTime());
        activity = (MainActivity) getActivity();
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
        resultLoading=(ImageView) v.findViewById(R.id.result_loading);
        // The loading image's background must be an AnimationDrawable, otherwise the cast throws
        // and the view is never returned.
        animationDrawable = (AnimationDrawable) resultLoading.getBackground();
        fab = (FloatingActionMenu) v.findViewById(R.id.results_fab);
        fab1 = (FloatingActionButton) v.findViewById(R.id.results_fab1);
        fab2 = (FloatingActionButton) v.findViewById(R.id.results_fab2);
        fab3 = (FloatingActionButton) v.findViewById(R.id.results_fab3);
        fab4 = (FloatingActionButton) v.findViewById(R.id.results_fab4);
    }

    /**
     * Opening the filter swaps the main list for the dialog; closing swaps them back without
     * reloading.
     */
    public void clickView() {
        resultsFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialogResults.setVisibility(View.VISIBLE);
                resultsMainLayout.setVisibility(View.GONE);

                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());
                // A new adapter on each opening means the pager starts with two tabs, an icon-only
                // date picker at 0 and Today at 1, both created with 2 as their first argument.
                adapter = new ViewPagerAdapter(getChildFragmentManager());
                adapter.addFragment(new CouponDateFragment().newInstance(2), "");
                adapter.addFragment(new CouponGeneratorDialogListFragment()
                        .newInstance(2, formattedDate),
                        getResources().getString(R.string.today_up));
                resultsDialogViewPager.setAdapter(adapter);
                resultsDialogTabLayout.setupWithViewPager(resultsDialogViewPager);
                resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                // The TabLayout's first child is its tab strip and the strip's first child is tab
                // 0's view; removing its padding lets the icon fill that tab.
                LinearLayout layout = (LinearLayout) ((LinearLayout) resultsDialogTabLayout.getChildAt(0))
                        .getChildAt(0);
                layout.setPadding(0, 0, 0, 0);
                resultsDialogTabLayout.getTabAt(1).select();

                // dateTabAdded tells onEvent whether the date tab below is there again.
                dateTabAdded = !strDate.isEmpty() && !formattedDate.equals(strDate);
                // When a date other than today was picked earlier, the third tab is rebuilt for it
                // and selected, so the dialog reopens on that date.
                if (!strDate.isEmpty() && !formattedDate.equals(strDate)) {
                    adapter.addFragment(new CouponGeneratorDialogListFragment()
                            .newInstance(2, strDate), newDate.toUpperCase());
                    adapter.notifyDataSetChanged();
                    resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                    LinearLayout layoutmain = (LinearLayout) ((LinearLayout) resultsDialogTabLayout.getChildAt(0))
                            .getChildAt(0);
                    layoutmain.setPadding(0, 0, 0, 0);
                    resultsDialogTabLayout.getTabAt(2).select();
                }
            }
        });
        closeDialogResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialogResults.setVisibility(View.GONE);
                resultsMainLayout.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Sends a JSON body of the form {"date": dateMain, "sort": sort, "league_id": league_id}, so
     * callers change those fields before calling it; onFinish ends the loading state for both
     * outcomes.
     */
    public void getData(){
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("date", dateMain);
            object.put("sort", sort);
            object.put("league_id", league_id);
            entity = new StringEntity(object.toString(), "UTF-8");
            Log.d("arr ", object.toString());
        } catch (Exception e1) {
            // If building the body fails, entity stays null and the request is still posted.
            Log.e("ex", "getCoupons: ");
        }
        asyncHttpClient.post(getActivity(), "https://api.example/api/1.0/results/tennis/", entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            // The frame animation in resultLoading runs from the start of the request until
            // onFinish stops it.
            animationDrawable.start();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                animationDrawable.stop();
                // onFinish runs after either onSuccess or onFailure, so the loading image and any
                // progress dialog are cleared in both cases.
                resultLoading.setVisibility(View.INVISIBLE);
                if (progress!=null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Fresh lists are built on every response. A missing key throws and is reported
                // below. In that case neither arrayListGame nor the adapter is touched, because
                // both are only updated after the loop, so the list view keeps showing its
                // previous rows.
                try {
                ArrayList<Results.GamesBean> games = new ArrayList<>();
                arraylist = new ArrayList<>();
                JSONObject jmain = new JSONObject(new String(responseBody));
                // Each element of "games" must carry the objects period_1, current, game_time,
                // team_names and league plus game_id, is_started, betradar_id and pk; the get
                // calls throw on any missing one.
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
                    // league_id is read as an int here, while the request sends the selected
                    // league as a string.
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
                // The new list replaces the old one only after every game parsed, so
                // onEventResults never sees a half-built list.
                arrayListGame = games;

                // The response may arrive after the fragment has left its activity; getActivity()
                // is then null and the views are left alone.
                if (ResultFragmentTennis.this.getActivity() != null) {
                    // The first non-empty response creates the adapter. Every later response, even
                    // an empty one, goes through update(). An empty response before any adapter
                    // exists shows tvCenterResultsMain instead.
                    if (resultsAdapter == null && arrayListGame.size() != 0) {
                        resultsAdapter = new ResultsFragmentAdpter(getActivity(), arrayListGame);
                        listView.setAdapter(resultsAdapter);
                        // The center texts are hidden only when they are enabled.
                        if (tvCenterResults.isEnabled())
                            tvCenterResults.setVisibility(View.INVISIBLE);
                        if (tvCenterResultsMain.isEnabled())
                            tvCenterResultsMain.setVisibility(View.INVISIBLE);
                    } else {
                        if (resultsAdapter != null) {
                            resultsAdapter.update(arrayListGame);
                            if (tvCenterResults.isEnabled())
                                tvCenterResults.setVisibility(View.INVISIBLE);
                        } else {
                            // No adapter and no games means nothing has ever been listed, so the
                            // empty-state text is shown.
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
                // Status 0 means no HTTP response arrived. The server-error text in tvCenterResults appears
                // only when the server answered, and the next successful load hides it again.
                if (statusCode != 0) {
                    try {
                        if (getActivity() != null) {
                            tvCenterResults.setVisibility(View.VISIBLE);
                            tvCenterResults.setText(getString(R.string.error_with_server_try_again));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (progress!=null && progress.isShowing())
                    progress.dismiss();
            }
        });
    }
    /**
     * Action 0 applies the dialog's choices and reloads, action 1 records a picked date and
     * adjusts the date tab, and action 2 reselects the right tab.
     */
    @Override
    public void onEvent(int type, String id, int action, String dateStr) {
        // Only events with type 2 are handled. The dialog fragments built in clickView are
        // created with 2 as their first argument.
        if (type == 2) {
            switch (action) {
                case 0:
                    // Page 1 is the Today tab, so applying from it clears any picked date and sets
                    // dateMain back to today.
                    if (resultsDialogViewPager.getCurrentItem() == 1) {
                        strDate = "";
                        if (dateTabAdded)
                            dateTabAdded = false;
                        resultsFilterToday.setText(getResources().getString(R.string.today));
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        dateMain = df.format(c.getTime());
                    } else {
                        // From any other page the picked date is used; if no date was picked,
                        // strDate is empty and so is the date sent.
                        dateMain = strDate;
                    }
                    layoutDialogResults.setVisibility(View.GONE);
                    resultsMainLayout.setVisibility(View.VISIBLE);
                    // An id of "0" means all leagues; any other id is stored and shown as is in
                    // resultsAllLeagues.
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
                case 1:
                    // Only the month and day tokens are used; month token 07 becomes monthint 6
                    // and day token 09 becomes 9.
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
                    // With those numbers, newDate is "9 " followed by monthArray[6]; an empty
                    // strDate leaves day empty and monthint 0.
                    if (monthArray != null) {
                        newDate = day + " " + monthArray[monthint];
                        resultsFilterToday.setText(newDate);
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate = df.format(c.getTime());
                        if (!strDate.isEmpty()) {
                            if (!formattedDate.equals(strDate)) {
                                // dateTabAdded is true once a third tab for a custom date exists. Later
                                // picks reuse tab 2 by replacing its arguments and title instead
                                // of adding another tab.
                                if (!dateTabAdded) {
                                    adapter.addFragment(new CouponGeneratorDialogListFragment()
                                            .newInstance(2, dateStr), newDate.toUpperCase());
                                    adapter.notifyDataSetChanged();
                                    resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                                    LinearLayout layout = (LinearLayout) ((LinearLayout) resultsDialogTabLayout.getChildAt(0))
                                            .getChildAt(0);
                                    layout.setPadding(0, 0, 0, 0);
                                    resultsDialogTabLayout.getTabAt(2).select();
                                    dateTabAdded = true;
                                } else {
                                    // The bundle carries the same type 2 and date that newInstance
                                    // is given for the dialog list fragments.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 2);
                                    bundle.putString("date", dateStr);
                                    resultsDialogTabLayout.getTabAt(2).setText(newDate.toUpperCase());
                                    // New arguments are set on the fragment already held by the
                                    // adapter at position 2.
                                    adapter.getItem(2).setArguments(bundle);
                                    resultsDialogTabLayout.getTabAt(2).select();
                                }
                            } else if (formattedDate.equals(strDate)) {
                                resultsDialogTabLayout.getTabAt(1).select();
                                resultsFilterToday.setText(getResources().getString(R.string.today));
                            }
                        }
                    }
                    break;
                case 2:
                    // Returns to the custom date tab if one exists, otherwise to Today with its
                    // label restored.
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

    @Override
    public void onEventResults(JSONObject object) {
        try {
            Log.e("sok res1", "onEventResults: " );
            boolean beep = object.getBoolean("beep");
            if (beep) {
                String code = object.getString("game_id");
                JSONObject currentSock = object.getJSONObject("current");
                String sockethome = currentSock.getString("home");
                String socketaway = currentSock.getString("away");
                // Every row with a matching game_id is updated, and no match leaves the list
                // unchanged.
                for (int k = 0; k < arrayListGame.size(); k++) {
                    if (arrayListGame.get(k).getGame_id().equals(code)) {
                        arrayListGame.get(k).getCurrent().setHome(sockethome);
                        arrayListGame.get(k).getCurrent().setAway(socketaway);
                    }
                }
            } else {
                String code = object.getString("game_id");
                object.getBoolean("is_started");
                String minuteSocket = object.getJSONObject("game_time").getString("minute");
                for (int k = 0; k < arrayListGame.size(); k++) {
                    if (arrayListGame.get(k).getGame_id().equals(code)) {
                        arrayListGame.get(k).getGame_time().setMinute(minuteSocket);
                    }
                }
            }
            // The adapter is told to redraw only while the fragment is attached; any exception,
            // such as a missing key or no adapter yet, ends the update without effect.
            if (getActivity() != null && isAdded()) {
                resultsAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
        }
    }
    /**
     * Builds the animation played when the menu toggles: the icon shrinks to 0.2 in 50 ms, then
     * grows back to full size in 150 ms.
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

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon is swapped when the grow step starts, while it is small, showing close
                // when the menu is open and sort when it is closed.
                fab.getMenuIconView().setImageResource(fab.isOpened()
                        ? R.drawable.ic_close : R.drawable.ic_sort);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // The grow pair starts only after the shrink pair ends, so the icon change happens between
        // the two steps.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        // The overshoot with tension 2 lets the grow step pass full size briefly before settling.
        set.setInterpolator(new OvershootInterpolator(2));

        fab.setIconToggleAnimatorSet(set);
    }
}
