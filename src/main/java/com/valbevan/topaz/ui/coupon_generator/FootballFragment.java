/*
 * Loads football matches from the server for one date, league and sort order, and lets the user
 * pick one outcome per match for a coupon kept in AppService under the keys "coupon" and "game".
 * onCreateView sets today's date, binds the views, sends the first request and wires the
 * listeners. The filter dialog's tabs report back through onEvent, which changes dateMain,
 * league_id or the extra date tab and then refetches. Taps on rows arrive in OnCustomClick;
 * buttonList then rewrites the stored selections and the activity's badge, and onEventResume
 * reapplies the stored selections to the loaded rows. The fields sort, dateMain and league_id are
 * read by getCoupons each time it builds a request.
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
import android.widget.Toast;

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
 * Receives row clicks through OnCustomClick, filter-dialog events from MainActivity through
 * onEvent, and resume events from AppService through onEventResume.
 */
public class FootballFragment extends Fragment implements CustomOnClickListener.OnCustomClickListener, OnCustomEventListenerFilter, OnCustomEventListenerResume {
    ListView listView;
    /**
     * Sort menu with four buttons. Each button sets sort and refetches.
     */
    FloatingActionMenu fab;
    /**
     * Only the sort buttons create this dialog, so it stays null until the first sort tap; both
     * response callbacks check for null before dismissing it.
     */
    ProgressDialog progress;
    FloatingActionButton fab_league, fab_time, fab_mms, code;
    /**
     * sort, dateMain and league_id go into every request body. sort starts as "time", and the menu
     * can set it to "league", "mms" or "123". dateMain uses yyyy-MM-dd. A league_id of "0" stands
     * for all leagues. strDate is the date last picked in the dialog and is empty when none is
     * picked. newDate is that date's label, "day month-name".
     */
    String sort = "time", dateMain, newDate = "", league_id = "0", strDate = "";
    LinearLayout filterLayout, layoutDialog;
    CouponsAdapter couponsAdapter;
    ImageView loading;
    FrameLayout closeLayout, couponMainLayout;
    /**
     * Scratch holder for the row being built in onSuccess; each loop pass overwrites it.
     */
    Coupons coupons;
    /**
     * Each successful response replaces this list. The position passed to OnCustomClick and
     * buttonList indexes it, so it has to stay in step with what the adapter shows.
     */
    ArrayList<Coupons> couponsArrayList = new ArrayList<>();
    AppService app;
    AnimationDrawable animationDrawable;
    /**
     * Indexed by month number minus one, from 0 to 11, in onEvent's date handling.
     */
    String[] monthArray;
    /**
     * Tab adapter for the filter dialog. It is built anew each time the dialog opens, and
     * onEvent's date handling adds and reads tabs through it, so that handling needs the dialog to
     * have been opened at least once.
     */
    ViewPagerAdapter adapter;
    /**
     * tvEmpty shows when a refetch returns no games after a list already exists. tvMain shows when
     * no list has been loaded yet and the result is empty.
     */
    TextView allLeagues, filterToday, tvEmpty, tvMain;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Set when the dialog has a third tab for a picked non-today date. clickView and onEvent use
     * it to pick tab 2 or tab 1 and to avoid adding the date tab twice.
     */
    boolean dateTabAdded = false;
    MainActivity activity;
    /**
     * First visible row index from the previous scroll callback. Starting at 0, it decides whether
     * the sort menu hides or shows.
     */
    private int mPreviousVisibleItem;

    public FootballFragment() {
    }

    /**
     * This builds and returns a new fragment; the instance it is called on is left unchanged.
     * monthArray goes in the arguments, onCreateView takes it from there, and onEvent indexes it by month number, so
     * it must hold at least 12 entries.
     */
    public FootballFragment newInstance(String[] monthArray) {
        FootballFragment fb = new FootballFragment();
        Bundle args = new Bundle();
        args.putStringArray("month", monthArray);
        fb.setArguments(args);
        return fb;
    }

