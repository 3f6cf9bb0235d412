/*
 * Shows the games this device is subscribed to, fetched from a results-subscriptions endpoint with
 * the device token as a header, and opens a detail screen for a tapped game. onCreate registers
 * the activity with the application object as its refresh listener, binds the views in findView,
 * then loads with pos 0. The application later calls onEventSelectedRefresh, which reloads with
 * the pos it was given. getData's handler shows an animated loader while the request runs and
 * turns each game's nested JSON objects into a Results.GamesBean. It then either installs a new
 * adapter (pos 0) or updates the existing one (pos 1).
 */
package com.valbevan.topaz.ui.results;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.firebase.crash.FirebaseCrash;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;
import com.valbevan.topaz.core.AppService;
import com.valbevan.topaz.core.OnCustomEventListenerSelectedRefresh;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SelectedResults extends AppCompatActivity implements OnCustomEventListenerSelectedRefresh {
    AnimationDrawable animationDrawable;
    AsyncHttpClient asyncHttpClient;
    ListView listview;

    ImageView loading;

    AppService app;

    /**
     * Replaced by a new list on each successful parse. The item click listener indexes it by row
     * position, so it must hold the same games, in the same order, as the rows shown.
     */
    ArrayList<Results.GamesBean> arrayListGame;
    /**
     * Created only by a pos 0 load that returns at least one game. A pos 1 load updates it only
     * when it already exists.
     */
    ResultsFragmentAdpter resultsAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.selected_results);

        // The cast needs the application class to be AppService; any other application class
        // throws ClassCastException here.
        app = (AppService) getApplicationContext();
        // The application keeps this activity as the target of later refresh events, which arrive
        // in onEventSelectedRefresh.
        app.setOnCustomEventListenerSelectedRefresh(this);

        // Must run before getData, because the request's onStart uses loading and
        // animationDrawable.
        findView();

        getData(0);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SelectedResults.this, ResultDetal.class);
                // pos is fixed at 0 for the detail screen. The two ids come from the game at the
                // tapped row index i.
                intent.putExtra("pos", 0);
                intent.putExtra("betradar_id", arrayListGame.get(i).getBetradar_id());
                intent.putExtra("match_id", arrayListGame.get(i).getPk());
                startActivity(intent);

            }
        });
    }

    /**
     * pos picks how the result reaches the list. 0 builds and sets a fresh adapter, and 1 pushes
     * the games into the existing adapter. Any other value parses the games but leaves the list as
     * it was. For example, pos 0 with an empty "games" array fails the size check and also the pos
     * 1 check, so no adapter is set and the list stays empty.
     */
    public void getData(final int pos) {

        asyncHttpClient = new AsyncHttpClient();
        // The header carries the token the application holds at the moment of the call.
        asyncHttpClient.addHeader("Device-Token", app.getToken());
        asyncHttpClient.get("https://sports.example/api/1.0/results/subscriptions", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // A refresh shows the loader again, which the load before hid.
                loading.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either success or failure, so the loader is stopped and
                // hidden in both cases.
                animationDrawable.stop();
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Logs the whole response body at error level under the "subscriptions" tag.
                Log.e("subscriptions", "onSuccess: " + new String(responseBody));
                // A new list, not the old one cleared, is built on each success.
                ArrayList<Results.GamesBean> games = new ArrayList<Results.GamesBean>();
                try {
                    // A missing key or wrong-typed value in any game throws. That skips
                    // arrayListGame and the adapter step below and sends the error to
                    // FirebaseCrash.
                    JSONObject jmain = new JSONObject(new String(responseBody));
                    JSONArray arrayMain = jmain.getJSONArray("games");

                    for (int i = 0; i < arrayMain.length(); i++) {

                        JSONObject item = arrayMain.getJSONObject(i);

                        Results results = new Results();

                        Results.GamesBean rg = new Results.GamesBean();

                        Results.GamesBean.Period1Bean rpb = new Results.GamesBean.Period1Bean();
                        // Each of the five nested objects is required. getString also accepts
                        // numbers, which it turns into text, so scores may arrive as JSON numbers.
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
                        // league_id must be an int, or a value org.json can coerce to one, or the
                        // parse throws.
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
                        // pk is the value the click listener later passes on as "match_id".
                        rg.setPk(item.getInt("pk"));
                        games.add(rg);

                        results.setGames(games);
                    }
                    arrayListGame = games;
                    // A first load (pos 0) replaces the adapter only when at least one game
                    // arrived. A refresh (pos 1) is applied only after some earlier load has
                    // created an adapter.
                    if (arrayListGame.size() != 0 && pos == 0) {
                        resultsAdapter = new ResultsFragmentAdpter(SelectedResults.this, arrayListGame);
                        listview.setAdapter(resultsAdapter);
                    } else {
                        if (resultsAdapter != null && pos == 1) {
                            resultsAdapter.update(arrayListGame);
                        }
                    }

                } catch (Exception e1) {
                    // The catch also covers exceptions thrown while the adapter is being built or
                    // updated.
                    FirebaseCrash.report(e1);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * Sets the toolbar as the action bar with a back icon and an empty title, then binds the list
     * and loader views. The loader's background must be an AnimationDrawable, or the cast throws.
     */
    public void findView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_select_result);
        setSupportActionBar(toolbar);
        ActionBar supportAB = getSupportActionBar();
        supportAB.setHomeAsUpIndicator(R.drawable.back);
        supportAB.setDisplayHomeAsUpEnabled(true);
        supportAB.setTitle("");
        listview = (ListView) findViewById(R.id.select_result_listview);
        loading = (ImageView) findViewById(R.id.loading_select_result);
        animationDrawable = (AnimationDrawable) loading.getBackground();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font settings apply to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen. The event is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEventSelectedRefresh(int pos) {
        Log.e("Refresh", "onEventSelectedRefresh: " + pos);
        getData(pos);

    }
}
