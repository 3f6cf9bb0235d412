/*
 * Binds a list of Selected entries to rows of an AdapterView. Each row layout is inflated once and
 * its child views are cached in a ViewHolder kept as the view's tag. getView turns each entry's
 * dot-separated date into a day plus a month name from the month string array. It also shows or
 * hides the delete marker according to the mode set by viewShow. Taps on a row's delete area go to
 * the listener set through setCustomEventListenerDelete, and update refills the list before
 * redrawing.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevan.topaz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CouponGeneratorSelectedAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's ArrayList itself, so update clears and refills that same
     * list object.
     */
    private List<Selected> arrayList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Month names loaded once from resources; getView indexes them with the parsed month number
     * minus one.
     */
    String[] monthArray;
    /**
     * A value of 1 makes the delete marker visible on every row; any other value hides it as
     * INVISIBLE, so the row keeps the marker's space.
     */
    int deleteMode = 0;

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated, not on
     * each rebind.
     */
    class ViewHolder {
        private FrameLayout deleteViewGroup;
        private ImageView imgDelete;
        private LinearLayout linearLayout;
        private TextView leagueShortNameSelect;
        private TextView startDateTimeMinuteSelect;
        private TextView homeSelect;
        private ImageView imgSelect;
        private TextView awaySelect;
        private FrameLayout imgLayoutDelete;
        private TextView titleSelect;
        private TextView gameIdSelect;
        private TextView valueSelect;

        public ViewHolder(View view) {

            this.imgSelect = (ImageView) view.findViewById(R.id.img_select);
            this.imgDelete = (ImageView) view.findViewById(R.id.img_delete);
            this.gameIdSelect = (TextView) view.findViewById(R.id.game_id_select);
            this.titleSelect = (TextView) view.findViewById(R.id.title_select);
            this.valueSelect = (TextView) view.findViewById(R.id.value_select);
            this.linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            this.homeSelect = (TextView) view.findViewById(R.id.home_select);
            this.awaySelect = (TextView) view.findViewById(R.id.away_select);
            this.leagueShortNameSelect = (TextView) view.findViewById(R.id.league_short_name_select);
            this.startDateTimeMinuteSelect = (TextView) view.findViewById(R.id.start_date_time_minute_select);
            this.imgLayoutDelete = (FrameLayout) view.findViewById(R.id.img_layout_delete);
            this.deleteViewGroup = (FrameLayout) view.findViewById(R.id.delete_viewGroup);

        }
    }

    public CouponGeneratorSelectedAdapter(Context context, ArrayList<Selected> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        monthArray = context.getResources().getStringArray(R.array.month);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * notifyDataSetChanged makes every visible row rebind, so the new mode shows at once.
     */
    public void viewShow(int deleteMode) {
        this.deleteMode = deleteMode;
        this.notifyDataSetChanged();
    }

    public void update(List<Selected> list) {
        Log.e("list", "update: " + list.size());
        // The list is cleared before addAll, so passing the adapter's own list object would leave
        // it empty.
        arrayList.clear();
        this.arrayList.addAll(list);
        this.notifyDataSetChanged();
        Log.e("aaaa", "update: " + arrayList.size());
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public Object getItem(int i) {
        return this.arrayList.get(i);
    }

    /**
     * The id is only the position, so it does not follow an entry when update reorders or replaces
     * items.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder mHolder;
        if (view == null) {
            view = this.layoutInflater.inflate(R.layout.coupon_generator_selected_item, null);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // Defaults used when the date is empty: the row shows a blank day and the month name at
        // index 0.
        int monthinttwo = 0;
        String daytwo = "";
        if (!this.arrayList.get(position).getDate().isEmpty()) {
            // The date must have at least three dot-separated tokens: the first is skipped, the
            // second is the month and the third is the day. Fewer tokens make nextToken throw
            // NoSuchElementException.
            StringTokenizer tokensoclock = new StringTokenizer(this.arrayList.get(position).getDate(), ".");
            tokensoclock.nextToken();
            String month = tokensoclock.nextToken();
            daytwo = tokensoclock.nextToken();
            // A leading zero is cut before parsing, so "03" becomes 3 and then index 2. A month
            // outside 1 to the array length makes the monthArray lookup below throw.
            if (month.substring(0, 1).equals("0")) {
                monthinttwo = Integer.parseInt(month.substring(1)) - 1;
            } else {
                monthinttwo = Integer.parseInt(month) - 1;
            }
            // Only one leading zero is dropped for display: "07" shows as "7", while "17" is
            // unchanged.
            if (daytwo.substring(0, 1).equals("0")) {
                daytwo = daytwo.substring(1);
            }

        }

        mHolder.gameIdSelect.setText(String.valueOf(this.arrayList.get(position).getGame_id()));
        mHolder.titleSelect.setText(this.arrayList.get(position).getTitle());
        mHolder.valueSelect.setText(this.arrayList.get(position).getOpt_title() + "-" + this.arrayList.get(position).getOpt_value());
        mHolder.homeSelect.setText(this.arrayList.get(position).getHome_team() + " - ");
        mHolder.awaySelect.setText(this.arrayList.get(position).getAway_team());
        mHolder.leagueShortNameSelect.setText(this.arrayList.get(position).getLeague_short_name());
        // Builds text such as time, " / ", day "7", a space, then the month name at index 2.
        mHolder.startDateTimeMinuteSelect.setText(this.arrayList.get(position).getTime() + " / " + daytwo + " " + monthArray[monthinttwo]);

        if (deleteMode == 1) {
            mHolder.deleteViewGroup.setVisibility(View.VISIBLE);
        } else {
            mHolder.deleteViewGroup.setVisibility(View.INVISIBLE);
        }
        // A delete_bool of 0 shows the off image; any other value shows the on image.
        if (this.arrayList.get(position).getDelete_bool() == 0) {
            mHolder.imgDelete.setImageResource(R.drawable.oval_off);
        } else {
            mHolder.imgDelete.setImageResource(R.drawable.oval_on);
        }

        // A final copy lets the anonymous listener capture the holder.
        final ViewHolder holder = mHolder;
        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        mHolder.imgLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows are bound still
                // receives clicks.
                if (mListenerDelete != null) {
                    // Passes the marker image so the receiver can change its drawable directly.
                    mListenerDelete.onEventDelete(holder.imgDelete, position);
                }
            }
        });
        // Only mms values 1 to 3 set an icon; any other value leaves the image the recycled row
        // last showed.
        if (this.arrayList.get(position).getMms() == 1) {
            mHolder.imgSelect.setImageResource(R.drawable.mms1);
        } else if (this.arrayList.get(position).getMms() == 2) {
            mHolder.imgSelect.setImageResource(R.drawable.mms2);
        } else if (this.arrayList.get(position).getMms() == 3) {
            mHolder.imgSelect.setImageResource(R.drawable.mms3);
        }

        return view;
    }

    public interface OnCustomEventListenerDelete {
        public void onEventDelete(ImageView v, int position);
    }

    OnCustomEventListenerDelete mListenerDelete;

    public void setCustomEventListenerDelete(OnCustomEventListenerDelete eventListener) {
        mListenerDelete = eventListener;
    }
}
