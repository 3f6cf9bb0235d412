/*
 * Lists sale points for a chosen region, fetched over HTTP. Creating the view loads the regions;
 * the first region is chosen by default and its points are fetched. Tapping the header opens a
 * dialog of region names. If the chosen region has valid children, a second dialog picks one and
 * its id is fetched; otherwise the region's own id is fetched. pointName shows "region" or
 * "region, child". Tapping a point sends its longitude and latitude to
 * MainActivity.couponChangeMapList.
 */
package com.valbevan.topaz.ui.sale_points;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ListFragment extends Fragment {

    TextView pointName;
    PointsAdapter pointsAdapter;
    ListView listView;
    RelativeLayout points;

    ArrayList<Regions> regionsArrayList;
    /**
     * Rebuilt on each region pick. The second dialog's listener indexes into it by the row picked
     * there.
     */
    ArrayList<Children> childrenArrayList;
    /**
     * Replaced on each successful points load. The item click listener indexes it by row, matching
     * the adapter's rows after update.
     */
    ArrayList<Point> pointsArrayList;
    MainActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sale_points_list, container, false);
        // The host activity must be MainActivity, or the cast throws; the click listener calls
        // into it.
        activity = (MainActivity) getActivity();

        findViews(v);

        // regionsArrayList stays null until the regions request succeeds; until then the region
        // picker has nothing to show and stays closed.
        getRegions();

        setClicks();


        return v;
    }

    private void findViews(View v) {
        points = (RelativeLayout) v.findViewById(R.id.relativeLayout4);
        listView = (ListView) v.findViewById(R.id.listView3);
        pointName = (TextView) v.findViewById(R.id.textView19);
    }

    private void setClicks() {
        points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (regionsArrayList == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Names are added in list order, so the dialog's pos is also the index into
                // regionsArrayList.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
                arrayAdapter.clear();

                for (int i = 0; i < regionsArrayList.size(); i++) {
                    arrayAdapter.add(regionsArrayList.get(i).getName());
                }


                builder.setTitle("")
                        .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int pos) {

                                childrenArrayList = new ArrayList<>();
                                String regionName = regionsArrayList.get(pos).getName();
                                pointName.setText(regionName);

                                JSONArray js = regionsArrayList.get(pos).getChildren();
                                // A child entry missing "name" or an int "id" is skipped after its
                                // stack trace is printed. For example, children [{name,id},
                                // {name}] list only one child. The second dialog's indexes still
                                // match childrenArrayList, since both come from the skipped-over
                                // list.
                                for (int i = 0; i < js.length(); i++) {
                                    try {
                                        JSONObject o = js.getJSONObject(i);
                                        Children ch = new Children(o.getString("name"), o.getInt("id"));
                                        childrenArrayList.add(ch);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // When no child parsed, the region's own id is used to fetch
                                // points.
                                if (childrenArrayList.size() != 0) {
                                    AlertDialog.Builder builderTwo = new AlertDialog.Builder(getActivity());
                                    final ArrayAdapter<String> arrayAdaptertwo = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
                                    arrayAdaptertwo.clear();

                                    for (int i = 0; i < childrenArrayList.size(); i++) {
                                        arrayAdaptertwo.add(childrenArrayList.get(i).getName());
                                    }


                                    builderTwo.setTitle("")
                                            .setAdapter(arrayAdaptertwo, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int position) {
                                                    // regionName is captured from the outer pick. For a
                                                    // region "North" and a child "Town", the label reads
                                                    // "North, Town".
                                                    pointName.setText(regionName + ", " + childrenArrayList.get(position).getName());
                                                    getPlaces(childrenArrayList.get(position).getId());

                                                }
                                            }).create().show();
                                } else {
                                    getPlaces(regionsArrayList.get(pos).getId());
                                }

                            }
                        }).create().show();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes longitude first, then latitude, in that order.
                activity.couponChangeMapList(pointsArrayList.get(i).getLng(), pointsArrayList.get(i).getLat());
            }
        });
    }


    /**
     * Fetches a top-level JSON array whose entries each need a name, an int id and a children
     * array. A bad entry throws and is reported to FirebaseCrash. The list is created before the
     * loop, so the entries parsed before the bad one stay in it, and the picker can open with
     * them.
     */
    private void getRegions() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getString(R.string.url_sale_point_regions), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    regionsArrayList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(new String(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        JSONArray children = o.getJSONArray("children");
                        Regions regions = new Regions(o.getString("name"), o.getInt("id"), children);
                        regionsArrayList.add(regions);
                    }
                    // Defaults to the first region; an empty region array leaves the list empty.
                    if (regionsArrayList.size() != 0) {
                        pointName.setText(regionsArrayList.get(0).getName());
                        getPlaces(regionsArrayList.get(0).getId());
                    }
                } catch (JSONException e) {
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
     * The region or child id is appended to the path, so id 7 requests …/salepoints/7. The
     * coordinates are read as strings, then parsed to doubles.
     */
    public void getPlaces(int regionId) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://sports.example/api/1.0/salepoints/" + regionId, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    pointsArrayList = new ArrayList<>();
                    JSONArray js = new JSONArray(new String(response));
                    for (int i = 0; i < js.length(); i++) {
                        JSONObject o = js.getJSONObject(i);
                        Point p = new Point(o.getString("name"), Double.parseDouble(o.getString("lng")), Double.parseDouble(o.getString("lat")));
                        pointsArrayList.add(p);
                        // Logs the same coordinates read with getDouble, at error level.
                        Log.e("location", "onSuccess: " + o.getDouble("lng") + "      " + o.getDouble("lat"));


                    }
                    // A null getActivity means the fragment is no longer attached when the
                    // response arrives, and the points are then not shown. The first shown load
                    // creates the adapter around that list. Later loads copy the new list into the
                    // adapter's list through update.
                    if (pointsAdapter == null && getActivity() != null) {
                        pointsAdapter = new PointsAdapter(getActivity(), pointsArrayList);
                        listView.setAdapter(pointsAdapter);
                    } else {
                        if (getActivity() != null) {
                            pointsAdapter.update(pointsArrayList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * Shows each point's name. It owns the list passed at construction and refills that same list
     * in update.
     */
    private class PointsAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater;
        ArrayList<Point> pointList;

        public PointsAdapter(Context context, ArrayList<Point> pointList) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.pointList = pointList;
        }

        /**
         * pointList and list must be different lists. If they were the same, clear would empty both
         * before addAll. Each success builds a new pointsArrayList, so this holds.
         */
        public void update(ArrayList<Point> list) {
            pointList.clear();
            pointList.addAll(list);

            PointsAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pointList.size();
        }

        @Override
        public Object getItem(int i) {
            return pointList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            if (v == null) {
                // A new row is inflated only when no recycled view is passed in.
                v = inflater.inflate(R.layout.fragment_sale_points_list_item, null);
            }
            TextView point = (TextView) v.findViewById(R.id.textView20);
            point.setText(pointList.get(i).getName());

            return v;
        }


    }
}
