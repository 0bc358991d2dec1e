/*
 * Binds the views of the activity's layout to its fields and sends clicks on 22 of those views to
 * one handler. The constructor looks up each view by ID under a source view, casts it to the
 * declared widget type and stores it in the matching field of the activity. Each clickable view
 * also gets a debouncing listener that calls target.onViewOnclid, and it is kept in one of this
 * object's own View fields. unbind undoes all of this in one pass and may be called only once per
 * instance.
 */
package com.zalrevex.weishi.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrevex.weishi.R;

public class MainShouhuActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. It is set to null by unbind, and that null is how a
   * second unbind call is detected.
   */
  private MainShouhuActivity target;

  /**
   * These 22 View fields each hold one clickable view. unbind can then remove its listener after
   * the activity's own field for that view has already been set to null.
   */
  private View view2131296575;

  private View view2131296714;

  private View view2131296565;

  private View view2131296713;

  private View view2131296732;

  private View view2131296891;

  private View view2131296519;

  private View view2131296537;

  private View view2131296591;

  private View view2131296597;

  private View view2131296595;

  private View view2131296592;

  private View view2131296596;

  private View view2131296528;

  private View view2131296527;

  private View view2131296602;

  private View view2131296603;

  private View view2131296549;

  private View view2131296586;

  private View view2131296594;

  private View view2131296841;

  private View view2131296593;

  @UiThread
  public MainShouhuActivity_ViewBinding(MainShouhuActivity target) {
    // Searches the window's decor view, so any view in the activity's content can be found. The
    // content must already be in place, for example after setContentView. Otherwise the first
    // required lookup throws IllegalStateException and nothing further is bound.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainShouhuActivity_ViewBinding(final MainShouhuActivity target, View source) {
    // Assigned before any lookup, so unbind would pass its null check even if a later lookup in
    // this constructor threw.
    this.target = target;

    // Scratch reference reused for every view that needs both a field and a listener, since the
    // same object is cast, stored and given a listener.
    View view;
    // findRequiredView throws IllegalStateException when the ID is absent. The description string
    // names both the field and the method, so the message shows which binding failed.
    view = Utils.findRequiredView(source, R.id.ll_drawer_start, "field 'llDrawerStart' and method 'onViewOnclid'");
    // castView checks the found view against LinearLayout and throws IllegalStateException on a
    // mismatch, using the field description in the message.
    target.llDrawerStart = Utils.castView(view, R.id.ll_drawer_start, "field 'llDrawerStart'", LinearLayout.class);
    // Saved here because unbind needs this exact object to clear its listener.
    view2131296575 = view;
    // ButterKnife's DebouncingOnClickListener uses one enabled flag shared by all its instances
    // and turns it back on through a post to the view. Two taps in quick succession on any of the
    // bound views therefore reach doClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener passes the clicked view itself, so one handler serves all 22 bindings.
        // Any difference in behaviour has to be worked out from v.
        target.onViewOnclid(v);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call. It is used for views
    // that need only a field, so no View field is kept for them here.
    target.tvDeviceTitleName = Utils.findRequiredViewAsType(source, R.id.tv_device_title_name, "field 'tvDeviceTitleName'", TextView.class);
    target.tvCurrentMode = Utils.findRequiredViewAsType(source, R.id.tv_current_mode, "field 'tvCurrentMode'", TextView.class);
    target.tvAlertCount = Utils.findRequiredViewAsType(source, R.id.tv_alert_count, "field 'tvAlertCount'", TextView.class);
    // Same pattern as the first clickable view: look up, cast to RelativeLayout, keep the
    // reference, then attach a forwarding listener.
    view = Utils.findRequiredView(source, R.id.rl_msg_end, "field 'rlMsgEnd' and method 'onViewOnclid'");
    target.rlMsgEnd = Utils.castView(view, R.id.rl_msg_end, "field 'rlMsgEnd'", RelativeLayout.class);
    view2131296714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    target.reMainHead = Utils.findRequiredViewAsType(source, R.id.re_main_head, "field 'reMainHead'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_call, "field 'llCall' and method 'onViewOnclid'");
    target.llCall = Utils.castView(view, R.id.ll_call, "field 'llCall'", LinearLayout.class);
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_monitor, "field 'rlMonitor' and method 'onViewOnclid'");
    target.rlMonitor = Utils.castView(view, R.id.rl_monitor, "field 'rlMonitor'", RelativeLayout.class);
    view2131296713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_small_chat, "field 'rlSmallChat' and method 'onViewOnclid'");
    target.rlSmallChat = Utils.castView(view, R.id.rl_small_chat, "field 'rlSmallChat'", RelativeLayout.class);
    view2131296732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    // Lookups do not depend on each other. If any one throws, every field assigned and every
    // listener attached above it stays in place on the activity.
    target.llMainBottom = Utils.findRequiredViewAsType(source, R.id.ll_main_bottom, "field 'llMainBottom'", LinearLayout.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rl_map, "field 'rlMap'", RelativeLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvLocRefreshTime = Utils.findRequiredViewAsType(source, R.id.tv_loc_refresh_time, "field 'tvLocRefreshTime'", TextView.class);
    // A TextView can be clickable too. It gets the same kept reference and listener as the layout
    // containers.
    view = Utils.findRequiredView(source, R.id.tv_loc_type, "field 'tvLocType' and method 'onViewOnclid'");
    target.tvLocType = Utils.castView(view, R.id.tv_loc_type, "field 'tvLocType'", TextView.class);
    view2131296891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    target.ivBattaryLever = Utils.findRequiredViewAsType(source, R.id.iv_battary_lever, "field 'ivBattaryLever'", ImageView.class);
    target.tvBattaryLeverPercent = Utils.findRequiredViewAsType(source, R.id.tv_battary_lever_percent, "field 'tvBattaryLeverPercent'", TextView.class);
    target.ivSignalStrength = Utils.findRequiredViewAsType(source, R.id.iv_signal_strength, "field 'ivSignalStrength'", ImageView.class);
    target.rlDeviceInfo = Utils.findRequiredViewAsType(source, R.id.rl_device_info, "field 'rlDeviceInfo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_device_loc, "field 'ivDeviceLoc' and method 'onViewOnclid'");
    target.ivDeviceLoc = Utils.castView(view, R.id.iv_device_loc, "field 'ivDeviceLoc'", ImageView.class);
    view2131296519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone_loc, "field 'ivPhoneLoc' and method 'onViewOnclid'");
    target.ivPhoneLoc = Utils.castView(view, R.id.iv_phone_loc, "field 'ivPhoneLoc'", ImageView.class);
    view2131296537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_side_bar_device_info, "field 'llSideBarDeviceInfo' and method 'onViewOnclid'");
    target.llSideBarDeviceInfo = Utils.castView(view, R.id.ll_side_bar_device_info, "field 'llSideBarDeviceInfo'", LinearLayout.class);
    view2131296591 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    target.tvSideBarDeviceInfo = Utils.findRequiredViewAsType(source, R.id.tv_side_bar_device_info, "field 'tvSideBarDeviceInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_side_bar_safety_area, "field 'llSideBarSafetyArea' and method 'onViewOnclid'");
    target.llSideBarSafetyArea = Utils.castView(view, R.id.ll_side_bar_safety_area, "field 'llSideBarSafetyArea'", LinearLayout.class);
    view2131296597 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    target.tvSideBarSafetyArea = Utils.findRequiredViewAsType(source, R.id.tv_side_bar_safety_area, "field 'tvSideBarSafetyArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_side_bar_member_anagerment, "field 'llSideBarMemberAnagerment' and method 'onViewOnclid'");
    target.llSideBarMemberAnagerment = Utils.castView(view, R.id.ll_side_bar_member_anagerment, "field 'llSideBarMemberAnagerment'", LinearLayout.class);
    view2131296595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    target.tvSideBarMemberAnagerment = Utils.findRequiredViewAsType(source, R.id.tv_side_bar_member_anagerment, "field 'tvSideBarMemberAnagerment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_side_bar_device_operate, "field 'llSideBarDeviceOperate' and method 'onViewOnclid'");
    target.llSideBarDeviceOperate = Utils.castView(view, R.id.ll_side_bar_device_operate, "field 'llSideBarDeviceOperate'", LinearLayout.class);
    view2131296592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    target.tvSideBarDeviceOperate = Utils.findRequiredViewAsType(source, R.id.tv_side_bar_device_operate, "field 'tvSideBarDeviceOperate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_side_bar_more, "field 'llSideBarMore' and method 'onViewOnclid'");
    target.llSideBarMore = Utils.castView(view, R.id.ll_side_bar_more, "field 'llSideBarMore'", LinearLayout.class);
    view2131296596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    target.tvSideBarMore = Utils.findRequiredViewAsType(source, R.id.tv_side_bar_more, "field 'tvSideBarMore'", TextView.class);
    // The drawer container comes from the support library. The activity field must accept a
    // DrawerLayout, or the cast call fails.
    target.drawerLayoutUserMain = Utils.findRequiredViewAsType(source, R.id.drawer_layout_user_main, "field 'drawerLayoutUserMain'", DrawerLayout.class);
    // The list is bound only as a field. Its adapter and layout manager are not set here.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_map_type, "field 'ivMapType' and method 'onViewOnclid'");
    target.ivMapType = Utils.castView(view, R.id.iv_map_type, "field 'ivMapType'", ImageView.class);
    view2131296528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_map_nav, "field 'ivMapNav' and method 'onViewOnclid'");
    target.ivMapNav = Utils.castView(view, R.id.iv_map_nav, "field 'ivMapNav'", ImageView.class);
    view2131296527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_zoomin, "field 'llZoomin' and method 'onViewOnclid'");
    target.llZoomin = Utils.castView(view, R.id.ll_zoomin, "field 'llZoomin'", LinearLayout.class);
    view2131296602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_zoomout, "field 'llZoomout' and method 'onViewOnclid'");
    target.llZoomout = Utils.castView(view, R.id.ll_zoomout, "field 'llZoomout'", LinearLayout.class);
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    // The description names an image-style field, but the cast target is TextView. The activity's
    // field must therefore be declared as TextView or a supertype for this assignment to compile.
    view = Utils.findRequiredView(source, R.id.iv_trajectory_icon, "field 'ivTrajectoryIcon' and method 'onViewOnclid'");
    target.ivTrajectoryIcon = Utils.castView(view, R.id.iv_trajectory_icon, "field 'ivTrajectoryIcon'", TextView.class);
    view2131296549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    // This view is both required and clickable. The layout must contain it even when its content
    // is hidden at runtime.
    view = Utils.findRequiredView(source, R.id.ll_no_network, "field 'llNoNetwork' and method 'onViewOnclid'");
    target.llNoNetwork = Utils.castView(view, R.id.ll_no_network, "field 'llNoNetwork'", LinearLayout.class);
    view2131296586 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_side_bar_hide, "field 'llSideBarHide' and method 'onViewOnclid'");
    target.llSideBarHide = Utils.castView(view, R.id.ll_side_bar_hide, "field 'llSideBarHide'", LinearLayout.class);
    view2131296594 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    // The last TextView that gets a click listener. Its kept reference is the second-to-last one
    // cleared in unbind.
    view = Utils.findRequiredView(source, R.id.tv_current_no_signal, "field 'tvCurrentNoSignal' and method 'onViewOnclid'");
    target.tvCurrentNoSignal = Utils.castView(view, R.id.tv_current_no_signal, "field 'tvCurrentNoSignal'", TextView.class);
    view2131296841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    // The text view is bound before its enclosing container. Each lookup searches source
    // independently, so this order has no effect on the result.
    target.tvSideBarDeviceTrafficCard = Utils.findRequiredViewAsType(source, R.id.tv_side_bar_device_traffic_card, "field 'tvSideBarDeviceTrafficCard'", TextView.class);
    // The 22nd and last clickable binding. Its reference is the final one cleared in unbind.
    view = Utils.findRequiredView(source, R.id.ll_side_bar_device_traffic_card, "field 'llSideBarDeviceTrafficCard' and method 'onViewOnclid'");
    target.llSideBarDeviceTrafficCard = Utils.castView(view, R.id.ll_side_bar_device_traffic_card, "field 'llSideBarDeviceTrafficCard'", LinearLayout.class);
    view2131296593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewOnclid(v);
      }
    });
    // The final required view. If it is missing, all bindings above have already happened when the
    // exception propagates.
    target.ivLocTypeImg = Utils.findRequiredViewAsType(source, R.id.iv_loc_type_img, "field 'ivLocTypeImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the rest of the method still reaches the
    // activity.
    MainShouhuActivity target = this.target;
    // A second call finds null and throws. Each instance supports exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field writes below, so a call that re-enters during this method also
    // throws instead of running twice.
    this.target = null;

    // Sets every view field on the activity to null, one per binding made in the constructor. Code
    // that touches these fields after unbind then sees null rather than views that are no longer
    // in use.
    target.llDrawerStart = null;
    target.tvDeviceTitleName = null;
    target.tvCurrentMode = null;
    target.tvAlertCount = null;
    target.rlMsgEnd = null;
    target.reMainHead = null;
    target.llCall = null;
    target.rlMonitor = null;
    target.rlSmallChat = null;
    target.llMainBottom = null;
    target.rlMap = null;
    target.tvAddress = null;
    target.tvLocRefreshTime = null;
    target.tvLocType = null;
    target.ivBattaryLever = null;
    target.tvBattaryLeverPercent = null;
    target.ivSignalStrength = null;
    target.rlDeviceInfo = null;
    target.ivDeviceLoc = null;
    target.ivPhoneLoc = null;
    target.llSideBarDeviceInfo = null;
    target.tvSideBarDeviceInfo = null;
    target.llSideBarSafetyArea = null;
    target.tvSideBarSafetyArea = null;
    target.llSideBarMemberAnagerment = null;
    target.tvSideBarMemberAnagerment = null;
    target.llSideBarDeviceOperate = null;
    target.tvSideBarDeviceOperate = null;
    target.llSideBarMore = null;
    target.tvSideBarMore = null;
    target.drawerLayoutUserMain = null;
    target.recycler = null;
    target.ivMapType = null;
    target.ivMapNav = null;
    target.llZoomin = null;
    target.llZoomout = null;
    target.ivTrajectoryIcon = null;
    target.llNoNetwork = null;
    target.llSideBarHide = null;
    target.tvCurrentNoSignal = null;
    target.tvSideBarDeviceTrafficCard = null;
    target.llSideBarDeviceTrafficCard = null;
    target.ivLocTypeImg = null;

    // Each listener is an anonymous class that captures target. Clearing it means the view no
    // longer holds the activity through that listener. The kept reference is then dropped too, so
    // this object releases the view.
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
    // The same two steps are repeated for each kept view in the order they were bound. Each one
    // depends on the constructor having finished, because a reference left null by a failed
    // constructor would throw NullPointerException here.
    view2131296714.setOnClickListener(null);
    view2131296714 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
    view2131296713.setOnClickListener(null);
    view2131296713 = null;
    view2131296732.setOnClickListener(null);
    view2131296732 = null;
    view2131296891.setOnClickListener(null);
    view2131296891 = null;
    view2131296519.setOnClickListener(null);
    view2131296519 = null;
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296591.setOnClickListener(null);
    view2131296591 = null;
    view2131296597.setOnClickListener(null);
    view2131296597 = null;
    view2131296595.setOnClickListener(null);
    view2131296595 = null;
    view2131296592.setOnClickListener(null);
    view2131296592 = null;
    view2131296596.setOnClickListener(null);
    view2131296596 = null;
    view2131296528.setOnClickListener(null);
    view2131296528 = null;
    view2131296527.setOnClickListener(null);
    view2131296527 = null;
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
    view2131296549.setOnClickListener(null);
    view2131296549 = null;
    view2131296586.setOnClickListener(null);
    view2131296586 = null;
    view2131296594.setOnClickListener(null);
    view2131296594 = null;
    view2131296841.setOnClickListener(null);
    view2131296841 = null;
    view2131296593.setOnClickListener(null);
    // After this line this object holds no views and no activity. Any further use must come from a
    // new binding instance.
    view2131296593 = null;
  }
}
