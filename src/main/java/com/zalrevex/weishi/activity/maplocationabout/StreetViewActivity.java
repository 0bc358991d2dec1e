/*
 * Shows a street-level panorama for the device passed in the launching intent under
 * "mCurrentDevice". The object from MapMethodFactory drives every panorama step here: it is
 * prepared before the layout is inflated, then placed into rlQuanjin and pointed at the device
 * once views are bound. The same object is released in onDestroy.
 */
package com.zalrevex.weishi.activity.maplocationabout;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.entity.Device;
import com.zalrevex.weishi.factory.MapMethodFactory;
import com.zalrevex.weishi.interfaceable.mapmethod.MapMethodInterface;

/**
 * 全景
 * 应该先 initPanorama  ;  然后 setContentView(R.layout.activity_streetview);
 */
public class StreetViewActivity extends BaseActivity{

    @BindView(R.id.rl_return)
    RelativeLayout rlReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_quanjin)
    RelativeLayout rlQuanjin;

    private Device mDevice;
    private MapMethodInterface mMapMethod;
    /**
     * Kept only so initData can pass the restored state on to showPanoramaView.
     */
    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        mMapMethod = MapMethodFactory.getInstance();
        mMapMethod.initPanorama(this);
        setContentView(R.layout.activity_streetview);
        ButterKnife.bind(this);
        initData();
    }

    private void initData(){
        tvTitle.setText(getS(R.string.title_street_view));

        mDevice = (Device) getIntent().getSerializableExtra("mCurrentDevice");

        // Without a device, no panorama view is created and rlQuanjin stays empty.
        if (mDevice != null) {
            mMapMethod.showPanoramaView(this,rlQuanjin,mSavedInstanceState);
            mMapMethod.showStreetPano(mDevice,null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when no device arrived, since mMapMethod is always set in onCreate.
        mMapMethod.onDestroy();
    }
}
