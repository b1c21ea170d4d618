/*
 * A SimpleCursorAdapter that adds nothing of its own: its only constructor passes every argument
 * unchanged to the parent, so binding follows the stock column-to-view rules.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Binds the books' cursor to the grid's cells.
 */
public class BookCursorAdapter extends SimpleCursorAdapter {

    /**
     * Declares no methods. HomeActivity keeps a field of this type and only clears it in
     * onDestroy.
     */
    public interface AdapterItemListener {
    }

    /**
     * The arrays from and to pair by index, so column from[k] is written into the view with id
     * to[k] of each inflated cell.
     */
    public BookCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}
