/*
 * Main screen after login. It hosts a ViewPager fed from a fragment list and a RadioGroup tab bar.
 * findViews, initData and setListener run in that order, then the devices tab is checked to show
 * the first page. The devices button switches the pager, and the setup button opens
 * SettingActivity and then re-checks devices. Pressing back twice within two seconds ends the
 * process.
 */
package com.brarivik;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brarivik.activity.AfterLoginBaseActivity;
import com.brarivik.activity.SettingActivity;
import com.brarivik.fragment.main.devices.DevicesFragment;
import com.brarivik.util.LogUtils;
import com.brarivik.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */

public class MainActivity extends AfterLoginBaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mRgBar;
    private RadioButton mRbDevices;
    private RadioButton mRbMessage;
    private RadioButton mRbExperience;
    private RadioButton mRbSetup;
    /**
     * The tab constants are page indexes. Only index 0 exists, because initData adds a single
     * fragment.
     */
    public final static int TAB_DEVICES = 0;
    public final static int TAB_MESSAGE = 1;
    public final static int TAB_EXPERIENCE = 2;
    public final static int TAB_SETUP = 3;
    private ViewPager mViewPager;
    /**
     * Starts at -1, so the first back press always counts as a first press. For example,
     * currentTimeMillis()+1 is far above 2000.
     */
    private long mFirstBackPressedTime = -1;

    List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViews();
        initData();
        setListener();
        //使默认显示的是“设备”界面(第一个界面)
        mRbDevices.setChecked(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setListener() {
        mRgBar.setOnCheckedChangeListener(this);
    }

    private void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.TextViewLiveDemos);
        mRbDevices = (RadioButton) findViewById(R.id.img_pwd);
        mRbMessage = (RadioButton) findViewById(R.id.EditTextPassword);
        mRbExperience = (RadioButton) findViewById(R.id.ly_button_login);
        mRbSetup = (RadioButton) findViewById(R.id.ButtonLogin);
        mRgBar = (RadioGroup) findViewById(R.id.ly_user_pwd);
    }


    private void initData() {
        DevicesFragment devicesFragment = new DevicesFragment();
        fragments.add(devicesFragment);
        // The adapter keeps a reference to this same list, so getCount and getItem follow whatever
        // the list holds.
        mViewPager.setAdapter(new MainAdapter(getSupportFragmentManager(), fragments));
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.img_pwd:
                mViewPager.setCurrentItem(TAB_DEVICES, false);
                LogUtils.d("group button: TAB_DEVICES");
                break;
            // Setup is not a pager page. It opens SettingActivity and re-checks the devices
            // button, so on return the bar shows the tab that matches the visible page.
            case R.id.ButtonLogin:
                startActivity(new Intent(this, SettingActivity.class));
                mRbDevices.setChecked(true);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        long secondBackPressedTime = System.currentTimeMillis();
        // Two-press exit. A press at 10000 ms shows the toast and records 10000. A second press at
        // 11500 ms gives 1500 < 2000, so the process is killed. A press at 12500 ms instead
        // restarts the window.
        if (secondBackPressedTime - mFirstBackPressedTime >= 2000) {
            ToastUtils.show("再按一次返回键退出");
            mFirstBackPressedTime = secondBackPressedTime;
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Pages come straight from the shared list, and FragmentPagerAdapter keeps the fragment it has
     * created for each position.
     */
    private class MainAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public MainAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

}
