/*
 * Finds tv_deposit_status in the inflated view, casts it to TextView and assigns it to the
 * fragment's field; unbind clears that field and the stored target.
 */
package com.melrito.app.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrito.app.R;

public class RechargeBatteryUseUpperFragment_ViewBinding implements Unbinder {
  private RechargeBatteryUseUpperFragment target;

  public RechargeBatteryUseUpperFragment_ViewBinding(RechargeBatteryUseUpperFragment target,
      View source) {
    this.target = target;

    target.tvDepositStatus = Utils.findRequiredViewAsType(source, R.id.tv_deposit_status, "field 'tvDepositStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    RechargeBatteryUseUpperFragment target = this.target;
    // Calling unbind twice throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDepositStatus = null;
  }
}
