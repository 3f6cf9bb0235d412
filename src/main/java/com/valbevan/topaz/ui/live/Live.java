/*
 * Holds one live game as loose fields, filled through setters and read through getters. Scores,
 * game time and team names sit in nested beans. Some values, such as is_started and the first-half
 * score, can be written but not read back through this class.
 */
package com.valbevan.topaz.ui.live;

import org.json.JSONObject;

/**
 * One live game of the list, as LiveFragment reads it. The raw JSON is kept as well, for the
 * detail screen.
 */
public class Live {
    private boolean is_started;
    /**
     * A string id here, unlike Child's int game_id.
     */
    private String game_id;
    private String start_at;
    private String tournament;
    private String m;
    private String date;
    private String betradar_id;
    private ScoresBean scores;
    private GameTimeBean game_time;
    private TeamNamesBean team_names;
    /**
     * Null until setObject is called.
     */
    private JSONObject object;

    public void setIs_started(boolean is_started) {
        this.is_started = is_started;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public String getTournament() {
        return tournament;
    }

    public void setTournament(String tournament) {
        this.tournament = tournament;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBetradar_id() {
        return betradar_id;
    }

    public void setBetradar_id(String betradar_id) {
        this.betradar_id = betradar_id;
    }

    public ScoresBean getScores() {
        return scores;
    }

    public void setScores(ScoresBean scores) {
        this.scores = scores;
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

    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }

    public static class ScoresBean {
        /**
         * Null until set; the nested beans are separate objects and are not created along with
         * their parent.
         */
        private FullTimeBean full_time;
        private FirstHalfBean first_half;

        public FullTimeBean getFull_time() {
            return full_time;
        }

        public void setFull_time(FullTimeBean full_time) {
            this.full_time = full_time;
        }

        public void setFirst_half(FirstHalfBean first_half) {
            this.first_half = first_half;
        }

        public static class FullTimeBean {
            /**
             * 0 until set, so an unset score reads as 0–0.
             */
            private int home;
            private int away;

            public int getHome() {
                return home;
            }

            public void setHome(int home) {
                this.home = home;
            }

            public int getAway() {
                return away;
            }

            public void setAway(int away) {
                this.away = away;
            }
        }

        public static class FirstHalfBean {
            private int home;
            private int away;

            public void setHome(int home) {
                this.home = home;
            }

            public void setAway(int away) {
                this.away = away;
            }
        }
    }

    public static class GameTimeBean {
        /**
         * Kept as text; it is not parsed here.
         */
        private String minute;

        public String getMinute() {
            return minute;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }
    }

    public static class TeamNamesBean {
        /**
         * Null until set.
         */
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
}
