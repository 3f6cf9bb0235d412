/*
 * Shows the options of one Child as grid cells, each with a title and a value that turns red when
 * its status is "won". The cell whose position equals the child's grid position gets a highlight
 * whose drawable depends on its place relative to the end of the list and on whether the list
 * length is even. Inactive options always fall back to the plain white border.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevan.topaz.R;

import java.util.ArrayList;

public class CustomGridViewAdapter extends BaseAdapter {
    Context context;
    Child child;
    /**
     * Taken once in the constructor, so the adapter keeps showing this list object even if the
     * child later hands out a different one.
     */
    ArrayList<Child.OptionsBean> arrayList;
    LayoutInflater li;

    int pos;

    public CustomGridViewAdapter(Context context, Child child) {
        this.context = context;
        this.child = child;
        this.arrayList = child.getOptionsBeen();
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    /**
     * Stores pos and redraws. getView reads the selected cell from child.getGridP(), so that value
     * has to be set on the child first.
     */
    public void update(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder mHolder;
        if (view == null) {
            mHolder = new ViewHolder();
            view = li.inflate(R.layout.gridview_layout, null);
            mHolder.gridTitle = (TextView) view.findViewById(R.id.grid_title);
            mHolder.gridValue = (TextView) view.findViewById(R.id.grid_value);
            mHolder.gridLayout = (LinearLayout) view.findViewById(R.id.grid_layout);


            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        mHolder.gridTitle.setText(arrayList.get(position).getTitle());

        // Exact string match, so only "won" turns the value red; every other status resets it to
        // black for recycled cells.
        if (arrayList.get(position).getStatus().equals("won")){
            mHolder.gridValue.setTextColor(context.getResources().getColor(R.color.red));
        }else {
            mHolder.gridValue.setTextColor(context.getResources().getColor(R.color.black_color));
        }

        mHolder.gridValue.setText(arrayList.get(position).getValue());

        int rem;
        // With exactly 2 options, position 0 gets the left border and 1 the right. With 4 options
        // the remainder is 0, so position 2 (size minus 2) gets the left border, 3 the right
        // border, and 0 or 1 the pressed color. With 5 options only the last, 4, gets the left
        // border and the rest the pressed color.
        if (child.getGridP() == position) {
            Log.e("select", "getView: " + arrayList.size() + "  " + position );
            rem = arrayList.size() % 2;

            if (arrayList.size() == 2) {
                if(position==0){
                    mHolder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_left));
                }else {
                    mHolder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_right));
                }

            } else if (rem == 0) {

                if ((arrayList.size() - 2) == position) {
                    mHolder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_left));
                } else if (arrayList.size() == position + 1) {
                    mHolder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_right));
                } else {
                    mHolder.gridLayout.setBackgroundColor(context.getResources().getColor(R.color.pressed_color));
                }


            }else {
                if (arrayList.size() == position + 1) {
                    mHolder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_left));
                } else {
                    mHolder.gridLayout.setBackgroundColor(context.getResources().getColor(R.color.pressed_color));
                }
            }



        } else {
            // Cells that are not selected get the white border, so recycled cells lose any earlier
            // highlight.
            mHolder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_left_white));

        }

        // Runs after the selection step, so an option whose active value is not 1 shows the white
        // border even when it is selected.
        if (!(arrayList.get(position).getActive()==1)){
            mHolder.gridLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_gridview_left_white));
        }


        Log.e("count", "getView: " +getCount() );

        return view;
    }


    class ViewHolder {
        TextView gridTitle;
        TextView gridValue;
        LinearLayout gridLayout;
    }
}
