/*
 * Change-password screen. A confirm click hides all hints and runs check(). check() flags empty
 * fields, compares the old password with the one saved in preferences and compares the two new
 * entries, then sends the new password through the client. onUpdateUserInfo() stores the new
 * password in preferences and its MD5 in the client on success, and shows a toast for either
 * outcome. Touching any field hides every hint.
 */
package com.brarivik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivik.Contants;
import com.brarivik.R;
import com.brarivik.util.LogUtils;
import com.brarivik.util.SpUtils;
import com.brarivik.util.ToastUtils;
import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.updateuserinfo.UpdateUserInfoListener;
import com.brarivik.ycapi.updateuserinfo.UpdateUserInfoParams;
import com.brarivik.ycapi.utils.ResponseCode;

/**
 * 修改密码界面
 */

public class ChangePasswordActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, UpdateUserInfoListener {
    /**
     * The three input fields each pair with the hint TextView of the same stem. initVisibility
     * hides all three hints.
     */
    private EditText mOld_password;
    private EditText mNew_password;
    private EditText mConfirm_new_password;
    private Button mButtonConfirm;
    private TextView mOld_password_hint;
    private TextView mNew_password_hint;
    private TextView mConfirm_new_password_hint;
    private View mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        findViews();
        initVisibility();
        setListener();
    }

    private void initVisibility() {
        mOld_password_hint.setVisibility(View.GONE);
        mNew_password_hint.setVisibility(View.GONE);
        mConfirm_new_password_hint.setVisibility(View.GONE);

    }

    private void setListener() {
        mButtonConfirm.setOnClickListener(this);
        mOld_password.setOnTouchListener(this);
        mNew_password.setOnTouchListener(this);
        mConfirm_new_password.setOnTouchListener(this);
        mBack.setOnClickListener(this);

    }

    private void findViews() {

        mOld_password = (EditText) findViewById(R.id.old_password);
        mNew_password = (EditText) findViewById(R.id.new_password);
        mConfirm_new_password = (EditText) findViewById(R.id.confirm_new_password);
        mButtonConfirm = (Button) findViewById(R.id.confirm);
        mOld_password_hint = (TextView) findViewById(R.id.old_password_hint);
        mNew_password_hint = (TextView) findViewById(R.id.new_password_hint);
        mConfirm_new_password_hint = (TextView) findViewById(R.id.confirm_new_password_hint);
        mBack = findViewById(R.id.back);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Hints are hidden before checking, so only the errors from this attempt are
                // shown.
                initVisibility();
                check();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void check() {
        // All three empty checks run before the flag is tested, so every empty field shows its
        // hint at once instead of only the first.
        boolean isEmpty = false;
        if (TextUtils.isEmpty(mOld_password.getText())) {
            mOld_password_hint.setVisibility(View.VISIBLE);
            mOld_password_hint.setText("不能为空!");
            isEmpty = true;
        }

        if (TextUtils.isEmpty(mNew_password.getText())) {
            mNew_password_hint.setVisibility(View.VISIBLE);
            mNew_password_hint.setText("不能为空!");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(mConfirm_new_password.getText())) {
            mConfirm_new_password_hint.setVisibility(View.VISIBLE);
            mConfirm_new_password_hint.setText("不能为空!");
            isEmpty = true;
        }

        if (!isEmpty) {
            //判断原始密码输入是否正确
            if (!(mOld_password.getText().toString().equals(SpUtils.getString(Contants.spPassword, "")))) {
                mOld_password_hint.setVisibility(View.VISIBLE);
                LogUtils.d("old password from user does not match saved password");
                mOld_password_hint.setText("原密码输入错误!");
            } else if (!(mNew_password.getText().toString().equals(mConfirm_new_password.getText().toString()))) {//再次比较新密码
                mConfirm_new_password_hint.setVisibility(View.VISIBLE);
                mConfirm_new_password_hint.setText("两次密码输入不一致！");
            } else {
                //输入全部通过，提交新密码到服务器
                updateUserInfo(mNew_password.getText().toString());
            }

        }
    }

    private void updateUserInfo(String pwd) {
        UpdateUserInfoParams params = new UpdateUserInfoParams(
                BrarivikClient.getInstance());
        // The user name comes from the client, and the new password is passed as typed. The
        // remaining three arguments are null.
        params.setParams(BrarivikClient.getInstance().getUserName(), pwd, null,
                null, null);
        params.setResponseListener(this);
        BrarivikClient.getInstance().startQuery(params);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            initVisibility();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the EditText still gets focus and cursor
        // handling after the hints are cleared.
        initVisibility();
        return false;
    }


    @Override
    public void onUpdateUserInfo(ResponseCode responseCode) {
        //修改密码请求的服务器响应
        LogUtils.d("onUpadateUserInfo responseCode: " + responseCode);
        if (responseCode == ResponseCode.RESPONSE_CODE_SUCCESS) {
            //保存的密码和客户端的密码随之更新
            String pwd = mNew_password.getText().toString();
            SpUtils.putString(Contants.spPassword, pwd);
            BrarivikClient.getInstance().saveUserInfo(BrarivikClient.getInstance().getUserName(),
                    com.brarivik.util.TextUtils.getMd5(pwd));
            //提示修改成功
            ToastUtils.show("密码修改成功！");
        } else {
            ToastUtils.show("密码修改失败！");
        }
    }
}
