/*
 * Shows a paged list of live games fetched as JSON over HTTP, and reloads it when a socket message
 * arrives. onCreateView builds the views, loads page countPage and opens the socket, and each pull
 * on the list moves countPage up or down before calling getData again. getData turns each game
 * into a Live, fills or updates the LiveAdapter and sets the row tap handler. The tap handler
 * records the tapped game, adds it to the app coupon list and opens LiveDetal. A "livebet" message
 * of "1" sets liveSocket and reloads the current page, so that game's coupon entry gets the new
 * score and minute.
 */
package com.valbevan.topaz.ui.live;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.core.AppService;

import cz.msebera.android.httpclient.Header;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends Fragment {

    PullToRefreshListView listview;
    ArrayList<Live> arrayList;
    AsyncHttpClient asyncHttpClient;
    LiveAdapter liveAdapter;
    ImageView loading;
    AnimationDrawable animationDrawable;
    AppService app;
    /**
     * Row of the tapped game; a socket reload recomputes it by matching gameId, and it is -1 when
     * no row matches.
     */
    int pos;
    String gameId;
    TextView noLiveGames;

    /**
     * liveSocket is 1 from a socket reload request until the coupon entry is refreshed, and 0
     * otherwise. countPage is the 1-based page sent as ?page= and is never stepped below 1.
     */
    int liveSocket = 0, countPage = 1;

    MainActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live, container, false);
        app = (AppService) getActivity().getApplicationContext();
        arrayList = new ArrayList<>();
        activity = (MainActivity) getActivity();

        asyncHttpClient = new AsyncHttpClient();
        listview = (PullToRefreshListView) v.findViewById(R.id.listview_live);
        loading = (ImageView) v.findViewById(R.id.live_loading);
        animationDrawable = (AnimationDrawable) loading.getBackground();
        noLiveGames = (TextView) v.findViewById(R.id.tv_live);
        // The first load asks for page 1, the only page for which the loading animation runs.
        getData(countPage);
        socket();

        // Pulls start in this mode, and the scroll listener switches it to PULL_FROM_END while the
        // user scrolls down, so a pull at the top means the previous page and a pull at the bottom
        // means the next page.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("refresh", "onRefresh: ");
                // Example: on page 3, a bottom pull asks for page 4 and a top pull asks for page
                // 2; on page 1, a top pull just reloads page 1.
                if (listview.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    countPage = countPage + 1;
                } else {
                    if (countPage > 1) {
                        countPage = countPage - 1;
                    }
                }

                getData(countPage);
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Comparing the first visible row with the one seen last gives the scroll
                // direction; an unchanged row leaves the mode as it was.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }
        });


        return v;
    }

    private void getData(final int count) {
        Log.e("live", "onSuccess: " + getString(R.string.url_get_live) + "?page=" + count);
        // The page number goes into the query string, so page 2 requests the live URL followed by
        // ?page=2.
        asyncHttpClient.get(getString(R.string.url_get_live) + "?page=" + count, new AsyncHttpResponseHandler() {
            public void onStart() {
                super.onStart();
                // Only the first page shows the spinner; later pages rely on the pull-to-refresh
                // indicator.
                if (count == 1)
                    animationDrawable.start();
            }

            // This runs after both success and failure, so the spinner and the pull indicator are
            // reset on either path.
            public void onFinish() {
                super.onFinish();
                animationDrawable.stop();
                loading.setVisibility(View.INVISIBLE);
                listview.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONArray jsonArray = new JSONArray(new String(responseBody));
                    Log.e("live", "onSuccess: " + jsonArray.length());
                    // The list is cleared only when the page has entries, so an empty page leaves
                    // the earlier rows on screen.
                    if (jsonArray.length() > 0)
                        arrayList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A game missing any required field throws here and only that game is
                        // skipped; the other games on the page are still added.
                        try {
                            JSONObject item = jsonArray.getJSONObject(i);

                            Live live = new Live();
                            live.setIs_started(item.getBoolean("is_started"));
                            live.setGame_id(item.getString("game_id"));
                            live.setStart_at(item.getString("start_at"));
                            live.setTournament(item.getString("tournament"));
                            live.setM(item.getString("m"));
                            live.setDate(item.getString("date"));
                            live.setBetradar_id(item.getString("betradar_id"));

                            Live.ScoresBean live_sores = new Live.ScoresBean();
                            JSONObject jScores = item.getJSONObject("scores");
                            JSONObject jfullTime = jScores.getJSONObject("full_time");
                            JSONObject jFristHalf = jScores.getJSONObject("first_half");

                            Live.ScoresBean.FullTimeBean scores_fulltime = new Live.ScoresBean.FullTimeBean();
                            Live.ScoresBean.FirstHalfBean scores_firsttime = new Live.ScoresBean.FirstHalfBean();
                            scores_fulltime.setHome(jfullTime.getInt("home"));
                            scores_fulltime.setAway(jfullTime.getInt("away"));
                            scores_firsttime.setHome(jFristHalf.getInt("home"));
                            scores_firsttime.setAway(jFristHalf.getInt("away"));
                            live_sores.setFirst_half(scores_firsttime);
                            live_sores.setFull_time(scores_fulltime);
                            live.setScores(live_sores);

                            JSONObject jGameTime = item.getJSONObject("game_time");
                            Live.GameTimeBean liveGameTime = new Live.GameTimeBean();
                            liveGameTime.setMinute(jGameTime.getString("minute"));
                            live.setGame_time(liveGameTime);

                            JSONObject jTeamNames = item.getJSONObject("team_names");
                            Live.TeamNamesBean liveTeamNames = new Live.TeamNamesBean();
                            liveTeamNames.setHome(jTeamNames.getString("home"));
                            liveTeamNames.setAway(jTeamNames.getString("away"));
                            live.setTeam_names(liveTeamNames);

                            // The raw JSON is kept so the coupon list can store the whole game
                            // object as a string.
                            live.setObject(item);

                            arrayList.add(live);


                        } catch (JSONException e) {
                            Log.e("json exc", "onSuccess: ");
                        }
                    }


                    // If the page is empty or the fragment is detached, countPage is stepped back.
                    // Paging past the last page then stays on the last page that had rows. For
                    // example, page 4 is empty, so countPage returns to 3. The "no live games" text
                    // shows while no rows are on screen.
                    if (getActivity() != null && isAdded() && jsonArray.length() > 0) {

                        // The adapter is created once, on the first load that yields parsed rows;
                        // later loads pass the list to update instead. If every game failed to
                        // parse before any adapter exists, the no-games text is shown.
                        if (liveAdapter == null && arrayList.size() != 0) {
                            liveAdapter = new LiveAdapter(getActivity(), arrayList);
                            listview.setAdapter(liveAdapter);
                            noLiveGames.setVisibility(View.INVISIBLE);
                        } else if (liveAdapter != null) {
                            liveAdapter.update(arrayList);
                            if (arrayList.size() == 0) {
                                noLiveGames.setVisibility(View.VISIBLE);

                            } else
                                noLiveGames.setVisibility(View.INVISIBLE);
                        } else
                            noLiveGames.setVisibility(View.VISIBLE);
                        // This runs only after a socket-triggered reload and when the app flag
                        // also reads 1. It refreshes the coupon entry of the game last tapped,
                        // found again by its game_id (rows may have moved; a game no longer on the
                        // page is left as it was), and then clears the flag so later reloads skip
                        // this step.
                        if (liveSocket == 1) {
                            // If several rows share the id, the last one wins. If the app flag is
                            // not 1 or the game is missing, liveSocket stays 1 and the next reload
                            // tries again.
                            pos = -1;
                            for (int i = 0; i < arrayList.size(); i++) {
                                if (arrayList.get(i).getGame_id().equals(gameId)) pos = i;
                            }
                            if (app.getLiveSocket() == 1 && pos >= 0) {
                                app.addList("coupon", "live", arrayList.get(pos).getObject().toString());
                                // Passes the row index, the full-time home and away scores, the
                                // game id and the minute to the app coupon state.
                                app.couponChangeLive(pos, arrayList.get(pos).getScores().getFull_time().getHome()
                                        , arrayList.get(pos).getScores().getFull_time().getAway(),
                                        arrayList.get(pos).getGame_id(), arrayList.get(pos).getGame_time().getMinute());
                                liveSocket = 0;
                            }
                        }

                    } else {
                        if (countPage > 1) {
                            countPage = countPage - 1;
                        }
                        if (arrayList.size() == 0) noLiveGames.setVisibility(View.VISIBLE);
                    }


                    // Each successful response sets this listener again and replaces the earlier
                    // one; it reads arrayList at tap time, so it works on whatever page is loaded
                    // then.
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // the pull-to-refresh header takes the first row
                            position = position - 1;
                            Log.e("live pos " + position, "onItemClick: " + arrayList.get(position).getObject().toString());
                            // The game id is kept so that a later socket-triggered reload
                            // refreshes the coupon entry of this game.
                            pos = position;
                            gameId = arrayList.get(position).getGame_id();
                            app.addList("coupon", "live", arrayList.get(position).getObject().toString());
                            Intent intent = new Intent(getActivity(), LiveDetal.class);
                            intent.putExtra("pos", position);
                            intent.putExtra("game_id", arrayList.get(position).getGame_id());
                            intent.putExtra("home", arrayList.get(position).getScores().getFull_time().getHome());
                            intent.putExtra("away", arrayList.get(position).getScores().getFull_time().getAway());
                            intent.putExtra("minute", arrayList.get(position).getGame_time().getMinute());
                            startActivity(intent);
                        }
                    });

                } catch (Exception e) {
                    // Any other failure, such as a body that is not a JSON array, is logged and
                    // reported to Firebase Crash rather than crashing the app.
                    Log.e("live error", "onSuccess: " + e);
                    FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A status of 0 shows no toast; any other failure status shows the server error
                // message.
                if (statusCode != 0) {
                    try {
                        // getResources throws once the fragment is no longer attached, so the
                        // toast is wrapped to keep a late failure from crashing.
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.error_with_server_try_again), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

            }
        });


    }


    private Socket socket;


    /**
     * Opens a Socket.IO connection; the message listener is registered only after the connection
     * succeeds.
     */
    public void socket() {
        try {
            socket = IO.socket("https://livebet-service.example:3000");
        } catch (URISyntaxException e) {
        }


        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {


            @Override
            public void call(Object... args) {


                socket.on("livebet", new Emitter.Listener() {
                    @Override
                    public void call(final Object... eventArgs) {


                        try {

                            // Socket callbacks arrive off the UI thread, so the reload is posted
                            // to the activity's UI thread, and only while the fragment is
                            // attached.
                            if (isAdded() && activity != null)

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Only a first argument that prints as "1" reloads the
                                        // current page; any other payload is ignored.
                                        if (eventArgs[0].toString().equals("1")) {
                                            liveSocket = 1;
                                            getData(countPage);
                                        }
                                    }
                                });


                        } catch (Exception e) {

                        }


                    }
                });

            }
        });
        // Connection errors are ignored, and the list then changes only through pulls.
        socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
            }
        });

        try {
            socket.connect();

        } catch (Exception e) {
        }

    }

    /**
     * Disconnects and then removes every listener, so no later socket event can reload this
     * destroyed fragment.
     */
    public void onDestroy() {
        super.onDestroy();
        socket.disconnect();
        socket.off();
    }


}
