/*
 * Shows one day of recorded video on a TimeLine view and turns a chosen instant into a playback
 * request for the current device. On every resume it binds the views and listeners, resolves the
 * host RealPlayerActivity, and queries the recording list for the remembered date; a successful
 * list reply is handed to the timeline. When a single-finger drag ends, the timeline calls
 * onPlayBack with the formatted time, which starts a playback query. A successful reply builds an
 * intent with the device's sn, name, url, stream token and preview and passes it to the activity.
 * The previous and next buttons move the timeline by 24 hours and load that day's list, while the
 * back button clears the date and returns to live view.
 */
package com.brarivik.fragment.realplay.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.brarivik.Contants;
import com.brarivik.Player;
import com.brarivik.R;
import com.brarivik.activity.player.RealPlayerActivity;
import com.brarivik.fragment.BrarivikFragment;
import com.brarivik.util.LogUtils;
import com.brarivik.util.ToastUtils;
import com.brarivik.view.TimeLine;
import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.playback.PlaybackListener;
import com.brarivik.ycapi.playback.PlaybackParams;
import com.brarivik.ycapi.playbacklist.PlayBackListListener;
import com.brarivik.ycapi.playbacklist.PlayBackListParams;
import com.brarivik.ycapi.utils.ResponseCode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间轴Fragment
 */
