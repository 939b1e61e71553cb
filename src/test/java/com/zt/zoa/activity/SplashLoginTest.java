/*
 * Checks the splash screen's automatic re-login from a stored account, and the login screen
 * itself, against the test server. splash seeds the preferences a successful login writes, with
 * the login time set back by the given amount, then builds WelcomeActivity and returns whichever
 * screen it started. The other tests drive LoginActivity directly and inspect the stored
 * preferences, dialogs, toasts and started activities.
 */
package com.zt.zoa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.zt.zoa.Host;
import com.zt.zoa.MasterActivity;
import com.zt.zoa.R;
import com.zt.zoa.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The splash's re-login and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest {

    /**
     * One day in milliseconds, 86,400,000, used to backdate the stored login time.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Context app = RuntimeEnvironment.getApplication();

    /** Stores an account as a login did, logged in the given time ago, and runs the splash to its next screen. */
    private Activity splash(long ago) {
        PreferenceUtils.setPrefString(app, "userName", "zhangsan");
        PreferenceUtils.setPrefString(app, "userPwd", "123456");
        PreferenceUtils.setPrefString(app, "loginType", "1");
        PreferenceUtils.setPrefString(app, "sid", "sid=stale");
        // The stored login time is now minus ago, so ago decides how old the login looks to the
        // splash.
        PreferenceUtils.setSettingLong(app, "time", System.currentTimeMillis() - ago);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Waits until the splash has replaced the stale sid, then calls Host.pass(3500) before
        // Host.next reads the screen it started.
        Host.waitFor(() -> !"sid=stale".equals(PreferenceUtils.getPrefString(app, "sid", null)));
        Host.pass(3500);
        return Host.next(welcome);
    }

    @Test
    public void storedAccountLogsInAgainAndOpensMaster() throws Exception {
        Host.startServer();
        // A login one day old is recent enough for the splash to go on to MasterActivity.
        Activity master = splash(DAY);
        assertEquals(MasterActivity.class, master.getClass());
        // the new sid names a session: the "me" page shows the user
        master.findViewById(R.id.tab_my).performClick();
        Host.waitFor(() -> Host.texts(master).contains("张三"));
    }

    @Test
    public void loginOlderThanSevenDaysOpensLogin() throws Exception {
        Host.startServer();
        // Eight days is past the seven-day limit named by the test, so the login screen opens
        // instead.
        assertEquals(LoginActivity.class, splash(8 * DAY).getClass());
    }

    @Test
    public void loginStoresAccountAndOpensMaster() throws Exception {
        Host.startServer();
        long before = System.currentTimeMillis();
        assertEquals(MasterActivity.class, Host.login("zhangsan", "123456").getClass());
        assertEquals("zhangsan", PreferenceUtils.getPrefString(app, "userName", null));
        assertEquals("123456", PreferenceUtils.getPrefString(app, "userPwd", null));
        assertEquals("1", PreferenceUtils.getPrefString(app, "loginType", null));
        assertTrue(PreferenceUtils.getPrefString(app, "sid", "").matches("sid=.+"));
        // The time is stored during login, so it is at least the clock value read just before.
        assertTrue(PreferenceUtils.getPrefLong(app, "time", 0) >= before);
    }

    @Test
    public void emptyFieldGreysTheButtonAndSendsNothing() throws Exception {
        Host.startServer();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button button = login.findViewById(R.id.login);
        ((EditText) login.findViewById(R.id.login_phone)).setText("zhangsan");
        // With only the name filled, the button is disabled, and a click must show no dialog and
        // start nothing.
        assertFalse(button.isEnabled());
        button.performClick();
        Host.pass(1000);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        assertTrue(button.isEnabled());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Host.startServer();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("654321");
        login.findViewById(R.id.login).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next waitFor wait for a fresh toast from the second
        // attempt.
        ShadowToast.reset();
        Host.quick(() -> { // the answer is shown without waiting for the ping
            login.findViewById(R.id.login).performClick();
            Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        });
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login must not leave loginType at "1", the value a successful login stores.
        assertNotEquals("1", PreferenceUtils.getPrefString(app, "loginType", null));
    }
}
