/*
 * Shows the wallet across six categories (deposit, battery use fee, gold, monthly card, battery
 * purchase, times card) in two ViewPagers. pager is bound to the tab strip, and viewPager holds a
 * second set of fragments in the same order. Page listeners on each pager set the other to the
 * same index. Arrow buttons step pager and are hidden at its ends. On every resume, walletApi
 * fetches the balances into static fields of Constants while the activity's loading dialog is
 * shown.
 */
package com.melrito.app.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.melrito.app.Constants;
import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.entity.response.WalletResponse;
import com.melrito.app.ui.fragment.RechargeBatteryBuyFragment;
import com.melrito.app.ui.fragment.RechargeBatteryBuyUpperFragment;
import com.melrito.app.ui.fragment.RechargeBatteryDepositFragment;
import com.melrito.app.ui.fragment.RechargeBatteryDepositUpperFragment;
import com.melrito.app.ui.fragment.RechargeBatteryUseFragment;
import com.melrito.app.ui.fragment.RechargeBatteryUseUpperFragment;
import com.melrito.app.ui.fragment.RechargeDaysFragment;
import com.melrito.app.ui.fragment.RechargeDaysUpperFragment;
import com.melrito.app.ui.fragment.RechargeGoldFragment;
import com.melrito.app.ui.fragment.RechargeGoldUpperFragment;
import com.melrito.app.ui.fragment.RechargeTimesFragment;
import com.melrito.app.ui.fragment.RechargeTimesUpperFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WalletActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ivRight)
    ImageView mIvRight;
    @BindView(R.id.ivLeft)
    ImageView mIvLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Tab titles by index, read by both adapters. Their order must match the fragment order built
     * in setUp.
     */
    private String[] tabTexts = new String[]{"押金", "电池使用费", "金币", "月卡", "购买电池", "次数卡"};

    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.tabs)
    SmartTabLayout tabs;

    @BindView(R.id.tv_redemption)
    TextView tvRedemption;

    @BindView(R.id.tv_my_order)
    TextView tvMyOrder;


    /**
     * Both lists get six fragments in the same category order, so one index means the same
     * category in both pagers.
     */
    private List<Fragment> listFragment;
    private List<Fragment> listUpperFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void setUp() {

        tvTitle.setText("我的钱包");
        listFragment = new ArrayList<>();
        listFragment.add(new RechargeBatteryDepositFragment());
        listFragment.add(new RechargeBatteryUseFragment());
        listFragment.add(new RechargeGoldFragment());
        listFragment.add(new RechargeDaysFragment());
        listFragment.add(new RechargeBatteryBuyFragment());
        listFragment.add(new RechargeTimesFragment());
        FragmentManager fm = getSupportFragmentManager();
        pager.setAdapter(new WalletFragmentPageAdapter(fm, listFragment));

        // The tab strip is attached after the adapter is set, because it takes its tab titles from
        // that adapter.
        tabs.setViewPager(pager);


        listUpperFragment = new ArrayList<>();
        listUpperFragment.add(new RechargeBatteryDepositUpperFragment());
        listUpperFragment.add(new RechargeBatteryUseUpperFragment());
        listUpperFragment.add(new RechargeGoldUpperFragment());
        listUpperFragment.add(new RechargeDaysUpperFragment());
        listUpperFragment.add(new RechargeBatteryBuyUpperFragment());
        listUpperFragment.add(new RechargeTimesUpperFragment());
        // Both pagers share the activity's support FragmentManager.
        FragmentManager fmUpper = getSupportFragmentManager();
        viewPager.setAdapter(new WalletFragmentUpperPageAdapter(fmUpper, listUpperFragment));

        // Keep the two pagers on the same page
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With six pages, position 0 hides the left arrow and position 5 (size minus one)
                // hides the right arrow. Visibility changes only on a page change, so before the
                // first one the layout's defaults apply.
                if (position == 0) {
                    mIvLeft.setVisibility(View.GONE);
                } else {
                    mIvLeft.setVisibility(View.VISIBLE);
                }
                if (position == listFragment.size() - 1) {
                    mIvRight.setVisibility(View.GONE);
                } else {
                    mIvRight.setVisibility(View.VISIBLE);
                }
                // This fires viewPager's listener, which sets pager to the index it already shows.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the change back so a swipe on viewPager also moves pager, the tabs and
                // the arrows.
                pager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so balances are read again each time the
        // screen comes back into view.
        walletApi(mDialog);
    }

    @OnClick({R.id.iv_back, R.id.ivRight, R.id.ivLeft, R.id.tv_my_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ivLeft:
                // The bounds checks make the arrows no-ops at the first and last page, even if
                // they are still visible.
                if (pager.getCurrentItem() != 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
                break;
            case R.id.ivRight:
                if (pager.getCurrentItem() != listFragment.size() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                break;
            case R.id.tv_my_order:
                startActivity(new Intent(this, OrdersActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * On success the balances go into static fields of Constants, where other screens can read
     * them; numeric values are stored as strings. On a non-zero error code or a network failure
     * the fields keep their earlier values and a toast says so.
     */
    public static void walletApi(QMUITipDialog mDialog) {
        mDialog.show();
        OkHttpUtils.post()
                .url("https://api.service.example/user/wallet")
                .addHeader("Content-Type", "application/json")
                .addHeader("xl-api-type", "android")
                .addHeader("xl-api-end", "user")
                .addHeader("xl-api-key", Constants.TOKEN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Log.d("response_walletApi", "error");
                        ToastUtils.showShort("接口请求失败,请稍后再试!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is dismissed before parsing, so it closes on both the success
                        // and the error-code paths.
                        mDialog.dismiss();
                        Log.d("response_walletApi", response);
                        WalletResponse resp = new Gson().fromJson(response, WalletResponse.class);
                        if (resp.getErrorCode() == 0) {
                            Constants.gold = resp.getData().getGold();
                            // days, times, deposit_status and buy_status are turned into strings
                            // with String.valueOf, while gold and battery_use_days are stored as
                            // returned.
                            Constants.days = String.valueOf(resp.getData().getDays());
                            Constants.times = String.valueOf(resp.getData().getTimes());
                            Constants.deposit_status = String.valueOf(resp.getData().getDeposit_status());
                            Constants.buy_status = String.valueOf(resp.getData().getBuy_status());
                            Constants.use_status = resp.getData().getBattery_use_days();
                        } else {
                            ToastUtils.showShort(resp.getMessage());
                        }
                    }
                });
    }

    /**
     * Serves the prebuilt fragments for pager by index instead of creating new ones. The count is
     * the list size, six as built in setUp.
     */
    class WalletFragmentPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> listFragment;

        public WalletFragmentPageAdapter(FragmentManager fm, List<Fragment> listFragment) {
            super(fm);
            this.listFragment = listFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position indexes tabTexts, so the list must not hold more fragments than there are
            // titles.
            return tabTexts[position];
        }

        @Override
        public Fragment getItem(int position) {
            return listFragment.get(position);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }
    }

    /**
     * Same as the lower adapter, but over the second fragment list for viewPager, with titles from
     * the same tabTexts.
     */
    class WalletFragmentUpperPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> listFragment;

        public WalletFragmentUpperPageAdapter(FragmentManager fm, List<Fragment> listFragment) {
            super(fm);
            this.listFragment = listFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTexts[position];
        }

        @Override
        public Fragment getItem(int position) {
            return listFragment.get(position);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }
    }
}
