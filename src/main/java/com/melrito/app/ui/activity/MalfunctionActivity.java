/*
 * Shows three fault-list fragments in a ViewPager with a SmartTabLayout strip on top, titled from
 * tabTexts by position. setUp builds the fragments once and hands them to the adapter, which
 * returns the same instances on each call. The tabs are attached after the adapter is set because
 * the strip reads its titles and count from the adapter.
 */
package com.melrito.app.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrito.app.R;
import com.melrito.app.base.BaseActivity;
import com.melrito.app.ui.fragment.MalfunctionFragment1;
import com.melrito.app.ui.fragment.MalfunctionFragment2;
import com.melrito.app.ui.fragment.MalfunctionFragment3;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MalfunctionActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tabs)
    SmartTabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Indexed by page position, so its order and length must match listFragment; three titles
     * cover positions 0 to 2.
     */
    private String[] tabTexts= new String[]{"全部","处理中", "已处理"};


    /**
     * The order here fixes each tab's position: fragment 1 at tab 0, fragment 2 at tab 1, fragment
     * 3 at tab 2.
     */
    List<Fragment> listFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_malfunction;
    }

    @Override
    protected void setUp() {
        tvTitle.setText("我的故障");
        listFragment = new ArrayList<>();
        listFragment.add(new MalfunctionFragment1());
        listFragment.add(new MalfunctionFragment2());
        listFragment.add(new MalfunctionFragment3());

        FragmentManager fm = getSupportFragmentManager();
        viewpager.setAdapter(new GeneralFragmentPageAdapter(fm, listFragment));
        // Must follow setAdapter, since the tab strip builds its tabs from the adapter it finds on
        // the pager.
        tabs.setViewPager(viewpager);



    }

    @OnClick({R.id.iv_back})
    public void onClick() {
        finish();
    }

    class GeneralFragmentPageAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private List<Fragment> listFragment;

        public GeneralFragmentPageAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragmentManager = fm;
            this.listFragment = list;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No bounds check; getCount comes from listFragment, so a fourth fragment without a
            // fourth title would throw here.
            return tabTexts[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than a new one, so each position always maps to
            // the same fragment object.
            return listFragment.get(position);

        }

        @Override
        public int getCount() {
            return listFragment.size();
        }
    }
}
