/*
 * Binds tv_deposit_status from the inflated view into the fragment's tvDepositStatus field, and
 * unbind clears that field again.
 */
package com.melrito.app.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrito.app.R;

public class RechargeBatteryDepositUpperFragment_ViewBinding implements Unbinder {
  private RechargeBatteryDepositUpperFragment target;

  public RechargeBatteryDepositUpperFragment_ViewBinding(
      RechargeBatteryDepositUpperFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if the layout lacks this id or the view is not a TextView.
    target.tvDepositStatus = Utils.findRequiredViewAsType(source, R.id.tv_deposit_status, "field 'tvDepositStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    RechargeBatteryDepositUpperFragment target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDepositStatus = null;
  }
}
