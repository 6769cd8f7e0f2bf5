/*
 * Drives one activity under Robolectric from a command script and, when asked, from standard
 * input, printing the visible view tree after each command. run grants the manifest's permissions,
 * builds the chosen activity, prints and renders it, then hands each command to exec. exec always
 * acts on the activity field, which "next" replaces, so later commands reach the newly started
 * screen. After a command that acts, exec idles the main looper and prints the window, any showing
 * dialog and the latest toast; "png", "next" with nothing started and unknown commands return
 * before that printout.
 */
package pt.brileza.android.gestechEquione;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import pt.brileza.android.gestechEquione.utils.Preferences;

/**
 * Starts the app under Robolectric and shows what is on screen (text tree + PNG).
 * Not a test (its name does not match Surefire's default includes); run it explicitly:
 *   mvn test -Dtest=AppRunner [-Dapp.activity=activities.LoginActivity] [-Dapp.script="type usernameText ana; click loginButton"]
 *   mvn test-compile exec:exec@app            (interactive: commands on stdin)
 * It does the device's part first: grants every permission that the manifest declares and starts ML Kit.
 * Commands: type ID TEXT | click ID | menu ID (an options menu item) | dialog N (button -1 positive, -2 negative,
 * -3 neutral of the showing AlertDialog) | next (follow the last started activity) | show | png [NAME] | back | quit
 * | pref NAME VALUE (a Preferences entry, e.g. LICENCE_URL or DOMAIN pointing at the stand-in) | wait [SECONDS] (lets
 * the server calls in flight finish: runs the main looper that long, default 5)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    /**
     * The screen every command acts on: first the activity built in run, then each one that "next"
     * builds.
     */
    private Activity activity;
    /**
     * Counter for unnamed screenshots, giving app-0, app-1 and so on; it grows only when "png" has
     * no name.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest declares none, hence the check before
        // granting.
        if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(app); // what ML Kit's provider does on a device
        // The property names a class relative to this class's package, so the default becomes
        // pt.brileza.android.gestechEquione.activities.LoginActivity.
        String name = System.getProperty("app.activity", "activities.LoginActivity");
        name = getClass().getPackage().getName() + "." + name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so the decor view is laid out with a size that can be drawn; the controller is
        // closed when run ends.
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup().visible()) {
            activity = controller.get();
            // "show" does nothing by itself, so this only triggers exec's idle-and-print step for
            // the first screen.
            exec("show");
            exec("png");
            // Commands are separated by ";"; an unset property gives one empty string, which the
            // blank check skips.
            for (String cmd : System.getProperty("app.script", "").split(";")) {
                if (!cmd.isBlank()) exec(cmd.trim());
            }
            // Boolean.getBoolean is true only when the system property app.interactive is set to
            // "true".
            if (Boolean.getBoolean("app.interactive")) {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                String line;
                System.out.print("> ");
                System.out.flush();
                // Input ends at end of stream or at a line reading "quit".
                while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                    if (!line.isBlank()) exec(line.trim());
                    System.out.print("> ");
                    System.out.flush();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void exec(String cmd) throws Exception {
        // At most three parts, so the text of "type ID TEXT" keeps its inner spaces: "type notes
        // two words" gives "type", "notes" and "two words".
        String[] p = cmd.split("\\s+", 3);
        switch (p[0]) {
            // With no text given, the field is cleared.
            case "type": ((TextView) find(p[1])).setText(p.length > 2 ? p[2] : ""); break;
            case "click": find(p[1]).performClick(); break;
            case "back": activity.onBackPressed(); break;
            // The item carries only the id resolved from its name; an unknown name gives id 0 here
            // instead of an error.
            case "menu": activity.onOptionsItemSelected(new RoboMenuItem(id(p[1]))); break;
            case "dialog": ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Integer.parseInt(p[1])).performClick(); break;
            case "next": {
                // getNextStartedActivity removes the intent it returns, so each started activity
                // can be followed only once.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) { System.out.println("no started activity"); return; }
                // The new activity is built from the captured intent so it gets the same extras;
                // the previous one is left as it was.
                activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().visible().get();
                break;
            }
            case "png": {
                View root = activity.getWindow().getDecorView();
                File png = Screenshots.render(root, p.length > 1 ? p[1] : "app-" + (shots++));
                System.out.println("[screen] " + png.getAbsolutePath());
                return;
            }
            case "show": break;
            case "pref": Preferences.putString(activity.getApplicationContext(), p[1], p.length > 2 ? p[2] : ""); break;
            case "wait": {
                // The wait is wall-clock time in seconds: "wait 2" loops for 2000 ms, a bare
                // "wait" for 5000.
                long end = System.currentTimeMillis() + 1000L * (p.length > 1 ? Integer.parseInt(p[1]) : 5);
                while (System.currentTimeMillis() < end) {
                    // Idling again and again runs the results that background threads post to the
                    // main thread as they arrive; the sleep gives those threads time to work.
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                break;
            }
            default: System.out.println("unknown command: " + cmd); return;
        }
        // Runs whatever the command posted before the screen is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + " after: " + cmd);
        dump(activity.getWindow().getDecorView(), "");
        // The latest dialog may already be dismissed, so only a showing one is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog");
            dump(dialog.getWindow().getDecorView(), "");
        }
        // The latest toast can be one shown by an earlier command, since it is reported until
        // another replaces it.
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
    }

    private int id(String idName) {
        // getIdentifier returns 0 when no id of that name exists in the app package.
        return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    }

    private View find(String idName) {
        int id = id(idName);
        // Fails both for an unknown name and for an id that is not in the current layout.
        View v = id == 0 ? null : activity.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        return v;
    }

    /**
     * Prints depth-first with two more spaces per level; a view that is not VISIBLE is skipped
     * with its whole subtree.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids not defined as resources have no entry name and throw, so such views are printed
            // without one.
            try { s.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // A non-empty text is shown; only an empty field falls back to its hint.
            if (t.getText().length() > 0) s.append(" \"").append(t.getText()).append('"');
            else if (t.getHint() != null) s.append(" hint=\"").append(t.getHint()).append('"');
        }
        System.out.println(s);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
