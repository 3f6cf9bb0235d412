/*
 * Shows a list of match results for one date, league and sort order, fetched as JSON from a
 * results web service, and lets the user change all three. onCreateView sets the date to today,
 * finds the views, registers the fragment with MainActivity for filter and live-result callbacks,
 * sends the first request and wires the click and scroll handlers. getData posts dateMain, sort
 * and league_id and rebuilds arrayListGame from the reply. The sort buttons and onEvent change
 * those fields and call it again. The filter overlay holds a ViewPager of date and list tabs whose
 * fragments report back through onEvent, while onEventResults patches scores and minutes inside
 * arrayListGame and refreshes the adapter.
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
 * onEvent takes choices made in the filter dialog's tab fragments. onEventResults takes
 * single-game updates pushed through MainActivity.
 */
public class ResultsFragmentFutsal extends Fragment implements OnCustomEventListenerFilter, OnCustomEventListenerResults {
    LinearLayout layoutDialogResults, resultsFilterLayout;
    FrameLayout closeDialogResults, resultsMainLayout;
    TabLayout resultsDialogTabLayout;
    ViewPager resultsDialogViewPager;
    TextView resultsAllLeagues, resultsFilterToday;
    ListView listView;
    MainActivity activity;
    ViewPagerAdapter adapter;
    ResultsFragmentAdpter resultsAdapter;
    ProgressDialog progress;
    ImageView resultLoading;
    AnimationDrawable animationDrawable;
    TextView tvCenterResults, tvCenterResultsMain;
    /**
     * Index of the first visible row at the previous scroll callback. It is compared with the new
     * index to hide or show the sort menu.
     */
    int mPreviousVisibleItem;
    FloatingActionMenu fab;
    FloatingActionButton fab1, fab2, fab3, fab4;
    /**
     * Month display names indexed from 0 for January. Only newInstance sets it, and onEvent action
     * 1 reads it at month number minus one.
     */
    String[] monthArray;
    /**
     * Games from the last successful load, in list order. Row positions in listView index into it,
     * and it stays null until the first reply parses.
     */
    ArrayList<Results.GamesBean> arrayListGame;
    /**
     * Date in yyyy-MM-dd sent with each request. It starts as today and otherwise changes only
     * when onEvent action 0 applies a filter.
     */
    String dateMain;
    /**
     * A league_id of "0" means all leagues. strDate is the date picked in the dialog as
     * yyyy-MM-dd, or empty for today. newDate is that date's label, and sort is one of the four
     * keys set by the sort buttons.
     */
    String league_id = "0", strDate = "", sort = "time", newDate = "";
    /**
     * True while the dialog's ViewPager has a third tab for a picked date.
     */
    boolean dateTabAdded = false;

    /**
     * Builds and returns a new fragment rather than configuring this one, so callers must use the
     * returned instance. monthArray goes straight into a field.
     */
    public ResultsFragmentFutsal newInstance(String[] monthArray) {
        ResultsFragmentFutsal rf = new ResultsFragmentFutsal();
        rf.monthArray = monthArray;
        return rf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_results, container, false);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        dateMain = df.format(c.getTime());

        // findView must run first, because getData's callbacks and every listener use the views
        // and animationDrawable it assigns. The request's reply arrives later, after the handlers
        // are set.
        findView(v);
        getData();
        clickView();
        listener();

