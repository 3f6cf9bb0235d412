/*
 * Loads a list of games from the server and shows them in a ListView, where the user can pick one
 * of three options per game. getCoupons posts a JSON body with type "icehockey", dateMain, sort
 * and league_id, then merges the picks saved in AppService under "coupon"/"game" into the parsed
 * list. buttonList rewrites that saved list on every option tap and keeps the MainActivity badge
 * in step. A filter dialog with a ViewPager reports back through onEvent, which sets dateMain and
 * league_id and fetches again; the floating menu changes sort and fetches again. onEventResume
 * rebuilds each row's pick state from the saved list and resets the badge count.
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
 * Implements three callbacks: OnCustomClick for taps inside list rows (CouponsAdapter gets this
 * fragment), onEvent for filter dialog events (registered with MainActivity in findView) and
 * onEventResume for resume events (registered with AppService in onCreateView).
 */
public class FutsalFragment extends Fragment implements CustomOnClickListener.OnCustomClickListener, OnCustomEventListenerFilter, OnCustomEventListenerResume {
    ListView listView;
    /**
     * Scratch holder for the Coupons object being built in the onSuccess loop; only
     * couponsArrayList is read later.
     */
    Coupons coupons;
    CouponsAdapter couponsAdapter;
    /**
     * Each successful response replaces this with a new list, and row positions passed to
     * OnCustomClick index into it. It stays null until the first response arrives.
     */
    ArrayList<Coupons> couponsArrayList;

    /**
     * The application cast to AppService; it stores the saved picks as a JSON array string under
     * the keys "coupon" and "game".
     */
    AppService app;
    /**
     * The host activity; it supplies the pick-count badge and getCount, so this fragment only
     * works inside MainActivity.
     */
    MainActivity activity;

    //Floating action menu
    FloatingActionMenu fab;
    /**
     * Each of these four buttons sets a different sort value and fetches again; code sets sort to
     * "123".
     */
    FloatingActionButton code, fab_league, fab_time, fab_mms;
    FrameLayout closeLayout, couponMainLayout;
    LinearLayout layoutDialog;
    TabLayout tabLayout;
    TextView tvEmpty, tvMain, allLeagues, filterToday;
    /**
     * First visible row seen by the last onScroll call, compared with the next call to decide
     * whether to hide or show the menu.
     */
    private int mPreviousVisibleItem;
    LinearLayout filterLayout;
    ImageView loading;
    AnimationDrawable animationDrawable;
    ViewPager viewPager;
    ViewPagerAdapter adapter;

    //string
    String monthArray[], dateMain;
    /**
     * sort is sent as-is in the request. newDate is the label "day month" built in onEvent.
     * league_id "0" means all leagues. strDate is the yyyy-MM-dd date last chosen in the picker,
     * or empty when none is chosen.
     */
    String sort = "time", newDate = "", league_id = "0", strDate = "";
    //bool
    boolean dateTabAdded = false;
    //Progress
    ProgressDialog progress;

    /**
     * Called on an existing instance, and returns a different one. The month names go in the
     * arguments Bundle, and onCreateView takes them from there. onEvent indexes them by month number from 0 to 11.
     */
    public FutsalFragment newInstance(String[] monthArray) {
        FutsalFragment fragment = new FutsalFragment();
        Bundle args = new Bundle();
        // The key "month" must match the one onCreateView reads back.
        args.putStringArray("month", monthArray);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the layout, reads the month names and sets today's date, then wires everything up.
     * findView must run first, because getCoupons, listener and clickView all use the view fields
     * it sets.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coupon_football, container, false);
        // The month names come from the arguments, which a recreated fragment keeps.
        monthArray = getArguments().getStringArray("month");
        app = (AppService) getActivity().getApplicationContext();
        // Registers this fragment as the receiver of onEventResume, so the app can ask it to
        // resync picks and the badge.
        app.setOnCustomEventListenerResume(this);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // dateMain starts as today in yyyy-MM-dd form and is the "date" field of the first
        // request.
        dateMain = df.format(c.getTime());

