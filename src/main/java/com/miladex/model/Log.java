/*
 * Plain entity for one row of the LOG table, holding a Long id and its text, with getters and
 * setters and no other logic.
 */
package com.miladex.model;

/**
 * Entity mapped to table LOG.
 */
public class Log {

    private Long id;
    private String text;

    public Log(Long id, String text) {
        this.id = id;
        this.text = text;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
