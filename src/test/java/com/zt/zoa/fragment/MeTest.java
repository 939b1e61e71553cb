/*
 * Exercises the "me" tab and the screens it opens, against the locally started server, using
 * Robolectric shadows for toasts, dialogs, started activities and activity results. me() logs in
 * and waits for the user's name. open() clicks a row and takes the screen it started. edit()
 * chains open, typing and saving, then hands the edit screen's result back to the profile
 * explicitly. exitRefused() wraps the actions that end the process. The tests read the
 * application's preferences directly to check what the screens wrote there.
 */
package com.zt.zoa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zt.zoa.Host;
import com.zt.zoa.MasterActivity;
import com.zt.zoa.R;
import com.zt.zoa.activity.LoginActivity;
import com.zt.zoa.activity.PasswordActivity;
import com.zt.zoa.activity.PersonalActivity;
import com.zt.zoa.activity.PersonalEmailActivity;
import com.zt.zoa.activity.PersonalModifyActivity;
import com.zt.zoa.utils.DownloadService;
import com.zt.zoa.utils.PreferenceUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The "me" page: the user, the profile and its edits, the password, the settings' update, about, logout. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * The application context reads the same preference store that the screens write to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in as zhangsan and opens the "me" tab once it shows the user. */
    private static Activity me() throws Exception {
        Host.startServer();
        Activity master = Host.login("zhangsan", "123456");
        master.findViewById(R.id.tab_my).performClick();
        // The tab fills in asynchronously, so waiting for the user's name keeps a test from
        // reading an empty page.
        Host.waitFor(() -> Host.texts(master).contains("张三"));
        return master;
    }

    /** Opens the screen behind a row of the "me" page. */
    private static Activity open(Activity from, int row) {
        from.findViewById(row).performClick();
        return Host.next(from);
    }

    /** Runs the action with System.exit refused (logout and a changed password end the process). */
    private static void exitRefused(Runnable action) {
        // Every permission is allowed except exit, which becomes a SecurityException carrying the
        // status, so a System.exit call unwinds the test thread instead of killing the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // An action that never exits also passes, while an exit with any status other than 0 fails
        // the assert.
        try {
            action.run();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Clearing the manager in finally stops later tests from running with exit blocked.
            System.setSecurityManager(null);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the edit screen the profile row opened, saves and hands its answer back; returns the toast. */
    private static String edit(Activity profile, int row, int field, String value) {
        Activity edit = open(profile, row);
        ((EditText) edit.findViewById(field)).setText(value);
        // Resetting first means the wait below can end only on the toast raised by this save, not
        // on an older one.
        ShadowToast.reset();
        edit.findViewById(R.id.personal_baocun).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The edit screen's result code and intent are delivered to the profile by hand, which is
        // what lets the profile row show the new value right after this returns.
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(),
            shadowOf(edit).getResultIntent());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void meShowsTheUserAndTheProfileSavesPhoneAndEmail() throws Exception {
        Activity master = me();
        assertTrue(Host.texts(master).containsAll(java.util.Arrays.asList("三", "研发部", "软件工程师")));
        Activity profile = open(master, R.id.personal_personals);
        // The profile loads its data from the server, so its phone row is awaited before anything
        // is read.
        Host.waitFor(() -> text(profile, R.id.personals_phones).equals("13800000001"));
        assertTrue(Host.texts(profile).containsAll(java.util.Arrays.asList("张三", "男", "zhangsan@example.com")));

        // A seven-digit phone number and an email with nothing after the @ are each refused with a
        // format toast before the valid values are saved.
        assertEquals("手机号格式不正确", edit(profile, R.id.personals_phone, R.id.edittext_modify, "1380000"));
        assertEquals("修改成功", edit(profile, R.id.personals_phone, R.id.edittext_modify, "17712345678"));
        assertEquals("17712345678", text(profile, R.id.personals_phones));
        assertEquals("邮箱格式不正确", edit(profile, R.id.personals_youxiang, R.id.edittext_email, "zs@"));
        assertEquals("修改成功", edit(profile, R.id.personals_youxiang, R.id.edittext_email, "zs@example.org"));
        assertEquals("zs@example.org", text(profile, R.id.personals_youxiangs));
        // the profile and its edit screens are made without waiting for the ping
        for (Class<? extends Activity> screen : java.util.Arrays.asList(PersonalActivity.class,
                PersonalModifyActivity.class, PersonalEmailActivity.class)) {
            Intent shown = new Intent().putExtra("phone", "17712345678").putExtra("email", "zs@example.org");
            Host.quick(() -> Robolectric.buildActivity(screen, shown).create());
        }

        // A fresh profile, built with no extras, still loads the saved email and phone, which
        // shows the edits reached the server.
        Activity again = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        Host.waitFor(() -> text(again, R.id.personals_youxiangs).equals("zs@example.org"));
        assertEquals("17712345678", text(again, R.id.personals_phones));
    }

    @Test
    public void passwordChecksItsFieldsThenSavesAndSendsTheUserToLogin() throws Exception {
        Activity screen = open(me(), R.id.personal_password);
        Host.quick(() -> Robolectric.buildActivity(PasswordActivity.class).create());
        EditText old = screen.findViewById(R.id.pwd_yuanshi);
        EditText fresh = screen.findViewById(R.id.pwd_new);
        EditText again = screen.findViewById(R.id.pwd_queren);
        old.setText("123456");
        fresh.setText("abcdef");
        // With the confirmation field still empty, the submit button is disabled.
        assertFalse(screen.findViewById(R.id.pwd_tijiao).isEnabled());
        again.setText("abcdeg");
        screen.findViewById(R.id.pwd_tijiao).performClick();
        // The mismatch is found without the server, so the toast is read straight after the click;
        // the wrong old password needs the server, so that toast is awaited.
        assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
        old.setText("111111");
        again.setText("abcdef");
        screen.findViewById(R.id.pwd_tijiao).performClick();
        Host.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        old.setText("123456");
        screen.findViewById(R.id.pwd_tijiao).performClick();
        // A successful change ends the process with status 0, so the wait runs under exitRefused,
        // and the refused exit ends it.
        exitRefused(() -> Host.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(LoginActivity.class.getName(),
            shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // loginType holds an empty string rather than being removed, since a removed key would
        // return the null default.
        assertEquals("", PreferenceUtils.getPrefString(app, "loginType", null));
        assertEquals(MasterActivity.class, Host.login("zhangsan", "abcdef").getClass());
    }

    @Test
    public void settingsFindsTheNewerVersionAndDownloadsIt() throws Exception {
        // Binding an intent for DownloadService yields the binder of a service set up here, so the
        // settings screen's bind succeeds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
            new ComponentName(app, DownloadService.class),
            Robolectric.setupService(DownloadService.class).onBind(null));
        Activity settings = open(me(), R.id.personal_shezhi);
        // The installed version is 1.0.0 and the dialog names 1.0.3, so tapping the version row
        // offers an update.
        assertEquals("1.0.0", text(settings, R.id.personals_banbenhao));
        settings.findViewById(R.id.personals_banben).performClick();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("示例系统1.0.3版本说明：",
            ((TextView) dialog.findViewById(R.id.banben_banbenhao)).getText().toString());
        dialog.findViewById(R.id.choose_queding).performClick();
        // The download path is stored as soon as the user confirms, which is why it is read
        // without waiting; the install intent only comes after the download finishes.
        assertTrue(PreferenceUtils.getPrefString(app, "path", "").endsWith("/group1/M00/00/01/app-1.0.3.apk"));
        Intent[] install = new Intent[1];
        Host.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The bytes of the file the install intent points to are the package served for 1.0.3.
        assertEquals("update package 1.0.3", new String(Files.readAllBytes(Paths.get(install[0].getData().getPath()))));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settingsSaysWhenNoNewerVersion() throws Exception {
        Activity master = me();
        // Setting VersionName to the offered 1.0.3 makes the check report the newest version, and
        // no dialog opens.
        PreferenceUtils.setPrefString(app, "VersionName", "1.0.3");
        open(master, R.id.personal_shezhi).findViewById(R.id.personals_banben).performClick();
        Host.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 2.0.0 is newer than 1.10.0, part by part
        ShadowToast.reset();
        PreferenceUtils.setPrefString(app, "VersionName", "2.0.0");
        ((Map<String, String>) ReflectionHelpers.getField(Host.store(), "app")).put("appVersion", "1.10.0");
        open(master, R.id.personal_shezhi).findViewById(R.id.personals_banben).performClick();
        Host.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aboutOpensAndLogoutClearsTheAccount() throws Exception {
        Activity master = me();
        assertTrue(Host.texts(open(master, R.id.personal_about)).containsAll(
            java.util.Arrays.asList("移动办公", "版本号：1.0.0")));
        // Logout starts the login screen and exits with 0, which exitRefused turns into a caught
        // exception.
        exitRefused(() -> master.findViewById(R.id.personal_tuichu).performClick());
        assertEquals(LoginActivity.class.getName(),
            shadowOf(master).getNextStartedActivity().getComponent().getClassName());
        // Each key holds an empty string, not the null default, so it was overwritten rather than
        // removed; likewise time reads 0 rather than its default of -1.
        for (String key : new String[] {"userName", "userPwd", "loginType", "sid"}) {
            assertEquals("", PreferenceUtils.getPrefString(app, key, null));
        }
        assertEquals(0, PreferenceUtils.getPrefLong(app, "time", -1));
    }
}
