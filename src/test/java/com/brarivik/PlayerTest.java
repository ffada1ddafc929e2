/*
 * Robolectric tests that drive RealPlayerActivity against the local CloudServer and check both the
 * screen and what the server recorded. Each test seeds devices and opens the player through
 * CloudTestBase helpers, usually waits until video plays, then acts through clicks, touches,
 * intents and lifecycle calls. Server-side effects such as request counts, stream tokens,
 * keepalives and PTZ commands arrive from other threads, so they are polled with waitFor rather
 * than asserted at once.
 */
package com.brarivik;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brarivik.activity.player.RealPlayerActivity;
import com.brarivik.fragment.realplay.bigbutton.BigButtonFragment;
import com.brarivik.fragment.realplay.secondarydevice.SecondaryDeviceFragment;
import com.brarivik.fragment.realplay.timeline.TimeLineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends CloudTestBase {

    @Test
    public void livePlayStartsVideoHeartbeat() throws Exception {
        // The title "door" for SN1, "yard" for SN3 and the three-row device lists in these tests
        // all rest on what addDevices seeds.
        addDevices();
        ActivityController<RealPlayerActivity> controller = openPlayer();
        Activity player = controller.get();
        waitForPlaying(player);

        assertEquals("door", ((TextView) player.findViewById(R.id.play_titletext)).getText().toString());
        // The server logs each API call as its path plus the devsn sent, so exactly one entry
        // means opening the player asked for live video once.
        assertEquals(1, count("/app/video/realplayReq SN1"));
        // Stream tokens are listed oldest first, so index 0 is the one this live request got;
        // video keepalives are only counted when a keepalive carries that token.
        String token = server.streamTokens("SN1").get(0);
        waitFor(() -> server.videoKeepalives(token) > 0);

        // a new intent is played once, by the onResume that follows it
        Intent yard = new Intent(player.getIntent()).putExtra("sn", "SN3").putExtra("name", "yard");
        controller.pause().newIntent(yard).resume();
        waitForPlaying(player);
        // The pause leaves time for a duplicate request for SN3 to reach the server, which the
        // count of one then rules out.
        Thread.sleep(300);
        assertEquals(1, count("/app/video/realplayReq SN3"));
    }

    @Test
    public void refusedPlayToastsAndTimeoutLogsInAgain() throws Exception {
        CloudServer.Device door = addDevices();
        Intent intent = tapFirstDevice();

        // With the device offline the server answers the live request with an error, which must
        // raise the failure toast and leave the loading view up.
        door.online = false;
        Activity refused = Robolectric.buildActivity(RealPlayerActivity.class, intent).setup().get();
        waitFor(() -> "播放失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.video_loading).getVisibility());

        door.online = true;
        // Every session's expiry becomes zero, so the next call with the old access token gets the
        // time-out error and the player must log in again, which the login count checks.
        server.expireTokens();
        Activity player = Robolectric.buildActivity(RealPlayerActivity.class, intent).setup().get();
        waitForPlaying(player);
        assertEquals(2, count("/app/video/login"));
        RecyclerView devices = (RecyclerView) player.findViewById(R.id.recyclerview);
        // The device list and the user keepalives, which carry no stream token and are summed over
        // all of the user's sessions, must both work on the fresh session.
        waitFor(() -> devices.getAdapter().getItemCount() == 3);
        waitFor(() -> server.keepalives(USER) > 0);
    }

    @Test
    public void playerDeviceListSwitchesStreamAndRetries() throws Exception {
        addDevices();
        Activity player = openPlayer().get();
        waitForPlaying(player);
        RecyclerView devices = (RecyclerView) player.findViewById(R.id.recyclerview);
        waitFor(() -> devices.getAdapter().getItemCount() == 3);

        row(devices, 2).performClick();
        waitFor(() -> count("/app/video/realplayReq SN3") == 1);
        waitForPlaying(player);
        assertEquals("yard", ((TextView) player.findViewById(R.id.play_titletext)).getText().toString());

        // While unavailable every API path gets HTTP 503, though stream and snapshot URLs are
        // still served; returning to the device tab must then load the list, fail and offer the
        // retry text.
        server.setAvailable(false);
        player.findViewById(R.id.playback).performClick();
        advance(10);
        player.findViewById(R.id.devicelist).performClick();
        advance(10);
        TextView reload = (TextView) player.findViewById(R.id.reload);
        waitFor(reload::isClickable);
        assertEquals("加载失败，请点击重试", reload.getText().toString());
        server.setAvailable(true);
        // Once the server answers again, a tap on the retry view must reload the list and hide the
        // view.
        reload.performClick();
        waitFor(() -> reload.getVisibility() == View.GONE);
    }

    @Test
    public void tabsSwapFragments() throws Exception {
        addDevices();
        FragmentActivity player = openPlayer().get();
        // The arrays pair up by index: clicking tabs[i] must put a fragment of class shown[i] into
        // fragmentPager.
        int[] tabs = {R.id.toolbar, R.id.playback, R.id.devicelist};
        Class<?>[] shown = {BigButtonFragment.class, TimeLineFragment.class, SecondaryDeviceFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            player.findViewById(tabs[i]).performClick();
            advance(10);
            assertEquals(shown[i], player.getSupportFragmentManager().findFragmentById(R.id.fragmentPager).getClass());
        }
    }

    private static void rotate(ActivityController<RealPlayerActivity> controller, String orientation) {
        // The plus sign adds the qualifier to the current ones instead of replacing them; the
        // copied configuration is then delivered through the controller.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
    }

    /**
     * The portrait pair (title, too_zone) and the landscape pair (title_bar, too_zone_land) are
     * always opposite: one pair visible, the other gone.
     */
    private static void assertLandscapeZones(Activity player, boolean landscape) {
        int land = landscape ? View.VISIBLE : View.GONE;
        int port = landscape ? View.GONE : View.VISIBLE;
        assertEquals(port, player.findViewById(R.id.title).getVisibility());
        assertEquals(port, player.findViewById(R.id.too_zone).getVisibility());
        assertEquals(land, player.findViewById(R.id.title_bar).getVisibility());
        assertEquals(land, player.findViewById(R.id.too_zone_land).getVisibility());
    }

    @Test
    public void fullScreenSwapsZonesAndTapTogglesBars() throws Exception {
        addDevices();
        ActivityController<RealPlayerActivity> controller = openPlayer();
        RealPlayerActivity player = controller.get();
        waitForPlaying(player);
        assertLandscapeZones(player, false);

        player.findViewById(R.id.button_fullScreenToggle).performClick();
        // The requested orientation is only recorded here, so rotate applies the land qualifier
        // before the zones are checked.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        rotate(controller, "land");
        assertLandscapeZones(player, true);

        View video = player.findViewById(R.id.video);
        // A tap without movement hides both landscape bars; a second tap brings them back.
        touch(video, MotionEvent.ACTION_DOWN, 50, 50);
        touch(video, MotionEvent.ACTION_UP, 50, 50);
        assertEquals(View.GONE, player.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.too_zone_land).getVisibility());
        touch(video, MotionEvent.ACTION_DOWN, 50, 50);
        touch(video, MotionEvent.ACTION_UP, 50, 50);
        assertLandscapeZones(player, true);

        // In landscape, back returns to portrait instead of closing the player.
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        // Rotate has not run, so the configuration is still landscape; the portrait toggle asks
        // for landscape, the landscape toggle then asks for portrait, and the last request counts.
        player.findViewById(R.id.button_fullScreenToggle).performClick();
        player.findViewById(R.id.button_fullScreenToggle_land).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        rotate(controller, "port");
        assertLandscapeZones(player, false);
    }

    @Test
    public void gesturesSendPtzWithStreamToken() throws Exception {
        addDevices();
        Activity player = openPlayer().get();
        waitForPlaying(player);
        View video = player.findViewById(R.id.video);
        String size = " " + video.getWidth() + " " + video.getHeight();

        // A 200 px swipe to the right must send left, and the 200 px downward swipe after it must
        // send up.
        touch(video, MotionEvent.ACTION_DOWN, 100, 100);
        touch(video, MotionEvent.ACTION_UP, 300, 110);
        touch(video, MotionEvent.ACTION_DOWN, 100, 100);
        touch(video, MotionEvent.ACTION_UP, 110, 300);
        touch(video, MotionEvent.ACTION_DOWN, 100, 100);
        // Holding still for 550 ms makes a long press, sent as 3d with the press point given twice
        // as floats.
        Thread.sleep(550);
        touch(video, MotionEvent.ACTION_UP, 100, 100);
        touch(video, MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1 in the action bits marks the second finger; the two fingers move from
        // 100 and 300 to 50 and 350.
        touch(video, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100);
        touch(video, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 350, 100);

        // The server accepts a PTZ command only when its access token is a stream token issued for
        // the same devsn, so four arrivals show every gesture used the live stream token.
        waitFor(() -> server.ptzCommands().size() == 4);
        List<CloudServer.Ptz> ptz = server.ptzCommands();
        assertEquals("left", ptz.get(0).cmd);
        assertEquals("up", ptz.get(1).cmd);
        assertEquals("3d", ptz.get(2).cmd);
        assertEquals("100.0 100.0 100.0 100.0" + size, ptz.get(2).param);
        assertEquals("3d", ptz.get(3).cmd);
        assertEquals("150 100 250 100" + size, ptz.get(3).param);
        for (CloudServer.Ptz command : ptz) {
            assertEquals("SN1", command.sn);
        }
    }
}
