/*
 * Has no setters and no constructor arguments, so its fields keep false, null and 0 unless they
 * are set reflectively. ExtraData is an int here.
 */
package com.zalrevex.weishi.entity;

/** The server's answer to a fence write: whether it worked, its message, and the new fence's id. */
public class HttpResult {
    private boolean IsSuccess;
    private String Msg;
    private int ExtraData;

    public boolean getIsSuccess() {
        return IsSuccess;
    }

    public String getMsg() {
        return Msg;
    }

    public int getExtraData() {
        return ExtraData;
    }
}
