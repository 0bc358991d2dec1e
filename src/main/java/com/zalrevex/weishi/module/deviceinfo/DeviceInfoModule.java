/*
 * Declares the settings calls for one terminal, keyed by terId, each returning a ModuleCall of its
 * result. The ProxyTarget annotation names DeviceInfoModuleImpl, whose public methods share these
 * names and parameters but return Observables of the same types.
 */
package com.zalrevex.weishi.module.deviceinfo;

import com.zalrevex.weishi.entity.FormImage;
import com.zalrevex.weishi.entity.OrderResult;

import java.util.ArrayList;

import xyz.tangram.arch.BaseModule;
import xyz.tangram.arch.ModuleCall;
import xyz.tangram.arch.ProxyTarget;

@ProxyTarget(DeviceInfoModuleImpl.class)
public interface DeviceInfoModule extends BaseModule {

    ModuleCall<OrderResult> setDeviceMobileNum(int terId, String mobileNum);

    ModuleCall<String> getHeadPortraitUrl(int terId);

    ModuleCall<OrderResult> updateHeadPortrait(int terId, ArrayList<FormImage> mListItem);

    ModuleCall<OrderResult> postDeviceName(int terId, String name);

    ModuleCall<OrderResult> deleteHeadPortrait(int terId);

    ModuleCall<OrderResult> unbindDevice(int terId);
}
