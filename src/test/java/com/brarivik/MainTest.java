/*
 * Exercises the main screen and the screens reached from it against the test CloudServer. It
 * covers paged device loading with scrolling, pull-to-refresh and recreation, the retry offered
 * after a failed page, which snapshot taps open the player, the settings and version screens with
 * logout, and the change-password checks both locally and on the server. openMain seeds the
 * account's devices and logs in through the launcher before building the main screen.
 */
package com.brarivik;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.activity.ChangePasswordActivity;
import com.brarivik.activity.LoginActivity;
import com.brarivik.activity.SettingActivity;
import com.brarivik.activity.VersionInfoActivity;
import com.brarivik.activity.player.RealPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends CloudTestBase {

    /**
     * Adds devices SN1 to SNn named camN and online, except SN2, which is added with an empty name
     * and offline. It then logs in and starts the main screen from the intent the login screen
     * produced.
     */
    private ActivityController<MainActivity> openMain(int devices) throws Exception {
        for (int i = 1; i <= devices; i++) {
            // the second device has no name and is offline
            server.addDevice(USER, "SN" + i, i == 2 ? "" : "cam" + i, i != 2);
        }
        return Robolectric.buildActivity(MainActivity.class, loginToMain()).setup();
    }

    @Test
    public void deviceListPagesRefreshesAndEnds() throws Exception {
        // With 25 devices the asserts show pages of 10, 10 and 5. The first page loads on its own;
        // the second appears only after 2000 ms of delayed looper work is let run.
        ActivityController<MainActivity> controller = openMain(25);
        Activity main = controller.get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        advance(2000);
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        View online = row(list, 0);
        assertEquals("cam1", ((TextView) online.findViewById(R.id.text_device_name)).getText().toString());
        // An online row shows the online string. Its status background is checked by the resource
        // id the drawable was created from, read through its shadow.
        assertEquals(main.getString(R.string.online), ((TextView) online.findViewById(R.id.text_device_status)).getText().toString());
        assertEquals(R.drawable.device_status_online_bg,
                shadowOf(online.findViewById(R.id.lay_device_status).getBackground()).getCreatedFromResId());
        // The snapshot image is set asynchronously, so the test waits for a drawable instead of
        // asserting at once.
        waitFor(() -> ((ImageView) online.findViewById(R.id.img_device_snap)).getDrawable() != null);
        View offline = row(list, 1);
        // SN2 has an empty name, so the row falls back to showing the serial, next to the offline
        // string.
        assertEquals("SN2", ((TextView) offline.findViewById(R.id.text_device_name)).getText().toString());
        assertEquals(main.getString(R.string.offline), ((TextView) offline.findViewById(R.id.text_device_status)).getText().toString());

        // scrolling to the end loads page 3, then page 4 is empty
        list.smoothScrollToPosition(19);
        // Smooth scrolling runs on looper time; 3000 ms lets it reach the last row and request the
        // next page.
        advance(3000);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.smoothScrollToPosition(24);
        advance(3000);
        // The fourth page holds no devices, so paging ends with this toast instead of a change in
        // the count.
        waitFor(() -> "没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));

        // A refresh clears the list and loads page 1 again, so the count falls from 25 back to 10.
        pullToRefresh(main);
        advance(2000);
        list.scrollBy(0, -2000); // the cleared list scrolls before page 1 is back
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        // a recreated main screen (rotation, process restore) shows its list again
        Activity again = controller.recreate().get();
        // The recreated activity has its own RecyclerView, so the count and the first row are read
        // from the new list rather than the old one.
        waitFor(() -> ((RecyclerView) again.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 10);
        View first = row((RecyclerView) again.findViewById(R.id.recyclerview), 0);
        assertEquals("cam1", ((TextView) first.findViewById(R.id.text_device_name)).getText().toString());
    }

    /** A pull on the list, as the SwipeRefreshLayout reports it. */
    private static void pullToRefresh(Activity main) throws Exception {
        // SwipeRefreshLayout keeps its refresh listener in a private field, so reflection fetches
        // it and calls onRefresh exactly as a finished pull would, without faking the gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swiperefresh))).onRefresh();
    }

    @Test
    public void failedDeviceQueryOffersRetryThatWorks() throws Exception {
        Activity main = openMain(1).get();
        TextView reload = (TextView) main.findViewById(R.id.reload);
        // A gone reload view means page 1 arrived before the server is switched off, so only the
        // second page fails.
        waitFor(() -> reload.getVisibility() == View.GONE);
        server.setAvailable(false); // page 1 came, page 2 fails
        advance(2000);
        // Waiting for the reload view to become clickable marks the moment the failed page has
        // been handled, before its text and visibility are checked.
        waitFor(() -> reload.isClickable());
        assertEquals("加载失败，请点击重新加载", reload.getText().toString());
        assertEquals(View.VISIBLE, reload.getVisibility());

        server.setAvailable(true);
        // With the server back, one tap on reload loads the single device and hides the reload
        // view again.
        reload.performClick();
        advance(2000);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void onlineSnapshotOpensPlayerOfflineOpensNothing() throws Exception {
        Activity main = openMain(2).get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Row 1 is the offline SN2, so its snapshot tap starts nothing. Row 0 is online and opens
        // the player with the serial, the name and a preview extra.
        row(list, 1).findViewById(R.id.img_device_snap).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        row(list, 0).findViewById(R.id.img_device_snap).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(RealPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("SN1", player.getStringExtra("sn"));
        assertEquals("cam1", player.getStringExtra("name"));
        assertTrue(player.hasExtra("preview"));
    }

    private Activity openSettings() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, loginToMain()).setup().get();
        // On the main screen the view with the ButtonLogin id is the one that opens settings.
        main.findViewById(R.id.ButtonLogin).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
    }

    @Test
    public void settingsShowVersionAndLogOut() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.button_version_info).performClick();
        Intent versionIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(VersionInfoActivity.class.getName(), versionIntent.getComponent().getClassName());
        Activity version = Robolectric.buildActivity(VersionInfoActivity.class, versionIntent).setup().get();
        // The version screen prefixes a label to versionName, so the check looks for 1.0 inside
        // the text.
        assertTrue(((TextView) version.findViewById(R.id.version)).getText().toString().contains("1.0"));
        version.findViewById(R.id.back).performClick();
        // Back only finishes the version screen; the settings screen stays usable for the logout
        // below.
        assertTrue(version.isFinishing());

        settings.findViewById(R.id.button_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The long real-time sleep lets the server's threads and any still-scheduled heartbeat run
        // before the server is expected to report zero keepalives for the user after logout.
        Thread.sleep(23_000);
        assertEquals(0, server.keepalives(USER));
    }

    @Test
    public void changePasswordChecksInputAndReachesServer() throws Exception {
        Activity login = launch().get();
        login.findViewById(R.id.img_pwd).performClick(); // remember the password the change compares
        typeAndLogin(login, USER, PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.ButtonLogin).performClick();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.button_change_password).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        TextView oldHint = (TextView) screen.findViewById(R.id.old_password_hint);
        TextView confirmHint = (TextView) screen.findViewById(R.id.confirm_new_password_hint);

        // Confirming with all three fields empty sets the empty-field hints on the old and new
        // fields and shows the confirm hint.
        screen.findViewById(R.id.confirm).performClick();
        assertEquals("不能为空!", oldHint.getText().toString());
        assertEquals("不能为空!", ((TextView) screen.findViewById(R.id.new_password_hint)).getText().toString());
        assertEquals(View.VISIBLE, confirmHint.getVisibility());

        fill(screen, "nope", "newpass", "newpass");
        assertEquals("原密码输入错误!", oldHint.getText().toString());
        fill(screen, PASSWORD, "newpass", "other");
        assertEquals("两次密码输入不一致！", confirmHint.getText().toString());
        assertFalse(server.requests().contains("/app/members/updateUser"));

        fill(screen, PASSWORD, "newpass", "newpass");
        // Correct old and matching new passwords reach the server, and success shows this toast.
        waitFor(() -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));

        server.expireTokens(); // the remembered password is now "newpass"
        fill(screen, "newpass", "third", "third");
        // With the tokens expired, the second change fails on the server and shows the failure
        // toast.
        waitFor(() -> "密码修改失败！".equals(ShadowToast.getTextOfLatestToast()));
        Activity again = launch().get();
        // The next launch fills newpass, and logging in with it succeeds, so the first change
        // stuck on the server while the failed second one left both sides unchanged.
        assertEquals("newpass", ((EditText) again.findViewById(R.id.EditTextPassword)).getText().toString());
        again.findViewById(R.id.ButtonLogin).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
    }

    /**
     * Fills all three fields and presses confirm, so each call is one complete attempt at a
     * change.
     */
    private static void fill(Activity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.confirm_new_password)).setText(confirm);
        screen.findViewById(R.id.confirm).performClick();
    }
}
