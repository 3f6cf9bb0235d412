/*
 * Holds one saved coupon and, in the nested GamesBean, each game on it, as plain fields with
 * getters and setters. MyCouponDetal fills GamesBean objects from the "games" array of the stored
 * coupon JSON, and MyCouponAdapter reads them back to build its rows. The outer fields match the
 * keys date, coupon_value, max_win and id that the activity reads straight from that JSON.
 */
package com.valbevan.topaz.ui.coupon_generator;

import java.util.List;

public class MyCoupons {

    private int games_count;

    public int getGames_count() {
        return games_count;
    }

    public void setGames_count(int games_count) {
        this.games_count = games_count;
    }

    private String date;
    private String coupon_value;
    private String max_win;
    private int id;
    /**
     * Games on the coupon; this field stays null until setGames is called.
     */
    private List<GamesBean> games;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCoupon_value() {
        return coupon_value;
    }

    public void setCoupon_value(String coupon_value) {
        this.coupon_value = coupon_value;
    }

    public String getMax_win() {
        return max_win;
    }

    public void setMax_win(String max_win) {
        this.max_win = max_win;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<GamesBean> getGames() {
        return games;
    }

    public void setGames(List<GamesBean> games) {
        this.games = games;
    }

    /**
     * Static, so it can be created without a MyCoupons instance, as MyCouponDetal does for each
     * game entry.
     */
    public static class GamesBean {

        /**
         * Expected as year-month-day separated by "-". MyCouponAdapter splits it that way and
         * treats an empty string as no date.
         */
        private String game_date;
        private String option_value;
        private String option_code;
        private String game_time;
        /**
         * option and option_value are shown together as option + "-" + option_value in each row.
         */
        private String option;
        /**
         * Shown in the row's home-team text view.
         */
        private String teams;
        private String league_short_name;
        /**
         * Shown in its row as text through String.valueOf.
         */
        private int game_id;
        private String market;
        /**
         * Picks the row icon in MyCouponAdapter, where 1, 2 and 3 each map to their own drawable.
         */
        private int mms;

        public int getGame_id() {
            return game_id;
        }

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getOption_value() {
            return option_value;
        }

        public void setOption_value(String option_value) {
            this.option_value = option_value;
        }

        public String getGame_date() {
            return game_date;
        }

        public void setGame_date(String game_date) {
            this.game_date = game_date;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public String getLeague_short_name() {
            return league_short_name;
        }

        public void setLeague_short_name(String league_short_name) {
            this.league_short_name = league_short_name;
        }

        public String getOption_code() {
            return option_code;
        }

        public void setOption_code(String option_code) {
            this.option_code = option_code;
        }

        public String getTeams() {
            return teams;
        }

        public void setTeams(String teams) {
            this.teams = teams;
        }

        public String getGame_time() {
            return game_time;
        }

        public void setGame_time(String game_time) {
            this.game_time = game_time;
        }

        public int getMms() {
            return mms;
        }

        public void setMms(int mms) {
            this.mms = mms;
        }
    }
}
