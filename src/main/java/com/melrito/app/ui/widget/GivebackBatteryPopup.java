/*
 * Pop-up that asks the server where to return a battery and shows the returned station's name and
 * address, with a button that opens an external map app routed to that station. The request starts
 * in the constructor, and its reply fills the text views found in initViews. The parsed reply is
 * kept in mGivebackBatteryResp, which the navigate click reads for the coordinates. A failed
 * request, a non-zero error code or a missing data block shows a toast and closes the popup.
 */
package com.melrito.app.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.entity.response.GivebackBatteryResponse;
import com.melrito.app.ui.activity.LoginActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zyyoona7.popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GivebackBatteryPopup extends BasePopup {

    private Context mContext;
    private ImageView iv_navigate;
    private TextView tv_charging_station, tv_distance, tv_address;
    /**
     * Last parsed reply, set in the response handler before its error code is checked.
     */
    private GivebackBatteryResponse mGivebackBatteryResp;
    private String lat;
    private String lng;

    public static GivebackBatteryPopup create(Context context) {
        return new GivebackBatteryPopup(context);
    }

    public GivebackBatteryPopup(Context context) {
        setContext(context);
        mContext = context;
        // Fires the request at once; the reply writes to views found in initViews, so that must
        // have run before the reply is delivered.
        givebackBatteryApi();
    }

    @Override
    protected void initAttributes() {
        // Full-width, content-height sheet with focus and outside touches enabled and the
        // background dimmed at 0.5.
        setContentView(R.layout.popup_giveback_battery, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, BasePopup basePopup) {
        tv_charging_station = findViewById(R.id.tv_charging_station);
        tv_distance = findViewById(R.id.tv_distance);
        tv_address = findViewById(R.id.tv_address);
        iv_navigate = findViewById(R.id.iv_navigate);
        iv_navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a successful reply first; mGivebackBatteryResp stays null until one
                // arrives, and the tap does nothing till then.
                if (mGivebackBatteryResp == null) return;
                if (checkApkExist(mContext, "com.autonavi.minimap")) {
                    goToGaode(mGivebackBatteryResp.getData().getLat(), mGivebackBatteryResp.getData().getLng());
                } else {
                    ToastUtils.showShort("没有安装高德地图");
                }
            }
        });
    }

    /**
     * Pins the route intent to the map app's package with the station as destination; the caller
     * checks first that the package is installed.
     */
    private void goToGaode(String lat, String lon) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=amap&dlat=" + lat + "&dlon=" + lon + "&dev=0&t=0"));
        intent.setPackage("com.autonavi.minimap");
        mContext.startActivity(intent);
    }

    //判断是否存在包
    private boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        // Lists the name of every installed package and tests membership; any exception counts as
        // not installed, as do null or empty names.
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            List<String> pName = new ArrayList<String>();
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    pName.add(pn);
                }
            }
            return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * POSTs with only the token and client headers and no parameters; the station comes entirely
     * from the server's reply.
     */
    private void givebackBatteryApi() {
        OkHttpUtils.post()
                .url("https://user.battery-rental.example/battery/give-back")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("givebackBatteryApi", "onError");
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                        // A network failure shows a toast and then ends the popup.
                        close();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("givebackBatteryApi", response);
                        // Parsed without a try block, so a reply that is not valid JSON throws
                        // inside this callback.
                        mGivebackBatteryResp = new Gson().fromJson(response, GivebackBatteryResponse.class);
                        // Success needs both error code 0 and a data block; if either is missing,
                        // the server message is shown and the popup closes.
                        if(mGivebackBatteryResp.getErrorCode() == 0 &&mGivebackBatteryResp.getData()!=null){
                            tv_charging_station.setText(mGivebackBatteryResp.getData().getNickname());
                            tv_address.setText(mGivebackBatteryResp.getData().getAddress());
                        } else {
                            ToastUtils.showShort(mGivebackBatteryResp.getMessage());
                            close();
                        }
                    }
                });
    }

    private void tokenInvalidDialog() {
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("token失效，请重新登录")
                .setPositiveButton("确定", (dialog, which) -> {
                    SPUtils.getInstance().put("token", "");
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }).setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        }).create().show();
    }

    /**
     * Dismisses the popup; both failure paths of the request call it.
     */
    public void close(){
        dismiss();
    }

}
