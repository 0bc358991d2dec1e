/*
 * Pairs a message kind's text with its count, both kept as strings. toString gives e.g. "Alarm
 * (3)", and an unset field prints as null.
 */
package com.zalrevex.weishi.entity;

import java.io.Serializable;

/** A kind of message with its count, as the message details screen shows it. */
public class MsgWarn implements Serializable {
    private String count;
    private String text;

    public void setCount(String count) {
        this.count = count;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text + " (" + count + ")";
    }
}
