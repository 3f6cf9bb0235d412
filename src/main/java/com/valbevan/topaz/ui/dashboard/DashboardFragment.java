/*
 * Builds the dashboard screen: inflates its layout, wires five tiles to one click handler, and
 * fetches a JSON list of banners in the background to fill a ViewPager with a circle indicator.
 * Three tiles call changeDashboardItem on the hosting MainActivity with an index and swap in
 * another fragment. The other two open DashboardWebView with a "pos" extra and a fixed url.
 * findView must run before getDashboard, because the response handler writes to the pager and
 * indicator and onClick uses the stored activity.
 */
package com.valbevan.topaz.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.ui.check_ticket.CheckTicketFragment;
import com.valbevan.topaz.ui.coupon_generator.CouponGeneratorFragment;
import com.valbevan.topaz.ui.lottery.LotteryFragment;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment implements View.OnClickListener {
    ViewPager viewPagerDashboard;
    ArrayList<DashboardPager> arrayList;
    CircleIndicator indicator;
    /**
     * Set in findView by casting the host activity, which throws ClassCastException if this
     * fragment is hosted by anything other than MainActivity.
     */
    MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // Views must be looked up first, since the asynchronous response fills viewPagerDashboard
        // and indicator.
        findView(v);
        getDashboard();

        return v;
    }

    public void findView(View v) {
        activity = (MainActivity) getActivity();
        viewPagerDashboard = (ViewPager) v.findViewById(R.id.viewPager_dashboard);
        indicator = (CircleIndicator) v.findViewById(R.id.circleIndicator);

        FrameLayout coupon = (FrameLayout) v.findViewById(R.id.layout_coupon);
        FrameLayout greyhound = (FrameLayout) v.findViewById(R.id.layout_greyhound);
        FrameLayout horse = (FrameLayout) v.findViewById(R.id.layout_horse);
        FrameLayout lottery = (FrameLayout) v.findViewById(R.id.layout_lottery);
        FrameLayout check = (FrameLayout) v.findViewById(R.id.layout_check);
        coupon.setOnClickListener(this);
        greyhound.setOnClickListener(this);
        horse.setOnClickListener(this);
        lottery.setOnClickListener(this);
        check.setOnClickListener(this);
    }

    public void getDashboard() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The request is asynchronous, so its callbacks run later and may run after the fragment
        // has left its activity.
        client.get(getContext(), getString(R.string.url_dashboard), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DashboardPager dashboardPager;
                JSONObject o;
                try {
                    // A fresh list is built on each successful response, so a repeated load
                    // replaces the banners rather than appending to them.
                    arrayList = new ArrayList<>();

                    // The body must be a JSON array of objects, each with title, image, type and
                    // url. One missing key throws JSONException, caught below, and then no adapter
                    // is set at all.
                    JSONArray jsonArray = new JSONArray(new String(responseBody));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        o = jsonArray.getJSONObject(i);
                        dashboardPager = new DashboardPager(o.getString("title"),
                                "https://betting.example" + o.getString("image"), o.getString("type"), o.getString("url"));

                        arrayList.add(dashboardPager);
                    }

                    // An empty array leaves the pager without an adapter, so nothing is shown.
                    if (arrayList.size() != 0) {
                        // A null activity means the fragment is detached, and the adapter needs a
                        // context to inflate pages.
                        if (getActivity() == null) {
                            return;
                        }
                        viewPagerDashboard.setAdapter(new DashboardPagerAdapter(getActivity(), arrayList));
                        // The indicator is bound only after the adapter is set, so it can read the
                        // page count.
                        indicator.setViewPager(viewPagerDashboard);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_coupon:
                // Index 1 is passed for coupon, 2 for lottery and 3 for check, while the two web
                // tiles do not call changeDashboardItem.
                activity.changeDashboardItem(1);
                activity.changeFragment(new CouponGeneratorFragment());
                break;
            case R.id.layout_greyhound:
                intent = new Intent(getActivity(), DashboardWebView.class);
                // The pos extra is 1 for greyhound and 2 for horse, and it is sent alongside the
                // page url.
                intent.putExtra("pos", 1);
                intent.putExtra("url", "http://betting.example/api/1.0/filecontent/greyhound");
                startActivity(intent);
                break;
            case R.id.layout_horse:
                intent = new Intent(getActivity(), DashboardWebView.class);
                intent.putExtra("pos", 2);
                intent.putExtra("url", "http://betting.example/api/1.0/filecontent/horse");

                startActivity(intent);
                break;

            case R.id.layout_lottery:
                activity.changeDashboardItem(2);
                activity.changeFragment(new LotteryFragment());
                break;
            case R.id.layout_check:
                activity.changeDashboardItem(3);
                activity.changeFragment(new CheckTicketFragment());
                break;
        }
    }

}
