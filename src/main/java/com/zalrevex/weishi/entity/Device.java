package com.zalrevex.weishi.entity;

import java.io.Serializable;

/** A watch: its identity from the device list, and its position and state from the location answer. */
public class Device implements Serializable {
    private int TerId;
    private String ImeiNo;
    private String TerName;
    private String TerTypeName;
    private String OwnerId;
    private String ClassId;
    private String RecordingSize;

    private double Lat;
    private double Lon;
    private String Address;
    private String LocateTime;
    private String LocateType;
    private int PowerRate;
    private String Charging;
    private String GsmRate;
    private String Mode;
    private String isTimeOutOrCancelOrOtherError;

    public int getTerId() {
        return TerId;
    }

    public String getImeiNo() {
        return ImeiNo;
    }

    public String getTerName() {
        return TerName;
    }

    public String getTerTypeName() {
        return TerTypeName;
    }

    public String getOwnerId() {
        return OwnerId;
    }

    public String getClassId() {
        return ClassId;
    }

    public String getRecordingSize() {
        return RecordingSize;
    }

    public double getLat() {
        return Lat;
    }

    public double getLon() {
        return Lon;
    }

    public String getAddress() {
        return Address;
    }

    public String getLocateTime() {
        return LocateTime;
    }

    public String getLocateType() {
        return LocateType;
    }

    public int getPowerRate() {
        return PowerRate;
    }

    public String getCharging() {
        return Charging;
    }

    public String getGsmRate() {
        return GsmRate;
    }

    public String getMode() {
        return Mode;
    }

    public String getIsTimeOutOrCancelOrOtherError() {
        return isTimeOutOrCancelOrOtherError;
    }

    public void setIsTimeOutOrCancelOrOtherError(String isTimeOutOrCancelOrOtherError) {
        this.isTimeOutOrCancelOrOtherError = isTimeOutOrCancelOrOtherError;
    }
}
