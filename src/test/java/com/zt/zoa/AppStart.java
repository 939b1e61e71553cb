/*
 * A test entry point that starts the replacement server, launches the app at WelcomeActivity, and
 * prints the texts of that screen and of the screen it opens next.
 */
package com.zt.zoa;

import android.app.Activity;

import com.zt.zoa.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the replacement server, then the app from WelcomeActivity under Robolectric, printing what
 * each screen shows as the splash leads on. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Launches the app and follows the splash to the screen it leads to. */
    public static Activity launch() throws Exception {
        Host.startServer();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome);
        // Advances the main looper 3500 ms so that the welcome screen's delayed posts due by then
        // run and it starts the next activity.
        Host.pass(3500);
        Activity next = Host.next(welcome);
        show(next);
        return next;
    }

    static void show(Activity screen) {
        System.out.println("[" + screen.getClass().getSimpleName() + "] " + Host.texts(screen));
    }

    @Test
    public void run() throws Exception {
        launch();
    }
}
