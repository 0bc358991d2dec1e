/*
 * Renames one member and saves the change through MemberManageViewModel.editMember, which is sent
 * the whole list with that member changed in place. The observer registered in onCreate closes the
 * screen when a result reports success and shows a toast otherwise.
 */
package com.zalrevex.weishi.activity.membermanager;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.Family;
import com.zalrevex.weishi.viewmodel.MemberManageViewModel;

import java.util.ArrayList;

/**
 * Edits the name of the member at "mFamilyIndex" in "mFamilyList": saves the whole list with the new name and
 * returns result 140 with "mMemberName".
 */
public class MemberNicknameEditActivity extends BaseActivity {

    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_device);
        // If "mFamilyIndex" is missing, the first member is edited.
        final ArrayList<Family> families = (ArrayList<Family>) getIntent().getSerializableExtra("mFamilyList");
        final Family member = families.get(getIntent().getIntExtra("mFamilyIndex", 0));
        // The phone editor uses the same layout and ids, so this field is named for a number but
        // holds the name here.
        etName = findViewById(R.id.et_mobile_num);
        etName.setText(member.getFamily_name());
        ((TextView) findViewById(R.id.tv_head_device_name)).setText(getS(R.string.text_member_nickname_title));

        final MemberManageViewModel viewModel = ViewModelProviders.of(this).get(MemberManageViewModel.class);
        viewModel.editMemberResult.observe(this, result -> {
            // Success needs both non-null data and isIsSuccess. The returned name is read from
            // member, which by now holds the new trimmed name.
            if (result.data != null && result.data.isIsSuccess()) {
                setResult(140, new Intent().putExtra("mMemberName", member.getFamily_name()));
                finish();
            } else {
                MyToast.makeText(R.string.toast_edit_member_add_failed);
            }
        });
        findViewById(R.id.tv_head_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.iv_clean).setOnClickListener(v -> etName.setText(""));
        findViewById(R.id.tv_head_save).setOnClickListener(v -> {
            // Trimming first means a name of only spaces counts as empty and is refused.
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                MyToast.makeText(R.string.toast_edit_member_name_not_null);
                return;
            }
            // member is an element of families, so this change travels in the list sent below.
            member.setFamily_name(name);
            viewModel.editMember(MyApplication.terId, families);
        });
    }
}
