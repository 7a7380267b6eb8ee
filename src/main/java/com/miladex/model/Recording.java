/*
 * Plain entity holding one row of the RECORDING table; RecordingDao builds it from cursor rows and
 * reads its getters to bind statements.
 */
package com.miladex.model;

/**
 * Entity mapped to table RECORDING.
 */
public class Recording {

    private Long id;
    private String filename;
    private String username;
    private String nickname;
    /**
     * Primitive, so never null; it is stored in a NOT NULL column and always bound, 0 included.
     */
    private long duration;
    /**
     * May be null; RecordingDao stores it as milliseconds since the epoch taken from getTime, and
     * leaves the column NULL when the date is null.
     */
    private java.util.Date date;

    public Recording(Long id, String filename, String username, String nickname, long duration, java.util.Date date) {
        this.id = id;
        this.filename = filename;
        this.username = username;
        this.nickname = nickname;
        this.duration = duration;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }
}
