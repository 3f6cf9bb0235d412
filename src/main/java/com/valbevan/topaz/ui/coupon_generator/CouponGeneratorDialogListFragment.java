/*
 * Lists the leagues that have results for one sport on one date and reports the tapped league to
 * MainActivity. newInstance stores the sport index and date as arguments. onCreateView maps the
 * index to a sport path segment, binds the views and starts resultList. resultList posts the date
 * to that sport's league-list endpoint, animates a loading image while the request runs, and fills
 * the ListView from the returned array. A tap calls couponChange with the sport index, the league
 * id, action 0 and an empty string.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponGeneratorDialogListFragment extends Fragment {
    ListView listView;
    /**
     * type is the sport index the caller chose; onCreateView maps values 0 to 4 to a sport name.
     */
    int type, in = 0;
    String date, strType;
    MainActivity activity;
    FilterAdapter filterAdapter;
    /**
     * Rebuilt on each successful reply. Item clicks index into it by position, so it must match
     * what the adapter shows.
     */
    ArrayList<ResultsList> list;
    ImageView loading;
    AnimationDrawable animationDrawable;

    /**
     * Puts type and date in the arguments bundle, which a recreated fragment keeps, and
     * onCreateView takes them from there.
     */
    public CouponGeneratorDialogListFragment newInstance( int type, String date) {
        CouponGeneratorDialogListFragment cf = new CouponGeneratorDialogListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("date", date);
        cf.setArguments(args);
        return cf;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.faragment_coupon_dialog_list, container, false);
        activity = (MainActivity)getActivity();
        Bundle bundle = getArguments();
        // Without arguments type stays 0 and date stays null, which gives the football path.
        if (bundle != null) {
            type = bundle.getInt("type");
            date = bundle.getString("date");
        }
        // An index outside 0 to 4 leaves strType null, and string concatenation then puts the word
        // null into the URL.
        switch (type){
            case 0: strType = "football";
                break;
            case 1: strType = "basketball";
                break;
            case 2: strType = "tennis";
                break;
            case 3: strType = "voleybol";
                break;
            case 4: strType = "icehockey";
                break;
        }
        findView(view);
        resultList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    activity.couponChange(type, list.get(position).getId(), 0, "");
            }
        });
        return view;
    }

    public void findView(View view){
        listView = (ListView) view.findViewById(R.id.filter_listview);
        loading = (ImageView) view.findViewById(R.id.loading_red);
        // The cast requires the loading image's background to be an AnimationDrawable; the
        // response handler starts it in onStart and stops it in onFinish.
        animationDrawable = (AnimationDrawable)loading.getBackground();
    }

    public void resultList(){
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        StringEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("date", date);
            entity = new StringEntity(object.toString(), "UTF-8");
        }catch (Exception e){

        }
        // For type 1 the URL ends in league-list/basketball/.
        asyncHttpClient.post(getActivity(), "https://lottery.example/api/1.0/results/league-list/" + strType + "/", entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                animationDrawable.start();
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the spinner is hidden whichever
                // way the request ends.
                super.onFinish();
                animationDrawable.stop();
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                try {
                    list = new ArrayList<ResultsList>();
                    JSONArray jsonArray = new JSONArray(new String(responseBody));
                    // Each element needs all four keys. A missing one throws JSONException, the
                    // rest of the reply is dropped, and the exception goes to the crash report.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        list.add(new ResultsList(jsonObject.getString("league_id"), jsonObject.getString("games_count"),
                                jsonObject.getString("league_name"), jsonObject.getString("league_short_name")));
                    }
                    // The first non-empty reply creates the adapter. An empty reply goes to the
                    // update branch, which acts only once an adapter exists. getActivity is
                    // checked because the reply can arrive after the fragment is detached.
                    if (getActivity() != null && list.size() != 0 && in == 0) {
                        filterAdapter = new FilterAdapter(getActivity(), list);
                        listView.setAdapter(filterAdapter);
                    } else {
                        if (getActivity() != null && filterAdapter != null) {
                            filterAdapter.update(getActivity(), list);
                        }

                    }
                } catch (JSONException e) {
                    FirebaseCrash.report(e);
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("tessss", "onFailure: " +statusCode + "date  "+ date );
                // Status 0 means no reply arrived, and nothing is shown. Other failures show a
                // retry toast, wrapped in try because getResources throws once the fragment is
                // detached.
                if (statusCode != 0) {
                    try {
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_with_server_try_again), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        //empty catch
                    }
                }
            }
        });
    }
}
