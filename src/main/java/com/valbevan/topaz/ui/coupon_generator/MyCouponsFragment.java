/*
 * Shows the device's saved coupons in a list. getData fetches them as JSON from a URL keyed by the
 * device's ANDROID_ID, parses each coupon and its games into MyCoupons objects, and attaches
 * MyCouponsAdapter, which reads the fragment's myCouponsArrayList directly. Tapping a row turns
 * that coupon back into JSON, stores it in AppService under coupon/my_coupon and opens
 * MyCouponDetal. onResume calls restart once the first load's spinner is hidden, so later returns
 * reload the list in place. The loading ImageView's visibility is the state shared between the
 * first load and these reloads.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;
import com.valbevan.topaz.core.AppService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsFragment extends Fragment {
    /**
     * Parsed coupons shown by the adapter; each load replaces the whole list instead of appending
     * to it.
     */
    ArrayList<MyCoupons> myCouponsArrayList;
    /**
     * Scratch list that is reassigned for every coupon during parsing, so each coupon ends up
     * holding its own games list.
     */
    ArrayList<MyCoupons.GamesBean> myCouponsArrayListGame;
    ListView listView;
    MyCouponsAdapter myCouponsAdapter;
    TextView emptyText;
    AppService app;
    ImageView loading;
    /**
     * Month names from R.array.month, indexed from zero by getView's month number minus one.
     */
    String[] monthArray;
    /**
     * Frame animation taken from the loading ImageView's background; getData's request callbacks
     * start and stop it.
     */
    AnimationDrawable animationDrawable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_coupons, container, false);
        app = (AppService) getActivity().getApplicationContext();
        listView = (ListView) v.findViewById(R.id.my_listview);
        emptyText = (TextView) v.findViewById(R.id.tv_center_my);
        loading = (ImageView) v.findViewById(R.id.my_coupon_loading);
        // The loading view's background must be an AnimationDrawable, or this cast throws while
        // the view is being created.
        animationDrawable = (AnimationDrawable) loading.getBackground();
        monthArray = getResources().getStringArray(R.array.month);
        // Loads asynchronously, so the list stays empty until onSuccess attaches the adapter.
        getData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                try {
                    JSONArray array = new JSONArray();
                    // The loop is bounded by games_count rather than by the games list size, so it
                    // relies on the server's count matching the games array it sent.
                    for (int j = 0; j < myCouponsArrayList.get(position).getGames_count(); j++) {
                        JSONObject object = new JSONObject();
                        object.put("game_id", myCouponsArrayList.get(position).getGames().get(j).getGame_id());
                        object.put("market", myCouponsArrayList.get(position).getGames().get(j).getMarket());
                        object.put("option_value", myCouponsArrayList.get(position).getGames().get(j).getOption_value());
                        object.put("game_date", myCouponsArrayList.get(position).getGames().get(j).getGame_date());
                        object.put("option", myCouponsArrayList.get(position).getGames().get(j).getOption());
                        object.put("league_short_name", myCouponsArrayList.get(position).getGames().get(j).getLeague_short_name());
                        object.put("option_code", myCouponsArrayList.get(position).getGames().get(j).getOption_code());
                        object.put("teams", myCouponsArrayList.get(position).getGames().get(j).getTeams());
                        object.put("game_time", myCouponsArrayList.get(position).getGames().get(j).getGame_time());
                        object.put("mms", myCouponsArrayList.get(position).getGames().get(j).getMms());
                        array.put(object);
                    }
                    // Rebuilds the coupon with the same keys getData read from the server, except
                    // games_count.
                    JSONObject shareObject = new JSONObject();
                    shareObject.put("date", myCouponsArrayList.get(position).getDate());
                    shareObject.put("id", myCouponsArrayList.get(position).getId());
                    shareObject.put("games", array);
                    shareObject.put("coupon_value", myCouponsArrayList.get(position).getCoupon_value());
                    shareObject.put("max_win", myCouponsArrayList.get(position).getMax_win());

                    // The coupon is stored before the detail activity starts. If building the JSON
                    // throws, nothing is stored, but the activity below is still started.
                    app.addList("coupon", "my_coupon", shareObject.toString());
                    Log.e("coooo", "onItemClick: " + myCouponsArrayList.get(position).getCoupon_value() + "  " + myCouponsArrayList.get(position).getMax_win());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Intent intent = new Intent(getActivity(), MyCouponDetal.class);
                startActivity(intent);
            }
        });
        return v;
    }

    public void getData() {
        // A new client is made on each call, and the request carries the app's language as
        // Content-Language.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String android_id = Settings.Secure.getString(getActivity()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        asyncHttpClient.addHeader("Content-Language",app.getLang());
        // The URL is the url_get_mycoupon string followed by the ANDROID_ID and a trailing slash.
        asyncHttpClient.get(getString(R.string.url_get_mycoupon) + android_id + "/", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // onFinish runs after both success and failure, so the spinner is hidden either
                // way, and onResume later checks this INVISIBLE state.
                animationDrawable.stop();
                loading.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The field is replaced before parsing, so a parse error leaves it holding only
                // the coupons read so far, with no adapter set and the error sent to
                // FirebaseCrash.
                myCouponsArrayList = new ArrayList<>();
                try {
                    // The body is decoded with the platform default charset, and its top level
                    // must be a JSON array with one object per coupon.
                    JSONArray jsonArray = new JSONArray(new String(responseBody));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        MyCoupons myCoupons = new MyCoupons();
                        // Each key is read with getInt or getString, so a missing key throws and
                        // ends parsing of the whole response.
                        myCoupons.setGames_count(item.getInt("games_count"));
                        myCoupons.setDate(item.getString("date"));
                        myCoupons.setCoupon_value(item.getString("coupon_value"));
                        myCoupons.setMax_win(item.getString("max_win"));
                        myCoupons.setId(item.getInt("id"));
                        JSONArray ja = item.getJSONArray("games");
                        myCouponsArrayListGame = new ArrayList<>();
                        for (int j = 0; j < ja.length(); j++) {
                            JSONObject jo = ja.getJSONObject(j);
                            MyCoupons.GamesBean gamesBean = new MyCoupons.GamesBean();
                            gamesBean.setGame_id(jo.getInt("game_id"));
                            gamesBean.setMarket(jo.getString("market"));
                            gamesBean.setOption_value(jo.getString("option_value"));
                            gamesBean.setGame_date(jo.getString("game_date"));
                            gamesBean.setOption(jo.getString("option"));
                            gamesBean.setLeague_short_name(jo.getString("league_short_name"));
                            gamesBean.setOption_code(jo.getString("option_code"));
                            gamesBean.setTeams(jo.getString("teams"));
                            gamesBean.setGame_time(jo.getString("game_time"));
                            gamesBean.setMms(jo.getInt("mms"));
                            myCouponsArrayListGame.add(gamesBean);
                            myCoupons.setGames(myCouponsArrayListGame);
                        }
                        myCouponsArrayList.add(myCoupons);
                    }
                    // The adapter is attached only while the fragment is attached to an activity
                    // and at least one coupon was parsed; otherwise the empty text is shown.
                    if (getActivity() != null && myCouponsArrayList.size() != 0) {
                        myCouponsAdapter = new MyCouponsAdapter(getActivity());
                        listView.setAdapter(myCouponsAdapter);
                        if (emptyText.isEnabled())
                            emptyText.setVisibility(View.GONE);

                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Reloads and refreshes the list in place, without the language header or loading animation,
     * attaching the adapter when the list had none.
     */
    public void restart() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String android_id = Settings.Secure.getString(getActivity()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        asyncHttpClient.get(getString(R.string.url_get_mycoupon) + android_id + "/", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The shown list is replaced only once the whole response has parsed.
                ArrayList<MyCoupons> coupons = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(new String(responseBody));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        MyCoupons myCoupons = new MyCoupons();
                        myCoupons.setGames_count(item.getInt("games_count"));
                        myCoupons.setDate(item.getString("date"));
                        myCoupons.setCoupon_value(item.getString("coupon_value"));
                        myCoupons.setMax_win(item.getString("max_win"));
                        myCoupons.setId(item.getInt("id"));
                        JSONArray ja = item.getJSONArray("games");
                        // A fresh games list is made for each coupon, as in getData.
                        myCouponsArrayListGame = new ArrayList<>();
                        for (int j = 0; j < ja.length(); j++) {
                            JSONObject jo = ja.getJSONObject(j);
                            MyCoupons.GamesBean gamesBean = new MyCoupons.GamesBean();
                            gamesBean.setGame_id(jo.getInt("game_id"));
                            gamesBean.setMarket(jo.getString("market"));
                            gamesBean.setOption_value(jo.getString("option_value"));
                            gamesBean.setGame_date(jo.getString("game_date"));
                            gamesBean.setOption(jo.getString("option"));
                            gamesBean.setLeague_short_name(jo.getString("league_short_name"));
                            gamesBean.setOption_code(jo.getString("option_code"));
                            gamesBean.setTeams(jo.getString("teams"));
                            gamesBean.setGame_time(jo.getString("game_time"));
                            gamesBean.setMms(jo.getInt("mms"));
                            myCouponsArrayListGame.add(gamesBean);
                            myCoupons.setGames(myCouponsArrayListGame);
                        }
                        coupons.add(myCoupons);
                    }
                    myCouponsArrayList = coupons;
                    emptyText.setVisibility(myCouponsArrayList.size() == 0 ? View.VISIBLE : View.GONE);
                    // An adapter is created only if none exists. An existing one needs only
                    // notifyDataSetChanged, because it reads myCouponsArrayList itself.
                    if (myCouponsAdapter == null) listView.setAdapter(myCouponsAdapter = new MyCouponsAdapter(listView.getContext()));
                    myCouponsAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // Parse errors are only printed, and the shown list and adapter keep their
                    // previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * The first resume is skipped while getData's load runs (its spinner shows). Later resumes, such
     * as returning from the detail screen, reload the list, also when it was empty or failed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loading.getVisibility() == View.INVISIBLE) {
            restart();
        }
    }

    /**
     * Reads the enclosing fragment's myCouponsArrayList on every call, so swapping that field and
     * calling notifyDataSetChanged is enough to refresh it.
     */
    private class MyCouponsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        Context context;

        public MyCouponsAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return myCouponsArrayList.size();
        }

        @Override
        public MyCoupons getItem(int position) {
            return myCouponsArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder viewHolder;
            // Rows are reused: the three TextViews are looked up once and kept in the row's tag
            // through a ViewHolder.
            if (v == null) {
                viewHolder = new ViewHolder();
                v = inflater.inflate(R.layout.fragment_my_coupons_item, null);
                viewHolder.date = (TextView) v.findViewById(R.id.date);
                viewHolder.couponValue = (TextView) v.findViewById(R.id.coupon_value);
                viewHolder.maxWin = (TextView) v.findViewById(R.id.max_win);
                v.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) v.getTag();
            // date is "year-month-day"; the year token is skipped
            StringTokenizer tokensoclock = new StringTokenizer(myCouponsArrayList.get(position).getDate(), "-");
            tokensoclock.nextToken();
            String month=tokensoclock.nextToken();
            String day= tokensoclock.nextToken();
            int monthint;
            if (month.indexOf(0)==0) {
                monthint = month.indexOf(1) - 1;
            }
            else {
                // Parses the month token and shifts it to a zero-based index into monthArray, so
                // "05" becomes 4.
                monthint = (Integer.parseInt(month))-1;
            }
            // The row title is the day, the month name, a slash and the number of games in the
            // coupon.
            viewHolder.date.setText( day+ " " + monthArray[monthint] + " / " + myCouponsArrayList.get(position).getGames_count() + " ");
            viewHolder.couponValue.setText(myCouponsArrayList.get(position).getCoupon_value());
            // Max win is prefixed with the localized max_win label.
            viewHolder.maxWin.setText(context.getResources().getString(R.string.max_win) +" "+ myCouponsArrayList.get(position).getMax_win());

            return v;
        }
    }

    /**
     * Holds one row's views and is stored as that row's tag.
     */
    class ViewHolder {
        TextView date;
        TextView couponValue;
        TextView maxWin;
    }
}
