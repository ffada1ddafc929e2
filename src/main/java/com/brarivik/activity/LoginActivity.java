/*
 * Input errors and failed responses are not shown directly: they are posted as message codes to
 * MyHandler, which maps each code to a toast. The save flag is the state shared across the screen.
 * initUi loads it along with the stored account and password, save(View) flips it and its icon,
 * and onLogin writes it back only when the server answers success. The success path also registers
 * this activity as the heartbeat listener, so onHeartbeat keeps logging after MainActivity opens.
 * The Volley queue is created with the activity and stopped in onDestroy.
 */
package com.brarivik.activity;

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
import com.brarivik.R;
import com.brarivik.UpdateManager;
import com.brarivik.BrarivikApplication;
import com.brarivik.Contants;
import com.brarivik.MainActivity;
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
 * Login screen: it checks the input, sends the account and MD5 of the password through
 * BrarivikClient, and on success starts the user heartbeat and opens MainActivity.
 */
public class LoginActivity extends BaseActivity implements LoginListener, HeartbeatListener {

    /**
     * Message codes posted to mHandler. Each one selects a toast text in MyHandler.handleMessage,
     * and a code outside this set shows nothing.
     */
    private static final int HANDLER_LOGIN_USERNAME_NULL = 0X01;
    private static final int HANDLER_LOGIN_PASSWORD_NULL = 0x02;
    private static final int HANDLER_LOGIN_USERNAME_ERROR = 0x03;
    private static final int HANDLER_LOGIN_USER_PASSWD_ERROR = 0x04;
    private static final int HANDLER_LOGIN_RESPONSE_FAILED = 0x05;

    /**
     * Built from the application context when the activity is constructed, and stopped in
     * onDestroy.
     */
    public RequestQueue mQueue = Volley.newRequestQueue(BrarivikApplication.getContext());
    /**
     * Created with the no-argument constructor while the activity is built, so its messages run on
     * the main thread's looper, where toasts can be shown.
     */
    Handler mHandler = new MyHandler();
    BrarivikClient mClient;
    EditText mEditTextAccount;
    EditText mEditTextPassword;
    Button mButtonLogin;
    ProgressDialog mDialog;

    ImageView mImg_pwd;
    private boolean save; // save password or not
    private UpdateManager mUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        LogUtils.d("api version : " + Build.VERSION.SDK_INT);
        // The client must be fetched before any login, since login() passes mClient to
        // LoginParams.
        initBrarivikClient();
        initUi();

