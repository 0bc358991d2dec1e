/*
 * Keeps the map's state in plain fields and renders it as text in a vertical layout. Each mutator
 * changes a field and then calls show(), which writes the type, traffic, centre, zoom and fence
 * radius into mStateView and shows or hides the info-window holder. The phone's position comes
 * from the platform LocationManager through mLocationListener. That listener is registered only
 * after startPosition has run, and only while the screen is resumed. initMap, or initPanorama,
 * must come before anything that reads mActivity, and initView before anything is drawn, since
 * show() returns early without the view. The panorama path uses its own state view and only
 * reports whether a street panorama exists.
 */
package com.zalrevex.weishi.interfaceable.mapmethod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaRequest;
import com.zalrevex.weishi.R;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.Device;
import com.zalrevex.weishi.entity.TerFence;
import com.zalrevex.weishi.view.mainytmb.location.MainLocationServerFragment;

import java.util.HashMap;

/**
 * The app's map: it keeps the map's state (centre, zoom, type, traffic, fence circle, the watch's marker) and
 * shows it, with the info window the screen builds, in the screen's container. The map tiles themselves are
 * the map SDK's, which is not drawn here.
 */
public class BaiduMapMethod implements MapMethodInterface {

    /**
     * zoomOut and moveFenceCamera clamp the zoom to 3..21. For example, zooming in at 21 stays at
     * 21.
     */
    private static final int MIN_ZOOM = 3;
    private static final int MAX_ZOOM = 21;

    /**
     * Set by initMap or initPanorama, and used for strings, the location service and starting
     * activities.
     */
    private Activity mActivity;
    private Fragment mFragment;
    /**
     * Null until initView runs; show() does nothing while it is null.
     */
    private ViewGroup mMapView;
    private TextView mStateView;
    private ImageView mMarkerView;
    private FrameLayout mWindowHolder;

    /**
     * The watch being shown. A null device, or a device at exactly 0,0, counts as having no
     * position (see locationIsNull).
     */
    Device mDevice;
    /**
     * Boxed so that null means no phone fix yet; mMyLon is always set together with it.
     */
    Double mMyLat;
    Double mMyLon;
    /**
     * The centre is 0,0 until moveCamera or moveFenceCamera sets it.
     */
    double mCentreLat;
    double mCentreLon;
    int mZoom = 15;
    boolean mSatellite;
    boolean mTraffic;
    /**
     * Starts visible. A tap on the map hides it, and only setShowWindow(true) brings it back.
     */
    boolean mShowWindow = true;
    /**
     * The fence as {lat, lon, radius in metres}, or null when no fence is shown.
     */
    double[] mFenceCircle;
    /**
     * Holds "lat,lon" when a street panorama was found, and null otherwise.
     */
    String mPanorama;

    @Override
    public void initMap(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void initView(Fragment fragment, View container) {
        mFragment = fragment;
        // container must be a ViewGroup. The new layout is added to it at index 0, filling it and
        // drawing beneath the container's existing children. Its children are, in order, the state
        // text, the marker image and the info-window holder.
        mMapView = new LinearLayout(container.getContext());
        ((LinearLayout) mMapView).setOrientation(LinearLayout.VERTICAL);
        ((LinearLayout) mMapView).setGravity(Gravity.CENTER);
        mStateView = new TextView(container.getContext());
        mStateView.setGravity(Gravity.CENTER);
        mMarkerView = new ImageView(container.getContext());
        mWindowHolder = new FrameLayout(container.getContext());
        mMapView.addView(mStateView);
        mMapView.addView(mMarkerView);
        mMapView.addView(mWindowHolder);
        ((ViewGroup) container).addView(mMapView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Draws at once, so state set before initView shows up.
        show();
    }

    /**
     * Needs initView first, because mMapView is null before it.
     */
    @Override
    public void initListen(Fragment fragment, View root) {
        // A tap on the map closes the info window.
        mMapView.setOnClickListener(v -> setShowWindow(false));
    }

    /** Keeps the phone's position while the screen shows, from startPosition on. */
    private final LocationListener mLocationListener = location -> {
        // Only the fields change and show() is not called, so the map stays where it is until
        // moveCamera is called.
        mMyLat = location.getLatitude();
        mMyLon = location.getLongitude();
    };
    /**
     * Set by startPosition and never cleared here; onResume uses it to register the listener again
     * after a pause.
     */
    private boolean mPositioning;

    @SuppressLint("MissingPermission")
    private void listenToPosition(boolean listen) {
        LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Removing first means the listener is never registered twice. With listen false, the
            // call only unregisters.
            manager.removeUpdates(mLocationListener);
            if (listen && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Asks for GPS updates every 10 s (10000 ms) or 10 m at most. If GPS is off,
                // nothing is registered, and network positions are never listened to.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, mLocationListener);
            }
        } catch (SecurityException e) {
            // Without location permission these calls throw SecurityException; catching it lets
            // the map go on without a phone position.
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startPosition() {
        LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // Tries GPS first and then network, and the null check keeps the first fix found. For
            // example, if GPS has no cached fix and network has one, the network fix is used.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (location == null) {
                    location = manager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location != null) {
            // Sends the cached fix through the listener so the phone position is known before any
            // live update arrives.
            mLocationListener.onLocationChanged(location);
        }
        mPositioning = true;
        listenToPosition(true);
        // On MainLocationServerFragment, an async task fetches the watch's position and shows its
        // window. On other screens, the map centres on the phone, which happens only if a fix is
        // already known.
        if (mFragment instanceof MainLocationServerFragment) {
            ((MainLocationServerFragment) mFragment).new MyAsyncTask(
                    MainLocationServerFragment.DEVICE_POSTION_AND_SHOW_WINDOW).execute();
        } else {
            moveCamera(true, true);
        }
    }

    @Override
    public void setShowWindow(boolean show) {
        mShowWindow = show;
        show();
    }

    @Override
    public boolean locationIsNull() {
        // && binds tighter than ||, so this is true for a null device or for lat and lon both
        // exactly 0. A device at 0,5 counts as located.
        return mDevice == null || mDevice.getLat() == 0 && mDevice.getLon() == 0;
    }

    @Override
    public void zoomOut(boolean out) {
        // Zooming out subtracts 1 and zooming in adds 1, then the value is clamped. For example,
        // 15 zoomed in becomes 16, and 3 zoomed out stays 3.
        mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom + (out ? -1 : 1)));
        show();
    }

