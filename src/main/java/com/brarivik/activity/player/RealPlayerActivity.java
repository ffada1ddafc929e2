/*
 * Plays a device's live video, or a recorded clip, through LibVLC onto a SurfaceView, and turns
 * touches on the picture into camera pan, tilt and zoom requests. onResume runs entry(), which
 * reads sn, name and preview from the intent, hooks the surface and the VLC event handler, then
 * calls connect(); the answer arrives in onRealPlay, which stores the url and stream token and
 * starts playMRL on a worker thread. When VLC reports Playing, mVlcHandler starts the heartbeat
 * that matches videoType and hides the loading view. Recorded clips follow a parallel path:
 * onPlayBack or onItemClick, then onPlayback, then playback(Intent). The realplayVideoHeart and
 * playbackVideoHeart flags record which heartbeat service is running, and realplayVideoHeart also
 * gates the video gestures.
 */
package com.brarivik.activity.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brarivik.Player;
import com.brarivik.R;
import com.brarivik.BrarivikApplication;
import com.brarivik.activity.AfterLoginBaseActivity;
import com.brarivik.activity.player.util.VLCInstance;
import com.brarivik.common.OnRecyclerViewItemClickListener;
import com.brarivik.fragment.BrarivikFragment;
import com.brarivik.fragment.realplay.bigbutton.BigButtonFragment;
import com.brarivik.fragment.realplay.secondarydevice.SecondaryDeviceFragment;
import com.brarivik.fragment.realplay.timeline.TimeLineFragment;
import com.brarivik.util.LogUtils;
import com.brarivik.util.ToastUtils;
import com.brarivik.view.TimeLine;
import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.bean.PlayBackInfo;
import com.brarivik.ycapi.heartbeat.HeartbeatListener;
import com.brarivik.ycapi.heartbeat.HeartbeatParams;
import com.brarivik.ycapi.login.LoginListener;
import com.brarivik.ycapi.login.LoginParams;
import com.brarivik.ycapi.playback.PlaybackListener;
import com.brarivik.ycapi.playback.PlaybackParams;
import com.brarivik.ycapi.playbacklist.PlayBackListListener;
import com.brarivik.ycapi.playbacklist.PlayBackListParams;
import com.brarivik.ycapi.ptz.PtzListener;
import com.brarivik.ycapi.realplay.RealPlayListener;
import com.brarivik.ycapi.realplay.RealPlayParams;
import com.brarivik.ycapi.talkback.Talkback;
import com.brarivik.ycapi.utils.Config;
import com.brarivik.ycapi.utils.ResponseCode;
import com.brarivik.ycapi.videoheartbeat.VideoHeartbeatListener;
import com.brarivik.ycapi.videoheartbeat.VideoHeartbeatParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

/**
 * 播放器的主界面，通过Intent传入需要播放的设备的name , sn , preview三个参数
 *
 */
