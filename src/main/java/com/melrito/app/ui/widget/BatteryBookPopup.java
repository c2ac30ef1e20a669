/*
 * Pop-up sheet that lists nearby charging stations, lets the user book a battery at one with a
 * planning time from 1 to 20, and opens an external map app for directions. The constructor starts
 * a coordinate search with the stored user position, and its reply fills the shared mList that the
 * adapter renders. Each row gets a straight-line distance and either a live countdown for an
 * unexpired booking or a click handler that opens the value picker. A picked value is sent by
 * bookApi, and confirming its success dialog runs the coordinate search again so the list shows
 * the new booking. One loading dialog, created and shown in initAttributes, is dismissed by
 * whichever request replies.
 */
package com.melrito.app.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.entity.request.BatteryBookRequest;
import com.melrito.app.entity.request.CoordinateRequest;
import com.melrito.app.entity.response.BatteryBookResponse;
import com.melrito.app.entity.response.CommonResponse;
import com.melrito.app.entity.response.CoordinateResponse;
import com.melrito.app.ui.activity.LoginActivity;
import com.melrito.app.utils.CountDownTimerBookUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zyyoona7.popup.BasePopup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class BatteryBookPopup extends BasePopup {

    private Context mContext;
    private AppCompatActivity mActivity;
    private CommonResponse commonResponse;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Station rows backing the adapter; the same list object is handed to GeneralAdapter, so
     * clearing and refilling it and then calling notifyDataSetChanged redraws the list.
     */
    private List<CoordinateResponse.DataEntity> mList;
    private GeneralAdapter adapter;
    /**
     * Last parsed coordinate reply, read only inside the reply handler that sets it.
     */
    private CoordinateResponse mCoordinateResp;
    /**
     * Countdown timers keyed by row layout position; an entry is added each time a row with a live
     * booking is bound.
     */
    private SparseArray<CountDownTimerBookUtils> timers;
    /**
     * Loading indicator shared by both requests: shown on creation and before each booking,
     * dismissed in each reply or error handler.
     */
    protected QMUITipDialog mDialog;

    public static BatteryBookPopup create(Context context) {
        return new BatteryBookPopup(context);
    }

    public BatteryBookPopup(Context context) {
        setContext(context);
        mContext = context;
        // The context must be an AppCompatActivity, or this cast throws ClassCastException; the
        // activity is needed later to host the SinglePicker.
        mActivity = (AppCompatActivity) context;
        // Starts the first station search at once with the stored user position and a range of
        // 10000. The reply handler uses mDialog, mList and adapter, which are only set in
        // initAttributes and initViews, so those must have run before the reply is delivered.
        pickByCoordinatesApi(String.valueOf(Constants.lat), String.valueOf(Constants.lng),10000);
    }

    @Override
    protected void initAttributes() {
        // Full-width, content-height sheet with focus and outside touches enabled and the
        // background dimmed at 0.5.
        setContentView(R.layout.popup_battery_book, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
        mDialog = new QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        // Shown here so loading is visible until the first coordinate search replies; only a reply
        // or error handler dismisses it.
        mDialog.show();
    }

    @Override
    protected void initViews(View view, BasePopup basePopup) {
        recyclerView = findViewById(R.id.recyclerView);
        mList = new ArrayList<>();
        timers = new SparseArray<>();
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter and the popup share one SparseArray of countdown timers, keyed by row
        // position, so a rebound row can find and cancel its old timer.
        adapter = new GeneralAdapter(R.layout.item_popup_battery_book, mList, timers);
        recyclerView.setAdapter(adapter);
    }

    class GeneralAdapter extends BaseQuickAdapter<CoordinateResponse.DataEntity, GeneralAdapter.GeneralHolder> {

        private SparseArray<CountDownTimerBookUtils> timers;

        public GeneralAdapter(int layoutResId, List<CoordinateResponse.DataEntity> data, SparseArray<CountDownTimerBookUtils> timers) {
            super(layoutResId, data);
            this.timers = timers;
        }

        /**
         * Binds one station row: formats its distance, fills name, battery count and address, then
         * chooses between a running countdown for an unexpired booking and a booking click
         * handler. The navigate icon gets a click handler in every case.
         */
        @Override
        protected void convert(GeneralHolder helper, CoordinateResponse.DataEntity item) {
            TextView tv = helper.itemView.findViewById(R.id.tv_battery_book);

            // The tag holds the row's position, the same key used in the timer array.
            tv.setTag(helper.getLayoutPosition());
            String distanceText;

            // Distances above 1000 are shown in kilometres with at most one decimal, others in
            // metres: 800 gives 800m, and exactly 1000 stays 1000m because the test is strict.
            if (item.getDistance() > 1000) {
                DecimalFormat df = new DecimalFormat("#.#");
                distanceText = df.format(item.getDistance() / 1000) + "km";
            } else {
                DecimalFormat df = new DecimalFormat("#.#");
                distanceText = df.format(item.getDistance()) + "m";

            }
            helper.setText(R.id.tv_charging_station, item.getName());
            // Label text followed by the station's available battery count.
            helper.setText(R.id.tv_batteries_num, new StringBuffer().append("可用电池：").append(item.getBatteries()));
            helper.setText(R.id.tv_distance, distanceText);
            helper.setText(R.id.tv_address, item.getAddress());
            // A null booking and an expired booking both get the same click handler; only a
            // booking whose expiry, in epoch seconds, is still ahead gets a countdown.
            if (item.getBook() != null) {
                if (item.getBook().getExpires_at() > (TimeUtils.getNowMills() / 1000)) {
                    // Cancels the timer left at this position by an earlier bind, so a recycled
                    // row is not driven by two timers.
                    CountDownTimerBookUtils countDown = timers.get(helper.getLayoutPosition());
                    if (countDown != null) {
                        countDown.cancel();
                    }
                    // A booked station takes no new booking, whatever this row view showed before.
                    tv.setOnClickListener(null);
                    long expiresAt = item.getBook().getExpires_at();
                    // Seconds remaining, checked again because the clock is read again here; for
                    // an expiry 90 s ahead the timer runs 90000 ms and ticks every 1000 ms.
                    long secondsLeft = expiresAt - System.currentTimeMillis() / 1000;
                    if (secondsLeft > 0) {
                        countDown =
                                new CountDownTimerBookUtils(item.getBook().getBattery_code(),tv, secondsLeft * 1000, 1 * 1000);
                        countDown.start();
                        // Stored under the row's position so the next bind of that position can
                        // cancel it.
                        timers.put(helper.getLayoutPosition(), countDown);
                    }
                } else {
                    helper.setOnClickListener(R.id.tv_battery_book, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A station with zero batteries only shows a toast; otherwise the
                            // picker opens for the row's position as read at click time, not at
                            // bind time.
                            if (item.getBatteries()==0){
                                ToastUtils.showShort("该充电站没有可用电池~");
                            }else {
                                onOptionPicker(helper.getLayoutPosition());
                            }
                        }
                    });
                }
            } else {
                // Same handler as the expired-booking case, used when the station has no booking
                // at all.
                helper.setOnClickListener(R.id.tv_battery_book, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getBatteries()==0){
                            ToastUtils.showShort("该充电站没有可用电池~");
                        }else {
                            onOptionPicker(helper.getLayoutPosition());
                        }
                    }
                });
            }
            // Opens the map app's route to this station when its package is installed, otherwise
            // shows a toast.
            helper.setOnClickListener(R.id.iv_navigate, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkApkExist(mContext, "com.autonavi.minimap")) {
                        goToGaode(item.getLat(), item.getLng());
                    } else {
                        ToastUtils.showShort("没有安装高德地图");
                    }
                }
            });
        }

        class GeneralHolder extends BaseViewHolder {

            public GeneralHolder(View view) {
                super(view);
            }
        }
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
     * Builds a route URI with the given destination and pins the intent to the map app's package,
     * so only that app can handle it; callers check first that the package is installed.
     */
    private void goToGaode(String lat, String lon) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=amap&dlat=" + lat + "&dlon=" + lon + "&dev=0&t=0"));
        intent.setPackage("com.autonavi.minimap");
        mContext.startActivity(intent);
    }

    /**
     * Straight-line distance between the two points as computed by AMapUtils, stored as each row's
     * distance value.
     */
    private Float distance(LatLng user, LatLng des) {
        return AMapUtils.calculateLineDistance(user, des);
    }

    //判断是否存在包
    private boolean checkApkExist(Context context, String packageName) {
        // Null or empty names are never reported as installed.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Collects the name of every installed package and tests membership; any exception
            // from the package manager is reported as not installed.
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
     * Opens a wheel picker for the station at the given position in mList; picking a value books
     * that station at once.
     */
    public void onOptionPicker(int position) {
        ArrayList<String> list = new ArrayList<String>();
        // Values 1 to 20, zero-padded to two digits, so 5 becomes "05" and 12 stays "12".
        for (int i = 1; i <= 20; i++) {
            String time;
            if (i<10){
                time="0"+i;
            }else {
                time=i+"";
            }
            list.add(time);
        }
        OnSingleWheelListener onSingleWheelListener =
                new OnSingleWheelListener() {
                    // Wheel movement needs no action; only the final pick is used.
                    @Override
                    public void onWheeled(int index, String item) {
                    }
                };
        OnItemPickListener onItemPickListener =
                new OnItemPickListener<String>() {
                    @Override
                    public void onItemPicked(int index, String item) {
                        // Looks up the station by the captured position and sends the picked text
                        // as an integer, so "05" is sent as 5.
                        bookApi(mList.get(position).getDevice_code(),Integer.valueOf(item));
                    }
                };
        final SinglePicker<String> picker = new SinglePicker<>(mActivity, list);
        picker.setCanLoop(false);
        picker.setLineVisible(true);
        picker.setTextSize(18);
        // Index 19 is the last entry, so the wheel starts at "20".
        picker.setSelectedIndex(19);
        picker.setWheelModeEnable(false);
        picker.setLabel("分");
        picker.setWeightEnable(true);
        picker.setWeightWidth(1);
        picker.setSelectedTextColor(0xFF0000FF);//blue
        picker.setUnSelectedTextColor(0xFF888888);//gray
        picker.setOnSingleWheelListener(onSingleWheelListener);
        picker.setOnItemPickListener(onItemPickListener);
        picker.show();
    }

    /**
     * Posts a JSON booking for the device with the chosen planning time, identified by the token
     * header, while the loading dialog covers the request.
     */
    private void bookApi(String devicecode,int planning_time) {
        mDialog.show();
        OkHttpUtils.postString()
                .url("https://user.battery-rental.example/battery/book")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(new BatteryBookRequest(devicecode,planning_time)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the dialog is dismissed and the error is only logged, so the
                        // user gets no message.
                        mDialog.dismiss();
                        Log.d("bookApi", "Error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        Log.d("bookApi", response);
                        // A reply that is empty or not JSON is caught and only printed.
                        try {
                            BatteryBookResponse resp = new Gson().fromJson(response, BatteryBookResponse.class);
                            // Error code 0 means success and opens a dialog whose confirm
                            // refreshes the list; any other code shows the server message as a
                            // toast.
                            if (resp.getErrorCode() == 0) {
                                bookBatteryDialog(resp.getMessage());
                            } else {
                                ToastUtils.showShort(resp.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Posts the user's coordinates and search range, then replaces mList with the returned
     * stations, each given a distance from the stored user position before the adapter is told to
     * redraw.
     */
    private void pickByCoordinatesApi(String lat, String lng,int rangeNum) {
        OkHttpUtils.postString()
                .url("https://user.battery-rental.example/charging-cabinet/pick-by-coordinates")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .content(new Gson().toJson(new CoordinateRequest(lat, lng, rangeNum,1)))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("pickByCoordinatesApi", "onError");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        Log.d("pickByCoordinatesApi", response);
                        try {
                            mCoordinateResp = new Gson().fromJson(response, CoordinateResponse.class);
                            // Only a reply with error code 0 replaces the list; otherwise the
                            // current rows stay and the server message is shown as a toast.
                            if (mCoordinateResp.getErrorCode() == 0) {
                                // Cleared before refilling so a repeated search, such as the one
                                // after a booking, shows no duplicate stations.
                                mList.clear();
                                for (CoordinateResponse.DataEntity item : mCoordinateResp.getData()) {
                                    // Station coordinates arrive as strings and are parsed here; a
                                    // value that is not a number throws and is caught below.
                                    item.setDistance(distance(new LatLng(Constants.lat, Constants.lng),
                                            new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()))));
                                }
                                mList.addAll(mCoordinateResp.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showShort(mCoordinateResp.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Success dialog for a booking; its confirm button runs the station search again with the
     * stored position so the booked station's row shows its countdown.
     */
    private void bookBatteryDialog(String msg) {
        new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pickByCoordinatesApi(String.valueOf(Constants.lat), String.valueOf(Constants.lng),10000);
                        dialogInterface.dismiss();
                    }
                }).show();

    }
}
