/*
 * ButterKnife view binding for MemberManagerActivity. It finds and casts seven views under a root
 * view into the activity's fields. Only the return row and the add-member button are wired to
 * onClickView through debouncing listeners. unbind nulls every field and detaches both listeners,
 * and throws if it is called again.
 */
package com.zalrevex.weishi.activity.membermanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrevex.weishi.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MemberManagerActivity_ViewBinding implements Unbinder {
  private MemberManagerActivity target;

  /**
   * The two clickable views are kept only so unbind can clear their listeners.
   */
  private View rlReturnView;

  private View btnAddMemberView;

  @UiThread
  public MemberManagerActivity_ViewBinding(MemberManagerActivity target) {
    // The window's decor view is used as the search root when none is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberManagerActivity_ViewBinding(final MemberManagerActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the text names the field and handler in the error.
    view = Utils.findRequiredView(source, R.id.rl_return, "field 'rlReturn' and method 'onClickView'");
    target.rlReturn = Utils.castView(view, R.id.rl_return, "field 'rlReturn'", RelativeLayout.class);
    rlReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvMemberManager = Utils.findRequiredViewAsType(source, R.id.rv_member_manager, "field 'rvMemberManager'", RecyclerView.class);
    // The device avatar is cast to the circular image view class from the hdodenhof library.
    target.cirAvatorOfDevice = Utils.findRequiredViewAsType(source, R.id.cir_avator_of_device, "field 'cirAvatorOfDevice'", CircleImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceSimNum = Utils.findRequiredViewAsType(source, R.id.tv_device_sim_num, "field 'tvDeviceSimNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_member, "field 'btnAddMember' and method 'onClickView'");
    target.btnAddMember = Utils.castView(view, R.id.btn_add_member, "field 'btnAddMember'", Button.class);
    btnAddMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberManagerActivity target = this.target;
    // The binding works once; after unbind the target is null and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlReturn = null;
    target.tvTitle = null;
    target.rvMemberManager = null;
    target.cirAvatorOfDevice = null;
    target.tvDeviceName = null;
    target.tvDeviceSimNum = null;
    target.btnAddMember = null;

    rlReturnView.setOnClickListener(null);
    rlReturnView = null;
    btnAddMemberView.setOnClickListener(null);
    btnAddMemberView = null;
  }
}
