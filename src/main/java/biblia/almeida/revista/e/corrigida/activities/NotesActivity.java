/*
 * Lists the entries saved under the "notes" key, one per line; an empty or unreadable list shows
 * an empty text.
 */
package biblia.almeida.revista.e.corrigida.activities;

import android.os.Bundle;
import android.text.TextUtils;

import biblia.almeida.revista.e.corrigida.BaseActivity;

/**
 * The saved notes.
 */
public class NotesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText(TextUtils.join("\n", appHelper.getSavedList(context, "notes")));
    }
}
