/*
 * A horizontal timeline view that maps wall-clock milliseconds to pixels and draws recorded
 * ranges, hour labels, a centre marker and the current time and date. mTime is the instant under
 * the centre line and scaleUnit is pixels per hour, so before every draw prepare sets the visible
 * window to mTime plus or minus (width / 2) / scaleUnit hours and rebuilds the day bounds from
 * mTime. A single-finger drag moves mTime relative to its value at touch-down and stops at the
 * bounds of mTime's day. On finger lift the listener receives onPlayBack with the formatted time
 * and then onValueChangeEnd. Lists from setTimeData are reversed and scanned in that order when
 * drawing, and are dropped while a touch is in progress.
 */
package com.brarivik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.brarivik.R;
import com.brarivik.util.LogUtils;
import com.brarivik.ycapi.bean.PlayBackInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * TimeLine
 */
public class TimeLine extends View {

    private static int TOUCH_MODE_NONE = 1;
    private static int TOUCH_MODE_SINGLE = 2;
    private static int TOUCH_MODE_DOUBLE = 3;
    List<PlayBackInfo> data;
    /**
     * One of the TOUCH_MODE values: SINGLE after the first finger goes down, DOUBLE once a second
     * finger joins, NONE after up or cancel.
     */
    int mode;
    private Scroller mScroller;
    private float mDensity;
    private int mMinVelocity;
    private VelocityTracker mVelocityTracker;
    private OnValueChangeListener mListener;
    /**
     * Horizontal distances between the two pointers at the previous and current move; their
     * difference drives pinch scaling.
     */
    private float mEndDistance;
    private float mStartDistance;
    /**
     * Drag in pixels since touch-down, computed as previous x minus current x, so moving the
     * finger left gives a positive value and a later time; cleared on up and cancel.
     */
    private float mMove;
    private float mLastX;
    /**
     * Instant under the centre line, in milliseconds.
     */
    private BigDecimal mTime;
    /**
     * mTime at touch-down; the drag offset is always applied to this value, so a move rejected at
     * a day edge does not build up an error.
     */
    private BigDecimal mPreTime;
    private float mWidth;
    private float mHeight;
    /**
     * Sizes in dp, multiplied by density in onLayout.
     */
    private final float ITEM_DOWN_MAX_HEIGHT = 10;
    private final float ITEM_SCALE_MAX_HEIHGT = 100;
    private float lineBottom;
    private float lineDownTop;
    private float lineTop;
    private float lineScaleTop;
    private Paint linePaint;
    private TextPaint timeOnScaleLinePaint;
    private final float TEXT_SIZE = 14;
    private Paint middlePaint;
    private int bottom;
    /**
     * Pixels per hour. At the default 360 on a 1080 px wide view, three hours are visible, 1.5 on
     * each side of the centre.
     */
    private float scaleUnit = 360;
    // 一小时的毫秒数
    private final float UNIT = 60 * 60 * 1000;
    private TextPaint dateAndTimePaint;
    private float timeWidth = 0;
    private float dateWidth = 0;
    private float dateAndTimeHeight = 0;
    private Paint bgColorPaint;
    private float timeOnScaleLineWidth = 0;
    private float timeOnScaleLineHeight = 0;
    /**
     * Instants at the left and right edges, recomputed in prepare.
     */
    private BigDecimal leftTime;
    private BigDecimal rightTime;
    /**
     * 00:00:00 and 23:59:59 of mTime's day in the default time zone; the milliseconds field is not
     * cleared, so both bounds carry mTime's millisecond part.
     */
    private BigDecimal minTime;
    private BigDecimal maxTime;
    /**
     * True from ACTION_DOWN until notifyChangeOver or ACTION_CANCEL; while it is set, setTimeData
     * ignores new lists.
     */
    private boolean isBeingTouched;
    private int top;

    /**
     * Moves the centre to the current time; the day bounds follow on the next draw.
     */
    public void reset() {
        mTime = new BigDecimal(System.currentTimeMillis());
        postInvalidate();
    }

