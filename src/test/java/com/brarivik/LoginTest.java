/*
 * Drives the login screen against the test CloudServer. It covers launching the app and its update
 * prompt, input checks that must not reach the server, a login that opens the main screen and
 * starts keepalives, the two failure toasts, and remembering the password across launches. Each
 * test gets a new server holding one account, from the base class.
 */
package com.brarivik;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brarivik.activity.LoginActivity;
import com.brarivik.util.SpUtils;
import com.brarivik.ycapi.BrarivikClient;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends CloudTestBase {

    @Test
    public void startOpensLoginScreenAndOffersNewerVersion() throws Exception {
        // Raising the server's version code to 2, above the 1 the base class sets, makes the
        // update check's strict comparison open the dialog.
        server.setVersion(2, "2.0", server.url() + "/download");
        Activity login = launch().get();

        assertTrue(login instanceof LoginActivity);
        assertTrue(login.getApplication() instanceof BrarivikApplication);
        assertNotNull(BrarivikClient.getInstance());
        assertEquals(View.VISIBLE, login.findViewById(R.id.EditTextAccount).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.EditTextPassword).getVisibility());
        // The version reply arrives asynchronously, so the main looper is pumped until the dialog
        // exists before its message is checked for 2.0.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2.0"));
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        launch();
        // Waiting for the version request, then sleeping and running due tasks, gives the reply
        // time to be handled. Only then does the absence of a dialog show that code 1 was not
        // treated as newer.
        waitFor(() -> server.requests().contains("/app/version/latest"));
        Thread.sleep(300);
        advance(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void inputChecksShowToastsAndSendNothing() throws Exception {
        ActivityController<? extends Activity> screen = launch();
        Activity login = screen.get();
        // A blank account, an empty password, and an account with a space and punctuation each
        // stop at their own check, told apart by the latest toast text.
        typeAndLogin(login, " ", PASSWORD);
        advance(10);
        assertEquals(login.getString(R.string.err_msg_account_empty), ShadowToast.getTextOfLatestToast());
        typeAndLogin(login, USER, "");
        advance(10);
        assertEquals(login.getString(R.string.err_msg_password_empty), ShadowToast.getTextOfLatestToast());
        typeAndLogin(login, "bad name!", PASSWORD);
        advance(10);
        assertEquals(login.getString(R.string.err_msg_account_illegal), ShadowToast.getTextOfLatestToast());
        // None of the three rejected attempts may send a login request.
        assertFalse(server.requests().contains("/app/video/login"));
        // the typed account outlives a recreation of the screen
        Activity again = screen.recreate().get();
        assertEquals("bad name!", ((EditText) again.findViewById(R.id.EditTextAccount)).getText().toString());
    }

    @Test
    public void loginOpensMainAndKeepsSessionAlive() throws Exception {
        Intent next = loginToMain();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login stores the account in preferences under the spAccount key.
        assertEquals(USER, SpUtils.getString(Contants.spAccount, null));
        // The server counts keepalives per user, so a positive count shows the session heartbeat
        // started after login.
        waitFor(() -> server.keepalives(USER) > 0);
    }

    @Test
    public void wrongPasswordAndServerFailureShowTheirToasts() throws Exception {
        Activity login = launch().get();
        typeAndLogin(login, USER, "wrong");
        waitFor(() -> login.getString(R.string.err_msg_login_failed).equals(ShadowToast.getTextOfLatestToast()));

        // With the server unavailable, the same good credentials fail with the response-failed
        // toast instead of the login-failed toast a wrong password gives.
        server.setAvailable(false);
        typeAndLogin(login, USER, PASSWORD);
        waitFor(() -> login.getString(R.string.err_msg_response_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure may have started the main screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberedPasswordFillsNextStartAndForgottenOneIsCleared() throws Exception {
        Activity login = launch().get();
        // The first tap on img_pwd turns remembering on before this login; the tap on the next
        // launch turns it off again.
        login.findViewById(R.id.img_pwd).performClick();
        typeAndLogin(login, USER, PASSWORD);
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);

        Activity again = launch().get();
        assertEquals(USER, ((EditText) again.findViewById(R.id.EditTextAccount)).getText().toString());
        assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.EditTextPassword)).getText().toString());

        again.findViewById(R.id.img_pwd).performClick();
        typeAndLogin(again, USER, PASSWORD);
        waitFor(() -> shadowOf(again).getNextStartedActivity() != null);
        Activity third = launch().get();
        // After a login with remembering switched off, the next launch leaves the password field
        // empty.
        assertEquals("", ((EditText) third.findViewById(R.id.EditTextPassword)).getText().toString());
    }
}
