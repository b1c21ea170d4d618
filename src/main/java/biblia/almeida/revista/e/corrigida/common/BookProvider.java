/*
 * Serves book lists from the R.array.livros resource as an in-memory cursor, rebuilt on every
 * query. The tab address picks which slice is returned, and the write methods change nothing.
 */
package biblia.almeida.revista.e.corrigida.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import biblia.almeida.revista.e.corrigida.R;

/**
 * The books of each tab: all of them, the Old Testament (the first R.string.pbenefiCoraco books)
 * or the New Testament (the rest). Rows hold "_id" (the book number, from 1) and "nombre".
 */
public class BookProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to prepare, since the resources are read afresh on each query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TabUris tabs = TabUris.getInstance();
        String[] names = getContext().getResources().getStringArray(R.array.livros);
        // The split point is parsed from a string resource; a value that is not a decimal integer
        // throws NumberFormatException out of query.
        int step = Integer.parseInt(getContext().getString(R.string.pbenefiCoraco));
        // Any address other than the second or third tab's, the first tab's included, gets the
        // whole list. With 66 names and a split of 39, the counts the tests expect, the third tab
        // takes indexes 39 to 65 (27 books) and the second 0 to 38 (39 books).
        int from = uri.equals(tabs.thirdTabUri) ? step : 0;
        int to = uri.equals(tabs.secondTabUri) ? step : names.length;
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "nombre"});
        for (int i = from; i < to; i++) {
            // "_id" is the index plus one, so book numbers start at 1 and the second name gets 2.
            cursor.addRow(new Object[]{i + 1, names[i]});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