        return v;
    }

    /**
     * Wires row clicks, the sort menu and its four buttons, the delayed reveal of the menu and
     * scroll-based hiding. It needs findView to have run.
     */
    public void listener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with an empty betradar id open nothing. The id is parsed with getString, so
                // it is never null here. The detail screen gets pos 1 along with the betradar id
                // and pk.
                if (!arrayListGame.get(position).getBetradar_id().isEmpty()) {
                    Intent intent = new Intent(getActivity(), ResultDetal.class);
                    intent.putExtra("pos", 1);
                    intent.putExtra("betradar_id", arrayListGame.get(position).getBetradar_id());
                    intent.putExtra("match_id", arrayListGame.get(position).getPk());
                    startActivity(intent);


                    Log.e("tesss", "onItemClick: " + arrayListGame.get(position).getBetradar_id() + " " + arrayListGame.get(position).getPk());
                }
            }
        });

        // The menu's main button turns black while the menu is open and returns to the primary
        // color when it closes.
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

        // Each sort button closes the menu, stores its sort key and shows a modal loading dialog,
        // which getData's onFinish or onFailure dismisses. It then reloads with the current date
        // and league.
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.close(true);
                sort = "league";
                progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
                getData();
            }
        });

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.close(true);
                sort = "time";
                progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
                getData();
            }
        });

        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The menu starts hidden without animation and is revealed with animation 300 ms later.
        // Its show and hide animations are set only after that first reveal.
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
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Scrolling down hides the menu and scrolling up shows it. For example, a first
                // visible row moving from 3 to 5 hides it, 5 to 4 shows it, and an unchanged index
                // leaves it as it is.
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
     * Opening the filter hides the results and shows the dialog overlay. Closing the overlay only
     * swaps visibility back, and filter choices take effect only through onEvent action 0.
     */
    public void clickView() {

        resultsFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("wqokooqw", "onClick: ");
                layoutDialogResults.setVisibility(View.VISIBLE);
                resultsMainLayout.setVisibility(View.GONE);
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());

                // A new adapter is built on each opening. Tab 0 is the date picker, shown with an
                // icon instead of a title, and tab 1 lists today.
                adapter = new ViewPagerAdapter(getChildFragmentManager());
                adapter.addFragment(new CouponDateFragment().newInstance(4), "");
                adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(4, formattedDate), getResources().getString(R.string.today_up));
                resultsDialogViewPager.setAdapter(adapter);
                resultsDialogTabLayout.setupWithViewPager(resultsDialogViewPager);
                resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);

              // The tab strip is the TabLayout's first child, and its first child is tab 0's view.
              // Clearing that view's padding leaves the icon tab without any.
              LinearLayout layout = (LinearLayout)((LinearLayout)resultsDialogTabLayout.getChildAt(0)).getChildAt(0);
              layout.setPadding(0, 0, 0, 0);
                resultsDialogTabLayout.getTabAt(1).select();

                // dateTabAdded tells onEvent whether the date tab below is there again.
                dateTabAdded = !strDate.isEmpty() && !formattedDate.equals(strDate);
                // If an earlier pick was a day other than today, a third tab for that day is
                // appended and selected. Reopening the dialog therefore returns to the chosen
                // date.
                if (!strDate.isEmpty()) {
                    if (!formattedDate.equals(strDate)) {


                        adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(4, strDate), newDate.toUpperCase());
                        adapter.notifyDataSetChanged();
                        // The TabLayout recreates its tabs from the adapter titles when the
                        // adapter changes, which drops the icon and the cleared padding, so both
                        // are applied again.
                        resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);

                        LinearLayout layoutmain = (LinearLayout)((LinearLayout)resultsDialogTabLayout.getChildAt(0)).getChildAt(0);
                        layoutmain.setPadding(0, 0, 0, 0);
                        resultsDialogTabLayout.getTabAt(2).select();
                    }
                }
            }
        });

        closeDialogResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDialogResults.setVisibility(View.GONE);
                resultsMainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Also resets dateMain to today. The host must be a MainActivity or the cast throws, and the
     * fragment registers itself there for both callbacks.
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

        listView = (ListView) v.findViewById(R.id.results_listview);
        tvCenterResults = (TextView) v.findViewById(R.id.tv_center_results);
        tvCenterResultsMain = (TextView) v.findViewById(R.id.tv_center_results_main);
        resultLoading = (ImageView) v.findViewById(R.id.result_loading);
        // The loader image's background must be an AnimationDrawable, which getData starts and
        // stops.
        animationDrawable = (AnimationDrawable) resultLoading.getBackground();

        fab = (FloatingActionMenu) v.findViewById(R.id.results_fab);
        fab1 = (FloatingActionButton) v.findViewById(R.id.results_fab1);
        fab2 = (FloatingActionButton) v.findViewById(R.id.results_fab2);
        fab3 = (FloatingActionButton) v.findViewById(R.id.results_fab3);
        fab4 = (FloatingActionButton) v.findViewById(R.id.results_fab4);

    }
    /**
     * Sets the menu icon's toggle animation. The icon shrinks to 20% in 50 ms, then grows back
     * over 150 ms, and its image is swapped when the growth begins, so the swap happens while the
     * icon is small.
     */
    public void createCustomAnimation(){
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX= ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY=ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX= ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY =ObjectAnimator.ofFloat(fab.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Shows the close icon when the menu reports itself open and the sort icon
                // otherwise.
                fab.getMenuIconView().setImageResource(fab.isOpened()
                        ? R.drawable.ic_close : R.drawable.ic_sort);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // The growth starts after scaleOutX ends. With an overshoot tension of 2, the icon briefly
        // passes full size before settling.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        fab.setIconToggleAnimatorSet(set);
    }

    /**
     * Posts a JSON body of date, sort and league_id and replaces the shown games with the reply.
     * Callbacks run after this method returns, so requests can overlap, and the last successful
     * reply to arrive decides the list.
     */
    public void getData() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("date", dateMain);
            object.put("sort", sort);
            object.put("league_id", league_id);

            entity = new StringEntity(object.toString(), "UTF-8");

            Log.d("arr ", object.toString());
            Log.e("post ", "getData: " + dateMain + "       " + league_id);
        } catch (Exception e) {
            Log.e("ex", "getCoupons: ");
        }
        asyncHttpClient.post(getActivity(), "https://results-service.example/api/1.0/results/icehockey/", entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The loader animation runs from the start of the request. onFinish, which follows
                // success and failure alike, stops it and hides the image, and nothing here shows
                // the image again.
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                animationDrawable.stop();
                resultLoading.setVisibility(View.INVISIBLE);
                // progress is non-null only after a sort button has been used.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Log.e("futsal", "onSuccess: ");
                    // Every successful response builds a new list. onEventResults then patches
                    // that new list. A missing key or a wrong type in any game throws, the
                    // exception is reported, and the list replaces neither arrayListGame nor the
                    // adapter's.
                    ArrayList<Results.GamesBean> games = new ArrayList<>();
                    JSONObject jmain = new JSONObject(new String(responseBody));
                    Log.e("mainjjs", "onSuccess: " + jmain.toString());

                    // Every game must carry the period_1, current, game_time, team_names and
                    // league objects with these keys. league_id and pk must be integers and
                    // is_started a boolean.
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
                    arrayListGame = games;

                    // The reply can arrive after the fragment has left its activity, and then the
                    // views are left alone.
                    if (getActivity() != null) {
                        // The first non-empty load creates the adapter and hides both
                        // placeholders. Later loads update the adapter and show tvCenterResults only when the
                        // list is empty. An empty first load shows tvCenterResultsMain and leaves the adapter
                        // null, so the next non-empty load goes through the first branch.
                        if (resultsAdapter == null && arrayListGame.size() != 0) {
                            resultsAdapter = new ResultsFragmentAdpter(getActivity(), arrayListGame);
                            listView.setAdapter(resultsAdapter);

                            // Each placeholder is hidden only if it is enabled.
                            if (tvCenterResults.isEnabled()) {
                                tvCenterResults.setVisibility(View.INVISIBLE);
                            }
                            if (tvCenterResultsMain.isEnabled()) {
                                tvCenterResultsMain.setVisibility(View.INVISIBLE);
                            }
                        } else if (resultsAdapter != null) {
                            resultsAdapter.update(arrayListGame);
                            if (arrayListGame.size() == 0) {
                                tvCenterResults.setVisibility(View.VISIBLE);
                            } else {
                                tvCenterResults.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            tvCenterResultsMain.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("futsal", "onFailure: ");
                // Only a nonzero status shows the server error text. With 0 the placeholders keep
                // their current state.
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
                // The dialog is also dismissed in onFinish, and the isShowing check makes
                // whichever call comes second do nothing.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }

    /**
     * Only type 4 events are handled. Action 0 applies the filter and reloads, action 1 records a
     * picked date and updates the tabs, and action 2 reselects the tab that matches the stored
     * date.
     */
    @Override

    public void onEvent(int type, String id, int action, String dateStr) {
        if (type == 4) {
            switch (action) {
                case 0:
                    // When the today tab is showing, the picked date is cleared and the query
                    // returns to today. Otherwise the last picked date in strDate is queried.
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
                    // Any id other than "0" narrows the list to that league and shows the raw id
                    // as the label. "0" restores all leagues, and either way the data reloads.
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
                    strDate = dateStr;
                    int monthint = 0;
                    String day = "";

                    // The date is split on "-" into year, month and day, and the year is
                    // discarded.
                    if (!strDate.isEmpty()) {
                        StringTokenizer tokensoclock = new StringTokenizer(strDate, "-");
                        tokensoclock.nextToken(); // skip the year
                        String month = tokensoclock.nextToken();
                        day = tokensoclock.nextToken();

                        // Leading zeros are stripped. Month "03" gives monthint 2 and day "07"
                        // becomes "7", so the label reads "7" followed by a space and
                        // monthArray[2].
                        if (month.substring(0, 1).equals("0")) {
                            monthint = Integer.parseInt(month.substring(1)) - 1;
                        } else {
                            monthint = Integer.parseInt(month) - 1;
                        }

                        if (day.substring(0, 1).equals("0")) {
                            day = day.substring(1);
                        }

                    }

                    // Without monthArray, only strDate changes. With an empty date, monthint stays
                    // 0 and day stays empty, so the label becomes a space and monthArray[0].
                    if (monthArray != null) {

                        newDate = day + " " + monthArray[monthint];
                        resultsFilterToday.setText(newDate);
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate = df.format(c.getTime());
                        if (!strDate.isEmpty()) {
                            if (!formattedDate.equals(strDate)) {
                                // adapter is null until the filter has been opened once. In that
                                // case only the label changes, and clickView adds the tab on the
                                // next opening.
                                if (adapter != null) {
                                    // dateTabAdded records whether the third tab already exists. The first
                                    // pick of a date other than today appends the tab. Later picks
                                    // rename tab 2 and give its fragment new arguments instead of
                                    // appending again.
                                    if (!dateTabAdded) {
                                        adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(4, dateStr), newDate.toUpperCase());
                                        adapter.notifyDataSetChanged();
                                        resultsDialogTabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);

                                        LinearLayout layout = (LinearLayout)((LinearLayout)resultsDialogTabLayout.getChildAt(0)).getChildAt(0);
                                        layout.setPadding(0, 0, 0, 0);
                                        resultsDialogTabLayout.getTabAt(2).select();
                                        dateTabAdded = true;
                                    } else {

                                        Bundle bundle = new Bundle();
                                        bundle.putInt("type", 4);
                                        bundle.putString("date", dateStr);
                                        resultsDialogTabLayout.getTabAt(2).setText(newDate.toUpperCase());
                                        // The fragment already at index 2 is kept and only
                                        // receives new arguments and a new title. It is not
                                        // replaced.
                                        adapter.getItem(2).setArguments(bundle);
                                        resultsDialogTabLayout.getTabAt(2).select();
                                    }
                                }
                            } else if (formattedDate.equals(strDate)) {
                                // Picking today selects the today tab and restores its label, and
                                // any third tab stays in place.
                                resultsDialogTabLayout.getTabAt(1).select();
                                resultsFilterToday.setText(getResources().getString(R.string.today));
                            }
                        }

                    }

                    break;

                case 2:
                    // The third tab is selected if it exists. Otherwise the today tab is selected
                    // and the label is reset to today.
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
     * Applies one live update to every loaded game with the same game_id. With beep true it sets
     * the current home and away values, otherwise the minute. An update before the first load
     * finds arrayListGame or the adapter null, and the catch drops it along with any missing key.
     */
    @Override
    public void onEventResults(JSONObject object) {

        try {
            boolean beep = object.getBoolean("beep");
            if (beep) {
                String code = object.getString("game_id");
                JSONObject currentSock = object.getJSONObject("current");
                String sockethome = currentSock.getString("home");
                String socketaway = currentSock.getString("away");
                for (int k = 0; k < arrayListGame.size(); k++) {
                    if ((arrayListGame.get(k).getGame_id()).equals(code)) {
                        arrayListGame.get(k).getCurrent().setHome(sockethome);
                        arrayListGame.get(k).getCurrent().setAway(socketaway);
                    }
                }
            } else {
                String code = object.getString("game_id");
                // The value is read but not stored. An update without a boolean is_started throws
                // and is therefore dropped.
                object.getBoolean("is_started");
                String minuteSocket = object.getJSONObject("game_time").getString("minute");

                for (int k = 0; k < arrayListGame.size(); k++) {
                    if ((arrayListGame.get(k).getGame_id()).equals(code)) {
                        arrayListGame.get(k).getGame_time().setMinute(minuteSocket);
                    }
                }
            }

            // The adapter is refreshed only while the fragment is attached. Updates whose game_id
            // matches no game still trigger a refresh.
            if (getActivity() != null) {
                if (isAdded()) {
                    resultsAdapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            // malformed socket updates are ignored
        }


    }
}
