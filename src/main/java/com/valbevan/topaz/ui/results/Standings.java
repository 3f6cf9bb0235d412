/*
 * Holds one standings row as eight strings, all final, set once by the constructor and only read
 * afterwards.
 */
package com.valbevan.topaz.ui.results;

/**
 * One row of a standings table: position, team, games played, won, drawn, lost, goal difference
 * and points, in the order that StandingsAdapter shows them.
 */
public class Standings {
    private final String id;
    private final String team;
    private final String gp;
    private final String w;
    private final String d;
    private final String l;
    private final String gd;
    private final String p;

    /**
     * Every column is a string, numbers included, so values are shown as given and must be parsed
     * before sorting or summing; the parameters follow the getters, position first and points
     * last.
     */
    public Standings(String id, String team, String gp, String w, String d, String l, String gd, String p) {
        this.id = id;
        this.team = team;
        this.gp = gp;
        this.w = w;
        this.d = d;
        this.l = l;
        this.gd = gd;
        this.p = p;
    }

    public String getId() {
        return id;
    }

    public String getTeam() {
        return team;
    }

    public String getGp() {
        return gp;
    }

    public String getW() {
        return w;
    }

    public String getD() {
        return d;
    }

    public String getL() {
        return l;
    }

    public String getGd() {
        return gd;
    }

    public String getP() {
        return p;
    }
}
