/*
 * Adapts a Child's option list to a grid in which each cell shows an option's title and value. The
 * cell at child.getGridP() is highlighted with a border or a fill chosen from the option count.
 * Inactive options always get the plain white border. Calling update redraws every cell, so a
 * selection changed in the Child appears on screen.
 */
package com.valbevan.topaz.ui.live;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevan.topaz.R;
import com.valbevan.topaz.ui.coupon_generator.Child;

import java.util.ArrayList;

public class LiveGridViewAdapter extends BaseAdapter {
    int pos;
    Context context;
    ArrayList<Child.OptionsBean> arrayList;
    LayoutInflater li;
    Child child;

    public LiveGridViewAdapter(Context context, Child child) {
        this.context = context;
        this.child = child;
        arrayList = child.getOptionsBeen();
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void update(int pos) {
        this.pos = pos;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different option once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled through the ViewHolder tag, so every branch below sets a background;
        // otherwise a reused cell would keep another cell's highlight.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = li.inflate(R.layout.gridview_layout, null);
            holder.gridTitle = (TextView) convertView.findViewById(R.id.grid_title);
            holder.gridValue = (TextView) convertView.findViewById(R.id.grid_value);
            holder.gridLayout = (LinearLayout) convertView.findViewById(R.id.grid_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.gridTitle.setText(arrayList.get(position).getTitle());
        holder.gridValue.setText(arrayList.get(position).getValue());
        // Example with 4 options: selecting index 2 gives the left border, index 3 the right
        // border, and index 0 or 1 the pressed fill. With 5 options only index 4 gets the left
        // border and the others get the fill. With 2 options, index 0 gets the left border and
        // index 1 the right.
        if (child.getGridP() == position) {
            Log.e("select", "getView: " + arrayList.size() + "  " + position);

            int count = arrayList.size();
            int remainder = count % 2;
            if (arrayList.size() == 2) {
                if (position == 0)
                    holder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_left));
                else
                    holder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_right));

            } else {
                if (remainder == 0) {
                    if (arrayList.size() - 2 == position)
                        holder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_left));
                    else if (arrayList.size() == position + 1)
                        holder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_right));
                    else
                        holder.gridLayout.setBackgroundColor(context.getResources().getColor(R.color.pressed_color));

                } else {
                    if (arrayList.size() == position + 1) {
                        holder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_left));
                    } else {
                        holder.gridLayout.setBackgroundColor(context.getResources().getColor(R.color.pressed_color));
                    }
                }
            }
        } else {
            holder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_left_white));
        }

        // An inactive option is drawn plain even when it is selected, which overrides the
        // highlight chosen above.
        if (arrayList.get(position).getActive() != 1) {
            holder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_left_white));
        }

        Log.e("count", "getView: " + getCount());
        return convertView;
    }


    /**
     * Caches a cell's views so that findViewById runs only when a cell is first inflated.
     */
    class ViewHolder {
        TextView gridTitle, gridValue;
        LinearLayout gridLayout;
    }

    ViewHolder holder;
}
