/*
 * List adapter that shows one match result per row: game id, league short name, start time and
 * date, both team names, the current score and, when present, the match minute. Rows reuse their
 * views through a holder stored as the view tag. update refills the list passed to the constructor
 * in place and then redraws, so the caller's list object changes as well.
 */
package com.valbevan.topaz.ui.results;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevan.topaz.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

public  class ResultsFragmentAdpter extends BaseAdapter {

        ArrayList<Results.GamesBean> resultses;
        private LayoutInflater inflater;
        Context context;
        String[] monthArray;
        public ResultsFragmentAdpter(Context context, ArrayList<Results.GamesBean> resultses) {
            this.context = context;
            this.resultses=resultses;
            inflater = LayoutInflater.from(context);
            // Month names, indexed by month number minus one when the date label is built.
            monthArray = context.getResources().getStringArray(R.array.month);
        }

        public void update(ArrayList<Results.GamesBean> resultses) {
            // If the argument is the same list object as the one held, clear() empties it before
            // addAll, and the adapter ends up empty.
            this.resultses.clear();
            this.resultses.addAll(resultses);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return resultses.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Results.GamesBean getItem(int position) {
            return resultses.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            ViewHolderResult viewHolderResult;
            // A new row inflates the layout and stores its views in a holder kept as the tag;
            // recycled rows take the holder back from the tag.
            if (convertView == null) {
                viewHolderResult = new ViewHolderResult();
                v = inflater.inflate(R.layout.fragment_results_item , null);
                viewHolderResult.id=(TextView) v.findViewById(R.id.id);
                viewHolderResult.tvMinute=(TextView) v.findViewById(R.id.tv_minute);
                viewHolderResult.league=(TextView) v.findViewById(R.id.league);
                viewHolderResult.date=(TextView) v.findViewById(R.id.date);
                viewHolderResult.first_team=(TextView) v.findViewById(R.id.first_team);
                viewHolderResult.second_team=(TextView) v.findViewById(R.id.second_team);
                viewHolderResult.first_t_result=(TextView) v.findViewById(R.id.first_team_result);
                viewHolderResult.second_t_result=(TextView) v.findViewById(R.id.second_team_result);
                viewHolderResult.layoutMinute =(LinearLayout) v.findViewById(R.id.layout_minute);
                v.setTag(viewHolderResult);
            } else {
                viewHolderResult = (ViewHolderResult) v.getTag();
            }
            // start_at is split on spaces and only the second part is shown, e.g. "x 18:30" gives
            // "18:30"; an empty or one-part value gives an empty time.
            String timeS[]= new String[0];
            if (!resultses.get(position).getGame_time().getStart_at().isEmpty()){
                timeS=resultses.get(position).getGame_time().getStart_at().split(" ");
            }
            String month;
            // With no start date the day stays empty and monthint 0 selects the first month name.
            String day="";
            int monthint=0;
            // start_date is read as three dot-separated parts: year, month, day. Fewer parts throw
            // NoSuchElementException.
            if (!resultses.get(position).getGame_time().getStart_date().isEmpty()) {
                StringTokenizer tokensoclock= new StringTokenizer(resultses.get(position).getGame_time().getStart_date(), ".");
                // skip the year
                tokensoclock.nextToken();
                month = tokensoclock.nextToken();
                 day= tokensoclock.nextToken();
                if(month.indexOf(0) == 0) {
                    monthint= month.indexOf(1)-1;
                }else {
                    // Example: "07" parses to 7, which gives monthArray index 6; a non-numeric
                    // month throws NumberFormatException.
                    monthint= Integer.parseInt(month)-1;
                }
            }

            // The minute text is set in both branches, but its layout is shown only when the text
            // is not empty.
            if (!resultses.get(position).getGame_time().getMinute().isEmpty()){
                viewHolderResult.layoutMinute.setVisibility(View.VISIBLE);
                viewHolderResult.tvMinute.setText(resultses.get(position).getGame_time().getMinute());

            }else {
                viewHolderResult.layoutMinute.setVisibility(View.GONE);
                viewHolderResult.tvMinute.setText(resultses.get(position).getGame_time().getMinute());
            }
            viewHolderResult.id.setText(resultses.get(position).getGame_id());
            viewHolderResult.league.setText(resultses.get(position).getLeague().getLeague_short_name());
            // The label reads time, " / ", day, a space, then the month name.
            viewHolderResult.date.setText((timeS.length > 1 ? timeS[1] : "")+" / "+day+" "+monthArray[monthint]);
            viewHolderResult.first_team.setText(resultses.get(position).getTeam_names().getHome());
            viewHolderResult.second_team.setText(resultses.get(position).getTeam_names().getAway());
            viewHolderResult.first_t_result.setText(resultses.get(position).getCurrent().getHome());
            viewHolderResult.second_t_result.setText(resultses.get(position).getCurrent().getAway());

            return v;

        }

        /**
         * Caches the row views so getView can skip findViewById on recycled rows.
         */
        class ViewHolderResult {
            TextView tvMinute, date,id,league,first_team, second_team,first_t_result, second_t_result;
            LinearLayout layoutMinute;
        }

    }
