package com.lantelio.japanese;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.lantelio.japanese.expansion.ExpansionFileDelivery;
import com.lantelio.japanese.server.NotificationServer;
import com.lantelio.japanese.service.SearchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric, its host here, and drives it as a user would. Run it by name
 * with a script (see the README):
 *   mvn test -Dtest=AppDriver -Dscript=src/test/resources/tour.txt
 * Each line of the script is a command; the screen is printed after each. The tests use the same
 * steps.
 *
 * It does the host's part and no more: it puts the sample expansion file where Play would, starts
 * the app from its launcher intent, creates the services that the app starts or binds, follows
 * the activities it starts, and serves notices from the notification server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {

    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    private ServiceController<SearchService> mSearchService;
    private boolean mSearchServiceCreated;
    /** One a process: the last test's server is stopped when the next starts. */
    public static NotificationServer notificationServer;
    /** The intents for other apps (such as the store's page), which the host doesn't follow. */
    public final List<Intent> otherApps = new ArrayList<>();

    @Test
    public void run() throws Exception {
        start();
        System.out.println(screen());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            command(line.trim());
            System.out.println(screen());
            for (Intent other : otherApps) {
                System.out.println("--- another app: " + other);
            }
            otherApps.clear();
            TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (speech != null && shadowOf(speech).getLastSpokenText() != null) {
                System.out.println("--- spoken: " + shadowOf(speech).getLastSpokenText());
                shadowOf(speech).clearLastSpokenText();
            }
        }
    }

    /**
     * One script command: tap ID|TEXT, longtap ID|TEXT, item LIST N, type ID TEXT, swipe left|right,
     * pick PICKER N, menu ID, button positive|negative|neutral, back, idle, screenshot FILE, intent ACTION FILE,
     * notice TITLE|MESSAGE (the server holds it for the next start), launch (the app's icon again),
     * alarm (the next alarm the app set goes off), paid (a test marks the ad-free purchase owned),
     * pref KEY N (an int setting stored, as an earlier run left it, e.g. last_version).
     */
    public void command(String line) throws Exception {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "tap": tap(find(line.substring(4))); break;
            case "longtap": longTap(find(line.substring(8))); break;
            case "item": item(find(words[1]), Integer.parseInt(words[2])); break;
            case "type": type(find(words[1]), words.length > 2 ? words[2] : ""); break;
            case "swipe": swipe(words[1].equals("left") ? -1 : 1); break;
            case "pick": pick(find(words[1]), Integer.parseInt(words[2])); break;
            case "menu": menu(words[1]); break;
            case "button": button(words[1]); break;
            case "back": back(); break;
            case "idle": idle(); break;
            case "screenshot": screenshot(words[1]); break;
            case "intent": intent(words[1], new File(words[2])); break;
            case "launch": launch(); break;
            case "alarm": alarm(); break;
            case "paid": InAppBilling.OWNED.add(JapaneseActivity.AD_FREE_SKU); break;
            case "pref": PreferenceManager.getDefaultSharedPreferences(activity()).edit().putInt(words[1], Integer.parseInt(words[2])).commit(); break;
            case "notice": notificationServer.post(line.substring(7).split("\\|")[0], line.substring(7).split("\\|")[1], null); break;
            default: throw new IllegalArgumentException("Unknown command: " + line);
        }
    }

    /**
     * Puts the expansion file in place, points the notification setting at the local server and
     * starts the app from its launcher.
     */
    public JapaneseActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SampleDictionary.reset();
        // Frames come as the clock moves (see idle), so the self-scrolling lists don't run without end
        ShadowChoreographer.setPaused(true);
        // Animations end on their first frame, so a tap never lands on a card that is still moving
        ValueAnimator.setDurationScale(0);
        // The local broadcasts are one a process: the last test's receivers go with them
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        ShadowEnvironment.addExternalDir("shared");
        ExpansionFileDelivery.deliver(app);
        if (notificationServer != null) {
            notificationServer.stop();
        }
        notificationServer = new NotificationServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_server", notificationServer.getUrl()).commit();
        // Bound on first use, created once the dictionary is in place (see idle)
        mSearchService = Robolectric.buildService(SearchService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SearchService.class),
                new ComponentName(app, SearchService.class), mSearchService.get().onBind(null));
        return launch();
    }

    /** Starts the app from its launcher icon, after the user has left it: what ran is closed first. */
    public JapaneseActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!mActivities.isEmpty()) {
            mActivities.get(mActivities.size() - 1).pause().stop();
        }
        while (!mActivities.isEmpty()) {
            mActivities.remove(mActivities.size() - 1).destroy();
        }
        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return (JapaneseActivity) activity();
    }

    public Activity activity() {
        return mActivities.get(mActivities.size() - 1).get();
    }

    private void startActivity(Intent intent) throws Exception {
        open(intent);
        idle();
    }

    /** Opens an activity on top: the one below is paused, and stopped once the new one shows. */
    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        mActivities.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null && !below.get().isFinishing()) {
            below.stop();
            below.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs the main looper, the background work and the services the app started until all are idle.
     */
    public void idle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int quiet = 0;
        // Quiet for 40 frames: animations such as a pager's page change have ended
        for (int round = 0; round < 5000 && quiet < 40; round++) {
            // Background work first: it never waits on the main looper
            boolean busy = false;
            for (ThreadPoolExecutor pool : pools()) {
                while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                    Thread.sleep(5);
                    busy = true;
                }
            }
            // The search service is created once the dictionary is there, before its binding is delivered
            if (!mSearchServiceCreated && app.getDatabasePath("Characters.db").exists()) {
                mSearchService.create();
                mSearchServiceCreated = true;
            }
            // One frame's time passes each round, and the windows are drawn, which moves scrolling views on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (View window : windows()) {
                // A window added this round has its size only after its first layout
                if (window.getWidth() > 0 && window.getHeight() > 0) {
                    window.draw(new Picture().beginRecording(window.getWidth(), window.getHeight()));
                }
            }
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && !shadowOf(looper).isIdle()) {
                    shadowOf(looper).idle();
                    busy = true;
                }
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                ServiceController<? extends Service> controller = Robolectric.buildService(type, service).create().startCommand(0, 1);
                // One that stopped itself is destroyed, as the host does
                if (shadowOf(controller.get()).isStoppedBySelf()) {
                    controller.destroy();
                }
                busy = true;
            }
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    open(started);
                    busy = true;
                } else {
                    otherApps.add(started);
                }
            }
            // A finished activity goes, whether on top or below the one it started as it finished
            for (int i = mActivities.size() - 1; i > 0; i--) {
                if (mActivities.get(i).get().isFinishing()) {
                    boolean top = i == mActivities.size() - 1;
                    mActivities.remove(i).pause().stop().destroy();
                    if (top) {
                        mActivities.get(i - 1).restart().resume().get().getWindow().getDecorView().setVisibility(View.VISIBLE);
                    }
                    busy = true;
                }
            }
            quiet = busy || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
    }

    private static List<ThreadPoolExecutor> pools() throws Exception {
        List<ThreadPoolExecutor> pools = new ArrayList<>();
        pools.add((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR);
        // The support library's loaders run on their own pool
        java.lang.reflect.Field field = Class.forName("android.support.v4.content.ModernAsyncTask").getDeclaredField("THREAD_POOL_EXECUTOR");
        field.setAccessible(true);
        pools.add((ThreadPoolExecutor) field.get(null));
        return pools;
    }

    /** The visible windows, dialogs last; an activity under the top one is hidden by it. */
    public List<View> windows() {
        List<View> hidden = new ArrayList<>();
        for (ActivityController<? extends Activity> below : mActivities.subList(0, mActivities.size() - 1)) {
            hidden.add(below.get().getWindow().getDecorView());
        }
        List<View> windows = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root.isShown() && !hidden.contains(root)) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** The view with this id name, or else with this text, topmost window first. */
    public View find(String name) {
        List<View> windows = windows();
        // The app's id, else the framework's, such as a platform dialog's "custom" frame
        for (String space : new String[] {activity().getPackageName(), "android"}) {
            int id = activity().getResources().getIdentifier(name, "id", space);
            for (int i = windows.size() - 1; i >= 0; i--) {
                View view = find(windows.get(i), id, name);
                if (view != null) {
                    return view;
                }
            }
        }
        throw new AssertionError("No view " + name + " on the screen:\n" + screen());
    }

    /**
     * Shown, and not on a page beside the current one of a pager, which lies off the screen's
     * sides. Views below the screen's bottom in a scrolling page count: a user scrolls to them.
     */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && at[0] + view.getWidth() > 0 && at[0] < view.getRootView().getWidth();
    }

    private static View find(View view, int id, String text) {
        if (!onScreen(view)) {
            return null;
        }
        if ((id != 0 && view.getId() == id) || (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the screen shows: each visible text, with its view's id name where it has one. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (View window : windows()) {
            out.append("--- ").append(window == activity().getWindow().getDecorView() ? activity().getClass().getSimpleName() : "window").append('\n');
            print(window, out);
        }
        return out.toString();
    }

    private void print(View view, StringBuilder out) {
        if (!onScreen(view)) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (view instanceof SearchView) {
            text = ((SearchView) view).getQuery();
        } else if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            String html = web.getLastLoadData() != null ? web.getLastLoadData().data
                    : web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : "";
            text = Html.fromHtml(html).toString().trim();
        }
        if (text != null && text.length() > 0 || view instanceof Checkable) {
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            String check = view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "";
            out.append(id).append(check).append(text == null ? "" : text.toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup && !(view instanceof SearchView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A touch at the view's centre, as a finger gives it: down, then up after hold milliseconds. */
    private void touch(View view, long hold, float dx) throws Exception {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, hold, dx);
    }

    /** A touch at (x, y) in the view, held for hold milliseconds and dragged by dx before it lifts. */
    public void touch(View view, float inX, float inY, long hold, float dx) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible) || !visible.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2)) {
            // Scrolled up into sight first (its list may end above the screen's bottom), as a user would
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            idle();
            view.getLocationInWindow(at);
        }
        float x = at[0] + inX;
        float y = at[1] + inY;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        }
        for (int step = 1; step <= 10 && dx != 0; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    public void tap(View view) throws Exception {
        touch(view, 0, 0);
    }

    public void tap(String name) throws Exception {
        tap(find(name));
    }

    public void longTap(View view) throws Exception {
        touch(view, ViewConfiguration.getLongPressTimeout() + 100, 0);
    }

    /** Taps item N of a list or grid, scrolled into view first. */
    public void item(View list, int position) throws Exception {
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(position);
            idle();
            tap(((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView);
        } else {
            ((AbsListView) list).setSelection(position);
            idle();
            AbsListView grid = (AbsListView) list;
            tap(grid.getChildAt(position - grid.getFirstVisiblePosition()));
        }
    }

    /** Types into a text field, or into the one a frame holds (a dialog's field with no id). */
    public void type(View view, String text) throws Exception {
        while (view instanceof ViewGroup && !(view instanceof SearchView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        if (view instanceof SearchView) {
            ((SearchView) view).setIconified(false);
            ((SearchView) view).setQuery(text, false);
        } else {
            ((EditText) view).setText(text);
        }
        idle();
    }

    /** Swipes the top study card off to one side (-1 left, 1 right). */
    public void swipe(int direction) throws Exception {
        View card = find("cardview_study_front");
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        touch(card, 0, direction * card.getWidth());
    }

    /** Turns a number picker by N values (less than 0: back), a tap below or above its middle each. */
    public void pick(View picker, int steps) throws Exception {
        int[] at = new int[2];
        picker.getLocationInWindow(at);
        float x = at[0] + picker.getWidth() / 2f;
        float y = at[1] + picker.getHeight() * (steps > 0 ? 5 : 1) / 6f;
        for (int i = 0; i < Math.abs(steps); i++) {
            long down = SystemClock.uptimeMillis();
            picker.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            picker.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
    }

    public void menu(String name) throws Exception {
        shadowOf(activity()).clickMenuItem(activity().getResources().getIdentifier(name, "id", activity().getPackageName()));
        idle();
    }

    /** Presses a button of the dialog on top. */
    public void button(String which) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int button = which.equals("positive") ? -1 : which.equals("negative") ? -2 : -3;
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        idle();
    }

    public void back() throws Exception {
        // The topmost dialog still showing, as one shown later may have closed already
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown.isShowing() ? shown : dialog;
        }
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            activity().onBackPressed();
        }
        idle();
    }

    /** Presses back until only the activity shows, as a user closing the dialogs on top. */
    public void closeDialogs() throws Exception {
        for (int i = 0; i < 5 && windows().size() > 1; i++) {
            back();
        }
    }

    public void screenshot(String file) throws Exception {
        View root = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Fires the alarm that the app set next, as its time has come. */
    public void alarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
    }

    /** Sends an intent with an action and a file, as another app opening the file would. */
    public void intent(String action, File file) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setDataAndType(Uri.fromFile(file.getAbsoluteFile()), "application/gzip");
        android.content.pm.ActivityInfo target = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setComponent(new ComponentName(target.packageName, target.name));
        startActivity(intent);
    }
}
