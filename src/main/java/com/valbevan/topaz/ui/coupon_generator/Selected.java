/*
 * Holds one chosen betting option together with its match details: league, start time, teams, date
 * and time, game id, the option's titles, value, code and JSON option array, and three int
 * positions. The constructor fills every field except delete_bool, and each field then has a
 * getter and a setter that store or return it with no checks or conversion.
 */
package com.valbevan.topaz.ui.coupon_generator;

import org.json.JSONArray;

public class Selected {
    String title;
    String league_short_name;
    String start_date_time_minute;
    String date;
    String time;
    String away_team;
    String home_team;
    int game_id;
    int mms;
    String opt_title;
    String opt_value;
    String option_code;
    int opt;
    /**
     * Kept as the same JSONArray reference passed in, so changes made to that array elsewhere show
     * through getOption().
     */
    JSONArray option;
    /**
     * gridP, groupP and childP are set only through the constructor or their setters, and nothing
     * here checks their range.
     */
    int gridP;
    int groupP;
    int childP;
    /**
     * The constructor never sets this field, so it stays 0 until setDelete_bool is called.
     */
    int delete_bool;

    public String getLeague_short_name() {
        return league_short_name;
    }

    public void setLeague_short_name(String league_short_name) {
        this.league_short_name = league_short_name;
    }

    public String getStart_date_time_minute() {
        return start_date_time_minute;
    }

    public void setStart_date_time_minute(String start_date_time_minute) {
        this.start_date_time_minute = start_date_time_minute;
    }

    public int getDelete_bool() {
        return delete_bool;
    }

    public void setDelete_bool(int delete_bool) {
        this.delete_bool = delete_bool;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public int getMms() {
        return mms;
    }

    public void setMms(int mms) {
        this.mms = mms;
    }

    public String getOpt_title() {
        return opt_title;
    }

    public void setOpt_title(String opt_title) {
        this.opt_title = opt_title;
    }

    public String getOpt_value() {
        return opt_value;
    }

    public void setOpt_value(String opt_value) {
        this.opt_value = opt_value;
    }

    public String getOption_code() {
        return option_code;
    }

    public void setOption_code(String option_code) {
        this.option_code = option_code;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public JSONArray getOption() {
        return option;
    }

    public void setOption(JSONArray option) {
        this.option = option;
    }

    public int getGridP() {
        return gridP;
    }

    public void setGridP(int gridP) {
        this.gridP = gridP;
    }

    public int getGroupP() {
        return groupP;
    }

    public void setGroupP(int groupP) {
        this.groupP = groupP;
    }

    public int getChildP() {
        return childP;
    }

    public void setChildP(int childP) {
        this.childP = childP;
    }


    /**
     * The parameter order differs from the field order: home_team comes before away_team, and
     * title is seventh. Both teams are Strings, so a caller that swaps them compiles and silently
     * stores the teams reversed.
     */
    public Selected(String league_short_name,String start_date_time_minute,String home_team, String away_team, int game_id, int mms, String title, String opt_title, String opt_value, String date, String time, String option_code, int opt, JSONArray option, int gridP, int groupP, int childP) {
        this.league_short_name =league_short_name;
        this.start_date_time_minute =start_date_time_minute;
        this.away_team = away_team;
        this.home_team = home_team;
        this.game_id = game_id;
        this.mms = mms;
        this.title=title;
        this.opt_title = opt_title;
        this.opt_value = opt_value;
        this.date = date;
        this.time = time;
        this.option_code = option_code;
        this.opt = opt;
        this.option = option;
        this.gridP = gridP;
        this.groupP = groupP;
        this.childP = childP;

    }
}
