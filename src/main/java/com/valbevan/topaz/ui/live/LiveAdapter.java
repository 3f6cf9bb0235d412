/*
 * Binds a list of Live matches to row views, keeping a ViewHolder in each row's tag so recycled
 * rows skip the view lookups. Each bind turns the match date into a day number and a localized
 * month name, and shows the score, teams, tournament, game id and either the running minute or the
 * start time. It also picks an image from the m value and sets a click on the square image that
 * opens LiveWebView with the match's betradar id. update swaps in a new list and asks the attached
 * view to rebind.
 */
package com.valbevan.topaz.ui.live;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.topaz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class LiveAdapter extends BaseAdapter {
    private Context context;
    private List<Live> arrayList;
    String mms;
    /**
     * Month names from R.array.month, indexed by month number minus one. The field stays null if
     * the lookup throws.
     */
    String[] monthArray;
    private LayoutInflater layoutInflater;


    public LiveAdapter(Context context, ArrayList<Live> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        try {
            monthArray = context.getResources().getStringArray(R.array.month);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes by the caller show on the next
     * rebind.
     */
    public void update(ArrayList<Live> arrayList) {
        this.arrayList = arrayList;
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
        // The id is the row position, not a value from the match.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflated without a parent. The holder is then kept in the tag, so later binds of
            // this row reuse the same view references.
            convertView = layoutInflater.inflate(R.layout.fragment_live_footbal_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }


        // These defaults apply when the date is empty: the day shows as blank and index 0 picks
        // the first month name.
        String daytwo = "";
        int monthinttwo = 0;

        if (!arrayList.get(position).getDate().isEmpty()) {
            // The date is split on "-" and the first token is skipped. It must have at least three
            // tokens, or nextToken throws NoSuchElementException, which nothing here catches.
            StringTokenizer tokensoclock = new StringTokenizer(arrayList.get(position).getDate(), "-");
            tokensoclock.nextToken();
            String month = tokensoclock.nextToken();
            daytwo = tokensoclock.nextToken();
            // A leading zero is stripped before parsing. Month token "03" becomes 3 and then index
            // 2, and day token "05" is shown as "5".
            if (month.substring(0, 1).equals("0")) {
                monthinttwo = Integer.parseInt(month.substring(1)) - 1;
            } else {
                monthinttwo = Integer.parseInt(month) - 1;
            }
            if (daytwo.substring(0, 1).equals("0")) {
                daytwo = daytwo.substring(1);
            }
        }
        // The listener is set again on every bind, so a recycled row opens the match at its
        // current position and not the one it was first built for.
        mHolder.imgSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LiveWebView.class);
                intent.putExtra("betradar_id", arrayList.get(position).getBetradar_id());
                context.startActivity(intent);
                Log.e("betradar_id", "onClick: " + arrayList.get(position).getBetradar_id());
            }
        });
        mHolder.gameIdLive.setText(String.valueOf(arrayList.get(position).getGame_id()));
        mHolder.leagueLive.setText(arrayList.get(position).getTournament());
        // A month outside 1 to the array length throws ArrayIndexOutOfBoundsException during bind.
        mHolder.dateLive.setText(arrayList.get(position).getStart_at() + " / " + daytwo + " " + monthArray[monthinttwo]);
        mHolder.fulltimeHome.setText(String.valueOf(arrayList.get(position).getScores().getFull_time().getHome()));
        mHolder.fulltimeAway.setText(String.valueOf(arrayList.get(position).getScores().getFull_time().getAway()));
        mHolder.homeLive.setText(String.valueOf(arrayList.get(position).getTeam_names().getHome()));
        mHolder.awayLive.setText(String.valueOf(arrayList.get(position).getTeam_names().getAway()));
        // A minute of "0" falls back to the start time. getMinute must be non-null, since equals
        // is called on it.
        if (!arrayList.get(position).getGame_time().getMinute().equals("0")) {
            mHolder.startAt.setText(arrayList.get(position).getGame_time().getMinute());
        } else {
            mHolder.startAt.setText(arrayList.get(position).getStart_at());
        }
        // mms is a field overwritten on each bind. Values other than "1" to "3" show no image,
        // also on a recycled view.
        mms = arrayList.get(position).getM();
        if (mms.equals("1")) {
            mHolder.mmsLive.setImageResource(R.drawable.mms1);
        } else if (mms.equals("2")) {
            mHolder.mmsLive.setImageResource(R.drawable.mms2);
        } else if (mms.equals("3")) {
            mHolder.mmsLive.setImageResource(R.drawable.mms3);
        } else {
            mHolder.mmsLive.setImageDrawable(null);
        }


        return convertView;
    }

    /**
     * Holds the row's views, found once when the row is inflated and reused on every later bind of
     * that row.
     */
    protected class ViewHolder {
        private ImageView mmsLive;
        private ImageView imgSquare;
        private TextView gameIdLive, leagueLive,
                dateLive, startAt, homeLive,
                awayLive, fulltimeHome, fulltimeAway;

        public ViewHolder(View mView) {
            mmsLive = (ImageView) mView.findViewById(R.id.mms_live);
            imgSquare = (ImageView) mView.findViewById(R.id.img_square);

            gameIdLive = (TextView) mView.findViewById(R.id.game_id_live);
            leagueLive = (TextView) mView.findViewById(R.id.league_live);
            dateLive = (TextView) mView.findViewById(R.id.date_live);
            startAt = (TextView) mView.findViewById(R.id.start_at);
            homeLive = (TextView) mView.findViewById(R.id.home_live);
            awayLive = (TextView) mView.findViewById(R.id.away_live);
            fulltimeHome = (TextView) mView.findViewById(R.id.fulltime_home);
            fulltimeAway = (TextView) mView.findViewById(R.id.fulltime_away);


        }
    }
}
