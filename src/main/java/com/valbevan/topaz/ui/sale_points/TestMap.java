/*
 * Stands in for the sale-points map by writing the chosen point's coordinates into a text line.
 * onCreateView inflates the layout, keeps its text view and registers this fragment with
 * MainActivity, which calls onEventMapList when a point is picked in the list.
 */
package com.valbevan.topaz.ui.sale_points;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevan.topaz.R;
import com.valbevan.topaz.activities.MainActivity;

/**
 * The map tab of the sale points. No map library is at hand, so it shows where the sale point
 * picked in the list is.
 */
public class TestMap extends Fragment implements OnCustomEventListenerMapList {
    TextView point;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sale_points_map, container, false);
        // Registration comes after the text view is stored, so an event that arrives once this
        // runs finds it set.
        point = (TextView) v.findViewById(R.id.map_point);
        ((MainActivity) getActivity()).setOnCustomEventListenerMapList(this);
        return v;
    }

    @Override
    public void onEventMapList(double lng, double lat) {
        // The format receives latitude first, although the callback passes longitude first.
        point.setText(getString(R.string.sale_point_at, lat, lng));
    }
}
