/*
 * Static helpers shared by the Robolectric tests and AppStart to drive the app. startServer resets
 * the replacement server and the fragments' static instances. login, app, next and newestTodo move
 * from screen to screen by building whatever activity the previous one started. waitFor and pass
 * run the main looper: the first polls in real time for answers from other threads, and the second
 * advances fake time. Other helpers find views by text, turn date wheels, tap dialogs, pass
 * results between activities and read Backend's store by reflection.
 */
package com.zt.zoa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.widget.SwipeRefreshLayout;

import com.byl.testdate.widget.WheelView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.zt.zoa.activity.LoginActivity;
import com.zt.zoa.activity.ToDoActivity;
import com.zt.zoa.fragment.MyFragment;
import com.zt.zoa.fragment.OfficeFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/** The host's part for tests and the start runner: the server, the looper, the next screen, what a screen shows. */
public class Host {

    /**
     * Starts the replacement server afresh (its seed data reloaded), and forgets the app's single fragments, which
     * would still belong to an earlier test's MasterActivity (in the app, the process ends at logout).
     */
    public static void startServer() throws Exception {
        Backend.start();
        // Each class must declare a static field named instance, otherwise getDeclaredField
        // throws; clearing it makes the next MasterActivity create new fragments.
        for (Class<?> single : new Class<?>[] {OfficeFragment.class, MyFragment.class}) {
            Field instance = single.getDeclaredField("instance");
            // setAccessible allows access even if the field is private, and the null target is how
            // Field.set writes a static field.
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Logs in through the login screen, as a user does, and returns the screen it opens (MasterActivity). */
    public static Activity login(String account, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // The click starts the login request; waitFor then runs the looper until the screen has
        // asked to start another activity.
        login.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // peekNextStartedActivity above leaves the intent in place, so next can still take it.
        return next(login);
    }

    /** Runs the main looper until the condition holds (HTTP callbacks arrive from other threads). */
    public static void waitFor(BooleanSupplier done) {
        // Fails after 10 s of wall-clock time; each turn runs everything due on the main looper,
        // then sleeps 20 ms so other threads can post.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the given time pass on the main looper (animations, delayed posts). */
    public static void pass(long millis) {
        // idleFor moves the paused looper's clock forward, so posts delayed by up to millis run
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs a step on the main thread and fails if it held that thread as long as a ping of the server takes (0.4 s). */
    public static void quick(Runnable step) {
        long start = System.nanoTime();
        step.run();
        long held = (System.nanoTime() - start) / 1000000;
        // Measured in wall-clock time: a step of 360 ms fails, and one of 300 ms passes.
        if (held >= 350) {
            throw new AssertionError("the main thread was held " + held + " ms");
        }
    }

    /** The next frame lays out the view if it asked for it, then a finger drags it down by dy pixels. */
    public static void drag(View v, int dy) {
        // Measures and lays out at the current size first, as a frame would, so the touches meet a
        // fresh layout.
        if (v.isLayoutRequested()) {
            v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        }
        float x = v.getWidth() / 2f;
        // Starts a third of the way down, moves in five equal steps of dy / 5 that are 20 ms
        // apart, and lifts at y + dy.
        float y = v.getHeight() / 3f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x, y + i * dy / 5f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The next screen that the activity started, created and resumed, or null. */
    public static Activity next(Activity from) {
        // getNextStartedActivity consumes the intent, so a second call returns the one after it,
        // or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The started intent is passed on so the new screen sees its extras; setup runs create
            // through resume and visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Clicks the shown text that holds the label if it listens, else its grid cell (the cell, or the cell's icon). */
    public static void tap(Activity activity, String label) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Only shown views count, and get() throws if none holds the label.
        View view = found.stream().filter(View::isShown).findFirst().get();
        if (!view.hasOnClickListeners()) {
            ViewGroup cell = (ViewGroup) view.getParent();
            // A label with no listener hands the click to its parent cell if that cell is
            // clickable, otherwise to the cell's first child, such as its icon.
            view = cell.isClickable() ? cell : cell.getChildAt(0);
        }
        view.performClick();
    }

    /** Turns the wheels (year, month, day, hour, minute) of the latest picker to the given items and confirms. */
    public static void wheel(int... items) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.new_year, R.id.new_month, R.id.new_day, R.id.new_hour, R.id.new_mins};
        // These are wheel item indices, not values; in RequestDetailsActivity's picker, year 1950
        // and January are both item 0.
        for (int i = 0; i < ids.length; i++) {
            ((WheelView) dialog.findViewById(ids[i])).setCurrentItem(items[i]);
        }
        dialog.findViewById(R.id.set).performClick();
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Both INVISIBLE and GONE views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Taps app cell `position` of the home grid (office false) or of the office tab's grid, and returns its screen. */
    public static Activity app(Activity master, boolean office, int position) {
        GridView grid = master.findViewById(R.id.home_yingyong);
        if (office) {
            // The office grid sits in the first row of the office list, so the 100 ms let the tab
            // switch lay that row out.
            master.findViewById(R.id.tab_bangong).performClick();
            pass(100);
            grid = ((ListView) master.findViewById(R.id.listview_office)).getChildAt(0).findViewById(R.id.gridview_office);
        }
        // Home cells are tapped on their home_yingyong_dianji child, and office cells on their
        // photo.
        grid.getChildAt(position).findViewById(office ? R.id.gridview_photo : R.id.home_yingyong_dianji).performClick();
        return next(master);
    }

    /** Logs in as the account and opens its to-do list, once it shows the row titled `title`. */
    public static Activity todoOf(String account, String title) {
        login(account, "123456");
        // The to-do screen is built directly instead of being reached from the login result; the
        // wait ends once a shown text ends with title.
        Activity todo = Robolectric.buildActivity(ToDoActivity.class).setup().get();
        waitFor(() -> texts(todo).stream().anyMatch(t -> t.endsWith(title)));
        return todo;
    }

    /** Logs in as the account and opens its newest pending to-do item (the approver's details screen). */
    public static Activity newestTodo(String account) {
        // Cell 0 of the home grid opens the to-do list, and the title of the first row is tapped
        // to open its details.
        Activity todo = app(login(account, "123456"), false, 0);
        ListView rows = todo.findViewById(R.id.todo_listview);
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.leave_title).performClick();
        return next(todo);
    }

    /** Taps the view showing the text in the latest dialog (a list row is item-clicked). */
    public static void tap(String text) {
        pass(100);
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Climbs from the text up to the first ancestor that has a click listener or that sits
        // directly inside an AdapterView.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // Rows go through performItemClick with their position, so the list's item-click
            // listener gets the row.
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
    }

    /** Turns the wheels of the latest dialog to year, month, day (and hour, minute) and presses its OK. */
    public static void wheels(int... value) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> all = new ArrayList<>();
        views(root, all);
        int i = 0;
        for (View w : all) {
            if (w instanceof WheelView) {
                ((WheelView) w).setCurrentItem(i == 0 ? value[0] - 1950 : i == 4 ? value[4] : value[i] - 1);
                i++;
            }
        }
        // Values are read only for the wheels found, so a dialog with three wheels needs only
        // three values.
        root.findViewById(R.id.set).performClick();
    }

    /** From the form, opens the people picker, ticks the named people and hands the choice back. */
    public static void pickPeople(Activity form, int rowId, String... names) {
        form.findViewById(rowId).performClick();
        // The request intent is peeked before next() consumes it, so the result can be delivered
        // against it.
        Intent request = shadowOf(form).peekNextStartedActivity();
        Activity picker = next(form);
        ListView rows = picker.findViewById(R.id.personalnumber_listview);
        // Waits until the picker's list has rows, which come from the server.
        waitFor(() -> rows.getChildCount() > 0);
        // Each name is found in the list, and the number_zhuangtai view in the same row is clicked
        // to tick it.
        for (String name : names) {
            ((View) find(rows, name).getParent()).findViewById(R.id.number_zhuangtai).performClick();
        }
        picker.findViewById(R.id.personalnumber_finish).performClick();
        // Hands the picker's result code and intent to the form the way onActivityResult receives
        // them.
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static View find(View root, String text) {
        List<View> all = new ArrayList<>();
        views(root, all);
        for (View v : all) {
            // contentEquals compares any CharSequence text by content, and the first match in
            // depth-first order is returned.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    private static void views(View view, List<View> out) {
        // Adds the view itself before its children, whether or not it is visible.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Ends a pull on the screen's refresh layout: the layout's listener, which Robolectric's unfinished spinner never reaches. */
    public static void pull(Activity screen) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                screen.findViewById(R.id.Refresh_listview), "mListener")).onRefresh();
    }

    /** The replacement server's data, for what no screen shows. */
    public static Object store() {
        // Read by reflection on every call, so it returns the store of the server started last.
        return ReflectionHelpers.getStaticField(Backend.class, "store");
    }

    /** One of the server's lists ("notices", "requisitions", "clockins", ...), live. */
    public static List<Map<String, String>> serverList(String name) {
        // Returns the list itself, so tests that add or clear rows change what the server serves.
        return ReflectionHelpers.getField(store(), name);
    }
}
