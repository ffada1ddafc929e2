package com.brarivik;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brarivik.activity.player.RealPlayerActivity;
import com.brarivik.ycapi.BrarivikClient;
import com.brarivik.ycapi.BrarivikService.BrarivikService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.EventHandler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the cloud server stand-in with one account and points the app's client at it, as a run
 * does with the domain setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {
    protected static final String USER = "alice";
    protected static final String PASSWORD = "secret1";

    protected CloudServer server;

    @Before
    public void startServer() throws Exception {
        // The app's helpers cache the application and its preferences in statics, which outlive
        // Robolectric's per-test application.
        clearStatic(com.brarivik.util.SpUtils.class, "context", "sp");
        clearStatic(com.brarivik.util.ToastUtils.class, "context");
        clearStatic(com.brarivik.ycapi.utils.SpUtils.class, "context", "sp");
        server = new CloudServer(0);
        server.addAccount(USER, PASSWORD);
        server.setVersion(1, "1.0", server.url() + "/download");
        BrarivikClient.getInstance().setDomain(server.url());
    }

    @After
    public void stopServer() throws Exception {
        for (String service : new String[]{"userheartbeat", "realplay", "playback"}) {
            BrarivikService.Instance().stopService(service);
        }
        ((List<?>) field(EventHandler.class, "mHandlers").get(EventHandler.getInstance())).clear();
        server.stop();
        // a request still in flight fails now and is answered here, not in the next test
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that the manifest names as the launcher. */
    protected ActivityController<? extends Activity> launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup();
    }

    /** Types the account and password on the login screen and presses the login button. */
    protected void typeAndLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.EditTextAccount)).setText(user);
        ((EditText) login.findViewById(R.id.EditTextPassword)).setText(password);
        login.findViewById(R.id.ButtonLogin).performClick();
    }

    /** Logs in from the launcher and returns the intent that opens the main screen. */
    protected Intent loginToMain() throws Exception {
        Activity login = launch().get();
        typeAndLogin(login, USER, PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, while the server answers on its threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Lets the app's delayed work (postDelayed) come due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logs in, waits for the device list, taps the first device's snapshot and returns the player's intent. */
    protected Intent tapFirstDevice() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, loginToMain()).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_device_snap).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    protected ActivityController<RealPlayerActivity> openPlayer() throws Exception {
        return Robolectric.buildActivity(RealPlayerActivity.class, tapFirstDevice()).setup();
    }

    protected static void waitForPlaying(Activity player) throws InterruptedException {
        waitFor(() -> player.findViewById(R.id.video_loading).getVisibility() == View.GONE);
    }

    protected CloudServer.Device addDevices() {
        CloudServer.Device first = server.addDevice(USER, "SN1", "door", true);
        server.addDevice(USER, "SN2", "hall", false);
        server.addDevice(USER, "SN3", "yard", true);
        return first;
    }

    /** One touch event with one or two pointers at the given x, y pairs. */
    protected static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        assertTrue(view.dispatchTouchEvent(event));
        event.recycle();
    }

    /** How often the server saw that request. */
    protected int count(String request) {
        return Collections.frequency(server.requests(), request);
    }

    /** The row at that position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        advance(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void clearStatic(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            field(type, name).set(null, null);
        }
    }
}
