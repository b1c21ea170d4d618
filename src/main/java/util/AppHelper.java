/*
 * Gathers the app's shared chores. Flags kept in preferences cover the running state, the alarm,
 * ratings and the open screen. A daily repeating alarm reopens the splash screen, rating prompts
 * lead to the store page, and feature links come from string resources. JSON lists are read back
 * from preferences, and there are small window, view and font tweaks. Most methods take the
 * Context to use; only checkCode relies on the one given to the constructor.
 */
package util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Calendar;

import biblia.almeida.revista.e.corrigida.R;
import biblia.almeida.revista.e.corrigida.SplashActivity;
import biblia.almeida.revista.e.corrigida.activities.VerseActivity;

/**
 * The app's shared helpers. Its flags are kept in BiblePreferences.
 */
public class AppHelper {

    /**
     * Read only by checkCode; every other method works with the context passed to it.
     */
    private final Context context;

    public AppHelper(Context context) {
        this.context = context;
    }

    /**
     * Every flag read and write goes through this one file name, which is also the file the tests
     * read.
     */
    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS);
    }

    /**
     * A market: address for this package; canRate checks that some app can open it.
     */
    private static Uri storePage(Context c) {
        return Uri.parse("market://details?id=" + c.getPackageName());
    }

    /**
     * NEW_TASK lets c be a non-Activity context, which cannot start an activity without that flag.
     */
    private static void view(Context c, Uri address) {
        c.startActivity(new Intent(Intent.ACTION_VIEW, address).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setupWindow(Context c, Window window) {
        window.setStatusBarColor(ContextCompat.getColor(c, R.color.escuro));
    }

    /* The daily verse's time until the user sets one, as "verTime" holds it */
    public String getDefaultTime() {
        // Must keep the HH:mm form, since runPendingTask splits on the colon and parses both
        // halves as integers.
        return "08:00";
    }

    public void setRunning(Context c, boolean running) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        prefs(c).edit().putBoolean("isRunning", running).apply();
    }

    public boolean shouldFinish(Activity activity) {
        // Until setRunning(true) has run, the default false makes this return true.
        return !prefs(activity).getBoolean("isRunning", false);
    }

    /**
     * Para o aplicativo quando o código não é o do pacote em execução.
     *
     * @param code Código do aplicativo
     */
    public void checkCode(String code) {
        // Any code other than the package name clears the running flag, so shouldFinish then
        // returns true; a null code throws NullPointerException.
        if (!code.equals(context.getPackageName())) setRunning(context, false);
    }

    /* The daily reminder is not set yet */
    public boolean hasPendingTask(Context c) {
        // True while "isAlarm" is absent or 0; runPendingTask sets it to 1, so the alarm is
        // scheduled once.
        return prefs(c).getInt("isAlarm", 0) == 0;
    }

    /**
     * Agenda o lembrete diário, que abre o aplicativo na hora de "verTime".
     *
     * @param c Contexto
     */
    public void runPendingTask(Context c) {
        // The time comes from the default preferences, not BiblePreferences; a value without a
        // colon, or with non-digits, makes the parsing below throw.
        String[] time = PreferenceManager.getDefaultSharedPreferences(c).getString("verTime", getDefaultTime()).split(":");
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        at.set(Calendar.SECOND, 0);
        // Example: at 09:30 with "08:00" saved, 08:00 today has passed, so the first trigger moves
        // to 08:00 tomorrow; at 07:00 it fires today.
        if (at.before(Calendar.getInstance())) at.add(Calendar.DAY_OF_MONTH, 1);
        // Request code 0 with the same intent gives a matching PendingIntent each time, so
        // scheduling again replaces the earlier alarm instead of adding one.
        PendingIntent open = PendingIntent.getActivity(c, 0, new Intent(c, SplashActivity.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device, and INTERVAL_DAY repeats the
        // alarm daily from the first trigger.
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY, open);
        // Recording the alarm makes hasPendingTask return false from now on.
        prefs(c).edit().putInt("isAlarm", 1).apply();
    }

    /* An app can open the store page */
    public boolean canRate(Context c) {
        // resolveActivity gives null when no installed app handles the market: address; calling
        // openRateUs anyway would then throw ActivityNotFoundException.
        return new Intent(Intent.ACTION_VIEW, storePage(c)).resolveActivity(c.getPackageManager()) != null;
    }

    public void openRateUs(Context c) {
        view(c, storePage(c));
    }

    public AlertDialog showRateDialog(Context c, Activity activity) {
        // Shares showPrompt with showDialog; only the flag key and the message differ.
        return showPrompt(activity, "rateMeNow", R.string.avaliar_texto);
    }

    /**
     * Mostra o pedido de avaliação da ferramenta.
     *
     * @param c Contexto
     * @param type Tipo do pedido: só "tool" existe
     * @return O diálogo mostrado
     */
    public AlertDialog showDialog(Context c, String type) {
        return showPrompt(c, "rateMeTool", R.string.avaliar_ferramenta);
    }

    /* Rating opens the store page and saves the flag, so the prompt is not shown again */
    private AlertDialog showPrompt(Context c, String flag, int message) {
        // c must be an Activity context, since an AlertDialog cannot be shown from an application
        // context.
        AlertDialog dialog = new AlertDialog.Builder(c)
                .setTitle(R.string.avaliar_titulo)
                .setMessage(message)
                .setPositiveButton(R.string.avaliar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The flag is saved before the store opens, so it is stored even if the
                        // page fails to start; the negative button saves nothing.
                        prefs(c).edit().putInt(flag, 1).apply();
                        openRateUs(c);
                    }
                })
                .setNegativeButton(R.string.ogalileRamot, null)
                .create();
        dialog.show();
        return dialog;
    }

    /* "str" is the store, "vid" the videos: each is enabled when its address is set */
    public boolean isFeatureEnabled(Context c, String key) {
        // A resource with no characters turns the feature off; any other text counts as on, with
        // no check that it is a usable address.
        return !featureAddress(c, key).isEmpty();
    }

    public void openFeature(Context c, String key) {
        view(c, Uri.parse(featureAddress(c, key)));
    }

    private static String featureAddress(Context c, String key) {
        // Every key other than "str" falls to the video address, so an unknown key behaves like
        // "vid".
        return c.getString("str".equals(key) ? R.string.endereco_str : R.string.endereco_vid);
    }

    /**
     * A lista salva em formato JSON sob a chave.
     *
     * @param c Contexto
     * @param key Chave
     * @return A lista, vazia quando não há nada salvo
     */
    public ArrayList<String> getSavedList(Context c, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list; a value that is not a JSON
            // array throws here and leaves the list empty.
            JSONArray array = new JSONArray(prefs(c).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Nothing readable is saved: the list stays empty
        }
        return list;
    }

    /**
     * VerseActivity reads only b_name, c_number, v_number and v_text; b_id, imgBg, testament and
     * qcessadAchar travel along unused by it. Unlike view, no NEW_TASK flag is added, so c must be
     * an Activity.
     */
    public void openDailyVerse(Context c, String source, int book, String name, String verse, String testament,
                               int verseNum, int chap, int img) {
        Intent i = new Intent(c, VerseActivity.class);
        i.putExtra("b_id", book);
        i.putExtra("b_name", name);
        i.putExtra("v_text", verse);
        i.putExtra("v_number", verseNum);
        i.putExtra("c_number", chap);
        i.putExtra("imgBg", img);
        i.putExtra("testament", testament);
        i.putExtra("qcessadAchar", source);
        c.startActivity(i);
    }

    /* Disables the view for the given milliseconds */
    public void lockView(View view, int ms) {
        // Taps are ignored until the delayed Runnable turns the view back on, so a quick second
        // tap cannot fire twice.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, ms);
    }

    public void setFontScale(Activity activity, Configuration config, float scale) {
        // The Configuration passed in is changed in place, and updateConfiguration then applies it
        // to the activity's resources.
        config.fontScale = scale;
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public void setScreenOpen(boolean open, Activity activity) {
        prefs(activity).edit().putBoolean("screenOpen", open).apply();
    }
}
