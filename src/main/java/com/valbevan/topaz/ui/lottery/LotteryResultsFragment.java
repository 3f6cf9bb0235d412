/*
 * Loads lottery draw results over HTTP and lists them, one row per draw with up to six balls. When
 * its view is created, it registers with MainActivity as the custom event listener and fetches the
 * 640 results. Each JSON element becomes a Lottery built from its "drawing" string and its
 * "results" array. A later event reaches onEvent, which shows a progress dialog and has restart
 * refetch either the 640 or the 536 results into the same list. The inner adapter keeps no data of
 * its own and reads the fragment's lotteryArrayList field, so a reload only swaps that field and
 * notifies the adapter.
 */
package com.valbevan.topaz.ui.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryResultsFragment extends Fragment implements MainActivity.OnCustomEventListener {

    MainActivity activity;
    ImageView loading;
    AnimationDrawable animationDrawable;
    ListView listView;
    /**
     * Null until the first load ends, by success with an attached activity or by failure; onEvent
     * uses this null to ignore events that arrive before then.
     */
    LotteryResultsAdapter lotteryResultsAdapter;
    /**
     * Every load path replaces this field with a fresh list. LotteryResultsAdapter reads the field
     * on each getCount and getView call, so it always shows whichever list was assigned last.
     */
    ArrayList<Lottery> lotteryArrayList;
    /**
     * Set only by onEvent. It is dismissed by whichever of the restart callbacks onFinish or
     * onFailure runs first.
     */
    ProgressDialog progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_lottery_results, container, false);

        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity) getActivity();

        // Registers this fragment so that MainActivity's custom events are delivered to onEvent.
        activity.setCustomEventListener(this);

        listView = (ListView) v.findViewById(R.id.listview);
        loading = (ImageView) v.findViewById(R.id.lottery_loading);
        // The loader's background must be an AnimationDrawable for this cast and for the start and
        // stop calls in getLotteries.
        animationDrawable = (AnimationDrawable) loading.getBackground();

        getLotteries();

        return v;
    }

    //get all lotteries
    private void getLotteries() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The URL resource is a format template filled with 640. This matches the "0" branch of
        // restart, so the first list matches what id "0" reloads.
        client.get(String.format(getString(R.string.url_lottery_results), 640), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both onSuccess and onFailure, so the loader stops and is hidden
                // whatever the outcome.
                animationDrawable.stop();
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {

                    lotteryArrayList = new ArrayList<Lottery>();
                    // The response bytes are decoded with the platform default charset, and the
                    // body must be a top-level JSON array.
                    JSONArray jsonArray = new JSONArray(new String(response));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        JSONArray results = o.getJSONArray("results");
                        // Each element needs a "drawing" string and a "results" array with at
                        // least six entries. A shorter array makes getString(5) throw
                        // JSONException, which ends parsing, and no adapter is attached.
                        Lottery lottery = new Lottery(o.getString("drawing"), results.getString(0), results.getString(1), results.getString(2), results.getString(3), results.getString(4), results.getString(5));
                        lotteryArrayList.add(lottery);
                    }

                    // A null activity means the fragment was detached before the reply arrived.
                    // The adapter then stays unset, so onEvent keeps ignoring events.
                    if (getActivity() != null) {
                        // The adapter is given only a Context; it takes its rows from
                        // lotteryArrayList, which was assigned just above.
                        lotteryResultsAdapter = new LotteryResultsAdapter(getActivity());
                        listView.setAdapter(lotteryResultsAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // An empty list is attached, so that a game switch still loads its draws.
                if (getActivity() != null) {
                    lotteryArrayList = new ArrayList<>();
                    lotteryResultsAdapter = new LotteryResultsAdapter(getActivity());
                    listView.setAdapter(lotteryResultsAdapter);
                    // A nonzero status, such as a 500 reply, shows the toast; a status 0 failure
                    // attaches the empty list silently.
                    if (statusCode != 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_with_server_try_again), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }


    //arrives event from MainActivity
    @Override
    public void onEvent(String id) {
        // Every event is logged at error level under the tag "event", even one that is then
        // ignored.
        Log.e("event", "onEvent: " + id);
        // Both checks must pass: the fragment is attached and the first load has finished.
        // Otherwise the event is dropped and no dialog appears.
        if (getActivity() != null && lotteryResultsAdapter != null) {
            // The dialog is indeterminate with an empty title. It is shown before restart so that
            // restart's callbacks find it in progress and can dismiss it.
            progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true);
            restart(id);
        }

    }


    //restart getting lotteries with identification number 640 (id "0") or 536
    public void restart(String id) {

        // Only the exact string "0" selects 640; any other id, the empty string included, selects
        // 536. A null id throws NullPointerException here.
        if (id.equals("0")) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(String.format(getString(R.string.url_lottery_results), 640), new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish and onFailure both try to dismiss the dialog; the isShowing check
                    // makes the second attempt do nothing.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {

                        // The new list is assigned before parsing. Because the adapter reads this
                        // field, the notifyDataSetChanged call below redraws the rows from it.
                        lotteryArrayList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(new String(response));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            JSONArray results = o.getJSONArray("results");
                            // Same row format as getLotteries: six untrimmed result values per
                            // draw.
                            Lottery lottery = new Lottery(o.getString("drawing"), results.getString(0), results.getString(1), results.getString(2), results.getString(3), results.getString(4), results.getString(5));
                            lotteryArrayList.add(lottery);
                        }

                        if (lotteryResultsAdapter != null) {
                            lotteryResultsAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if (statusCode != 0) {
                        try {
                            // getResources throws IllegalStateException once the fragment is
                            // detached; the surrounding catch stops that from escaping the
                            // callback.
                            Toast.makeText(getActivity(), getResources().getString(R.string.error_with_server_try_again), Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRetry(int retryNo) {

                }
            });
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            // Same flow as the "0" branch, but with 536 filled into the URL template.
            client.get(String.format(getString(R.string.url_lottery_results), 536), new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {

                        lotteryArrayList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(new String(response));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            JSONArray results = o.getJSONArray("results");
                            // Only five result values are read, each trimmed, so an entry needs at
                            // least five. The sixth ball is the empty string, which makes getView
                            // hide that ball's frame.
                            Lottery lottery = new Lottery(o.getString("drawing"), results.getString(0).trim(), results.getString(1).trim(), results.getString(2).trim(), results.getString(3).trim(), results.getString(4).trim(), "");
                            lotteryArrayList.add(lottery);
                        }

                        if (lotteryResultsAdapter != null) {
                            lotteryResultsAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        // A parse error here is sent to Firebase crash reporting instead of being
                        // printed.
                        FirebaseCrash.report(e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if (statusCode != 0) {
                        try {
                            Toast.makeText(getActivity(), getResources().getString(R.string.error_with_server_try_again), Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRetry(int retryNo) {

                }
            });
        }
    }

    //ListView adapter
    public class LotteryResultsAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public LotteryResultsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lotteryArrayList.size();
        }

        @Override
        public Lottery getItem(int position) {
            return lotteryArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they do not stay tied to the same draw across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A recycled convertView is reused. Otherwise the row layout is inflated with no
            // parent.
            if (v == null) {
                v = inflater.inflate(R.layout.fragment_lottery_results_item, null);
            }

            // There is no view holder here, so every bind looks up all eight views again.
            TextView number = (TextView) v.findViewById(R.id.textView6);
            TextView ball1 = (TextView) v.findViewById(R.id.ball1);
            TextView ball2 = (TextView) v.findViewById(R.id.ball2);
            TextView ball3 = (TextView) v.findViewById(R.id.ball3);
            TextView ball4 = (TextView) v.findViewById(R.id.ball4);
            TextView ball5 = (TextView) v.findViewById(R.id.ball5);
            TextView ball6 = (TextView) v.findViewById(R.id.ball6);
            FrameLayout layout_6 = (FrameLayout) v.findViewById(R.id.layout_6);

            number.setText(lotteryArrayList.get(position).getNumber());
            ball1.setText(lotteryArrayList.get(position).getBall1());
            ball2.setText(lotteryArrayList.get(position).getBall2());
            ball3.setText(lotteryArrayList.get(position).getBall3());
            ball4.setText(lotteryArrayList.get(position).getBall4());
            ball5.setText(lotteryArrayList.get(position).getBall5());
            ball6.setText(lotteryArrayList.get(position).getBall6());

            // Rows from the 536 branch carry an empty sixth ball and hide its frame. Rows with six
            // values show it. The else branch is needed because a recycled row may still have the
            // frame gone from an earlier bind.
            if (lotteryArrayList.get(position).getBall6().isEmpty()) {
                layout_6.setVisibility(View.GONE);
            } else {
                layout_6.setVisibility(View.VISIBLE);
            }

            return v;
        }
    }
}