    @Override
    public void luKuang(boolean traffic) {
        mTraffic = traffic;
        show();
    }

    @Override
    public void mapTypeChange(boolean satellite) {
        mSatellite = satellite;
        show();
    }

    @Override
    public void startAppNavigation() {
        if (locationIsNull()) {
            MyToast.makeText(R.string.inlocation);
            return;
        }
        // Builds geo:lat,lon?q=lat,lon(name), which map apps open as a labelled point. For
        // example, lat 30.5 and lon 114.3 give "geo:30.5,114.3?q=30.5,114.3(name)".
        Uri destination = Uri.parse("geo:" + mDevice.getLat() + "," + mDevice.getLon() + "?q=" + mDevice.getLat() + ","
                + mDevice.getLon() + "(" + mDevice.getTerName() + ")");
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, destination));
        } catch (android.content.ActivityNotFoundException e) {
            // Thrown when no installed app handles geo: intents, and reported with a toast
            // instead.
            MyToast.makeText(R.string.text_no_map_app);
        }
    }

    @Override
    public HashMap<String, Double> getMyLocation() {
        // Always returns a new map with both keys. A missing fix gives 0.0 for both, so callers
        // cannot tell "no fix" from 0,0.
        HashMap<String, Double> location = new HashMap<>();
        location.put("lat", mMyLat != null ? mMyLat : 0.0);
        location.put("lon", mMyLon != null ? mMyLon : 0.0);
        return location;
    }

    @Override
    public void setData(Device device) {
        // Only stores the device; nothing is redrawn until some other call runs show().
        mDevice = device;
    }

    @Override
    public void searchFence(TerFence fence) {
        // Copies the fence into an array. Later radius changes from drawOneKeyFenceCircle edit
        // this array, not the TerFence.
        mFenceCircle = new double[]{fence.getLat(), fence.getLon(), fence.getMeter()};
        show();
    }

    @Override
    public void deleteFence() {
        mFenceCircle = null;
        show();
    }

    @Override
    public void moveFenceCamera(int meter, boolean isOneKeyFence, boolean moveCamera) {
        if (moveCamera && mFenceCircle != null) {
            // Centres on the fence, then sets the zoom to 24 − log2(meter), truncated and clamped.
            // For example, 500 m gives 24 − 8.97 = 15.03, so 15, and 100 m gives 17. A meter of 0
            // makes the log −infinity, which casts to Integer.MAX_VALUE and clamps to 21. A
            // negative meter gives NaN, which casts to 0 and clamps to 3.
            mCentreLat = mFenceCircle[0];
            mCentreLon = mFenceCircle[1];
            // A zoom at which the circle fills about half the screen.
            mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, (int) (24 - Math.log(meter) / Math.log(2))));
        }
        show();
    }

    @Override
    public void moveCamera(boolean toMyLocation, boolean moveCamera) {
        // With moveCamera false the call does nothing, not even a redraw.
        if (!moveCamera) {
            return;
        }
        // Moves to the phone only when it has a fix, and to the watch only when the watch has a
        // position. Otherwise the centre stays as it is and only show() runs.
        if (toMyLocation && mMyLat != null) {
            mCentreLat = mMyLat;
            mCentreLon = mMyLon;
        } else if (!toMyLocation && !locationIsNull()) {
            mCentreLat = mDevice.getLat();
            mCentreLon = mDevice.getLon();
        }
        show();
    }

    @Override
    public void showWindowAndMoveCamera(Device device, boolean moveCamera, View infoWindow, int iconRes) {
        // Replaces the device and the marker icon, and drops the previous info window before
        // adding the new one.
        mDevice = device;
        mMarkerView.setImageResource(iconRes);
        mWindowHolder.removeAllViews();
        if (infoWindow != null) {
            // A View can have only one parent, and addView throws IllegalStateException if it
            // already has one, so the view is detached first.
            if (infoWindow.getParent() != null) {
                ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
            }
            mWindowHolder.addView(infoWindow);
        }
        // Centres on the new watch when asked. The show() after it still redraws when moveCamera
        // is false.
        moveCamera(false, moveCamera);
        show();
    }

    @Override
    public void drawOneKeyFenceCircle(int meter, boolean isOneKeyFence) {
        // An existing fence keeps its centre and only takes the new radius, unless a one-key fence
        // is asked for. In that case, or when there is no fence, a new circle is centred on the
        // watch. Without a watch position, nothing changes. For example, with a fence at A of 200
        // m, (500, false) gives A at 500 m, and (500, true) gives the watch's spot at 500 m.
        if (mFenceCircle != null && !isOneKeyFence) {
            // A fence found on the server keeps its centre.
            mFenceCircle[2] = meter;
        } else if (!locationIsNull()) {
            mFenceCircle = new double[]{mDevice.getLat(), mDevice.getLon(), meter};
        }
        show();
    }

    @Override
    public void initPanorama(Activity activity) {
        mActivity = activity;
        // The BMapManager is built from the application context and not kept in a field.
        new BMapManager(activity.getApplicationContext());
    }

    @Override
    public void showPanoramaView(Activity activity, RelativeLayout container, Bundle savedInstanceState) {
        // Creates a new state text for the panorama screen, which later showStreetPano calls write
        // into.
        mStateView = new TextView(activity);
        container.addView(mStateView);
    }

    @Override
    public void showStreetPano(Device device, Object options) {
        // Needs initPanorama and showPanoramaView first, because both mActivity and mStateView are
        // read. The SDK's answer decides whether mPanorama holds "lat,lon" or null.
        boolean found = PanoramaRequest.getInstance(mActivity).getPanoramaInfoByLatLon(device.getLon(), device.getLat())
                .hasStreetPano();
        mPanorama = found ? device.getLat() + "," + device.getLon() : null;
        mStateView.setText(found ? mActivity.getString(R.string.text_panorama_at, device.getTerName(), mPanorama)
                : mActivity.getString(R.string.text_no_panorama));
    }

    @Override
    public void onStart() {
        // Redraws whenever the host screen starts.
        show();
    }

    @Override
    public void onPause() {
        // Stops updates while paused but keeps mPositioning, so onResume can restart them.
        listenToPosition(false);
    }

    @Override
    public void onResume() {
        // Registers again only if startPosition has run before.
        listenToPosition(mPositioning);
        show();
    }

    @Override
    public void onStop() {
        listenToPosition(false);
    }

    @Override
    public void onDestroy() {
        // If mActivity is null, initMap never ran, so no listener can be registered.
        if (mActivity != null) {
            listenToPosition(false);
        }
        // Detaches the map layout from its container; the fields still hold it.
        if (mMapView != null && mMapView.getParent() != null) {
            ((ViewGroup) mMapView.getParent()).removeView(mMapView);
        }
    }

    /** Shows the map's state: centre, zoom, type and layers, the fence, and the info window when it is open. */
    private void show() {
        // Before initView there is nothing to draw into.
        if (mMapView == null) {
            return;
        }
        // Builds text such as "plain · traffic · 30.5000,114.3000 · 15 · fence 500" from the
        // string resources. Coordinates show four decimals, and the fence radius is truncated to
        // an int (150.7 shows as 150).
        String state = mActivity.getString(mSatellite ? R.string.text_map_satellite : R.string.text_map_plain)
                + (mTraffic ? " · " + mActivity.getString(R.string.text_map_traffic) : "")
                + String.format(" · %.4f,%.4f · %d", mCentreLat, mCentreLon, mZoom)
                + (mFenceCircle != null ? " · " + mActivity.getString(R.string.text_map_fence, (int) mFenceCircle[2]) : "");
        mStateView.setText(state);
        // GONE rather than INVISIBLE, so a hidden window takes no space in the layout.
        mWindowHolder.setVisibility(mShowWindow ? View.VISIBLE : View.GONE);
    }
}
