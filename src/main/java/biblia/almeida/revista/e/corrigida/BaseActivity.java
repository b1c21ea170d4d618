/*
 * Base for the app's activities. In onCreate it fills shared protected fields (the context, the
 * "BiblePreferences" store, an AppHelper and a Tracker) before passing control to
 * AppCompatActivity. It also offers showText, which replaces the screen with a single padded text
 * view.
 */
package biblia.almeida.revista.e.corrigida;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import util.AppHelper;
import util.Tracker;

/**
 * Base of the app's screens: sets up the members that the screens use before their own onCreate
 * code runs.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected SharedPreferences sharedPreferences;
    protected AppHelper appHelper;
    protected Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        // HomeActivity reads its saved state from this same named file and clears its "ExtraData"
        // key in onDestroy. The default preferences are a separate store.
        sharedPreferences = getSharedPreferences("BiblePreferences", MODE_MULTI_PROCESS);
        appHelper = new AppHelper(this);
        tracker = new Tracker();
        // Subclasses such as HomeActivity call super.onCreate as their first step, so these fields
        // are already set when their own code runs.
        super.onCreate(savedInstanceState);
    }

    /**
     * Mostra o texto da tela, ou o aviso de vazio quando não há texto.
     *
     * @param text Texto
     */
    protected void showText(String text) {
        // Each call replaces the whole content view, so any earlier layout is dropped. setPadding
        // takes pixels, and setTextSize(18) is read as sp.
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        view.setTextSize(18);
        view.setText(text == null || text.isEmpty() ? getString(R.string.vazio) : text);
        setContentView(view);
    }
}