    /**
     * findView has to run before getCoupons and listener, because both use the bound views. The
     * request's callbacks also use animationDrawable, listView and the placeholder texts.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coupon_football, container, false);
        // The month names come from the arguments, which a recreated fragment keeps.
        monthArray = getArguments().getStringArray("month");
        // The application context must be an AppService or this cast throws ClassCastException.
        // Registering here is what routes AppService's resume events into onEventResume.
        app = (AppService) getActivity().getApplicationContext();
        app.setOnCustomEventListenerResume(this);

        // dateMain starts as today's date in the default time zone, formatted yyyy-MM-dd, the same
        // form compared against strDate in clickView and onEvent.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        dateMain = df.format(c.getTime());

        findView(v);
        getCoupons();
        listener();
        clickView();

        return v;
    }

    /**
     * Wires the two controls that open and close the filter dialog. The dialog sits in the same
     * layout as the list, and the two are swapped by visibility rather than shown in a separate
     * window.
     */
    public void clickView() {
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the dialog and hides the list. closeLayout and onEvent action 0 reverse
                // this.
                layoutDialog.setVisibility(View.VISIBLE);
                couponMainLayout.setVisibility(View.GONE);

                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());

                // The tabs are rebuilt from scratch on every open. Tab 0 is the date picker and
                // tab 1 is today's match list. Any earlier date tab is restored below from
                // strDate.
                adapter = new ViewPagerAdapter(getChildFragmentManager());
                adapter.addFragment(new CouponDateFragment().newInstance(0), "");
                adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(0, formattedDate), getResources().getString(R.string.today_up));
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                // Tab 0 gets an icon and no title. tabLayout's child 0 is its tab strip, and that
                // strip's child 0 is the first tab's view, whose padding is cleared so the icon
                // fills it.
                tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                int tabIndex = 0;
                LinearLayout layout = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tabIndex);
                layout.setPadding(0, 0, 0, 0);
                // Today's tab is selected by default. The block below moves the selection to tab 2
                // when that tab is restored.
                tabLayout.getTabAt(1).select();

                // dateTabAdded tells onEvent whether the date tab below is there again.
                dateTabAdded = !strDate.isEmpty() && !formattedDate.equals(strDate);
                // Only a picked date other than today brings back the third tab, since today's
                // list is already tab 1. Its title is newDate upper-cased and its fragment gets
                // strDate.
                if (!strDate.isEmpty()) {
                    if (!formattedDate.equals(strDate)) {
                        adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(0, strDate), newDate.toUpperCase());
                        adapter.notifyDataSetChanged();
                        tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                        LinearLayout layoutmain = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0);
                        layoutmain.setPadding(0, 0, 0, 0);
                        tabLayout.getTabAt(2).select();
                    }
                }
            }
        });
        // Closing keeps all filter state; no request is sent.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialog.setVisibility(View.GONE);
                couponMainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sets up the sort menu: its colour and icon animation, its four sort buttons, its delayed
     * first appearance, and hiding it while the list scrolls down.
     */
    public void listener() {
        fab.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                // The menu button turns black while open and goes back to the primary colour when
                // closed.
                if (opened) {
                    fab.setMenuButtonColorNormalResId(R.color.specificBlack);
                } else {
                    fab.setMenuButtonColorNormalResId(R.color.colorPrimary);
                }
            }
        });

        // The four sort buttons differ only in the sort value. Each one closes the menu, shows a
        // blocking progress dialog that onFinish or onFailure dismisses, and refetches with the
        // current date and league.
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
        // The menu starts hidden with no animation and slides in 400 ms later. The custom show and
        // hide animations are set only after that first show, so the first show does not use them.
        fab.hideMenu(false);
        createCustomAnimation();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed run can come after the fragment has left its activity. Any exception
                // there is dropped and the menu stays hidden.
                try {
                    fab.showMenu(true);
                    fab.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
                    fab.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom));
                } catch (Exception e) {
                }
            }
        }, 400);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling down hides the menu and scrolling up shows it; an unchanged index
                // leaves it alone. For example, going from row 3 to 4 hides it and then going from
                // 4 to 2 shows it.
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
     * Binds every view the other methods use and registers this fragment with MainActivity as its
     * filter listener.
     */
    public void findView(View v) {
        // The host must be a MainActivity or this cast throws ClassCastException. The stored
        // reference is later used for the badge in buttonList, OnCustomClick and onEventResume.
        activity = (MainActivity) getActivity();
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
        couponMainLayout = (FrameLayout) v.findViewById(R.id.coupon_main_layout);
        loading = (ImageView) v.findViewById(R.id.loading);
        // The loading image's background must be an AnimationDrawable. getCoupons' callbacks start
        // and stop it.
        animationDrawable = (AnimationDrawable) loading.getBackground();
        allLeagues = (TextView) v.findViewById(R.id.all_leagues);
        filterToday = (TextView) v.findViewById(R.id.filter_today);
        tvEmpty = (TextView) v.findViewById(R.id.tv_center_generator);
        tvMain = (TextView) v.findViewById(R.id.tv_center_generator_main);
        tabLayout = (TabLayout) v.findViewById(R.id.coupon_dialog_tabLayout);
        viewPager = (ViewPager) v.findViewById(R.id.coupon_dialog_viewPager);
    }

    /**
     * Posts a JSON body to url_get_matches, parses the returned games into couponsArrayList, marks
     * rows already chosen in the stored coupon, then fills or refreshes the list. Every call
     * creates a new client, and responses arrive on callbacks.
     */
    private void getCoupons() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so 90 * 1000 gives 90 seconds.
        client.setTimeout(90 * 1000);
        StringEntity entity = null;

        try {
            // Example body: {"type":"football","date":dateMain,"sort":"time","league_id":"0"},
            // which asks for all leagues sorted by time.
            JSONObject object = new JSONObject();
            object.put("type", "football");
            object.put("date", dateMain);
            object.put("sort", sort);
            object.put("league_id", league_id);
            entity = new StringEntity(object.toString(), "UTF-8");
            Log.d("arr ", object.toString());
        } catch (Exception e) {
            Log.e("ex", "getCoupons: ");
        }
        client.post(getActivity(), getString(R.string.url_get_matches), entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading animation runs from start to finish of each request. onFinish also
                // hides the image with INVISIBLE, so it keeps its space in the layout.
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                animationDrawable.stop();
                loading.setVisibility(View.INVISIBLE);
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // A fresh list is made instead of clearing the old one, so the adapter keeps
                    // the old rows until updateList runs below.
                    couponsArrayList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    Log.e("data fotbol", "onSuccess: " + new String(responseBody));
                    // Each game needs bet_options, league, game_time, team_names, game_id,
                    // event_id and main_bet_option with options, mms and title. A missing key
                    // throws JSONException: the loop stops, the catch reports it, and no view is
                    // updated, even though couponsArrayList already holds the rows parsed before
                    // the failure.
                    JSONArray jsonArray = jsonObject.getJSONArray("games");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);

                        JSONArray bet_options = o.getJSONArray("bet_options");
                        JSONObject league = o.getJSONObject("league");
                        JSONObject game_time = o.getJSONObject("game_time");
                        JSONObject team_names = o.getJSONObject("team_names");
                        JSONObject main_bet_options = o.getJSONObject("main_bet_option");
                        JSONArray options = main_bet_options.getJSONArray("options");


                        // The first argument is the game's index in this response.
                        coupons = new Coupons(i, bet_options, league.getString("league_name"),
                                league.getInt("league_id"), league.getString("league_short_name"),
                                game_time.getString("time"), game_time.getString("start_date_time_minute"),
                                game_time.getString("date"), team_names.getString("home"), team_names.getString("away"),
                                o.getInt("game_id"), o.getString("event_id"), options,
                                main_bet_options.getInt("mms"), main_bet_options.getString("title"),
                                0, -1, -1);
                        couponsArrayList.add(coupons);
                    }

                    // Rows are matched to stored selections by game_id. A stored entry with
                    // position -1 restores its opt and sets gridPos -1; any other position sets
                    // gridPos 1 and leaves opt as parsed. For example, a stored {game_id 42,
                    // position -1, opt 2} marks the row for game 42 with choice 2.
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Once the fragment is detached, getActivity returns null and no view is
                    // touched; the parsed list is kept.
                    if (getActivity() != null) {
                        // The first non-empty result creates the adapter and hides both
                        // placeholder texts. Later results go through updateList, and tvEmpty shows
                        // whenever a result is empty. If no data has arrived yet and the result is
                        // empty, tvMain shows instead.
                        if (couponsAdapter == null && couponsArrayList.size() != 0) {
                            Log.e("onSuccess eventzzzzzz1", "onSuccess: " + couponsArrayList.size());
                            couponsAdapter = new CouponsAdapter(getContext(), couponsArrayList, FootballFragment.this, 0);
                            listView.setAdapter(couponsAdapter);
                            if (tvEmpty.isEnabled()) {
                                tvEmpty.setVisibility(View.INVISIBLE);
                            }
                            if (tvMain.isEnabled()) {
                                tvMain.setVisibility(View.INVISIBLE);
                            }
                        } else if (couponsAdapter != null) {
                            Log.e("onSuccess eventzzzzz2", "onSuccess: " + couponsArrayList.size());
                            // The adapter gets the new list through updateList, because
                            // couponsArrayList is now a different object from the one the adapter
                            // was created with.
                            couponsAdapter.updateList(couponsArrayList);
                            if (couponsArrayList.size() == 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                tvEmpty.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            tvMain.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    // Any parse or view error in this callback ends up here and is only reported.
                    FirebaseCrash.report(e);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A status of 0 means no HTTP response arrived, and in that case no toast is
                // shown; nor is one once the fragment is detached, where getResources throws. The
                // progress dialog is closed in both cases.
                if (statusCode != 0) {
                    try {
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_with_server_try_again), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        });


    }

    /**
     * Builds the icon swap for opening and closing the menu: the icon shrinks to 0.2 scale in 50
     * ms, then grows back to 1.0 in 150 ms, overshooting on the way.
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

        // The icon is swapped when the grow-back starts, while it is small. It is ic_close if the
        // menu is open and ic_sort otherwise.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fab.getMenuIconView().setImageResource(fab.isOpened()
                        ? R.drawable.ic_close : R.drawable.ic_sort);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // Tying the grow-back to the end of scaleOutX makes the two pairs run one after the other
        // rather than together.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        fab.setIconToggleAnimatorSet(set);
    }


    /**
     * The position indexes couponsArrayList, and options holds the row's three outcome entries at
     * 0, 1 and 2. Any exception here, including one thrown by buttonList, is dropped without a
     * message.
     */
    @Override
    public void OnCustomClick(View aView, View one, View x, View two, int position, int opt, int won) {
        try {
            final JSONArray options = couponsArrayList.get(position).getOptions();
            // Only a won value of -1 allows picking. Taps on one, x and two then map to choices 1,
            // 2 and 3, and a disabled option ignores the tap. Any other view opens the detail
            // screen. Any other won value always opens the detail screen.
            if (won == -1) {
                switch (aView.getId()) {
                    case R.id.one:

                        // The option's disabled key must be present; a missing key throws
                        // JSONException, which is dropped by the catch below.
                        if (!options.getJSONObject(0).getBoolean("disabled")) {
                            buttonList(position, opt, 1);
                            couponsAdapter.update();
                        }
                        break;
                    case R.id.x:
                        if (!options.getJSONObject(1).getBoolean("disabled")) {
                            buttonList(position, opt, 2);
                            couponsAdapter.update();
                        }
                        break;
                    case R.id.two:
                        if (!options.getJSONObject(2).getBoolean("disabled")) {
                            buttonList(position, opt, 3);
                            couponsAdapter.update();

                        }
                        break;
                    default:
                        // The detail screen gets the row position, its options as a JSON string,
                        // the badge text and the whole row list as parcelables, plus won.
                        Intent in = new Intent(getActivity(), CouponGeneratorDetalActivity.class);
                        in.putExtra("title", getResources().getString(R.string.football_smoll));
                        in.putExtra("pos", position);
                        in.putExtra("option", options.toString());
                        in.putExtra("badge_count", activity.getBadge().getText().toString());
                        in.putParcelableArrayListExtra("array", couponsArrayList);
                        in.putExtra("won", won);
                        startActivity(in);
                        break;
                }
            } else {
                Intent in = new Intent(getActivity(), CouponGeneratorDetalActivity.class);
                in.putExtra("title", getResources().getString(R.string.football_smoll));
                in.putExtra("pos", position);
                in.putExtra("option", options.toString());
                in.putExtra("badge_count", activity.getBadge().getText().toString());
                in.putExtra("won", won);
                in.putParcelableArrayListExtra("array", couponsArrayList);
                startActivity(in);
            }


        } catch (Exception e) {
        }

    }

    /**
     * Applies a tap on choice detect (1, 2 or 3) to the row at position, and keeps the stored
     * "coupon"/"game" JSON array and the badge in step. There are four cases: a row marked with
     * gridPos takes the choice, tapping the current choice clears it, a first choice adds an
     * entry, and a different choice replaces the stored opt.
     */
    public void buttonList(int position, int opt, int detect) {
        JSONArray ja = null;
        // A missing or empty stored value starts from an empty array.
        try {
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
        // A gridPos other than -1 comes from a stored entry with a position other than -1. The row
        // takes the new choice, and its stored entry is rebuilt from the row with all three
        // position fields set to -1. The badge is unchanged, and if no stored entry has this
        // game_id, nothing is added.
        if (couponsArrayList.get(position).getGridPos() != -1) {
            couponsArrayList.get(position).setGridPos(-1);
            couponsArrayList.get(position).setOpt(detect);
            int count = ja.length();
            JSONArray jaNew = new JSONArray();
            // Every stored entry is copied field by field. An entry that lacks any field throws,
            // which is printed, and that entry is dropped from the rewritten array.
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
            // An empty result clears the key with listRemove instead of writing an empty array.
            if (jaNew.length() != 0) {
                app.addList("coupon", "game", jaNew.toString());
            } else {
                app.listRemove("coupon", "game");
            }
        } else {
            // Tapping the choice already held clears it: the badge count goes down by one, opt
            // goes back to 0 and the game's entry leaves the store.
            if (couponsArrayList.get(position).getOpt() == detect) {
                Log.e("opt", "buttonList: " + opt);
                if (activity.getBadge().isShown()) {
                    activity.getBadge().hide();
                }
                // The badge text must parse as an integer, or NumberFormatException goes up to
                // OnCustomClick before the row changes. A count of 1 hides the badge and sets it
                // to "0". A count of 0 stays as it is, and any other count is decremented and
                // shown.
                if (Integer.parseInt(activity.getBadge().getText().toString()) == 1) {
                    Log.e("badge 1", "  " + activity.getBadge().getText());
                    activity.getBadge().hide();
                    activity.getBadge().setText("0");
                } else if (Integer.parseInt(activity.getBadge().getText().toString()) != 0) {
                    activity.getBadge().decrement(1);
                    activity.getBadge().show(true);
                    Log.e("badge 2", "  " + activity.getBadge().getText());
                }
                couponsArrayList.get(position).setOpt(0);
                int count = ja.length();
                JSONArray jaNew = new JSONArray();
                for (int j = 0; j < count; j++) {
                    try {
                        JSONObject jDelete = ja.getJSONObject(j);
                        // Only entries for other games are kept, so this game is removed. For
                        // example, stored games 7 and 9 with game 9 cleared leaves only game 7.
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
                // A first choice for this game: the badge goes up by one, and an entry built from
                // the row with the three position fields set to -1 is appended to the parsed
                // array, leaving the other entries as they were.
                if (couponsArrayList.get(position).getOpt() == 0) {
                    couponsArrayList.get(position).setOpt(detect);
                    if (activity.getBadge().isShown()) {
                        activity.getBadge().hide();
                    }
                    activity.getBadge().increment(1);
                    activity.getBadge().show(true);
                    Log.e("badge 3", "  " + activity.getBadge().getText());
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
                    app.addList("coupon", "game", ja.toString());
                    Log.e("json count", "buttonList: " + ja.length());
                } else {
                    Log.e("opt3", "buttonList: " + opt);
                    // Switching from one choice to another: the stored entry for this game gets
                    // the new opt and all three position fields set to -1. Other entries are
                    // copied unchanged and the badge count stays the same.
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("fooot", "onDestroy: ");
    }

    /**
     * The dialog's tabs call this through MainActivity. The action selects the work: 0 applies the
     * filter and refetches, 1 takes a picked date, and 2 moves back to the right tab.
     */
    @Override
    public void onEvent(int type, String id, int action, String dateStr) {
        Log.e("event detal_header_fb", "onEvent: " + type + "    " + id);
        // Only events with type 0 are handled.
        if (type == 0) {
            switch (action) {
                case 0:
                    // Applying from today's tab (index 1) resets to today: strDate is cleared,
                    // dateTabAdded is cleared and the label reads today. From any other tab, the
                    // request date is the last picked strDate.
                    if (viewPager.getCurrentItem() == 1) {
                        strDate = "";
                        if (dateTabAdded) {
                            dateTabAdded = false;
                        }
                        filterToday.setText(getResources().getString(R.string.today));
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        dateMain = df.format(c.getTime());
                    } else {
                        dateMain = strDate;
                    }
                    layoutDialog.setVisibility(View.GONE);
                    couponMainLayout.setVisibility(View.VISIBLE);
                    // A non-"0" id filters by that league and shows the id itself as the label.
                    // "0" brings back all leagues. Either way the list is refetched.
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
                    // dateStr is expected as yyyy-MM-dd. For a month token "03" and day "07",
                    // monthint is 2 and day is "7", so the label is "7 " + monthArray[2]. An empty
                    // dateStr gives a label made of a space and monthArray[0].
                    strDate = dateStr;
                    int monthint = 0;
                    String day = "";
                    if (!strDate.isEmpty()) {
                        StringTokenizer tokensoclock = new StringTokenizer(strDate, "-");
                        // skip the year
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
                    newDate = day + " " + monthArray[monthint];
                    filterToday.setText(newDate);
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(c.getTime());
                    // A non-empty date that is not today goes to tab 2. Today's date selects tab 1
                    // and shows the today label, but strDate keeps the value.
                    if (!strDate.isEmpty()) {
                        if (!formattedDate.equals(strDate)) {
                            // dateTabAdded is true once this method has added the third date tab. The
                            // first non-today pick adds that tab and selects it. Later picks reuse
                            // it by changing its title and arguments, so repeated picks do not add
                            // more tabs.
                            if (!dateTabAdded) {
                                CouponGeneratorDialogListFragment fragment = new CouponGeneratorDialogListFragment().newInstance(0, dateStr);
                                String upperDate = newDate.toUpperCase();
                                Log.e("adapter111" ,"onEvent: " + fragment + "   " +upperDate );
                                // The date tab's fragment is made with dateStr, and its title is
                                // the upper-cased label.
                                adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(0, dateStr), newDate.toUpperCase());
                                adapter.notifyDataSetChanged();
                                tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                                int tabIndex = 0;
                                LinearLayout layout = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tabIndex);
                                layout.setPadding(0, 0, 0, 0);
                                tabLayout.getTabAt(2).select();
                                dateTabAdded = true;
                            } else {
                                // Reusing tab 2 replaces its title and its fragment's arguments
                                // instead of adding another tab.
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 0);
                                bundle.putString("date", dateStr);
                                tabLayout.getTabAt(2).setText(newDate.toUpperCase());
                                adapter.getItem(2).setArguments(bundle);
                                tabLayout.getTabAt(2).select();
                            }
                        } else if (formattedDate.equals(strDate)) {
                            tabLayout.getTabAt(1).select();
                            filterToday.setText(getResources().getString(R.string.today));
                        }
                    }
                    break;
                // Returns to the date tab if one was added, and otherwise to today's tab with the
                // today label.
                case 2:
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
     * Resets every row's choice, then reapplies the stored selections. Unlike onSuccess, entries
     * with a position other than -1 also reset opt to 0. The badge is then set from the activity's
     * stored count. Any exception in either branch is dropped.
     */
    @Override
    public void onEventResume(int pos) {
        Log.e("custom  football", "onEventResume: ");
        // For pos 0, selections are reapplied only when the adapter exists. This branch also
        // clears the "coupon"/"remove" key after refreshing.
        if (pos == 0) {
            try {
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
                                        couponsArrayList.get(k).setOpt(0);
                                        couponsArrayList.get(k).setGridPos(1);
                                    }
                                }
                            }
                        }
                    } else {
                        // With no stored value, every row is reset and the badge is hidden before
                        // its text is set from the count.
                        for (int k = 0; k < couponsArrayList.size(); k++) {
                            couponsArrayList.get(k).setOpt(0);
                            couponsArrayList.get(k).setGridPos(-1);
                        }
                        activity.getBadge().hide();
                    }
                    // The badge text follows the activity's stored count; show is called only when
                    // that count is not 0.
                    int bCount = activity.getCount("coupon", "game");
                    activity.getBadge().setText(String.valueOf(bCount));
                    if (bCount != 0) {
                        activity.getBadge().show(true);
                    }
                    couponsAdapter.notifyDataSetChanged();
                    app.listRemove("coupon", "remove");
                }
            } catch (Exception e) {

            }
        } else {
            // For any other pos, selections are reapplied whether or not the adapter exists. Both
            // a missing value and an empty stored array reset every row and hide the badge.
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
                                        couponsArrayList.get(k).setOpt(0);
                                        couponsArrayList.get(k).setGridPos(1);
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
                // The adapter exists only after a non-empty list has been loaded, so before that
                // only the row objects change.
                if (couponsAdapter != null) {
                    couponsAdapter.notifyDataSetChanged();
                }
                int bCount = activity.getCount("coupon", "game");
                activity.getBadge().setText(String.valueOf(bCount));
                if (bCount != 0) {
                    activity.getBadge().show(true);
                }
            } catch (Exception e) {

            }
        }

    }
}
