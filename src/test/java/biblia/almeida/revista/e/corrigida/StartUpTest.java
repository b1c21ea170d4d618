/*
 * Checks what the home does as it starts: counting runs, scheduling the daily reminder, showing
 * the rate and tool prompts on certain runs, copying granted permissions into settings, asking for
 * notifications, and applying the saved font size and night mode. Tests seed values in shared
 * preferences, start the home with Launch.home(), then inspect Robolectric's shadows for the
 * alarm, dialog, permission request or started activity that followed. Dialog buttons go through
 * press(), which idles the main looper so posted work runs before the next assert.
 */
package biblia.almeida.revista.e.corrigida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store page for this package: storeInstalled registers a handler for it, and the rate
     * prompt's positive button is expected to open it.
     */
    private final Uri storePage = Uri.parse("market://details?id=" + app.getPackageName());

    private void storeInstalled() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.packageName = "store";
        // Registering a resolver for ACTION_VIEW on the store page makes the package manager
        // report an app able to open it; without one, run 3 shows no prompt, as
        // promptsShowOnTheirRuns checks first.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, storePage), store);
    }

    /* Starts the app on the given run and gives the message of the prompt it shows, or null */
    private String promptOnRun(int run) throws Exception {
        // numRun is stored one lower because a start increments it, as the next assert checks;
        // e.g. run 3 stores 2 and expects 3 after the start.
        Launch.prefs().edit().putInt("numRun", run - 1).apply();
        // Shown dialogs stay in ShadowDialog's list across starts, so only a rise in the count
        // means this start showed a prompt; getLatestDialog alone could return an older one.
        int shown = ShadowDialog.getShownDialogs().size();
        Launch.home();
        assertEquals(run, Launch.prefs().getInt("numRun", 0));
        if (ShadowDialog.getShownDialogs().size() == shown) return null;
        Dialog prompt = ShadowDialog.getLatestDialog();
        return ((TextView) prompt.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coldStartSetsDailyReminderOnce() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("verTime", "21:30").apply();
        Launch.home();
        assertEquals(1, Launch.prefs().getInt("isAlarm", 0));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The "21:30" verTime must come back as hour 21 and minute 30 of the alarm's trigger time,
        // repeating every day.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // After the shadow's alarms are cleared, a second start with isAlarm already 1 must
        // schedule nothing.
        alarms.getScheduledAlarms().clear();
        Launch.home();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void promptsShowOnTheirRuns() throws Exception {
        String rate = app.getString(R.string.avaliar_texto);
        String tool = app.getString(R.string.avaliar_ferramenta);
        // Traced: with no store app, run 3 shows nothing; once one is registered, runs 2 and 10
        // show the tool prompt, runs 3 and 45 the rate prompt, and runs 1, 9 and 47 show none.
        assertNull(promptOnRun(3));
        storeInstalled();
        assertNull(promptOnRun(1));
        assertEquals(tool, promptOnRun(2));
        assertEquals(rate, promptOnRun(3));
        assertNull(promptOnRun(9));
        assertEquals(tool, promptOnRun(10));
        assertEquals(rate, promptOnRun(45));
        assertNull(promptOnRun(47));
    }

    @Test
    public void promptStopsAfterRating() throws Exception {
        storeInstalled();
        assertEquals(app.getString(R.string.avaliar_ferramenta), promptOnRun(2));
        // Declining the tool prompt leaves rateMeTool 0. Accepting the rate prompt sets rateMeNow
        // 1 and opens the store page, yet the tool prompt still comes on run 4. Once that is
        // accepted too, runs 6 and 7 show nothing.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, Launch.prefs().getInt("rateMeTool", 0));
        promptOnRun(3);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, Launch.prefs().getInt("rateMeNow", 0));
        assertEquals(storePage, shadowOf(app).getNextStartedActivity().getData());
        assertEquals(app.getString(R.string.avaliar_ferramenta), promptOnRun(4));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, Launch.prefs().getInt("rateMeTool", 0));
        assertNull(promptOnRun(6));
        assertNull(promptOnRun(7));
    }

    @Test
    public void startNotFromSplashCountsNothing() throws Exception {
        Launch.prefs().edit().putBoolean("isRunning", true).putInt("numRun", 1).apply();
        // A home built from a plain intent with isRunning already true, not through Launch.home(),
        // must leave numRun at 1, schedule no reminder and show no dialog.
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        assertEquals(1, Launch.prefs().getInt("numRun", 0));
        assertEquals(0, Launch.prefs().getInt("isAlarm", 0));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void titleTapShowsRatingPrompt() throws Exception {
        HomeActivity home = Launch.home().get();
        home.getSupportActionBar().getCustomView().findViewById(R.id.lquerenDomin).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.avaliar_texto), message.getText().toString());
    }

    @Test
    public void permissionsAreCopiedAndNotificationsAsked() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = Launch.home().get();
        // Only ACCESS_COARSE_LOCATION was granted, so only pref_perm_location turns true; the
        // other two are read with a default of true, so a missing key fails.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_perm_location", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_perm_state", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_perm_overlay", true));
        assertEquals(20, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void notificationRationaleShowsWhenAskedBefore() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        HomeActivity home = Launch.home().get();
        // When a rationale is due, the home first shows the cescrevCamin explanation and requests
        // nothing until its positive button is pressed.
        assertNull(shadowOf(home).getLastRequestedPermission());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.cescrevCamin), message.getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(20, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void savedFontSizeIsApplied() throws Exception {
        Launch.prefs().edit().putInt("fontSize", 2).apply();
        HomeActivity home = Launch.home().get();
        // A fontSize of 2 must give a font scale of 1.2, compared within 0.001 for float rounding.
        assertEquals(1.2f, home.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void savedNightModeIsApplied() {
        Launch.prefs().edit().putBoolean("isRunning", true).putInt("modType", AppCompatDelegate.MODE_NIGHT_YES).apply();
        // Only the creation is run: the new mode recreates the screen, asked for twice (by AppCompat
        // and on start), which a device joins into one and Robolectric does not
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        int uiMode = home.get().getResources().getConfiguration().uiMode;
        assertEquals(Configuration.UI_MODE_NIGHT_YES, uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // The controller is destroyed and the static default night mode reset so that neither
        // carries into other tests.
        home.destroy();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void homeClosesWhenRunningFlagIsCleared() throws Exception {
        ActivityController<HomeActivity> home = Launch.home();
        assertTrue(Launch.prefs().getBoolean("isRunning", false));
        assertFalse(home.get().isFinishing());
        Launch.prefs().edit().putBoolean("isRunning", false).apply();
        // The flag is read again on resume: once it is cleared, a pause and resume alone make the
        // home finish.
        assertTrue(home.pause().resume().get().isFinishing());
    }

    @Test
    public void tabSwitchLocksGridForASecond() throws Exception {
        HomeActivity home = Launch.home().get();
        home.findViewById(R.id.enegociHcenm).performClick();
        // A tab click disables the book grid; idleFor advances the main looper's clock by one
        // second, after which tsaltaEhwxy must be enabled again.
        assertFalse(Launch.books(home).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.findViewById(R.id.tsaltaEhwxy).isEnabled());
    }
}
