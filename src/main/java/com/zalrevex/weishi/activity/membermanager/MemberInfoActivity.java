/*
 * Shows one family member's name, phone number and login account, and lets the user edit or delete
 * that member according to an operate-role code passed in the intent. Views are bound first, then
 * the view model is observed, then the intent extras fill the rows and set arrow and delete-button
 * visibility. Clicks go through onClickView: edits open child screens whose results come back to
 * onActivityResult, which updates both the visible row and the shared list entry and sets
 * isModifySomething. Delete builds one reusable confirmation dialog in initDialog, and its confirm
 * button calls deleteFamilyNum, whose result arrives in editMemberObserver and closes the screen.
 */
package com.zalrevex.weishi.activity.membermanager;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.activity.main.MainShouhuActivity;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.Family;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.util.LogUtil;
import com.zalrevex.weishi.util.ScreenUtil;
import com.zalrevex.weishi.util.TextUtilsForMain;
import com.zalrevex.weishi.viewmodel.MemberManageViewModel;

import java.util.ArrayList;

import xyz.tangram.arch.ModuleResult;

public class MemberInfoActivity extends BaseActivity{
    /**
     * Position of the shown member in mFamilyList; -1 when the extra is missing, and then mFamily
     * stays null.
     */
    private int mFamilyIndex;
    /**
     * Member list from the intent; it is passed on to both edit screens, and their results are
     * written back into it in place.
     */
    private ArrayList<Family> mFamilyList;
    /**
     * Entry of mFamilyList at mFamilyIndex, or null when either extra was missing.
     */
    private Family mFamily;
    private MemberManageViewModel mMemberManageViewModel;
    /**
     * Operate-role code from the intent, defaulting to 4 when absent; every visibility, dialog
     * text and click branch depends on it.
     */
    private int mOperateRole;
    private boolean isYourself;
    /**
     * Device name used inside the delete dialog texts, resolved at the end of initData.
     */
    private String terName;
    /**
     * Created lazily by initDialog and reused on later delete clicks.
     */
    private Dialog dialog;
    private TextView tv_order_desc_or_title;
    private TextView tv_tips;
    private View v_vertical_line;
    private TextView tv_order_cancel;
    private TextView tv_order_confirm;
    /**
     * Set once a name or phone edit succeeds; it makes the back button return result code 132
     * instead of no result.
     */
    private boolean isModifySomething = false;

