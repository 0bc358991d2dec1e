/*
 * Forwards device info changes to DeviceInfoModule and posts each answer to a LiveData of its own.
 * A call enqueues the module's request and returns at once. The callback then sets the matching
 * LiveData, which keeps only the latest result, so screens can observe the fields and call the
 * methods in either order.
 */
package com.zalrevex.weishi.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.zalrevex.weishi.entity.FormImage;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.module.deviceinfo.DeviceInfoModule;

import java.util.ArrayList;

import xyz.tangram.arch.ModuleResult;
import xyz.tangram.arch.Modules;

/** The device info screens' calls: each result arrives in its LiveData. */
public class DeviceInfoViewModel extends ViewModel {

    /**
     * Looked up once per view model and shared by all its calls.
     */
    private final DeviceInfoModule mModule = Modules.get(DeviceInfoModule.class);

    /**
     * setValue throws unless it is called on the main thread, so these fields rely on enqueue
     * calling back there.
     */
    public final MutableLiveData<ModuleResult<OrderResult>> setDeviceMobileNumResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<OrderResult>> postDeviceNameResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<OrderResult>> updateHeadPortraitResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<OrderResult>> deleteHeadPortraitResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<OrderResult>> unbindDeviceResult = new MutableLiveData<>();

    public void setDeviceMobileNum(int terId, String mobileNum) {
        // Two calls before the first answers both land in this LiveData; an inactive observer sees
        // only the later one.
        mModule.setDeviceMobileNum(terId, mobileNum).enqueue(setDeviceMobileNumResult::setValue);
    }

    public void postDeviceName(int terId, String name) {
        mModule.postDeviceName(terId, name).enqueue(postDeviceNameResult::setValue);
    }

    public void updateHeadPortrait(int terId, ArrayList<FormImage> images) {
        // The image list goes to the module as given; the view model keeps no reference to it.
        mModule.updateHeadPortrait(terId, images).enqueue(updateHeadPortraitResult::setValue);
    }

    public void deleteHeadPortrait(int terId) {
        mModule.deleteHeadPortrait(terId).enqueue(deleteHeadPortraitResult::setValue);
    }

    public void unbindDevice(int terId) {
        mModule.unbindDevice(terId).enqueue(unbindDeviceResult::setValue);
    }
}
