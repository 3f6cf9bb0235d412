/*
 * Renders the games of one saved coupon as ListView rows, one per GamesBean. The list passed in is
 * kept by reference, so update clears the caller's own list before asking the view to redraw.
 * getView recycles inflated rows through a ViewHolder. It builds the time label from game_time
 * plus a day and a month name, after splitting game_date on "-" and looking the month up in the
 * month string array.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevan.topaz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MyCouponAdapter extends BaseAdapter {

    private Context context;
    private List<MyCoupons.GamesBean> arrayList;
    private LayoutInflater layoutInflater;
    /**
     * Month names are read once from R.array.month and indexed from 0, so the month token is
     * reduced by one before the lookup.
     */
    String[] monthArray;
    public MyCouponAdapter(Context context, ArrayList<MyCoupons.GamesBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        monthArray=context.getResources().getStringArray(R.array.month);
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return arrayList.size();
    }
    /**
     * Empties the shared list in place, so the activity that built it sees an empty list too, and
     * the ListView shows no rows.
     */
    public void update(){
        arrayList.clear();
        notifyDataSetChanged();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (view == null) {

            view = layoutInflater.inflate(R.layout.coupon_generator_selected_item, null);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // These defaults are used when game_date is empty, and the label then shows a blank day
        // and monthArray[0].
        int monthint=0;
        String day="";
        if(!arrayList.get(position).getGame_date().isEmpty()) {
        // game_date is split as year-month-day; a date with fewer than three "-"-separated parts
        // makes nextToken throw NoSuchElementException.
        StringTokenizer tokensoclock = new StringTokenizer(arrayList.get(position).getGame_date(), "-");
        // skip the year
        tokensoclock.nextToken();
             String month=tokensoclock.nextToken();
           day=tokensoclock.nextToken();
        if (month.indexOf(0)== 0) {
            monthint=month.indexOf(1);
            monthint= monthint- 1;
        } else {
            // For example, a month token "11" gives index 10. Unlike the activity's title, the day
            // token is shown as is, so "09" keeps its leading zero.
            monthint = Integer.parseInt(month) - 1;
        }
        }
        mHolder.gameIdSelect.setText(String.valueOf(arrayList.get(position).getGame_id()));
        mHolder.titleSelect.setText(arrayList.get(position).getMarket());
        // The option and its value appear joined by "-", so option "1" and value "2.10" give
        // "1-2.10".
        mHolder.valueSelect.setText(arrayList.get(position).getOption()+"-"+arrayList.get(position).getOption_value());
        mHolder.homeSelect.setText(arrayList.get(position).getTeams());
        mHolder.leagueShortNameSelect.setText(arrayList.get(position).getLeague_short_name());
        mHolder.startDateTimeMinuteSelect.setText(arrayList.get(position).getGame_time()+" / "+ day + " " + monthArray[monthint]);
        // The mms values 1, 2 and 3 each pick their own icon; any other value leaves the image
        // view unchanged.
        if (arrayList.get(position).getMms() == 1) mHolder.imgSelect.setImageResource(R.drawable.mms1);
        else if (arrayList.get(position).getMms() == 2)
            mHolder.imgSelect.setImageResource(R.drawable.mms2);
        else if (arrayList.get(position).getMms() == 3)
            mHolder.imgSelect.setImageResource(R.drawable.mms3);
        return view;
    }

    /**
     * Holds the row's child views, looked up once at construction, so rebinding a recycled row
     * only sets text and the image.
     */
    protected class ViewHolder {
        private TextView gameIdSelect, awaySelect, homeSelect, leagueShortNameSelect, valueSelect, titleSelect;
        private ImageView imgSelect;
        private TextView startDateTimeMinuteSelect;
        private LinearLayout linearLayout;
        public ViewHolder(View view) {
            imgSelect = (ImageView) view.findViewById(R.id.img_select);
            gameIdSelect = (TextView) view.findViewById(R.id.game_id_select);
            titleSelect = (TextView) view.findViewById(R.id.title_select);
            valueSelect = (TextView) view.findViewById(R.id.value_select);
            linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            homeSelect = (TextView) view.findViewById(R.id.home_select);
            awaySelect = (TextView) view.findViewById(R.id.away_select);
            leagueShortNameSelect = (TextView) view.findViewById(R.id.league_short_name_select);
            startDateTimeMinuteSelect = (TextView) view.findViewById(R.id.start_date_time_minute_select);
        }
    }
}
