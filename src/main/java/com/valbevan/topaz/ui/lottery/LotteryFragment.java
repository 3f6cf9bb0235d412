/*
 * Builds a two-page tabbed screen. It inflates the lottery layout and fills a ViewPagerAdapter
 * with a results page and a jackpot page, each titled from a string resource. It then attaches
 * that adapter to the ViewPager and links the TabLayout to the pager, so tabs and pages move
 * together.
 */
package com.valbevan.topaz.ui.lottery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbevan.topaz.R;
import com.valbevan.topaz.ui.dashboard.ViewPagerAdapter;

public class LotteryFragment extends Fragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ViewPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lottery,container,false);

        tabLayout = (TabLayout) v.findViewById(R.id.lottery_tabLayout);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);

        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment, so their lifecycle follows this one.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new LotteryResultsFragment(), getResources().getString(R.string.results));
        adapter.addFragment(new JackpotFragment(), getResources().getString(R.string.jackpot));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


        return v;
    }
}