    @BindView(R.id.rl_return)
    RelativeLayout rlReturn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.iv_member_info_arrow_right1)
    ImageView ivMemberInfoArrowRight1;
    @BindView(R.id.tv_member_info_device_nickname)
    TextView tvMemberInfoDeviceNickname;
    @BindView(R.id.rl_member_info_nickname)
    RelativeLayout rlMemberInfoNickname;
    @BindView(R.id.tv_member_phone_num)
    TextView tvMemberPhoneNum;
    @BindView(R.id.rl_member_phone_num)
    RelativeLayout rlMemberPhoneNum;
    @BindView(R.id.tv_login_account)
    TextView tvLoginAccount;
    @BindView(R.id.rl_login_account)
    RelativeLayout rlLoginAccount;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_member_info_phone_arrow_right)
    ImageView ivMemberInfoPhoneArrowRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_member);
        // Binding must come before initData, because initData writes into the bound views.
        ButterKnife.bind(this);
        initModel();
        initData();
    }

    private void initModel() {
        // The view model is scoped to this activity, and it is observed with this activity as
        // lifecycle owner, so delete results only arrive while the screen is active.
        mMemberManageViewModel = ViewModelProviders.of(this).get(MemberManageViewModel.class);
        //监听数据
        mMemberManageViewModel.deleteFamilyNumResult.observe(this,editMemberObserver);
    }

    private void initData() {
        final Intent intent = getIntent();
        mFamilyList = (ArrayList<Family>) intent.getSerializableExtra("mFamilyList");
        mFamilyIndex = intent.getIntExtra("mFamilyIndex", -1);
        // Only -1 is treated as missing, so the caller must pass an index within the list's range.
        if (mFamilyList != null && mFamilyIndex != -1) {
            mFamily = mFamilyList.get(mFamilyIndex);
        }
        // Default 4 when no role is passed, which hides the delete entry and blocks the phone
        // editor.
        mOperateRole = intent.getIntExtra("mOperateRole",4);
        isYourself = intent.getBooleanExtra("isYourself", false);
        LogUtil.e("mOperateRole-1",mOperateRole);
        if (mFamily != null) {
            if (!TextUtils.isEmpty(mFamily.getFamily_name())) {
                tvMemberInfoDeviceNickname.setText(mFamily.getFamily_name());
            }
            // The short number takes priority. When both a short number and a full phone number
            // are set, the phone row shows the short number, while the login-account row below
            // still shows the full number.
            if (!TextUtilsForMain.isEmpty(mFamily.getFamily_short_num())) {
                tvMemberPhoneNum.setText(mFamily.getFamily_short_num());
            } else if (!TextUtils.isEmpty(mFamily.getFamily_phoneNum())) {
                tvMemberPhoneNum.setText(mFamily.getFamily_phoneNum());
            }
            if (!TextUtils.isEmpty(mFamily.getFamily_phoneNum())) {
                tvLoginAccount.setText(mFamily.getFamily_phoneNum());
            }
        }


        // Role 2 looking at itself shows the device IMEI as login account, overriding the phone
        // number set just above.
        if (mOperateRole == 2 && isYourself) {
            tvLoginAccount.setText(MyApplication.imeiNumber);
        }

        // Roles 1, 2 and 3 show the phone arrow. The name arrow is hidden only for role 2 on
        // itself, or for any other role when not yourself; otherwise the layout's defaults stay.
        if (mOperateRole == 2) {
            ivMemberInfoPhoneArrowRight.setVisibility(View.VISIBLE);
            if (isYourself) {
                ivMemberInfoArrowRight1.setVisibility(View.GONE);
            } else {
                ivMemberInfoArrowRight1.setVisibility(View.VISIBLE);
            }
        } else if (mOperateRole == 3) {
            ivMemberInfoPhoneArrowRight.setVisibility(View.VISIBLE);
            ivMemberInfoArrowRight1.setVisibility(View.VISIBLE);
        } else if (mOperateRole == 1) {
            ivMemberInfoPhoneArrowRight.setVisibility(View.VISIBLE);
            ivMemberInfoArrowRight1.setVisibility(View.VISIBLE);
        } else {
            if (!isYourself) {
                ivMemberInfoArrowRight1.setVisibility(View.GONE);
            }
        }

        // The delete entry appears only for roles 1, 2 and 3.
        if (mOperateRole == 1 || mOperateRole == 2||mOperateRole == 3) {// 其他角色不显示删除按钮
            llSearch.setVisibility(View.VISIBLE);
        } else {
            llSearch.setVisibility(View.GONE);
        }

        // The header's search slot is reused as the delete button by swapping in the delete icon.
        ivSearch.setImageResource(R.drawable.icon_det);
        tvTitle.setText(getS(R.string.title_member_info));

        // An empty name or the literal text "null" falls back to the IMEI.
        if (!TextUtils.isEmpty(MyApplication.terName) && !"null".equals(MyApplication.terName)) {
            terName = MyApplication.terName;
        } else {
            terName = MyApplication.imeiNumber;
        }
    }

    @OnClick({R.id.rl_return, R.id.ll_search, R.id.rl_member_info_nickname, R.id.rl_member_phone_num})
    public void onClickView(View view){
        switch (view.getId()) {
            case R.id.rl_return:
                // Result 132 tells the caller that a name or phone was changed. Without any change
                // no result is set, so the caller gets the default cancelled result.
                if (isModifySomething) {
                    setResult(132);
                }
                finish();
                break;
            case R.id.ll_search:
                initDialog();

                // The dialog is reused, and the role-2-self branch hides three of these parts, so
                // all are made visible again before each showing.
                tv_order_cancel.setVisibility(View.VISIBLE);
                v_vertical_line.setVisibility(View.VISIBLE);
                tv_order_desc_or_title.setVisibility(View.VISIBLE);
                tv_tips.setVisibility(View.VISIBLE);

                // Texts are built from the rows' current text, so a name or phone edited on this
                // screen already appears in the prompt.
                if (mOperateRole == 1) {
                    if (isYourself) {
                        tv_order_desc_or_title.setText(getS(R.string.dilog_delete_self));
                        tv_tips.setText(getS(R.string.dilog_delete_manager_self_pre)+ terName+getS(R.string.dilog_delete_manager_self_last));
                    } else {
                        tv_order_desc_or_title.setText(getS(R.string.dilog_delete_other_pre)
                                +tvMemberInfoDeviceNickname.getText().toString()+getS(R.string.dilog_delete_other_middle_1)
                                +tvMemberPhoneNum.getText().toString()+getS(R.string.dilog_delete_other_middle_2));
                        tv_tips.setText(getS(R.string.dilog_delete_other_middle_3)+terName+getS(R.string.dilog_delete_other_middle_4));
                    }
                } else if (mOperateRole == 2) {
                    if (isYourself) {
                        // Role 2 on itself gets a one-button notice with only the tips text; its
                        // confirm button just dismisses, with no delete call.
                        tv_order_cancel.setVisibility(View.GONE);
                        v_vertical_line.setVisibility(View.GONE);
                        tv_order_desc_or_title.setVisibility(View.GONE);
                        tv_tips.setText(getS(R.string.dilog_delete_manager_imei_self_pre)+ terName + getS(R.string.dilog_delete_manager_imei_self_last));
                    } else {
                        tv_order_desc_or_title.setText(getS(R.string.dilog_delete_other_pre)
                                +tvMemberInfoDeviceNickname.getText().toString()+getS(R.string.dilog_delete_other_middle_1)
                                +tvMemberPhoneNum.getText().toString()+getS(R.string.dilog_delete_other_middle_2));
                        tv_tips.setText(getS(R.string.dilog_delete_other_middle_3)+terName+getS(R.string.dilog_delete_other_middle_4));
                    }
                } else if (mOperateRole == 3) {
                    tv_order_desc_or_title.setText(getS(R.string.dilog_delete_self));
                    tv_tips.setText(getS(R.string.dilog_delete_self_pre)+ terName + getS(R.string.dilog_delete_self_last));
                } else if (mOperateRole == 4) {
                    // Role 4 leaves without showing the dialog, although the dialog has already
                    // been built by initDialog.
                    return;
                }
                dialog.show();

                break;
            case R.id.rl_member_info_nickname:
                // Name editing is blocked for role 2 on itself. Roles 1 and 2 always open the
                // editor, role 3 only when the member has a phone number, and any other role does
                // nothing.
                if (mOperateRole != 2 || !isYourself) {
                    if (mOperateRole == 1) {
                        Intent intent = new Intent(this, MemberNicknameEditActivity.class);
                        intent.putExtra("mFamilyList", mFamilyList);
                        intent.putExtra("mFamilyIndex", mFamilyIndex);
                        startActivityForResult(intent, 139);
                    } else if (mOperateRole == 2) {
                        Intent intent = new Intent(this, MemberNicknameEditActivity.class);
                        intent.putExtra("mFamilyList", mFamilyList);
                        intent.putExtra("mFamilyIndex", mFamilyIndex);
                        startActivityForResult(intent, 139);
                    } else if (mOperateRole == 3) {
                        if (mFamily != null && !TextUtils.isEmpty(mFamily.getFamily_phoneNum())) {
                            Intent intent = new Intent(this, MemberNicknameEditActivity.class);
                            intent.putExtra("mFamilyList", mFamilyList);
                            intent.putExtra("mFamilyIndex", mFamilyIndex);
                            startActivityForResult(intent, 139);
                        }
                    }

                }


                break;
            case R.id.rl_member_phone_num:
                LogUtil.e("mOperateRole-2",mOperateRole);
                LogUtil.e("mOperateRole-3",mOperateRole != 4);
                // Every role except 4 may open the phone editor. It also receives the role and the
                // self flag, and returns through request code 134.
                if (mOperateRole != 4) {
                    Intent intent = new Intent(this, MemberPhoneEditActivity.class);
                    intent.putExtra("mFamilyList", mFamilyList);
                    intent.putExtra("mFamilyIndex", mFamilyIndex);
                    intent.putExtra("mOperateRole",mOperateRole);
                    intent.putExtra("isYourself",isYourself);
                    startActivityForResult(intent, 134);
                }
                break;
        }
    }

    public void initDialog() {
        // Built only on the first delete click; later calls reuse the same dialog and its cached
        // child views.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog_tip);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_tip2, null);
            tv_order_desc_or_title = (TextView) contentView.findViewById(R.id.tv_order_desc_or_title);
            tv_tips = (TextView) contentView.findViewById(R.id.tv_tips);
            v_vertical_line = contentView.findViewById(R.id.v_vertical_line);
            tv_order_cancel = (TextView) contentView.findViewById(R.id.tv_order_cancel);
            tv_order_confirm = (TextView) contentView.findViewById(R.id.tv_order_confirm);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(contentView);
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_yuanjiao_dialog));
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog width is fixed at 301 dp, converted to pixels for the current screen
            // density.
            lp.width = ScreenUtil.dip2px(this, 301);
            dialogWindow.setAttributes(lp);

            tv_order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Confirm deletes the member for roles 1 and 3, and for role 2 when it is not
            // yourself. It uses the global terminal id and the member's user id, and the outcome
            // arrives in editMemberObserver.
            tv_order_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mOperateRole == 1) {
                        mMemberManageViewModel.deleteFamilyNum(MyApplication.terId,mFamily.getUserId());
                    } else if (mOperateRole == 3) {
                        mMemberManageViewModel.deleteFamilyNum(MyApplication.terId,mFamily.getUserId());
                    } else if (mOperateRole == 2 && !isYourself) {
                        mMemberManageViewModel.deleteFamilyNum(MyApplication.terId,mFamily.getUserId());
                    }

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name editor answers 140 with the new name under "mMemberName". Writing it into the
        // list entry means later editors launched from here see the new value.
        if (requestCode == 139 && resultCode == 140) {
            if (data != null) {
                tvMemberInfoDeviceNickname.setText(data.getStringExtra("mMemberName"));
                mFamilyList.get(mFamilyIndex).setFamily_name(data.getStringExtra("mMemberName"));
                isModifySomething = true;
            }
        } else if (requestCode == 134 && resultCode == 135) {
            if (data != null) {
                // The phone editor answers 135 with "mGuardianNum". The phone row now shows this
                // number even if a short number was shown before.
                tvMemberPhoneNum.setText(data.getStringExtra("mGuardianNum"));
                // For role 2 on itself the login-account row keeps the IMEI, so only other cases
                // mirror the new number there.
                if (!(mOperateRole == 2 && isYourself)) {
                    tvLoginAccount.setText(data.getStringExtra("mGuardianNum"));
                }
                mFamilyList.get(mFamilyIndex).setFamily_phoneNum(data.getStringExtra("mGuardianNum"));
                isModifySomething = true;
            }
        }
    }

    /**
     * Created as a field initializer, so it exists before initModel registers it.
     */
    private Observer<ModuleResult<OrderResult>> editMemberObserver = new Observer<ModuleResult<OrderResult>>() {

        @Override
        public void onChanged(@Nullable ModuleResult<OrderResult> orderResult) {
            // A failed delete keeps this screen open with its message. Role 1 on itself or role 3
            // also closes MemberManagerActivity and flags the main screen; all other cases return 132.
            if (orderResult.data == null || !orderResult.data.isIsSuccess()) {
                // When there is no result data or no message, the generic disconnected-network
                // string is shown instead.
                MyToast.makeText(orderResult.data != null && orderResult.data.getMsg() != null
                        ? orderResult.data.getMsg() : getS(R.string.disconnectnet));
                return;
            }
            if ((mOperateRole == 1 && isYourself) || mOperateRole == 3) {
                // 标记首页并关闭成员管理页
                MainShouhuActivity.isFromMemberinfoActivity = true;
                MyApplication.destoryActivity("MemberManagerActivity");
            } else {
                setResult(132);
            }
            // Both success paths close this screen; only the failure path above keeps it open.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on every destroy, whether by finish, a successful delete or a configuration
        // change.
        MemberManagerActivity.isJumpToMemberInfoActivity = false;
    }

}
