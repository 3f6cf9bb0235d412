/*
 * Plain holder for a league entry, with an id, a games count and both league names, all kept as
 * strings and set through the constructor or setters.
 */
package com.valbevan.topaz.ui.coupon_generator;

public class ResultsList {
     String id;
     /**
      * Kept as a String, so callers must parse it before doing arithmetic.
      */
     String games_count;
     String league_name;
     String league_short_name;

    public String getLeague_name() {
        return league_name;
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
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGames_count() {
        return games_count;
    }

    public void setGames_count(String games_count) {
        this.games_count = games_count;
    }

    /**
     * Stores the arguments as given, with no null checks or parsing.
     */
    public ResultsList(String id, String games_count, String league_name,String league_short_name) {
        this.id = id;
        this.games_count = games_count;
        this.league_name = league_name;
        this.league_short_name = league_short_name;
    }


}
