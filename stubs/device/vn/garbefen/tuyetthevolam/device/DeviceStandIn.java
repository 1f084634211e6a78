package vn.garbefen.tuyetthevolam.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vn.garbefen.tuyetthevolam.GameActivity;
import vn.garbefen.tuyetthevolam.R;
import vn.garbefen.tuyetthevolam.server.StandInServer;

/**
 * Stands in for a phone: starts the stand-in server, launches the game, then reads commands from
 * standard input (tap, type, back, shot, wait, show, quit) and prints the texts on screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceStandIn {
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
        StandInServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        Robolectric.buildActivity(GameActivity.class).setup();
        settle(1500);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] word = line.trim().split(" ", 2);
            String arg = word.length > 1 ? word[1] : "";
            try {
                if (word[0].equals("tap")) {
                    View view = find(arg);
                    if (view == null) System.out.println("no view with text " + arg);
                    else clickable(view).performClick();
                } else if (word[0].equals("type")) {
                    String[] idText = arg.split(" ", 2);
                    type(idText[0], idText.length > 1 ? idText[1] : "");
                } else if (word[0].equals("back")) {
                    List<View> windows = windows();
                    View top = windows.get(windows.size() - 1);
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (word[0].equals("shot")) {
                    shot(arg);
                } else if (word[0].equals("wait")) {
                    settle(Long.parseLong(arg));
                    show();
                    continue;
                } else if (!word[0].equals("show")) {
                    System.out.println("commands: tap <text> | type <id> <text> | back | shot <file.png> | wait <ms> | show | quit");
                    continue;
                }
            } catch (RuntimeException e) {
                System.out.println("failed: " + e);
            }
            settle(1500);
            show();
        }
    }

    /** Runs the main looper, clock included, while network replies arrive on their threads. */
    private void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Window root views, bottom (the activity) to top; a destroyed activity's windows are closed, as the system does. */
    private static List<View> windows() {
        List<View> out = new ArrayList<>();
        for (View root : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
            Context c = root.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity && ((Activity) c).isDestroyed()) WindowManagerGlobal.getInstance().removeView(root, true);
            else if (root.isShown()) out.add(root);
        }
        return out;
    }

    private static void collect(View view, List<View> out) {
        if (!view.isShown()) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The first view showing text, exact matches before partial ones, topmost window first. */
    private static View find(String text) {
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            View partial = null;
            for (View v : views(windows.get(w))) {
                if (!(v instanceof TextView)) continue;
                String s = ((TextView) v).getText().toString();
                if (s.equals(text)) return v;
                if (partial == null && s.toLowerCase().contains(text.toLowerCase())) partial = v;
            }
            if (partial != null) return partial;
        }
        return null;
    }

    private static View clickable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) return v;
        }
        return view;
    }

    private static void type(String id, String text) {
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            for (View v : views(windows.get(w))) {
                if (v instanceof EditText && id.equals(name(v))) {
                    v.requestFocus();
                    ((EditText) v).setText(text);
                    return;
                }
            }
        }
        System.out.println("no field " + id);
    }

    private static String name(View v) {
        return v.getId() == View.NO_ID ? "?" : v.getResources().getResourceEntryName(v.getId());
    }

    /** Draws every window over the activity's, dialogs centred, and writes a PNG. */
    private static void shot(String file) throws Exception {
        List<View> windows = windows();
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if (root != base && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(((int) (lp.dimAmount * 255)) << 24);
            }
            canvas.save();
            canvas.translate((base.getWidth() - root.getWidth()) / 2f, (base.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }

    /** Prints the texts of each window, topmost first, then a toast shown since the last print. */
    private void show() {
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            System.out.println(w == 0 ? "--- game" : "--- window " + w);
            for (View v : views(windows.get(w))) {
                if (v instanceof EditText) {
                    EditText e = (EditText) v;
                    System.out.println("  " + name(e) + ": " + (e.length() > 0 ? e.getText() : "(" + e.getHint() + ")"));
                } else if (v instanceof TextView && ((TextView) v).length() > 0) {
                    String s = ((TextView) v).getText().toString().replace('\n', ' ');
                    System.out.println(v.isClickable() ? "  [" + s + "]" : "  " + s);
                } else if (v instanceof WebView) {
                    System.out.println("  web " + ((WebView) v).getUrl());
                }
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.flush();
    }
}
