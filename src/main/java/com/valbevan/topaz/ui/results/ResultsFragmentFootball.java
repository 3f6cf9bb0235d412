/*
 * Shows a day's football results in a list by posting the chosen date, sort key and league to a
 * results endpoint, and lets the user change those with a filter panel and a floating sort menu.
 * onCreateView runs findView, getData, clickView and listener in that order; findView also
 * registers the fragment with MainActivity, which then calls onEvent for filter choices and
 * onEventResults for live match updates. onEvent updates dateMain, strDate and league_id and calls
 * getData again. getData replaces arrayListGame and feeds it to resultsAdapter. onEventResults
 * edits the games in arrayListGame in place and redraws. strDate, newDate and dateTabAdded carry
 * the picked date between the filter panel's tabs and onEvent.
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
 * Acts as both the filter listener and the live-results listener of MainActivity, so both kinds of
 * callback land on the same fields and views.
 */
public class ResultsFragmentFootball extends Fragment implements OnCustomEventListenerFilter, OnCustomEventListenerResults {

    AnimationDrawable animationDrawable;
    /**
     * First visible row seen by the last onScroll call; the next call compares against it to tell
     * scrolling down from scrolling up.
     */
    int mPreviousVisibleItem;

    ViewPagerAdapter adapter;
    ImageView resultLoading;
    MainActivity activity;
    LinearLayout resultsFilterLayout;
    FrameLayout closeDialogResults;
    FrameLayout resultsMainLayout;
    LinearLayout layoutDialogResults;
    TabLayout resultsDialogTabLayout;
    ViewPager resultsDialogViewPager;
    TextView resultsAllLeagues;
    TextView resultsFilterToday;
    /**
     * Date sent as "date" in each request, in yyyy-MM-dd form; set to today at creation and
     * changed only by onEvent.
     */
    String dateMain;
    /**
     * League sent as "league_id"; "0" stands for all leagues, matching the check in onEvent.
     */
    String league_id = "0";
    /**
     * Date picked in the filter panel, in yyyy-MM-dd form; empty means no date has been picked or
     * the today tab was confirmed.
     */
    String strDate = "";
    /**
     * Sort key sent with each request; the four sort buttons set it to "league", "time", "mms" or
     * "123".
     */
    String sort = "time";
    /**
     * Label for strDate built in onEvent as day plus month name; used as the date tab title and
     * the filter text.
     */
    String newDate = "";
    /**
     * True while the filter panel's adapter holds a third tab for a picked date that is not today.
     */
    boolean dateTabAdded= false;
    TextView tvCenterResults;
    TextView tvCenterResultsMain;
    ListView listView;
    /**
     * Shown only by the sort buttons; onFinish and onFailure both dismiss it if it is still
     * showing.
     */
    ProgressDialog progress;
    /**
     * Month names read by 0-based month index in onEvent. Only newInstance sets it; it is not put
     * in the arguments, so a fragment created any other way has it null and gets no date label.
     */
    String [] monthArray;
    FloatingActionMenu fab;
    FloatingActionButton fab1;
    FloatingActionButton fab2;
    FloatingActionButton fab3;FloatingActionButton fab4;
    /**
     * Null until the first successful response, then replaced whole by each response and edited in
     * place by onEventResults.
     */
    ArrayList<Results.GamesBean> arrayListGame;
    /**
     * Created once on the first non-empty result and reused after that through update().
     */
    ResultsFragmentAdpter resultsAdapter;

    /**
     * Builds and returns a different fragment; the instance it is called on is left unchanged.
     */
    public ResultsFragmentFootball newInstance(String[] monthArray) {
        ResultsFragmentFootball rf=new ResultsFragmentFootball();
        rf.monthArray=monthArray;
        return rf;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated view; findView must run first because getData, clickView and listener all use
        // the views it looks up.
        View v = inflater.inflate(R.layout.fragment_results, container, false);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        dateMain = df.format(c.getTime());;
        findView(v);
        // Starts the first load with today's date, sort "time" and all leagues.
        getData();

        clickView();
        listener();
        return v;

    }

