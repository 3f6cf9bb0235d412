/*
 * Holds one game entry of a coupon: league, teams, kickoff time and date, chosen option and grid
 * position, with plain getters and setters. It is Parcelable, and the constructor that reads from
 * a Parcel must read fields in exactly the order writeToParcel writes them. won, optDetal,
 * bet_options and options are not written, so a copy rebuilt from a Parcel holds 0 or null for
 * them.
 */
package com.valbevan.topaz.ui.coupon_generator;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

public class Coupons implements Parcelable {
    /**
     * Record id, kept as a long and written with writeLong to match readLong.
     */
    long id;
    String league_name;
    int league_id;

    String league_short_name;
    String time;
    String start_date_time_minute;
    String date;
    String away_team;
    String home_team;
    int game_id;
    int mms;
    String title;
    int opt;
    String event_id;
    int gridPos;
    /**
     * Set only through the full constructor or setWon; it is not parcelled.
     */
    int won;
    /**
     * Set only through setOptDetal; neither constructor assigns it, so it stays 0 unless that
     * setter is called.
     */
    int optDetal;

    public int getWon() {
        return won;
    }

    public void setWon(int won) {
        this.won = won;
    }

    public int getOptDetal() {
        return optDetal;
    }

    public void setOptDetal(int optDetal) {
        this.optDetal = optDetal;
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel through the protected
     * constructor, and to size arrays of them.
     */
    public static final Creator<Coupons> CREATOR = new Creator<Coupons>() {
        @Override
        public Coupons createFromParcel(Parcel in) {
            return new Coupons(in);
        }

        @Override
        public Coupons[] newArray(int size) {
            return new Coupons[size];
        }
    };

    public int getGridPos() {
        return gridPos;
    }

    public void setGridPos(int gridPos) {
        this.gridPos = gridPos;
    }

    /**
     * The read order must mirror writeToParcel field by field. A new parcelled field must be added
     * at the same place in both methods, or every later value is read from the wrong slot.
     */
    protected Coupons(Parcel in) {
        id = in.readLong();
        league_name = in.readString();
        league_id = in.readInt();
        league_short_name = in.readString();
        time = in.readString();
        start_date_time_minute = in.readString();
        date = in.readString();
        away_team = in.readString();
        home_team = in.readString();
        game_id = in.readInt();
        mms = in.readInt();
        title = in.readString();
        opt = in.readInt();
        // gridPos comes before event_id here because writeToParcel writes them in that order.
        gridPos=in.readInt();
        event_id=in.readString();
    }
    public Coupons() {
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    /**
     * Parameter order differs from field order: home_team comes before away_team, and bet_options
     * is second, so a call can swap them without a compile error. optDetal is not a parameter.
     */
    public Coupons(long id, JSONArray bet_options, String league_name, int league_id, String league_short_name, String time,
                   String start_date_time_minute, String date, String home_team, String away_team, int game_id,
                   String event_id, JSONArray options, int mms, String title, int opt, int gridPos,int won) {
        this.id=id;
        // The JSONArray references are stored as given, not copied.
        this.bet_options = bet_options;
        this.league_name = league_name;
        this.league_id = league_id;
        this.league_short_name = league_short_name;
        this.time = time;
        this.start_date_time_minute = start_date_time_minute;
        this.date = date;
        this.away_team = away_team;
        this.home_team = home_team;
        this.game_id = game_id;
        this.options = options;
        this.mms = mms;
        this.title = title;
        this.gridPos = gridPos;
        this.opt = opt;
        this.event_id = event_id;
        this.won = won;
    }


    public JSONArray getBet_options() {
        return bet_options;
    }

    public void setBet_options(JSONArray bet_options) {
        this.bet_options = bet_options;
    }

    /**
     * Declared after the methods that use them, which Java allows. Neither array is parcelled, so
     * both are null after a Parcel round trip.
     */
    JSONArray bet_options;
    JSONArray options;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public String getLeague_name() {
        return league_name;
    }

    public void setLeague_name(String league_name) {
        this.league_name = league_name;
    }

    public int getLeague_id() {
        return league_id;
    }

    public void setLeague_id(int league_id) {
        this.league_id = league_id;
    }

    public String getLeague_short_name() {
        return league_short_name;
    }

    public void setLeague_short_name(String league_short_name) {
        this.league_short_name = league_short_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStart_date_time_minute() {
        return start_date_time_minute;
    }

    public void setStart_date_time_minute(String start_date_time_minute) {
        this.start_date_time_minute = start_date_time_minute;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAway_team() {
        return away_team;
    }

    public void setAway_team(String away_team) {
        this.away_team = away_team;
    }

    public String getHome_team() {
        return home_team;
    }

    public void setHome_team(String home_team) {
        this.home_team = home_team;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public JSONArray getOptions() {
        return options;
    }

    public void setOptions(JSONArray options) {
        this.options = options;
    }

    public int getMms() {
        return mms;
    }

    public void setMms(int mms) {
        this.mms = mms;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * A plain title and value pair that Coupons keeps no field of.
     */
    public static class OptionsBean {
        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(league_name);
        dest.writeInt(league_id);
        dest.writeString(league_short_name);
        dest.writeString(time);
        dest.writeString(start_date_time_minute);
        dest.writeString(date);
        dest.writeString(away_team);
        dest.writeString(home_team);
        dest.writeInt(game_id);

        dest.writeInt(mms);
        dest.writeString(title);
        dest.writeInt(opt);
        // gridPos precedes event_id, matching the read side.
        dest.writeInt(gridPos);
        dest.writeString(event_id);
    }
}
