/*
 * Stands in for a phone: starts the stand-in server, launches the game, then reads commands from
 * standard input (see README.md) and prints the texts on screen after each.
 */
package vn.garbefen.tuyetthevolam.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.garbefen.tuyetthevolam.GameActivity;
import vn.garbefen.tuyetthevolam.R;
import vn.garbefen.tuyetthevolam.server.StandInServer;

/**
 * Runs inside Robolectric as a single JUnit test: main runs it through JUnitCore and exits with 0
 * or 1. Each command is followed by settle(1500), which advances the paused clock in 50 ms steps
 * and also sleeps for real so network threads can reply, and then by show(). An unknown command
 * prints the usage and skips both. An exception only prints its cause, and the loop goes on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceStandIn {
    private ActivityController<GameActivity> game;
    private Toast shownToast;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(DeviceStandIn.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // frames only as the clock moves: a marquee would otherwise run the clock on by itself
        ShadowChoreographer.setPaused(true);
        // The server listens at the app's own api_url string, so the game reaches it with no other
        // change.
        StandInServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        game = Robolectric.buildActivity(GameActivity.class).setup();
        settle(1500);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] word = line.trim().split(" ", 2);
            String arg = word.length > 1 ? word[1] : "";
            String[] two = (arg + " ").split(" ", 2);
            try {
                if (word[0].equals("tap")) {
                    View view = find(arg);
                    if (view == null) System.out.println("no view with text " + arg);
                    else touch(view);
                } else if (word[0].equals("type")) {
                    type(two[0], two[1].trim());
                } else if (word[0].equals("back")) {
                    List<View> windows = windows();
                    View top = windows.get(windows.size() - 1);
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (word[0].equals("shot")) {
                    shot(arg);
                } else if (word[0].equals("wait")) {
                    settle(Long.parseLong(arg));
                } else if (!word[0].equals("show")) {
                    System.out.println("tap <text> | type <id> <text> | back | shot <file.png> | wait <ms> | show | quit");
                    continue;
                }
            } catch (Exception e) {
                System.out.println("failed: " + (e.getCause() != null ? e.getCause() : e));
            }
            settle(1500);
            show();
        }
    }

    /** Runs the main looper, clock included, while network replies arrive on their threads. */
    private void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (NullPointerException e) {
                // recreate() wants the new view root at once; a paused Choreographer makes it a frame later
                if (!Arrays.toString(e.getStackTrace()).contains("ActivityController.recreate")) throw e;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                game.windowFocusChanged(true).topActivityResumed(true);
            }
            Thread.sleep(50);
        }
    }

    /** Window roots, the activity's first; a destroyed activity's windows are closed, as the system does. */
    private static List<View> windows() {
        List<View> out = new ArrayList<>();
        for (View root : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
            Context c = root.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity && ((Activity) c).isDestroyed()) WindowManagerGlobal.getInstance().removeView(root, true);
            else if (root.isShown()) out.add(base(root) ? 0 : out.size(), root);
        }
        return out;
    }

    private static boolean base(View root) {
        return ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    private static void collect(View view, List<View> out) {
        if (!view.isShown()) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The views on screen, topmost window first. */
    private static List<View> onScreen() {
        List<View> windows = windows();
        List<View> out = new ArrayList<>();
        for (int w = windows.size() - 1; w >= 0; w--) collect(windows.get(w), out);
        return out;
    }

    /** The first view showing the text, else the first whose text contains it. */
    private static View find(String text) {
        for (View v : onScreen()) if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (View v : onScreen()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().toLowerCase().contains(text.toLowerCase())) return v;
        }
        return null;
    }

    /** A finger's touch at the view's centre, scrolled into sight first. */
    private static void touch(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f;
        float y = xy[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void type(String id, String text) {
        for (View v : onScreen()) {
            if (v instanceof EditText && id.equals(name(v))) {
                v.requestFocus();
                ((EditText) v).setText(text);
                return;
            }
        }
        System.out.println("no field " + id);
    }

    private static String name(View v) {
        return v.getId() == View.NO_ID ? "?" : v.getResources().getResourceEntryName(v.getId());
    }

    /** Draws each window where its gravity puts it, dimming behind dialogs, into a PNG. */
    private static void shot(String file) throws Exception {
        List<View> windows = windows();
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect screen = new Rect(0, 0, base.getWidth(), base.getHeight());
        Rect frame = new Rect();
        for (View root : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if (!base(root) && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // Black with alpha dimAmount×255 in the top byte; for example 0.6 gives 153
                // shifted left by 24.
                canvas.drawColor(((int) (lp.dimAmount * 255)) << 24);
            }
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), screen, lp.x, lp.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }

    /** Prints each window's texts on a line, topmost first, then a new toast. */
    private void show() {
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            List<String> texts = new ArrayList<>();
            List<View> views = new ArrayList<>();
            collect(windows.get(w), views);
            for (View v : views) {
                String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
                if (v instanceof EditText) {
                    texts.add(name(v) + ": " + (text.isEmpty() ? "(" + ((EditText) v).getHint() + ")" : text));
                } else if (!text.isEmpty()) {
                    texts.add(v.isClickable() ? "[" + text + "]" : text);
                } else if (v instanceof WebView) {
                    texts.add("page " + ((WebView) v).getUrl());
                }
            }
            System.out.println((base(windows.get(w)) ? "game: " : "window " + w + ": ") + String.join(" | ", texts));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.flush();
    }
}
