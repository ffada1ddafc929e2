/*
 * Login screen. On creation it takes the shared client singleton, refills the account fields from
 * preferences when remember-password was on, and starts a version check. login() validates the
 * input, hashes the password with MD5 and queries the client, then waits behind a spinner.
 * onLogin() saves the preferences, starts the recurring user heartbeat against this activity and
 * opens MainActivity. Every validation or server failure becomes a message code that MyHandler
 * turns into a toast.
 */
package com.brarivik;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brarivik.activity.BaseActivity;
import com.brarivik.util.LogUtils;
import com.brarivik.util.SpUtils;
import com.brarivik.util.TextUtils;
import com.brarivik.util.ToastUtils;
import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.heartbeat.HeartbeatListener;
import com.brarivik.ycapi.heartbeat.HeartbeatParams;
import com.brarivik.ycapi.login.LoginListener;
import com.brarivik.ycapi.login.LoginParams;
import com.brarivik.ycapi.utils.ResponseCode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登陆界面
 */

public class LoginActivity extends BaseActivity implements LoginListener, HeartbeatListener {
    /**
     * The handler message codes use distinct values so handleMessage can map each one to exactly
     * one error toast.
     */
    private static final int HANDLER_LOGIN_USERNAME_NULL = 1;
    private static final int HANDLER_LOGIN_PASSWORD_NULL = 2;
    private static final int HANDLER_LOGIN_USERNAME_ERROR = 3;
    private static final int HANDLER_LOGIN_USER_PASSWD_ERROR = 4;
    private static final int HANDLER_LOGIN_RESPONSE_FAILED = 5;

    Button mButtonLogin;    //登陆按钮
    EditText mEditTextAccount;  //用户名输入框
    EditText mEditTextPassword;    //密码输入框
    ImageView mImg_pwd; //是否记住密码图标
    /**
     * Remember-password state. It is read from preferences at start and flipped by save(), but it
     * is written back only after a successful login.
     */
    private boolean save = false;
    BrarivikClient mClient;

