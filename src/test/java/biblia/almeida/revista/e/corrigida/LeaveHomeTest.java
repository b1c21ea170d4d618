/*
 * Drives the home screen under Robolectric through each way out of it: the exit dialog shown on
 * back, every action bar menu item, and a screen saved under "ExtraData" that the home opens by
 * itself when it starts. Each test starts a fresh home with Launch.home() and fires an item or
 * button. It then pops the started intent from Robolectric's queue and checks its target class,
 * data address or extras. Where content matters, the intent goes on to Launch.screen or builds the
 * target activity, and the shown text is compared with values saved first through Launch.prefs().
 */
package biblia.almeida.revista.e.corrigida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import biblia.almeida.revista.e.corrigida.activities.MaraviRevelar;
import biblia.almeida.revista.e.corrigida.common.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class LeaveHomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /* Picks a menu item on the home's action bar and gives the intent it starts */
    private static Intent menu(HomeActivity home, int item) {
        ((Toolbar) home.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity removes the intent it returns from the queue, so each call gets
        // the intent its own item started, provided nothing else was left queued; it gives null
        // when the item started no activity.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String screenOf(Intent intent) {
        // The short class name is relative to the app's package, hence the leading dot in expected
        // values such as ".activities.FavoritesActivity".
        return intent.getComponent().getShortClassName();
    }

    private static Dialog exitDialog(HomeActivity home) {
        // Back on the home is expected to open the exit dialog; getLatestDialog returns the most
        // recently created dialog, so calling this again after a dismissal gets the new instance.
        home.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitDialogButtons() throws Exception {
        HomeActivity home = Launch.home().get();
        Dialog exit = exitDialog(home);
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        exit = exitDialog(home);
        ImageView close = exit.findViewById(R.id.opegaraCabelos);
        assertNotNull(close.getDrawable());
        close.performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        exitDialog(home).findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
        // Reading with a default of true makes this fail if the flag was never written, so the yes
        // button must store isRunning as false, not merely finish.
        assertFalse(Launch.prefs().getBoolean("isRunning", true));

        // A new home is needed because the first one is finishing; the more button both opens the
        // tpassaSement address and finishes, clearing the flag as yes does.
        home = Launch.home().get();
        exitDialog(home).findViewById(R.id.more).performClick();
        assertEquals(app.getString(R.string.tpassaSement), shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());
        assertFalse(Launch.prefs().getBoolean("isRunning", true));
    }

    @Test
    public void menuItemsOpenTheirScreensAndAddresses() throws Exception {
        HomeActivity home = Launch.home().get();
        assertEquals(".activities.FavoritesActivity", screenOf(menu(home, R.id.menu_fav)));
        assertEquals(".activities.NotesActivity", screenOf(menu(home, R.id.menu_notes)));
        assertEquals(".activities.MarkedActivity", screenOf(menu(home, R.id.menu_high)));
        assertEquals(".activities.MaraviRevelar", screenOf(menu(home, R.id.menu_ads)));
        Intent random = menu(home, R.id.menu_random);
        assertEquals(".activities.VerseActivity", screenOf(random));
        assertEquals("Random", random.getStringExtra("qcessadAchar"));
        Intent settings = menu(home, R.id.menu_settings);
        assertEquals(".common.SettingsActivity", screenOf(settings));

        assertEquals("market://details?id=" + app.getPackageName(), menu(home, R.id.menu_rateus).getDataString());
        assertEquals(app.getString(R.string.tpassaSement), menu(home, R.id.menu_more).getDataString());
        assertTrue(((Toolbar) home.findViewById(R.id.action_bar)).getMenu().findItem(R.id.menu_store).isVisible());
        assertEquals(app.getString(R.string.endereco_str), menu(home, R.id.menu_store).getDataString());
        assertEquals(app.getString(R.string.endereco_vid), menu(home, R.id.menu_video).getDataString());
        // Feedback and share start a chooser whose target intent sits under EXTRA_INTENT, so it is
        // unwrapped to check the mail address and the shared text.
        Intent mail = menu(home, R.id.menu_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.manseiaOrelha), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent share = menu(home, R.id.menu_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        // The screens show what they hold
        Launch.prefs().edit().putString("favorites", "[\"João 3:16\",\"Salmos 23:1\"]").apply();
        // Favorites are saved as a JSON array string, and the screen lists one per line, so two
        // entries give "João 3:16\nSalmos 23:1"; the item is fired again so the screen opens after
        // the save.
        assertEquals("João 3:16\nSalmos 23:1", Launch.screen(menu(home, R.id.menu_fav)));
        assertEquals(app.getString(R.string.vazio), Launch.screen(menu(home, R.id.menu_notes)));
        // The settings intent taken from the menu builds the real settings screen; its first
        // fragment must hold all four keys, and each key is the assert message so a failure names
        // the missing one.
        SettingsActivity prefs = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        PreferenceFragmentCompat shown = (PreferenceFragmentCompat) prefs.getSupportFragmentManager().getFragments().get(0);
        for (String key : new String[]{"pref_perm_location", "pref_perm_state", "pref_perm_overlay", "verTime"}) {
            assertNotNull(key, shown.findPreference(key));
        }
    }

    @Test
    public void removeAdsBuyAnswersUnpaid() throws Exception {
        Intent ads = menu(Launch.home().get(), R.id.menu_ads);
        MaraviRevelar screen = Robolectric.buildActivity(MaraviRevelar.class, ads).setup().get();
        // Child order in the layout is relied on: child 0 is clicked to buy, and child 1 is the
        // TextView expected to report nao_pago; reordering the layout breaks these indices.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(0).performClick();
        assertEquals(app.getString(R.string.nao_pago), ((TextView) layout.getChildAt(1)).getText().toString());
    }

    @Test
    public void dailyVerseMenuOpensSavedVerseOrRandom() throws Exception {
        HomeActivity home = Launch.home().get();
        // With no dailyVerse saved, the daily item falls back to a random verse, marked "Random"
        // under qcessadAchar, whose screen shows the vazio text.
        Intent random = menu(home, R.id.menu_daily);
        assertEquals("Random", random.getStringExtra("qcessadAchar"));
        assertEquals(app.getString(R.string.vazio), Launch.screen(random));

        // Traced from the asserts: index 2 gives b_id 43, index 3 the book name, index 5 the
        // chapter "3", index 4 the verse "16", index 6 the testament "2" and index 7 imgBg 4;
        // index 1 is the text shown under the reference.
        Launch.prefs().edit().putString("dailyVerse", "[\"36\",\"Porque Deus amou o mundo\",\"43\",\"João\",\"16\",\"3\",\"2\",\"4\"]").apply();
        Intent daily = menu(home, R.id.menu_daily);
        assertEquals("Main", daily.getStringExtra("qcessadAchar"));
        assertEquals(43, daily.getIntExtra("b_id", 0));
        assertEquals(4, daily.getIntExtra("imgBg", 0));
        assertEquals("2", daily.getStringExtra("testament"));
        assertEquals("João 3:16\n\nPorque Deus amou o mundo", Launch.screen(daily));
    }

    @Test
    public void nightModeItemSwitchesAndSavesMode() throws Exception {
        HomeActivity home = Launch.home().get();
        menu(home, R.id.menu_night);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, Launch.prefs().getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The recreated screen's menu, made as it makes it
        PopupMenu menu = new PopupMenu(home, home.findViewById(R.id.tsaltaEhwxy));
        home.onCreateOptionsMenu(menu.getMenu());
        assertEquals(app.getString(R.string.mpropiciSagrada), menu.getMenu().findItem(R.id.menu_night).getTitle());
        // AppCompat's default night mode is static state that outlives this activity, so it is put
        // back to MODE_NIGHT_NO for the tests that follow.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /* Starts the app with a screen saved under "ExtraData" and gives the intent the home starts */
    private Intent route(String screen) throws Exception {
        Launch.prefs().edit().putString("ExtraData", screen).apply();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent opened = shadowOf(Launch.home().get()).getNextStartedActivity();
        // A screen that opens must leave ExtraData cleared to an empty string; one that opens
        // nothing keeps the saved value, e.g. "Nada" stays "Nada" and route returns null.
        assertEquals(opened == null ? screen : "", Launch.prefs().getString("ExtraData", null));
        return opened;
    }

    @Test
    public void savedScreenOpensOnResumeAndIsCleared() throws Exception {
        assertEquals(".activities.VerseActivity", screenOf(route("Random")));
        assertEquals(".activities.FavoritesActivity", screenOf(route("Favorites")));
        assertEquals(".activities.NotesActivity", screenOf(route("Notes")));
        assertEquals(".common.SettingsActivity", screenOf(route("Settings")));
        assertNull(route("Nada"));

        // With no rememberVerse saved, "Remember" still starts a screen, and that screen shows
        // vazio.
        assertEquals(app.getString(R.string.vazio), Launch.screen(route("Remember")));
        // Same index layout as dailyVerse: index 2 gives the Book extra 1, index 3 the name, index
        // 5 the chapter "12" and index 4 the verse "3", so the screen shows "Gênesis 12:3".
        Launch.prefs().edit().putString("rememberVerse", "[\"50\",\"\",\"1\",\"Gênesis\",\"3\",\"12\"]").apply();
        Intent remember = route("Remember");
        assertEquals(".activities.RememberActivity", screenOf(remember));
        assertEquals(1, remember.getIntExtra("Book", 0));
        assertEquals("Gênesis 12:3", Launch.screen(remember));

        assertEquals(app.getString(R.string.vazio), Launch.screen(route("Daily")));
        // Here b_id 19, chapter "23" and verse "1" give "Salmos 23:1"; started this way,
        // qcessadAchar is "Daily" rather than the "Main" the menu item uses.
        Launch.prefs().edit().putString("dailyVerse", "[\"31\",\"O Senhor é o meu pastor\",\"19\",\"Salmos\",\"1\",\"23\",\"\",\"2\"]").apply();
        Intent daily = route("Daily");
        assertEquals("Daily", daily.getStringExtra("qcessadAchar"));
        assertEquals(19, daily.getIntExtra("b_id", 0));
        assertEquals("Salmos 23:1\n\nO Senhor é o meu pastor", Launch.screen(daily));
    }
}
