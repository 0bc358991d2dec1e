/*
 * The contract screens use to drive a map. The init calls tie it to an activity, a view and
 * listeners. The mutators change the camera, layers, fence and info window. The host screen must
 * forward its lifecycle calls. The panorama methods are a separate path, where initPanorama and
 * showPanoramaView come before showStreetPano.
 */
package com.zalrevex.weishi.interfaceable.mapmethod;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalrevex.weishi.entity.Device;
import com.zalrevex.weishi.entity.TerFence;

import java.util.HashMap;

/** The map the screens show a watch on, and the street panorama. */
public interface MapMethodInterface {

    /**
     * Call this first; BaiduMapMethod reads the activity for strings, the location service and
     * starting intents.
     */
    void initMap(Activity activity);

    /** Shows the map in the container; the fragment, when there is one, is told of new phone positions. */
    void initView(Fragment fragment, View container);

    void initListen(Fragment fragment, View root);

    /** Finds the phone's position; the map moves to it, or the fragment shows the watch again. */
    void startPosition();

    void setShowWindow(boolean show);

    /**
     * True when there is no watch or its position is unknown. Navigation and a new one-key fence
     * check it first.
     */
    boolean locationIsNull();

    /** Zooms out, or in with false. */
    void zoomOut(boolean out);

    /** Shows the traffic layer or not. */
    void luKuang(boolean traffic);

    /** The satellite map, or the plain map with false. */
    void mapTypeChange(boolean satellite);

    /** Navigation from the phone to the watch in a map app. */
    void startAppNavigation();

    /** The phone's position, keys "lat" and "lon". */
    HashMap<String, Double> getMyLocation();

    void setData(Device device);

    /**
     * Makes this fence the shown one, replacing any earlier fence.
     */
    void searchFence(TerFence fence);

    void deleteFence();

    /**
     * meter sets the zoom when the camera moves to the fence.
     */
    void moveFenceCamera(int meter, boolean isOneKeyFence, boolean moveCamera);

    /** Moves the map to the phone's position, or with false to the watch's. */
    void moveCamera(boolean toMyLocation, boolean moveCamera);

    /**
     * The info window view is moved into the map even if it already has another parent.
     */
    void showWindowAndMoveCamera(Device device, boolean moveCamera, View infoWindow, int iconRes);

    /**
     * isOneKeyFence true always recentres the circle on the watch.
     */
    void drawOneKeyFenceCircle(int meter, boolean isOneKeyFence);

    void initPanorama(Activity activity);

    void showPanoramaView(Activity activity, RelativeLayout container, Bundle savedInstanceState);

    void showStreetPano(Device device, Object options);

    /**
     * The host screen forwards these; pausing and stopping end the phone's position updates.
     */
    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();
}