public class RealPlayerActivity extends AfterLoginBaseActivity implements
		TimeLine.OnValueChangeListener, SurfaceHolder.Callback,
		IVideoPlayer, VideoHeartbeatListener, RealPlayListener,
		View.OnTouchListener, android.view.View.OnClickListener, PtzListener,PlayBackListListener,OnRecyclerViewItemClickListener,PlaybackListener {

	/**
	 * Timeline drag callbacks take no action here; only onPlayBack below starts anything.
	 */
	@Override
	public void onValueChange(float value) {
		
	}

	@Override
	public void onValueChangeEnd(long time) {
		
	}

	/**
	 * Asks the service for a recorded stream of the current device from the given time. It uses
	 * the sn stored by the last initIntentData, and the result comes back through onPlayback.
	 */
	@Override
	public void onPlayBack(String time) {
		LogUtils.d("time : " + time );
		LogUtils.d("sn : " + sn );
		PlaybackParams playbackParams = new PlaybackParams(BrarivikClient.getInstance());
		playbackParams.setResponseListener(this);
		playbackParams.setParams( sn, PLAYBACK_AVFMT, time);
		BrarivikClient.getInstance().startQuery(playbackParams);
	}

	// -------------------------变量----------------------------------------

	/**
	 * 标题栏，包含返回，全屏按钮
	 */
	private View mTitle;

	/**
	 * viewpager指针
	 */
	private LinearLayout mViewPoints;

	/**
	 * 定义指示点
	 */
	private ImageView[] imageViews;
	/**
	 * 指示点
	 */
	private ImageView imageView;
	/**
	 * 工具界面，包含设备列表，工具或者回放等
	 */
	private View mToolZone;
	/**
	 * 全屏状态下工具界面，包含设备列表，工具或者回放等
	 */
	private View mToolZoneLand;
	/**
	 * 播放界面，此界面高度根据界面方向进行调整
	 */
	private View mPlayZone;
	/**
	 * loading界面，位于播放界面，在等待播放时显示
	 */
	private View mLoadingView;
	/**
	 * 视频设备的名称
	 */
	private TextView mPlayTitleText;
	/**
	 * 视屏设备的名称(全屏模式)
	 */
	private TextView mPlayTitleTextLand;
	/**
	 * 竖屏模式返回上一界面按钮
	 */
	private ImageButton mImageButtonGoBackPort;
	/**
	 * 全屏模式返回竖屏按钮
	 */
	private ImageButton mImageButtonGoBackLand;
	/**
	 * 竖屏模式，全屏按钮
	 */
	private ImageButton mImageButtonFullScreen;
	/**
	 * 全屏模式全屏切换竖屏按钮
	 */
	private ImageButton mImageButtonFullScreenLand;
	/**
	 * 竖屏模式，对讲按钮
	 */
	private ImageButton mImageButtonTalkbackLand;
	/**
	 * 竖屏模式，显示播放设备预览图的view
	 */
	private ImageView mImageViewPreview;
	/**
	 * 全屏模式title bar
	 */
	private View mTitleLand;
	/**
	 * 竖屏设备列表按钮
	 */
	private RadioButton mSecondaryFragmetnDeviceList;
	/**
	 * 竖屏工具按钮
	 */
	private RadioButton mToolbar;
	/**
	 * 竖屏回放按钮
	 */
	private RadioButton mPlayback;
	/**
	 * 回放列表
	 */
	private List<PlayBackInfo> mData ;

	/**
	 * 设备名称
	 */
	private String name;
	/**
	 * 设备序列号
	 */
	private String sn;
	/**
	 * 设备的预览图片
	 */
	private Bitmap preview;
	/**
	 * Replaced with a new instance on every initRes, so each entry() starts with a fresh talkback
	 * object.
	 */
	private Talkback mTalkback;

	// 播放地址
	private String url;
	/**
	 * Token returned with the live or recorded stream. It is handed to the video heartbeat and
	 * sent as "accesstoken" in every PTZ request.
	 */
	private String streamToken;

	// 播放的SurfaceView
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Set just before playMRL in realplay() or playback(). startVideoHeart reads it when VLC
	 * reports Playing, to choose which heartbeat to start.
	 */
	private String videoType;
	/**
	 * Fixed once in the constructor from the configured domain; every PTZ request is posted here.
	 */
	private String ptzUrl;
	/**
	 * Created in the constructor and stopped in onDestroy; cameraPtz adds requests to it.
	 */
	private RequestQueue requestQueue;

	/**
	 * Values sent as "cmd" to the PTZ endpoint. Only "3d" carries an extra "param" rectangle.
	 */
	private final String CAMERA_PTZ_UP = "up";
	private final String CAMERA_PTZ_DOWN = "down";
	private final String CAMERA_PTZ_LEFT = "left";
	private final String CAMERA_PTZ_RIGHT = "right";
	private final String CAMERA_PTZ_3D = "3d";

	/**
	 * Stream format requested from both the playback and the realplay queries.
	 */
	private final String PLAYBACK_AVFMT = "http-ts";
	private final String REALPLAY_AVFMT = "http-ts";

	/**
	 * The order is relied on by index: 0 is the device list, 1 the big buttons, 2 the timeline.
	 * onClick and the re-login path in onRealPlay address fragments by these positions.
	 */
	private List<BrarivikFragment> fragments = new ArrayList<BrarivikFragment>();
	private BrarivikClient brarivikClient;
	/**
	 * True while the "realplay" heartbeat service runs. It is set on the first Playing event of a
	 * live stream and cleared by stopRealPlayVideoHeart; onTouch accepts video gestures only while
	 * it is true.
	 */
	private boolean realplayVideoHeart = false;
	/**
	 * True while the "playback" heartbeat service runs, so the service is started at most once and
	 * stopped only if it was started.
	 */
	private boolean playbackVideoHeart = false;
	private boolean playbackListBack = false;
	private boolean playbackList = true;

	/**
	 * 视屏类型 ：实时视屏
	 */
	private final String VIDEO_TYPE_REALPLAY = "realplay";
	/**
	 * 视屏类型：回访视屏
	 */
	private final String VIDEO_TYPE_PLAYBACK = "playback";

	private int dataType = 0;
	
	/**
	 * Selects one of the SURFACE_* modes.
	 */
	private int mCurrentSize = SURFACE_BEST_FIT;
	
	/**
	 * Last size reported by setSurfaceSize, or by surfaceChanged when its width is above 0. Kept
	 * so that onConfigurationChanged can re-apply it after a rotation.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
	private int mVideoVisibleHeight;
	private int mVideoVisibleWidth;
	private int mSarNum;
	private int mSarDen;

	/**
	 * 播放VIDEO
	 */
	LibVLC mMediaPlayer;

	/**
	 * Receives LibVLC events registered through EventHandler; the event type sits in the message
	 * bundle under "event". Only MediaPlayerPlaying is acted on: it starts the heartbeat and
	 * queues one loading-hide, after removing any hide that is already pending.
	 */
	private Handler mVlcHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg == null || msg.getData() == null)
				return;

			switch (msg.getData().getInt("event")) {


			case EventHandler.MediaPlayerPlaying:
				startVideoHeart();
				mHandler.removeMessages(HANDLER_BUFFER_END);
				mHandler.sendEmptyMessage(HANDLER_BUFFER_END);
				break;
			}
		}
	};

	/**
	 * Runs view changes on the main thread. setSurfaceSize is reached from the native layer, so it
	 * posts HANDLER_SURFACE_SIZE here instead of touching the views itself.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLER_BUFFER_START:
				showLoading();
				break;

			case HANDLER_BUFFER_END:
				hideLoading();
				break;

			case HANDLER_SURFACE_SIZE:
				changeSurfaceSize();
				break;
			}
		}
	};
	/**
	 * Gesture state carried across the separate MotionEvents of one touch. It holds the start and
	 * end points of the first two pointers and the time the first one went down.
	 */
	private float firstPointStartX;
	private float firstPointStartY;
	private float firstPointEndX;
	private float firstPointEndY;
	private long firstPointDownTime;
	private float secondPointStartX;
	private float secondPointStartY;
	private float secondPointEndX;
	private float secondPointEndY;
	private float startDistance;
	private float endDistance;
	/**
	 * NONE between gestures, SINGLE after ACTION_DOWN, DOUBLE once a second pointer lands. Both
	 * ACTION_POINTER_UP and ACTION_UP set it back to NONE.
	 */
	private static int TOUCH_MODE_NONE = 1;
	private static int TOUCH_MODE_SINGLE = 2;
	private static int TOUCH_MODE_DOUBLE = 3;
	int surfaceViewTouchMode = TOUCH_MODE_NONE;
	private static String CAMERA_CONTROL_TYPE_DIRECTION = "direction";
	private static String CAMERA_CONTROL_TYPE_ZOOM = "zoom";

	/**
	 * Message codes understood by mHandler.
	 */
	private static final int HANDLER_BUFFER_START = 1;// 开始加载
	private static final int HANDLER_BUFFER_END = 2;// 结束加载
	private static final int HANDLER_SURFACE_SIZE = 3;// 设置界面大小

	/**
	 * Modes read by changeSurfaceSize. SURFACE_FILL has no branch there, so it keeps the full
	 * display width and height.
	 */
	private static final int SURFACE_BEST_FIT = 0;// 根据筛选比和视频大小
	private static final int SURFACE_FIT_HORIZONTAL = 1;// 水平适应
	private static final int SURFACE_FIT_VERTICAL = 2;// 垂直适应
	private static final int SURFACE_FILL = 3;// 填充满
	private static final int SURFACE_16_9 = 4;// 以16:9筛选
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;

	/**
	 * Only builds the views and shows the device list fragment. Playback is started from onResume
	 * through entry(), not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_vlc);
		LogUtils.d("realplayer onCreate()");
		 findViews();
		 initFragment();
		 getSupportFragmentManager().beginTransaction().replace(R.id.fragmentPager, fragments.get(0)).commit();

	}

	/**
	 * Clearing the list first keeps a repeated call from adding a second set. The add order fixes
	 * the indexes that switchFragments uses.
	 */
	private void initFragment() {
		// 设置页面形式
		fragments.clear();
		SecondaryDeviceFragment secondaryDevice = new SecondaryDeviceFragment();
		BigButtonFragment bigButton = new BigButtonFragment();
		TimeLineFragment timeline = new TimeLineFragment();
		fragments.add(secondaryDevice);
		fragments.add(bigButton);
		fragments.add(timeline);
	}

	/**
	 * Runs before onCreate, so Volley gets the application context rather than this activity.
	 */
	public RealPlayerActivity() {
		super();
		requestQueue = Volley.newRequestQueue(BrarivikApplication.getContext());
		ptzUrl = Config.Instance().getDomain() + "/app/online/ptz";
	}

	/**
	 * Asks for the live stream of sn in REALPLAY_AVFMT, with onRealPlay as the listener.
	 * initIntentData must have set sn before this runs.
	 */
	private void connect() {
		RealPlayParams params = new RealPlayParams(BrarivikClient.getInstance(),
				sn, REALPLAY_AVFMT);
		params.setResponseListener(this);
		BrarivikClient.getInstance().startQuery(params);

	}

	/**
	 * Handles three outcomes. On success it stores the url and token and starts playback. On an
	 * expired access token it stops the user heartbeat, logs in again with the stored credentials,
	 * restarts "userheartbeat" with interval 20, retries connect() and refreshes the device list.
	 * Any other code shows a failure toast.
	 */
	@Override
	public void onRealPlay(ResponseCode responseCode, String playUrl,
			String playStreamToken) {
		LogUtils.d("onRealPlay()       " + responseCode.toString());
		LogUtils.d("url : " +playUrl);
		LogUtils.d("error debug : " + BrarivikClient.getInstance().getDebugString());


		if (responseCode == ResponseCode.RESPONSE_CODE_SUCCESS) {

			url = playUrl;
			streamToken = playStreamToken;
			realplay();


		}else if(responseCode == ResponseCode.RESPONSE_CODE_ACCESS_TIME_OUT_ERROR){
			LogUtils.d("accesstoken is out of time");
			BrarivikClient.getInstance().stopService("userheartbeat");
			LoginParams params = new LoginParams(BrarivikClient.getInstance());
			params.setParams(BrarivikClient.getInstance().getUserName() , BrarivikClient.getInstance().getPassword());
			params.setResponseListener(new LoginListener() {
				@Override
				public void onLogin(ResponseCode responseCode) {
					if(responseCode == ResponseCode.RESPONSE_CODE_SUCCESS){
						HeartbeatParams params = new HeartbeatParams(BrarivikClient.getInstance());
						params.setResponseListener(new HeartbeatListener() {
							@Override
							public void onHeartbeat(ResponseCode responseCode) {
								
							}
						});
						BrarivikClient.getInstance().startService("userheartbeat", params, 20);
						connect();
						
			
						// Index 0 holds the device list created in initFragment; it is refreshed
						// so its contents come from the new login.
						BrarivikFragment  currentFragment = fragments.get(0);			
						if(currentFragment instanceof SecondaryDeviceFragment){
						
							currentFragment.onRefresh();
						}

						
					}
					
				}
			});
			BrarivikClient.getInstance().startQuery(params);
		}
		else {
			ToastUtils.show("播放失败");

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.d("realplayer onStart()");
		
		
	}

	/**
	 * entry() runs on every resume, so coming back from the background issues a new stream query
	 * and restarts playback.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d("realplayer onResume() ");
		entry();
		

	}

	/**
	 * The order matters. The intent data must be read before setViews shows it. The VLC handler is
	 * registered before connect(), so the Playing event that follows a successful query is caught.
	 * This runs on every onResume and onPlay.
	 */
	private void entry() {
		initIntentData();
		initRes();
		initViews();
		showLoading();
		setViews();
		initVlc();

		setListener();

		// The surface is set to RGBX_8888 and this activity becomes its callback, so
		// surfaceCreated and surfaceChanged attach the VLC player to it.
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);// 设置Surface格式为RGBX_8888
		mSurfaceHolder.addCallback(this);// 增加一个实现callback借口的类
		mMediaPlayer.eventVideoPlayerActivityCreated(true);// 通知surface 视频 开始。
		EventHandler em = EventHandler.getInstance();
		// Registered before connect(), so the Playing event that follows the answer reaches
		// mVlcHandler.
		em.addHandler(mVlcHandler);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		connect();
		
	}

	/**
	 * Resets the playback-list flags and stops any running heartbeat. Clearing the flags lets the
	 * next Playing event start a new heartbeat service.
	 */
	private void initRes() {
		playbackList = true;
		playbackListBack = false;
		stopVideoHeart();
		mTalkback = new Talkback();

	};

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 当加入其他布局时，或切换前后台时，调用暂停播放视屏方法
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mMediaPlayer != null) {
			// 停止Surface
			mMediaPlayer.eventVideoPlayerActivityCreated(false);

			// stop() runs on a separate thread so the UI thread is not held while VLC shuts down.
			new Thread() {
				public void run() {
					mMediaPlayer.stop();
				};
			}.start();
			// 移除VLC事件处理器
			EventHandler em = EventHandler.getInstance();
			// Removing the handler keeps a late Playing event from restarting a heartbeat after
			// pause.
			em.removeHandler(mVlcHandler);
		}

		// Clears both heartbeat flags, which also disables video gestures until the next Playing
		// event.
		stopVideoHeart();

		mSurfaceView.setKeepScreenOn(false);

		LogUtils.d("realplayer onPause()");
	}

	/**
	 * activity退出时调用
	 */
	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.d("realplayer onStop()");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue means requests still queued in Volley are not dispatched after the
		// activity is gone.
		requestQueue.stop();
		LogUtils.d("realplayer onDestroy()");
	}



	/**
	 * Replaces the intent and re-runs entry(). play() uses this to restart the live stream from
	 * inside the activity.
	 */
	public void onPlay(Intent intent) {

		setIntent(intent);
		entry();
		mLoadingView.setVisibility(View.VISIBLE);
		
	}

	/**
	 * 从新对activity传入Intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume follows and runs entry() with this intent.
		setIntent(intent);
		mLoadingView.setVisibility(View.VISIBLE);

	}

	/**
	 * Only the first call fetches the shared instance from VLCInstance; later calls keep the same
	 * player.
	 */
	private void initVlc() {
		if (mMediaPlayer == null) {

			try {
				mMediaPlayer = VLCInstance.getLibVlcInstance();
			} catch (LibVlcException e) {
				e.printStackTrace();
			}

		}
	}

	/*
	 * 注册各种Listener
	 */
	private void setListener() {
		// This activity is the single click listener; views are told apart by id in onClick and
		// onTouch.
		mImageButtonGoBackLand.setOnClickListener(this);
		mImageButtonGoBackPort.setOnClickListener(this);
		mImageButtonFullScreen.setOnClickListener(this);
		mImageButtonFullScreenLand.setOnClickListener(this);
		mSurfaceView.setOnTouchListener(this);
		mSecondaryFragmetnDeviceList.setOnClickListener(this);
		mToolbar.setOnClickListener(this);
		mPlayback.setOnClickListener(this);
		// The talkback button gets a touch listener rather than a click listener, because press
		// and release start and stop talking.
		mImageButtonTalkbackLand.setOnTouchListener(this);

	}

	/**
	 * 初始化Intent数据
	 */
	private void initIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		name = bundle.getString("name");
		sn = bundle.getString("sn");
		preview = intent.getParcelableExtra("preview");
		// 把数据放入到Player 类中
		Player player = Player.getInstance();
		player.setName(name);
		player.setSn(sn);
		player.setPreview(preview);
	}

	/**
	 * 播放视屏， 在子线程中播放视屏，以免阻塞主线程。
	 */

	private void realplay() {

		LogUtils.d("realplay url : " + url);
		// Set before playMRL so that the Playing event starts the realplay heartbeat rather than
		// the playback one.
		videoType = VIDEO_TYPE_REALPLAY;
		
		new Thread() {
			public void run() {
				mMediaPlayer.playMRL(url);
			}
		}.start();
	}

	/**
	 * The flag keeps a single "realplay" service running. brarivikClient is set here before the
	 * flag, so stopRealPlayVideoHeart only uses it after this ran.
	 */
	private void startRealplayVideoHeartbeat() {

		brarivikClient = BrarivikClient.getInstance();
		// The params are built on every call, but they are used only when the flag shows no
		// service running yet.
		VideoHeartbeatParams videoHeartbeatParams = new VideoHeartbeatParams(
				brarivikClient, streamToken);
		LogUtils.d("realplaytoken received");
		videoHeartbeatParams.setResponseListener(this);
		if (!realplayVideoHeart) {
			brarivikClient.startService("realplay", videoHeartbeatParams,
					20);
			realplayVideoHeart = true;
		}

	}


	/**
	 * 初始化界面上的组件
	 */
	private void initViews() {

		initPlayZone();
		if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			mTitle.setVisibility(View.VISIBLE);
			mToolZone.setVisibility(View.VISIBLE);
			mToolZoneLand.setVisibility(View.GONE);
			mTitleLand.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			mTitle.setVisibility(View.GONE);
			mToolZone.setVisibility(View.GONE);
			mToolZoneLand.setVisibility(View.VISIBLE);
			mTitleLand.setVisibility(View.VISIBLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		

	}

	/**
	 * new相应个数的ImageView，并把他们显示在viewpoint上
	 */
	private void initViewPoints() {
		// Builds one 50x50 px indicator per fragment, with the first one marked as selected;
		// existing indicators are removed first.
		mViewPoints.removeAllViews();
		imageViews = new ImageView[fragments.size()];
		for (int i = 0; i < fragments.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					50, 50);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.indicator_normal_selected);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.indicator_normal);
			}

			// 把ImageView添加至viewpoint上
			mViewPoints.addView(imageViews[i]);
		}
	}

	/**
	 * 根据Intent中传入的数据，显示相应的设置信息
	 */
	private void setViews() {

		mPlayTitleText.setText(name);
		mPlayTitleTextLand.setText(name);
		mImageViewPreview.setImageBitmap(preview);

		// 防止锁屏
		mSurfaceView.setKeepScreenOn(true);

	}

	/**
	 * 点击各个控件，对此布局下各个控件进行初始化。
	 */
	private void findViews() {

		mSurfaceView = (SurfaceView) findViewById(R.id.video);
		mTitle = findViewById(R.id.title);
		mLoadingView = findViewById(R.id.video_loading);
		mPlayZone = findViewById(R.id.play_zone);
		mToolZone = findViewById(R.id.too_zone);
		mToolZoneLand = findViewById(R.id.too_zone_land);

		mPlayTitleText = (TextView) findViewById(R.id.play_titletext);
		mTitleLand = findViewById(R.id.title_bar);
		mPlayTitleTextLand = (TextView) findViewById(R.id.play_titletext_land);

		mImageButtonGoBackPort = (ImageButton) findViewById(R.id.button_goback_port);
		mImageButtonGoBackLand = (ImageButton) findViewById(R.id.button_goback_land);
		mImageButtonFullScreen = (ImageButton) findViewById(R.id.button_fullScreenToggle);
		mImageButtonFullScreenLand = (ImageButton) findViewById(R.id.button_fullScreenToggle_land);

	
		mImageViewPreview = (ImageView) findViewById(R.id.imageview_preview);

		mViewPoints = (LinearLayout) findViewById(R.id.view_points);

		mSecondaryFragmetnDeviceList = (RadioButton) findViewById(R.id.devicelist);
		mToolbar = (RadioButton) findViewById(R.id.toolbar);
		mPlayback = (RadioButton) findViewById(R.id.playback);
		mImageButtonTalkbackLand = (ImageButton) findViewById(R.id.button_talkback_port);

	}

	/**
	 * 初始化播放区域的大小，宽度为屏幕宽度，高度按16:9的比例调整。
	 */
	private void initPlayZone() {
		ViewGroup.LayoutParams lp = mPlayZone.getLayoutParams();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		lp.width = screenWidth;
		lp.height = lp.width * 9 / 16;
		mPlayZone.setLayoutParams(lp);

	}

	/**
	 * 根据用户手机的方向，调整各个区域的大小及在屏幕的位置
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		initViews();
		setSurfaceSize(mVideoWidth, mVideoHeight, mVideoVisibleWidth,
				mVideoVisibleHeight, mSarNum, mSarDen);
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 生成surface时调用绑定surface方法
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches only when a player exists; surfaceChanged attaches again with the same holder.
		if (mMediaPlayer != null) {
			mSurfaceHolder = holder;
			mMediaPlayer.attachSurface(holder.getSurface(), RealPlayerActivity.this);
		}
		
	}

	/**
	 * 当SurfaceView改变时，重新绑定surface ，并且重置surface的大小
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Attaches the player again on every change. The new surface size is stored as the video
		// size when the width is above 0, so a zero-sized change keeps the earlier values.
		mSurfaceHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.attachSurface(holder.getSurface(),
					RealPlayerActivity.this);
		}
		if (width > 0) {
			mVideoHeight = height;
			mVideoWidth = width;
		}
	}
	/**
	 * Surface退出时解绑surface
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the player so VLC stops drawing into a surface that no longer exists.
		if (mMediaPlayer != null) {
			mMediaPlayer.detachSurface();
		}
	}
	
	/**
	 * 当video大小改变时，由native层调用
	 */
	@Override
	public void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		// Stores every value and then replaces any pending resize message, so a burst of size
		// reports leads to one changeSurfaceSize call.
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		mHandler.removeMessages(HANDLER_SURFACE_SIZE);
		mHandler.sendEmptyMessage(HANDLER_SURFACE_SIZE);
	}

	/**
	 * Chooses the heartbeat by videoType. A null or unknown type starts none.
	 */
	private void startVideoHeart() {
		if (VIDEO_TYPE_REALPLAY.equals(videoType)) {
			startRealplayVideoHeartbeat();
		}
		if (VIDEO_TYPE_PLAYBACK.equals(videoType)) {
			startPlaybackVideoHeartbeat();
		}

	}



	/**
	 * 停止接口心跳
	 */
	public void stopVideoHeart() {
		// Each stop does nothing unless its flag is set, so this is harmless when no heartbeat is
		// running.
		stopPlaybackVideoHeart();
		stopRealPlayVideoHeart();
	}

	/**
	 * 显示加载界面
	 */
	public void showLoading() {
		mLoadingView.setVisibility(View.VISIBLE);
		mImageViewPreview.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏加载部分的界面
	 */
	private void hideLoading() {
		mLoadingView.setVisibility(View.GONE);
		mImageViewPreview.setVisibility(View.GONE);
	}

	/**
	 * 根据显示的比例，改变image的大小
	 */
	private void changeSurfaceSize() {

		// Starts from the full display size and adjusts it by mode. In portrait, BEST_FIT takes
		// the play zone's own height; in landscape it fills the display. For SURFACE_16_9 on a
		// 1080x1920 portrait display, displyRatio 0.5625 is below 1.778, so the height becomes
		// 1080/1.778 = 607 and the width stays 1080.
		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		int titleBarHeight = mTitle.getHeight();
		double aspectRatio = (double) mVideoWidth / (double) mVideoHeight;
		double displyRatio = (double) displayWidth / (double) displayHeight;

		switch (mCurrentSize) {

		case SURFACE_BEST_FIT:
			if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				displayHeight = mPlayZone.getHeight();
			}
			
			break;


		case SURFACE_FIT_HORIZONTAL:
			displayHeight = (int) (displayWidth / aspectRatio);
			break;

		case SURFACE_FIT_VERTICAL:
			displayWidth = (int) (displayHeight * aspectRatio);
			break;


		case SURFACE_16_9:
			aspectRatio = 16.0/9.0;
			if (displyRatio < aspectRatio) {
				displayHeight = (int) (displayWidth / aspectRatio);
			} else {
				displayWidth = (int) (displayHeight * aspectRatio);
			}
			break;

		case SURFACE_4_3:
			aspectRatio = 4.0/3.0;
			if (displyRatio < aspectRatio) {
				displayHeight = (int) (displayWidth / aspectRatio);
			} else {
				displayWidth = (int) (displayHeight * aspectRatio);
			}
			break;

		case SURFACE_ORIGINAL:
			displayHeight = mVideoHeight;
			displayWidth = mVideoWidth;
			break;
		}
		ViewGroup.LayoutParams playZoneLp = mPlayZone.getLayoutParams();
		playZoneLp.width = displayWidth;
		playZoneLp.height = displayHeight;
		mPlayZone.setLayoutParams(playZoneLp);

		// The surface buffer stays at the video size while the view takes the size computed above,
		// so the picture is scaled into the view.
		mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		mSurfaceView.invalidate();
	}

	/**
	 * 视屏心跳回调
	 */
	@Override
	public void onVideoHeartbeat(ResponseCode responseCode) {
		// Heartbeat results are only logged; a failure does not stop playback.
		LogUtils.d("Video Heartbeat : " + responseCode.toString());
	}

	/**
	 * 全屏幕的切换
	 */
	public void fullScreen() {

		// Only requests landscape; the layout switch happens when the new configuration is
		// reported.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * 获取windows的方向
	 * 
	 * @return 当前配置中的屏幕方向
	 */
	private int getOrientation() {
		return getResources().getConfiguration().orientation;
	}

	/**
	 * 返回上一界面
	 */
	public void goBack() {
		// Calls the base back behaviour directly, so this leaves the screen even in landscape,
		// unlike onBackPressed.
		super.onBackPressed();
	}

	/**
	 * 取消全屏
	 */
	public void cancleFullScreen() {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 手机的后退按钮动作
	 */
	@Override
	public void onBackPressed() {
		// In landscape, back returns to portrait instead of leaving the screen.
		if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 如果为横屏的状态下，点击屏幕，则显示下面的控制条
	 */
	private void toggle() {

		// Works only in landscape. The title bar comes back only while the portrait title is
		// hidden, which initViews ensures in landscape; the tool zone simply flips between visible
		// and gone.
		if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			if (mTitleLand.getVisibility() == View.VISIBLE) {
				mTitleLand.setVisibility(View.GONE);
			} else if (mTitle.getVisibility() == View.GONE) {
				mTitleLand.setVisibility(View.VISIBLE);
			}
			if (mToolZoneLand.getVisibility() == View.VISIBLE) {
				mToolZoneLand.setVisibility(View.GONE);
			} else if (mToolZoneLand.getVisibility() == View.GONE) {
				mToolZoneLand.setVisibility(View.VISIBLE);
			}
		}

	}



	/**
	 * Posts form fields accesstoken, devsn and cmd to ptzUrl; a "3d" command also sends threeD as
	 * "param". The two branches cover every cmd, so a request is always built. Responses and
	 * errors are only logged.
	 */
	private void cameraPtz(final String cmd, final String threeD) {

		StringRequest request = null;

		if (!CAMERA_PTZ_3D.equals(cmd)) {
			request = new StringRequest(Request.Method.POST, ptzUrl,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogUtils.d("camera ptz direction: " + response);

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtils.d("camera ptz error : " + error.getMessage());

						}
					}) {
				protected Map<String, String> getParams()
						throws com.android.volley.AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("accesstoken", streamToken);
					map.put("devsn", sn);
					map.put("cmd", cmd);
					return map;
				};
			};

		}

		if (CAMERA_PTZ_3D.equals(cmd)) {
			request = new StringRequest(Request.Method.POST, ptzUrl,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogUtils.d("camera ptz zoom: " + response);
							LogUtils.d("3d param : " + threeD);

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtils.d("camera ptz error : " + error.getMessage());

						}
					}) {
				protected Map<String, String> getParams()
						throws com.android.volley.AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("accesstoken", streamToken);
					map.put("devsn", sn);
					map.put("cmd", cmd);
					map.put("param", threeD);
					return map;
				};
			};

		}

		requestQueue.add(request);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {



		// Video gestures are handled only while the live heartbeat runs. Otherwise false is
		// returned, so the touch is not consumed.
		boolean res = false;

		switch (v.getId()) {

		case R.id.video:
			
			if(realplayVideoHeart){
				
				res= true;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					LogUtils.d("action down");
					surfaceViewTouchMode = TOUCH_MODE_SINGLE;
					firstPointStartX = event.getX(0);
					firstPointStartY = event.getY(0);
					firstPointDownTime = System.currentTimeMillis();
					LogUtils.d("first point down : ( " + firstPointStartX + " , "
							+ firstPointStartY + " )");
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					LogUtils.d("action pointer down");
					surfaceViewTouchMode = TOUCH_MODE_DOUBLE;
					secondPointStartX = event.getX(1);
					secondPointStartY = event.getY(1);
					LogUtils.d("second point down : ( " + secondPointStartX + " , "
							+ secondPointStartY + " )");

					break;

				case MotionEvent.ACTION_POINTER_UP:
					LogUtils.d("action pointer up");
					firstPointEndX = event.getX(0);
					firstPointEndY = event.getY(0);
					secondPointEndX = event.getX(1);
					secondPointEndY = event.getY(1);
					LogUtils.d("first point end : ( " + firstPointEndX + " , "
							+ firstPointEndY + " )");
					LogUtils.d("second point end : ( " + secondPointEndX + " , "
							+ secondPointEndY + " )");
					startDistance = getDistance(firstPointStartX, secondPointStartX,
							firstPointStartY, secondPointStartY);
					endDistance = getDistance(firstPointEndX, secondPointEndX,
							firstPointEndY, secondPointEndY);
					float distance = endDistance - startDistance;
					LogUtils.d("distance : " + distance);

					// A positive distance means the fingers moved apart. For start points
					// (100,200) and (300,200) with an end distance of 300: startDistance is 200,
					// the centre is (200,200), sin is 1 and cos is 0, and distance is 100. That
					// gives x1=150, y1=200, x2=250, y2=200 and param "150 200 250 200 W H". A
					// pinch inward lists the second corner first.
					if (surfaceViewTouchMode == TOUCH_MODE_DOUBLE
							&& distance != 0) {
						float centerPointDownX = (float) ((firstPointStartX + secondPointStartX) * 0.5);
						float centerPointDownY = (float) ((firstPointStartY + secondPointStartY) * 0.5);
						LogUtils.d("center point : ( " + centerPointDownX + " , "
								+ centerPointDownY + " )");
						float distanceSinX = Math.abs(firstPointStartX
								- secondPointStartX)
								/ Math.abs(startDistance);
						float distanceCosY = Math.abs(firstPointStartY
								- secondPointStartY)
								/ Math.abs(startDistance);
						int x1 = (int) (centerPointDownX - Math.abs(distance)
								* distanceSinX * 0.5);
						int y1 = (int) (centerPointDownY + Math.abs(distance)
								* distanceCosY * 0.5);
						int x2 = (int) (centerPointDownX + Math.abs(distance)
								* distanceSinX * 0.5);
						int y2 = (int) (centerPointDownY - Math.abs(distance)
								* distanceCosY * 0.5);
						LogUtils.d("point 1 : ( " + x1 + " , " + y1 + " )");
						LogUtils.d("point 2 : ( " + x2 + " , " + y2 + " )");
						String param = null;
						if (distance > 0) {
							param = x1 + " " + y1 + " " + x2 + " " + y2 + " "
									+ mSurfaceView.getWidth() + " "
									+ mSurfaceView.getHeight();
						}
						if (distance < 0) {
							param = x2 + " " + y2 + " " + x1 + " " + y1 + " "
									+ mSurfaceView.getWidth() + " "
									+ mSurfaceView.getHeight();
						}
						if (distance != 0) {
							cameraPtz(CAMERA_PTZ_3D, param);
						}
					}

					// Reset here so the ACTION_UP of the finger still down is not read as a single
					// tap.
					surfaceViewTouchMode = TOUCH_MODE_NONE;
					break;

				case MotionEvent.ACTION_UP:
					LogUtils.d("action up");
					if (surfaceViewTouchMode == TOUCH_MODE_SINGLE) {
						firstPointEndX = event.getX(0);
						firstPointEndY = event.getY(0);
						LogUtils.d("single point up :( " + firstPointEndX + " , "
								+ firstPointEndY + " )");
						float firstPointDistance = getDistance(firstPointStartX,
								firstPointEndX, firstPointStartY, firstPointEndY);
						long firstPointTime = System.currentTimeMillis()
								- firstPointDownTime;
						LogUtils.d("first point distance : " + firstPointDistance);

						// Holding still for at least 500 ms sends a zero-size 3d rectangle at that
						// point. A still tap of at most 100 ms toggles the bars. A still touch
						// between 100 and 500 ms, or a drag shorter than 100 px, does nothing.
						if (firstPointTime >= 500 && firstPointDistance == 0) {
							String threeD = firstPointEndX + " " + firstPointEndY
									+ " " + firstPointEndX + " " + firstPointEndY
									+ " " + mSurfaceView.getWidth() + " "
									+ mSurfaceView.getHeight();
							cameraPtz(CAMERA_PTZ_3D, threeD);
						} else if (firstPointTime <= 100
								&& firstPointDistance == 0) {
							toggle();

						} else if (firstPointDistance >= 100) {

							double dx = (firstPointEndX - firstPointStartX);
							double dy = (firstPointEndY - firstPointStartY);
							// The larger axis decides the direction, and a drag must move more
							// than 120 px along it. Screen y grows downward, so a rightward drag
							// sends "left" and a downward drag sends "up".
							if (Math.abs(dy) < Math.abs(dx)) {
								if (dx > 120) {
									cameraPtz(CAMERA_PTZ_LEFT, null);
									LogUtils.d("左转");

								} else if (dx < (-120)) {
									cameraPtz(CAMERA_PTZ_RIGHT, null);
								}

							} else {
								if (dy > 120) {
									cameraPtz(CAMERA_PTZ_UP, null);

								} else if (dy < (-120)) {
									cameraPtz(CAMERA_PTZ_DOWN, null);
								}

							}
						}
					}
					surfaceViewTouchMode = TOUCH_MODE_NONE;
					break;

				}
				
			}else {
				res = false;
			}

			break;

		
		// Press-and-hold talkback uses the sn stored in the Player singleton. stop() is called on
		// release and again 100 ms later, and on a cancelled press.
		case R.id.button_talkback_port:
			res = true;
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				LogUtils.d("talk back down");
				mImageButtonTalkbackLand.setImageResource(R.drawable.btn_talkback_down_l);
				// The sn comes from the Player singleton, which initIntentData filled.
				mTalkback.start(Player.getInstance().getSn());

				break;

			case MotionEvent.ACTION_UP:
				mImageButtonTalkbackLand.setImageResource(R.drawable.btn_talkback_up_l);
				if(mTalkback != null)
				{
					mTalkback.stop();
					// 100ms后再次停止对讲
					mImageButtonTalkbackLand.postDelayed(new Runnable(){
						@Override
						public void run() 
						{
							mTalkback.stop();
						}}, 100);
				}
				
				LogUtils.d("talk back up");
				break;
			case MotionEvent.ACTION_CANCEL:
				mImageButtonTalkbackLand.setImageResource(R.drawable.btn_talkback_up_l);
				mTalkback.stop();
				LogUtils.d("talk back cnacel");
				break;
			}
			
			break;
		default:
			break;

		}
	
		return res;
	}

	/**
	 * 计算两点之间的距离
	 */
	private float getDistance(float x1, float x2, float y1, float y2) {
		// The arguments are both x values first, then both y values. For example, (0,0) to (3,4)
		// gives 5.
		return (float) Math.sqrt(Math.pow(x1 - x2, 2)
				+ Math.pow(y1 - y2, 2));
	}

	@Override
	public void onClick(View v) {
		// The device list, toolbar and playback buttons map to fragment indexes 0, 1 and 2.
		switch (v.getId()) {

		case R.id.button_goback_land:
			goBack();
			break;

		case R.id.button_fullScreenToggle_land:
			cancleFullScreen();
			break;

		case R.id.button_goback_port:
			goBack();
			break;

		case R.id.button_fullScreenToggle:
			fullScreen();
			break;

		case R.id.devicelist:
			switchFragments(0);
			break;

		case R.id.toolbar:
			switchFragments(1);
			break;
	
		case R.id.playback:
			switchFragments(2);
			break;
		default:
			break;
		}

	}

	private void switchFragments(int index) {
		// Replaces the container's content with the fragment at that index; the same instances
		// from initFragment are reused each time.
		FragmentTransaction transation = getSupportFragmentManager()
				.beginTransaction();
		transation.replace(R.id.fragmentPager, fragments.get(index)).commit();
	}

	public void backToRealplayFromPlayback() {


		// Restarts the live view only if the live heartbeat is not running, for example while a
		// recording plays.
		if (!realplayVideoHeart) {
			play();
		}

	}

	private void play() {
		// Packs the same extras that initIntentData reads, so entry() can start the current
		// device's live stream again.
		Intent realPlayerIntent = new Intent(this, RealPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sn", sn);
		bundle.putString("name", name);
		realPlayerIntent.putExtras(bundle);
		realPlayerIntent.putExtra("preview", preview);
		onPlay(realPlayerIntent);

	}

	private void playbackListOutAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		translateAnimation.setDuration(500);
		animationSet.addAnimation(translateAnimation);

	}

	private void playbackListInAnimation() {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(500);

	}
	
	public void  getPlayBackList(){
		// The result arrives in onQureyPlayBackList.
		PlayBackListParams params = new PlayBackListParams(BrarivikClient.getInstance(),sn,null);
		params.setResponseListener(this);
		BrarivikClient.getInstance().startQuery(params);
	}

	@Override
	public void onPtzCmd(ResponseCode responseCode) {
		LogUtils.d("onPtzCmd() : " + responseCode.toString());
		
	}

	@Override
	public void onQureyPlayBackList(ResponseCode responeCode, List list) {
		LogUtils.d("onQueryPlayBackList : " + responeCode.toString());
		// The list is replaced only on success; after a failure the earlier list, or null, stays
		// in place.
		if(responeCode == ResponseCode.RESPONSE_CODE_SUCCESS){
			mData = (List<PlayBackInfo>)list;
		}
		
	}

	@Override
	public void onItemClick(View view, int position) {
		// The position indexes mData from the last successful list query. The record's sn, id and
		// start time select the clip, and the answer comes back in onPlayback.
		PlayBackInfo playBackInfo = mData.get(position);
		PlaybackParams params =new  PlaybackParams(BrarivikClient.getInstance());
		params.setResponseListener(this);
		params.setParams(playBackInfo.getSn(), playBackInfo.getId(), PLAYBACK_AVFMT, playBackInfo.getStime());
		BrarivikClient.getInstance().startQuery(params);
		
	}

	@Override
	public void onPlayback(ResponseCode responseCode, String strURL,
			String strPlaybackStreamToken) {
		LogUtils.d("onplayback() : ----------------");
		LogUtils.d("responseCode : " +responseCode.toString());
		LogUtils.d("url : " +strURL);
		LogUtils.d("stream token received");
		LogUtils.d("-------------------");
		
		LogUtils.d("onplayback : " + BrarivikClient.getInstance().getDebugString());
		// On success, the url and token travel through a new intent that playback(Intent) reads
		// back. The current sn, name and preview are kept.
		if(responseCode== ResponseCode.RESPONSE_CODE_SUCCESS){
			showLoading();
			Intent realPlayerIntent = new Intent(this, RealPlayerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("sn", sn);
			bundle.putString("name", name);
			bundle.putString("url", strURL);
			bundle.putString("streamtoken", strPlaybackStreamToken);
			realPlayerIntent.putExtras(bundle);
			realPlayerIntent.putExtra("preview", preview);
			playback(realPlayerIntent);
		}else{
			ToastUtils.show("播放失败");
			
		}
		
	}

	private void stopRealPlayVideoHeart() {
	
		if (realplayVideoHeart) {
			// brarivikClient is set by startRealplayVideoHeartbeat before the flag becomes true,
			// so it is not null here.
			brarivikClient.stopService("realplay");
			realplayVideoHeart = false;
			
		}
		
	}
	
	private void stopPlaybackVideoHeart(){
		if(playbackVideoHeart){
			// brarivikClient is set by startPlaybackVideoHeartbeat before this flag becomes true.
			brarivikClient.stopService("playback");
			
			playbackVideoHeart = false;
			
		}
	}
	
	/**
	 * 播放视屏， 在子线程中播放视屏，以免阻塞主线程。
	 */

	public void playback(Intent intent) {

		// Follows the steps of entry() but skips initRes, setListener and connect(), because the
		// stream url and token already come from the intent. Heartbeats are stopped first, so the
		// playback one can start on Playing; the title gets a "(回放)" suffix.
		setIntent(intent);
		initIntentData();
		stopVideoHeart();
		showLoading();
		setViews();
		mPlayTitleText.setText(name+"(回放)");
		initVlc();
	
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);// 设置Surface格式为RGBX_8888
		mSurfaceHolder.addCallback(this);// 增加一个实现callback借口的类
		mMediaPlayer.eventVideoPlayerActivityCreated(true);// 通知surface 视频 开始。
		EventHandler em = EventHandler.getInstance();
		em.addHandler(mVlcHandler);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		url = getIntent().getExtras().getString("url");
		streamToken = getIntent().getExtras().getString("streamtoken");
		playback();
		mLoadingView.setVisibility(View.VISIBLE);
		
		
	}


	private void playback() {
		
		LogUtils.d("playback url : " + url);
		// Set before playMRL so that the Playing event starts the playback heartbeat.
		videoType = VIDEO_TYPE_PLAYBACK;
		new Thread() {
			public void run() {
				mMediaPlayer.playMRL(url);
			}
		}.start();
	}

	private void startPlaybackVideoHeartbeat() {
		
		brarivikClient = BrarivikClient.getInstance();
		VideoHeartbeatParams videoHeartbeatParams = new VideoHeartbeatParams(
				brarivikClient, streamToken);
		LogUtils.d("playbacktoken received");
		videoHeartbeatParams.setResponseListener(this);
		// Starts the "playback" service with interval 20 only once; further Playing events leave
		// it running.
		if (!playbackVideoHeart) {
			brarivikClient.startService("playback", videoHeartbeatParams,
					20);
			playbackVideoHeart = true;
		}
	
	}

	/**
	 * Every page-change callback is empty.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

		}

	}


	/**
	 * Serves fragments straight from the given list: the count is the list size, and position n
	 * returns element n.
	 */
	private class RealPlayAdapter  extends FragmentPagerAdapter{
		private  List<? extends Fragment> mFragments;

		public RealPlayAdapter(FragmentManager fm,List<? extends Fragment> fragments) {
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
