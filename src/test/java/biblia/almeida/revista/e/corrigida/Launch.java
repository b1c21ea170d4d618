/*
 * Test helpers that reproduce a cold start. home resolves the launch intent from the package
 * manager and sets up whichever activity it names. It then builds HomeActivity from the intent
 * that activity started and waits for the grid's loader to finish. prefs and screen give the
 * stored flags and a started screen's text.
 */
package biblia.almeida.revista.e.corrigida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does: the launcher intent, the splash, then the home it opens.
 */
public final class Launch {

    private Launch() {
    }

    public static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the file name matches AppHelper's, so the tests see the app's
        // flags.
        return RuntimeEnvironment.getApplication().getSharedPreferences("BiblePreferences", 0);
    }

    public static ActivityController<HomeActivity> home() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taking the class from the launch intent follows the manifest's launcher instead of
        // naming SplashActivity directly.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so by now the splash has already started the home
        // intent.
        Activity splash = Robolectric.buildActivity(start, launch).setup().get();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        // Waiting here hands every caller a home whose grid is already filled.
        books(home.get());
        return home;
    }

    /* Opens the screen that the intent names and gives the text it shows */
    public static String screen(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ViewGroup content = Robolectric.buildActivity(screen, intent).setup().get().findViewById(android.R.id.content);
        // The first child of android.R.id.content is read as the screen's text; a screen whose
        // first child is not a TextView throws ClassCastException here.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    /* Runs the main looper until the loader has handed the grid the current tab's books */
    public static GridView books(HomeActivity home) throws InterruptedException {
        GridView grid = home.findViewById(R.id.tsaltaEhwxy);
        // This first idle runs work that is already posted, such as queued loader callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 500 times at 10 ms, about five seconds, because the loader may work on
        // another thread and its result reaches the grid only when the main looper runs. After
        // that the grid is returned even if a loader is still running.
        for (int i = 0; i < 500 && LoaderManager.getInstance(home).hasRunningLoaders(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }
}
