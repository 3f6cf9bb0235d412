/*
 * Shows basketball results for one date, league and sort order, fetched by POSTing a small JSON
 * query and shown in a ListView through ResultsFragmentAdpter. onCreateView sets today's date, and
 * findView binds the views and registers the fragment with MainActivity for filter and live-result
 * events. It then fires the first getData and wires the filter dialog and the floating sort menu.
 * The fields dateMain, sort and league_id are the shared query state: the menu buttons change
 * sort, and onEvent, called back through the activity by the dialog's fragments, changes date and
 * league before calling getData again. onEventResults patches scores and minutes in arrayListGame
 * in place from pushed JSON and then refreshes the list.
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

public class ResultFragmentBasketball extends Fragment implements OnCustomEventListenerFilter, OnCustomEventListenerResults {
    TextView tvCenterResults, tvCenterResultsMain,resultsFilterToday,
            resultsAllLeagues;
    FrameLayout closeDialogResults, resultsMainLayout;
    LinearLayout layoutDialogResults, resultsFilterLayout;
    TabLayout resultsDialogTabLayout;
    ViewPager resultsDialogViewPager;
    ViewPagerAdapter adapter;
    ImageView resultLoading;
    FloatingActionMenu fab;
    FloatingActionButton fab1, fab2, fab3, fab4;
    ListView listView;
    ResultsFragmentAdpter resultsAdapter;
    ProgressDialog progress;
    AnimationDrawable animationDrawable;
    ArrayList<Results> arraylist;
    ArrayList<Results.GamesBean> arrayListGame;
    /**
     * Query state sent by getData: league_id "0" stands for all leagues, as onEvent shows, and
     * sort starts as "time". strDate holds the date picked in the filter dialog, where empty means
     * none picked, and newDate is its display label of day and month name.
     */
    String league_id = "0", strDate = "", sort = "time", dateMain,newDate="";
    /**
     * Month names indexed by zero-based month in onEvent; only newInstance sets this array.
     */
    String[] monthArray;
    MainActivity activity;
    /**
     * First visible list position from the previous scroll callback, used to tell scroll
     * direction.
     */
    int mPreviousVisibleItem;
    /**
     * True while the dialog's ViewPagerAdapter holds a third tab for a picked date other than
     * today; onEvent uses it to choose between adding that tab and reusing it.
     */
    boolean dateTabAdded = false;

    /**
     * Builds a separate fragment and stores the month names on it; the receiver is left unchanged,
     * so callers must use the returned instance.
     */
    public ResultFragmentBasketball newInstance(String[] monthArray) {
        ResultFragmentBasketball rb = new ResultFragmentBasketball();
        rb.monthArray = monthArray;
        return rb;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_results, null);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The first query asks for today's results, formatted as yyyy-MM-dd to match the date
        // strings used elsewhere.
        dateMain = df.format(c.getTime());
        // findView has to run first, since getData's handlers use animationDrawable and
        // resultLoading, and clickView and listenerFab attach listeners to the views it binds.
        findView(view);
        getData();
        clickView();
        listenerFab();

        return view;
    }

    /**
     * Wires list taps, the sort menu and its buttons, the menu's delayed entrance and
     * scroll-driven hiding, and installs the icon animation.
     */
    public void listenerFab() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position is used as an index into arrayListGame, which is the same list
                // the adapter was built or updated with. Games with an empty betradar id open no
                // detail screen.
                if (!arrayListGame.get(position).getBetradar_id().isEmpty()) {

                    Intent intent = new Intent(getActivity(), ResultDetal.class);
                    intent.putExtra("pos", 1);
                    intent.putExtra("betradar_id", arrayListGame.get(position).getBetradar_id());
                    intent.putExtra("match_id", arrayListGame.get(position).getPk());
                    startActivity(intent);
                }
            }

        });


        // The menu button turns black while open and goes back to the primary colour when closed.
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
        // Each of the four buttons closes the menu, stores its own sort key ("league", "time",
        // "mms" or "123", sent as is), shows a blocking progress dialog and refetches. getData's
        // onFinish or onFailure dismisses that dialog.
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


        // The menu starts hidden with no animation, then slides in 300 ms later. Its show and hide
        // animations are set only after that first show, so they drive the later scroll-based
        // toggles.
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

        // Only onScroll does any work; scroll state changes are ignored.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                // A growing first visible index means the list moved down, so the menu hides; a
                // shrinking one shows it again; an equal one leaves it as is. For example, going
                // from 3 to 5 hides the menu, and going from 5 to 4 shows it.
                if (firstVisibleItem > mPreviousVisibleItem) {

                    fab.hideMenu(true);


                } else if (firstVisibleItem < mPreviousVisibleItem) {

                    fab.showMenu(true);

                }
                mPreviousVisibleItem = firstVisibleItem;


            }
        });
    }

    ///  Initializing your some variable
    public void findView(View v) {
        // Recomputes today's date into dateMain, the same value onCreateView set just before.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        dateMain = df.format(c.getTime());
        // The host must be MainActivity, or the cast fails. Registering here lets the activity
        // deliver onEvent filter actions and onEventResults live updates to this fragment.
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
        resultLoading = (ImageView) v.findViewById(R.id.result_loading);
        // The loading image's background is expected to be an AnimationDrawable; getData starts
        // and stops it.
        animationDrawable = (AnimationDrawable) resultLoading.getBackground();
        fab = (FloatingActionMenu) v.findViewById(R.id.results_fab);
        fab1 = (FloatingActionButton) v.findViewById(R.id.results_fab1);
        fab2 = (FloatingActionButton) v.findViewById(R.id.results_fab2);
        fab3 = (FloatingActionButton) v.findViewById(R.id.results_fab3);
        fab4 = (FloatingActionButton) v.findViewById(R.id.results_fab4);
    }

    ///  View listener (click, swipe)
    public void clickView() {

        // Opening the filter swaps the result list for the dialog and builds a new
        // ViewPagerAdapter each time. Tab 0 is the date picker, with an icon and no title, and tab
        // 1 is today's list. Any date tab made earlier is dropped, which is why dateTabAdded is
        // worked out again below.
        resultsFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("wqokooqwqweqweqwe", "onClick: ");
                layoutDialogResults.setVisibility(View.VISIBLE);
                resultsMainLayout.setVisibility(View.GONE);
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());
                adapter = new ViewPagerAdapter(getChildFragmentManager());
                adapter.addFragment(new CouponDateFragment().newInstance(1), "");
                adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(1, formattedDate), getResources().getString(R.string.today_up));
                resultsDialogViewPager.setAdapter(adapter);
                resultsDialogTabLayout.setupWithViewPager(resultsDialogViewPager);
                resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                // The TabLayout's first child is its tab strip, and the strip's first child is tab
                // 0's view; its padding is set to zero.
                LinearLayout layout = ((LinearLayout) ((LinearLayout) resultsDialogTabLayout.getChildAt(0)).getChildAt(0));
                layout.setPadding(0, 0, 0, 0);
                // Today's tab is selected by default.
                resultsDialogTabLayout.getTabAt(1).select();
                // dateTabAdded tells onEvent whether the date tab below is there again.
                dateTabAdded = !strDate.isEmpty() && !formattedDate.equals(strDate);
                // When a date other than today was picked earlier, a third tab for it is added
                // under its label, tab 0's icon and padding are set again after the refresh, and
                // the new tab is selected.
                if (!strDate.isEmpty()) {
                    Log.e("asihajsfhj", "onClick: " + newDate );
                    if (!formattedDate.equals(strDate)) {
                        adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(1, strDate), newDate.toUpperCase());
                        adapter.notifyDataSetChanged();
                        resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                        LinearLayout layoutmain = ((LinearLayout) ((LinearLayout) resultsDialogTabLayout.getChildAt(0)).getChildAt(0));
                        layoutmain.setPadding(0, 0, 0, 0);
                        resultsDialogTabLayout.getTabAt(2).select();
                    }
                }
            }
        });

        // Closing the dialog only swaps the layouts back; the query and the list stay unchanged.
        closeDialogResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialogResults.setVisibility(View.GONE);
                resultsMainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    ///  Getting data Servers
    public void getData() {
        // The request body is {"date": dateMain, "sort": sort, "league_id": league_id}; the first
        // call sends today, "time" and "0". If building the body throws, entity stays null and the
        // post is still made.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("date", dateMain);
            object.put("sort", sort);
            object.put("league_id", league_id);
            entity = new StringEntity(object.toString(), "UTF-8");
            Log.d("arr ", object.toString());
        } catch (Exception e) {
            Log.e("ex", "getCoupons: ");
        }

        asyncHttpClient.post(getActivity(), "https://results-api.example/api/1.0/results/basketball/", entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // The frame animation runs while the request is in flight.
                super.onStart();
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading image is hidden after the first request finishes, and no shown code
                // makes it visible again.
                animationDrawable.stop();
                resultLoading.setVisibility(View.INVISIBLE);

                // progress is null until a sort button is pressed, and it may already be dismissed
                // by onFailure, hence both checks.
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Each response replaces both lists, arrayListGame only once every game is
                    // parsed. onEventResults matches live updates against this arrayListGame.
                    ArrayList<Results.GamesBean> games = new ArrayList<>();
                    arraylist = new ArrayList<>();
                    JSONObject jmain = new JSONObject(new String(responseBody));
                    // Any missing key or wrong type throws. The catch below reports it, and
                    // neither arrayListGame nor the list view is updated.
                    JSONArray arrayMain = jmain.getJSONArray("games");
                    // Each game object must carry period_1, current, game_time, team_names and
                    // league objects, plus game_id, is_started, betradar_id and pk. league_id and
                    // pk are read as ints, is_started as a boolean, and the rest as strings.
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
                    arrayListGame = games;
                    // The response can arrive after the fragment has left its activity; in that
                    // case the parsed list is kept but no view is touched.
                    if (getActivity() != null) {
                        // The first non-empty response creates the adapter. Once it exists, every
                        // response replaces its data, even an empty one. An empty first response
                        // shows tvCenterResultsMain instead.
                        if (resultsAdapter == null && arrayListGame.size() != 0) {
                            resultsAdapter = new ResultsFragmentAdpter(getActivity(), arrayListGame);
                            listView.setAdapter(resultsAdapter);

                            // The centred messages are hidden only while their views are enabled.
                            if (tvCenterResults.isEnabled())
                                tvCenterResults.setVisibility(View.INVISIBLE);

                            if (tvCenterResultsMain.isEnabled())
                                tvCenterResultsMain.setVisibility(View.INVISIBLE);

                        } else if (resultsAdapter != null) {
                            // tvCenterResultsMain is left as it is on this path; only the error
                            // text is hidden.
                            resultsAdapter.update(arrayListGame);

                            if (tvCenterResults.isEnabled())
                                tvCenterResults.setVisibility(View.INVISIBLE);


                        } else {
                            tvCenterResultsMain.setVisibility(View.VISIBLE);
                        }


                    }
                }
                catch (Exception e){
                    FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A status of 0 means no HTTP response came back, so no error text is shown; any
                // other status shows the server error message. The progress dialog is also
                // dismissed here, and onFinish then finds it no longer showing.
                Log.e("failure", "onFailure: " + statusCode);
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

                if (progress != null && progress.isShowing())
                    progress.dismiss();

            }
        });


    }

    @Override
    public void onEvent(int type, String id, int action, String dateStr) {
        // Only type 1 events are handled. Action 0 applies the filter, action 1 records a picked
        // date, and action 2 reselects a tab.
        if (type == 1) {
            switch (action) {
                case 0:
                    // With the dialog on tab 1, today's list, the picked date is cleared and the
                    // query goes back to today. With any other tab selected, the last picked
                    // strDate becomes the query date.
                    if (resultsDialogViewPager.getCurrentItem() == 1) {
                        strDate = "";
                        if (dateTabAdded)
                            dateTabAdded = false;

                        resultsFilterToday.setText(getResources().getString(R.string.today));
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        dateMain = df.format(c.getTime());
                    } else {
                        dateMain = strDate;
                    }

                    layoutDialogResults.setVisibility(View.GONE);
                    resultsMainLayout.setVisibility(View.VISIBLE);
                    // An id of "0" restores the all-leagues label and query; any other id is shown
                    // as the label and sent as league_id. Both branches refetch.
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
                    // A picked date with month "03" and day "07" gives monthint 2 and day "7", so
                    // the label is "7 " followed by monthArray[2]; month "12" gives index 11. With
                    // an empty date, day stays "" and monthint stays 0.
                    strDate = dateStr;
                    String day = "";
                    int monthint = 0;
                    if (!strDate.isEmpty()) {

                        // date is "yyyy-MM-dd"; the year token is skipped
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
                    // The label and tabs change only when month names were supplied through
                    // newInstance.
                    if (monthArray != null) {
                          newDate = day + " " + monthArray[monthint];
                        resultsFilterToday.setText(newDate);
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate = df.format(c.getTime());
                        if (!strDate.isEmpty()) {
                            if (!formattedDate.equals(strDate)) {
                                // dateTabAdded records whether the dialog adapter already has a third,
                                // picked-date tab. The first non-today pick adds that tab at index
                                // 2. Later picks relabel tab 2 and give its fragment the new type
                                // and date as arguments.
                                if (!dateTabAdded) {
                                    CouponGeneratorDialogListFragment obj = new CouponGeneratorDialogListFragment().newInstance(0, dateStr);
                                    String obj2 = newDate.toUpperCase();
                                    Log.e("asdadfdsf", "onEvent: "+ obj +"   "+obj2 +"   "+adapter ) ;
                                    adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(1, dateStr), newDate.toUpperCase());
                                    adapter.notifyDataSetChanged();
                                    resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                                    LinearLayout layout = ((LinearLayout) ((LinearLayout) resultsDialogTabLayout.getChildAt(0)).getChildAt(0));
                                    layout.setPadding(0, 0, 0, 0);
                                    resultsDialogTabLayout.getTabAt(2).select();
                                    dateTabAdded = true;

                                } else {
                                    // The existing third tab gets the new label, and its fragment
                                    // gets type 1 and the new date as arguments before the tab is
                                    // selected.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 1);
                                    bundle.putString("date", dateStr);
                                    resultsDialogTabLayout.getTabAt(2).setText(newDate.toUpperCase());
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
                    // Action 2 moves the dialog to the picked-date tab if one exists, otherwise to
                    // today's tab with the today label.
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
            Log.e("sok res1", "onEventResults: ");
            String code;
            String minuteSocket;
            boolean beep;
            beep = object.getBoolean("beep");
            if (beep) {
                code = object.getString("game_id");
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
                code = object.getString("game_id");
                // is_started is read but not stored, so its only effect is that a push without it
                // ends in the catch below.
                object.getBoolean("is_started");
                JSONObject gametimeArray = object.getJSONObject("game_time");
                minuteSocket = gametimeArray.getString("minute");
                for (int k = 0; k < arrayListGame.size(); k++) {

                    if (arrayListGame.get(k).getGame_id().equals(code)) {
                        arrayListGame.get(k).getGame_time().setMinute(minuteSocket);
                    }

                }

            }
            // The adapter was given arrayListGame, so the in-place edits above become visible on
            // this refresh, which happens only while the fragment is attached. Any exception, such
            // as a missing key, ends the update with no refresh.
            if (getActivity()!= null && isAdded()) {
                resultsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    ///  Create floating action button's aniamtions
    public void createCustomAnimation() {
        // The menu icon shrinks to 20% of its size over 50 ms, then grows back over 150 ms with an
        // overshoot, about 200 ms in all.
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // At the start of the grow phase the icon becomes a close icon if the menu is open and the
        // sort icon if it is closed, so the swap happens while the icon is smallest.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fab.getMenuIconView().setImageResource(fab.isOpened()
                        ? R.drawable.ic_close : R.drawable.ic_sort);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // The X and Y scales of each phase run together, and the grow phase waits for scaleOutX to
        // end. The interpolator set on the AnimatorSet applies to all four animators.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        // The menu plays this set each time it toggles.
        fab.setIconToggleAnimatorSet(set);
    }
}
