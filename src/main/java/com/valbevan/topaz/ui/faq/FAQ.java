/*
 * A question and answer pair, set once by the constructor and only read afterwards.
 */
package com.valbevan.topaz.ui.faq;

/**
 * One question of the FAQ and its answer, both HTML.
 */
public class FAQ {
    private String question;
    private String answer;

    public FAQ(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
