/*
 * Server reply to a write or an order, with public fields and matching getters. isIsSuccess is
 * false while the field is unset.
 */
package com.zalrevex.weishi.entity;

/** The server's answer to a write or an order: whether it worked, its message and any extra value. */
public class OrderResult {
    public boolean IsSuccess;
    public String Msg;
    public String ExtraData;

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public String getMsg() {
        return Msg;
    }

    public String getExtraData() {
        return ExtraData;
    }
}
