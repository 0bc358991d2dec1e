/*
 * Serializable fence record. FenceId is the only field with a setter, while the name, centre and
 * radius are read-only. toString truncates the radius, so a Meter of 150.7 prints as "150m".
 */
package com.zalrevex.weishi.entity;

import java.io.Serializable;

/** A fence around a watch's allowed area: a circle of Meter metres around Lat, Lon. */
public class TerFence implements Serializable {
    private int FenceId;
    private String FenceName;
    private double Lat;
    private double Lon;
    private float Meter;

    public int getFenceId() {
        return FenceId;
    }

    public void setFenceId(int fenceId) {
        FenceId = fenceId;
    }

    public double getLat() {
        return Lat;
    }

    public double getLon() {
        return Lon;
    }

    public float getMeter() {
        return Meter;
    }

    @Override
    public String toString() {
        return FenceName + " (" + Lat + "," + Lon + ") " + (int) Meter + "m";
    }
}
