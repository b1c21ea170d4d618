/*
 * Home screen that lists books in a grid split across three tabs, each backed by a content Uri
 * from TabUris. selectTab restyles the tabs, sets currentUri and queues a scroll. Restarting
 * loader 112 then runs onCreateLoader on that Uri, and onLoadFinished swaps the cursor into
 * bookAdapter. onCreate restores saved state, counts cold starts to decide on rating and tool
 * dialogs, and requests the notification permission. onResume opens any screen named by the
 * pending "ExtraData" value, and the options menu routes to the other screens. Tapping a book
 * saves its id as lastBook and opens ChapterActivity.
 */
package biblia.almeida.revista.e.corrigida;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import biblia.almeida.revista.e.corrigida.common.SettingsActivity;
import biblia.almeida.revista.e.corrigida.common.TabUris;
import biblia.almeida.revista.e.corrigida.activities.RememberActivity;
import biblia.almeida.revista.e.corrigida.activities.VerseActivity;
import biblia.almeida.revista.e.corrigida.activities.MaraviRevelar;
import biblia.almeida.revista.e.corrigida.activities.FavoritesActivity;
import biblia.almeida.revista.e.corrigida.activities.MarkedActivity;
import biblia.almeida.revista.e.corrigida.activities.ChapterActivity;
import biblia.almeida.revista.e.corrigida.activities.NotesActivity;

import java.util.ArrayList;
import java.util.List;

import adapter.BookCursorAdapter;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import util.SwipeTouchListener;

/**
 * The home activity of the application.
 */
public class HomeActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, EasyPermissions.PermissionCallbacks {

    /**
     * Launch source used when the intent has no extras or no "qcessadAchar" value; onCreate also
     * resets null or empty values to this.
     */
    private String launchSource = "nulo";

    // Books info
    private BookCursorAdapter bookAdapter;
    /**
     * The one grid shared by the tab listeners, the swipe handler, scrollToPosition and the
     * cleanup in onPause and onDestroy.
     */
    private GridView gridView;
    /**
     * Reassigned on every grid tap to the tapped cell's text view, whose text becomes the
     * "BookName" extra.
     */
    private TextView selectedBookName;
    /**
     * Books per tab boundary read from a string resource in onCreate. selectTab subtracts it from
     * lastBook to get a position in the third tab.
     */
    public static int scrollStep;
    // Database info
    private Uri currentUri;
    /**
     * Holds this same activity. It is set in onCreate and used for the loader manager, permission
     * checks and the isFinishing guards.
     */
    private AppCompatActivity activity;
    /**
     * Title view from the custom action bar layout. Tapping it logs an event and opens the rate
     * dialog.
     */
    private TextView homeTitle;
    /**
     * Of the three tab labels, selectTab gives the chosen one the highlight background and accent
     * color and resets the other two to no background and white text.
     */
    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;
    /**
     * One editor created in onCreate and reused by the tab and grid listeners. Every put is
     * followed by apply, which writes asynchronously.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Row id of the last tapped book, read from "lastBook" (default 0). It is the scroll target
     * whenever a tab is selected.
     */
    private int lastBook;
    /**
     * An AppCompatDelegate night-mode constant. It is restored from "modType", toggled by the
     * night menu item and used to pick that item's title.
     */
    private int themeMode;
    /**
     * Read once in onCreate and turned into a font scale in every onResume.
     */
    private int fontSize;
    /**
     * Last delayed scroll posted by scrollToPosition, kept so it can be cancelled.
     */
    private Runnable scrollRunnable;
    /**
     * Each dialog is kept in a field so onDestroy can dismiss whichever ones were shown.
     */
    private Dialog exitDialog;
    private Dialog rateDialog;
    private Dialog toolDialog;
    // Book cursor
    private final String[] columnNames = new String[]{"nombre"};
    /**
     * Paired by index with columnNames: column "nombre" is bound to this view, so both arrays must
     * stay the same length.
     */
    private final int[] viewIds = new int[]{R.id.qcercaraCalaiv};
    // Pending intent data
    private BookCursorAdapter.AdapterItemListener cursorItemListener;
    /**
     * Name of a screen to open on the next onResume, loaded from the "ExtraData" preference. It is
     * cleared once that screen has been started.
     */
    private String extraData;

