/*
 * Holds a watch's identity and its latest reported position and state. Nearly every field has only
 * a getter, so apart from TerName, Address and isTimeOutOrCancelOrOtherError the values can be set
 * only inside the class or by reflection, as a JSON library does. Being Serializable, a whole
 * Device can travel in an Intent or a Bundle.
 */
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

    /**
     * A Device made with new Device() has 0 for both, which BaiduMapBiz returns when no position
     * came; BaiduMapBiz compares these exactly to decide whether an address can be reused.
     */
    private double Lat;
    private double Lon;
    private double LatGps;
    private double LonGps;
    /**
     * A long, unlike LocateTime, which is kept as text.
     */
    private long LastCmdDt;
    private String DipperRate;
    private String Mileage;
    private String GpsRate;
    private String Rate;
    private String Direct;
    private String StopTimeSpan;
    private String RunStatusName;
    private String TerUseStatuse;
    private String Address;
    private String LocateTime;
    private String LocateType;
    /**
     * An int, unlike the other rates, which are strings.
     */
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

    public void setTerName(String terName) {
        TerName = terName;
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

    public double getLatGps() {
        return LatGps;
    }

    public double getLonGps() {
        return LonGps;
    }

    public long getLastCmdDt() {
        return LastCmdDt;
    }

    public String getDipperRate() {
        return DipperRate;
    }

    public String getMileage() {
        return Mileage;
    }

    public String getGpsRate() {
        return GpsRate;
    }

    public String getRate() {
        return Rate;
    }

    public String getDirect() {
        return Direct;
    }

    public String getStopTimeSpan() {
        return StopTimeSpan;
    }

    public String getRunStatusName() {
        return RunStatusName;
    }

    public String getTerUseStatuse() {
        return TerUseStatuse;
    }

    /** The address as the geocoder answers it: a JSON string, quotes included. */
    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        // BaiduMapBiz overwrites this after parsing, with either the previous address or a fresh
        // geocoder answer.
        Address = address;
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

    @Override
    public String toString() {
        // Null fields appear as "null", so a fresh Device prints "null (0.0,0.0) null null".
        return TerName + " (" + Lat + "," + Lon + ") " + LocateTime + " " + Mode;
    }
}
