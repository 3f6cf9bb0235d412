/*
 * Shows a football standings table in a ListView with alternating row colours. onCreateView makes
 * an empty list, gives it to StandingsAdapter, then adds 13 identical rows and calls
 * notifyDataSetChanged. The rows appear because the adapter holds the same list object the
 * fragment fills.
 */
package com.valbevan.topaz.ui.results;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.topaz.R;

import java.util.ArrayList;

public class StandingsFootballFragment extends Fragment {
    StandingsAdapter standingsAdapter;
    ListView listView;
    ArrayList<Standings> standingsArrayList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_football_standings, container, false);

        standingsArrayList = new ArrayList<>();
        listView = (ListView) v.findViewById(R.id.listViewStandings);

        // The adapter keeps this exact list object, not a copy, so rows added to it afterwards
        // show once notifyDataSetChanged runs.
        standingsAdapter = new StandingsAdapter(getActivity(), standingsArrayList);
        listView.setAdapter(standingsAdapter);


        for (int i = 0; i < 13; i++) {
            standingsArrayList.add(new Standings("1", "Barcelona", "1", "1", "34", "65", "15", "51"));
        }

        standingsAdapter.notifyDataSetChanged();

        return v;
    }

    /**
     * Binds each Standings object to one row. It reads the list it was given on each call, so
     * later changes to that list appear after a notify.
     */
    public class StandingsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        ArrayList<Standings> standingses;

        public StandingsAdapter(Context context, ArrayList<Standings> standingses) {
            inflater = LayoutInflater.from(context);
            this.standingses = standingses;

        }

        @Override
        public int getCount() {
            return standingses.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Standings getItem(int position) {
            return standingses.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.fragment_standings_footbal_item, null);
            }
            // Both branches set a background, so a recycled row never keeps the colour of its
            // previous position. Odd positions (1, 3, 5…) get specificBlack and even positions
            // plain black.
            if (position % 2 != 0) {

                v.setBackgroundResource(R.color.specificBlack);
            } else {
                v.setBackgroundColor(Color.BLACK);
            }
            TextView id = (TextView) v.findViewById(R.id.id);
            TextView team = (TextView) v.findViewById(R.id.team);
            TextView gp = (TextView) v.findViewById(R.id.gp);
            TextView w = (TextView) v.findViewById(R.id.w);
            TextView d = (TextView) v.findViewById(R.id.d);
            TextView l = (TextView) v.findViewById(R.id.l);
            TextView gd = (TextView) v.findViewById(R.id.gd);
            TextView p = (TextView) v.findViewById(R.id.p);

            Standings item = getItem(position);
            // Each Standings field is a String passed straight to setText. A numeric field such as
            // "34" is therefore shown as text, not read as a resource id.
            if (item != null) {
                id.setText(item.getId());
                team.setText(item.getTeam());
                gp.setText(item.getGp());
                w.setText(item.getW());
                d.setText(item.getD());
                l.setText(item.getL());
                gd.setText(item.getGd());
                p.setText(item.getP());
            }
            return v;
        }
    }
}