    /**
     * Not checked against the current bounds; prepare derives the new day's bounds from this value
     * on the next draw.
     */
    public void setTime(long millis) {
        mTime = new BigDecimal(millis);
        postInvalidate();
    }

    /**
     * Only the (Context, AttributeSet) constructor exists, the form used when the view is inflated
     * from a layout.
     */
    public TimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(getContext());
        mDensity = getContext().getResources().getDisplayMetrics().density;
        mMinVelocity = ViewConfiguration.get(getContext())
                .getScaledMinimumFlingVelocity();

        mTime = new BigDecimal(Calendar.getInstance().getTimeInMillis());
        initMinAndMaxTime();
        initHeight();

        linePaint = new Paint();
        linePaint.setStrokeWidth(4);
        linePaint.setColor(getResources().getColor(R.color.graduation_line));

        // 底部时间的画笔
        timeOnScaleLinePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        timeOnScaleLinePaint.setColor(getResources().getColor(R.color.black));
        // TEXT_SIZE is in dp and becomes pixels through the screen density.
        timeOnScaleLinePaint.setTextSize(TEXT_SIZE * mDensity);

        // 中间线画笔
        middlePaint = new Paint();

        // 顶部日期时间监视器画笔
        dateAndTimePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        dateAndTimePaint.setTextSize(18 * mDensity);

