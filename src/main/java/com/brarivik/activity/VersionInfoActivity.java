/*
 * Shows the installed versionName and the fixed version description text, and closes itself when
 * the back view is tapped.
 */
package com.brarivik.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarivik.Contants;
import com.brarivik.R;

/**
 * 版本信息界面
 */
public class VersionInfoActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        TextView version = (TextView) findViewById(R.id.version);
        try {
            // If the package lookup fails, the label keeps its layout text and only a stack trace
            // is printed.
            version.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.version_description)).setText(Contants.VERSION_DESCRIPTION);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back view registers this listener, so any click here finishes the screen.
        finish();
    }
}