    ProgressDialog mDialog;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, which is
     * the main thread, so the toasts in handleMessage run there.
     */
    Handler mHandler = new MyHandler();
    //升级管理器
    private UpdateManager mUpdateManager;
    /**
     * The queue is created with the application context and stopped in onDestroy.
     */
    public RequestQueue mQueue = Volley.newRequestQueue(BrarivikApplication.getContext());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        LogUtils.d("api version : " + Build.VERSION.SDK_INT);   //打印android手机系统版本号
        initBrarivikClient();
        initUi();
        //升级管理器
        mUpdateManager = new UpdateManager(LoginActivity.this);
        //检查软件版本更新
        mUpdateManager.getVersion();
    }


    /**
     * 初始化UI控件
     */
    private void initUi() {
        mEditTextAccount = (EditText) findViewById(R.id.scrollView_root);
        mEditTextPassword = (EditText) findViewById(R.id.img_view_logo);
        mButtonLogin = (Button) findViewById(R.id.ly_user_name);
        mImg_pwd = (ImageView) findViewById(R.id.logo);
        // Account and password are refilled only when the flag is true, so a user who unticked the
        // box before the last successful login starts with empty fields.
        save = SpUtils.getBoolean(Contants.spRememberPassword, false);
        if (save) {
            mEditTextAccount.setText(SpUtils.getString(Contants.spAccount, ""));
            mEditTextPassword.setText(SpUtils.getString(Contants.spPassword, ""));
            //切换选中CheckBox的按钮图片，选中状态
            mImg_pwd.setImageResource(R.drawable.ptz_slider_pressed);
        } else {
            //切换选中CheckBox的按钮图片，不是选中状态
            mImg_pwd.setImageResource(R.drawable.ptz_slider);
        }

        // The dialog cannot be cancelled by the back key or by touching outside it, so it stays up
        // until onLogin dismisses it.
        mDialog = new ProgressDialog(LoginActivity.this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setTitle("提示");
        mDialog.setMessage("正在登陆");
    }

    private void initBrarivikClient() {
        mClient = BrarivikClient.getInstance();   //获得client对象
    }

    /**
     * 保存密码
     *
     * @param view
     */
    public void save(View view) {
        // The icon is set from the old value before the flag is inverted. For example, save=false
        // shows the pressed image and then becomes true.
        if (save) {
            mImg_pwd.setImageResource(R.drawable.ptz_slider);
        } else {
            mImg_pwd.setImageResource(R.drawable.ptz_slider_pressed);
        }
        save = !save;

    }

    /**
     * 登陆验证
     *
     * @param view
     */
    public void login(View view) {
        String strName = mEditTextAccount.getText().toString().trim();  //用户名输入框
        String strPasswd = mEditTextPassword.getText().toString().trim();   //密码输入框

        // The text is already trimmed, so input made only of spaces becomes "" and is reported as
        // empty.
        if (null == strName || ("").equals(strName)) {
            //判断输入框是否是空 和空格
            mHandler.sendEmptyMessage(HANDLER_LOGIN_USERNAME_NULL);
            return;
        }

        //判断密码是否为空
        if (null == strPasswd || ("").equals(strPasswd)) {
            mHandler.sendEmptyMessage(HANDLER_LOGIN_PASSWORD_NULL);
            return;
        }

        //判断输入的账号是否合法（字母、数字、下划线、连字符、汉字）
        String expression = "^[A-Za-z0-9_\\x2d\\u4e00-\\u9fa5]+$";
        // Only letters, digits, underscore, hyphen and CJK characters are allowed. For example,
        // "cam_01" passes, while "a b" or "x@y" fails and shows the illegal-account toast.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(strName);
        if (!matcher.matches()) {
            mHandler.sendEmptyMessage(HANDLER_LOGIN_USERNAME_ERROR);
            return;
        }

        // Only the MD5 form is sent to the server. The plain text stays in the field for onLogin
        // to store.
        strPasswd = TextUtils.getMd5(strPasswd);    //将登陆密码进行md5加密
        LoginParams loginParams = new LoginParams(mClient); //创建新的登陆参数
        loginParams.setParams(strName, strPasswd);  //设置参数，包括用户名和密码
        loginParams.setResponseListener(this);  //设置监听器
        mClient.startQuery(loginParams);    //带参数的启动
        // The spinner appears only after every local check has passed, so an early return never
        // leaves it showing.
        mDialog.show();
    }


    @Override
    public void onLogin(ResponseCode responseCode) {
        LogUtils.d("onLogin: " + responseCode.toString());
        // The dialog is dismissed first, on every response code, so a failure toast is not hidden
        // behind it.
        mDialog.dismiss();
        //判断返回的数据是否OK，并进行处理
        if (responseCode == ResponseCode.RESPONSE_CODE_SUCCESS) {
            // The account is stored on every successful login, even when remember-password is off.
            SpUtils.putString(Contants.spAccount, mEditTextAccount.getText().toString().trim());    //保存账号
            //保存保存选中状态
            if (save) {
                SpUtils.putString(Contants.spPassword, mEditTextPassword.getText().toString().trim());    //保存密码
                SpUtils.putBoolean(Contants.spRememberPassword, true);  //保存密码
            } else {
                SpUtils.putString(Contants.spPassword, "");
                SpUtils.putBoolean(Contants.spRememberPassword, false);
            }
            //如果验证登陆成功就启动心跳
            HeartbeatParams heartbeatParams = new HeartbeatParams(mClient);
            heartbeatParams.setResponseListener(this);
            // The heartbeat is started only after a successful login. Its replies reach
            // onHeartbeat of this activity even after it has finished.
            mClient.startService("userheartbeat", heartbeatParams, 20); //传参数心跳间隔为20s

            //登陆成功，跳转到主界面
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Finishing removes the login screen from the back stack, so back from MainActivity
            // does not return here.
            finish();
        } else if (responseCode == ResponseCode.RESPONSE_CODE_USER_PASSWD_ERROR) {
            mHandler.sendEmptyMessage(HANDLER_LOGIN_USER_PASSWD_ERROR);
        } else {
            mHandler.sendEmptyMessage(HANDLER_LOGIN_RESPONSE_FAILED);
        }
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOGIN_USERNAME_NULL:
                    ToastUtils.show(getString(R.string.err_msg_account_empty));
                    break;
                case HANDLER_LOGIN_PASSWORD_NULL:
                    ToastUtils.show(getString(R.string.err_msg_password_empty));
                    break;
                case HANDLER_LOGIN_USERNAME_ERROR:
                    ToastUtils.show(getString(R.string.err_msg_account_illegal));
                    break;
                case HANDLER_LOGIN_USER_PASSWD_ERROR:
                    ToastUtils.show(getString(R.string.err_msg_login_failed));
                    break;
                case HANDLER_LOGIN_RESPONSE_FAILED:
                    ToastUtils.show(getString(R.string.err_msg_response_failed));
                    break;
            }
        }
    }

    public void experience(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request queue is stopped together with the activity.
        mQueue.stop();
    }

    //收到心跳包回复
    @Override
    public void onHeartbeat(ResponseCode responseCode) {
        // Heartbeat replies are only logged, with the response code followed by an HH-mm-ss
        // timestamp.
        LogUtils.d(String.format("Login onHeartbeat(): " + responseCode.toString() + new SimpleDateFormat("HH-mm-ss").format(new Date())));
    }
}
