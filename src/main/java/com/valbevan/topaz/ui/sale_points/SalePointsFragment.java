/*
 * Hosts two tabs in a ViewPager, a map (TestMap) and the sale point list (ListFragment), and
 * registers itself with MainActivity as the map-list listener. When onEventMapList fires, it
 * switches to the first tab, the map; the coordinates it receives are not used here.
 */
package com.valbevan.topaz.ui.sale_points;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;
import com.valbevan.topaz.ui.dashboard.ViewPagerAdapter;

public class SalePointsFragment extends Fragment implements OnCustomEventListenerMapList {

    public ViewPagerAdapter adapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    MainActivity activity;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news, container, false);
        activity = (MainActivity) getActivity();
        // The host must be MainActivity. The activity keeps this fragment as the target of later
        // map-list events.
        activity.setOnCustomEventListenerMapList(this);
        tabLayout = (TabLayout) v.findViewById(R.id.news_tabLayout);
        viewPager = (ViewPager) v.findViewById(R.id.news_viewPager);
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order of addFragment sets the tab indexes. The map is added first, so it is tab 0,
        // which onEventMapList selects.
        adapter.addFragment(new TestMap(), getActivity().getString(R.string.map_view));
        adapter.addFragment(new ListFragment(), getActivity().getString(R.string.list_view));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        return v;

    }
    @Override
    public void onEventMapList(double lng, double lat) {


        // The tab exists once setupWithViewPager has built tabs from the adapter in onCreateView.
        tabLayout.getTabAt(0).select();
    }


}
