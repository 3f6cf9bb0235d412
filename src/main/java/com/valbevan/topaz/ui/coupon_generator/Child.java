/*
 * Holds one row of a coupon bet group as a plain data object. The constructor sets its title,
 * value and positions; setters then fill in the game's details and its grid of OptionsBean
 * entries. The pick is recorded both as gridP on the row and as the active flag of the chosen
 * option.
 */
package com.valbevan.topaz.ui.coupon_generator;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * One row of a bet group: the game it belongs to, the options shown in its grid and the cell that
 * is picked (gridP, -1 for none).
 */
public class Child {
    private String title;
    private String value;
    /**
     * Positions of the row's group and of the row within it; set by the constructor and changeable
     * through setGroupP and setChildP.
     */
    private int groupP;
    private int childP;
    private int gridP = -1;
    private int game_id;
    /**
     * Written by setMms only; the icon in the list comes from the Group's own mms.
     */
    private int mms;
    private String league_short_name;
    private String start_date_time_minute;
    private String date;
    private String time;
    private String home;
    private String away;
    /**
     * Starts empty rather than null. setOptionsBeen replaces the list with the one passed; it does
     * not copy it.
     */
    private ArrayList<OptionsBean> optionsBeen = new ArrayList<>();
    /**
     * Null until setJsonArray is called.
     */
    private JSONArray jsonArray;

    public Child(String title, String value, int groupP, int childP) {
        this.title = title;
        this.value = value;
        this.groupP = groupP;
        this.childP = childP;
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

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

    public void setMms(int mms) {
        this.mms = mms;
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

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getAway() {
        return away;
    }

    public void setAway(String away) {
        this.away = away;
    }

    public int getGridP() {
        return gridP;
    }

    public void setGridP(int gridP) {
        this.gridP = gridP;
    }

    public void setGroupP(int groupP) {
        this.groupP = groupP;
    }

    public void setChildP(int childP) {
        this.childP = childP;
    }

    public ArrayList<OptionsBean> getOptionsBeen() {
        return optionsBeen;
    }

    public void setOptionsBeen(ArrayList<OptionsBean> optionsBeen) {
        this.optionsBeen = optionsBeen;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    /**
     * One option of the grid; active is 1 for the picked one.
     */
    public static class OptionsBean {
        private String title;
        private String value;
        /**
         * Starts as an empty string, not null, so getStatus returns non-null unless setStatus is
         * given null.
         */
        private String status = "";
        /**
         * 0 by default, so no option is picked until one is set to 1.
         */
        private int active;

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getActive() {
            return active;
        }

        public void setActive(int active) {
            this.active = active;
        }
    }
}
