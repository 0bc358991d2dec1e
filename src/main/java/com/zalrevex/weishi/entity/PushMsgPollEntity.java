/*
 * One alarm record. Its content and time are public fields, while the read flag is private with
 * accessors.
 */
package com.zalrevex.weishi.entity;

import java.io.Serializable;

/** One alarm of a watch, as the message center keeps it for the account. */
public class PushMsgPollEntity implements Serializable {
    public String AlarmContent;
    /** "yyyy-MM-dd HH:mm:ss", so that the text sorts by time. */
    public String CreateTime;
    /**
     * An int flag that stays 0 until setIsRead is called.
     */
    private int isRead;

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