        mUpdateManager = new UpdateManager(this);
        // 检查软件更新
        mUpdateManager.getVersion();
    }

    private void initUi() {
        mEditTextAccount = (EditText) findViewById(R.id.EditTextAccount);
        mEditTextPassword = (EditText) findViewById(R.id.EditTextPassword);
        mButtonLogin = (Button) findViewById(R.id.ButtonLogin);

        mImg_pwd = (ImageView) findViewById(R.id.img_pwd);
        // The stored remember flag decides whether the saved account and password are prefilled
        // and which icon shows. With no stored value it defaults to false and the fields stay
        // empty.
        save = SpUtils.getBoolean(Contants.spRememberPassword, false);
        if (save) {
            mEditTextAccount.setText(SpUtils.getString(Contants.spAccount, ""));
            mEditTextPassword.setText(SpUtils.getString(Contants.spPassword, ""));
            mImg_pwd.setImageResource(R.drawable.pwd_ico_save);
        } else {
            mImg_pwd.setImageResource(R.drawable.pwd_ico);
        }

        // Non-cancelable, so neither back nor an outside touch dismisses it; only onLogin closes
        // it once a response arrives.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setTitle("提示");
        mDialog.setMessage("正在登陆");
    }

    private void initBrarivikClient() {
        mClient = BrarivikClient.getInstance();
    }

    /**
     * 保存密码
     */
    public void save(View view) {
        // The icon is switched to match the new value before the flag flips. Nothing is persisted
        // here, so the choice only takes effect at the next successful login.
        if (save) {
            mImg_pwd.setImageResource(R.drawable.pwd_ico);
        } else {
            mImg_pwd.setImageResource(R.drawable.pwd_ico_save);
        }
        save = !save;
    }

    public void login(View view) {
        // Both fields are trimmed, so input made only of spaces counts as empty. The name is
        // checked first, so with both fields empty only the account toast appears.
        String strName = mEditTextAccount.getText().toString().trim();
        String strPasswd = mEditTextPassword.getText().toString().trim();
        if (strName == null || "".equals(strName)) { // 用户名为空
            mHandler.sendEmptyMessage(HANDLER_LOGIN_USERNAME_NULL);
        } else if (strPasswd == null || "".equals(strPasswd)) {
            mHandler.sendEmptyMessage(HANDLER_LOGIN_PASSWORD_NULL);
        } else {
            // 判断用户名是否合法
            String expression = "^[A-Za-z0-9_\\x2d\u4e00-\u9fa5]+$";
            // Accepts one or more ASCII letters, digits, underscores, hyphens or CJK ideographs in
            // U+4E00 to U+9FA5. For example "user_01" passes, while "user 01" fails on its space
            // and posts HANDLER_LOGIN_USERNAME_ERROR.
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(strName);
            if (!matcher.matches()) {
                mHandler.sendEmptyMessage(HANDLER_LOGIN_USERNAME_ERROR);
            } else {
                // 密码MD5加密
                String passwdMD5 = TextUtils.getMd5(strPasswd);
                // The request carries this activity as listener, so the result arrives in onLogin;
                // the dialog is shown right after the query starts.
                LoginParams params = new LoginParams(mClient);
                params.setParams(strName, passwdMD5);
                params.setResponseListener(this);
                mClient.startQuery(params);
                mDialog.show();

            }
        }
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Each text is looked up from string resources at display time.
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

    public void experience(View view) {

    }

    @Override
    public void onLogin(ResponseCode result) {
        LogUtils.d("onLogin: " + result.toString());
        // The dialog is closed before any branch, so it does not stay up after a response of any
        // kind.
        mDialog.dismiss();
        if (result == ResponseCode.RESPONSE_CODE_SUCCESS) {
            // The account is stored on every success, while the password and remember flag follow
            // the save toggle. When the toggle is off, the stored password is overwritten with an
            // empty string, so the next launch does not prefill it.
            SpUtils.putString(Contants.spAccount, mEditTextAccount.getText().toString().trim());
            if (save) {
                SpUtils.putString(Contants.spPassword, mEditTextPassword.getText().toString().trim());
                SpUtils.putBoolean(Contants.spRememberPassword, true);
            } else {
                SpUtils.putString(Contants.spPassword, "");
                SpUtils.putBoolean(Contants.spRememberPassword, false);
            }
            HeartbeatParams params = new HeartbeatParams(mClient);
            params.setResponseListener(this);
            // The service name must match the one SettingActivity passes to stopService on logout;
            // 20 is handed to the client unchanged.
            mClient.startService("userheartbeat", params, 20);
            Intent intent = new Intent(this, MainActivity.class);
            // finish() is not called, so the login screen stays in the back stack under
            // MainActivity.
            startActivity(intent);
        } else if (result == ResponseCode.RESPONSE_CODE_USER_PASSWD_ERROR) {
            mHandler.sendEmptyMessage(HANDLER_LOGIN_USER_PASSWD_ERROR);
        } else {
            mHandler.sendEmptyMessage(HANDLER_LOGIN_RESPONSE_FAILED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    @Override
    public void onHeartbeat(ResponseCode result) {
        // Logs each heartbeat result followed by the local time as hours-minutes-seconds.
        LogUtils.d(String.format("Login onHeartbeat(): " + result.toString()
                + new SimpleDateFormat("HH-mm-ss").format(new Date())));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the normal back handling, the process is killed 100 ms later, which ends the whole
        // app rather than only closing this screen.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("退出");
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 100);
    }
}
