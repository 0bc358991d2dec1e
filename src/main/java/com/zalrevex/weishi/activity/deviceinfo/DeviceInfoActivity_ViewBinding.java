/*
 * Binds DeviceInfoActivity's annotated fields to views in its layout and routes taps on five of
 * them to the activity's single onClickView. The constructor looks up fourteen views. It also
 * keeps the five clickable ones in its own fields and gives each a click listener. unbind reverses
 * this: it nulls every field it set on the activity, then detaches and drops the five listeners.
 * The activity's views are therefore valid only between construction and unbind, and unbind may
 * succeed once per instance.
 */
package com.zalrevex.weishi.activity.deviceinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrevex.weishi.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind clears it; a null value marks the binding as released, and unbind checks for
   * that before doing anything else.
   */
  private DeviceInfoActivity target;

  /**
   * The clickable views are kept here, apart from the activity's fields, so unbind can still reach
   * them to detach listeners after it has nulled the activity's own references.
   */
  private View rlReturnView;
  private View rlDeviceInfoAvatorView;
  private View rlDeviceInfoNicknameView;
  private View rlDeviceInfoDeviceSimNumView;
  private View btnUnbindView;

  @UiThread
  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    // Searches from the window's decor view, so every id below must exist in the activity's
    // content; binding before setContentView makes the first required lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, if the id is
    // absent. castView throws if the view is not a RelativeLayout. A layout change therefore fails
    // here at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.rl_return, "field 'rlReturn' and method 'onClickView'");
    target.rlReturn = Utils.castView(view, R.id.rl_return, "field 'rlReturn'", RelativeLayout.class);
    rlReturnView = view;
    // All five click targets call the same onClickView, which must tell them apart by view id; the
    // debouncing wrapper drops a repeated tap that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Views with no click handling are found and cast in one call, with the same throw-on-missing
    // behaviour.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTextAvator = Utils.findRequiredViewAsType(source, R.id.tv_text_avator, "field 'tvTextAvator'", TextView.class);
    target.ivDeviceInfoArrowRight = Utils.findRequiredViewAsType(source, R.id.iv_device_info_arrow_right, "field 'ivDeviceInfoArrowRight'", ImageView.class);
    target.ivDeviceInfoAvator = Utils.findRequiredViewAsType(source, R.id.iv_device_info_avator, "field 'ivDeviceInfoAvator'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_device_info_avator, "field 'rlDeviceInfoAvator' and method 'onClickView'");
    target.rlDeviceInfoAvator = Utils.castView(view, R.id.rl_device_info_avator, "field 'rlDeviceInfoAvator'", RelativeLayout.class);
    rlDeviceInfoAvatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.ivDeviceInfoArrowRight1 = Utils.findRequiredViewAsType(source, R.id.iv_device_info_arrow_right1, "field 'ivDeviceInfoArrowRight1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_device_info_nickname, "field 'rlDeviceInfoNickname' and method 'onClickView'");
    target.rlDeviceInfoNickname = Utils.castView(view, R.id.rl_device_info_nickname, "field 'rlDeviceInfoNickname'", RelativeLayout.class);
    rlDeviceInfoNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.ivDeviceInfoArrowRight2 = Utils.findRequiredViewAsType(source, R.id.iv_device_info_arrow_right2, "field 'ivDeviceInfoArrowRight2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_device_info_device_sim_num, "field 'rlDeviceInfoDeviceSimNum' and method 'onClickView'");
    target.rlDeviceInfoDeviceSimNum = Utils.castView(view, R.id.rl_device_info_device_sim_num, "field 'rlDeviceInfoDeviceSimNum'", RelativeLayout.class);
    rlDeviceInfoDeviceSimNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.tvDeviceInfoDeviceNickname = Utils.findRequiredViewAsType(source, R.id.tv_device_info_device_nickname, "field 'tvDeviceInfoDeviceNickname'", TextView.class);
    target.tvDeviceInfoDeviceSimNum = Utils.findRequiredViewAsType(source, R.id.tv_device_info_device_sim_num, "field 'tvDeviceInfoDeviceSimNum'", TextView.class);
    target.tvDeviceInfoDeviceImei = Utils.findRequiredViewAsType(source, R.id.tv_device_info_device_imei, "field 'tvDeviceInfoDeviceImei'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_unbind, "field 'btnUnbind' and method 'onClickView'");
    target.btnUnbind = Utils.castView(view, R.id.btn_unbind, "field 'btnUnbind'", Button.class);
    btnUnbindView = view;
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
    DeviceInfoActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing, because target was
    // nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlReturn = null;
    target.tvTitle = null;
    target.tvTextAvator = null;
    target.ivDeviceInfoArrowRight = null;
    target.ivDeviceInfoAvator = null;
    target.rlDeviceInfoAvator = null;
    target.ivDeviceInfoArrowRight1 = null;
    target.rlDeviceInfoNickname = null;
    target.ivDeviceInfoArrowRight2 = null;
    target.rlDeviceInfoDeviceSimNum = null;
    target.tvDeviceInfoDeviceNickname = null;
    target.tvDeviceInfoDeviceSimNum = null;
    target.tvDeviceInfoDeviceImei = null;
    target.btnUnbind = null;

    // Removing the listeners drops each anonymous listener's captured reference to the activity,
    // so the activity can be collected even if a view outlives it.
    rlReturnView.setOnClickListener(null);
    rlReturnView = null;
    rlDeviceInfoAvatorView.setOnClickListener(null);
    rlDeviceInfoAvatorView = null;
    rlDeviceInfoNicknameView.setOnClickListener(null);
    rlDeviceInfoNicknameView = null;
    rlDeviceInfoDeviceSimNumView.setOnClickListener(null);
    rlDeviceInfoDeviceSimNumView = null;
    btnUnbindView.setOnClickListener(null);
    btnUnbindView = null;
  }
}
