/*
 * Lets the user report a malfunction with a description and the last stored location. setUp
 * configures an AMap client for high accuracy, a 60-second interval and the latest fix, but it
 * only starts when the location row is tapped. Each fix goes through saveLocation into SPUtils and
 * Constants and then refreshes the label. Submit requires a description and posts it as JSON with
 * the stored coordinates. On errorCode 0 it shows a dialog whose OK button closes the screen.
 * onDestroy releases the location client.
 */
package com.melrito.app.ui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.request.ReportMalRequest;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportMalfunctionActivity extends BaseActivity implements AMapLocationListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_location_desc)
    TextView tvLocationDesc;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.et_battery_code)
    EditText etBatteryCode;
    @BindView(R.id.tv_scan)
    TextView tvScan;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.iv_img_desc)
    ImageView ivImgDesc;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Created in setUp, started by each tap on tv_location and destroyed in onDestroy.
     */
    public AMapLocationClient mlocationClient;//声明AMapLocationClient类对象
    public AMapLocationClientOption mLocationOption = null;//声明AMapLocationClientOption对象

    @Override
    public int getLayout() {
        return R.layout.activity_report_malfunction;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("故障上报");

        // The label starts from the address saved by an earlier fix, which may have been taken on
        // another screen.
        tvLocationDesc.setText(SPUtils.getInstance().getString(Constants.ADDRESS));
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);//设置定位监听
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置为高精度定位模式
        // 60 * 1000 = 60000 ms between fixes while the client runs.
        mLocationOption.setInterval(60 * 1000);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);//设置定位参数
    }


    @OnClick({R.id.iv_back, R.id.tv_location, R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_location:
                // Fixes are delivered to onLocationChanged; the tap itself changes nothing on
                // screen.
                mlocationClient.startLocation();
                break;
            case R.id.tv_submit:
                // The check runs on the trimmed text, so a description of only spaces is rejected.
                if (ObjectUtils.isEmpty(etDesc.getText().toString().trim())) {
                    ToastUtils.showShort("请填写故障描述");
                    return;
                }
                // Title and images are fixed strings here. lat and lng are the floats stored in
                // SPUtils, turned into text with String.valueOf, so a stored 31.5f is sent as
                // "31.5". The area code comes from the in-memory Constants.areaCode.
                reportMalApi("title", etDesc.getText().toString().trim(), String.valueOf(SPUtils.getInstance().getFloat(Constants.LAT)), String.valueOf(SPUtils.getInstance().getFloat(Constants.LNG)), Constants.areaCode, "img");
                break;
        }
    }

    private void reportMalApi(String title, String describe, String lat, String lng, String area_code, String images) {
        // Replaces the inherited mDialog with a loading dialog that shows a submitting message, so
        // the callbacks dismiss this new instance.
        mDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("提交中...")
                .create();
        mDialog.show();
        // Blocks repeat submissions while the request is pending. Both callbacks make the button
        // clickable again first, before anything that could throw.
        tvSubmit.setClickable(false);
        OkHttpUtils
                .postString()
                .url("https://api.example/ticket/add")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson()
                        .toJson(new ReportMalRequest(
                                title,
                                describe,
                                lat,
                                lng,
                                area_code,
                                images)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("reportMalApi", "onError");
                        tvSubmit.setClickable(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        Log.d("reportMalApi", response);
                        tvSubmit.setClickable(true);
                        try {
                            // A body that is not a JSON object, or that lacks errorCode, throws
                            // here and ends in the catch block's toast.
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("errorCode") == 0) {
                                new MaterialDialog.Builder(ReportMalfunctionActivity.this)
                                        .title("提示")
                                        .content("故障已上报，我们会尽快处理！")
                                        .positiveText("确定")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // The screen closes only after the user confirms the
                                                // dialog.
                                                finish();
                                            }
                                        })
                                        .show();
                            } else {
                                // Any nonzero errorCode shows the server's message; a JSON body
                                // without "message" falls into the catch block.
                                ToastUtils.showShort(obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort("提交失败,请稍后再试");
                        }
                    }
                });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // saveLocation ignores failed fixes, so after a failure the label below shows the previous
        // Constants.address, which may have been set on another screen.
        saveLocation(aMapLocation);
        if (!TextUtils.isEmpty(Constants.address)) tvLocationDesc.setText(Constants.address);
    }

    /**
     * Stores a fix where the screens read it: SPUtils and Constants. A failed fix (a non-zero error
     * code) leaves the last good one in place.
     */
    public static void saveLocation(AMapLocation aMapLocation) {
        if (aMapLocation.getErrorCode() != 0) return;
        SPUtils.getInstance().put(Constants.LAT, (float) aMapLocation.getLatitude());
        SPUtils.getInstance().put(Constants.LNG, (float) aMapLocation.getLongitude());
        SPUtils.getInstance().put(Constants.AREACODE, aMapLocation.getAdCode());
        // City, district and street are joined with no separator: "A", "B" and "C" become "ABC".
        SPUtils.getInstance().put(Constants.ADDRESS, aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet());

        // Constants keeps the full double, while SPUtils keeps a float with about seven
        // significant digits. The values that reportMalApi sends from SPUtils can therefore differ
        // in the last decimals.
        Constants.lat = aMapLocation.getLatitude();
        Constants.lng = aMapLocation.getLongitude();
        Constants.areaCode = aMapLocation.getAdCode();
        Constants.address = aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before setUp created the client.
        if (mlocationClient != null) mlocationClient.onDestroy();
    }
}
