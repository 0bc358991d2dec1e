/*
 * Binds DeviceNicknameActivity's annotated fields to views in its layout and forwards taps on the
 * cancel, save and clean views to onClickView. It looks up the same five ids as the number
 * screen's binding, so the nickname layout must define all of them. DeviceNicknameActivity's
 * onDestroy calls unbind, which nulls the fields and detaches the listeners.
 */
package com.zalrevex.weishi.activity.deviceinfo;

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

public class DeviceNicknameActivity_ViewBinding implements Unbinder {
  private DeviceNicknameActivity target;

  private View tvHeadCancelView;
  private View tvHeadSaveView;
  private View ivCleanView;

  @UiThread
  public DeviceNicknameActivity_ViewBinding(DeviceNicknameActivity target) {
    // Uses the decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceNicknameActivity_ViewBinding(final DeviceNicknameActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws IllegalStateException with this description,
    // so layout mistakes show up as soon as the activity binds.
    view = Utils.findRequiredView(source, R.id.tv_head_cancel, "field 'tvHeadCancel' and method 'onClickView'");
    target.tvHeadCancel = Utils.castView(view, R.id.tv_head_cancel, "field 'tvHeadCancel'", TextView.class);
    tvHeadCancelView = view;
    // Every listener calls the same onClickView; the debouncing wrapper ignores a tap that arrives
    // while an earlier one is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.tvHeadDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_head_device_name, "field 'tvHeadDeviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_head_save, "field 'tvHeadSave' and method 'onClickView'");
    target.tvHeadSave = Utils.castView(view, R.id.tv_head_save, "field 'tvHeadSave'", TextView.class);
    tvHeadSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.etMobileNum = Utils.findRequiredViewAsType(source, R.id.et_mobile_num, "field 'etMobileNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clean, "field 'ivClean' and method 'onClickView'");
    target.ivClean = Utils.castView(view, R.id.iv_clean, "field 'ivClean'", ImageView.class);
    ivCleanView = view;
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
    DeviceNicknameActivity target = this.target;
    // Guards against a double unbind: the first call nulls target, and any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeadCancel = null;
    target.tvHeadDeviceName = null;
    target.tvHeadSave = null;
    target.etMobileNum = null;
    target.ivClean = null;

    // Detaching each listener drops its reference to the activity, so a view that outlives the
    // activity does not keep it alive.
    tvHeadCancelView.setOnClickListener(null);
    tvHeadCancelView = null;
    tvHeadSaveView.setOnClickListener(null);
    tvHeadSaveView = null;
    ivCleanView.setOnClickListener(null);
    ivCleanView = null;
  }
}
