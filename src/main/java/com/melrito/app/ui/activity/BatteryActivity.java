/*
 * Shows the current user's battery. setUp titles the screen and posts once to the my-battery
 * endpoint, sending the token from Constants.TOKEN. Gson parses the reply into MyBatteryResponse.
 * On errorCode 0 the callback fills the code, charge and merchant text views and picks a battery
 * image through showImgByPercent. A failed request only logs and shows a toast, and the back arrow
 * finishes the screen.
 */
package com.melrito.app.ui.activity;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.response.MyBatteryResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class BatteryActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_electricity_value)
    TextView tvElectricityValue;
    @BindView(R.id.tv_merchant)
    TextView tvMerchant;
    @BindView(R.id.tv_battery_code)
    TextView tvBatteryCode;
    @BindView(R.id.tv_battery_info)
    TextView tvBatteryInfo;
    @BindView(R.id.tv_current_electricity_value)
    TextView tvCurrentElectricityValue;
    @BindView(R.id.iv_battery_percent)
    ImageView ivBatteryPercent;

    @Override
    public int getLayout() {
        return R.layout.activity_battery;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("我的电池");

        // The request runs asynchronously, and its callback writes to the bound view fields
        // declared above.
        myBatteryApi();
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    /*
    * 我的电池-接口
    * */
    private void myBatteryApi() {
        // A POST with no body. The three xl-api headers mark the caller as the Android user client
        // and pass the token.
        OkHttpUtils
                .post()
                .url("https://user.api.example/battery/my-battery")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("myBatteryApi", "onError");
                        // Nothing is retried, so the screen keeps the text its layout set.
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("myBatteryApi", response);

                        // The success branch reads getData() directly, so it relies on data being
                        // present whenever errorCode is 0.
                        MyBatteryResponse batteryResponse = new Gson().fromJson(response, MyBatteryResponse.class);
                        // Any non-zero errorCode leaves the screen unchanged and shows no message.
                        if (batteryResponse.getErrorCode() == 0) {
                            tvBatteryCode.setText(batteryResponse.getData().getDevice_code()); //电池编号
                            // The same percentage string is shown twice: here with a % sign, and
                            // bare in tvElectricityValue on the next line.
                            tvCurrentElectricityValue.setText(batteryResponse.getData().getBattery_percentage() + "%"); //当前电池电量
                            tvElectricityValue.setText(batteryResponse.getData().getBattery_percentage() + ""); //当前电池电量
                            tvBatteryInfo.setText("当前电池电量"); //当前电池电量标题
                            tvMerchant.setText(batteryResponse.getData().getMerchant_name()); //商家名称

                            // The string is parsed to a float, multiplied by 100 and divided by
                            // 100.0f, which leaves the value unchanged. The int cast then drops
                            // the fraction, so "42.7" becomes 42 and shows battery_40. A
                            // non-numeric percentage makes Float.parseFloat throw
                            // NumberFormatException.
                            showImgByPercent((int) (Float.parseFloat( batteryResponse.getData().getBattery_percentage() ) * 100 / 100.0f));
                        }
                    }
                });
    }

    /*
    * 根据电量百分比显示对应图片
    * */
    private void showImgByPercent(int percent) {
        // The percentage is taken down to its step of 5, so 42 shows battery_40 and 25 to 29 share
        // battery_20; 60 and above fall to the default battery_85 image.
        switch (percent / 5 * 5) {
            // Inputs from 0 to 4 reach this step, and so do -1 to -4, because Java integer
            // division truncates toward zero. All of them show the gray image.
            case 0:
                ivBatteryPercent.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.battery_gray));
                break;
            case 5:
                ivBatteryPercent.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.battery_5));
                break;
            case 10:
                ivBatteryPercent.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.battery_10));
                break;
            case 15:
                ivBatteryPercent.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.battery_15));
                break;
            // This case has no break of its own, so 25 falls into the branch for case 20.
            case 25:
            case 20:
                ivBatteryPercent.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.battery_20));
                break;
            case 30:
                ivBatteryPercent.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.battery_30));
                break;
            case 35:
                ivBatteryPercent.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.battery_35));
                break;
            case 40:
                ivBatteryPercent.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.battery_40));
                break;
            case 45:
                ivBatteryPercent.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.battery_45));
                break;
            case 50:
                ivBatteryPercent.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.battery_50));
                break;
            case 55:
                ivBatteryPercent.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.battery_55));
                break;
            // Negative inputs from -5 downward also land here. For example, -7 / 5 is -1, and -1 *
            // 5 is -5, which has no case.
            default:
                ivBatteryPercent.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.battery_85));
                break;
        }
    }

}
