/*
 * Binds StreetViewActivity's three view fields to the views with matching ids, and nulls them
 * again on unbind.
 */
package com.zalrevex.weishi.activity.maplocationabout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrevex.weishi.R;

public class StreetViewActivity_ViewBinding implements Unbinder {
  private StreetViewActivity target;

  @UiThread
  public StreetViewActivity_ViewBinding(StreetViewActivity target) {
    // With no explicit root, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StreetViewActivity_ViewBinding(StreetViewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // goes into that error message.
    target.rlReturn = Utils.findRequiredViewAsType(source, R.id.rl_return, "field 'rlReturn'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlQuanjin = Utils.findRequiredViewAsType(source, R.id.rl_quanjin, "field 'rlQuanjin'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StreetViewActivity target = this.target;
    // A second unbind fails here instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later call hits the check
    // above.
    this.target = null;

    target.rlReturn = null;
    target.tvTitle = null;
    target.rlQuanjin = null;
  }
}
