/*
 * Lets the user change the name and phone number of one family member chosen from a list passed in
 * the intent, then sends the whole list through MemberManageViewModel. onCreate binds views,
 * starts observing editMemberResult, and fills both fields from the entry at the "mFamily" index.
 * Saving validates the input, writes the edits into that list entry in place, calls editMember and
 * shows a loading dialog. The observer then either returns the list with result code 126 and
 * closes, or shows a failure toast; it dismisses the dialog in both cases.
 */
package com.zalrevex.weishi.activity.membermanager;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.custom.LoadingDialog;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.Family;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.viewmodel.MemberManageViewModel;

import java.util.ArrayList;

import xyz.tangram.arch.ModuleResult;

/**
 * 家庭成员列表-编辑
 */

public class EditMemberActivity extends BaseActivity {

    @BindView(R.id.tv_head_cancel)
    TextView tvHeadCancel;
    @BindView(R.id.tv_head_device_name)
    TextView tvHeadDeviceName;
    @BindView(R.id.tv_head_save)
    TextView tvHeadSave;
    @BindView(R.id.tv_member_name)
    TextView tvMemberName;
    @BindView(R.id.et_member_name)
    EditText etMemberName;
    @BindView(R.id.iv_name_clean)
    ImageView ivNameClean;
    @BindView(R.id.tv_member_num)
    TextView tvMemberNum;
    @BindView(R.id.et_mobile_num)
    EditText etMobileNum;
    @BindView(R.id.iv_num_clean)
    ImageView ivNumClean;

    /**
     * The entry being edited. It stays null when the list is missing or empty, or the index is out
     * of range, and that blocks saving.
     */
    private Family mFamily;
    /**
     * The list as received from the intent. Edits are written into it directly, and the whole list
     * goes to the view model and back to the caller.
     */
    private ArrayList<Family> mFamilyList;
    private MemberManageViewModel mMemberManageViewModel;
    /**
     * Position of mFamily in mFamilyList, or -1 when the intent has no such extra.
     */
    private int index;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_edit);
        ButterKnife.bind(this);
        initModel();
        initData();
    }

    private void initData() {
        tvHeadDeviceName.setText(getS(R.string.title_edit_member_title));
        mFamilyList = (ArrayList<Family>) getIntent().getSerializableExtra("mFamilyList");
        index = getIntent().getIntExtra("mFamily", -1);

        if (mFamilyList != null && mFamilyList.size()>0) {
            // With no index or one past the end, both fields stay empty and mFamily stays null.
            if (index < 0 || index>=mFamilyList.size()){
                return;
            }
            mFamily = mFamilyList.get(index);
            // A name longer than 15 characters is not loaded, so for example a 16-character name
            // leaves the field empty.
            if (mFamily.getFamily_name().length() <= 15) {
                etMemberName.setText(mFamily.getFamily_name());
                // Puts the cursor at the end of the loaded text.
                etMemberName.setSelection(mFamily.getFamily_name().length());
            }

            // A stored number longer than 11 characters is left out the same way, so the user has
            // to type it again.
            if (mFamily.getFamily_phoneNum().length() <= 11) {
                etMobileNum.setText(mFamily.getFamily_phoneNum());
                etMobileNum.setSelection(mFamily.getFamily_phoneNum().length());
            }
        }
    }

    private void initModel() {
        mMemberManageViewModel = ViewModelProviders.of(this).get(MemberManageViewModel.class);
        mMemberManageViewModel.editMemberResult.observe(this, editMemberObserver);

    }

    @OnClick({R.id.tv_head_cancel, R.id.tv_head_save, R.id.iv_name_clean, R.id.iv_num_clean})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_name_clean:
                etMemberName.setText("");
                break;
            case R.id.iv_num_clean:
                etMobileNum.setText("");
                break;
            case R.id.tv_head_cancel:
                finish();
                break;
            case R.id.tv_head_save:
                // Checks run in order: name present, number present, exactly 11 digits long, a
                // member to edit, then no duplicate.
                if (TextUtils.isEmpty(etMemberName.getText().toString())){
                    MyToast.makeText(getString(R.string.toast_edit_member_name_not_null));
                    return;
                }
                if (TextUtils.isEmpty(etMobileNum.getText().toString())){
                    MyToast.makeText(getString(R.string.toast_edit_member_num_not_null));
                    return;
                }
                // Only the length is tested, so any 11 characters pass; "1234567890" (10) is
                // rejected.
                if (etMobileNum.getText().toString().length() != 11) {
                    MyToast.makeText(new int[]{R.string.shoujihao_editer_error});
                    return;
                }
                // Without a member to edit nothing can be saved.
                if (mFamily == null) {
                    MyToast.makeText(getS(R.string.toast_edit_member_add_failed));
                    return;
                }

                //判断手机号是否重复,并进行提示
                for (int i=0;i<mFamilyList.size();i++){
                    String num = mFamilyList.get(i).getFamily_phoneNum();
                    if (i != index && num.equals(etMobileNum.getText().toString())){
                        MyToast.makeText(getS(R.string.toast_edit_num_not_add_same_num));
                        return;
                    }
                }

                // These writes change mFamilyList before the server answers, so the list holds the
                // new values whatever the result.
                mFamilyList.get(index).setFamily_name(etMemberName.getText().toString());
                mFamilyList.get(index).setFamily_phoneNum(etMobileNum.getText().toString());
                mMemberManageViewModel.editMember(MyApplication.terId,mFamilyList);
                // Created on the first save and reused on later ones.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(EditMemberActivity.this);
                }
                loadingDialog.show();
                break;
        }
    }

    /**
     * 编辑家庭成员接结果
     */
    private Observer<ModuleResult<OrderResult>> editMemberObserver = new Observer<ModuleResult<OrderResult>>() {
        @Override
        public void onChanged(@Nullable ModuleResult<OrderResult> result) {
            OrderResult orderResult = result.data;
            // Success needs non-null data with isIsSuccess true; anything else shows the failure
            // toast and keeps the screen open.
            if (orderResult != null && orderResult.isIsSuccess()) {
                Intent intent = new Intent();
                intent.putExtra("mFamilyList", mFamilyList);
                // Hands the edited list back under the same "mFamilyList" key it arrived with.
                setResult(126, intent);
                finish();
            } else {
                MyToast.makeText(getS(R.string.toast_edit_member_add_failed));
            }

            // Dismissed on both branches, so a failed save no longer blocks the screen.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps a dialog that is still showing from outliving the activity if it closes before a
        // result arrives.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
