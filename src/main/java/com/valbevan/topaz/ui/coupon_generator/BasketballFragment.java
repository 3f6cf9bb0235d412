/*
 * Shows a list of basketball games for one date. It gets them by POSTing a JSON request with type,
 * date, sort and league id, then parses the games array of the reply into Coupons rows. Picks made
 * by tapping one of three option buttons are kept as a JSON array string through AppService under
 * the group coupon and key game. Each response and each resume applies that array to the rows by
 * game_id, and MainActivity's badge counts the picks. A filter panel with a tab pager reports the
 * chosen date and league back through onEvent, which sets dateMain and league_id and fetches
 * again. onCreateView runs findView before getCoupons and listener, since both use the views it
 * looks up.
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
 * Receives option taps from the list rows through OnCustomClick, filter panel results from
 * MainActivity through onEvent, and resume notices from AppService through onEventResume. All
 * three work on couponsArrayList and the shared stored picks.
 */
public class BasketballFragment extends Fragment implements CustomOnClickListener.OnCustomClickListener,
        OnCustomEventListenerFilter, OnCustomEventListenerResume {

    /**
     * Sort key sent with each request. The four menu buttons set it to time, league, mms or 123
     * before fetching again.
     */
    String sort = "time";
    /**
     * League filter sent with each request. 0 means all leagues, and onEvent replaces it with the
     * id the filter panel returns.
     */
    String league_id = "0";
    TextView tvEmpty, tvMain;
    /**
     * First visible list position from the previous scroll callback. It is compared with the new
     * one to decide whether the menu hides or shows.
     */
    private int mPreviousVisibleItem;
    FloatingActionMenu fab;
    FloatingActionButton fab_league, fab_time, fab_mms,code;
    ListView listView;
    ImageView loading;
    /**
     * Modal dialog opened only by the menu buttons. It is null before the first button press, so
     * onFinish checks it before dismissing.
     */
    ProgressDialog progress;
    AnimationDrawable animationDrawable;
    CouponsAdapter couponsAdapter;
    /**
     * Rows of the latest response, indexed by the position passed to OnCustomClick and buttonList.
     * It stays null until the first successful response arrives.
     */
    ArrayList<Coupons> couponsArrayList;
    MainActivity activity;
    AppService app;

    LinearLayout filterLayout, layoutDialog;
    FrameLayout closeLayout;
    TextView allLeagues, filterToday;
    FrameLayout couponMainLayout;
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    String[] monthArray;

    /**
     * Date picked in the filter panel as yyyy-MM-dd, or empty when today is in use. newDate holds
     * its label: the day without a leading zero, a space and the month name.
     */
    String strDate = "";
    String newDate = "";
    /**
     * True while the pager holds a third tab for a picked date other than today.
     */
    boolean dateTabAdded = false;

    /**
     * Instance method that returns a new fragment rather than configuring this one. onCreateView
     * reads back the month names it stores under month, so a fragment made another way has no
     * arguments to read.
     */
    public BasketballFragment newInstance(String[] monthArray) {
        BasketballFragment bb = new BasketballFragment();
        Bundle args = new Bundle();
        args.putStringArray("month", monthArray);
        bb.setArguments(args);
        return bb;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_coupon_football, container, false);
        // The month names come from the arguments, which a recreated fragment keeps.
        monthArray = getArguments().getStringArray("month");
        // Registers with the application so that onEventResume gets called. The cast requires the
        // application object to be an AppService.
        app = (AppService) getActivity().getApplicationContext();
        app.setOnCustomEventListenerResume(this);
        // The first request asks for today's games, in the same yyyy-MM-dd form as the dates the
        // filter panel sends back.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        dateMain = df.format(c.getTime());

        // findView comes first because the getCoupons handler and listener use the views it
        // assigns. getCoupons starts the load asynchronously while the remaining calls set up
        // listeners.
        findView(v);
        getCoupons();
        listener();
        clickView();

        return v;
    }

    /**
     * Wires the filter panel. Tapping the filter bar swaps the list for the panel and rebuilds its
     * tabs. The close button swaps back without changing the date or league.
     */
    public void clickView() {
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialog.setVisibility(View.VISIBLE);
                couponMainLayout.setVisibility(View.GONE);


                // Today's date feeds the list tab and is compared below with any earlier picked
                // date.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());

                // A new adapter is built on every opening, so tabs from an earlier opening never
                // carry over. onEvent later adds to or reads from this same adapter field.
                adapter = new ViewPagerAdapter(getChildFragmentManager());
                adapter.addFragment(new CouponDateFragment().newInstance(1), "");
                adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(1, formattedDate), getResources().getString(R.string.today_up));
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);

                // setupWithViewPager creates the tabs from the adapter titles, so the icon for the
                // untitled tab 0 has to be set afterwards. The first tab view inside the tab strip
                // then loses its padding so the icon fills it.
                tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                LinearLayout layout = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0);
                layout.setPadding(0, 0, 0, 0);
                // Tab 1, today's list, is the default selection.
                tabLayout.getTabAt(1).select();

                // dateTabAdded tells onEvent whether the date tab below is there again.
                dateTabAdded = !strDate.isEmpty() && !formattedDate.equals(strDate);
                // When a date other than today was picked earlier, a third tab for that date,
                // labelled with newDate in capitals, is added and selected.
                if (!strDate.isEmpty() && !formattedDate.equals(strDate)) {
                    adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(1, strDate), newDate.toUpperCase());
                    adapter.notifyDataSetChanged();

                    // After the adapter changes, the tab layout builds its tabs again from the
                    // adapter, so the icon and padding of tab 0 have to be applied once more.
                    tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                    LinearLayout layoutmain = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0);
                    layoutmain.setPadding(0, 0, 0, 0);
                    tabLayout.getTabAt(2).select();
                }
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialog.setVisibility(View.GONE);
                couponMainLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Caches the views and registers with the host as the filter listener. The cast requires the
     * host to be MainActivity. The loading image's background must be an AnimationDrawable,
     * because getCoupons starts and stops it.
     */
    public void findView(View v) {
        activity = (MainActivity) getActivity();
        activity.setOnCustomEventListenerFilter(BasketballFragment.this);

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
        animationDrawable = (AnimationDrawable) loading.getBackground();
        allLeagues = (TextView) v.findViewById(R.id.all_leagues);
        filterToday = (TextView) v.findViewById(R.id.filter_today);
        couponMainLayout = (FrameLayout) v.findViewById(R.id.coupon_main_layout);
        tabLayout = (TabLayout) v.findViewById(R.id.coupon_dialog_tabLayout);
        viewPager = (ViewPager) v.findViewById(R.id.coupon_dialog_viewPager);
        tvEmpty = (TextView) v.findViewById(R.id.tv_center_generator);
        tvMain = (TextView) v.findViewById(R.id.tv_center_generator_main);

    }

    /**
     * Sets the menu's colour toggle, its four sort buttons, its delayed first appearance and the
     * scroll rule that hides or shows it.
     */
    public void listener() {
        fab.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                // An open menu uses the dark colour and a closed menu the primary colour.
                if (opened) {
                    fab.setMenuButtonColorNormalResId(R.color.specificBlack);
                } else {
                    fab.setMenuButtonColorNormalResId(R.color.colorPrimary);
                }
            }
        });
        fab_league.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each sort button closes the menu, stores its sort key, shows a modal loading
                // dialog and fetches again. onFinish in getCoupons dismisses the dialog.
                fab.close(true);
                sort = "league";
                progress = ProgressDialog.show(getActivity(), "",
                        getResources().getString(R.string.loading), true);
                getCoupons();
            }
        });
        fab_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.close(true);
                sort = "time";
                progress = ProgressDialog.show(getActivity(), "",
                        getResources().getString(R.string.loading), true);
                getCoupons();
            }
        });
        fab_mms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.close(true);
                sort = "mms";
                progress = ProgressDialog.show(getActivity(), "",
                        getResources().getString(R.string.loading), true);
                getCoupons();
            }
        });
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.close(true);
                sort = "123";
                progress = ProgressDialog.show(getActivity(), "",
                        getResources().getString(R.string.loading), true);
                getCoupons();
            }
        });


        // The menu starts hidden and appears 300 ms later. The show and hide animations are set
        // only after that first showing, so they apply to the later hides and shows driven by
        // scrolling.
        fab.hideMenu(false);
        createCustomAnimation();


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    fab.showMenu(true);
                    fab.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
                    fab.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom));
                } catch (Exception e) {

                }
            }
        }, 300);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: previous position 3 and new position 5 hides the menu, 5 then 4 shows
                // it, and an unchanged position leaves it as it is.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    // scroll down
                    fab.hideMenu(true);
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    // scroll up
                    fab.showMenu(true);
                }
                // Stored after every callback, so each comparison is only against the call just
                // before it.
                mPreviousVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Date in yyyy-MM-dd sent with each request. onCreateView sets it to today, and onEvent sets
     * it to today or to the picked date.
     */
    String dateMain;

    /**
     * Posts the current date, sort and league as JSON and rebuilds couponsArrayList from the
     * reply. All four inputs are fields, so callers change them first and then call this.
     */
    private void getCoupons() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 90000 ms, that is 90 seconds.
        client.setTimeout(90000);
        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            // The type is fixed to basketball for this list. The date, sort and league come from
            // the fields.
            object.put("type", "basketball");
            object.put("date", dateMain);
            object.put("sort", sort);//time, league, mms or 123
            object.put("league_id", league_id);
            entity = new StringEntity(object.toString(), "UTF-8");

        } catch (Exception e) {
        }
        // The content type application/json matches the body built above. The handler's callbacks
        // then update the views.
        client.post(getActivity(), getString(R.string.url_get_matches), entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the loading image and any sort
                // dialog are cleared either way.
                super.onFinish();
                animationDrawable.stop();
                // The loading image stays hidden from here on. Later fetches show only the dialog
                // from the menu buttons.
                loading.setVisibility(View.INVISIBLE);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // A new list is built for each response. A missing key in any game throws
                    // JSONException, which is reported below, and the adapter and empty-state
                    // texts are then left as they were.
                    couponsArrayList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    Log.e("otladdka", "onSuccess: " + jsonObject.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("games");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        JSONArray bet_options = o.getJSONArray("bet_options");
                        JSONObject league = o.getJSONObject("league");
                        JSONObject game_time = o.getJSONObject("game_time");
                        JSONObject team_names = o.getJSONObject("team_names");
                        JSONObject main_bet_options = o.getJSONObject("main_bet_option");
                        JSONArray options = main_bet_options.getJSONArray("options");
                        // Each row gets its index in the games array as its first value, which
                        // equals its list position because rows are added in order. The last three
                        // arguments are fixed starting values.
                        Coupons coupons = new Coupons(i, bet_options, league.getString("league_name"), league.getInt("league_id"),
                                league.getString("league_short_name"),
                                game_time.getString("time"),
                                game_time.getString("start_date_time_minute"), game_time.getString("date"),
                                team_names.getString("home"),
                                team_names.getString("away"), o.getInt("game_id"),
                                o.getString("event_id"), options,
                                main_bet_options.getInt("mms"), main_bet_options.getString("title"), 0, -1, -1);
                        couponsArrayList.add(coupons);
                    }

                    // Applies the stored picks; an empty string means nothing is stored. For each
                    // stored entry with a matching game_id, position -1 restores its option into
                    // opt and sets gridPos to -1, and any other position sets gridPos to 1. Stored
                    // entries for games not in this reply are skipped.
                    String arrStr = app.getList("coupon", "game");
                    if (!arrStr.equals("")) {
                        JSONArray shareArray = new JSONArray(arrStr);
                        if (shareArray.length() == 0) {

                        } else {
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
                    // Skips the view update when the fragment is no longer attached to an
                    // activity.
                    if (getActivity() != null) {
                        // The adapter is created only when the first non-empty list arrives. An
                        // empty first response shows tvMain. Every later response goes through
                        // updateList and uses tvEmpty as the empty message.
                        if (couponsAdapter == null && couponsArrayList.size() != 0) {
                            couponsAdapter = new CouponsAdapter(getContext(), couponsArrayList, BasketballFragment.this, 0);
                            listView.setAdapter(couponsAdapter);
                            if (tvEmpty.isEnabled()) {
                                tvEmpty.setVisibility(View.INVISIBLE);
                            }
                            if (tvMain.isEnabled()) {
                                tvMain.setVisibility(View.INVISIBLE);
                            }

                        } else if (couponsAdapter != null) {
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
                } catch (JSONException e) {
                    // Parse failures go to Firebase crash reporting instead of propagating.
                    FirebaseCrash.report(e);
                }
            }

            // A failed request changes nothing here. onFinish still hides the loading image and
            // dismisses the dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Handles a tap in row position. With won equal to -1, the buttons one, x and two map to
     * option index 0, 1 and 2 and to detect value 1, 2 and 3, and a disabled option is ignored.
     * Any other view, or any other won value, opens the detail activity.
     */
    @Override
    public void OnCustomClick(View aView, View one, View x, View two, int position, int opt, int won) {
        // Any exception in this block, such as a position outside the list or fewer than three
        // options, is caught below, and the tap then has no effect.
        try {
            JSONArray options = couponsArrayList.get(position).getOptions();
            if (won == -1) {
                switch (aView.getId()) {
                    case R.id.one:
                        if (!(options.getJSONObject(0).getBoolean("disabled"))) {
                            buttonList(position, opt, 1);
                            // Runs only after buttonList has changed the row's opt and the stored
                            // array.
                            couponsAdapter.update();
                        }
                        break;
                    case R.id.x:
                        if (!(options.getJSONObject(1).getBoolean("disabled"))) {
                            buttonList(position, opt, 2);
                            couponsAdapter.update();
                        }
                        break;
                    case R.id.two:
                        if (!(options.getJSONObject(2).getBoolean("disabled"))) {
                            buttonList(position, opt, 3);
                            couponsAdapter.update();
                        }
                        break;
                    default:
                        // The detail screen gets the row position, its options as JSON text, the
                        // badge text, the full list and won.
                        Intent in = new Intent(getActivity(), CouponGeneratorDetalActivity.class);
                        in.putExtra("title", getResources().getString(R.string.basketball_smoll));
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
                in.putExtra("title", getResources().getString(R.string.basketball_smoll));
                in.putExtra("pos", position);
                in.putExtra("option", options.toString());
                in.putExtra("badge_count", activity.getBadge().getText().toString());
                in.putParcelableArrayListExtra("array", couponsArrayList);
                in.putExtra("won", won);
                startActivity(in);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies a pick of option detect (1 to 3) to row position and mirrors it in the stored array
     * and the badge. If gridPos is not -1, the row takes the pick and its stored entry is
     * rewritten. Tapping the option already picked removes it. Tapping another option adds a new
     * entry when opt is 0, or changes the stored opt otherwise. Example: with opt 0, tapping x
     * gives detect 2, the badge goes from 0 to 1 and an entry is added. Tapping two then sets opt
     * 3. Tapping two again removes the entry and the badge returns to 0.
     */
    public void buttonList(int position, int opt, int detect) {
        JSONArray ja = null;
        try {
            // Reads the stored picks. An empty string or an empty array gives a fresh empty array
            // to work on.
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
        // The overlay in getCoupons sets gridPos to something other than -1 for stored entries
        // whose position is not -1. Taking a pick here rewrites that entry with this row's fields
        // and all three positions set to -1. The badge is not touched in this case.
        if (couponsArrayList.get(position).getGridPos() != -1) {
            couponsArrayList.get(position).setGridPos(-1);
            couponsArrayList.get(position).setOpt(detect);
            int count = ja.length();
            JSONArray jaNew = new JSONArray();
            // The array is rebuilt rather than edited in place. The entry for this game is
            // replaced and every other entry is copied key by key. An entry lacking any of these
            // keys throws and is left out.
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
            // An empty result removes the stored key rather than saving an empty array.
            if (jaNew.length() != 0) {
                app.addList("coupon", "game", jaNew.toString());
            } else {
                app.listRemove("coupon", "game");
            }
        } else if (couponsArrayList.get(position).getOpt() == detect) {
            if (activity.getBadge().isShown()) {
                activity.getBadge().hide();
            }
            if (Integer.parseInt(activity.getBadge().getText().toString()) == 1) {
                activity.getBadge().hide();
                activity.getBadge().setText("0");
            } else if (Integer.parseInt(activity.getBadge().getText().toString()) == 0) {

            } else {
                activity.getBadge().decrement(1);
                activity.getBadge().show(true);
            }
            // opt 0 marks the row as unpicked. The loop keeps every stored entry except the one
            // for this game.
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
            if (jaNew.length() != 0) {
                app.addList("coupon", "game", jaNew.toString());
            } else {
                app.listRemove("coupon", "game");
            }
        } else if (couponsArrayList.get(position).getOpt() != detect) {
            // No pick yet: opt takes detect, the badge goes up by one and is shown, and a new
            // entry with all three positions at -1 is appended to the stored array.
            if (couponsArrayList.get(position).getOpt() == 0) {
                couponsArrayList.get(position).setOpt(detect);
                if (activity.getBadge().isShown()) {
                    activity.getBadge().hide();
                }
                activity.getBadge().show(true);
                activity.getBadge().increment(1);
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
            } else {
                // A different option was picked before. Only this game's stored opt changes to the
                // new value, and its three positions are reset to -1. Other entries are copied as
                // they are.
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

    /**
     * Builds the menu icon animation. The icon shrinks to 0.2 scale in 50 ms, then grows back to
     * 1.0 in 150 ms, and the image is swapped when growing starts. The overshoot interpolator with
     * tension 2 makes the growth pass 1.0 briefly before settling.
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

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The image follows isOpened at that moment: the close icon when the menu is open,
                // the sort icon otherwise.
                fab.getMenuIconView().setImageResource(fab.isOpened()
                        ? R.drawable.ic_close : R.drawable.ic_sort);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // Growth starts after the X shrink ends, and Y runs alongside X in both phases.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));
        fab.setIconToggleAnimatorSet(set);

    }

    /**
     * Only type == 1 is handled. action 0 applies the dialog and reloads, 1 records a picked
     * date and updates the tabs, and 2 returns from the date tab to the matching list tab.
     */
    @Override
    public void onEvent(int type, String id, int action, String dateStr) {
        if (type == 1) {
            switch (action) {
                case 0:
                    // Applying from tab 1 means today: the picked date and its tab flag are
                    // cleared and dateMain is set to today. Applying from tab 0 or 2 makes the
                    // last picked date the new dateMain.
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

                    // Id 0 means all leagues. Any other id is kept as league_id and its text is
                    // shown as the label. Both paths fetch again with the new date and league.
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
                    // Turns yyyy-MM-dd into the label. Example: month 07 gives index 6 and day 05
                    // becomes 5, so the label is 5, a space and monthArray[6]. monthArray
                    // therefore needs twelve names, starting with the first month.
                    strDate = dateStr;

                    int monthint = 0;
                    String day = "";
                    String month;
                    if (!strDate.isEmpty()) {
                        StringTokenizer tokensoclock = new StringTokenizer(strDate, "-");
                        // skip the year
                        tokensoclock.nextToken();
                        month = tokensoclock.nextToken();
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
                    // Without month names nothing else in this case runs, so neither the label nor
                    // the tabs change.
                    if (monthArray != null) {
                        newDate = day + " " + monthArray[monthint];
                        filterToday.setText(newDate);

                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate = df.format(c.getTime());

                        if (!strDate.isEmpty()) {
                            if (!formattedDate.equals(strDate)) {
                                // dateTabAdded records whether tab 2 for a picked date exists. The first
                                // date other than today adds it. Later dates relabel tab 2 and
                                // replace its fragment's arguments instead of adding another page.
                                if (!dateTabAdded) {
                                    Log.e("adapter222", "onEvent: " + adapter);
                                    adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(1, dateStr), newDate.toUpperCase());
                                    adapter.notifyDataSetChanged();

                                    tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                                    LinearLayout layout = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0);
                                    layout.setPadding(0, 0, 0, 0);
                                    tabLayout.getTabAt(2).select();
                                    dateTabAdded = true;
                                } else {
                                    // The existing tab 2 fragment gets type 1 and the new date
                                    // under the keys type and date, and its tab title is replaced
                                    // with the new label.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 1);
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
                    }
                    break;
                case 2:
                    // Leaving the date tab goes back to the picked-date tab if it exists,
                    // otherwise to today's tab.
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
     * Resyncs every row with the stored picks when the app reports a resume. All rows are first
     * cleared to opt 0 and gridPos -1, then stored entries are applied by game_id. The badge is
     * set from the activity's count and shown when that count is not 0. With pos 0, the stored
     * entries and badge are applied only once the adapter exists, and the key remove in the coupon
     * group is then removed.
     */
    @Override
    public void onEventResume(int pos) {
        if (pos == 0) {
            try {
                // Before the first response couponsArrayList is null, so size throws, and the
                // catch below ends the call without changes.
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
                                    // Unlike the overlay in getCoupons, an entry with a position
                                    // other than -1 also resets opt to 0 here.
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
                        // With nothing stored the badge is hidden. The count read below decides
                        // whether it shows again.
                        activity.getBadge().hide();
                    }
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
            // Same resync without waiting for the adapter. Rows and badge are updated either way,
            // and the adapter is notified only if it exists.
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
                    // An empty stored array is treated like no stored value: the rows stay cleared
                    // and the badge is hidden.
                    if (shareArray.length() == 0) {
                        for (int k = 0; k < couponsArrayList.size(); k++) {
                            couponsArrayList.get(k).setOpt(0);
                            couponsArrayList.get(k).setGridPos(-1);
                        }
                        activity.getBadge().hide();
                    } else {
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

                } else {
                    for (int k = 0; k < couponsArrayList.size(); k++) {
                        couponsArrayList.get(k).setOpt(0);
                        couponsArrayList.get(k).setGridPos(-1);
                    }
                    activity.getBadge().hide();
                }
                if(couponsAdapter!=null){
                    couponsAdapter.notifyDataSetChanged();
                }
                // The badge text follows the activity's count for the coupon group, even when it
                // stays hidden at 0.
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
