/*
 * Home screen. Without a saved token it sends the user to login and closes. Otherwise it sets up
 * an AMap location client, which starts only after fine-location permission is granted, and passes
 * each fix to ReportMalfunctionActivity.saveLocation. On every resume it calls
 * WalletActivity.walletApi with the inherited loading dialog. Each tap on a menu entry either
 * starts the matching activity or shows a booking or return popup at the bottom. The location
 * client is created in setUp and released in onDestroy.
 */
package com.melrito.app;

import android.Manifest;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ObjectUtils;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.ui.activity.BatteryActivity;
import com.melrito.app.ui.activity.BindingMerchantActivity3;
import com.melrito.app.ui.activity.ChangeRecordActivity;
import com.melrito.app.ui.activity.DistributionActivity;
import com.melrito.app.ui.activity.FeedbackListActivity;
import com.melrito.app.ui.activity.LoginActivity;
import com.melrito.app.ui.activity.MalfunctionActivity;
import com.melrito.app.ui.activity.MessageActivity;
import com.melrito.app.ui.activity.ReferralCodeActivity;
import com.melrito.app.ui.activity.RegisterActivity;
import com.melrito.app.ui.activity.ReportMalfunctionActivity;
import com.melrito.app.ui.activity.UserVerifiedActivity;
import com.melrito.app.ui.activity.WalletActivity;
import com.melrito.app.ui.widget.BatteryBookPopup;
import com.melrito.app.ui.widget.GivebackBatteryPopup;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * 首页: one entry for each screen; without a saved token it opens login instead.
 */
public class MainActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Created only after a token is found; stays null when setUp redirects to login.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void setUp() {
        // ObjectUtils.isEmpty treats null and "" alike, so a token that was never saved counts as
        // missing.
        if (ObjectUtils.isEmpty(Constants.TOKEN)) {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing here means back from login does not return to a home screen that has no
            // session, and onResume is never reached for this instance.
            finish();
            return;
        }
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 60 * 1000 = 60000 ms, so a new fix is requested once a minute while location runs.
        mLocationOption.setInterval(60 * 1000);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        // Location starts only when the user grants the permission. On denial the client exists
        // but is never started, so saveLocation is never called.
        RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        mlocationClient.startLocation();
                    }
                });
    }

    /**
     * The wallet pages read the balances from Constants when they are built.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only the first. Balance changes made on another
        // screen therefore reach Constants before a wallet page is opened again.
        WalletActivity.walletApi(mDialog);
    }

    @OnClick({R.id.tv_wallet, R.id.tv_battery, R.id.tv_message, R.id.tv_malfunction, R.id.tv_report_malfunction,
            R.id.tv_feedback, R.id.tv_user_verified, R.id.tv_change_record, R.id.tv_distribution,
            R.id.tv_referral_code, R.id.tv_book_battery, R.id.tv_giveback_battery, R.id.tv_register,
            R.id.tv_bind_merchant3})
    public void onClick(View view) {
        // Only the ids listed in @OnClick are dispatched here; other views never call this method.
        switch (view.getId()) {
            case R.id.tv_wallet:
                startActivity(new Intent(this, WalletActivity.class));
                break;
            case R.id.tv_battery:
                startActivity(new Intent(this, BatteryActivity.class));
                break;
            case R.id.tv_message:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.tv_malfunction:
                startActivity(new Intent(this, MalfunctionActivity.class));
                break;
            case R.id.tv_report_malfunction:
                startActivity(new Intent(this, ReportMalfunctionActivity.class));
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(this, FeedbackListActivity.class));
                break;
            case R.id.tv_user_verified:
                startActivity(new Intent(this, UserVerifiedActivity.class));
                break;
            case R.id.tv_change_record:
                startActivity(new Intent(this, ChangeRecordActivity.class));
                break;
            case R.id.tv_distribution:
                startActivity(new Intent(this, DistributionActivity.class));
                break;
            case R.id.tv_referral_code:
                startActivity(new Intent(this, ReferralCodeActivity.class));
                break;
            case R.id.tv_book_battery:
                // A new popup is built on each tap and shown at the bottom of the tapped view's
                // window, with no offset.
                BatteryBookPopup.create(this).apply().showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_giveback_battery:
                GivebackBatteryPopup.create(this).apply().showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_bind_merchant3:
                startActivity(new Intent(this, BindingMerchantActivity3.class));
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Each fix is passed on as received, without checking its error code.
        ReportMalfunctionActivity.saveLocation(aMapLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the no-token path, where setUp returns before the client is
        // created.
        if (mlocationClient != null) mlocationClient.onDestroy();
    }
}
