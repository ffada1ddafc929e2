/*
 * Entry point of the SDK: it initialises the xUtils HTTP library, writes the server domain into
 * the shared Config, and holds the login name, password, access token, video URL and a debug
 * string that request callbacks read and write. Requests are BrarivikParams objects. startQuery
 * binds one to this client and posts it at once. startService registers it with the
 * BrarivikService timer, whose ServiceListener calls startQuery again each time the task fires.
 * Response callbacks reach the static instance set by createInstance or setInstane through
 * getInstance. The object is Parcelable and carries its five string fields but not the
 * Application.
 */
package com.brarivik.ycapi;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.brarivik.ycapi.BrarivikService.BrarivikService;
import com.brarivik.ycapi.BrarivikService.BrarivikServiceListener;
import com.brarivik.ycapi.utils.Config;
import com.brarivik.ycapi.utils.Constant;
import com.brarivik.ycapi.utils.SpUtils;
import com.brarivik.ycapi.yuncamconnect.BrarivikParams;

import org.xutils.x;

/**
 * 云看Client主类
 *
 */

public class BrarivikClient implements Parcelable {
    private String mStrUserName;
    private String mStrPassword;
    private String mStrAccessToken;
    private String mStrDebug;
    /**
     * Static instance that response callbacks read through getInstance; it is null until
     * createInstance or setInstane runs, and each later call replaces it.
     */
    private static BrarivikClient mInstance = null;
    private String mVideoUrl;
    private Application mApp;

    /**
     * Timer listener that turns each firing of a BrarivikService task back into an HTTP post
     * through the client it was built with.
     */
    public class ServiceListener implements BrarivikServiceListener {
        private BrarivikClient mBrarivikClient = null;
        ServiceListener(BrarivikClient ycclient) {
            mBrarivikClient = ycclient;
        }

        @Override
        public void onService(Object ycParams) {
            // The cast holds because startService only registers BrarivikParams as the task
            // parameter.
            mBrarivikClient.startQuery((BrarivikParams) ycParams);
        }
    }

    /**
     * Sets only the domain; xUtils is not initialised here and getApplication returns null until
     * init is called.
     */
    public BrarivikClient(String strDomain)  {
        setDomain(strDomain);
    }

    /**
     * 初始化SDK客户端
     * @param app    Application
     * @param strDomain    服务器域名
     */
    public BrarivikClient(Application app, String strDomain) {
        init(app, strDomain);
    }

    /**
     * Must run before any request, since x.http() and x.app() rely on the Application registered
     * here; xUtils debug logging is switched on in every case.
     */
    public void init(Application app, String strDomain) {
        x.Ext.init(app);
        x.Ext.setDebug(true); // 是否输出debug日志
        setDomain(strDomain);
        mApp = app;
    }

    /**
     * Builds a fully initialised client and makes it the shared instance, replacing any earlier
     * one.
     */
    public static BrarivikClient createInstance(String strDomain, Application app) {
        mInstance = new BrarivikClient(app, strDomain);
        return mInstance;
    }

    /**
     * 保存用户登录信息
     * @param strUserName 用户名
     * @param strPassword  密码
     */
    public void saveUserInfo(String strUserName, String strPassword) {
        this.mStrUserName = strUserName;
        this.mStrPassword = strPassword;
    }

    public String getUserName() {
        return mStrUserName;
    }

    public String getPassword() {
        return mStrPassword;
    }

    /**
     * 设置服务器域名
     * @param strDomain  服务器域名
     */
    public void setDomain(String strDomain) {
        // The domain lives in the Config singleton, not in this object, so the last call from any
        // client decides the URL every params class reads.
        Config.Instance().setDomain(strDomain);
    }

    public static BrarivikClient getInstance() {
        return mInstance;
    }
    public String getDebugString() {
        return mStrDebug;
    }
    public void setDebugString(String strDebug) {
        this.mStrDebug = strDebug;
    }

    public Application getApplication() {
        return mApp;
    }

    /**
     * 启动查询
     * @param brarivikParams 请求参数集
     */
    public void startQuery(BrarivikParams brarivikParams) {
        // Binding the client first lets the params and its callback reach this client's token and
        // credentials; the response goes to whatever getCallback returns at this moment.
        brarivikParams.setClient(this);
        x.http().post(brarivikParams, brarivikParams.getCallback());
    }

    /**
     * 开启定时任务定时发起http请求
     * @param serviceTag    定时请求tag，区分不同的请求
     * @param brarivikParams 请求参数集
     * @param timeout    定时器超时，单位：秒
     */
    public void startService(String serviceTag, BrarivikParams brarivikParams, int timeout) {
        brarivikParams.setClient(this);
        // The task repeats until stopService is called with the same tag, and reusing a tag
        // replaces the earlier task; each firing reposts this same params object.
        BrarivikService.Instance().startService(serviceTag, brarivikParams, timeout, new BrarivikClient.ServiceListener(this));
    }

    /**
     * 停止定时任务
     * @param serviceTag    定时器tag
     */
    public void stopService(String serviceTag) {
        BrarivikService.Instance().stopService(serviceTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; mApp is not written, so a
        // copy rebuilt from a Parcel has no Application.
        dest.writeString(mStrAccessToken);
        dest.writeString(mStrDebug);
        dest.writeString(mStrUserName);
        dest.writeString(mStrPassword);
        dest.writeString(mVideoUrl);
    }

    public void setVideoUrl(String videourl) {
        mVideoUrl = videourl;
        // Also stored through SpUtils so that a client whose field is null, such as a new
        // instance, can still find the URL.
        SpUtils.putString(Constant.SP_VIDEO_URL, videourl);
    }

    public String getVideoUrl() {
        if (mVideoUrl != null) {
            return mVideoUrl;
        }
        // Falls back to the stored preference, giving null when neither the field nor the
        // preference holds a value.
        return SpUtils.getString(Constant.SP_VIDEO_URL,null);
    }

    /**
     * 设置accessToken
     * @param strToken  平台accesstoken
     */
    public void setAccessToken(String strToken) {
        // Locks on the class rather than this, so all clients share one lock.
        synchronized (BrarivikClient.class) {
            this.mStrAccessToken = strToken;
        }
    }

    public String getAccessToken() {
        synchronized (BrarivikClient.class) {
            return this.mStrAccessToken;
        }
    }

    /**
     * Lets a client rebuilt from a Parcel become the shared instance that callbacks reach.
     */
    public static void setInstane(BrarivikClient client) {
        mInstance = client;
    }

    public static final Creator<BrarivikClient> CREATOR = new Creator<BrarivikClient>() {
        public BrarivikClient createFromParcel(Parcel parcel) {
            return new BrarivikClient(parcel);
        }

        public BrarivikClient[] newArray(int size) {
            return new BrarivikClient[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes; Config is not touched, so the domain stays
     * whatever was last set in this process.
     */
    private BrarivikClient(Parcel in) {
        this.mStrAccessToken = in.readString();
        this.mStrDebug = in.readString();
        this.mStrUserName = in.readString();
        this.mStrPassword = in.readString();
        this.mVideoUrl = in.readString();
    }
}
