/*
 * Connects EditMemberActivity's nine view fields to the views with matching ids. Clicks on the
 * cancel, save and two clear views are routed into onClickView. The four clickable views are also
 * kept, so unbind can remove their listeners as well as null the fields.
 */
package com.zalrevex.weishi.activity.membermanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrevex.weishi.R;

public class EditMemberActivity_ViewBinding implements Unbinder {
  private EditMemberActivity target;

  /**
   * Held only so unbind can detach the click listeners.
   */
  private View tvHeadCancelView;
  private View tvHeadSaveView;
  private View ivNameCleanView;
  private View ivNumCleanView;

  @UiThread
  public EditMemberActivity_ViewBinding(EditMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditMemberActivity_ViewBinding(final EditMemberActivity target, View source) {
    this.target = target;

    View view;
    // A view that also needs a listener is found first and cast afterwards. The message names both
    // the field and the method for the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_head_cancel, "field 'tvHeadCancel' and method 'onClickView'");
    target.tvHeadCancel = Utils.castView(view, R.id.tv_head_cancel, "field 'tvHeadCancel'", TextView.class);
    tvHeadCancelView = view;
    // DebouncingOnClickListener ignores clicks that come before the main thread re-enables it, so
    // a fast double tap on save reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.tvHeadDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_head_device_name, "field 'tvHeadDeviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_head_save, "field 'tvHeadSave' and method 'onClickView'");
    target.tvHeadSave = Utils.castView(view, R.id.tv_head_save, "field 'tvHeadSave'", TextView.class);
    tvHeadSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.tvMemberName = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'tvMemberName'", TextView.class);
    target.etMemberName = Utils.findRequiredViewAsType(source, R.id.et_member_name, "field 'etMemberName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_name_clean, "field 'ivNameClean' and method 'onClickView'");
    target.ivNameClean = Utils.castView(view, R.id.iv_name_clean, "field 'ivNameClean'", ImageView.class);
    ivNameCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_member_num, "field 'tvMemberNum'", TextView.class);
    target.etMobileNum = Utils.findRequiredViewAsType(source, R.id.et_mobile_num, "field 'etMobileNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_num_clean, "field 'ivNumClean' and method 'onClickView'");
    target.ivNumClean = Utils.castView(view, R.id.iv_num_clean, "field 'ivNumClean'", ImageView.class);
    ivNumCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditMemberActivity target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeadCancel = null;
    target.tvHeadDeviceName = null;
    target.tvHeadSave = null;
    target.tvMemberName = null;
    target.etMemberName = null;
    target.ivNameClean = null;
    target.tvMemberNum = null;
    target.etMobileNum = null;
    target.ivNumClean = null;

    // Listeners are removed before the references are dropped, so the views stop calling back into
    // the released activity.
    tvHeadCancelView.setOnClickListener(null);
    tvHeadCancelView = null;
    tvHeadSaveView.setOnClickListener(null);
    tvHeadSaveView = null;
    ivNameCleanView.setOnClickListener(null);
    ivNameCleanView = null;
    ivNumCleanView.setOnClickListener(null);
    ivNumCleanView = null;
  }
}
