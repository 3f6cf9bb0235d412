/*
 * Hosts the coupon generator as five swipeable tabs, one per sport, each given the month names
 * from resources. Creating the view replaces the application-wide listener list in AppService with
 * an empty one before the tab fragments are built. The pager keeps up to four pages on each side
 * of the current one, which with five tabs keeps every page alive.
 */
package com.valbevan.topaz.ui.coupon_generator;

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
import com.valbevan.topaz.core.AppService;
import com.valbevan.topaz.ui.dashboard.ViewPagerAdapter;

import java.util.ArrayList;

public class CouponGeneratorFragment extends Fragment{
    TabLayout tabLayout;
    ViewPager viewPager;
    AppService app;
    MainActivity activity;
    String [] monthArray;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coupon_generator, container, false);

        // These month names are handed to every tab through newInstance.
        monthArray = getResources().getStringArray(R.array.month);
        activity = (MainActivity) getActivity();
        app = (AppService) getActivity().getApplicationContext();
        // Reset on each view creation, so tab fragments created below start from an empty shared
        // list.
        app.listeners = new ArrayList<>();
        tabLayout = (TabLayout) v.findViewById(R.id.coupongenerator_tabLayout);
        viewPager = (ViewPager) v.findViewById(R.id.coupongenerator_viewPager);
        // With a limit of 4 and five tabs, no page is destroyed however far the user swipes.
        viewPager.setOffscreenPageLimit(4);

        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than the activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new FootballFragment().newInstance(monthArray), getResources().getString(R.string.football));
        adapter.addFragment(new BasketballFragment().newInstance(monthArray), getResources().getString(R.string.basketball));
        adapter.addFragment(new TennisFragment().newInstance(monthArray), getResources().getString(R.string.tennis));
        adapter.addFragment(new VolleyballFragment().newInstance(monthArray), getResources().getString(R.string.volleyball));
        // FutsalFragment fills the fifth tab, which is titled with the icehockey string.
        adapter.addFragment(new FutsalFragment().newInstance(monthArray), getResources().getString(R.string.icehockey));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSaveEnabled(true);
        return v;
    }
}
