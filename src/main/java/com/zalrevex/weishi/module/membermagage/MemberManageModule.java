/*
 * Declares the member-management calls for one terminal, each returning a ModuleCall of a member
 * list or an OrderResult. The ProxyTarget annotation names MemberManageModuleImpl, whose public
 * methods share these names and parameters but return Observables.
 */
package com.zalrevex.weishi.module.membermagage;

import com.zalrevex.weishi.entity.Family;
import com.zalrevex.weishi.entity.OrderResult;

import java.util.ArrayList;

import xyz.tangram.arch.BaseModule;
import xyz.tangram.arch.ModuleCall;
import xyz.tangram.arch.ProxyTarget;

@ProxyTarget(MemberManageModuleImpl.class)
public interface MemberManageModule extends BaseModule {

    ModuleCall<ArrayList<Family>> getMemberList(int terId);

    ModuleCall<OrderResult> getAccountIsValid(String phoneNum);

    ModuleCall<OrderResult> deleteFamilyNum(int terId, int userId);

    ModuleCall<OrderResult> editMember(int terId, ArrayList<Family> familyPhoneArrayList);

    ModuleCall<OrderResult> setGuardianPhone(int terId, String phoneNum);
}
