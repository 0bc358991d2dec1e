/*
 * Changes one member's phone number and saves it, adding a second request when needed. Save checks
 * the input, writes it into the member inside the passed list and sends the whole list. The
 * editMember observer then finishes the screen or, for the owner's own entry, calls
 * setGuardianPhone with the same number; that request's observer finishes the screen. Both
 * observers and done read the field number, which holds the value from the last save that passed
 * the checks.
 */
package com.zalrevex.weishi.activity.membermanager;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.Family;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.viewmodel.MemberManageViewModel;

import java.util.ArrayList;

import xyz.tangram.arch.ModuleResult;

/**
 * Edits the phone number of the member at "mFamilyIndex": saves the whole list with it as the member's phone and
 * short number, tells the watch its guardian number (VK1001) when the entry is the owner's own ("mOperateRole" 1,
 * "isYourself"), and returns result 135 with "mGuardianNum".
 */
public class MemberPhoneEditActivity extends BaseActivity {

    private EditText etNum;
    /**
     * Written by the save handler before any request goes out, and read later by the observers and
     * done.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_device);
        final ArrayList<Family> families = (ArrayList<Family>) getIntent().getSerializableExtra("mFamilyList");
        final Family member = families.get(getIntent().getIntExtra("mFamilyIndex", 0));
        // Missing extras default to role 4 and false, so they never count as the owner's own
        // entry.
        final boolean ownersOwn = getIntent().getIntExtra("mOperateRole", 4) == 1
                && getIntent().getBooleanExtra("isYourself", false);
        etNum = findViewById(R.id.et_mobile_num);
        // The phone keypad alone does not make the text digits only, hence the pattern check on
        // save.
        etNum.setInputType(InputType.TYPE_CLASS_PHONE);
        etNum.setText(member.getFamily_phoneNum());
        ((TextView) findViewById(R.id.tv_head_device_name)).setText(getS(R.string.text_member_phone_title));

        final MemberManageViewModel viewModel = ViewModelProviders.of(this).get(MemberManageViewModel.class);
        viewModel.editMemberResult.observe(this, result -> {
            // succeeded has already shown a toast for any failure.
            if (!succeeded(result)) {
                return;
            }
            if (ownersOwn) {
                // The screen stays open until the guardian-number request succeeds. If it fails,
                // the list edit stays saved and only a toast is shown.
                viewModel.setGuardianPhone(MyApplication.terId, number);
            } else {
                done();
            }
        });
        viewModel.guardianPhoneResult.observe(this, result -> {
            if (succeeded(result)) {
                done();
            }
        });
        findViewById(R.id.tv_head_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.iv_clean).setOnClickListener(v -> etNum.setText(""));
        findViewById(R.id.tv_head_save).setOnClickListener(v -> {
            number = etNum.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                MyToast.makeText(R.string.toast_edit_member_num_not_null);
            } else if (!number.matches("[0-9]+")) {
                MyToast.makeText(R.string.toast_member_num_only_digits);
            } else {
                member.setFamily_phoneNum(number);
                // The same value is stored as the member's short number as well.
                member.setFamily_short_num(number);
                viewModel.editMember(MyApplication.terId, families);
            }
        });
    }

    /**
     * Returns true only when data is present and reports success. Otherwise it shows the server's
     * message, or a generic failure text when there is no data.
     */
    private boolean succeeded(ModuleResult<OrderResult> result) {
        if (result.data != null && result.data.isIsSuccess()) {
            return true;
        }
        MyToast.makeText(result.data != null ? result.data.getMsg() : getS(R.string.toast_edit_member_add_failed));
        return false;
    }

    /**
     * Result code 135 carries the number that was checked and saved.
     */
    private void done() {
        setResult(135, new Intent().putExtra("mGuardianNum", number));
        finish();
    }
}
