/*
 * Declares the device calls a screen can make, most returning a ModuleCall of the answer.
 * @ProxyTarget points at DeviceModuleImpl.
 */
package com.zalrevex.weishi.module.device;

import com.zalrevex.weishi.entity.Device;
import com.zalrevex.weishi.entity.OrderResult;

import java.util.HashMap;

import xyz.tangram.arch.BaseModule;
import xyz.tangram.arch.ModuleCall;
import xyz.tangram.arch.ProxyTarget;

@ProxyTarget(DeviceModuleImpl.class)
public interface DeviceModule extends BaseModule {

    ModuleCall<HashMap<String, Object>> getDeviceListForMain(int pageIndex, int pageSize, String sortField, String sortWay,
                                                             String condition, String agentId);

    ModuleCall<String> getWorkMode(int terId, String orderCode);

    /**
     * Takes the watch id as a String, while the other calls take an int.
     */
    ModuleCall<Device> getDeviceLocationMsg(String terId);

    ModuleCall<String> getAddressForLatLng(double latitude, double longitude);

    /**
     * The only call with no ModuleCall result.
     */
    void saveSelectedDevice(Device device);

    ModuleCall<String> getDeviceNum(int terId);

    ModuleCall<String> getHeadPortraitUrl(int terId);

    ModuleCall<OrderResult> callTheRoll(int terId);

    ModuleCall<OrderResult> sendMonitorOrder(int terId, String mobile);
}
