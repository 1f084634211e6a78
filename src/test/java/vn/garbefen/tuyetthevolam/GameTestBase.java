/*
 * Base for Robolectric tests that run GameActivity against a local server and put mutable static
 * state back after each test. rememberStatics scans the compiled class directories once and
 * records the value of each non-final static field in every class that loads under the listed
 * package prefixes. resetStatics tears down Glide and then writes those values back. launchGame
 * starts a server when none is held, resets it, builds the activity and waits for the login form,
 * so each test begins at that form. The remaining helpers drive the UI: find walks the view tree,
 * tap clicks a view by its text, and login fills in and submits the form.
 */
package vn.garbefen.tuyetthevolam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import vn.garbefen.tuyetthevolam.server.StandInServer;

/**
 * Launches the game stand-in activity against the stand-in server, as a person starting the app
 * would, and puts every static singleton back as it was before the first test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Path prefixes, relative to a class root, of the classes whose statics are saved. collect
     * keeps a .class file only if its relative path starts with one of these, for example
     * vn/garbefen/tuyetthevolam/GameActivity.class.
     */
    private static final String[] PACKAGES = {"com/dalmelor/", "com/game/", "com/caldaza/", "galvitra/",
            "vn/garbefen/tuyetthevolam/", "com/facebook/", "com/appsflyer/", "com/google/firebase/",
            "com/google/android/gms/ads/", "com/google/android/gms/auth/", "com/android/billingclient/", "androidx/localbroadcastmanager/"};
    /**
     * Maps each field to the value it had when first read. It stays null until rememberStatics has
     * run, and that is how the method knows to scan only once.
     */
    private static Map<Field, Object> initialStatics;
    protected static StandInServer server;
    protected GameActivity activity;

    @BeforeClass
    public static void rememberStatics() throws Exception {
        // @BeforeClass fires again for each subclass, but only the first scan is kept, so the
        // recorded values are the ones read before any test ran.
        if (initialStatics != null) return;
        initialStatics = new HashMap<>();
        // Scans both the test classes' directory and the app classes' directory; classRoot gives
        // each one as a path ending in a separator.
        for (String root : new String[] {classRoot(GameTestBase.class), classRoot(GameApplication.class)}) {
            List<String> names = new ArrayList<>();
            collect(new File(root), root.length(), names);
            for (String name : names) {
                // Skips server classes, generated R classes with their inner classes, and test
                // classes. For example, vn/garbefen/tuyetthevolam/R$string.class matches the
                // pattern because "$string" fills the optional group.
                if (name.contains("/server/") || name.matches(".*/R(\\$.*)?\\.class") || name.endsWith("Test.class")) continue;
                try {
                    // Turns the path into a binary name, so
                    // vn/garbefen/tuyetthevolam/GameActivity.class becomes
                    // vn.garbefen.tuyetthevolam.GameActivity. The class is loaded with
                    // initialisation, so its static initialisers have set the fields before they
                    // are read.
                    Class<?> c = Class.forName(name.replace('/', '.').replace(".class", ""), true,
                            GameTestBase.class.getClassLoader());
                    for (Field f : c.getDeclaredFields()) {
                        // Static finals are left out because Field.set refuses to write them.
                        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                            f.setAccessible(true);
                            initialStatics.put(f, f.get(null));
                        }
                    }
                } catch (Throwable ignored) {
                    // a class that can't load outside its context keeps no state worth resetting
                }
            }
        }
    }

    @Before
    public void launchGame() {
        // The address comes from the app's api_url string resource. reset runs before every test,
        // whether or not the server was just started.
        if (server == null) server = StandInServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        server.reset();
        // setup() takes the activity through create, start and resume. idle then runs what those
        // steps posted to the main looper.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        // The game asks for the login form at start; waiting for it here keeps a late reply from
        // opening this activity's form during the next test.
        waitFor(this::loginFormShowing);
    }

    @After
    public void resetStatics() throws Exception {
        // Glide lies outside PACKAGES, so the loop never restores its singleton; its own tearDown
        // clears it instead.
        Glide.tearDown();
        // Writes each recorded value back, which includes null for singletons that were first
        // created during the test.
        for (Map.Entry<Field, Object> e : initialStatics.entrySet()) e.getKey().set(null, e.getValue());
    }

    protected void idle() {
        // Runs the main-looper tasks that are due now, without advancing the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock included) until cond holds; network replies come from real threads. */
    protected boolean waitFor(BooleanSupplier cond) {
        // Gives up after ten seconds of wall time and then reports whether cond holds at that
        // moment.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Each pass advances the looper clock by 20 ms so posted delays can expire, then
            // sleeps 20 ms of real time so background threads can post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and counts as the condition not holding.
                return false;
            }
        }
        return cond.getAsBoolean();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login form with the seeded account and waits for the game's listener. */
    protected void login() {
        waitFor(this::loginFormShowing);
        // The form is the latest dialog, and its decor view holds the fields: the account field
        // first, then the password field.
        View form = latestDialog().getWindow().getDecorView();
        List<EditText> fields = find(form, EditText.class);
        fields.get(0).setText("player1");
        fields.get(1).setText("secret123");
        tap(form, "Login");
        // Returns once the last received message starts with onLoginSuccessful, or when the
        // ten-second wait runs out.
        waitFor(() -> lastReceived().startsWith("onLoginSuccessful"));
    }

    /** The loading dialog shows first, so the form is told by its account and password fields. */
    private boolean loginFormShowing() {
        return latestDialog() != null && latestDialog().isShowing()
                && find(latestDialog().getWindow().getDecorView(), EditText.class).size() >= 2;
    }

    protected String lastReceived() {
        // Gives an empty string when nothing has arrived, so callers can use startsWith without a
        // null check.
        return activity.received.isEmpty() ? "" : activity.received.get(activity.received.size() - 1);
    }

    /** Clicks the first visible view under root whose text equals text. */
    protected void tap(View root, String text) {
        for (TextView v : find(root, TextView.class)) {
            // isShown is true only when the view and all of its ancestors are visible.
            // contentEquals compares against the CharSequence as the view holds it, which may be
            // spanned.
            if (v.isShown() && text.contentEquals(v.getText())) {
                v.performClick();
                idle();
                return;
            }
        }
        // The error lists every text under root, so a failure shows what was on screen.
        throw new AssertionError("no view with text " + text + " in " + texts(root));
    }

    protected List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView v : find(root, TextView.class)) out.add(v.getText().toString());
        return out;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Walks depth-first, parent before children, so results follow the layout order; root
        // itself is included when it is of the type.
        if (type.isInstance(root)) out.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    private static String classRoot(Class<?> c) throws Exception {
        String name = c.getName().replace('.', '/') + ".class";
        // Locates the class file through its loader and removes the relative part, so a path such
        // as …/classes/vn/garbefen/tuyetthevolam/GameTestBase.class gives …/classes/. This needs
        // the class to be loaded from a directory, because new File(URI) accepts only file URIs.
        String path = new File(c.getClassLoader().getResource(name).toURI()).getPath();
        return path.substring(0, path.length() - name.length());
    }

    private static void collect(File dir, int rootLength, List<String> out) {
        File[] files = dir.listFiles();
        // listFiles gives null for a path that is not a readable directory, which ends that
        // branch.
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, rootLength, out);
            } else if (f.getName().endsWith(".class")) {
                // Removes the root prefix so the name is relative, for example
                // vn/garbefen/tuyetthevolam/GameActivity.class.
                String name = f.getPath().substring(rootLength);
                for (String p : PACKAGES) if (name.startsWith(p)) out.add(name);
            }
        }
    }
}
