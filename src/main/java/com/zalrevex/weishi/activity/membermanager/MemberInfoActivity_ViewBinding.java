/*
 * ButterKnife view binding for MemberInfoActivity. The constructor finds each bound view under a
 * root view, casts it and stores it in the activity's package-visible fields. It also hooks the
 * four clickable rows (return, delete, nickname, phone) to the activity's onClickView through
 * debouncing listeners. unbind reverses this by nulling the fields, detaching the listeners, and
 * refusing to run a second time.
 */
package com.zalrevex.weishi.activity.membermanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrevex.weishi.R;

public class MemberInfoActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private MemberInfoActivity target;

  /**
   * The clickable views are kept here only so unbind can remove their listeners.
   */
  private View rlReturnView;

  private View llSearchView;

  private View rlMemberInfoNicknameView;

  private View rlMemberPhoneNumView;

  @UiThread
  public MemberInfoActivity_ViewBinding(MemberInfoActivity target) {
    // Without an explicit root, the activity window's decor view is searched, which covers the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberInfoActivity_ViewBinding(final MemberInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the description text names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.rl_return, "field 'rlReturn' and method 'onClickView'");
    target.rlReturn = Utils.castView(view, R.id.rl_return, "field 'rlReturn'", RelativeLayout.class);
    rlReturnView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so quick double taps call onClickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Views without a click handler are found and cast in one step, and no reference is kept here.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onClickView'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    llSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.ivMemberInfoArrowRight1 = Utils.findRequiredViewAsType(source, R.id.iv_member_info_arrow_right1, "field 'ivMemberInfoArrowRight1'", ImageView.class);
    target.tvMemberInfoDeviceNickname = Utils.findRequiredViewAsType(source, R.id.tv_member_info_device_nickname, "field 'tvMemberInfoDeviceNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_member_info_nickname, "field 'rlMemberInfoNickname' and method 'onClickView'");
    target.rlMemberInfoNickname = Utils.castView(view, R.id.rl_member_info_nickname, "field 'rlMemberInfoNickname'", RelativeLayout.class);
    rlMemberInfoNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.tvMemberPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_member_phone_num, "field 'tvMemberPhoneNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_member_phone_num, "field 'rlMemberPhoneNum' and method 'onClickView'");
    target.rlMemberPhoneNum = Utils.castView(view, R.id.rl_member_phone_num, "field 'rlMemberPhoneNum'", RelativeLayout.class);
    rlMemberPhoneNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.tvLoginAccount = Utils.findRequiredViewAsType(source, R.id.tv_login_account, "field 'tvLoginAccount'", TextView.class);
    target.rlLoginAccount = Utils.findRequiredViewAsType(source, R.id.rl_login_account, "field 'rlLoginAccount'", RelativeLayout.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.ivMemberInfoPhoneArrowRight = Utils.findRequiredViewAsType(source, R.id.iv_member_info_phone_arrow_right, "field 'ivMemberInfoPhoneArrowRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberInfoActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlReturn = null;
    target.tvTitle = null;
    target.llSearch = null;
    target.ivMemberInfoArrowRight1 = null;
    target.tvMemberInfoDeviceNickname = null;
    target.rlMemberInfoNickname = null;
    target.tvMemberPhoneNum = null;
    target.rlMemberPhoneNum = null;
    target.tvLoginAccount = null;
    target.rlLoginAccount = null;
    target.ivSearch = null;
    target.ivMemberInfoPhoneArrowRight = null;

    // Removing the listeners means the views no longer hold callbacks that reach the activity.
    rlReturnView.setOnClickListener(null);
    rlReturnView = null;
    llSearchView.setOnClickListener(null);
    llSearchView = null;
    rlMemberInfoNicknameView.setOnClickListener(null);
    rlMemberInfoNicknameView = null;
    rlMemberPhoneNumView.setOnClickListener(null);
    rlMemberPhoneNumView = null;
  }
}