    public void listener() {


        // Rows open the detail screen with their betradar_id and pk; rows with an empty
        // betradar_id do nothing. Position is used as an index into arrayListGame.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!arrayListGame.get(position).getBetradar_id().isEmpty()) {
                    Intent intent = new Intent(getActivity(), ResultDetal.class);
                    intent.putExtra("pos", 1);
                    intent.putExtra("betradar_id",arrayListGame.get(position).getBetradar_id());
                    intent.putExtra("match_id",arrayListGame.get(position).getPk());

                    startActivity(intent);
                    Log.e("tesss", "onItemClick: "+arrayListGame.get(position).getBetradar_id()+" "+arrayListGame.get(position).getPk() );
                }
            }
        });

        // The menu button turns black while the menu is open and back to the primary color when it
        // closes.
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

        // Each sort button closes the menu, sets its sort key, puts up a blocking progress dialog
        // and reloads with the current date and league.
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
        // The menu starts hidden without animation and slides in 300 ms later. The show and hide
        // animations are set only then, so the first show uses the default animation and later
        // ones use these.
        fab.hideMenu(false);

        // Installs the icon swap before the menu can be opened.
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

        // Scrolling down the list hides the menu and scrolling up shows it. For example, going
        // from first row 3 to 5 hides it, from 5 to 4 shows it, and an equal value changes
        // nothing.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (firstVisibleItem > mPreviousVisibleItem)
                {
                    fab.hideMenu(true);
                }
                else if (firstVisibleItem < mPreviousVisibleItem)
                {
                    fab.showMenu(true);
                }
                mPreviousVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Wires the filter row to open the filter panel and the close button to return to the list
     * without reloading.
     */
    public void clickView() {
        resultsFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each open builds a new adapter, so tabs left by an earlier open are dropped. Tab
                // 0 is the date picker with an icon and an empty title; tab 1 lists today.
                layoutDialogResults.setVisibility(View.VISIBLE);
                resultsMainLayout.setVisibility(View.GONE);
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());

                adapter = new ViewPagerAdapter(getChildFragmentManager());
                adapter.addFragment(new CouponDateFragment().newInstance(0), "");
                adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(0, formattedDate), getResources().getString(R.string.today_up));
                resultsDialogViewPager.setAdapter(adapter);
                resultsDialogTabLayout.setupWithViewPager(resultsDialogViewPager);
                resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);

                // The TabLayout's first child is its tab strip, and the strip's first child is the
                // icon tab, whose padding is set to zero.
                LinearLayout layout = ((LinearLayout) ((LinearLayout)  resultsDialogTabLayout.getChildAt(0)).getChildAt(0));
                layout.setPadding(0, 00, 0, 0);
                resultsDialogTabLayout.getTabAt(1).select();

                // dateTabAdded tells onEvent whether the date tab below is there again.
                dateTabAdded = !strDate.isEmpty() && !formattedDate.equals(strDate);
                // Reopening after a non-today date was picked adds that date back as tab 2, titled
                // with newDate in upper case, and selects it instead of today.
                if (!strDate.isEmpty() && !formattedDate.equals(strDate)){
                    adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(0, strDate),newDate.toUpperCase());
                    adapter.notifyDataSetChanged();
                    resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                    LinearLayout layoutmain = ((LinearLayout) ((LinearLayout) resultsDialogTabLayout.getChildAt(0)).getChildAt(0));
                    layoutmain.setPadding(0, 00, 0, 0);
                    resultsDialogTabLayout.getTabAt(2).select();
                }
            }
        });

        // Only swaps visibility; the list and the request fields are left as they were.
        closeDialogResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialogResults.setVisibility(View.GONE);
                resultsMainLayout.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Requires the host activity to be a MainActivity, since the cast throws otherwise. It also
     * requires the loading image's background to be an AnimationDrawable.
     */
    public void findView(View v) {


        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        dateMain = df.format(c.getTime());

        activity = (MainActivity) getActivity();
        // From here MainActivity delivers live results to onEventResults and filter events to
        // onEvent.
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
        listView = (ListView) v.findViewById(R.id.results_listview);
        tvCenterResults = (TextView) v.findViewById(R.id.tv_center_results);
        tvCenterResultsMain = (TextView) v.findViewById(R.id.tv_center_results_main);
        resultLoading = (ImageView) v.findViewById(R.id.result_loading);
        animationDrawable = (AnimationDrawable) resultLoading.getBackground();
        fab = (FloatingActionMenu) v.findViewById(R.id.results_fab);
        fab1 = (FloatingActionButton) v.findViewById(R.id.results_fab1);
        fab2 = (FloatingActionButton) v.findViewById(R.id.results_fab2);
        fab3 = (FloatingActionButton) v.findViewById(R.id.results_fab3);
        fab4 = (FloatingActionButton) v.findViewById(R.id.results_fab4);

    }
    /**
     * Builds the menu icon's toggle animation. The icon shrinks to 0.2 scale in 50 ms, then grows
     * back to 1.0 in 150 ms with an overshoot.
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
                // The image is swapped at the start of the grow step, when the icon is smallest: a
                // close icon if the menu is open, the sort icon otherwise.
                fab.getMenuIconView().setImageResource(fab.isOpened()
                        ? R.drawable.ic_close : R.drawable.ic_sort);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        fab.setIconToggleAnimatorSet(set);
    }


    @Override
    public void onEvent(int type, String id, int action, String dateStr) {
        // Only events with type 0 are handled. action selects confirm (0), date picked (1) or
        // back from the picker (2).
        if (type==0) {
            switch (action) {
                case 0:
                    // Confirming on any page other than today (tab 1) makes the picked date the
                    // request date. Confirming on the today tab clears the picked date and goes
                    // back to today.
                    if (resultsDialogViewPager.getCurrentItem() != 1) {
                        dateMain = strDate;
                    }else {
                        strDate = "";
                        // The next open of the panel builds a fresh adapter, so clearing the flag
                        // is enough to keep clickView from adding the date tab back.
                        if (dateTabAdded) {
                            dateTabAdded = false;
                        }
                        resultsFilterToday.setText(getResources().getString(R.string.today));
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        dateMain = df.format(c.getTime());
                    }


                    layoutDialogResults.setVisibility(View.GONE);
                    resultsMainLayout.setVisibility(View.VISIBLE);


                    // The league label shows the raw id for a specific league. Both branches
                    // reload with the new date and league.
                    if (!id.equals("0")) {
                        league_id=id;
                        resultsAllLeagues.setText(id);
                        getData();

                    } else {
                        resultsAllLeagues.setText(getResources().getString(R.string.all_leagues));
                        league_id = "0";
                        getData();

                    }

                    break;

                case 1:
                    // An empty dateStr skips the parsing below, leaving day empty and monthint 0.
                    String day="";
                    int monthint=0;
                    strDate = dateStr;

                    if (!strDate.isEmpty()) {
                        // dateStr is split on "-" into year, month and day. For a month part "07"
                        // and day part "05", monthint becomes 6 and day becomes "5", so newDate is
                        // "5 " followed by monthArray[6].
                        StringTokenizer tokensoclock = new StringTokenizer(strDate, "-");
                        // skip the year
                        tokensoclock.nextToken();
                        String month = tokensoclock.nextToken();
                        day = tokensoclock.nextToken();
                        if (month.substring(0,1).equals("0")) {
                             monthint = Integer.parseInt(month.substring(1))-1;
                        }else {
                             monthint = Integer.parseInt(month)-1;
                        }

                        if (day.substring(0,1).equals("0")){
                            day = day.substring(1);
                        }
                    }
                    if (monthArray!=null){
                        newDate = day + " " + monthArray[monthint];
                        Log.e("nevdata", "onEvent: " + newDate);
                        resultsFilterToday.setText(newDate);

                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate = df.format(c.getTime());
                        // A picked date that is not today goes to tab 2. The tab is created on the
                        // first such pick and reused for later ones.
                        if (!strDate.isEmpty() && !formattedDate.equals(strDate)){
                            if (!dateTabAdded) {
                                Log.e("ourwhuihegi", "onEvent: " + newDate);

                                // The first non-today date adds a third tab and sets dateTabAdded.
                                // notifyDataSetChanged makes the TabLayout rebuild its tabs from
                                // the adapter, which drops the icon and the padding, so both are
                                // set again before tab 2 is selected.
                                adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(0, dateStr),newDate.toUpperCase());
                                adapter.notifyDataSetChanged();
                                resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                                LinearLayout layout = ((LinearLayout) ((LinearLayout) resultsDialogTabLayout.getChildAt(0)).getChildAt(0));
                                layout.setPadding(0, 00, 0, 0);
                                resultsDialogTabLayout.getTabAt(2).select();
                                dateTabAdded=true;
                            }else {
                                // Later picks retitle tab 2 and give the fragment held at index 2
                                // a new arguments bundle with type 0 and the new date, instead of
                                // adding a fourth tab.
                                Bundle bundle = new Bundle();
                                bundle.putInt("type",0);
                                bundle.putString("date",dateStr);
                                resultsDialogTabLayout.getTabAt(2).setText(newDate.toUpperCase());
                                adapter.getItem(2).setArguments(bundle);
                                resultsDialogTabLayout.getTabAt(2).select();
                            }

                        }
                        else {
                            // Picking today selects the today tab and puts back the today label
                            // instead of the day and month text.
                            if (formattedDate.equals(strDate)){
                                resultsDialogTabLayout.getTabAt(1).select();
                                resultsFilterToday.setText(getResources().getString(R.string.today));
                            }
                        }
                    }

                    break;
                case 2:
                    // Going back from the picker returns to the date tab if one exists, otherwise
                    // to today.
                    if (dateTabAdded) {
                        resultsDialogTabLayout.getTabAt(2).select();
                    }else {
                        resultsDialogTabLayout.getTabAt(1).select();
                        resultsFilterToday.setText(getResources().getString(R.string.today));
                    }
                    break;
            }

        }
    }

    /**
     * Posts the current dateMain, sort and league_id as a UTF-8 JSON body and updates the list
     * from the response. Each call uses a new client, and nothing here cancels an earlier request.
     */
    public void getData() {

        final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        JSONObject object;
        StringEntity entity = null;
        try {
            object = new JSONObject();
            object.put("date", dateMain);
            object.put("sort", sort);
            object.put("league_id", league_id);

            entity = new StringEntity(object.toString(), "UTF-8");
            Log.d("arr ", object.toString());
            Log.e("post ", "getData: "+dateMain+"       "+league_id );

        } catch (Exception e) {
            Log.e("ex", "getCoupons: " );
        }


        asyncHttpClient.post(getActivity(), "https://results.example/api/1.0/results/football/", entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading animation runs from the start of the request until onFinish.
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                animationDrawable.stop();
                // The loading image is hidden after every request, and the progress dialog is
                // closed if a sort button opened one.
                resultLoading.setVisibility(View.INVISIBLE);
                if (progress != null && progress.isShowing())
                    progress.dismiss();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // A fresh list is parsed and replaces arrayListGame only once every game is in.
                    // Any missing key throws and goes to crash reporting, and arrayListGame keeps
                    // the games that the list shows.
                    ArrayList<Results.GamesBean> games=new ArrayList<>();
                    // The body must be a JSON object with a "games" array. Each game needs the
                    // period_1, current, game_time, team_names and league objects with all the
                    // keys read below; any missing key ends parsing for the whole response.
                    JSONObject jmain = new JSONObject(new String(responseBody));
                    JSONArray arrayMain = jmain.getJSONArray("games");

                    for (int i = 0; i < arrayMain.length(); i++) {
                        JSONObject item = arrayMain.getJSONObject(i);
                        Results results = new Results();
                        Results.GamesBean rg= new Results.GamesBean();
                        Results.GamesBean.Period1Bean rpb= new Results.GamesBean.Period1Bean();
                        JSONObject periodArray = item.getJSONObject("period_1");
                        rpb.setAway(periodArray.getString("away"));
                        rpb.setHome(periodArray.getString("home"));
                        Results.GamesBean.CurrentBean rgc= new Results.GamesBean.CurrentBean();
                        JSONObject currentArray = item.getJSONObject("current");
                        rgc.setAway(currentArray.getString("away"));
                        rgc.setHome(currentArray.getString("home"));
                        Results.GamesBean.GameTimeBean rgg= new Results.GamesBean.GameTimeBean();
                        JSONObject gametimeArray = item.getJSONObject("game_time");
                        rgg.setM(gametimeArray.getString("m"));
                        rgg.setMinute(gametimeArray.getString("minute"));
                        rgg.setStart_at(gametimeArray.getString("start_at"));
                        rgg.setStart_date_time_minute(gametimeArray.getString("start_date_time_minute"));
                        rgg.setStart_date(gametimeArray.getString("start_date"));
                        Results.GamesBean.TeamNamesBean rgt= new Results.GamesBean.TeamNamesBean();
                        JSONObject timenameArray = item.getJSONObject("team_names");
                        rgt.setAway(timenameArray.getString("away"));
                        rgt.setHome(timenameArray.getString("home"));
                        Results.GamesBean.LeagueBean rgl= new Results.GamesBean.LeagueBean();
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
                    // Runs only after every game parsed, so a failed parse keeps the old list. The
                    // new list replaces the old one, and the adapter receives it through update().
                    arrayListGame=games;
                    // A response that arrives after the fragment has left its activity still
                    // replaces arrayListGame but does not touch the views.
                    if (getActivity() != null) {
                        // The adapter is created on the first non-empty result. An empty first
                        // result shows tvCenterResultsMain and leaves the adapter null, so a later non-empty
                        // result still creates it. After that, every result, empty or not, goes
                        // through update(), and tvCenterResults marks the empty case.
                        if (resultsAdapter == null && arrayListGame.size()!=0) {
                            resultsAdapter = new ResultsFragmentAdpter(getActivity(), arrayListGame);
                            listView.setAdapter(resultsAdapter);
                            if (tvCenterResults.isEnabled()) {
                                tvCenterResults.setVisibility(View.INVISIBLE);
                            }
                            if (tvCenterResultsMain.isEnabled()){
                                tvCenterResultsMain.setVisibility(View.INVISIBLE);
                            }
                        } else if (resultsAdapter!=null){
                            resultsAdapter.update(arrayListGame);
                            if (arrayListGame.size()==0){
                                tvCenterResults.setVisibility(View.VISIBLE);
                            }else {
                                tvCenterResults.setVisibility(View.INVISIBLE);
                            }

                        }else {
                            tvCenterResultsMain.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                        FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Only a non-zero status code shows the server error text; with 0 the list
                    // area is left as it is.
                    if (statusCode != 0 && getActivity()!=null) {
                        tvCenterResults.setVisibility(View.VISIBLE);
                        tvCenterResults.setText(getString(R.string.error_with_server_try_again));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                // onFinish also dismisses the dialog; the isShowing check makes the second call do
                // nothing.
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }
        });

    }

    @Override
    public void onEventResults(JSONObject object) {
        try {
            String code = "";
            String sockethome = "";
            String socketaway = "";
            String minuteSocket = "";

            // A missing or non-boolean "beep" throws, and the empty catch drops the whole update.
            boolean beep = object.getBoolean("beep");
            if (beep){
                code = object.getString("game_id");
                JSONObject currentSock = object.getJSONObject("current");
                sockethome = currentSock.getString("home");
                socketaway = currentSock.getString("away");
                for (int k = 0; k < arrayListGame.size(); k++) {
                    if (arrayListGame.get(k).getGame_id().equals(code)) {
                        arrayListGame.get(k).getCurrent().setHome(sockethome);
                        arrayListGame.get(k).getCurrent().setAway(socketaway);
                    }
                }
            }else {
                code = object.getString("game_id");
                // The value is not kept, but a missing or non-boolean "is_started" key still
                // throws and drops the update before any minute is written.
                object.getBoolean("is_started");
                JSONObject gametimeSock = object.getJSONObject("game_time");
                minuteSocket = gametimeSock.getString("minute");
                for (int k = 0; k < arrayListGame.size(); k++) {
                    if (arrayListGame.get(k).getGame_id().equals(code)) {
                        arrayListGame.get(k).getGame_time().setMinute(minuteSocket);
                    }
                }
            }
            // The redraw runs only while the fragment is attached. Before the first non-empty
            // result, resultsAdapter is null; a live update in that state throws here, and the
            // catch drops it silently, because the adapter does not exist yet.
            if (getActivity()!=null) {
                if (isAdded()) {
                    resultsAdapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){

        }


    }

}
