/*
 * Settings screen that routes four clickable views (change password, version info, logout and
 * back) through one onClick dispatcher. Logout stops the "userheartbeat" service started at login
 * and returns to LoginActivity, finishing this screen.
 */
package com.brarivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarivik.R;
import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.devicegroup.DeviceGroupListener;
import com.brarivik.ycapi.devicegroup.DeviceGroupParams;
import com.brarivik.ycapi.utils.DeviceGroupList;
import com.brarivik.ycapi.utils.ResponseCode;

public class SettingActivity extends Activity implements View.OnClickListener, DeviceGroupListener {
    private View mBack;
    private TextView mButtonChangePassword;
    private TextView mButtonVersionInfo;
    private TextView mButtonLogout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViews();
        setListener();

    }
    private void setListener() {
        // Each view is null-checked, so a layout lacking one of these ids leaves that action
        // unregistered instead of throwing.
        if (mBack != null) {
            mBack.setOnClickListener(this);
        }
        if(mButtonChangePassword != null){
            mButtonChangePassword.setOnClickListener(this);
        }
        if (mButtonVersionInfo != null) {
            mButtonVersionInfo.setOnClickListener(this);
        }
        if(mButtonLogout != null){
            mButtonLogout.setOnClickListener(this);
        }
    }
    private void findViews() {
        mBack = findViewById(R.id.back);
        mButtonChangePassword = (TextView) findViewById(R.id.button_change_password);
        mButtonVersionInfo = (TextView) findViewById(R.id.button_version_info);
        mButtonLogout = (TextView) findViewById(R.id.button_logout);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()){
            case R.id.button_change_password:
                // A device-group query is sent with this activity as listener, and
                // ChangePasswordActivity opens at once without waiting for the answer.
                DeviceGroupParams deviceGroupParams = new DeviceGroupParams(BrarivikClient.getInstance());
                deviceGroupParams.setResponseListener(this);
                BrarivikClient.getInstance().startQuery(deviceGroupParams);
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.button_version_info:
                intent = new Intent(this, VersionInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.button_logout:
                // The name must match the one LoginActivity passes to startService, or the
                // heartbeat keeps running after logout.
                BrarivikClient.getInstance().stopService("userheartbeat");
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes the settings screen, so pressing back from the login screen
                // does not return here.
                finish();
                break;

            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onQueryDeviceGroup(ResponseCode result, DeviceGroupList devGroup) {
    }

}
