/*
 * Checks for a newer app build. getVersion posts to the configured version URL with this object as
 * the xUtils callback. onSuccess reads err, versionCode, versionName and url from the JSON reply
 * and compares the code with the installed package's versionCode. Only a newer code opens a
 * dialog, whose confirm button views the url. Network and parse failures are logged and show
 * nothing to the user.
 */
package com.brarivik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brarivik.util.LogUtils;
import com.brarivik.ycapi.utils.Config;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 升级管理器：向服务器查询最新版本，比已安装的版本新时提示用户下载
 */
public class UpdateManager implements Callback.CommonCallback<String> {
    /**
     * Serves three purposes: reading the installed package info, building the dialog and starting
     * the view intent, so it has to be able to host a dialog.
     */
    private Context mContext;

    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * 检查软件更新
     */
    public void getVersion() {
        x.http().post(new RequestParams(Config.Instance().getUpdateVersionURL()), this);
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // A nonzero err ends the check quietly, before the package lookup and before any
            // dialog.
            if (json.getInt("err") != 0) {
                return;
            }
            int installedCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            // Only a strictly greater code prompts the user. With the server at 2 and the install
            // at 1 the dialog opens; at 1 and 1 nothing happens.
            if (json.getInt("versionCode") > installedCode) {
                showNoticeDialog(json.getString("versionName"), json.getString("url"));
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            LogUtils.e("update check", e);
        }
    }

    /**
     * 提示有新版本，确定后打开下载地址
     */
    private void showNoticeDialog(String versionName, final String url) {
        new AlertDialog.Builder(mContext)
                .setTitle("软件更新")
                .setMessage("发现新版本 " + versionName + "，是否更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW on the parsed url hands the download to whichever installed
                        // activity handles that link.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtils.d("update check failed : " + ex.getMessage());
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
