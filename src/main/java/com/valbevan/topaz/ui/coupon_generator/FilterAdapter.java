/*
 * Feeds a ListView with one row per ResultsList entry, showing a fixed flag image, the league name
 * and its games count. The constructor keeps the caller's list by reference and takes its inflater
 * from that first context. update appends more entries to that same list and asks the view to
 * redraw, while getView reuses rows through a tagged ViewHolder.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.topaz.R;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    ArrayList<ResultsList> arrayList;

    public FilterAdapter(Context context, ArrayList<ResultsList> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * This appends rather than replaces, so calling it twice with the same data shows every league
     * twice. The inflater is still the one from the constructor's context, not the new one.
     */
    public void update(Context context, ArrayList<ResultsList> arrayList) {
        this.context = context;
        this.arrayList.addAll(arrayList);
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder mHolder;
        // A null view means there is no row to recycle, so the layout is inflated once and its
        // three child views are cached in the tag. Recycled rows then skip the findViewById
        // lookups.
        if (view == null) {
            mHolder = new ViewHolder();
            view = inflater.inflate(R.layout.filter_dialog_item, null);
            mHolder.flagItem=(ImageView) view.findViewById(R.id.flag_item);
            mHolder.leagueNameItem=(TextView) view.findViewById(R.id.league_name_item);
            mHolder.leagueCountItem=(TextView) view.findViewById(R.id.league_count_item);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // Every row gets the same flag drawable, whatever its league.
        mHolder.flagItem.setImageResource(R.drawable.all_leagues_flag);
        mHolder.leagueNameItem.setText(arrayList.get(position).getLeague_name());
        mHolder.leagueCountItem.setText(arrayList.get(position).getGames_count());

        return view;
    }

    class ViewHolder {
        ImageView flagItem;
        TextView leagueNameItem, leagueCountItem;
    }

}
