/*
 * Holds one draw's number and six ball values as strings, set once in the constructor and then
 * only read through getters.
 */
package com.valbevan.topaz.ui.lottery;

/**
 * One draw: its number and its balls; ball6 is empty for a five-ball game.
 */
public class Lottery {
    private String number;
    private String ball1;
    private String ball2;
    private String ball3;
    private String ball4;
    private String ball5;
    private String ball6;

    /**
     * Arguments go in draw order, number first; a five-ball game still passes a sixth argument, an
     * empty ball6, rather than using a shorter constructor.
     */
    public Lottery(String number, String ball1, String ball2, String ball3, String ball4, String ball5, String ball6) {
        this.number = number;
        this.ball1 = ball1;
        this.ball2 = ball2;
        this.ball3 = ball3;
        this.ball4 = ball4;
        this.ball5 = ball5;
        this.ball6 = ball6;
    }

    public String getNumber() {
        return number;
    }

    public String getBall1() {
        return ball1;
    }

    public String getBall2() {
        return ball2;
    }

    public String getBall3() {
        return ball3;
    }

    public String getBall4() {
        return ball4;
    }

    public String getBall5() {
        return ball5;
    }

    public String getBall6() {
        return ball6;
    }
}