    /**
     * Cria uma solicitação de permissão
     *
     * @param requestCode Código de Solicitação
     * @param permission Permissão
     * @return Instância de PermissionRequest
     */
    private PermissionRequest buildPermissionDialog(int requestCode, @NonNull String permission) {
        // Used for the notification permission request in onCreate. The result comes back through
        // onRequestPermissionsResult, which hands it to EasyPermissions.
        return new PermissionRequest.Builder(this, requestCode, permission)
                .setRationale(context.getString(R.string.cescrevCamin))
                .setPositiveButtonText(context.getString(R.string.padversaUgcep))
                .setNegativeButtonText(context.getString(R.string.ogalileRamot))
                .setTheme(R.style.wirandoVswzn)
                .build();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Cria o carregador obrigatório para o CursorAdapter
     *
     * @param i O ID do loader
     * @param bundle Bundle de dados
     * @return CursorLoader
     */
    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The loader can be created before any tab is chosen, so it falls back to the first tab's
        // source.
        if (currentUri == null) {
            currentUri = TabUris.getInstance().firstTabUri;
        }
        // Null projection, selection, arguments and sort order: every column of every row the
        // provider returns for the current tab, in the provider's default order.
        return new CursorLoader(activity, currentUri, null, null, null, null);
    }

    /**
     * Troca a guia Atual
     *
     * @param where Onde a navegação deve ir
     */
    public void navigateTab(String where) {
        // Tabs wrap around: "next" on the third goes to the first, and "prev" on the first goes to
        // the third. Any other string does nothing.
        switch (where) {
            case "next":
                // Uris are compared by reference, so this only matches when currentUri holds the
                // very instance from TabUris, as selectTab assigns it. A Uri that is equal
                // but separately built matches no branch, and the swipe is ignored.
                if (currentUri == TabUris.getInstance().firstTabUri) {
                    // Going through performClick runs the tab's own listener, which saves the tab,
                    // restyles it and reloads the cursor.
                    secondTab.performClick();
                } else if (currentUri == TabUris.getInstance().secondTabUri) {
                    thirdTab.performClick();
                } else if (currentUri == TabUris.getInstance().thirdTabUri) {
                    firstTab.performClick();
                }
                break;
            // Mirror of "next": each tab moves to the one before it.
            case "prev":
                if (currentUri == TabUris.getInstance().firstTabUri) {
                    thirdTab.performClick();
                } else if (currentUri == TabUris.getInstance().secondTabUri) {
                    firstTab.performClick();
                } else if (currentUri == TabUris.getInstance().thirdTabUri) {
                    secondTab.performClick();
                }
                break;
        }
    }

    /**
     * Escolhe a aba
     *
     * @param tab ID da guia
     * @param grid GridView
     */
    public void selectTab(String tab, GridView grid) {
        // Each tab highlights itself, clears the other two, sets currentUri and scrolls towards
        // lastBook. The reload is left to the caller.
        int scrollPos;
        // The case labels are the names stored under "lastTab" and passed by the tab listeners, so
        // a saved value always maps back to one of these branches.
        switch (tab) {
            // Second tab: only positions up to scrollStep count as being inside it.
            case "enegociHcenm":
                secondTab.setBackgroundResource(R.drawable.concu_cristo);
                thirdTab.setBackgroundResource(0);
                firstTab.setBackgroundResource(0);
                firstTab.setTextColor(Color.WHITE);
                thirdTab.setTextColor(Color.WHITE);
                secondTab.setTextColor(getResources().getColor(R.color.ognricTocare));
                // The shared TabUris instance is stored, not a copy, so navigateTab's reference
                // checks can match it.
                currentUri = TabUris.getInstance().secondTabUri;
                scrollPos = lastBook;
                // lastBook past scrollStep belongs to a later tab, so this tab starts at the top.
                // With scrollStep 40: lastBook 12 scrolls to 12, and lastBook 45 scrolls to 0.
                if (scrollPos > scrollStep) {
                    scrollToPosition(grid, 0);
                } else {
                    scrollToPosition(grid, scrollPos);
                }
                break;
            // Third tab: the grid shows only the later books, so lastBook is shifted down by
            // scrollStep.
            case "wmalfeiConcil":
                thirdTab.setBackgroundResource(R.drawable.concu_cristo);
                firstTab.setBackgroundResource(0);
                secondTab.setBackgroundResource(0);
                firstTab.setTextColor(Color.WHITE);
                thirdTab.setTextColor(getResources().getColor(R.color.ognricTocare));
                secondTab.setTextColor(Color.WHITE);
                currentUri = TabUris.getInstance().thirdTabUri;
                scrollPos = lastBook;
                // Third-tab positions are offset by scrollStep. With scrollStep 40: lastBook 45
                // scrolls to 5, and lastBook 12 scrolls to 0.
                if (scrollPos < scrollStep) {
                    scrollToPosition(grid, 0);
                } else {
                    scrollToPosition(grid, scrollPos - scrollStep);
                }
                break;
            // Also catches any unrecognised saved tab name, so a bad "lastTab" value falls back to
            // the first tab.
            default:// yservidoAbstem
                // First tab: lastBook is used as is. scrollToPosition ignores values of 0 or less,
                // so with the default lastBook of 0 the grid stays at the top.
                firstTab.setBackgroundResource(R.drawable.concu_cristo);
                thirdTab.setBackgroundResource(0);
                secondTab.setBackgroundResource(0);
                firstTab.setTextColor(getResources().getColor(R.color.ognricTocare));
                thirdTab.setTextColor(Color.WHITE);
                secondTab.setTextColor(Color.WHITE);
                currentUri = TabUris.getInstance().firstTabUri;
                scrollPos = lastBook;
                scrollToPosition(grid, scrollPos);
                break;
        }
    }

