/*
 * Holds a watch's SIM number, which Gson fills by field name from the details JSON.
 */
package com.zalrevex.weishi.entity;

/** A watch's details from ter/GetDetail. */
public class DeviceDetails {
    private String SimNo;

    public String getSimNo() {
        return SimNo;
    }
}
