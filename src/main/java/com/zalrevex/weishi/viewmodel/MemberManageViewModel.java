/*
 * Runs the family member requests of one watch through MemberManageModule, and each answer lands
 * in its own LiveData. Calls return at once, observers learn the outcome from the field, and the
 * latest value replaces any earlier one.
 */
package com.zalrevex.weishi.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.zalrevex.weishi.entity.Family;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.module.membermagage.MemberManageModule;

import java.util.ArrayList;

import xyz.tangram.arch.ModuleResult;
import xyz.tangram.arch.Modules;

/** The family member screens' calls: each result arrives in its LiveData. */
public class MemberManageViewModel extends ViewModel {

    /**
     * One module serves every call of this view model.
     */
    private final MemberManageModule mModule = Modules.get(MemberManageModule.class);

    /**
     * Holds the members of the watch asked for last; a call for another watch replaces them.
     */
    public final MutableLiveData<ModuleResult<ArrayList<Family>>> memberListResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<OrderResult>> deleteFamilyNumResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<OrderResult>> editMemberResult = new MutableLiveData<>();
    public final MutableLiveData<ModuleResult<OrderResult>> guardianPhoneResult = new MutableLiveData<>();

    public void getMemberList(int terId) {
        mModule.getMemberList(terId).enqueue(memberListResult::setValue);
    }

    /**
     * userId here is an int passed by the caller, not MyApplication.userId.
     */
    public void deleteFamilyNum(int terId, int userId) {
        mModule.deleteFamilyNum(terId, userId).enqueue(deleteFamilyNumResult::setValue);
    }

    public void editMember(int terId, ArrayList<Family> families) {
        // The whole list goes to the module in one request, as given.
        mModule.editMember(terId, families).enqueue(editMemberResult::setValue);
    }

    /**
     * The answer arrives in guardianPhoneResult, a field whose name differs from the method's.
     */
    public void setGuardianPhone(int terId, String phoneNum) {
        mModule.setGuardianPhone(terId, phoneNum).enqueue(guardianPhoneResult::setValue);
    }
}