    /**
     * Back never closes the screen directly, because super is not called. It only builds and shows
     * the exit dialog, and a new dialog is built on each press.
     */
    @Override
    public void onBackPressed() {
        // Set Dialog for Exit
        exitDialog = new Dialog(this, R.style.wirandoVswzn);
        // A window feature must be requested before content is set on the dialog, or Android
        // throws. That is why this call comes before setContentView.
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setCancelable(true);
        // The layout is inflated with no parent, so the root's layout parameters from XML are not
        // applied. The dialog's own window sizes it.
        LinearLayout exitLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.estat_zyrit, null);
        Button yes = exitLayout.findViewById(R.id.yes);
        Button more = exitLayout.findViewById(R.id.more);
        Button no = exitLayout.findViewById(R.id.no);
        ImageView close = exitLayout.findViewById(R.id.opegaraCabelos);
        exitDialog.setContentView(exitLayout);
        // Showing a dialog on a finishing activity can throw a window token error, so it is only
        // shown while the activity is alive.
        if (activity != null && !activity.isFinishing()) exitDialog.show();

        // Close app
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss dialog
                exitDialog.dismiss();
                exitDialog.cancel();
                // The running flag is cleared before finishAffinity, which finishes every activity
                // of this task below and including this one.
                appHelper.setRunning(getApplicationContext(), false);
                // Ends every activity in this task from this one down, so the app closes rather
                // than just the home screen.
                finishAffinity();
            }
        });

        // More apps
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss dialog
                exitDialog.dismiss();
                exitDialog.cancel();

                // Track
                tracker.trackEvent(context, "Exit menu", "Button", "More");

                // Start activity
                Intent browserIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.tpassaSement))
                );
                // The browser is started first and the app is finished afterwards, so the chooser
                // or browser survives the exit.
                startActivity(browserIntent);

                // Exit app
                appHelper.setRunning(getApplicationContext(), false);
                finishAffinity();
            }
        });

        // Cancel
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss dialog
                exitDialog.dismiss();
            }
        });

        // Close
        close.setOnClickListener(new View.OnClickListener() {
            // Unlike the other buttons, this one checks the field for null before dismissing.
            @Override
            public void onClick(View v) {
                // Dismiss dialog
                if (exitDialog != null) exitDialog.dismiss();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: BaseActivity's onCreate is what fills context, sharedPreferences,
        // appHelper and tracker, which everything below uses.
        super.onCreate(savedInstanceState);
        // The layout is set before any findViewById, or those lookups return null.
        setContentView(R.layout.castigo_entendi);

        // Initialize activity
        activity = this;
        // Set up window
        appHelper.setupWindow(context, getWindow());

        // Set reference of UI
        firstTab = findViewById(R.id.yservidoAbstem);
        secondTab = findViewById(R.id.enegociHcenm);
        thirdTab = findViewById(R.id.wmalfeiConcil);

        // Get scroll step
        scrollStep = Integer.parseInt(context.getString(R.string.pbenefiCoraco));

        // Hide tab container when the step is below 30
        LinearLayout containerTab = findViewById(R.id.brequerZeyof);
        // A small step means the books are not split into tabs, so the tab bar is hidden.
        if (scrollStep < 30) {
            containerTab.setVisibility(View.GONE);
        }

        // Get preferences
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        ConjurOcult.bibleName = sharedPreferences.getString("gacasoPinta", "DEFAULT");
        // Get font size
        fontSize = sharedPreferences.getInt("fontSize", Integer.parseInt(context.getString(R.string.dcobertoZqbae)));
        // Get last params
        lastBook = sharedPreferences.getInt("lastBook", 0);
        // The default tab name is the first tab's, and selectTab also sends any unknown name
        // there.
        String lastTab = sharedPreferences.getString("lastTab", "yservidoAbstem");
        int runs = sharedPreferences.getInt("numRun", 0);
        sharedPreferences.getInt("isAlarm", 0);
        // With no saved mode, the day theme is used.
        themeMode = sharedPreferences.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
        p.getString("verTime", appHelper.getDefaultTime());
        extraData = sharedPreferences.getString("ExtraData", "");
        int rateNow = sharedPreferences.getInt("rateMeNow", 0);
        int rateTool = sharedPreferences.getInt("rateMeTool", 0);
        // The permission states are re-read on every creation and copied into the default
        // preferences, so those flags follow changes made in system settings.
        boolean perLocation = EasyPermissions.hasPermissions(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean perState = EasyPermissions.hasPermissions(activity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        // Settings.canDrawOverlays exists only from API 23, so older devices always record false.
        boolean overlay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context);
        // Set location permission on preferences
        p.edit().putBoolean("pref_perm_location", perLocation).apply();
        // Set phone state permission on preferences
        p.edit().putBoolean("pref_perm_state", perState).apply();
        // Set overlay permission on preferences
        p.edit().putBoolean("pref_perm_overlay", overlay).apply();
        // With readAgain false, defaults from the XML are applied only once and never overwrite
        // values the user already set.
        PreferenceManager.setDefaultValues(this, R.xml.pref, false);

        // Created after all the reads, this one editor serves every later preference write from
        // the listeners.
        prefsEditor = sharedPreferences.edit();

        // Set mode
        AppCompatDelegate.setDefaultNightMode(themeMode);

        // Get launch source
        Bundle b = getIntent().getExtras();
        // getString returns null when "qcessadAchar" is missing from non-empty extras. The next
        // check turns that null back into "nulo".
        if (b != null && !b.isEmpty()) {
            launchSource = b.getString("qcessadAchar");
        }
        if (launchSource == null || launchSource.isEmpty()) {
            launchSource = "nulo";
        }

        // Track Home Screen
        if (tracker != null) tracker.trackScreen(this, "Home");

        // Dialog reviews
        if (launchSource.equals("Splash") || launchSource.equals("IntroActivity")) {
            // The run counter only advances on a cold start from the splash or intro screen, not
            // when returning from other screens.
            runs++;
            sharedPreferences.edit().putInt("numRun", runs).apply();
            // Pending work in AppHelper is run only on these cold starts, after the run counter is
            // saved.
            if (appHelper.hasPendingTask(context)) appHelper.runPendingTask(context);
            // Show dialog tool
            if (rateTool == 0) {
                // The tool dialog shows on every even run from 2 on (2, 4, 6, ...) until
                // "rateMeTool" is non-zero.
                if (runs >= 2 && runs % 2 == 0) {
                    // Create and show dialog
                    toolDialog = appHelper.showDialog(context, "tool");
                }
            }
            // Show dialog rate
            if (rateNow == 0) {
                // The rate prompt is limited to these runs, and only while "rateMeNow" is 0 and
                // appHelper.canRate passes.
                if (runs == 3 || runs == 5 || runs == 7 || runs == 11 || runs == 15 || runs == 19 || runs == 23 || runs == 27 || runs == 33 || runs == 39 || runs == 45) {
                    if (appHelper.canRate(context)) {
                        // Create rate dialog
                        if (launchSource != null && tracker != null) {
                            rateDialog = appHelper.showRateDialog(context, activity);
                        }
                    }
                }
            }
        }

        // Set Action Bar
        ActionBar actionBar = getSupportActionBar();
        // The custom title, and so homeTitle, exists only when the theme provides an action bar.
        if (actionBar != null) {
            // Set custom view
            View customNav = LayoutInflater.from(this).inflate(R.layout.bicho_engaste, null);
            homeTitle = customNav.findViewById(R.id.lquerenDomin);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(customNav);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setElevation(0);
            // Set Custom view title
            homeTitle.setText(getResources().getString(R.string.qentrouMalfe));
        }

        // Set reference GridView
        gridView = findViewById(R.id.tsaltaEhwxy);
        // Single choice mode lets the grid keep one highlighted book, matching setSelected in the
        // click listener.
        gridView.setTextFilterEnabled(true);
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // Load list view
        selectTab(lastTab, gridView);
        // Loader id 112 is shared with the tab listeners below; a different id would run a second
        // loader alongside this one.
        LoaderManager.getInstance(activity).initLoader(112, null, this);
        // The adapter starts with no cursor. onLoadFinished supplies one later, and
        // FLAG_REGISTER_CONTENT_OBSERVER keeps it in step with data changes.
        bookAdapter = new BookCursorAdapter(
                context,
                R.layout.naval_homen,
                null,
                columnNames,
                viewIds,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
        );

        // Update GridView with the bookAdapter
        gridView.setAdapter(bookAdapter);

        // Tab on click listeners
        // First tab
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid is locked for 1000 ms while the tab switches. This keeps touches away
                // from a grid whose cursor is about to change.
                appHelper.lockView(gridView, 1000);
                // Order matters: save the tab, let selectTab set currentUri, then restart the
                // loader so onCreateLoader queries the new Uri. Restarting first would reload the
                // old tab.
                prefsEditor.putString("lastTab", "yservidoAbstem").apply();
                selectTab("yservidoAbstem", gridView);
                LoaderManager.getInstance(activity).restartLoader(112, null, HomeActivity.this);
            }
        });

        // Second tab
        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHelper.lockView(gridView, 1000);
                prefsEditor.putString("lastTab", "enegociHcenm").apply();
                selectTab("enegociHcenm", gridView);
                LoaderManager.getInstance(activity).restartLoader(112, null, HomeActivity.this);
            }
        });

        // Third tab
        thirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHelper.lockView(gridView, 1000);
                prefsEditor.putString("lastTab", "wmalfeiConcil").apply();
                selectTab("wmalfeiConcil", gridView);
                LoaderManager.getInstance(activity).restartLoader(112, null, HomeActivity.this);
            }
        });

        // GridView on click
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Get book info
                selectedBookName = view.findViewById(R.id.qcercaraCalaiv);
                String bName = selectedBookName.getText().toString();
                // The row id is narrowed to int and saved as lastBook, which selectTab later uses
                // as the scroll target.
                int bId = (int) id;

                // Save last selected position
                prefsEditor.putInt("lastBook", bId);
                prefsEditor.apply();

                // Mark selected item
                view.setSelected(true);
                // Start chap activity intent
                Intent i = new Intent(HomeActivity.this, ChapterActivity.class);
                i.putExtra("Book", bId);
                i.putExtra("BookName", bName);
                // Tells the chapter screen it was opened from here.
                i.putExtra("qcessadAchar", "Main");
                startActivity(i);
            }
        });

        // Unlike the cold-start path, tapping the title opens the rate dialog with no run count or
        // canRate check.
        homeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.trackEvent(context, "Home title", "Click", "Play");
                rateDialog = appHelper.showRateDialog(context, HomeActivity.this);
            }
        });

        // A swipe on the grid moves between tabs through navigateTab, which clicks the target tab
        // so its listener does the save, restyle and reload.
        gridView.setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onNext() {
                navigateTab("next");
            }

            @Override
            public void onPrevious() {
                navigateTab("prev");
            }
        });

        // Check code
        appHelper.checkCode(ConjurOcult.getCode());

        // Request notifications permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
            // devices skip the request.
            boolean granted = EasyPermissions.hasPermissions(context, Manifest.permission.POST_NOTIFICATIONS);
            if (!granted) {
                // Request code that comes back in onRequestPermissionsResult.
                int code = 20;
                String permission = Manifest.permission.POST_NOTIFICATIONS;
                // EasyPermissions shows the rationale dialog from buildPermissionDialog if needed,
                // then asks the system. The answer comes back through onRequestPermissionsResult.
                EasyPermissions.requestPermissions(buildPermissionDialog(code, permission));
            }
        }
    }

    /**
     * The menu layout holds every item. The store and video items are hidden unless AppHelper
     * enables the "str" and "vid" features.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Enable group dividers
        MenuCompat.setGroupDividerEnabled(menu, true);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.egito_oracoes, menu);
        MenuItem night = menu.findItem(R.id.menu_night);
        MenuItem store = menu.findItem(R.id.menu_store);
        MenuItem video = menu.findItem(R.id.menu_video);

        // Hide store and video
        if (!appHelper.isFeatureEnabled(context, "str")) store.setVisible(false);
        if (!appHelper.isFeatureEnabled(context, "vid")) video.setVisible(false);

        // Change night mode title
        if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
            night.setTitle(getResources().getString(R.string.mpropiciSagrada));
        }

        return true;
    }

    /**
     * Releases views, cursor, dialogs and pending callbacks, and clears any pending screen
     * request. This also runs when the night toggle recreates the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tells AppHelper this screen is no longer open.
        appHelper.setScreenOpen(false, this);
        // Clear extra data
        extraData = null;

        // Clear gridView
        if (gridView != null) gridView.setAdapter(null);

        // Clear classes
        if (bookAdapter != null) bookAdapter.swapCursor(null);
        if (cursorItemListener != null) cursorItemListener = null;

        // Dismiss dialogs
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }
        if (rateDialog != null) {
            rateDialog.dismiss();
            rateDialog.cancel();
        }
        if (toolDialog != null) {
            toolDialog.dismiss();
            toolDialog.cancel();
        }
        if (gridView != null && scrollRunnable != null) {
            gridView.removeCallbacks(scrollRunnable);
        }

        // Clear any extra data
        getApplicationContext().getSharedPreferences("BiblePreferences", MODE_MULTI_PROCESS).edit().putString("ExtraData", "").apply();
    }

    /**
     * Each branch logs the tap when a tracker exists. It then either builds an intent for the
     * shared startActivity below or handles the action itself and returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;

        // Start activities
        int id = item.getItemId();
        if (id == R.id.menu_fav) {
            if (tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Favorites");
            }
            i = new Intent(this, FavoritesActivity.class);
        } else if (id == R.id.menu_notes) {
            if (tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Notes");
            }
            i = new Intent(this, NotesActivity.class);
        } else if (id == R.id.menu_high) {
            if (tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Marked");
            }
            i = new Intent(this, MarkedActivity.class);
        } else if (id == R.id.menu_daily) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Daily");
            }
            // Uses the same "dailyVerse" list that onResume reads for the "Daily" request.
            ArrayList<String> dailyVerse = appHelper.getSavedList(context, "dailyVerse");
            // The saved list is read in the order onResume reads it for "Daily", at indices 1–7,
            // so a non-empty list needs at least 8 entries, or get throws. Index 0, the chapter
            // count, is not read here. An empty list opens the random screen instead.
            if (dailyVerse.size() > 0) {
                // Indices 2, 4, 5 and 7 are parsed as numbers, so a non-numeric entry throws
                // NumberFormatException.
                int book = Integer.parseInt(dailyVerse.get(2));
                String name = dailyVerse.get(3);
                int chap = Integer.parseInt(dailyVerse.get(5));
                String verse = dailyVerse.get(1);
                String testament = dailyVerse.get(6);
                int verseNum = Integer.parseInt(dailyVerse.get(4));
                int img = Integer.parseInt(dailyVerse.get(7));
                // "Main" is passed as the source, as for screens opened from this one.
                appHelper.openDailyVerse(context, "Main", book, name, verse, testament, verseNum, chap, img);
                return true;
            } else {
                i = new Intent(this, VerseActivity.class);
                i.putExtra("qcessadAchar", "Random");
            }
        } else if (id == R.id.menu_random) {
            if (tracker != null) {
                tracker.trackEvent(context, "Chapter menu", "Click", "Random");
            }
            i = new Intent(this, VerseActivity.class);
            i.putExtra("qcessadAchar", "Random");
        } else if (id == R.id.menu_night) {
            // Track
            if (tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Night");
            }

            // Apply the mode
            if (themeMode != AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                themeMode = AppCompatDelegate.MODE_NIGHT_NO;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                themeMode = AppCompatDelegate.MODE_NIGHT_YES;
            }

            // Save new mode
            sharedPreferences.edit().putInt("modType", themeMode).apply();

            // Recreate the activity
            if (activity != null && !activity.isFinishing()) activity.recreate();
            return true;
        } else if (id == R.id.menu_rateus) {
            // Track
            if (tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Rate Us");
            }

            // Open rating
            appHelper.openRateUs(context);
            return true;
        } else if (id == R.id.menu_more) {
            // Track
            if (tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "More apps");
            }

            // Start activity
            i = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.tpassaSement))
            );
        } else if (id == R.id.menu_feedback) {
            // Track
            if (tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Feedback");
            }

            // Start activity
            i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.manseiaOrelha)});
            // The package name is added to the subject after ": ".
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.sdespreMercad) + ": " + getPackageName());
            i.setType("message/rfc822");
            // The chooser lets the user pick an app; the rfc822 type narrows it to mail handlers.
            i = Intent.createChooser(i, getResources().getString(R.string.jceitiYgoin));
        } else if (id == R.id.menu_settings) {
            // Track
            if (tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Settings");
            }
            i = new Intent(this, SettingsActivity.class);
        } else if (id == R.id.menu_ads) {
            // Track
            if (tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Remove ads");
            }
            // When either of these string resources is empty, the item does nothing and reports
            // the tap as handled.
            if (getResources().getString(R.string.pendurecCompade).equals("") ||
                    getResources().getString(R.string.mhistorDesarr).equals(""))
                return true;
            i = new Intent(this, MaraviRevelar.class);
        } else if (id == R.id.menu_store) {
            // Track
            if (tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Store");
            }
            // Store and video open through AppHelper, not an intent, under the same feature keys
            // used to show their items.
            appHelper.openFeature(context, "str");
            return true;
        } else if (id == R.id.menu_video) {
            // Track
            if (tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Video");
            }
            appHelper.openFeature(context, "vid");
            return true;
        } else if (id == R.id.menu_share) {
            // Track
            if (tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Share app");
            }
            // Text
            String subject = getResources().getString(R.string.imandouCaminho);
            // The share text is a resource string, then a newline and a store link built from this
            // app's package name.
            String content = getResources().getString(R.string.yporcaoPedre) +
                    "\n https://play.google.com/store/apps/details?id=" +
                    getApplicationContext().getPackageName();
            // Send intent
            Intent s = new Intent();
            s.setAction(Intent.ACTION_SEND);
            s.putExtra(Intent.EXTRA_SUBJECT, subject);
            s.putExtra(Intent.EXTRA_TEXT, content);
            s.setType("text/plain");
            // A chooser is always shown, even when only one app can take plain text.
            i = Intent.createChooser(s, getResources().getString(R.string.dimportuMudado));
        } else {
            // Unknown items are reported as handled without starting anything.
            return true;
        }
        // Only branches that built an intent reach here; all others return early.
        startActivity(i);

        return true;
    }

    /**
     * Also needed because selectTab posts its scroll 500 ms late. Pausing within that window would
     * otherwise move a grid that is no longer in front.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Stops a pending delayed scroll from firing on a paused screen.
        if (gridView != null && scrollRunnable != null) {
            gridView.removeCallbacks(scrollRunnable);
        }
    }

    /**
     * The superclass is called first so any fragments still receive the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing results to EasyPermissions is what fires the PermissionCallbacks methods on this
        // class.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Runs on every return to this screen. It applies the font scale and consumes any pending
     * "ExtraData" request.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Close the screen when required
        if (appHelper.shouldFinish(this)) {
            finish();
        }

        // Set font size
        appHelper.setFontScale(this, getResources().getConfiguration(), Float.parseFloat("1." + fontSize + "f"));

        // Open the screen requested by the extra data
        if (extraData != null && !extraData.equals("")) {
            Intent intent = null;
            // Matching is exact and case-sensitive against the five names below.
            switch (extraData) {
                // The random verse screen gets no extras here, unlike the menu path, which passes
                // "qcessadAchar" as "Random".
                case "Random":
                    // Start random activity
                    intent = new Intent(context, VerseActivity.class);
                    break;
                case "Remember":
                    intent = new Intent(context, RememberActivity.class);
                    ArrayList<String> r1 = appHelper.getSavedList(context, "rememberVerse");
                    // With an empty list the screen opens without extras. A non-empty list is read
                    // at indices 0, 2, 3, 4 and 5, so it needs at least 6 entries.
                    if (r1.size() > 0) {
                        // Data
                        int nChaps = Integer.parseInt(r1.get(0));
                        int number = Integer.parseInt(r1.get(2));
                        String name = r1.get(3);
                        int chap = Integer.parseInt(r1.get(5));
                        int verse = Integer.parseInt(r1.get(4));

                        intent.putExtra("Book", number);
                        intent.putExtra("Chap", chap);
                        intent.putExtra("Ver", verse);
                        intent.putExtra("ChapQuant", nChaps);
                        intent.putExtra("BookName", name);
                        // "Daily" is sent as 0 along with "Remember" as the source.
                        intent.putExtra("Daily", 0);
                        intent.putExtra("qcessadAchar", "Remember");
                    }
                    break;
                // Index 6 is skipped here, while the menu's daily path reads it as the testament.
                case "Daily":
                    intent = new Intent(context, VerseActivity.class);
                    ArrayList<String> r2 = appHelper.getSavedList(context, "dailyVerse");
                    // A non-empty list is read up to index 7, so it needs at least 8 entries.
                    if (r2.size() > 0) {
                        // Indices 0, 2, 4, 5 and 7 are parsed as numbers, so a non-numeric entry
                        // throws NumberFormatException.
                        int cQuant = Integer.parseInt(r2.get(0));
                        String text = r2.get(1);
                        int bId = Integer.parseInt(r2.get(2));
                        String bName = r2.get(3);
                        int vNum = Integer.parseInt(r2.get(4));
                        int cNum = Integer.parseInt(r2.get(5));
                        int img = Integer.parseInt(r2.get(7));

                        intent.putExtra("ChapQuant", cQuant);
                        intent.putExtra("v_text", text);
                        intent.putExtra("b_name", bName);
                        intent.putExtra("v_number", vNum);
                        intent.putExtra("c_number", cNum);
                        intent.putExtra("b_id", bId);
                        intent.putExtra("imgBg", img);
                        intent.putExtra("qcessadAchar", "Daily");
                    }
                    break;
                // Favorites, notes and settings open with no extras.
                case "Favorites":
                    intent = new Intent(context, FavoritesActivity.class);
                    break;
                case "Notes":
                    intent = new Intent(context, NotesActivity.class);
                    break;
                case "Settings":
                    intent = new Intent(context, SettingsActivity.class);
                    break;
            }
            // The pending value is cleared in the field and the preferences only when a screen is
            // started. An unmatched value stays and is checked again on every resume.
            if (intent != null) {
                // Clearing the field first means a later resume does not open the same screen
                // again, even before the async preference write finishes.
                extraData = null;
                // Reset extra data
                sharedPreferences.edit().putString("ExtraData", "").apply();
                // The context may not be this activity, so a new-task flag is added for the start
                // to be allowed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * The same finish check as onResume also runs here, so the screen closes as soon as it becomes
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Close the screen when required
        if (appHelper.shouldFinish(this)) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Faz o GridView rolar para uma posição.
     *
     * @param grid GridView
     * @param position A posição para a qual rolar
     */
    public void scrollToPosition(GridView grid, int position) {
        // Scroll to position
        if (grid != null) {
            // Only the newest runnable is kept in the field, and that is the one onPause and
            // onDestroy cancel.
            scrollRunnable = new Runnable() {
                // Runs on the main thread after the delay, using the grid passed in, not the
                // field.
                @Override
                public void run() {
                    // Position 0 or less leaves the grid where it is. For position 5, item 4 is
                    // selected and the grid glides over 120 ms so that item 3 is at the top.
                    if (position > 0) {
                        grid.setSelection(position - 1);
                        grid.smoothScrollToPositionFromTop(position - 2, 0, 120);
                    }
                }
            };
            // Delayed by 500 ms so the adapter has had time to receive its cursor before the
            // selection is set.
            grid.postDelayed(scrollRunnable, 500L);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /* Método de retorno de chamada para result de CursorLoader */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // A null or already closed cursor is ignored, so the grid keeps its current rows.
        if (data == null || data.isClosed()) return;
        // Swap the new cursor in.
        bookAdapter.swapCursor(data);
    }

    /* Método de retorno de chamada para liberar o cursor */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        if (bookAdapter != null) {
            // The adapter's cursor is swapped out and closed here, so it is not left open after
            // the reset.
            Cursor oldCursor = bookAdapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }
}
