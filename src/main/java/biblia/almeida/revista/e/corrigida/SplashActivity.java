/*
 * Flags the app as running, then hands over to HomeActivity with the source tag "Splash", so the
 * launcher always lands on the home.
 */
package biblia.almeida.revista.e.corrigida;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher screen: marks the app running and opens the home.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appHelper.setRunning(context, true);
        Intent i = new Intent(this, HomeActivity.class);
        i.putExtra("qcessadAchar", "Splash");
        startActivity(i);
        // Finishing here keeps the back button from returning to this screen.
        finish();
    }
}
