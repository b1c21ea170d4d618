/*
 * Shows a reference built from the "BookName", "Chap" and "Ver" extras, for example "Gênesis 1:3".
 */
package biblia.almeida.revista.e.corrigida.activities;

import android.content.Intent;
import android.os.Bundle;

import biblia.almeida.revista.e.corrigida.BaseActivity;

/**
 * The remembered verse: its book, chapter and verse.
 */
public class RememberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        String name = i.getStringExtra("BookName");
        // Without a book name, showText receives null rather than "null 0:0".
        showText(name == null ? null : name + " " + i.getIntExtra("Chap", 0) + ":" + i.getIntExtra("Ver", 0));
    }
}
