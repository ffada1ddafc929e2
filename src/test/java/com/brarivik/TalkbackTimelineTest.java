/*
 * Robolectric tests of the player's push-to-talk buttons and its playback timeline, run against
 * the local CloudServer. Talkback checks watch the bytes the server receives on its TCP talkback
 * listener; timeline checks read the time the view reports, the rectangles it draws on a shadow
 * canvas, and the record-list and playback requests the server logged.
 */
package com.brarivik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brarivik.activity.player.RealPlayerActivity;
import com.brarivik.view.TimeLine;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TalkbackTimelineTest extends CloudTestBase {

    private static int icon(ImageButton button) {
        // The button's state is read from the resource id its current drawable was created from,
        // as recorded by the Robolectric shadow.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** Holds the button until the server has audio for SN1, lets go (up or cancel) and returns the byte count. */
    private long holdToTalk(ImageButton button, int down, int up, int release) throws Exception {
        // Bytes are summed over all talk tokens of SN1, so progress is measured against the total
        // before this press.
        long before = server.talkbackBytes("SN1");
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(down, icon(button));
        waitFor(() -> server.talkbackBytes("SN1") > before);
        touch(button, release, 10, 10);
        assertEquals(up, icon(button));
        // advance(200) and the sleep give the sender time to stop; the total is then read twice,
        // 300 ms apart, and must not grow.
        advance(200);
        Thread.sleep(300);
        long after = server.talkbackBytes("SN1");
        Thread.sleep(300);
        assertEquals("audio stops on release", after, server.talkbackBytes("SN1"));
        return after;
    }

    @Test
    public void holdingTalkbackButtonsStreamsAudio() throws Exception {
        CloudServer.Device door = addDevices();
        FragmentActivity player = openPlayer().get();
        waitForPlaying(player);
        player.findViewById(R.id.toolbar).performClick();
        advance(10);
        ImageButton big = (ImageButton) player.getSupportFragmentManager().findFragmentById(R.id.fragmentPager)
                .getView().findViewById(R.id.button_talkback_port);

        // Looked up from the activity, the same id gives the button with the _l drawables, not the
        // one inside the fragment.
        ImageButton land = (ImageButton) player.findViewById(R.id.button_talkback_port);
        // Each button is held once per release kind, so both up and cancel must stop the audio,
        // giving four talkback requests.
        for (int release : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            holdToTalk(big, R.drawable.btn_talkback_down, R.drawable.btn_talkback_up, release);
            holdToTalk(land, R.drawable.btn_talkback_down_l, R.drawable.btn_talkback_up_l, release);
        }
        long bytes = server.talkbackBytes("SN1");

        // Offline, the server refuses the talkback request, so the fifth request gets no talk
        // token and no audio may be counted while the button is held.
        door.online = false;
        touch(big, MotionEvent.ACTION_DOWN, 10, 10);
        waitFor(() -> count("/app/online/talkback SN1") == 5);
        Thread.sleep(300);
        touch(big, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(bytes, server.talkbackBytes("SN1"));
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** Draws the timeline and returns the segments (rects) it drew. */
    private static ShadowCanvas draw(TimeLine timeline) {
        // The bitmap only gives the canvas a size; the shadow canvas records each rectangle drawn,
        // one per recording segment shown.
        Canvas canvas = new Canvas(Bitmap.createBitmap(timeline.getWidth(), 300, Bitmap.Config.ARGB_8888));
        timeline.draw(canvas);
        return Shadow.extract(canvas);
    }

    @Test
    public void timelineDaysDragPlaybackAndBackToLive() throws Exception {
        addDevices();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String day = format("yyyy-MM-dd", yesterday.getTimeInMillis());
        String today = format("yyyy-MM-dd", System.currentTimeMillis());
        // The only recording lies on yesterday, so it appears only after going back one day.
        server.addRecording("SN1", "r1", day + " 11:50:00", day + " 12:50:00");
        ActivityController<RealPlayerActivity> controller = openPlayer();
        FragmentActivity player = controller.get();
        waitForPlaying(player);
        player.findViewById(R.id.playback).performClick();
        advance(10);
        waitFor(() -> count("/app/video/recordList SN1") == 1);
        TimeLine timeline = (TimeLine) player.findViewById(R.id.timeline);

        player.findViewById(R.id.goback).performClick();
        // Going back a day puts the timeline at noon of that day.
        assertEquals(day + " 12:00:00", format("yyyy-MM-dd HH:mm:ss", timeline.getTime().longValue()));
        waitFor(() -> count("/app/video/recordList SN1 " + day) == 1);
        waitFor(() -> draw(timeline).getRectPaintHistoryCount() == 1);
        // 11:50 is 10 minutes left of the middle line at 360 px an hour
        assertEquals(timeline.getWidth() / 2f - 60, draw(timeline).getDrawnRect(0).left, 1);

        // drag 180 px to the left: half an hour later, 12:30
        touch(timeline, MotionEvent.ACTION_DOWN, 300, 50);
        touch(timeline, MotionEvent.ACTION_MOVE, 120, 50);
        touch(timeline, MotionEvent.ACTION_UP, 120, 50);
        // The server starts playback when the sent time falls inside a recording or a clip id
        // matches; 12:30 lies inside 11:50 to 12:50.
        waitFor(() -> count("/app/video/playbackReq SN1") == 1);
        waitFor(() -> ((TextView) player.findViewById(R.id.play_titletext)).getText().toString().equals("door(回放)"));
        waitForPlaying(player);
        // Index 1 is the playback stream: tokens are kept oldest first and index 0 came from the
        // live request.
        String playbackToken = server.streamTokens("SN1").get(1);
        waitFor(() -> server.videoKeepalives(playbackToken) > 0);

        player.findViewById(R.id.gonext).performClick();
        // Going forward a day lands on noon of today.
        assertEquals(today + " 12:00:00", format("yyyy-MM-dd HH:mm:ss", timeline.getTime().longValue()));
        waitFor(() -> count("/app/video/recordList SN1 " + today) == 1);
        controller.pause().resume(); // the day shown is asked for again
        waitFor(() -> count("/app/video/recordList SN1 " + today) == 2);

        player.findViewById(R.id.back_to_realplay).performClick();
        // Back to live must request realplay again, restore the plain title and put the timeline
        // within a minute of the current time.
        waitFor(() -> count("/app/video/realplayReq SN1") == 3);
        waitForPlaying(player);
        assertEquals("door", ((TextView) player.findViewById(R.id.play_titletext)).getText().toString());
        assertEquals(2, count("/app/video/recordList SN1"));
        assertTrue(Math.abs(timeline.getTime().longValue() - System.currentTimeMillis()) < 60_000);
    }
}
