/*
 * Downloads the game-rule entries for one id, shows their titles in a list, and opens a YouTube
 * watch page when a row with content is tapped. onCreateView reads the id, binds the views and
 * starts the request. The response callbacks run the loading animation from start to finish,
 * replace gameRules with the parsed JSON array, and attach the inner adapter. The adapter and the
 * click listener both read the fragment's gameRules field, so they always show the list from the
 * last successful parse.
 */
package com.valbevan.topaz.ui.game_rules;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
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

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RulesFragment extends Fragment {
    /**
     * Stays null until a response parses. Each success replaces it with a new list rather than
     * appending, and the row position indexes it directly.
     */
    ArrayList<GameRules> gameRules;
    FootballRulesAdapter footballRulesAdapter;
    ListView listView;
    AnimationDrawable animationDrawable;
    ImageView loading;

    /**
     * Read from the arguments in onCreateView, before getFootbalRules formats it into the request
     * URL.
     */
    int id;

    /**
     * Builds a new fragment and gives it the id in its arguments, which survive the fragment's
     * re-creation; the instance this is called on is not changed. The id fills the format
     * placeholder in url_game_rules.
     */
    public RulesFragment newInstance(int id){
        RulesFragment rulesFragment=new RulesFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        rulesFragment.setArguments(args);
        return  rulesFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs arguments set as newInstance does. getInt returns 0 when the bundle has no "id"
        // key.
        id = getArguments().getInt("id");
        View v = inflater.inflate(R.layout.fragment_football_rules, container, false);
        listView= (ListView) v.findViewById(R.id.rules_listview);
         loading = (ImageView) v.findViewById(R.id.rules_loading);
        // The cast requires the loading image's background in the layout to be an
        // AnimationDrawable.
        animationDrawable = (AnimationDrawable) loading.getBackground();
        getFootbalRules();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("detal_header_fb", gameRules.get(position).getContent());

                // Rows with empty content carry no video, so tapping them does nothing.
                if (!gameRules.get(position).getContent().isEmpty()){

                    try {
                        // The content string is appended as the value of the v query parameter.
                        // Any exception here is only printed, for example when no app can handle
                        // the view intent.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.youtube.com/watch?v="+gameRules.get(position).getContent()))
                                .putExtra("force_fullscreen", true));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
        return v;
    }

    private void getFootbalRules(){
        AsyncHttpClient client = new AsyncHttpClient();
        // getString needs the fragment to be attached when this runs. The id fills the format, so
        // id 3 yields the URL with 3 in place of its placeholder.
        client.get(String.format(getString(R.string.url_game_rules),id), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and failure, so the spinner stops and hides either
                // way.
                super.onFinish();
                animationDrawable.stop();
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // A new list is created before parsing. If parsing throws partway, gameRules
                    // keeps the rows read so far, but no adapter is attached.
                    gameRules=new ArrayList<>();
                    JSONArray jsonArray=new JSONArray(new String(response));
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        JSONObject o= jsonArray.getJSONObject(i);
                        // Each object must have "type", "title" and "content" strings. A missing
                        // key throws JSONException and ends the loop in the catch below.
                        gameRules.add(new GameRules(o.getString("type"),
                        o.getString("title"),
                        o.getString("content")));
                    }

                    // The response can arrive after the fragment has left its activity. getContext
                    // would then be null, so the adapter is attached only while the fragment is
                    // added.
                    if (getActivity() != null && isAdded()){
                        footballRulesAdapter=new FootballRulesAdapter(getContext());
                        listView.setAdapter(footballRulesAdapter);
                    }
                } catch (Exception e) {
                    // Parse errors go to Firebase crash reporting, and the list stays without an
                    // adapter.
                    FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }

    /**
     * Non-static inner class, so it reads the enclosing fragment's gameRules rather than keeping
     * its own copy.
     */
    public class FootballRulesAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public FootballRulesAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {

            // gameRules is non-null here because the adapter is created only after the list has
            // been filled.
            return gameRules.size();
        }
        @Override
        public GameRules getItem(int position) {

            return gameRules.get(position);
        }
        @Override
        public long getItemId(int position) {

            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v=convertView;
            if (v == null){
                // Inflated without a parent only when no recycled row is offered. Only the title
                // is set, so a reused row shows the new title.
                v= inflater.inflate(R.layout.fargment_game_rules_item, null);
            }
            TextView title= (TextView) v.findViewById(R.id.textView6);
            title.setText(gameRules.get(position).getTitle());
            return v;
        }
    }
}