        findView(v);
        getCoupons();
        listener();
        clickView();
        return v;
    }
    /**
     * Wires the filter bar to open the dialog and the close button to hide it. Opening builds a
     * fresh ViewPagerAdapter every time, with the date picker on tab 0 and today's list on tab 1,
     * both created with type 4. If a non-today date was chosen earlier, it is restored as tab 2.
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
                adapter = new ViewPagerAdapter(getChildFragmentManager());
                adapter.addFragment(new CouponDateFragment().newInstance(4), "");
                adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(4, formattedDate), getResources().getString(R.string.today_up));
                // setupWithViewPager builds the tabs from the adapter's page titles; tab 0 has an
                // empty title, so the icon set next is all it shows.
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                // Remove padding from the icon tab
                int tabIndex = 0;
                // The cast assumes the TabLayout's first child is a LinearLayout strip whose
                // children are the tab views; index 0 is the icon tab.
                LinearLayout layout = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tabIndex);
                layout.setPadding(0, 0, 0, 0);
                // Today's list is selected by default; the branch below moves the selection to tab
                // 2 when a stored date is restored.
                tabLayout.getTabAt(1).select();
                // dateTabAdded tells onEvent whether the date tab below is there again.
                dateTabAdded = !strDate.isEmpty() && !formattedDate.equals(strDate);
                if (!strDate.isEmpty()){
                    if (!formattedDate.equals(strDate)){
                        // Adds the earlier chosen date as a third tab, titled with the upper-cased
                        // newDate label. After notifyDataSetChanged the TabLayout rebuilds its
                        // tabs from the adapter, so the icon and padding on tab 0 have to be
                        // applied again.
                        adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(4, strDate), newDate.toUpperCase());
                        adapter.notifyDataSetChanged();
                        tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                        LinearLayout layoutmain = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0);
                        layoutmain.setPadding(0, 0, 0, 0);
                        tabLayout.getTabAt(2).select();
                    }
                }
            }
        });
        // Closing only swaps the layouts back; no fetch runs, and dateMain, league_id and strDate
        // keep their values.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDialog.setVisibility(View.GONE);
                couponMainLayout.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Sets up the floating sort menu and its buttons, plus the list scroll handling. Each sort
     * button closes the menu, shows a blocking progress dialog and calls getCoupons with the new
     * sort; onFinish dismisses the dialog.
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
        // The menu starts hidden without animation and is revealed 400 ms later. The show/hide
        // animations are installed only after that first reveal, so they apply to later hide and
        // show calls, such as those made while scrolling.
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
        }, 400);
        // Hides the menu when the list scrolls down and shows it when it scrolls up. For example,
        // a previous first row of 3 and a new first row of 5 hides it. An equal value leaves it as
        // it is.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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
     * Looks up the views this class uses and registers the fragment as MainActivity's filter
     * listener. The loading image's background must be an AnimationDrawable, or the cast fails.
     */
    public void findView(View v) {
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
        animationDrawable = (AnimationDrawable) loading.getBackground();
        allLeagues = (TextView) v.findViewById(R.id.all_leagues);
        filterToday = (TextView) v.findViewById(R.id.filter_today);
        tvEmpty = (TextView) v.findViewById(R.id.tv_center_generator);
        tvMain = (TextView) v.findViewById(R.id.tv_center_generator_main);
        tabLayout = (TabLayout) v.findViewById(R.id.coupon_dialog_tabLayout);
        viewPager = (ViewPager) v.findViewById(R.id.coupon_dialog_viewPager);
    }

    /**
     * Posts the current filter to url_get_matches with a 90000 ms (90 s) timeout and rebuilds the
     * list from the response. It can run while an earlier request is still pending; each response
     * replaces couponsArrayList in turn.
     */
    private void getCoupons() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(90000);
        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("type", "icehockey");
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
                // The loading animation runs from request start until onFinish.
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                animationDrawable.stop();
                // Once hidden here, the loading image is not made visible again anywhere in this
                // class, so later fetches show only the sort buttons' progress dialog, if any.
                loading.setVisibility(View.INVISIBLE);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            // Each element of "games" must carry bet_options, league, game_time, team_names,
            // main_bet_option and game_id. If any key is missing, the exception goes to
            // FirebaseCrash and the adapter is left unchanged, though couponsArrayList already
            // holds the games parsed before the failure.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    couponsArrayList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    Log.e("guglle", "onSuccess: " + jsonObject.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("games");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        JSONArray bet_options = o.getJSONArray("bet_options");
                        JSONObject league = o.getJSONObject("league");
                        JSONObject game_time = o.getJSONObject("game_time");
                        JSONObject team_names = o.getJSONObject("team_names");
                        JSONObject main_bet_options = o.getJSONObject("main_bet_option");
                        JSONArray options = main_bet_options.getJSONArray("options");
                        // The first argument is the row index i. The last three constants are the
                        // starting values passed to Coupons before the saved picks are merged in
                        // below.
                        coupons = new Coupons(i, bet_options,
                                league.getString("league_name"),
                                league.getInt("league_id"),
                                league.getString("league_short_name"),
                                game_time.getString("time"),
                                game_time.getString("start_date_time_minute"),
                                game_time.getString("date"),
                                team_names.getString("home"),
                                team_names.getString("away"),
                                o.getInt("game_id"),
                                o.getString("event_id"),
                                options,
                                main_bet_options.getInt("mms"),
                                main_bet_options.getString("title"),
                                0,
                                -1,
                                -1);
                        couponsArrayList.add(coupons);
                    }
                    // Merges the saved picks into the new list by game_id. An entry with
                    // "position" -1 is a single pick, so its option is restored and gridPos is set
                    // to -1. Any other position marks the game as chosen from the grid, with
                    // gridPos 1.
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
                                        } else
                                            couponsArrayList.get(k).setGridPos(1);
                                    }
                                }
                            }
                        }
                    }
                    // The response can arrive after the fragment has left its activity; in that
                    // case the list and views are not touched.
                    if (getActivity() != null) {
                        // The first non-empty result creates the adapter. Later results reuse it,
                        // and tvEmpty shows when a later list is empty. If the first result is empty,
                        // tvMain shows and the adapter stays null, so the next non-empty result
                        // creates it.
                        if (couponsAdapter == null && couponsArrayList.size() != 0) {
                            Log.e("onSuccess eventzzzzzz1", "onSuccess: " + couponsArrayList.size());
                            couponsAdapter = new CouponsAdapter(getContext(), couponsArrayList, FutsalFragment.this, 0);
                            listView.setAdapter(couponsAdapter);
                            if (tvEmpty.isEnabled()) tvEmpty.setVisibility(View.INVISIBLE);
                            if (tvMain.isEnabled()) tvMain.setVisibility(View.INVISIBLE);
                        } else if (couponsAdapter != null) {
                            Log.e("onSuccess eventzzzzz2", "onSuccess: " + couponsArrayList.size());
                            couponsAdapter.updateList(couponsArrayList);
                            if (couponsArrayList.size() == 0) tvEmpty.setVisibility(View.VISIBLE);
                            else tvEmpty.setVisibility(View.INVISIBLE);
                        } else {
                            tvMain.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only the progress dialog is dismissed. The list keeps its previous
                // contents, and onFinish still stops the loading animation.
                Log.e("futsallll", "onCreateView: ");
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }

    /**
     * Builds the menu icon toggle. The icon shrinks from 1.0 to 0.2 scale in 50 ms, then grows
     * back in 150 ms, overshooting past full size because of the tension-2 interpolator.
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
                // The image is swapped when the grow-back starts, while the icon is at its
                // smallest, to the close icon if the menu is open and the sort icon otherwise.
                fab.getMenuIconView().setImageResource(fab.isOpened()
                        ? R.drawable.ic_close : R.drawable.ic_sort);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // Both grow animators start only after the shrink ends, so one toggle lasts about 200 ms.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        fab.setIconToggleAnimatorSet(set);
    }

    /**
     * Handles a tap in row position. While won is -1, the three option buttons map to options 0, 1
     * and 2 and, unless that option is marked "disabled", call buttonList with detect 1, 2 or 3.
     * Any other view, or any won value other than -1, opens the detail activity instead.
     * Exceptions, such as a bad position, are swallowed.
     */
    @Override
    public void OnCustomClick(View aView, View one, View x, View two, int position, int opt, int won) {
        try {
            JSONArray options = couponsArrayList.get(position).getOptions();
            if (won == -1) {
                switch (aView.getId()) {
                    case R.id.one:
                        // A disabled option ignores the tap: the pick, the saved list and the
                        // badge stay unchanged.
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
                        // The detail screen gets the row position, this game's options as JSON
                        // text, the current badge text, the whole game list and won.
                        Intent in = new Intent(getActivity(), CouponGeneratorDetalActivity.class);
                        in.putExtra("title", getResources().getString(R.string.icehockey_lower));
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
                in.putExtra("title", getResources().getString(R.string.icehockey_lower));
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
     * Updates one game's pick after a tap on option detect (1, 2 or 3) and rewrites the saved list
     * to match. The first branch turns a grid pick into a single pick. The second removes a pick
     * when the same option is tapped again. The third adds a new pick or changes its option. The
     * opt parameter is only logged.
     */
    public void buttonList(int position, int opt, int detect) {
        JSONArray ja = null;
        try {
            // The saved list is read fresh on each tap, so picks stored by other screens under the
            // same key are carried over unchanged.
            String arr = app.getList("coupon", "game");
            if (!arr.equals("")) {
                ja = new JSONArray(arr);
                if (ja.length() == 0) {
                    ja = new JSONArray();
                }
            } else ja = new JSONArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Game was picked from the grid: store it as a single pick
        if (couponsArrayList.get(position).getGridPos() != -1) {
            couponsArrayList.get(position).setGridPos(-1);
            couponsArrayList.get(position).setOpt(detect);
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
            // When no entries remain, the key is removed rather than storing an empty array.
            if (jaNew.length() != 0) {
                app.addList("coupon", "game", jaNew.toString());
            } else {
                app.listRemove("coupon", "game");
            }

        // Same option tapped again: remove the pick
        } else if (couponsArrayList.get(position).getOpt() == detect) {
            Log.e("opt", "buttonList: " + opt);
            if (activity.getBadge().isShown()) {
                activity.getBadge().hide();
            }
            // A badge of "1" is hidden and reset to "0" rather than decremented. Any other
            // non-zero value, for example "3", is decremented to 2 and shown again. "0" is left as
            // it is.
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
        // Different option tapped: add a new pick or change the existing one
        } else if (couponsArrayList.get(position).getOpt() != detect) {
            // A new pick: it raises the badge by one and appends a full entry with position -1 to
            // the end of the saved list.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("fooot", "onDestroy: ");
    }

    /**
     * type 4 marks events for this screen, the same value passed to the child fragments'
     * newInstance. action 0 applies the filter and closes the dialog. action 1 reports a date
     * chosen in the picker. action 2 returns to the current list tab.
     */
    @Override
    public void onEvent(int type, String id, int action, String dateStr) {
        Log.e("event detal_header_fb", "onEvent: " + type + "    " + id);
        // Only type 4 events are handled; any other type is ignored.
        if (type == 4) {
            switch (action) {
                case 0:
                    // Tab 1 is today's list. Applying from there clears the chosen date, drops the
                    // third-tab flag and sets dateMain back to today. From any other tab, dateMain
                    // takes strDate.
                    if (viewPager.getCurrentItem() == 1) {
                        strDate = "";
                        if (dateTabAdded) dateTabAdded = false;
                        filterToday.setText(getResources().getString(R.string.today));
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        dateMain = df.format(c.getTime());
                    } else {
                        dateMain = strDate;
                    }
                    layoutDialog.setVisibility(View.GONE);
                    couponMainLayout.setVisibility(View.VISIBLE);
                    // id "0" means all leagues; any other id becomes league_id and is shown as the
                    // label text. Both paths fetch again, with no progress dialog.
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
                    {
                    // Parses a yyyy-MM-dd date into the label "day month". For example, a month
                    // token of 07 and a day token of 05 give monthint 6 and day "5", so newDate is
                    // "5 " followed by monthArray[6]. An empty date leaves monthint 0 and day
                    // empty, so the label is a space followed by monthArray[0].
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
                        } else monthint = Integer.parseInt(month) - 1;

                        if (day.substring(0, 1).equals("0")) {
                            day = day.substring(1);
                        }
                    }
                    newDate = day + " " + monthArray[monthint];
                    filterToday.setText(newDate);
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(c.getTime());
                    if (!strDate.isEmpty()) {
                        // A date other than today is shown in tab 2. Choosing today instead
                        // selects tab 1 and resets the label; a third tab that is already there
                        // stays.
                        if (!formattedDate.equals(strDate)) {
                            // dateTabAdded records whether the third date tab exists. The first non-today
                            // date adds the tab. Later dates reuse it by replacing its arguments
                            // and title.
                            if (!dateTabAdded) {
                                adapter.addFragment(new CouponGeneratorDialogListFragment().newInstance(4, dateStr), newDate.toUpperCase());
                                adapter.notifyDataSetChanged();
                                tabLayout.getTabAt(0).setIcon(R.drawable.tab_selector);
                                int tabIndex = 0;
                                LinearLayout layout = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tabIndex);
                                layout.setPadding(0, 0, 0, 0);
                                tabLayout.getTabAt(2).select();
                                dateTabAdded = true;
                            } else {
                                // Reuses the existing date tab: the new date goes into its
                                // fragment's arguments under the same "type" and "date" keys, and
                                // the tab title gets the new label.
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 4);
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
                }
                case 2:
                    // Goes back to the date tab if one exists, otherwise to today's list with the
                    // label reset.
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
        Log.e("custom  football", "onEventResume: ");
        // With pos 0, the saved picks and badge are reapplied only once the adapter exists, and
        // the "coupon"/"remove" key is cleared afterwards. Grid entries get opt 0 and gridPos 1,
        // as in onSuccess.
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
                    // An empty saved string means no picks: every row is reset and the badge is
                    // hidden before its text is set to the count.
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
                        for (int k = 0; k < couponsArrayList.size(); k++) {
                            couponsArrayList.get(k).setOpt(0);
                            couponsArrayList.get(k).setGridPos(-1);
                        }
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
            // Any other pos runs the same resync whether or not the adapter exists. It also treats
            // a saved but empty array as no picks. It only refreshes the adapter when present and
            // leaves the "coupon"/"remove" key in place.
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
                if (couponsAdapter != null) couponsAdapter.notifyDataSetChanged();
                // The badge text always comes from the activity's count of saved entries, so it
                // matches the saved list even if earlier increments and decrements drifted.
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
