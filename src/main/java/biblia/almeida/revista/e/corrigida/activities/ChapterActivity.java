/*
 * Shows one line naming the book from the "BookName" and "Book" extras it is started with.
 */
package biblia.almeida.revista.e.corrigida.activities;

import android.content.Intent;
import android.os.Bundle;

import biblia.almeida.revista.e.corrigida.BaseActivity;

/**
 * The chapter screen of the book it is handed.
 */
public class ChapterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // Missing extras print as "null (livro 0)", because getIntExtra falls back to 0 and string
        // concatenation writes null as text.
        showText(i.getStringExtra("BookName") + " (livro " + i.getIntExtra("Book", 0) + ")");
    }
}
