/*
 * One game-rules entry with a type, title and content set once in the constructor; only the title
 * and content can be read back.
 */
package com.valbevan.topaz.ui.game_rules;

/**
 * One row of the game rules; content is the id of its video, or empty.
 */
public class GameRules {
    private String type;
    private String title;
    private String content;

    public GameRules(String type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
