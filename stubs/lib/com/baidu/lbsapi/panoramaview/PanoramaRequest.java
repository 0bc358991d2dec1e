// Stand-in for the Baidu map SDK (not served by any registry): the panorama service. It knows a few street
// panoramas and answers whether one lies within about a kilometre of a place.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;

import com.baidu.lbsapi.model.BaiduPanoData;

public class PanoramaRequest {

    /** The street panoramas the stand-in knows, as {lat, lon}. */
    private static final double[][] PANORAMAS = {{39.9087, 116.3975}};
    private static final PanoramaRequest INSTANCE = new PanoramaRequest();

    public static PanoramaRequest getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Checks only the table; the SDK instead queries Baidu's panorama service over the network.
     */
    public BaiduPanoData getPanoramaInfoByLatLon(double lon, double lat) {
        for (double[] pano : PANORAMAS) {
            if (Math.abs(pano[0] - lat) < 0.01 && Math.abs(pano[1] - lon) < 0.01) {
                return new BaiduPanoData(true);
            }
        }
        return new BaiduPanoData(false);
    }
}
