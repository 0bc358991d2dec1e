// Stand-in for the Baidu map SDK (not served by any registry): what the panorama service knows of a place.
package com.baidu.lbsapi.model;

public class BaiduPanoData {

    private final boolean hasStreetPano;

    public BaiduPanoData(boolean hasStreetPano) {
        this.hasStreetPano = hasStreetPano;
    }

    public boolean hasStreetPano() {
        return hasStreetPano;
    }
}
