/*
 * Issues the watch requests of the main and device screens through DeviceModule and publishes each
 * result in its own LiveData. These cover the watch list, the work mode, the last position and its
 * address, the SIM number, the picture address and the two commands. Every request returns at
 * once, and its answer replaces the previous value of its field. saveSelectedDevice is the one
 * call that reports nothing back.
 */
package com.zalrevex.weishi.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.zalrevex.weishi.entity.Device;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.module.device.DeviceModule;

import java.util.HashMap;

import xyz.tangram.arch.ModuleResult;
import xyz.tangram.arch.Modules;

/** The calls on the watches that the main and device screens make: each result arrives in its LiveData. */
public class DeviceViewModel extends ViewModel {

    /** The work-mode entry: its value's first character is the watch's mode. */
    public static final String WORK_MODE_ORDER = "XN0001";

    /**
     * Looked up once and shared by every request of this view model.
     */
    private final DeviceModule mModule = Modules.get(DeviceModule.class);

    /**
     * The list comes back as a map of String to Object; its keys are set by the module.
     */
    public final MutableLiveData<ModuleResult<HashMap<String, Object>>> deviceListResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<String>> workModeResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<Device>> locationResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<String>> addressResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<String>> deviceNumResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<String>> headPortraitUrlResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<OrderResult>> callTheRollResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<OrderResult>> sendMonitorOrderResult = new MutableLiveData<>();

    public void getDeviceListForMain() {
        // The arguments are fixed, so every call asks for the same list, ordered by "TerId" with
        // "asc"; a later answer replaces the earlier one in deviceListResult.
        mModule.getDeviceListForMain(1, 100, "TerId", "asc", null, null).enqueue(deviceListResult::setValue);
    }

    public void getWorkMode(int terId) {
        // Asks for the entry named by WORK_MODE_ORDER for this watch.
        mModule.getWorkMode(terId, WORK_MODE_ORDER).enqueue(workModeResult::setValue);
    }

    public void getDeviceLocationMsg(int terId) {
        // The module takes the id as text, so 1001 is sent as "1001".
        mModule.getDeviceLocationMsg("" + terId).enqueue(locationResult::setValue);
    }

    public void getAddressForLatLng(double latitude, double longitude) {
        // The answer is address text for the given coordinates and does not depend on any watch.
        mModule.getAddressForLatLng(latitude, longitude).enqueue(addressResult::setValue);
    }

    public void getDeviceNum(int terId) {
        mModule.getDeviceNum(terId).enqueue(deviceNumResult::setValue);
    }

    public void getHeadPortraitUrl(int terId) {
        mModule.getHeadPortraitUrl(terId).enqueue(headPortraitUrlResult::setValue);
    }

    /** Asks the watch for its position (VK1050). */
    public void callTheRoll(int terId) {
        mModule.callTheRoll(terId).enqueue(callTheRollResult::setValue);
    }

    /** Asks the watch to call the number so that it can be heard (VK1051). */
    public void sendMonitorOrder(int terId, String mobile) {
        mModule.sendMonitorOrder(terId, mobile).enqueue(sendMonitorOrderResult::setValue);
    }

    public void saveSelectedDevice(Device device) {
        // Goes straight to the module with no LiveData, so callers get no answer for it.
        mModule.saveSelectedDevice(device);
    }
}
