/*
 * Binds a list of Coupons to rows in one of two layouts, picked by the id given to the
 * constructor: id 0 shows three selectable options and id 1 shows two. For each row, getView
 * reuses a view holder and fills in the mms icon, league, game id and teams. It also shows a date
 * formatted from the coupon's dotted date string, using month names from a string array. It colors
 * the option that the coupon's options JSON marks as won and records that index on the coupon
 * through setWon. Each row and each option layout gets a click listener that carries the row
 * position, chosen option and won index, and forwards them to the callback passed to the matching
 * constructor. Background highlighting follows the coupon's opt and grid position.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevan.topaz.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;

public class CouponsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Only the callback that matches the constructor used is set; the other one stays null.
     */
    CustomOnClickListener.OnCustomClickListener callback;
    CustomOnClickListenerTV.OnCustomClickListenerTV callbackTV;
    /**
     * Held by reference, not copied: updateList refills this same object, and getView writes won
     * indices into the coupons it holds.
     */
    ArrayList<Coupons> couponses;

    /**
     * Read on every getView call to choose the row layout: 0 for the three-option row, 1 for the
     * two-option row.
     */
    int id;
    /**
     * Month names indexed by month number minus one, so index 0 is the name used for month "01".
     */
    String[] monthArray;

    // constructor for the three-option layout (id 0)
    public CouponsAdapter(Context context, ArrayList<Coupons> couponses, CustomOnClickListener.OnCustomClickListener callback, int id) {
        this.id=id;
        this.context = context;
        this.couponses = couponses;
        this.callback = callback;
        // Loaded once here so getView only has to index it; getView also falls back to index 0
        // when a coupon has no date.
        monthArray= context.getResources().getStringArray(R.array.month);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    // constructor for the two-option layout (id 1)
    public CouponsAdapter(Context context, ArrayList<Coupons> couponses, CustomOnClickListenerTV.OnCustomClickListenerTV callbackTV, int id) {
        this.id=id;
        this.context = context;
        this.couponses = couponses;
        this.callbackTV = callbackTV;
        monthArray= context.getResources().getStringArray(R.array.month);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Only redraws and leaves the list as it is, so it suits changes made to coupons in place,
     * such as a new opt or grid position.
     */
    public void update() {
        notifyDataSetChanged();
    }

    /**
     * The same list object is cleared and refilled rather than replaced, so every other holder of
     * it sees the new contents. If coupons is that same list, clear empties it first and the result
     * is empty.
     */
    public void updateList(  ArrayList<Coupons> coupons){
        couponses.clear();
        couponses.addAll(coupons);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return couponses.size();
    }

    @Override
    public Coupons getItem(int position) {
        return couponses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change meaning after updateList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Any id other than 0 or 1 matches no case and returns convertView as received, which is
        // null when there is no view to recycle.
        switch (id) {
            case 0:
                    ViewHolder mHolder;
                    // Children are looked up only for a new view. Because id is fixed for the
                    // adapter, a recycled view always comes from this same branch and its tag
                    // casts back to ViewHolder.
                    if (convertView == null) {
                        mHolder = new ViewHolder();
                        convertView = inflater.inflate(R.layout.fragment_coupon_generator_item2, null);
                        mHolder.mms = (ImageView) convertView.findViewById(R.id.imageView18);
                        mHolder.league_name = (TextView) convertView.findViewById(R.id.textView15);
                        mHolder.game_id = (TextView) convertView.findViewById(R.id.textView10);
                        mHolder.home_team = (TextView) convertView.findViewById(R.id.textView21);
                        mHolder.away_team = (TextView) convertView.findViewById(R.id.textView22);
                        mHolder.date = (TextView) convertView.findViewById(R.id.textView14);
                        mHolder.option1=(TextView)convertView.findViewById(R.id.textView30);
                        mHolder.option2=(TextView)convertView.findViewById(R.id.textView31);
                        mHolder.option3=(TextView)convertView.findViewById(R.id.textView32);
                        mHolder.one = (LinearLayout) convertView.findViewById(R.id.one);
                        mHolder.x = (LinearLayout) convertView.findViewById(R.id.x);
                        mHolder.two = (LinearLayout) convertView.findViewById(R.id.two);
                        mHolder.layoutCoponMain=(LinearLayout)convertView.findViewById(R.id.layout_copon_main);
                        convertView.setTag(mHolder);
                    } else {
                        mHolder = (ViewHolder) convertView.getTag();
                    }

                    // An mms value outside 1 to 3 sets no image, so a recycled row keeps the icon
                    // of the coupon it showed before.
                    if (couponses.get(position).mms == 1) {
                        mHolder.mms.setImageResource(R.drawable.mms1);
                    } else if (couponses.get(position).mms == 2) {
                        mHolder.mms.setImageResource(R.drawable.mms2);
                    } else if (couponses.get(position).mms == 3) {
                        mHolder.mms.setImageResource(R.drawable.mms3);
                    }
                    // These defaults apply when the date is empty: the day is blank and the month
                    // index is 0, so the text reads the time, " / ", a space and the first month
                    // name.
                    int monthint = 0;
                    String day = "";
                    // The date is split on "." and its first token is dropped; the second token is
                    // the month and the third the day. For "x.03.07", the month "03" loses its
                    // leading zero, parses to 3 and becomes index 2, and the day "07" shows as
                    // "7". A date with fewer than three tokens throws NoSuchElementException,
                    // which is not caught here.
                    if (!couponses.get(position).getDate().isEmpty()) {
                        StringTokenizer tokensoclock = new StringTokenizer(couponses.get(position).getDate(), ".");
                        tokensoclock.nextToken();
                        String month = tokensoclock.nextToken();
                        day = tokensoclock.nextToken();
                        if (month.substring(0, 1).equals("0")) {
                            monthint = Integer.parseInt(month.substring(1)) - 1;
                        } else {
                            monthint = Integer.parseInt(month) - 1;
                        }

                        if (day.substring(0, 1).equals("0")) {
                            day = day.substring(1);

                        }
                    }


                    mHolder.league_name.setText(couponses.get(position).getLeague_short_name());
                    mHolder.game_id.setText(String.valueOf(couponses.get(position).getGame_id()));
                    mHolder.away_team.setText(couponses.get(position).getAway_team());
                    mHolder.home_team.setText(couponses.get(position).getHome_team());
                    mHolder.date.setText(couponses.get(position).getTime() + " / " + day + " " + monthArray[monthint]);
                    // Each option object is read for its "status" and "value" strings. A missing
                    // key, or fewer than three entries, throws JSONException, which is caught
                    // below; the rest of the texts and colors then stay as the recycled view had
                    // them.
                    JSONArray options = couponses.get(position).getOptions();
                    try {
                        // Every option whose status is "won" recolors all three texts and stores
                        // its index on the coupon itself through setWon. When several are won, the
                        // last one decides both the colors and the stored index, and indices past
                        // 2 are ignored.
                        for (int i = 0; i < options.length(); i++) {

                            if (options.getJSONObject(i).getString("status").equals("won")) {
                                switch (i) {
                                    case 0:
                                        mHolder.option1.setTextColor(context.getResources().getColor(R.color.red));
                                        mHolder.option2.setTextColor(context.getResources().getColor(R.color.black_color));
                                        mHolder.option3.setTextColor(context.getResources().getColor(R.color.black_color));
                                        couponses.get(position).setWon(0);
                                        break;
                                    case 1:
                                        mHolder.option1.setTextColor(context.getResources().getColor(R.color.black_color));
                                        mHolder.option2.setTextColor(context.getResources().getColor(R.color.red));
                                        mHolder.option3.setTextColor(context.getResources().getColor(R.color.black_color));
                                        couponses.get(position).setWon(1);
                                        break;
                                    case 2:
                                        mHolder.option1.setTextColor(context.getResources().getColor(R.color.black_color));
                                        mHolder.option2.setTextColor(context.getResources().getColor(R.color.black_color));
                                        mHolder.option3.setTextColor(context.getResources().getColor(R.color.red));
                                        couponses.get(position).setWon(2);
                                        break;

                                    default:
                                        break;


                                }
                            }

                        }
                        // A value of -1 means no option was won, so all three texts turn black and
                        // a recycled row loses an earlier red. getView never sets -1 again, so a
                        // stored index stays on the coupon across later binds.
                        if(couponses.get(position).getWon()==-1){
                            mHolder.option1.setTextColor(context.getResources().getColor(R.color.black_color));
                            mHolder.option2.setTextColor(context.getResources().getColor(R.color.black_color));
                            mHolder.option3.setTextColor(context.getResources().getColor(R.color.black_color));
                        }

                        // Texts are filled in array order: index 0 goes to option1, index 1 to
                        // option2 and index 2 to option3.
                        mHolder.option1.setText(options.getJSONObject(0).getString("value"));
                        mHolder.option2.setText(options.getJSONObject(1).getString("value"));
                        mHolder.option3.setText(options.getJSONObject(2).getString("value"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                    // opt numbers the columns 1, 2, 3 for one, x and two, while won numbers the
                    // same columns 0, 1, 2.
                    final int opt= couponses.get(position).getOpt();

                    // The whole row and each option layout get their own listener with the same
                    // position, opt and won values taken now. The callback receives the tapped
                    // view v together with all three layouts. Values that change on the coupon
                    // later reach a listener only after the row is bound again, for example
                    // through update.
                    convertView.setOnClickListener(new CustomOnClickListener(callback, mHolder.one, mHolder.x, mHolder.two, position, opt,couponses.get(position).getWon()));
                    mHolder.one.setOnClickListener(new CustomOnClickListener(callback, mHolder.one, mHolder.x, mHolder.two, position, opt,couponses.get(position).getWon()));
                    mHolder.x.setOnClickListener(new CustomOnClickListener(callback, mHolder.one, mHolder.x, mHolder.two, position, opt,couponses.get(position).getWon()));
                    mHolder.two.setOnClickListener(new CustomOnClickListener(callback, mHolder.one, mHolder.x, mHolder.two, position, opt,couponses.get(position).getWon()));


                    // no grid position: highlight the chosen option, otherwise highlight the whole coupon
                    if(couponses.get(position).getGridPos()==-1) {
                        // Every branch sets all three backgrounds because views are recycled. An
                        // opt outside 1 to 3, such as 0, leaves all three white.
                        if (opt == 1) {
                            mHolder.one.setBackgroundColor(context.getResources().getColor(R.color.pressed_color));
                            mHolder.x.setBackgroundColor(context.getResources().getColor(R.color.white));
                            mHolder.two.setBackgroundColor(context.getResources().getColor(R.color.white));
                        } else if (opt == 2) {
                            mHolder.x.setBackgroundColor(context.getResources().getColor(R.color.pressed_color));
                            mHolder.one.setBackgroundColor(context.getResources().getColor(R.color.white));
                            mHolder.two.setBackgroundColor(context.getResources().getColor(R.color.white));
                        } else if (opt == 3) {
                            mHolder.two.setBackgroundColor(context.getResources().getColor(R.color.pressed_color));
                            mHolder.one.setBackgroundColor(context.getResources().getColor(R.color.white));
                            mHolder.x.setBackgroundColor(context.getResources().getColor(R.color.white));
                        } else {
                            mHolder.one.setBackgroundColor(context.getResources().getColor(R.color.white));
                            mHolder.x.setBackgroundColor(context.getResources().getColor(R.color.white));
                            mHolder.two.setBackgroundColor(context.getResources().getColor(R.color.white));
                        }
                        // The main layout is reset to white because a recycled row may still carry
                        // the pressed background of a coupon that has a grid position.
                        mHolder.layoutCoponMain.setBackgroundColor(context.getResources().getColor(R.color.white));


                    }else {
                        mHolder.layoutCoponMain.setBackgroundColor(context.getResources().getColor(R.color.pressed_color));
                        mHolder.one.setBackgroundColor(context.getResources().getColor(R.color.white));
                        mHolder.x.setBackgroundColor(context.getResources().getColor(R.color.white));
                        mHolder.two.setBackgroundColor(context.getResources().getColor(R.color.white));

                    }






                break;

            // The same steps as case 0, for the two-option layout: opt 1 and 2 highlight
            // layputOneTV and layoutTwoTV, won indices 0 and 1 turn optionOneTV and optionTwoTV
            // red, and a won index past 1 is ignored.
            case 1:
                ViewHolderTV mHolderTV;
                if (convertView == null) {

                    mHolderTV = new ViewHolderTV();
                    convertView = inflater.inflate(R.layout.fragment_coupon_generator_item, null);
                    mHolderTV.mmsTV = (ImageView) convertView.findViewById(R.id.img_mms_tv);
                    mHolderTV.leaguenameTV = (TextView) convertView.findViewById(R.id.league_name_tv);
                    mHolderTV.gameIdTV = (TextView) convertView.findViewById(R.id.game_id_tv);
                    mHolderTV.awayTV = (TextView) convertView.findViewById(R.id.away_tv);
                    mHolderTV.homeTV = (TextView) convertView.findViewById(R.id.home_tv);
                    mHolderTV.dateTV = (TextView) convertView.findViewById(R.id.date_time_tv);
                    mHolderTV.optionOneTV = (TextView) convertView.findViewById(R.id.option_one_tv);
                    mHolderTV.optionTwoTV = (TextView) convertView.findViewById(R.id.option_two_tv);
                    mHolderTV.layputOneTV = (LinearLayout) convertView.findViewById(R.id.layout_one_tv);
                    mHolderTV.layoutTwoTV = (LinearLayout) convertView.findViewById(R.id.layout_two_tv);
                    mHolderTV.layoutCoponMainTV=(LinearLayout)convertView.findViewById(R.id.layout_copon_main_tv);
                    convertView.setTag(mHolderTV);
                } else {
                    mHolderTV = (ViewHolderTV) convertView.getTag();
                }

                if (couponses.get(position).mms == 1) {
                    mHolderTV.mmsTV.setImageResource(R.drawable.mms1);
                } else if (couponses.get(position).mms == 2) {
                    mHolderTV.mmsTV.setImageResource(R.drawable.mms2);
                } else if (couponses.get(position).mms == 3) {
                    mHolderTV.mmsTV.setImageResource(R.drawable.mms3);
                }
                int monthinttwo = 0;
                String daytwo = "";
                // Same dotted-date parsing as case 0, with the same fallback to the first month
                // name and a blank day when the date is empty.
                if (!couponses.get(position).getDate().isEmpty()) {
                    StringTokenizer tokensoclock = new StringTokenizer(couponses.get(position).getDate(), ".");
                    tokensoclock.nextToken();
                    String month = tokensoclock.nextToken();
                    daytwo = tokensoclock.nextToken();
                    if (month.substring(0, 1).equals("0")) {
                        monthinttwo = Integer.parseInt(month.substring(1)) - 1;
                    } else {
                        monthinttwo = Integer.parseInt(month) - 1;
                    }

                    if (daytwo.substring(0, 1).equals("0")) {
                        daytwo = daytwo.substring(1);

                    }
                }


                mHolderTV.leaguenameTV.setText(couponses.get(position).getLeague_short_name());
                mHolderTV.gameIdTV.setText(String.valueOf(couponses.get(position).getGame_id()));
                mHolderTV.awayTV.setText(couponses.get(position).getAway_team());
                mHolderTV.homeTV.setText(couponses.get(position).getHome_team());
                mHolderTV.dateTV.setText(couponses.get(position).getTime() + " / " + daytwo + " " + monthArray[monthinttwo]);
                JSONArray optionsTV = couponses.get(position).getOptions();

                try {
                    for (int i = 0; i < optionsTV.length(); i++) {

                        if (optionsTV.getJSONObject(i).getString("status").equals("won")) {
                            switch (i) {
                                case 0:
                                    mHolderTV.optionOneTV.setTextColor(context.getResources().getColor(R.color.red));
                                    mHolderTV.optionTwoTV.setTextColor(context.getResources().getColor(R.color.black_color));
                                    couponses.get(position).setWon(0);
                                    break;
                                case 1:
                                    mHolderTV.optionOneTV.setTextColor(context.getResources().getColor(R.color.black_color));
                                    mHolderTV.optionTwoTV.setTextColor(context.getResources().getColor(R.color.red));
                                    couponses.get(position).setWon(1);
                                    break;

                                default:
                                    break;

                            }
                        }

                    }
                    if(couponses.get(position).getWon()==-1){
                        mHolderTV.optionOneTV.setTextColor(context.getResources().getColor(R.color.black_color));
                        mHolderTV.optionTwoTV.setTextColor(context.getResources().getColor(R.color.black_color));
                    }

                    // Only the first two options are shown, and a third entry is not displayed.
                    // Fewer than two entries throw JSONException, which is caught below.
                    mHolderTV.optionOneTV.setText(optionsTV.getJSONObject(0).getString("value"));
                    mHolderTV.optionTwoTV.setText(optionsTV.getJSONObject(1).getString("value"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final int optwo= couponses.get(position).getOpt();

                // The listeners carry the same values as in case 0, but take two layouts and hand
                // them to callbackTV.
                convertView.setOnClickListener(new CustomOnClickListenerTV(callbackTV, mHolderTV.layputOneTV, mHolderTV.layoutTwoTV, position, optwo,couponses.get(position).getWon() ));
                mHolderTV.layputOneTV.setOnClickListener(new CustomOnClickListenerTV(callbackTV, mHolderTV.layputOneTV, mHolderTV.layoutTwoTV, position,optwo,couponses.get(position).getWon() ));
                mHolderTV.layoutTwoTV.setOnClickListener(new CustomOnClickListenerTV(callbackTV, mHolderTV.layputOneTV, mHolderTV.layoutTwoTV, position,optwo,couponses.get(position).getWon() ));

                // no grid position: highlight the chosen option, otherwise highlight the whole coupon
                if (couponses.get(position).getGridPos() == -1) {
                    if (optwo == 1) {
                        mHolderTV.layputOneTV.setBackgroundColor(context.getResources().getColor(R.color.pressed_color));
                        mHolderTV.layoutTwoTV.setBackgroundColor(context.getResources().getColor(R.color.white));
                    } else if (optwo == 2) {
                        mHolderTV.layoutTwoTV.setBackgroundColor(context.getResources().getColor(R.color.pressed_color));
                        mHolderTV.layputOneTV.setBackgroundColor(context.getResources().getColor(R.color.white));
                    } else {
                        mHolderTV.layoutTwoTV.setBackgroundColor(context.getResources().getColor(R.color.white));
                        mHolderTV.layputOneTV.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }

                   mHolderTV.layoutCoponMainTV.setBackgroundColor(context.getResources().getColor(R.color.white));

                } else {
                    mHolderTV.layoutCoponMainTV.setBackgroundColor(context.getResources().getColor(R.color.pressed_color));
                    mHolderTV.layputOneTV.setBackgroundColor(context.getResources().getColor(R.color.white));
                    mHolderTV.layoutTwoTV.setBackgroundColor(context.getResources().getColor(R.color.white));

                }


            break;
        }
        return convertView;
    }


    /**
     * Holds the child views found once at inflation, so a recycled row can be rebound without
     * findViewById. one, x and two are the clickable, highlightable layouts, matched to option1 to
     * option3 by the opt and won numbering.
     */
    class ViewHolder {
        ImageView mms;
        TextView league_name;
        TextView game_id;
        TextView away_team;
        TextView date;
        TextView home_team;
        TextView option1;
        TextView option2;
        TextView option3;
        LinearLayout one;
        LinearLayout x;
        LinearLayout two;
        LinearLayout layoutCoponMain;

    }

    /**
     * Counterpart of ViewHolder for the two-option layout used with id 1.
     */
    class ViewHolderTV {
        ImageView mmsTV;
        TextView leaguenameTV;
        TextView gameIdTV;
        TextView awayTV;
        TextView dateTV;
        TextView homeTV;
        TextView optionOneTV;
        TextView optionTwoTV;
        LinearLayout layputOneTV;
        LinearLayout layoutTwoTV;
        LinearLayout layoutCoponMainTV;
    }


    /**
     * Returns the string stored under name in the private "list" preferences file, or the empty
     * string when that key is absent.
     */
    public String getList(String name) {
        SharedPreferences prefs = context.getSharedPreferences("list", Context.MODE_PRIVATE);
        return prefs.getString(name, "");
    }

}
