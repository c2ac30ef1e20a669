/*
 * Binds BatteryActivity's views. The constructor looks up each required view under a root view,
 * casts it and stores it in the activity's fields, then wires the back arrow to onClick. unbind
 * reverses this one time, nulling the fields and the click listener; a second call throws.
 */
package com.melrito.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrito.app.R;

public class BatteryActivity_ViewBinding implements Unbinder {
  private BatteryActivity target;

  private View ivBackView;

  public BatteryActivity_ViewBinding(BatteryActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public BatteryActivity_ViewBinding(final BatteryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept so that unbind can detach the listener later.
    ivBackView = view;
    // The debouncing listener drops clicks that arrive right after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // Each remaining view is found and cast in one step, so a wrong widget type in the layout
    // fails here rather than at first use.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvElectricityValue = Utils.findRequiredViewAsType(source, R.id.tv_electricity_value, "field 'tvElectricityValue'", TextView.class);
    target.tvMerchant = Utils.findRequiredViewAsType(source, R.id.tv_merchant, "field 'tvMerchant'", TextView.class);
    target.tvBatteryCode = Utils.findRequiredViewAsType(source, R.id.tv_battery_code, "field 'tvBatteryCode'", TextView.class);
    target.tvBatteryInfo = Utils.findRequiredViewAsType(source, R.id.tv_battery_info, "field 'tvBatteryInfo'", TextView.class);
    target.tvCurrentElectricityValue = Utils.findRequiredViewAsType(source, R.id.tv_current_electricity_value, "field 'tvCurrentElectricityValue'", TextView.class);
    target.ivBatteryPercent = Utils.findRequiredViewAsType(source, R.id.iv_battery_percent, "field 'ivBatteryPercent'", ImageView.class);
  }

  @Override
  public void unbind() {
    BatteryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call fails the null check above.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvElectricityValue = null;
    target.tvMerchant = null;
    target.tvBatteryCode = null;
    target.tvBatteryInfo = null;
    target.tvCurrentElectricityValue = null;
    target.ivBatteryPercent = null;

    // The anonymous listener captures the activity, so removing it drops that reference from the
    // view.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
