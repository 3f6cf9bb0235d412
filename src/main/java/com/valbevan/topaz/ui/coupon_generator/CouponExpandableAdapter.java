/*
 * Feeds an ExpandableListView from a list of Group objects: each group gives a title row with its
 * mms icon, and each Child under it gives a row holding a GridView of its options, built by
 * LiveGridViewAdapter. The constructor keeps the caller's list reference, and update replaces that
 * list's contents in place before notifying the view.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.topaz.R;
import com.valbevan.topaz.ui.live.LiveGridViewAdapter;

import java.util.ArrayList;

/**
 * The bet groups of a live game: a title row per group and, under it, a grid of the options of
 * each of its rows. Nothing is picked here.
 */
public class CouponExpandableAdapter extends BaseExpandableListAdapter {
    private ArrayList<Group> groups;
    private Context context;
    private LayoutInflater lf;

    public CouponExpandableAdapter(Context context, ArrayList<Group> groups) {
        this.context = context;
        this.groups = groups;
        lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears before copying, so passing the adapter's own list leaves it empty.
     */
    public void update(ArrayList<Group> list) {
        groups.clear();
        groups.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are bare positions, which shift when update changes the groups, so they are not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row keeps its views; only the title and, for mms 1 to 3, the icon are set
        // again.
        if (convertView == null) {
            convertView = lf.inflate(R.layout.sub_group, null);
        }
        Group group = (Group) getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.exp_title)).setText(group.getTitle());
        ImageView mms = (ImageView) convertView.findViewById(R.id.exp_mms);
        if (group.getMms() == 1) {
            mms.setImageResource(R.drawable.mms1);
        } else if (group.getMms() == 2) {
            mms.setImageResource(R.drawable.mms2);
        } else if (group.getMms() == 3) {
            mms.setImageResource(R.drawable.mms3);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = lf.inflate(R.layout.sub_row, null);
        }
        Child child = (Child) getChild(groupPosition, childPosition);
        GridView gridView = (GridView) convertView.findViewById(R.id.gridView1);
        // A new grid adapter is made on every bind, for the Child now at this position.
        LiveGridViewAdapter gridAdapter = new LiveGridViewAdapter(context, child);
        gridView.setAdapter(gridAdapter);
        // A list row measures a grid as one row high, so the grid is given the height of all its
        // rows (two options a row).
        int height = 0;
        if (gridAdapter.getCount() > 0) {
            View cell = gridAdapter.getView(0, null, gridView);
            cell.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Rows are counted at two options each, rounded up, and all are as high as the first
            // cell: 5 options of 40px give (5 + 1) / 2 = 3 rows, 120px. No options give height 0.
            height = cell.getMeasuredHeight() * ((gridAdapter.getCount() + 1) / 2);
        }
        gridView.getLayoutParams().height = height;
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The rows themselves take no selection clicks.
        return false;
    }
}
