/*
 * Hosts a preference fragment that builds its settings from R.xml.pref inside the activity's
 * content area.
 */
package biblia.almeida.revista.e.corrigida.common;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import biblia.almeida.revista.e.corrigida.BaseActivity;
import biblia.almeida.revista.e.corrigida.R;

/**
 * The settings screen.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // first creation avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment()).commit();
        }
    }

    /**
     * Must stay public and static so the framework can rebuild it through its no-argument
     * constructor.
     */
    public static class PrefFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref, rootKey);
        }
    }
}
