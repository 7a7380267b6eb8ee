/*
 * Plain entity holding one row of the MESSAGE table; MessageDao builds it from a cursor row and
 * reads its getters to bind insert and update statements.
 */
package com.miladex.model;

/**
 * Entity mapped to table MESSAGE.
 */
public class Message {

    private Long id;
    private String nickname;
    /**
     * A primitive int, so it can't be null; MessageDao stores it in a NOT NULL column and reads it
     * without a null check.
     */
    private int type;
    private String text;
    private String time;

    public Message(Long id, String nickname, int type, String text, String time) {
        this.id = id;
        this.nickname = nickname;
        this.type = type;
        this.text = text;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
