/*
 * Models a results endpoint's answer as a list of games, each with nested holders for the
 * first-period score, the current score, timing, team names and league, plus its ids. The nested
 * types are plain holders with setters for filling and getters for what result rows and the detail
 * screen read back. CurrentBean is the part that changes after loading: new scores are written
 * into the same object, so every view holding that GamesBean sees them without a reload.
 */
package com.valbevan.topaz.ui.results;

import java.util.List;

/**
 * One answer of a results endpoint: its "games". The field names match the JSON keys that the
 * sport fragments and SelectedResults read into it.
 */
public class Results {

    /**
     * Stays null until setGames is called.
     */
    private List<GamesBean> games;

    public void setGames(List<GamesBean> games) {
        this.games = games;
    }

    /**
     * One game of a results list. game_id is the game's code as shown in the row, pk the match id
     * that ResultDetal subscribes to.
     */
    public static class GamesBean {

        /**
         * Field names keep the JSON keys exactly, underscores included, so renaming a field cuts
         * it off from its key.
         */
        private Period1Bean period_1;
        private CurrentBean current;
        private GameTimeBean game_time;
        private TeamNamesBean team_names;
        private LeagueBean league;
        private String game_id;
        private boolean is_started;
        private String betradar_id;
        /**
         * pk and is_started are primitives, so a game whose answer never sets them holds 0 and
         * false rather than null.
         */
        private int pk;

        public void setPeriod_1(Period1Bean period_1) {
            this.period_1 = period_1;
        }

        /**
         * Returns the live object, not a copy, which is what lets an in-place score change reach
         * everything reading this game.
         */
        public CurrentBean getCurrent() {
            return current;
        }

        public void setCurrent(CurrentBean current) {
            this.current = current;
        }

        public GameTimeBean getGame_time() {
            return game_time;
        }

        public void setGame_time(GameTimeBean game_time) {
            this.game_time = game_time;
        }

        public TeamNamesBean getTeam_names() {
            return team_names;
        }

        public void setTeam_names(TeamNamesBean team_names) {
            this.team_names = team_names;
        }

        public LeagueBean getLeague() {
            return league;
        }

        public void setLeague(LeagueBean league) {
            this.league = league;
        }

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setIs_started(boolean is_started) {
            this.is_started = is_started;
        }

        public String getBetradar_id() {
            return betradar_id;
        }

        public void setBetradar_id(String betradar_id) {
            this.betradar_id = betradar_id;
        }

        public int getPk() {
            return pk;
        }

        public void setPk(int pk) {
            this.pk = pk;
        }

        /**
         * The score at the end of the first period.
         */
        public static class Period1Bean {
            /**
             * First-period scores are only ever set, never read back through this class.
             */
            private String home;
            private String away;

            public void setHome(String home) {
                this.home = home;
            }

            public void setAway(String away) {
                this.away = away;
            }
        }

        /**
         * The current score, which live events change in place.
         */
        public static class CurrentBean {
            private String home;
            private String away;

            /**
             * Scores are strings, not numbers, so they are shown exactly as received and must be
             * parsed before any comparison or arithmetic.
             */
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
        }

        /**
         * start_at is "date HH:MM", start_date "yyyy.MM.dd"; minute is empty unless the game runs.
         */
        public static class GameTimeBean {
            /**
             * Only minute, start_at and start_date can be read back; the other two fields are only
             * set.
             */
            private String m;
            private String minute;
            private String start_at;
            private String start_date_time_minute;
            private String start_date;

            public void setM(String m) {
                this.m = m;
            }

            /**
             * An empty value here means the game is not running, so callers tell running games
             * from the rest by this string, not by a number.
             */
            public String getMinute() {
                return minute;
            }

            public void setMinute(String minute) {
                this.minute = minute;
            }

            public String getStart_at() {
                return start_at;
            }

            public void setStart_at(String start_at) {
                this.start_at = start_at;
            }

            public void setStart_date_time_minute(String start_date_time_minute) {
                this.start_date_time_minute = start_date_time_minute;
            }

            /**
             * start_date is the date alone, which makes it the field to compare when games are
             * grouped by day, rather than start_at with its time part.
             */
            public String getStart_date() {
                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
            }
        }

        /**
         * Team names are read and written in home-and-away pairs, like the score holders.
         */
        public static class TeamNamesBean {
            private String home;
            private String away;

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
        }

        /**
         * league_short_name is the only league field with a getter, so it is the one part of the
         * league other code reads back.
         */
        public static class LeagueBean {
            private int league_id;
            private String league_name;
            private String league_short_name;

            public void setLeague_id(int league_id) {
                this.league_id = league_id;
            }

            public void setLeague_name(String league_name) {
                this.league_name = league_name;
            }

            public String getLeague_short_name() {
                return league_short_name;
            }

            public void setLeague_short_name(String league_short_name) {
                this.league_short_name = league_short_name;
            }
        }
    }
}
