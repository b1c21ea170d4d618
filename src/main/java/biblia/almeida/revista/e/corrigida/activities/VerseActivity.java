/*
 * Shows a verse under its reference: extras b_name "Gênesis", c_number 1 and v_number 3 give
 * "Gênesis 1:3", a blank line, then v_text.
 */
package biblia.almeida.revista.e.corrigida.activities;

import android.content.Intent;
import android.os.Bundle;

import biblia.almeida.revista.e.corrigida.BaseActivity;

/**
 * The daily or random verse: the verse it is handed, with its book, chapter and number.
 */
public class VerseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        String verse = i.getStringExtra("v_text");
        // Only a missing v_text yields null; a missing b_name still prints as "null".
        showText(verse == null ? null : i.getStringExtra("b_name") + " " + i.getIntExtra("c_number", 0) + ":"
                + i.getIntExtra("v_number", 0) + "\n\n" + verse);
    }
}