        // 录像选中矩形画笔
        bgColorPaint = new Paint();
        bgColorPaint.setStrokeWidth(2);
        bgColorPaint.setColor(getResources().getColor(R.color.selected_bg));

    }

    private void initHeight() {

    }

    private void initMinAndMaxTime() {
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(mTime.longValue());
        min.set(Calendar.HOUR_OF_DAY, 0);
        min.set(Calendar.MINUTE, 0);
        min.set(Calendar.SECOND, 0);
        minTime = new BigDecimal(min.getTimeInMillis());
        min.set(Calendar.HOUR_OF_DAY, 23);
        min.set(Calendar.MINUTE, 59);
        min.set(Calendar.SECOND, 59);
        maxTime = new BigDecimal(min.getTimeInMillis());
    }

    /**
     * Half the width in hours times milliseconds per hour; at width 1080 and scaleUnit 360 this
     * gives 1080 / 2 / 360 = 1.5 h, so each edge is 5,400,000 ms from mTime.
     */
    private void initLeftAndRightTime() {
        leftTime = this.mTime.subtract(BigDecimal.valueOf(mWidth / 2 / scaleUnit * UNIT));
        rightTime = this.mTime.add(BigDecimal.valueOf(mWidth / 2 / scaleUnit * UNIT));

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        this.mWidth = getWidth();
        // The drawing height is fixed at 120 dp whatever height the view is given, and every
        // vertical position below derives from it.
        this.mHeight = 120 * mDensity;

        lineBottom = mHeight - getPaddingBottom();
        lineDownTop = lineBottom - ITEM_DOWN_MAX_HEIGHT * mDensity;
        // The band from lineScaleTop down to mHeight holds the recorded-range rectangles and the
        // centre line.
        lineScaleTop = lineBottom - ITEM_SCALE_MAX_HEIHGT * mDensity;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        LogUtils.d("timeline onDraw");

        // Must come first: every drawing step reads the edge instants it computes. Ranges are
        // drawn before the centre line and the text so those stay on top.
        prepare();

        drawDown(canvas);
        drawMiddleLine(canvas);
        drawTimeOnScale(canvas);
        drawTopTime(canvas);

        canvas.restore();
    }

    /**
     * Labels each whole hour in view: it finds the first whole hour at or after leftTime, places
     * it at (that hour - leftTime) * scaleUnit / UNIT, then steps scaleUnit pixels per hour until
     * past the right edge. With leftTime at 08:30 and 360 px per hour, "09:00" is centred at 180
     * px and "10:00" at 540 px.
     */
    private void drawTimeOnScale(Canvas canvas) {

        Calendar start = Calendar.getInstance();

        start.setTimeInMillis(leftTime.longValue());

        int hour = start.get(Calendar.HOUR_OF_DAY);

        int hour2 = 0;
        float preDrawLeft = 0;

        // When leftTime is exactly on an hour, that hour itself is labelled at x = 0 and hour2
        // stays 0.
        if (start.get(Calendar.MINUTE) != 0 || start.get(Calendar.SECOND) != 0) {

            // Setting HOUR_OF_DAY to 24 rolls over into the next day, and intToString wraps the
            // label with modulo 24.
            start.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY) + 1);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);

            long newTime = start.getTimeInMillis();

            preDrawLeft = (newTime - leftTime.longValue()) * scaleUnit / UNIT;
            hour2 = 1;
        }

        if (preDrawLeft > this.mWidth) {
            return;
        }

        while (true) {
            String str = intToString(hour + hour2);
            timeOnScaleLineWidth = getTextWidth(str, timeOnScaleLinePaint);
            canvas.drawText(str, preDrawLeft - timeOnScaleLineWidth / 2, this.mHeight, timeOnScaleLinePaint);
            hour2++;
            preDrawLeft += scaleUnit;
            if (preDrawLeft > this.mWidth) break;
        }


    }

    /**
     * 准备一些画图参数</br>
     */
    private void prepare() {

        LogUtils.d("timeline prepare");

        initLeftAndRightTime();
        initMinAndMaxTime();

        if (leftTime.compareTo(minTime) < 0) {
        }

        if (leftTime.compareTo(minTime) > 0) {
        }

        if (rightTime.compareTo(maxTime) > 0) {
        }

        if (rightTime.compareTo(maxTime) < 0) {
        }


    }

    /**
     * 画顶部时间监视器</br>
     */
    private void drawTopTime(Canvas canvas) {
        canvas.save();
        // 画时间
        drawTimeText(canvas);
        // 画日期
        drawDateText(canvas);

    }

    /**
     * 画时间文本</br>
     */
    private void drawTimeText(Canvas canvas) {
        // Creates a new formatter on each draw; it uses the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = simpleDateFormat.format(new Date(mTime.longValue()));
        timeWidth = getTextWidth(time, dateAndTimePaint);
        dateAndTimeHeight = getTextHeight(time, dateAndTimePaint);
        canvas.drawText(time, mWidth / 2 - timeWidth / 2, 50, dateAndTimePaint);

    }

    /**
     * 画日期文本</br>
     */
    private void drawDateText(Canvas canvas) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(new Date(mTime.longValue()));
        dateWidth = getTextWidth(date, dateAndTimePaint);
        dateAndTimeHeight = getTextHeight(date, dateAndTimePaint);
        canvas.drawText(date, 15 * mDensity, 52, dateAndTimePaint);

    }

    /**
     * 获取当前文本的高度 </br>
     */
    private float getTextHeight(String string, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(string, 0, string.length(), rect);
        return rect.height();
    }

    /**
     * 获取当前文本的宽度</br>
     */
    private float getTextWidth(String string, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(string, 0, string.length(), rect);
        return rect.width();
    }

    /**
     * The vertical line at half the width marks mTime.
     */
    private void drawMiddleLine(Canvas canvas) {
        canvas.save();
        middlePaint.setStrokeWidth(4);
        middlePaint.setColor(getResources().getColor(R.color.middle_line));
        canvas.drawLine(mWidth / 2, lineScaleTop, mWidth / 2, this.mHeight,
                middlePaint);
    }

    private void drawScaleLine(Canvas canvas) {
        canvas.save();
        canvas.drawRect(0, lineScaleTop, mWidth, this.mHeight, linePaint);
    }

    /**
     * Formats an hour count as "HH:00" after wrapping it with modulo 24, so 7 gives "07:00" and 25
     * gives "01:00"; a negative remainder gives an empty string.
     */
    private String intToString(int i) {
        i = i % 24;
        String s = "" + i;

        if (i < 0) {
            return "";
        } else if (s.length() == 1) {
            return "0" + s + ":00";
        } else if (s.length() == 2) {
            return s + ":00";
        } else {
            return "";
        }

    }


    /**
     * 时间轴的下部 画可操作时间点</br>
     */
    private void drawDown(Canvas canvas) {

        canvas.save();

        if (data == null || data.size() <= 0) {
            return;
        }

        int i = 0;
        for (; i < data.size(); i++) {
            PlayBackInfo playBackInfo = data.get(i);
            BigDecimal start = new BigDecimal(playBackInfo.getStimeInLong());
            BigDecimal end = new BigDecimal(playBackInfo.getEtimeInLong());
            if (end.compareTo(leftTime) < 0) {
                // 结束时间小于左边时间,继续循环
                continue;
            }
            if (start.compareTo(rightTime) > 0) {
                // 开始时间大于右边时间,退出循环
                break;
            }
            drawDown(canvas, playBackInfo.getStimeInLong(), playBackInfo.getEtimeInLong());
        }

        // Logs the index where the scan stopped.
        Log.d("position", "position : " + i);

    }

    /**
     * Converts both ends to x positions and clamps them to the view, so a range that crosses an
     * edge is cut off at 0 or mWidth.
     */
    private void drawDown(Canvas canvas, Long start, Long end) {


        float startPosition = getPositionByTime(start);
        float endPosition = getPositionByTime(end);

        if (startPosition < 0) {
            startPosition = 0;

        }

        if (endPosition > mWidth) {
            endPosition = mWidth;
        }

        drawDownRect(startPosition, lineScaleTop, endPosition, this.mHeight, canvas);

    }

    private void drawDownRect(float left, float top, float right,
                              float bottom, Canvas canvas) {
        canvas.drawRect(left, top, right, bottom, bgColorPaint);
    }


    /**
     * 通过绝对时间值来获取该时间值所在时间轴的位置</br>
     *
     * @param time 绝对时间（毫秒）
     * @return 在时间轴上的横坐标
     */
    private float getPositionByTime(Long time) {
        // Computes (time - leftTime) * scaleUnit / UNIT; 30 minutes after leftTime at 360 px per
        // hour gives 1,800,000 * 0.0001 = 180 px. Times before leftTime give negative values.
        return BigDecimal.valueOf(time).subtract(leftTime).multiply(BigDecimal.valueOf(scaleUnit / UNIT)).floatValue();
    }


    /**
     * Collections.reverse changes the caller's list itself, and the view keeps that same list; a
     * list arriving during a touch is dropped, not queued.
     */
    public void setTimeData(List<PlayBackInfo> dataList) {
        if (!isBeingTouched) {
            Collections.reverse(dataList);
            this.data = dataList;
        }
    }

    /**
     * Takes the list only when result is 0 and no touch is in progress.
     */
    public void setTimeData(List<PlayBackInfo> dataList, int result) {
        if (!isBeingTouched) {
            if (result == 0) {
                Collections.reverse(dataList);
                this.data = dataList;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops a scrolling parent from taking over horizontal drags that start on the timeline.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Stops any running scroll and snapshots mTime, so the drag is measured from this
            // instant.
            case MotionEvent.ACTION_DOWN:
                mode = TOUCH_MODE_SINGLE;
                mScroller.forceFinished(true);
                mLastX = x;
                mPreTime = new BigDecimal(mTime.longValue());
                isBeingTouched = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; any further fingers leave the mode
                // unchanged.
                if (event.getPointerCount() == 2) {
                    mode = TOUCH_MODE_DOUBLE;
                    try {
                        float x1 = event.getX(0);
                        float x2 = event.getX(1);
                        mStartDistance = Math.abs(x1 - x2);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == TOUCH_MODE_SINGLE) {
                    mMove += mLastX - x;
                    changeMoveAndValue();
                } else if (mode == TOUCH_MODE_DOUBLE) {
                    try {
                        float x1 = event.getX(0);
                        float x2 = event.getX(1);
                        mEndDistance = Math.abs(x1 - x2);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // The change in finger spread is added to scaleUnit, and the start distance is
                    // updated so each move adds only its own increment; fingers spreading 40 px
                    // more takes 360 to 400 px per hour.
                    modifyScale();
                    mStartDistance = mEndDistance;
                }
                break;
            // Only a single-finger gesture reports a playback time. mListener is called here
            // without a null check, so a listener must be set before the first touch. A pinch ends
            // without a playback request.
            case MotionEvent.ACTION_UP:
                mMove = 0;
                long result = mTime.longValue();
                if (mode == TOUCH_MODE_SINGLE) {
                    LogUtils.d("action up");

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = simpleDateFormat.format(new Date(result));

                    mListener.onPlayBack(time);

                }
                notifyChangeOver();
                mode = TOUCH_MODE_NONE;
                break;
            // Reports the end without requesting playback and returns false.
            case MotionEvent.ACTION_CANCEL:
                mMove = 0;
                countMoveEnd();
                countVelocityTracker(event);
                // Nothing animates a fling, so the touch ends here as well.
                isBeingTouched = false;
                mode = TOUCH_MODE_NONE;
                return false;
            default:
                break;
        }
        // Kept after every handled event, so each move adds only the distance since the previous
        // event.
        mLastX = x;
        return true;
    }

    /**
     * 设置监听器 </br>
     */
    public void setListener(OnValueChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * 双指缩放时修改比例尺
     */

    private void modifyScale() {
        // A change that would bring the scale to 100 px per hour or less is ignored, so zooming
        // out stops there.
        float addSacle = mEndDistance - mStartDistance;
        if (scaleUnit + addSacle > 100) {
            setScale(scaleUnit + addSacle);
        }
        postInvalidate();
    }

    /**
     * 此时已经滑动，相应修改值
     */

    private void changeMoveAndValue() {
        // Converts the drag to time as mMove * UNIT / scaleUnit; a 180 px drag to the left at 360
        // px per hour gives +1,800,000 ms, 30 minutes later. A value outside [minTime, maxTime]
        // leaves mTime unchanged, so the centre stops at the day's edges.
        BigDecimal newTime = mPreTime.add(BigDecimal.valueOf(mMove * UNIT / scaleUnit));

        if (newTime.compareTo(minTime) >= 0 && newTime.compareTo(maxTime) <= 0) {

            mTime = newTime;
            postInvalidate();
        }

    }

    /**
     * 松开
     */
    private void countMoveEnd() {
        mLastX = 0;
        notifyValueChange();
        postInvalidate();
    }

    /**
     * 计算快速滚动
     */
    private void countVelocityTracker(MotionEvent event) {
        mVelocityTracker.computeCurrentVelocity(1000, 1500);
        float xVelocity = mVelocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > mMinVelocity) {
            mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE, 0, 0);
        } else {
            notifyChangeOver();
        }
    }


    /**
     * Reports the final mTime and clears the touch flag, after which setTimeData accepts lists
     * again.
     */
    private void notifyChangeOver() {
        if (mListener != null) {
            mListener.onValueChangeEnd(mTime.longValue());
        }
        isBeingTouched = false;
    }

    private void notifyValueChange() {
        if (mListener != null) {
        }
    }

    /**
     * onValueChangeEnd receives milliseconds and onPlayBack receives "yyyy-MM-dd HH:mm:ss" in the
     * default time zone.
     */
    public interface OnValueChangeListener {

        void onValueChange(float value);

        void onValueChangeEnd(long result);

        void onPlayBack(String time);
    }

    /**
     * 设置监听器，用于监听时间轴当前的值。 </br>
     */
    public void setValueChangeListener(OnValueChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * 获取当前轴的值</br>
     */
    public BigDecimal getTime() {
        // BigDecimal is immutable, so callers cannot change the timeline through the returned
        // value.
        return mTime;
    }

    /**
     * 设置时间轴的比例尺（可用于放大缩小）</br>
     */
    public void setScale(float scale) {
        // No lower limit here; the 100 px per hour floor applies only to pinch changes in
        // modifyScale.
        scaleUnit = scale;
        postInvalidate();
    }

    /**
     * 获取比例尺（即放大系数)</br>
     */
    public float getScale() {
        return scaleUnit;
    }
}