public class TimeLineFragment extends BrarivikFragment
        implements PlayBackListListener, TimeLine.OnValueChangeListener, PlaybackListener, View.OnClickListener {
    /**
     * Inflated only once and reused, so later onCreateView calls return the same view tree with
     * its state.
     */
    View view;
    /**
     * Set only by initRes when the host is a RealPlayerActivity; onPlayback and onClick
     * dereference it without a check.
     */
    private RealPlayerActivity mActivity;
    private TimeLine mTimeLine;
    private View mBackToRealplay;
    private RadioButton mGoBack;
    private RadioButton mGoNext;
    /**
     * Last date passed to getPlaybackList, either "yyyy-MM-dd" from the day buttons or null;
     * onResume repeats the query for it.
     */
    private String mDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_playback_timeline, container, false);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. Views are looked up before listeners are attached, and the
        // playback list of the last date asked for (null at first) is reloaded each time.
        findViews();
        setListener();
        initRes();
        getPlaybackList(mDate);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Any host other than RealPlayerActivity is only logged, and mActivity keeps its previous
     * value (null on first run), so click and playback handling depend on a RealPlayerActivity
     * host.
     */
    private void initRes() {
        Activity activity =  getActivity();
        if (activity instanceof RealPlayerActivity) {
            mActivity = (RealPlayerActivity) activity;
        } else {
            LogUtils.d("timeline fragment getActivity : " + activity.getClass());
        }
    }

    private void setListener() {
        mTimeLine.setListener(this);
        mBackToRealplay.setOnClickListener(this);
        mGoBack.setOnClickListener(this);
        mGoNext.setOnClickListener(this);
    }

    /**
     * Stores the date first so the next resume repeats the same query, then starts an asynchronous
     * list query for the device serial held by Player; the reply arrives in onQureyPlayBackList.
     */
    public void getPlaybackList(String date) {
        PlayBackListParams playBackListParams;
        mDate = date;

        if (date == null) {
            playBackListParams = new PlayBackListParams(BrarivikClient.getInstance(), Player.getInstance()
                    .getSn(), null);
        } else {
            playBackListParams = new PlayBackListParams(BrarivikClient.getInstance(), Player.getInstance()
                    .getSn(), date);
        }
        playBackListParams.setResponseListener(this);
        BrarivikClient.getInstance().startQuery(playBackListParams);
    }

    /**
     * Must run before setListener, which uses the fields filled here.
     */
    private void findViews() {
        mTimeLine = (TimeLine) view.findViewById(R.id.timeline);
        mBackToRealplay = view.findViewById(R.id.back_to_realplay);
        mGoBack = (RadioButton) view.findViewById(R.id.goback);
        mGoNext = (RadioButton) view.findViewById(R.id.gonext);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Only a successful reply replaces the data, so a failure leaves the previous ranges drawn.
     * The timeline drops the list while a touch is in progress, and postInvalidate schedules the
     * redraw from any thread.
     */
    @Override
    public void onQureyPlayBackList(ResponseCode responseCode, List playBackList) {
        if (responseCode == ResponseCode.RESPONSE_CODE_SUCCESS) {
            mTimeLine.setTimeData(playBackList);
            mTimeLine.postInvalidate();
        }
    }

    @Override
    public void onValueChange(float value) {
    }

    @Override
    public void onValueChangeEnd(long result) {
    }

    /**
     * Called by TimeLine when a single-finger drag ends, with the centre time as "yyyy-MM-dd
     * HH:mm:ss"; it asks for the playback address of that instant in format
     * Contants.PLAYBACK_AVFMT, and the reply arrives in onPlayback.
     */
    @Override
    public void onPlayBack(String time) {
        /**
         * 请求该时间点的回放地址
         */
        LogUtils.d("time : " + time);
        LogUtils.d("sn : " + Player.getInstance().getSn());

        PlaybackParams playbackParams = new PlaybackParams(BrarivikClient.getInstance());
        playbackParams.setResponseListener(this);
        playbackParams.setParams(Player.getInstance().getSn(), Contants.PLAYBACK_AVFMT, time);
        BrarivikClient.getInstance().startQuery(playbackParams);
    }

    @Override
    public void onPlayback(ResponseCode responseCode, String
            strURL, String strPlaybackStreamToken) {
        LogUtils.d("onplayback() : ----------------" );
        LogUtils.d("responseCode : " + responseCode.toString());
        LogUtils.d("url : " + strURL);
        // Logs only whether a stream token exists, printing a mask instead of its value.
        LogUtils.d("stream token : " + (strPlaybackStreamToken != null ? "***" : null));
        LogUtils.d("-------------------" );
        LogUtils.d("onplayback : " + BrarivikClient.getInstance().getDebugString());

        // The intent is handed to the activity's playback method rather than started here; the
        // extra keys "sn", "name", "url", "streamtoken" and "preview" must match what that side
        // reads.
        if (responseCode == ResponseCode.RESPONSE_CODE_SUCCESS) {
            mActivity.showLoading();

            Intent playbackIntent = new Intent(mActivity, RealPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("sn", Player.getInstance().getSn());
            bundle.putString("name", Player.getInstance().getName());
            bundle.putString("url", strURL);
            bundle.putString("streamtoken", strPlaybackStreamToken);
            playbackIntent.putExtras(bundle);
            playbackIntent.putExtra("preview",Player.getInstance().getPreview());
            mActivity.playback(playbackIntent);
        } else {
            ToastUtils.show("播放失败");
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Clearing the date means the next resume queries with a null date; reset moves the
            // timeline back to the current time before the activity switches to live view.
            case R.id.back_to_realplay:

                getPlaybackList(null);
                mTimeLine.reset();
                mActivity.backToRealplayFromPlayback();

                break;
            case R.id.goback:
                // Steps 86,400,000 ms (24 hours) back from the centre instant, formats that
                // instant's day and requests its list; from 08:15 the request is for the previous
                // calendar day.
                BigDecimal timeBack = mTimeLine.getTime().subtract(BigDecimal.valueOf(86400000L));
                // Uses the default time zone, as the Calendar below does, so the requested date
                // and the day the timeline moves to agree.
                SimpleDateFormat simpleDateFormatBack = new SimpleDateFormat("yyyy-MM-dd");
                String dateBack = simpleDateFormatBack.format(new Date(timeBack.longValue()));
                getPlaybackList(dateBack);
                Calendar calendarBack = Calendar.getInstance();
                calendarBack.setTimeInMillis(timeBack.longValue());
                // The timeline lands on 12:00:00 of the new day; from 08:15 this gives noon of
                // the previous day. Milliseconds are kept.
                calendarBack.set(Calendar.HOUR_OF_DAY, 12);
                calendarBack.set(Calendar.MINUTE, 0);
                calendarBack.set(Calendar.SECOND, 0);
                long timeLongBack = calendarBack.getTimeInMillis();
                mTimeLine.setTime(timeLongBack);
                break;
            case R.id.gonext:
                // Mirror of the previous-day case: 24 hours forward, then noon of that day.
                BigDecimal timeNext = mTimeLine.getTime().add(BigDecimal.valueOf(86400000L));
                SimpleDateFormat simpleDateFormatNext = new SimpleDateFormat("yyyy-MM-dd");
                String dateNext = simpleDateFormatNext.format(new Date(timeNext.longValue()));
                getPlaybackList(dateNext);
                Calendar calendarNext = Calendar.getInstance();
                calendarNext.setTimeInMillis(timeNext.longValue());
                // Setting the time also moves the drag limits, because the timeline rebuilds its
                // day bounds from its time before each draw.
                calendarNext.set(Calendar.HOUR_OF_DAY, 12);
                calendarNext.set(Calendar.MINUTE, 0);
                calendarNext.set(Calendar.SECOND, 0);
                long timeLongNext = calendarNext.getTimeInMillis();
                mTimeLine.setTime(timeLongNext);
                break;
        }

    }
}
