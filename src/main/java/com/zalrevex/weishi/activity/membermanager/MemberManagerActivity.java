/*
 * Shows the family members of the watch whose id is MyApplication.terId, along with that watch's
 * SIM number and avatar, and sends taps on to the member screens. onCreate wires the RecyclerView
 * to an inner adapter that reads mFamilyList. It then observes two view models: one fills the
 * header, the other fills the list through showMembers. Each child screen is started with
 * startActivityForResult and a copy of the list. onActivityResult either shows an edited list it
 * gets back or asks the view model to load the list again, and that reload comes back through the
 * same observer.
 */
package com.zalrevex.weishi.activity.membermanager;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.entity.Family;
import com.zalrevex.weishi.util.PictureUtil;
import com.zalrevex.weishi.view.mainsportshoe.familynum.FamilyNumAdd;
import com.zalrevex.weishi.viewmodel.DeviceViewModel;
import com.zalrevex.weishi.viewmodel.MemberManageViewModel;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The selected watch's family members. A tap opens a member's details, a long press the member's editor, and
 * the add button the screen that adds one; each change loads the list again.
 */
public class MemberManagerActivity extends BaseActivity {

    /** True while a MemberInfoActivity opened from here is open, so that a second tap opens nothing. */
    static boolean isJumpToMemberInfoActivity;

    /**
     * Request codes that onActivityResult uses to tell which child screen returned. Each one is
     * paired there with the single result code that makes it act.
     */
    static final int REQUEST_INFO = 131;
    static final int REQUEST_EDIT = 125;
    static final int REQUEST_ADD = 500;

    /**
     * View fields used right after ButterKnife.bind in onCreate; like any object field they are
     * null until something assigns them.
     */
    RelativeLayout rlReturn;
    TextView tvTitle;
    RecyclerView rvMemberManager;
    CircleImageView cirAvatorOfDevice;
    TextView tvDeviceName;
    TextView tvDeviceSimNum;
    Button btnAddMember;

    private MemberManageViewModel mMemberManageViewModel;
    /**
     * The adapter reads this list directly, so it stays one object and showMembers refills it in
     * place. Child screens get copies of it, never this instance.
     */
    private final ArrayList<Family> mFamilyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_manager);
        // Runs after setContentView and before any view field below is touched.
        ButterKnife.bind(this);
        tvTitle.setText(getS(R.string.text_member_manager_title));
        tvDeviceName.setText(MyApplication.terName);
        rvMemberManager.setLayoutManager(new LinearLayoutManager(this));
        rvMemberManager.setAdapter(new MemberAdapter());

        // Each observer is registered before its request is fired. Being tied to this activity's
        // lifecycle, the observers stop delivering once it is destroyed.
        DeviceViewModel deviceViewModel = ViewModelProviders.of(this).get(DeviceViewModel.class);
        deviceViewModel.deviceNumResult.observe(this, result -> tvDeviceSimNum.setText(result.data));
        deviceViewModel.headPortraitUrlResult.observe(this,
                result -> PictureUtil.show(this, cirAvatorOfDevice, result.data));
        deviceViewModel.getDeviceNum(MyApplication.terId);
        deviceViewModel.getHeadPortraitUrl(MyApplication.terId);

        mMemberManageViewModel = ViewModelProviders.of(this).get(MemberManageViewModel.class);
        // A result with null data is ignored, so a failed load leaves the previous list on screen.
        mMemberManageViewModel.memberListResult.observe(this, result -> {
            if (result.data != null) {
                showMembers(result.data);
            }
        });
        mMemberManageViewModel.getMemberList(MyApplication.terId);
    }

    /**
     * Replaces the contents rather than the list object, because the adapter holds no list of its
     * own; notifyDataSetChanged then rebinds every row.
     */
    private void showMembers(ArrayList<Family> families) {
        mFamilyList.clear();
        mFamilyList.addAll(families);
        rvMemberManager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Click handler for the back row and the add button; any other view id matches no case and
     * does nothing.
     */
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                finish();
                break;
            case R.id.btn_add_member:
                Bundle bundle = new Bundle();
                // The add screen receives a snapshot of the current members under "data", so later
                // changes here do not reach it.
                bundle.putSerializable("data", new ArrayList<>(mFamilyList));
                startActivityForResult(new Intent(this, FamilyNumAdd.class).putExtras(bundle), REQUEST_ADD);
                break;
        }
    }

    /**
     * Chooses the role from the first check that matches, so an IMEI sign-in beats ownership and
     * ownership beats being the member. For example, an owner tapping their own row gets role 1,
     * not 3, and still gets isYourself true.
     */
    private void openMember(int index) {
        if (isJumpToMemberInfoActivity) {
            return;
        }
        Family member = mFamilyList.get(index);
        // A row counts as the user's own when the signed-in userName equals that member's phone
        // number.
        boolean isYourself = MyApplication.userName.equals(member.getFamily_phoneNum());
        int role;
        if (MyApplication.userName.equals(MyApplication.imeiNumber)) {
            role = 2; // signed in with the watch's IMEI
        } else if (MyApplication.userId != null && MyApplication.userId.equals(MyApplication.ownerId)) {
            role = 1; // the watch's owner
        } else if (isYourself) {
            role = 3; // an ordinary member's own entry
        } else {
            role = 4;
        }
        // Set before starting the screen, so a fast second tap hits the early return above.
        isJumpToMemberInfoActivity = true;
        startActivityForResult(new Intent(this, MemberInfoActivity.class)
                .putExtra("mFamilyList", new ArrayList<>(mFamilyList))
                .putExtra("mFamilyIndex", index)
                .putExtra("mOperateRole", role)
                .putExtra("isYourself", isYourself), REQUEST_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 126 from the editor carries the whole edited list, which is shown without a reload. A
        // 132 from the detail screen or a 500 from the add screen triggers a fresh fetch. Because
        // && binds tighter than ||, the second condition is two separate request/result pairs, and
        // any other pair, including a cancel, changes nothing.
        if (requestCode == REQUEST_EDIT && resultCode == 126) {
            showMembers((ArrayList<Family>) data.getSerializableExtra("mFamilyList"));
        } else if (requestCode == REQUEST_INFO && resultCode == 132 || requestCode == REQUEST_ADD && resultCode == 500) {
            mMemberManageViewModel.getMemberList(MyApplication.terId);
        }
    }

    /** The members: name, relation and phone number. */
    class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass; the row's views are
            // looked up at bind time instead of being cached in it.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_member, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Family member = mFamilyList.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tv_member_name)).setText(member.getFamily_name());
            ((TextView) row.findViewById(R.id.tv_member_relation)).setText(member.getFamily_relation());
            ((TextView) row.findViewById(R.id.tv_member_num)).setText(member.getFamily_phoneNum());
            // The position is read when the tap happens, not when the row was bound, so it still
            // matches the row after the list has changed.
            row.setOnClickListener(v -> openMember(holder.getAdapterPosition()));
            // Returning true consumes the long press, so no ordinary click follows it. The editor
            // gets a copy of the list and the row index under "mFamily".
            row.setOnLongClickListener(v -> {
                startActivityForResult(new Intent(MemberManagerActivity.this, EditMemberActivity.class)
                        .putExtra("mFamilyList", new ArrayList<>(mFamilyList))
                        .putExtra("mFamily", holder.getAdapterPosition()), REQUEST_EDIT);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return mFamilyList.size();
        }
    }
}
